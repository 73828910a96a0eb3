/*
 * Wires four launcher buttons to the picture chooser, each with its own negative pictKind, and a
 * fifth to the collections list. onResume refreshes the shared signed-in flag from settings, so a
 * token stored or removed since the app started is taken into account.
 */
package com.privinix.pexogramgame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The launcher: opens a picture set in ActChoosePict, or the collections list.
 */
public class ActDashboard extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_dashboard);
		openOnClick(R.id.btnPopular, -1);
		openOnClick(R.id.btnFeatured, -4);
		openOnClick(R.id.btnMyPhotos, -2);
		openOnClick(R.id.btnLiked, -3);
		findViewById(R.id.btnCollections).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActDashboard.this, ActCollections.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A stored access token stands for signing in to Instagram.
		GlobalVariables state = PexApp.globalVariables;
		// The constructor of GlobalVariables runs the same check only once, so without this a
		// token saved later would not count until a restart.
		state.isLogged = state.settings.getString("accessToken", null) != null;
	}

	/**
	 * pictKind is final so the anonymous listener can capture it; each button then always opens
	 * the chooser with the kind fixed in onCreate.
	 */
	private void openOnClick(int buttonId, final int pictKind) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPictures(ActDashboard.this, pictKind);
			}
		});
	}

	/**
	 * Static so ActCollections builds the same intent; negative kinds pick the dashboard's sets, a
	 * non-negative one a collection row.
	 */
	static void openPictures(Activity from, int pictKind) {
		Intent intent = new Intent(from, ActChoosePict.class);
		intent.putExtra("pictKind", pictKind);
		from.startActivity(intent);
	}
}
