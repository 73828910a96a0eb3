package com.privinix.pexogramgame;

import android.app.Application;

/**
 * The application: holds the state that both activities read.
 */
public class PexApp extends Application {

	public static GlobalVariables globalVariables;
	public static PictureCollection pictureCollection;

	@Override
	public void onCreate() {
		super.onCreate();
		globalVariables = new GlobalVariables(this);
		pictureCollection = new PictureCollection(globalVariables);
	}
}
