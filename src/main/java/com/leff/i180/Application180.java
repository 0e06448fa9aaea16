package com.leff.i180;

import android.app.Application;
import android.util.Log;

import com.openfeint.api.OpenFeint;

import java.io.IOException;

/**
 * The manifest's application. Loads the saved statistics and preferences before the first
 * activity reads them, and starts OpenFeint.
 */
public class Application180 extends Application implements Constants {

	/**
	 * Build settings read by the menus.
	 */
	public static class Config {
		// The author's other apps, opened by the corner of the main menu.
		public static String moreApps = "market://search?q=pub:Leff";
		// Where the paid version without ads is bought.
		public static String noAdsURL = "market://details?id=com.leff.i180ultra";
		public static boolean disableOpenFeint = false;
		public static boolean disableBackButtons = false;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		try {
			ConfFile.init(this);
		} catch(IOException e) {
			Log.e(TAG, "Exception loading ConfFile: " + e);
		}

		if(!Config.disableOpenFeint) {
			OpenFeint.initialize(this);
		}
	}
}
