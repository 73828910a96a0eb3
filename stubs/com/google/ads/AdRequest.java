// Stand-in for the ad service's SDK: no ads are fetched or shown.
package com.google.ads;

import java.util.HashSet;
import java.util.Set;

/** A request for an ad. */
public class AdRequest {

	public enum ErrorCode {
		INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
	}

	private final Set<String> testDevices = new HashSet<String>();

	public AdRequest addTestDevice(String deviceId) {
		testDevices.add(deviceId);
		return this;
	}
}
