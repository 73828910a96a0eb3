/*
 * Builds a grid of collection titles from the shared PictureCollection and, on a tap, opens the
 * picture chooser through ActDashboard.openPictures with the tapped position as pictKind.
 */
package com.privinix.pexogramgame;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

/**
 * Lists the collections; a tap opens ActChoosePict with the collection's index as pictKind.
 */
public class ActCollections extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_collections);
		String[][] collections = PexApp.pictureCollection.collections;
		String[] titles = new String[collections.length];
		for (int i = 0; i < titles.length; i++) {
			// Column 1 of each {tag, title} row is the title shown, so a grid position equals the
			// row index, which the chooser gets as a non-negative pictKind.
			titles[i] = collections[i][1];
		}
		GridView grid = (GridView) findViewById(R.id.coll_view);
		grid.setAdapter(new ArrayAdapter<String>(this, R.layout.itm_collection, R.id.txtCollection, titles));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				ActDashboard.openPictures(ActCollections.this, position);
			}
		});
	}
}
