package com.privinix.pexogramgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ChoosePictTest extends AppTestBase {

	@Test
	public void popularLoadsIntoTheGrid() throws Exception {
		ActChoosePict activity = openLoaded(-1);
		assertTrue(loaded(activity));
		assertEquals(10, PexApp.pictureCollection.usedPictUrls.length);
	}
}
