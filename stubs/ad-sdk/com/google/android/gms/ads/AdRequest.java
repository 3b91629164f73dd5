// A stand-in for the ad SDK, which is not served here: only the members this app calls.
package com.google.android.gms.ads;

/**
 * A request for a banner; it carries no parameters.
 */
public class AdRequest {

	AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
