package com.google.ads;

/**
 * Stand-in for the legacy AdMob SDK's ad sizes; only the banner the app asks for.
 */
public class AdSize {

	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
