package com.privinix.pexogramgame;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The pictures of the current set: the fetched list, the ones on the grid and the game's cards.
 */
public class PictureCollection {

	/** Rows {thumbnail url, author, big url}. */
	public String[][] allPictUrls = new String[0][3];
	/** The thumbnail urls on the grid. */
	public String[] usedPictUrls = new String[0];
	/** Each used url twice, shuffled: one entry a card. */
	public String[] gamePictUrls = new String[0];
	public Map<String, Drawable> drawableMap = Collections.synchronizedMap(new HashMap<String, Drawable>());
	/** Rows {tag, title}. */
	public String[][] collections = {
			{"cats", "Cats"},
			{"sunset", "Sunsets"},
			{"food", "Food"}};

	private final GlobalVariables state;
	/** Author and big url of the saved pictures, by thumbnail url. */
	private final Map<String, String[]> savedPicts = Collections.synchronizedMap(new HashMap<String, String[]>());

	public PictureCollection(GlobalVariables state) {
		this.state = state;
	}

	/**
	 * Puts pictCount thumbnail urls on the grid, from start on and wrapping round the list.
	 * Returns the index of the last one used.
	 */
	public int fillUsedPict(int start) {
		String[] used = new String[state.pictCount];
		int index = start;
		for (int i = 0; i < used.length; i++) {
			index = (start + i) % allPictUrls.length;
			used[i] = allPictUrls[index][0];
		}
		usedPictUrls = used;
		return index;
	}

	public void fillGamePicts() {
		List<String> cards = new ArrayList<String>();
		for (int i = 0; i < state.pictCount; i++) {
			cards.add(usedPictUrls[i]);
			cards.add(usedPictUrls[i]);
		}
		Collections.shuffle(cards);
		gamePictUrls = cards.toArray(new String[0]);
	}

	public void shuffleAllPicts() {
		Collections.shuffle(Arrays.asList(allPictUrls));
	}

	public boolean isUrlUsed(String url) {
		return Arrays.asList(usedPictUrls).contains(url);
	}

	public String getAuthor(String url) {
		return find(url)[1];
	}

	public String getUrlBig(String url) {
		return find(url)[2];
	}

	private String[] find(String url) {
		for (String[] row : allPictUrls) {
			if (row[0].equals(url)) return row;
		}
		String[] saved = savedPicts.get(url);
		return saved != null ? saved : new String[3];
	}

	/**
	 * Stores the picture on the device under name (e.g. "p1", slot 1 of popular), with its url,
	 * author and big url beside it in name + ".txt".
	 */
	public void savePict(Context context, String name, InputStream is, String url, String author, String urlBig) {
		try {
			OutputStream out = new FileOutputStream(new File(context.getFilesDir(), name));
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) > -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			out = new FileOutputStream(new File(context.getFilesDir(), name + ".txt"));
			out.write((url + "\n" + author + "\n" + urlBig + "\n").getBytes("UTF-8"));
			out.close();
			savedPicts.put(url, new String[] {url, author, urlBig});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the saved slots prefix + 1, prefix + 2, ... while they are there, at most
	 * DEF_PICT_COUNT, onto the grid. Returns whether any was read.
	 */
	public boolean readPictsFromMemory(Context context, String prefix) {
		List<String> urls = new ArrayList<String>();
		for (int i = 1; i <= state.DEF_PICT_COUNT; i++) {
			File pict = new File(context.getFilesDir(), prefix + i);
			File info = new File(context.getFilesDir(), prefix + i + ".txt");
			if (!pict.exists() || !info.exists()) break;
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(info), "UTF-8"));
				String[] row = {reader.readLine(), reader.readLine(), reader.readLine()};
				reader.close();
				InputStream is = new FileInputStream(pict);
				Drawable drawable = Drawable.createFromStream(is, "src");
				is.close();
				if (drawable == null) break;
				savedPicts.put(row[0], row);
				drawableMap.put(row[0], drawable);
				urls.add(row[0]);
			} catch (IOException e) {
				break;
			}
		}
		if (urls.isEmpty()) return false;
		usedPictUrls = urls.toArray(new String[0]);
		state.pictCount = urls.size();
		return true;
	}
}
