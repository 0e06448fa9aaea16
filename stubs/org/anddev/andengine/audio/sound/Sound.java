package org.anddev.andengine.audio.sound;

import android.util.Log;

/**
 * Stand-in for AndEngine's (GLES1) sound. Audio is a device, so nothing is played: each play logs
 * one line (tag "AndEngine", "Sound play &lt;path&gt; rate &lt;rate&gt;"). Volume, looping and stop are
 * left out.
 */
public class Sound {

	private final String mAssetPath;
	private float mRate = 1;

	Sound(final String pAssetPath) {
		mAssetPath = pAssetPath;
	}

	public void setRate(final float pRate) {
		mRate = pRate;
	}

	public void play() {
		Log.d("AndEngine", "Sound play " + mAssetPath + " rate " + mRate);
	}
}
