/*
 * Robolectric tests that play the Shooter activity frame by frame. Setup cancels the panel's
 * timer, so enemies appear only when spawn() runs a TimerMethod by hand. Tests then call
 * updatePhysics, updateEnemyFire or the drawing thread's run directly, and check or set by hand
 * the panel's static score, level, flags and graphic lists.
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
@Config(shadows = CanvasSurfaceShadow.class)
public class ShooterTest {
	private ActivityController<Shooter> controller;
	private Shooter activity;
	private ShooterPanel panel;

	@Before
	public void startGame() {
		// setup() takes the activity through create, start, resume and visible, so the panel is
		// already laid out when it is looked up.
		controller = Robolectric.buildActivity(Shooter.class).setup();
		activity = controller.get();
		panel = activity.findViewById(R.id.lunar);
		panel.myTimer.cancel();
	}

	@After
	public void leaveGame() {
		// Destroy must come first, because the check after it expects the activity to have stopped
		// listening to calls by then.
		controller.destroy();
		GameSteps.assertStoppedListeningToCalls(activity);
	}

	private ShooterPanel.GraphicObject spawn() {
		// Runs one timer tick on the test thread and takes the newest enemy as the last element of
		// the static _graphics list.
		panel.new TimerMethod().run();
		return ShooterPanel._graphics.get(ShooterPanel._graphics.size() - 1);
	}

	/** An enemy 40 px left of the soldier, in firing range. */
	private void spawnInRange() {
		ShooterPanel.GraphicObject enemy = spawn();
		enemy.getCoordinates().setX(ShooterPanel._soldier_x - 40);
		enemy.getCoordinates().setY(ShooterPanel._soldier_y);
	}

	/** Runs frames until an enemy bullet reaches the soldier. */
	private void takeHit() {
		int health = panel.healthfill_width;
		// The loop stops on the first change in health or after 200 frames, and the assert then
		// demands a drop of exactly 2, so a bullet that never lands fails the test instead of
		// looping forever.
		for (int frame = 0; frame < 200 && panel.healthfill_width == health; frame++) {
			panel.updatePhysics();
			panel.updateEnemyFire();
		}
		assertEquals(health - 2, panel.healthfill_width);
	}

	@Test
	public void enemiesAreShotUntilHealthRunsOut() {
		// Mode index 2 is the one whose enemies the test expects to carry words from _hardwords.
		GameSteps.pickMode("Shoot enemy", 2);
		assertEquals(1, ShooterPanel.start_flag);

		ShooterPanel.GraphicObject enemy = spawn();
		String word = enemy.getText();
		assertTrue(word, panel._hardwords.contains(word));

		// The "#" after the first letter is expected to be dropped, leaving typed_word as that
		// letter alone.
		GameSteps.type(activity, word.substring(0, 1) + "#");
		assertEquals(word.substring(0, 1), ShooterPanel.typed_word);
		GameSteps.type(activity, word.substring(1));
		assertEquals(1, ShooterPanel.flag_shoot);
		for (int frame = 0; frame < 100 && !ShooterPanel._graphics.isEmpty(); frame++) {
			panel.updatePhysics();
		}
		assertTrue(ShooterPanel._graphics.isEmpty());
		assertEquals(2, ShooterPanel.show_score);

		// Score 10 and health 142 make one hit give the numbers checked below: health 140, and a
		// score of 10 − 2 = 8, which is the value expected at game over.
		ShooterPanel.show_score = 10;
		spawnInRange();
		panel.healthfill_width = 142;
		panel.getThread().setRunning(true);
		// run() is called on the test thread rather than started, so its frames finish before the
		// asserts, and the test expects them to end the game.
		panel.getThread().run();
		assertEquals(1, ShooterPanel._reachedgraphics.size());
		assertEquals(140, panel.healthfill_width);
		assertEquals(0, ShooterPanel.start_flag);
		GameSteps.assertGameOverSubmits(activity, "668606", 8);
	}

	@Test
	public void quitDialogPausesResumesAndQuits() {
		GameSteps.pickMode("Shoot enemy", 0);
		AlertDialog quit = GameSteps.quitDialog(activity);
		assertTrue(ShooterPanel.gamePause);
		assertEquals(0, ShooterPanel.start_flag);
		GameSteps.click(quit, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(ShooterPanel.gamePause);
		assertEquals(1, ShooterPanel.start_flag);
		assertFalse(activity.isFinishing());

		ShooterPanel.show_score = 6;
		ShooterPanel.flag_shoot = 1;
		GameSteps.click(GameSteps.quitDialog(activity), AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		assertEquals(0, ShooterPanel.show_score);
		assertEquals(0, ShooterPanel.flag_shoot);
	}

	@Test
	public void wordListsAndTheScoreAndLevelAfterHits() {
		GameSteps.assertWordLists(panel._easywords, panel._mediumwords, panel._hardwords);

		ShooterPanel.start_flag = 1;
		spawnInRange();
		ShooterPanel.show_score = 101;
		ShooterPanel.show_level = 2;
		// A hit costs 2 points: 101 becomes 99 and the level is expected to fall from 2 to 1; a
		// score of 1 stops at 0 rather than going negative.
		takeHit();
		assertEquals(99, ShooterPanel.show_score);
		assertEquals(1, ShooterPanel.show_level);
		ShooterPanel.show_score = 1;
		takeHit();
		assertEquals(0, ShooterPanel.show_score);

		// A one-letter word is done with the key that picks its enemy.
		ShooterPanel._graphics.get(0).setText("q");
		GameSteps.type(activity, "q");
		assertEquals(1, ShooterPanel.flag_shoot);
	}

	@Test
	public void anEnemyBulletThatLandsGoesBackToItsEnemy() {
		ShooterPanel.start_flag = 1;
		spawnInRange();
		panel.updatePhysics();
		ShooterPanel.GraphicObject enemy = ShooterPanel._reachedgraphics.get(0);
		ShooterPanel.GraphicObject bullet = ShooterPanel._bulletgraphics.get(0);
		// Fired from the left, it is level with the soldier but still 20 px above him.
		bullet.set_statesave(1);
		bullet.getCoordinates().setX(ShooterPanel._soldier_x);
		bullet.getCoordinates().setY(ShooterPanel._soldier_y - 20);
		int health = panel.healthfill_width;
		// A single call should land the bullet: health drops by 2 and the bullet is put back on
		// its enemy's coordinates, checked with zero tolerance.
		panel.updateEnemyFire();
		assertEquals(health - 2, panel.healthfill_width);
		assertEquals(enemy.getCoordinates().getX(), bullet.getCoordinates().getX(), 0);
		assertEquals(enemy.getCoordinates().getY(), bullet.getCoordinates().getY(), 0);
	}
}
