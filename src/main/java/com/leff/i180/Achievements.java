package com.leff.i180;

import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;

/**
 * Hands achievement unlocks and leaderboard scores to OpenFeint, unless it is disabled.
 */
public class Achievements {

	public static void unlockAchievement(String id) {
		if(!Application180.Config.disableOpenFeint) {
			new Achievement(id).unlock();
		}
	}

	public static void postToLeaderboard(String id, int score) {
		if(!Application180.Config.disableOpenFeint) {
			new Score(score).submitTo(new Leaderboard(id));
		}
	}
}
