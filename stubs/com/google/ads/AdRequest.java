// Stand-in for the ad SDK's AdRequest: no network, no ads served.
package com.google.ads;

public class AdRequest {
	boolean testing;

	public void setTesting(boolean testing) {
		this.testing = testing;
	}
}
