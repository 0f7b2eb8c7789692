/*
 * Stand-in for the OpenFeint leaderboard SDK, a game server that is not rebuilt here. It keeps
 * the context it is initialized with; scores stay in memory on this device (see Score).
 */
package com.openfeint.api;

import android.content.Context;

public class OpenFeint {
	private static Context context;

	public static void initialize(Context ctx, OpenFeintSettings settings, OpenFeintDelegate delegate) {
		context = ctx;
	}

	/** The context given to initialize, or null before it was called. */
	public static Context getContext() {
		return context;
	}
}
