package com.openfeint.internal;

import android.content.Context;

/**
 * Stand-in for the OpenFeint SDK's internal state: it keeps the Context that initialisation was
 * given and reads the app's strings through it. Everything else of the SDK is left out.
 */
public class OpenFeintInternal {

	private static Context sContext;

	public static void initialize(final Context pContext) {
		sContext = pContext;
	}

	public static String getRString(final int pResourceId) {
		return sContext.getString(pResourceId);
	}
}
