package com.openfeint.api.ui;

import android.util.Log;

/**
 * Stand-in for the OpenFeint SDK's dashboard, a game server's screens: open() logs that the
 * dashboard was asked for and counts it. No screen is shown.
 */
public class Dashboard {

	public static int sOpenCount = 0;

	public static void open() {
		sOpenCount++;
		Log.i("OpenFeint", "Dashboard.open");
	}
}
