/* Stand-in for the OpenFeint dashboard: a Toast with each board's best score. */
package com.openfeint.api.ui;

import android.widget.Toast;

import com.openfeint.api.OpenFeint;
import com.openfeint.api.resource.Leaderboard;

import java.util.Map;

public class Dashboard {
	public static void open() {
		StringBuilder text = new StringBuilder("High scores");
		for (Map.Entry<String, Long> board : Leaderboard.best.entrySet()) {
			text.append('\n').append(board.getKey()).append(": ").append(board.getValue());
		}
		if (Leaderboard.best.isEmpty()) {
			text.append("\nnone yet");
		}
		Toast.makeText(OpenFeint.getContext(), text, Toast.LENGTH_LONG).show();
	}
}
