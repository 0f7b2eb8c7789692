/*
 * Drives the Fish game screen on a 320x480 dp screen. Fish spawn at the right edge carrying words,
 * and typing builds a partial word until a fish's word is complete. A fish that swims past x 0
 * costs health. The tests also cover the quit dialog's pause, resume and quit, cancelling in the
 * mode picker, the word lists and the level rules.
 */
package com.lorremex.typingclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CanvasSurfaceShadow.class, qualifiers = "w320dp-h480dp")
public class FishTest {
	private ActivityController<Fish> controller;
	private Fish activity;
	private FishPanel panel;

	@Before
	public void startGame() {
		controller = Robolectric.buildActivity(Fish.class).setup();
		activity = controller.get();
		panel = activity.findViewById(R.id.lunar);
		// Cancelling leaves myTimer non-null, so only the tests spawn fish.
		panel.myTimer.cancel();
	}

	@After
	public void leaveGame() {
		controller.destroy();
		GameSteps.assertStoppedListeningToCalls(activity);
	}

	private FishPanel.GraphicObject spawn() {
		panel.new TimerMethod().run();
		return FishPanel._graphics.get(FishPanel._graphics.size() - 1);
	}

	@Test
	public void fishSwimAndAreHuntedUntilHealthRunsOut() {
		GameSteps.pickMode("Hunt fish", 0);
		assertEquals(1, FishPanel.start_flag);

		FishPanel.GraphicObject fish = spawn();
		String word = fish.getText();
		assertTrue(word, panel._easywords.contains(word));
		assertEquals(320, fish.getCoordinates().getX(), 0);

		// The wrong key after the first letter leaves typed_word holding that letter.
		GameSteps.type(activity, word.substring(0, 1) + "#");
		assertEquals(word.substring(0, 1), FishPanel.typed_word);
		GameSteps.type(activity, word.substring(1));
		assertTrue(FishPanel._graphics.isEmpty());
		assertEquals(2, FishPanel.show_score);

		FishPanel.show_score = 10;
		// The fish is put just past the left edge, so the loop's frame removes it: the health goes
		// from 142 to 140, its left end, and the score from 10 to 8.
		spawn().getCoordinates().setX(-19.6f);
		panel.healthfill_width = 142;
		panel.getThread().setRunning(true);
		panel.getThread().run();
		assertTrue(FishPanel._graphics.isEmpty());
		assertEquals(140, panel.healthfill_width);
		assertEquals(0, FishPanel.start_flag);
		GameSteps.assertGameOverSubmits(activity, "668586", 8);
	}

	@Test
	public void quitDialogPausesResumesAndQuits() {
		GameSteps.pickMode("Hunt fish", 1);
		// Opening the quit dialog pauses the game and stops spawning. The negative button undoes
		// both, and the positive one finishes the activity and zeroes the score.
		AlertDialog quit = GameSteps.quitDialog(activity);
		assertTrue(FishPanel.gamePause);
		assertEquals(0, FishPanel.start_flag);
		GameSteps.click(quit, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(FishPanel.gamePause);
		assertEquals(1, FishPanel.start_flag);
		assertFalse(activity.isFinishing());

		FishPanel.show_score = 6;
		GameSteps.click(GameSteps.quitDialog(activity), AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		assertEquals(0, FishPanel.show_score);
	}

	@Test
	public void cancelInTheModePickerLeavesTheGame() {
		// Item 3 is Cancel, which leaves the game.
		GameSteps.pickMode("Hunt fish", 3);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void wordListsAndLevels() {
		GameSteps.assertWordLists(panel._easywords, panel._mediumwords, panel._hardwords);

		FishPanel.start_flag = 1;
		FishPanel.show_score = 98;
		GameSteps.type(activity, spawn().getText());
		assertEquals(100, FishPanel.show_score);
		assertEquals(2, FishPanel.show_level);
		// Level 4 at a score of 400 becomes 5.
		FishPanel.show_level = 4;
		FishPanel.show_score = 398;
		GameSteps.type(activity, spawn().getText());
		assertEquals(5, FishPanel.show_level);

		// A one-letter word is done with the key that picks its fish.
		spawn().setText("q");
		GameSteps.type(activity, "q");
		assertTrue(FishPanel._graphics.isEmpty());
		// The one-letter word adds 2 to the 400 reached above.
		assertEquals(402, FishPanel.show_score);
	}

	@Test
	public void fishSwimOnAnyScreenHeightAndPastAFishThatGotAway() {
		FishPanel.start_flag = 1;
		// Even at speed 0 the next fish moves from 320 to 319.5. The fish removed ahead of it in
		// the same pass does not stop it from moving.
		FishPanel.speed = 0;
		panel.height = 400;
		spawn().getCoordinates().setX(-19.6f);
		FishPanel.GraphicObject next = spawn();
		panel.updatePhysics();
		assertEquals(319.5f, next.getCoordinates().getX(), 0.001);
		assertEquals(1, FishPanel._graphics.size());
		assertEquals(240, panel.healthfill_width);
	}
}
