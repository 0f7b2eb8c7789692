/* Stand-in for an OpenFeint score: submitting keeps it in memory under its leaderboard. */
package com.openfeint.api.resource;

import com.openfeint.api.OpenFeint;

public class Score {
	public abstract static class SubmitToCB {
		public abstract void onSuccess(boolean newHighScore);

		public abstract void onFailure(String exceptionMessage);
	}

	private final long value;

	public Score(long value, String displayText) {
		this.value = value;
	}

	public void submitTo(Leaderboard leaderboard, SubmitToCB cb) {
		if (OpenFeint.getContext() == null) {
			cb.onFailure("OpenFeint is not initialized");
			return;
		}
		Long best = Leaderboard.best.get(leaderboard.id);
		boolean newHighScore = best == null || value > best;
		if (newHighScore) {
			Leaderboard.best.put(leaderboard.id, value);
		}
		cb.onSuccess(newHighScore);
	}
}
