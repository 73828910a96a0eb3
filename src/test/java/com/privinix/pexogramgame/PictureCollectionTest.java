/*
 * Unit tests of PictureCollection without the UI: how fillUsedPict wraps round the list, and how
 * saved pictures are read back with author and big url after the in-memory list has been replaced.
 */
package com.privinix.pexogramgame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PictureCollectionTest {

	/**
	 * The application's shared GlobalVariables, so fillUsedPict fills pictCount slots (10 by
	 * default) and readPictsFromMemory changes it.
	 */
	private final GlobalVariables state = PexApp.globalVariables;

	@Test
	public void theGridIsFilledFromTheStartWrappingRoundTheList() {
		PictureCollection pictures = new PictureCollection(state);
		pictures.allPictUrls = new String[12][];
		for (int i = 0; i < 12; i++) {
			pictures.allPictUrls[i] = new String[] {"u" + i, "a" + i, "b" + i};
		}
		// Start 5 over 12 rows takes indexes 5 to 11, then 0 to 2; the last index used, 2, is
		// returned.
		assertEquals(2, pictures.fillUsedPict(5));
		assertArrayEquals(new String[] {"u5", "u6", "u7", "u8", "u9", "u10", "u11", "u0", "u1", "u2"}, pictures.usedPictUrls);
		assertTrue(pictures.isUrlUsed("u0"));
		assertFalse(pictures.isUrlUsed("u3"));
	}

	@Test
	public void savedPicturesAreReadBackWithTheirAuthorsAfterANewList() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		PictureCollection pictures = new PictureCollection(state);
		String png = "stubs/instagram/pictures/self/";
		pictures.savePict(context, "m1", new FileInputStream(png + "bob_1.png"), "u1", "bob", "b1");
		pictures.savePict(context, "m2", new FileInputStream(png + "carol_2.png"), "u2", "carol", "b2");

		PictureCollection afterRestart = new PictureCollection(state);
		// No "p" slot exists in the files directory, so the first call returns false and changes
		// nothing; the "m" slots give two urls and set pictCount to 2.
		assertFalse(afterRestart.readPictsFromMemory(context, "p"));
		assertTrue(afterRestart.readPictsFromMemory(context, "m"));
		assertArrayEquals(new String[] {"u1", "u2"}, afterRestart.usedPictUrls);
		assertEquals(2, state.pictCount);
		assertTrue(afterRestart.drawableMap.get("u2") != null);
		// The new list lacks u1 and u2, so their author and big url come from the saved records,
		// while u9 is found in the list.
		afterRestart.allPictUrls = new String[][] {{"u9", "carol", "b9"}};
		assertEquals("carol", afterRestart.getAuthor("u2"));
		assertEquals("b1", afterRestart.getUrlBig("u1"));
		assertEquals("carol", afterRestart.getAuthor("u9"));
	}
}
