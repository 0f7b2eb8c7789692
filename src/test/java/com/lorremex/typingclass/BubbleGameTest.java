/*
 * Drives the Bubble game screen under Robolectric the way a player would: pick a mode on the
 * dialogs, spawn bubbles by running the panel's timer task by hand, type keys, let a bubble escape
 * at the top, and run one game-loop frame to reach GAME OVER. Every test builds the activity
 * afresh and cancels its spawn timer, so only the test adds bubbles. The panel's state is static,
 * so the tests read and set it directly on BubblePanel.
 */
package com.lorremex.typingclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The shadow hands the surface a real canvas, so getThread().run() can draw its frame.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CanvasSurfaceShadow.class)
public class BubbleGameTest {
	private ActivityController<BubbleGameActivity> controller;
	private BubbleGameActivity activity;
	private BubblePanel panel;

	@Before
	public void startGame() {
		controller = Robolectric.buildActivity(BubbleGameActivity.class).setup();
		activity = controller.get();
		panel = activity.findViewById(R.id.lunar);
		// Cancelling leaves myTimer non-null, so surfaceCreated schedules no new timer, and the
		// bubble list holds only what the tests spawn.
		panel.myTimer.cancel();
	}

	@After
	public void leaveGame() {
		controller.destroy();
		GameSteps.assertStoppedListeningToCalls(activity);
	}

	/**
	 * Runs the timer task on the test thread, which calls spawn(). If start_flag is not 1 nothing
	 * is added, and on an empty list get(-1) throws.
	 */
	private BubblePanel.GraphicObject spawn() {
		panel.new TimerMethod().run();
		return BubblePanel._graphics.get(BubblePanel._graphics.size() - 1);
	}

	@Test
	public void bubblesRiseAndBlastUntilHealthRunsOut() {
		// Mode 1 is Medium, so the characters come from a-z and A-Z.
		GameSteps.pickMode("Blast bubbles", 1);
		assertEquals(1, BubblePanel.start_flag);

		BubblePanel.GraphicObject bubble = spawn();
		assertTrue(bubble._text, bubble._text.matches("[a-zA-Z]"));
		// The bubble's top starts at the screen height, just below the bottom edge.
		assertEquals(panel.height, bubble._y, 0);

		// "#" matches no bubble, so nothing is removed and the score stays 0.
		GameSteps.type(activity, "#");
		assertEquals(0, BubblePanel.show_score);
		assertEquals(1, BubblePanel._graphics.size());
		GameSteps.type(activity, bubble._text);
		assertTrue(BubblePanel._graphics.isEmpty());
		assertEquals(2, BubblePanel.show_score);
		assertTrue(shadowOf(BubblePanel._soundPool).wasResourcePlayed(R.raw.waterdrip));

		// Worked miss: 0.1 minus the speed is at most 0, so the bubble goes. The score drops from
		// 10 to 8, and the health goes from 142 by the step of 2 to 140, which equals
		// healthfill_left.
		BubblePanel.show_score = 10;
		BubblePanel.GraphicObject missed = spawn();
		missed._y = 0.1f;
		panel.healthfill_width = 142;
		panel.updatePhysics();
		assertTrue(BubblePanel._graphics.isEmpty());
		assertEquals(8, BubblePanel.show_score);
		assertEquals(140, panel.healthfill_width);

		// With the health no longer above its left end, this single frame takes the game-over
		// branch. That branch clears start_flag, ends the loop and posts dialog 1, so run()
		// returns on the test thread.
		panel.getThread().setRunning(true);
		panel.getThread().run();
		assertEquals(0, BubblePanel.start_flag);
		GameSteps.assertGameOverSubmits(activity, "668596", 8);
	}

	@Test
	public void levelsFollowTheScoreBothWays() {
		// No mode is picked here, so spawning is switched on by hand.
		BubblePanel.start_flag = 1;
		// 98 + 2 = 100, and 100 / 100 + 1 gives level 2. Below, 398 + 2 = 400 reaches the cap of
		// 5.
		BubblePanel.show_score = 98;
		GameSteps.type(activity, spawn()._text);
		assertEquals(2, BubblePanel.show_level);
		BubblePanel.show_score = 398;
		GameSteps.type(activity, spawn()._text);
		assertEquals(5, BubblePanel.show_level);

		// A miss from 101 leaves 99, and the level falls back to 1.
		BubblePanel.show_score = 101;
		spawn()._y = 0;
		panel.updatePhysics();
		assertEquals(99, BubblePanel.show_score);
		assertEquals(1, BubblePanel.show_level);
		// 1 - 2 is clamped to 0.
		BubblePanel.show_score = 1;
		spawn()._y = 0;
		panel.updatePhysics();
		assertEquals(0, BubblePanel.show_score);
	}

	@Test
	public void blastsAreSilentWithSoundOff() {
		// The panel's constructor reads the Sound flag, so it must be stored before the activity
		// is built.
		Prefs.get(activity).edit().putString("Sound", "false").commit();
		ActivityController<BubbleGameActivity> silent = Robolectric.buildActivity(BubbleGameActivity.class).setup();
		((BubblePanel) silent.get().findViewById(R.id.lunar)).myTimer.cancel();
		BubblePanel.start_flag = 1;
		GameSteps.type(silent.get(), spawn()._text);
		assertEquals(2, BubblePanel.show_score);
		assertFalse(shadowOf(BubblePanel._soundPool).wasResourcePlayed(R.raw.waterdrip));
		silent.destroy();
	}

	@Test
	public void charactersFollowTheDifficulty() {
		BubblePanel.start_flag = 1;
		String[] patterns = { "[a-z]", "[a-zA-Z]", "[a-zA-Z0-9]" };
		// Each difficulty must show the kind of character it adds. With Hard, the chance that 300
		// draws contain no digit is (52/62)^300, about 1e-23.
		String[] reached = { "[a-z]", "[A-Z]", "[0-9]" };
		for (int difficulty = 0; difficulty < 3; difficulty++) {
			BubblePanel.setDifficulty(difficulty);
			boolean sawNewKind = false;
			for (int i = 0; i < 300; i++) {
				String text = spawn()._text;
				assertTrue(text, text.matches(patterns[difficulty]));
				sawNewKind |= text.matches(reached[difficulty]);
			}
			assertTrue(sawNewKind);
		}
		assertFalse(BubblePanel._graphics.isEmpty());
	}
}
