package com.privinix.pexogramgame;

import android.view.View;
import android.view.ViewGroup;

/**
 * Turns a card over: swap() shows the picture imgCard and hides the back card_paper, or the
 * other way round, from what the container shows now.
 */
public class ViewSwitcher {

	private final View picture;
	private final View back;

	public ViewSwitcher(ViewGroup container) {
		picture = container.findViewById(R.id.imgCard);
		back = container.findViewById(R.id.card_paper);
	}

	public void swap() {
		boolean showPicture = picture.getVisibility() != View.VISIBLE;
		picture.setVisibility(showPicture ? View.VISIBLE : View.INVISIBLE);
		back.setVisibility(showPicture ? View.INVISIBLE : View.VISIBLE);
	}
}
