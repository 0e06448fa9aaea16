package com.openfeint.api.resource;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the OpenFeint SDK's leaderboard: it keeps each leaderboard's best (highest)
 * score submitted in this process in sBest. No server, ranks or callbacks.
 */
public class Leaderboard {

	public static final Map<String, Long> sBest = new HashMap<String, Long>();

	final String mResourceID;

	public Leaderboard(final String pResourceID) {
		mResourceID = pResourceID;
	}
}
