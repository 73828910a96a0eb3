/*
 * Pins each enumServerMsgType constant, by its ordinal, to a wire name from getString.
 */
package com.privinix.pexogramgame;

import static org.junit.Assert.assertEquals;

import com.privinix.pexogramgame.ServerMsgType.enumServerMsgType;

import org.junit.Test;

public class ServerMsgTypeTest {

	@Test
	public void eachMessageTypeHasItsWireName() {
		String[] names = {"new_user", "sign_in", "list_users", "request_game", "accept_game", "start_game",
				"game_declined", "turn", "message", "game_end", "text"};
		// Equal counts make adding, removing or reordering a constant fail the test.
		assertEquals(names.length, enumServerMsgType.values().length);
		for (enumServerMsgType type : enumServerMsgType.values()) {
			assertEquals(names[type.ordinal()], ServerMsgType.getString(type));
		}
	}
}
