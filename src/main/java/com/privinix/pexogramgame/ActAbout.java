package com.privinix.pexogramgame;

import android.app.Activity;
import android.os.Bundle;

/**
 * The about screen: the app's name.
 */
public class ActAbout extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_about);
	}
}
