/*
 * Holds the process-wide state built once from a Context: scores and sign-in status read from the
 * "MYPREFS" preferences, screen size and density, shared typefaces and an analytics tracker.
 * Screens read and write the public fields directly, so a change made by one, such as pictCount or
 * isLogged, is seen by the next.
 */
package com.privinix.pexogramgame;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

/**
 * The state that the screens share: device size, fonts, settings and scores.
 */
public class GlobalVariables {

	/** The board is 4 x 5 cards: 10 pictures, each twice. */
	public final int DEF_PICT_COUNT = 10;
	/**
	 * Starts at the default but can be lowered, e.g. to 2 when readPictsFromMemory finds only two
	 * saved slots; cardsCount then gives 4.
	 */
	public int pictCount = DEF_PICT_COUNT;

	public SharedPreferences settings;
	/**
	 * Only read from settings here; changing a field alone does not persist it.
	 */
	public int p1wins, p2wins, p1totalScore, p2totalScore;
	public boolean scoreTemporaryReseted = false;

	public int deviceWidthInPx, deviceHeightInPx;
	public float deviceDensity;
	public boolean isTablet, isLarge;
	public Typeface fontRobotoBold, fontRobotoRegular, fontCapitals;

	/** There is no billing in this app: nothing but a test sets this. */
	public boolean purchased = false;
	/** Signing in to Instagram is not rebuilt: a stored access token stands for it. */
	public boolean isLogged;
	public boolean isOnline;
	public Tracker myTracker;

	public GlobalVariables(Context context) {
		settings = context.getSharedPreferences("MYPREFS", Context.MODE_PRIVATE);
		p1wins = settings.getInt("p1wins", 0);
		p2wins = settings.getInt("p2wins", 0);
		p1totalScore = settings.getInt("p1totalScore", 0);
		p2totalScore = settings.getInt("p2totalScore", 0);
		// A stored access token counts as signed in; ActDashboard.onResume repeats the same test.
		isLogged = settings.getString("accessToken", null) != null;

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		deviceWidthInPx = metrics.widthPixels;
		deviceHeightInPx = metrics.heightPixels;
		deviceDensity = metrics.density;
		// The mask keeps only the size class, so at most one of isTablet (xlarge) and isLarge is
		// true, and both are false on normal and small screens.
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		isTablet = size == Configuration.SCREENLAYOUT_SIZE_XLARGE;
		isLarge = size == Configuration.SCREENLAYOUT_SIZE_LARGE;

		fontRobotoBold = Typeface.create("sans-serif", Typeface.BOLD);
		fontRobotoRegular = Typeface.create("sans-serif", Typeface.NORMAL);
		fontCapitals = Typeface.create("sans-serif-condensed", Typeface.BOLD);

		myTracker = EasyTracker.getInstance().getTracker();
	}

	public int cardsCount() {
		return pictCount * 2;
	}

	/**
	 * False when there is no active network, for which getActiveNetworkInfo gives null, or when it
	 * exists but is not connected.
	 */
	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
