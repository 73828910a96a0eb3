// Stand-in for the ad service's SDK: no ads are fetched or shown.
package com.google.ads;

/** Callbacks of an ad's life. The stand-in calls none of them. */
public interface AdListener {

	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);
}
