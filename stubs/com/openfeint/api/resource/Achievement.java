package com.openfeint.api.resource;

import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the OpenFeint SDK's achievement: unlock() logs the id and keeps it in sUnlocked.
 * No server, callbacks or notifications.
 */
public class Achievement {

	public static final Set<String> sUnlocked = new LinkedHashSet<String>();

	private final String mResourceID;

	public Achievement(final String pResourceID) {
		mResourceID = pResourceID;
	}

	public void unlock() {
		sUnlocked.add(mResourceID);
		Log.i("OpenFeint", "Achievement unlocked: " + mResourceID);
	}
}
