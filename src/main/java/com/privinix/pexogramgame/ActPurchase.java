package com.privinix.pexogramgame;

import android.app.Activity;
import android.os.Bundle;

/**
 * The unlock screen. This app has no billing: it sells nothing, and purchased stays false.
 */
public class ActPurchase extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_purchase);
	}
}
