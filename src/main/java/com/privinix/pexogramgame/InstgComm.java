package com.privinix.pexogramgame;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * The Instagram API calls. The base address is the system property "instagram.api" when it is
 * set (runs and tests point it at the stand-in on this machine), else the API's own.
 */
public class InstgComm {

	private static final String API = "https://api.instagram.com/v1/";
	/** The account whose pictures are the featured set. */
	private static final String FEATURED_USER = "25025320";

	private static AsyncHttpClient client = new AsyncHttpClient();

	private static String base() {
		return System.getProperty("instagram.api", API);
	}

	private static RequestParams token() {
		return new RequestParams("access_token", PexApp.globalVariables.settings.getString("accessToken", ""));
	}

	public static void sendRequestForPictListPopular(AsyncHttpResponseHandler handler) {
		client.get(base() + "media/popular", handler);
	}

	public static void sendRequestForPictListMine(AsyncHttpResponseHandler handler) {
		client.get(base() + "users/self/media/recent", token(), handler);
	}

	public static void sendRequestForPictListLiked(AsyncHttpResponseHandler handler) {
		client.get(base() + "users/self/media/liked", token(), handler);
	}

	public static void sendRequestForPictListFeatured(AsyncHttpResponseHandler handler) {
		client.get(base() + "users/" + FEATURED_USER + "/media/recent", handler);
	}

	public static void sendRequestForCollection(AsyncHttpResponseHandler handler, String tag) {
		client.get(base() + "tags/" + tag + "/media/recent", handler);
	}

	public static void sendRequestForPicture(String url, AsyncHttpResponseHandler handler) {
		client.get(url, handler);
	}
}
