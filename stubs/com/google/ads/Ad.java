// Stand-in for the ad service's SDK: no ads are fetched or shown.
package com.google.ads;

/** An ad: what the listener's callbacks are about. */
public interface Ad {
}
