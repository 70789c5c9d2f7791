// Stand-in for the ad SDK's AdRequest: no network, no ads served, so test mode changes nothing.
package com.google.ads;

public class AdRequest {
	/**
	 * Ignores the flag, unlike the ad SDK, which requests test ads.
	 */
	public void setTesting(boolean testing) {
	}
}
