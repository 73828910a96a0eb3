package com.privinix.pexogramgame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import instagram.InstagramApiStandIn;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Runs the app under Robolectric against the Instagram API stand-in and its shipped pictures. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	static InstagramApiStandIn server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new InstagramApiStandIn(new File("stubs/instagram/pictures"));
		System.setProperty("instagram.api", server.base());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private InstagramApiStandIn own;

	/** Points the app, for this test only, at a stand-in of its own on the given folder. */
	void serve(File folder) throws IOException {
		own = new InstagramApiStandIn(folder);
		System.setProperty("instagram.api", own.base());
	}

	@After
	public void pointBackAtTheServer() {
		if (own != null) own.stop();
		System.setProperty("instagram.api", server.base());
	}

	/** Runs the main looper, its clock included, until done or 20 s have passed. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ActivityController<ActChoosePict> openPictures(int pictKind) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActChoosePict.class).putExtra("pictKind", pictKind);
		return Robolectric.buildActivity(ActChoosePict.class, intent).setup();
	}

	/** Opens a picture set and waits until every thumbnail of the grid has been downloaded. */
	static ActChoosePict openLoaded(int pictKind) throws InterruptedException {
		final ActChoosePict activity = openPictures(pictKind).get();
		idleUntil(() -> loaded(activity));
		return activity;
	}

	/** Starts the activity that the given one asked for. */
	static <T extends Activity> T startNext(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String toast() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	static boolean loaded(Activity activity) {
		PictureCollection pictures = PexApp.pictureCollection;
		if (pictures.usedPictUrls.length == 0 || activity.findViewById(R.id.img1Player).getVisibility() != View.VISIBLE) return false;
		for (String url : pictures.usedPictUrls) {
			if (pictures.drawableMap.get(url) == null) return false;
		}
		return true;
	}
}
