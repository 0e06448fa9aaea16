package com.openfeint.api;

import android.content.Context;

import com.openfeint.internal.OpenFeintInternal;

/**
 * Stand-in for the OpenFeint SDK's entry point, a game server and sign-in service: initialisation
 * only keeps the Context. It leaves out sign-in, settings, keys and the server.
 */
public class OpenFeint {

	public static void initialize(final Context pContext) {
		OpenFeintInternal.initialize(pContext);
	}
}
