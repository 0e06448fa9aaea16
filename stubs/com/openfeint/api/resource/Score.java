package com.openfeint.api.resource;

import android.util.Log;

/**
 * Stand-in for the OpenFeint SDK's score: submitTo logs the score and keeps it as the
 * leaderboard's best when it is higher. No server or callbacks.
 */
public class Score {

	private final long mScore;

	public Score(final long pScore) {
		mScore = pScore;
	}

	public void submitTo(final Leaderboard pLeaderboard) {
		final Long best = Leaderboard.sBest.get(pLeaderboard.mResourceID);
		if(best == null || mScore > best) {
			Leaderboard.sBest.put(pLeaderboard.mResourceID, mScore);
		}
		Log.i("OpenFeint", "Score " + mScore + " posted to " + pLeaderboard.mResourceID);
	}
}
