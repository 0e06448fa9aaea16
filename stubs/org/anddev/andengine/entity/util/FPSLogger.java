package org.anddev.andengine.entity.util;

import android.util.Log;

import java.util.Locale;

import org.anddev.andengine.engine.handler.IUpdateHandler;

/**
 * Stand-in for AndEngine's (GLES1) FPS logger: every five seconds logs the frames per second of
 * that span (tag "FPSLogger", kept apart from the "AndEngine" audio lines). Min/max tracking is
 * left out.
 */
public class FPSLogger implements IUpdateHandler {

	private static final float LOG_INTERVAL_SECONDS = 5;

	private float mSecondsElapsed;
	private int mFrames;

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		mSecondsElapsed += pSecondsElapsed;
		mFrames++;
		if(mSecondsElapsed >= LOG_INTERVAL_SECONDS) {
			Log.d("FPSLogger", String.format(Locale.US, "FPS: %.2f", mFrames / mSecondsElapsed));
			reset();
		}
	}

	@Override
	public void reset() {
		mSecondsElapsed = 0;
		mFrames = 0;
	}
}
