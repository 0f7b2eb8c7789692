/* Stand-in for an OpenFeint leaderboard: the best score of each board, kept in memory. */
package com.openfeint.api.resource;

import java.util.Map;
import java.util.TreeMap;

public class Leaderboard {
	/** Best score so far by leaderboard id. */
	public static final Map<String, Long> best = new TreeMap<String, Long>();

	final String id;

	public Leaderboard(String id) {
		this.id = id;
	}
}
