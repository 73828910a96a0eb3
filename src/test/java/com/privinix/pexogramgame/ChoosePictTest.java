/*
 * Drives the picture chooser end to end against the local API server that AppTestBase starts:
 * loading a set and reading it back from the device, sign-in and network errors, the big-picture
 * view, long-press swapping, refresh, failed thumbnails, the long-press hint, the rate and buy
 * dialogs and the ad. Tests that depend on a stored counter or flag set it before opening the
 * screen.
 */
package com.privinix.pexogramgame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.IntStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

public class ChoosePictTest extends AppTestBase {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The same object PexApp holds, so replacing drawableMap on it changes what the activity uses.
	 */
	private final PictureCollection pictures = PexApp.pictureCollection;

	@Test
	public void aSetLoadsAndIsReadBackFromTheDeviceOnTheNextVisit() throws Exception {
		ActivityController<ActChoosePict> first = openPictures(-1);
		idleUntil(() -> loaded(first.get()));
		String[] grid = pictures.usedPictUrls.clone();
		assertEquals(10, grid.length);
		String author = pictures.getAuthor(grid[0]);
		// The server's popular urls hold the author after "/popular/", which ties getAuthor's
		// answer to the thumbnail.
		assertTrue(grid[0].contains("/popular/" + author + "_"));
		File dir = first.get().getFilesDir();
		// Polls until each slot p1 to p10 has a non-empty .txt file, which readPictsFromMemory
		// needs on the next visit.
		idleUntil(() -> IntStream.rangeClosed(1, 10).allMatch(i -> new File(dir, "p" + i + ".txt").length() > 0));
		String[][] list = pictures.allPictUrls;
		first.pause().stop().destroy();
		assertTrue(pictures.drawableMap.isEmpty());

		ActChoosePict again = openPictures(-1).get();
		// An identity test: the list captured before the destroy differs from the one the new
		// fetch assigns.
		idleUntil(() -> pictures.allPictUrls != list && loaded(again));
		assertEquals(14, pictures.allPictUrls.length);
		assertArrayEquals(grid, pictures.usedPictUrls);
		assertEquals(author, pictures.getAuthor(grid[0]));
	}

	@Test
	public void mySetsNeedASignedInUser() throws Exception {
		// Kinds -2 (my photos) and -3 (liked) are refused at once with a toast while no access
		// token is stored.
		openPictures(-2);
		assertEquals("Not logged into Instagram.", toast());
		openPictures(-3);
		assertEquals("Not logged into Instagram.", toast());
	}

	@Test
	public void anEmptyLikedListLeavesNoPicturesToPlay() throws Exception {
		// An empty folder makes the liked list come back with no pictures; both the token and
		// isLogged are set because the dashboard's onResume, which would derive isLogged, does not
		// run here.
		serve(tmp.getRoot());
		PexApp.globalVariables.settings.edit().putString("accessToken", "t").commit();
		PexApp.globalVariables.isLogged = true;
		ActChoosePict activity = openPictures(-3).get();
		idleUntil(() -> "You didn't like any pictures.".equals(toast()));
		assertEquals("You didn't like any pictures.", toast());
		// With nothing to play, the one-player button only toasts and starts no activity.
		click(activity, R.id.img1Player);
		assertEquals("No pictures.", toast());
		assertTrue(shadowOf(activity).getNextStartedActivity() == null);
	}

	@Test
	public void noNetworkAndBadAnswersAreReported() throws Exception {
		// A path that does not exist on the server gives a failed answer, reported as "Unable to
		// get pictures."; afterwards, with no active network, the toast is checked right after
		// opening, with no wait for a reply.
		System.setProperty("instagram.api", server.base() + "nowhere/");
		openPictures(-4);
		idleUntil(() -> "Unable to get pictures.".equals(toast()));
		assertEquals("Unable to get pictures.", toast());
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		openPictures(-1);
		assertEquals("No internet connection.", toast());
	}

	@Test
	public void aTappedThumbnailShowsTheBigPictureAndItsAuthor() throws Exception {
		ActChoosePict activity = openLoaded(-1);
		GridView grid = activity.findViewById(R.id.gridview1);
		Drawable thumbnail = pictures.drawableMap.get(pictures.usedPictUrls[2]);
		// Opens the big view for grid position 2, captioned "@" plus the author; once its progress
		// bar is GONE the image is a different drawable from the cached thumbnail.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		View big = activity.findViewById(R.id.view_bigImg);
		assertEquals(View.VISIBLE, big.getVisibility());
		assertEquals("@" + pictures.getAuthor(pictures.usedPictUrls[2]), ((TextView) activity.findViewById(R.id.txtAuthor)).getText().toString());
		ImageView img = activity.findViewById(R.id.imgBig);
		View pbar = activity.findViewById(R.id.pbarBigPict);
		idleUntil(() -> pbar.getVisibility() == View.GONE);
		assertNotSame(thumbnail, img.getDrawable());
		// Both a tap on the big picture and the back key close it, and back while it is open must
		// not finish the activity.
		click(activity, R.id.imgBig);
		assertEquals(View.INVISIBLE, big.getVisibility());

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		activity.onBackPressed();
		assertEquals(View.INVISIBLE, big.getVisibility());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void aLongPressSwapsAThumbnailForOneNotOnTheGrid() throws Exception {
		ActChoosePict activity = openLoaded(-1);
		GridView grid = activity.findViewById(R.id.gridview1);
		String old = pictures.usedPictUrls[3];
		// The new url must appear exactly once on the grid, so the swap must not duplicate a
		// thumbnail already shown; the long press also stores -1 in infoLP.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(3), 3, 3);
		idleUntil(() -> !old.equals(pictures.usedPictUrls[3]) && loaded(activity));
		String now = pictures.usedPictUrls[3];
		assertNotEquals(old, now);
		assertEquals(1, Arrays.stream(pictures.usedPictUrls).filter(now::equals).count());
		assertTrue(pictures.drawableMap.get(now) != null);
		assertEquals(-1, PexApp.globalVariables.settings.getInt("infoLP", 0));
	}

	@Test
	public void refreshRenewsPopularAndRefillsOtherSetsFromTheNextEntries() throws Exception {
		// Refreshing popular fetches the list again, so a new array replaces the old one.
		ActChoosePict popular = openLoaded(-1);
		String[][] list = pictures.allPictUrls;
		click(popular, R.id.imgRefresh);
		idleUntil(() -> pictures.allPictUrls != list && loaded(popular));
		assertNotSame(list, pictures.allPictUrls);

		ActChoosePict featured = openLoaded(-4);
		String[][] all = pictures.allPictUrls;
		// Featured has 11 entries; refresh keeps the list and refills the grid starting at index
		// 10, wrapping round, so the slots get indexes 10, 0, 1, ..., 8, as the three asserts
		// check.
		assertEquals(11, all.length);
		click(featured, R.id.imgRefresh);
		idleUntil(() -> all[10][0].equals(pictures.usedPictUrls[0]) && loaded(featured));
		assertEquals(all[10][0], pictures.usedPictUrls[0]);
		assertEquals(all[0][0], pictures.usedPictUrls[1]);
		assertEquals(all[8][0], pictures.usedPictUrls[9]);
	}

	@Test
	public void aThumbnailThatFailsBecomesAColourSquareAndIsSwapped() throws Exception {
		// Copies the cats folder so that one thumbnail file can be deleted without touching the
		// shipped pictures.
		File tags = new File(tmp.getRoot(), "tags/cats");
		tags.mkdirs();
		for (File f : new File("stubs/instagram/pictures/tags/cats").listFiles()) {
			Files.copy(f.toPath(), new File(tags, f.getName()).toPath());
		}
		serve(tmp.getRoot());
		// Collection 0 is the first {tag, title} row, tag "cats".
		ActChoosePict activity = openLoaded(0);
		String[][] all = pictures.allPictUrls;
		// After the refresh slot 0 would hold all[10]; its file is deleted so its download fails,
		// and the test expects slot 0 to end up with all[9].
		String bad = all[10][0];
		new File(tags, bad.substring(bad.lastIndexOf('/') + 1)).delete();
		String next = all[9][0];
		Set<String> squares = new HashSet<String>();
		// Replaces the shared map with one that records each url given a GradientDrawable, the
		// colour square a failed thumbnail gets; put is synchronized like the map it replaces.
		pictures.drawableMap = new HashMap<String, Drawable>() {
			@Override
			public synchronized Drawable put(String url, Drawable drawable) {
				if (drawable instanceof GradientDrawable) squares.add(url);
				return super.put(url, drawable);
			}
		};
		click(activity, R.id.imgRefresh);
		idleUntil(() -> next.equals(pictures.usedPictUrls[0]) && loaded(activity));
		assertEquals(next, pictures.usedPictUrls[0]);
		assertEquals(Collections.singleton(bad), squares);
	}

	@Test
	public void theLongPressHintShowsAfterTheThirdLoadAndATapHidesIt() throws Exception {
		// With infoLP at 2, this load shows the hint and stores -1 in its place.
		PexApp.globalVariables.settings.edit().putInt("infoLP", 2).commit();
		ActChoosePict activity = openLoaded(-1);
		View info = activity.findViewById(R.id.viewInfo);
		assertEquals(View.VISIBLE, info.getVisibility());
		assertEquals(-1, PexApp.globalVariables.settings.getInt("infoLP", 0));
		click(activity, R.id.viewInfo);
		assertEquals(View.GONE, info.getVisibility());
	}

	@Test
	public void theRibbonOpensAbout() throws Exception {
		ActChoosePict activity = openPictures(-1).get();
		// The ribbon leads to ActAbout, whose title reads "Pexogram".
		click(activity, R.id.ribbon);
		ActAbout about = startNext(activity, ActAbout.class);
		assertEquals("Pexogram", ((TextView) about.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void theRateInvitationOpensTheMarketAtGameCountThree() throws Exception {
		// At gameCount 3 opening shows the rate dialog; its positive button opens the market page
		// for the package and the count becomes 14.
		PexApp.globalVariables.settings.edit().putInt("gameCount", 3).commit();
		ActChoosePict activity = openPictures(-1).get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Called only to idle the main looper so the click's effects have run.
		toast();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.privinix.pexogramgame", market.getDataString());
		assertEquals(14, PexApp.globalVariables.settings.getInt("gameCount", 0));
	}

	@Test
	public void theBuyInvitationOpensThePurchaseScreenAtGameCountSeventeen() throws Exception {
		// At gameCount 17 the dialog's positive button leads to ActPurchase and the count becomes
		// 18; with purchased set, the same count shows no dialog.
		PexApp.globalVariables.settings.edit().putInt("gameCount", 17).commit();
		ActChoosePict activity = openPictures(-1).get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast();
		startNext(activity, ActPurchase.class);
		assertEquals(18, PexApp.globalVariables.settings.getInt("gameCount", 0));

		// Clears the recorded dialogs so getLatestAlertDialog cannot return the first one.
		ShadowAlertDialog.reset();
		PexApp.globalVariables.settings.edit().putInt("gameCount", 17).commit();
		PexApp.globalVariables.purchased = true;
		openPictures(-1);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
	}

	@Test
	public void theAdIsShownUntilPurchased() throws Exception {
		// The ad view is VISIBLE while purchased is false and GONE on an open after it is set.
		assertEquals(View.VISIBLE, openPictures(-1).get().findViewById(R.id.ad).getVisibility());
		PexApp.globalVariables.purchased = true;
		assertEquals(View.GONE, openPictures(-1).get().findViewById(R.id.ad).getVisibility());
	}
}
