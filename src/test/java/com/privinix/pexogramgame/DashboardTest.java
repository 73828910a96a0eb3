/*
 * Checks the launcher end to end: each of the four set buttons sends ActChoosePict the pictKind it
 * stands for, the collections button lists the titles, and tapping one loads that tag's pictures.
 * A second test shows that a stored token lets "My photos" load.
 */
package com.privinix.pexogramgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DashboardTest extends AppTestBase {

	@Test
	public void theLauncherOpensEachSetAndTheCollections() throws Exception {
		// setupActivity runs onCreate through onResume, so the listeners and isLogged are in
		// place.
		ActDashboard dashboard = Robolectric.setupActivity(ActDashboard.class);
		int[] buttons = {R.id.btnPopular, R.id.btnFeatured, R.id.btnMyPhotos, R.id.btnLiked};
		String[] words = {"Popular", "Featured", "My photos", "Liked"};
		int[] kinds = {-1, -4, -2, -3};
		// Each click queues one started intent, which getNextStartedActivity removes, so the loop
		// reads them in button order.
		for (int i = 0; i < buttons.length; i++) {
			assertEquals(words[i], ((Button) dashboard.findViewById(buttons[i])).getText().toString());
			click(dashboard, buttons[i]);
			Intent intent = shadowOf(dashboard).getNextStartedActivity();
			assertEquals(ActChoosePict.class.getName(), intent.getComponent().getClassName());
			assertEquals(kinds[i], intent.getIntExtra("pictKind", 0));
		}
		assertEquals("Collections", ((Button) dashboard.findViewById(R.id.btnCollections)).getText().toString());
		click(dashboard, R.id.btnCollections);
		ActCollections collections = startNext(dashboard, ActCollections.class);
		GridView grid = collections.findViewById(R.id.coll_view);
		// Grid item 1 is row 1 of collections, titled "Sunsets", whose tag "sunset" must appear in
		// every url loaded.
		assertEquals("Sunsets", grid.getAdapter().getItem(1));
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		ActChoosePict sunsets = startNext(collections, ActChoosePict.class);
		idleUntil(() -> loaded(sunsets));
		for (String url : PexApp.pictureCollection.usedPictUrls) {
			assertTrue(url, url.contains("/tags/sunset/"));
		}
	}

	@Test
	public void myPhotosLoadForASignedInUser() throws Exception {
		// Stored before the dashboard starts so its onResume sets isLogged.
		PexApp.globalVariables.settings.edit().putString("accessToken", "token").commit();
		ActDashboard dashboard = Robolectric.setupActivity(ActDashboard.class);
		click(dashboard, R.id.btnMyPhotos);
		ActChoosePict mine = startNext(dashboard, ActChoosePict.class);
		idleUntil(() -> loaded(mine));
		// pictCount falls from its default of 10 to 4, the number of the user's pictures the
		// server returns.
		assertEquals(4, PexApp.globalVariables.pictCount);
		for (String url : PexApp.pictureCollection.usedPictUrls) {
			assertTrue(url, url.contains("/self/"));
		}
	}
}
