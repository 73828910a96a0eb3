/*
 * Plays whole games on ActPlayBoard, started from a loaded popular set: one player against stored
 * records, two players taking turns with the wins then shown on the chooser, and leaving the board
 * right after a pair. Helpers find a card's partner in gamePictUrls and tap pairs, idling the main
 * looper long enough for the board to settle each pair.
 */
package com.privinix.pexogramgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;

public class PlayBoardTest extends AppTestBase {

	private final SharedPreferences settings = PexApp.globalVariables.settings;

	@Test
	public void aSinglePlayerGameEndsOnTheWinningScreenAndSavesItsRecords() throws Exception {
		// Stored records of 50 flips and 1000 ms; this game takes 11 flips and longer than a
		// second, so flipsCount becomes 11 while time stays 1000.
		settings.edit().putInt("flipsCount", 50).putLong("time", 1000).commit();
		ActPlayBoard board = startGame(1);
		assertEquals(View.VISIBLE, board.findViewById(R.id.view_single_mode).getVisibility());
		GridView grid = board.findViewById(R.id.gridview2);
		tap(board, 0, otherPicture(0));
		// A pair of taps counts as one flip, and a mismatched card is face down again after the
		// idle in tap.
		assertEquals("1", text(board, R.id.txtFlips));
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.card_paper).getVisibility());
		assertEquals(View.INVISIBLE, grid.getChildAt(0).findViewById(R.id.imgCard).getVisibility());
		playAllPairs(board);
		// Found pairs are hidden, so card 0 is INVISIBLE once all ten pairs are played.
		assertEquals(View.INVISIBLE, grid.getChildAt(0).getVisibility());

		// One mismatch plus ten found pairs gives 11 flips.
		assertEquals("11", text(board, R.id.txtNewFlips));
		assertNotEquals("0:00", text(board, R.id.txtNewTime));
		assertEquals("50", text(board, R.id.txtBestFlips));
		assertEquals("0:01", text(board, R.id.txtBestTime));
		assertEquals(11, settings.getInt("flipsCount", 0));
		assertEquals(1000, settings.getLong("time", 0));
		assertEquals(1, settings.getInt("gameCount", 0));

		click(board, R.id.ribbon);
		startNext(board, ActAbout.class);
	}

	@Test
	public void twoPlayersTakeTurnsAndTheWinsShowOnThePicturesScreen() throws Exception {
		// With playerStart 2 stored, player 1's indicator is lit first; a miss passes the turn to
		// player 2, who keeps it while finding pairs.
		settings.edit().putInt("playerStart", 2).commit();
		ActPlayBoard board = startGame(2);
		assertEquals(View.VISIBLE, board.findViewById(R.id.view_multiplayer_mode).getVisibility());
		assertEquals(R.drawable.player_indicator_blue, indicator(board, R.id.imgPlayer1));
		tap(board, 0, otherPicture(0));
		assertEquals(R.drawable.player_indicator_off, indicator(board, R.id.imgPlayer1));
		assertEquals(R.drawable.player_indicator_orange, indicator(board, R.id.imgPlayer2));
		tap(board, 0, partner(0));
		assertEquals("1", text(board, R.id.txtMultiScoreP2));
		assertEquals(R.drawable.player_indicator_orange, indicator(board, R.id.imgPlayer2));
		playAllPairs(board);

		// Player 2 found all ten pairs, so player 2 wins with 10 to 0.
		assertEquals("10", text(board, R.id.txtScoreP2));
		assertEquals("0", text(board, R.id.txtScoreP1));
		assertEquals("1", text(board, R.id.txtWinsP2));
		assertEquals("0", text(board, R.id.txtWinsP1));
		assertEquals("10", text(board, R.id.txtTotalScoreP2));
		assertEquals(1, settings.getInt("p2wins", 0));
		// playerStart is now 1, and the next game opens with player 2's indicator lit.
		assertEquals(1, settings.getInt("playerStart", 0));
		assertEquals(1, settings.getInt("gameCount", 0));
		click(board, R.id.btnPlayAgain);
		assertEquals(true, board.isFinishing());

		// The chooser shows the wins 0 : 1; a first tap on the reset area clears them and offers
		// undo, a second restores them and offers reset again.
		ActChoosePict choose = openPictures(-1).get();
		assertEquals(View.VISIBLE, choose.findViewById(R.id.displayM).getVisibility());
		assertEquals("0 : 1", text(choose, R.id.txtMultiScoreP1) + " : " + text(choose, R.id.txtMultiScoreP2));
		click(choose, R.id.viewToResetScore);
		assertEquals("0 : 0", text(choose, R.id.txtMultiScoreP1) + " : " + text(choose, R.id.txtMultiScoreP2));
		assertEquals(View.VISIBLE, choose.findViewById(R.id.imgUndoScore).getVisibility());
		click(choose, R.id.viewToResetScore);
		assertEquals("1", text(choose, R.id.txtMultiScoreP2));
		assertEquals(View.VISIBLE, choose.findViewById(R.id.imgResetScore).getVisibility());

		click(choose, R.id.img2Players);
		board = startNext(choose, ActPlayBoard.class);
		assertEquals(R.drawable.player_indicator_orange, indicator(board, R.id.imgPlayer2));
	}

	@Test
	public void leavingTheBoardRightAfterAPairIsFound() throws Exception {
		ActPlayBoard board = startGame(1);
		GridView grid = board.findViewById(R.id.gridview2);
		// Finds a pair and leaves before the board has settled it; idling a second after the
		// destroy must not count a finished game, so gameCount stays 0.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		grid.performItemClick(grid.getChildAt(partner(0)), partner(0), partner(0));
		board.finish();
		board.onDestroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, settings.getInt("gameCount", 0));
	}

	private ActPlayBoard startGame(int mode) throws Exception {
		ActChoosePict choose = openLoaded(-1);
		click(choose, mode == 1 ? R.id.img1Player : R.id.img2Players);
		ActPlayBoard board = startNext(choose, ActPlayBoard.class);
		assertEquals(mode, board.getIntent().getIntExtra("mode", 0));
		// Robolectric leaves the window's visibility GONE, as a device does not; the clock ticks
		// only in a window that shows.
		board.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		// Idles two seconds so the grid holds all 20 cards, the last one visible, before play
		// starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		GridView grid = board.findViewById(R.id.gridview2);
		assertEquals(20, grid.getChildCount());
		assertEquals(View.VISIBLE, grid.getChildAt(19).getVisibility());
		return board;
	}

	/**
	 * The 1700 ms idle is long enough for the board to turn a mismatched pair back or remove a
	 * matched one.
	 */
	private void tap(ActPlayBoard board, int first, int second) {
		GridView grid = board.findViewById(R.id.gridview2);
		grid.performItemClick(grid.getChildAt(first), first, first);
		grid.performItemClick(grid.getChildAt(second), second, second);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1700));
	}

	private void playAllPairs(ActPlayBoard board) {
		GridView grid = board.findViewById(R.id.gridview2);
		for (int i = 0; i < 20; i++) {
			// Skips cards already removed with their partner, so each pair is tapped once.
			if (grid.getChildAt(i).getVisibility() == View.VISIBLE) tap(board, i, partner(i));
		}
	}

	/**
	 * Scans the shuffled gamePictUrls for the other index with the same url; fillGamePicts puts
	 * each url in exactly twice.
	 */
	private static int partner(int card) {
		String[] cards = PexApp.pictureCollection.gamePictUrls;
		for (int i = 0; i < cards.length; i++) {
			if (i != card && cards[i].equals(cards[card])) return i;
		}
		throw new AssertionError("no partner");
	}

	private static int otherPicture(int card) {
		String[] cards = PexApp.pictureCollection.gamePictUrls;
		// Card 1 unless it shows the same picture as card, then card 2; since each url appears
		// twice, cards 1 and 2 cannot both match card 0.
		return cards[1].equals(cards[card]) ? 2 : 1;
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int indicator(ActPlayBoard board, int id) {
		// Reads the resource the indicator's drawable was created from, so turns are checked by
		// R.drawable ids.
		return shadowOf(((ImageView) board.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
