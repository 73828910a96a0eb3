package com.privinix.pexogramgame;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.Button;

import instagram.InstagramApiStandIn;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here, against the Instagram API stand-in:
 * mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		InstagramApiStandIn server = new InstagramApiStandIn(new File("stubs/instagram/pictures"));
		System.setProperty("instagram.api", server.base());
		// A stored access token stands for signing in to Instagram.
		PexApp.globalVariables.settings.edit().putString("accessToken", "start").commit();

		ActDashboard dashboard = Robolectric.setupActivity(ActDashboard.class);
		StringBuilder buttons = new StringBuilder();
		// Every child of the popular button's parent is cast to Button, so any other view there
		// throws ClassCastException.
		ViewGroup root = (ViewGroup) dashboard.findViewById(R.id.btnPopular).getParent();
		for (int i = 0; i < root.getChildCount(); i++) {
			buttons.append(" [").append(((Button) root.getChildAt(i)).getText()).append("]");
		}
		System.out.println("Launcher (Instagram API stand-in at " + server.base() + "):" + buttons);

		dashboard.findViewById(R.id.btnPopular).performClick();
		// The click only records an intent; it is taken from the dashboard's shadow and built into
		// the activity here.
		ActChoosePict popular = Robolectric.buildActivity(ActChoosePict.class,
				shadowOf(dashboard).getNextStartedActivity()).setup().get();
		PictureCollection pictures = PexApp.pictureCollection;
		// Waits until AppTestBase.loaded holds for the grid before the shared collection is read.
		AppTestBase.idleUntil(() -> AppTestBase.loaded(popular));
		System.out.println("Popular: " + pictures.usedPictUrls.length + " pictures on the grid");
		for (int i = 0; i < pictures.usedPictUrls.length; i++) {
			String url = pictures.usedPictUrls[i];
			System.out.println("  " + (i + 1) + ". @" + pictures.getAuthor(url) + "  " + url
					+ (pictures.drawableMap.get(url) != null ? "  (loaded)" : "  (not loaded)"));
		}
		server.stop();
	}
}
