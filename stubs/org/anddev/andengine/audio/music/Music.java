package org.anddev.andengine.audio.music;

import android.util.Log;

/**
 * Stand-in for AndEngine's (GLES1) music. Audio is a device, so nothing is played (no
 * MediaPlayer): the music keeps whether it is playing and looping, and each play, pause and
 * resume logs one line (tag "AndEngine", e.g. "Music play &lt;path&gt;"). The play position is not
 * tracked; volume and stop are left out.
 */
public class Music {

	private static final String TAG = "AndEngine";

	private final String mAssetPath;
	private boolean mPlaying;
	private boolean mLooping;

	Music(final String pAssetPath) {
		mAssetPath = pAssetPath;
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public boolean isLooping() {
		return mLooping;
	}

	public void setLooping(final boolean pLooping) {
		mLooping = pLooping;
	}

	public void seekTo(final int pMilliseconds) {
	}

	public void play() {
		mPlaying = true;
		Log.d(TAG, "Music play " + mAssetPath);
	}

	public void pause() {
		mPlaying = false;
		Log.d(TAG, "Music pause " + mAssetPath);
	}

	public void resume() {
		mPlaying = true;
		Log.d(TAG, "Music resume " + mAssetPath);
	}
}
