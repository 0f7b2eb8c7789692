/*
 * Robolectric tests that play the WarDefence activity frame by frame, with the same setup and
 * teardown as the Shooter tests. The timer is cancelled, bombs are dropped by running a
 * TimerMethod by hand, and frames run through updatePhysics. A bomb is expected to carry one
 * letter or digit. The tests check the static lists, score and health after that character is
 * typed or after the bomb lands.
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
public class WarDefenceTest {
	private ActivityController<WarDefence> controller;
	private WarDefence activity;
	private WarDefencePanel panel;

	@Before
	public void startGame() {
		controller = Robolectric.buildActivity(WarDefence.class).setup();
		activity = controller.get();
		panel = activity.findViewById(R.id.lunar);
		panel.myTimer.cancel();
	}

	@After
	public void leaveGame() {
		controller.destroy();
		GameSteps.assertStoppedListeningToCalls(activity);
	}

	private WarDefencePanel.GraphicObject dropBomb() {
		panel.new TimerMethod().run();
		return WarDefencePanel._graphics.get(WarDefencePanel._graphics.size() - 1);
	}

	@Test
	public void bombsFallAndBlastUntilTheCityFalls() {
		GameSteps.pickMode("Protect city", 2);
		assertEquals(1, WarDefencePanel.start_flag);

		WarDefencePanel.GraphicObject bomb = dropBomb();
		assertTrue(bomb._text, bomb._text.matches("[a-zA-Z0-9]"));
		assertEquals(0, bomb._y, 0);
		panel.updatePhysics();
		assertTrue(bomb._y > 0);

		// "#" matches no bomb, so the score and _graphics must stay unchanged.
		GameSteps.type(activity, "#");
		assertEquals(0, WarDefencePanel.show_score);
		assertTrue(WarDefencePanel._graphics.contains(bomb));
		GameSteps.type(activity, bomb._text);
		assertFalse(WarDefencePanel._graphics.contains(bomb));
		assertTrue(WarDefencePanel._clickedgraphics.contains(bomb));
		assertEquals(1, WarDefencePanel._blastclickedgraphics.size());
		assertEquals(2, WarDefencePanel.show_score);

		WarDefencePanel.show_score = 10;
		WarDefencePanel.GraphicObject falling = dropBomb();
		// Places the bomb's bottom edge 0.1 px above the city top. With a city top of 400 and a
		// bitmap 30 px high, y is 369.9, so any fall in the next frame reaches the city.
		falling._y = panel.cityTop() - falling._bitmap.getHeight() - 0.1f;
		panel.healthfill_width = 142;
		panel.updatePhysics();
		assertTrue(WarDefencePanel._reachedgraphics.contains(falling));
		assertEquals(1, WarDefencePanel._blastgraphics.size());
		assertEquals(1, WarDefencePanel._blastedBomb);
		// A landing costs 2 points and 2 health: the score goes from 10 to 8 and health from 142
		// to 140.
		assertEquals(8, WarDefencePanel.show_score);
		assertEquals(140, panel.healthfill_width);

		panel.getThread().setRunning(true);
		// Run on the test thread, the loop is expected to end the game, which then submits the
		// score of 8.
		panel.getThread().run();
		assertEquals(0, WarDefencePanel.start_flag);
		GameSteps.assertGameOverSubmits(activity, "668616", 8);
	}

	@Test
	public void quitDialogPausesResumesAndQuits() {
		GameSteps.pickMode("Protect city", 0);
		AlertDialog quit = GameSteps.quitDialog(activity);
		assertTrue(WarDefencePanel.gamePause);
		assertEquals(0, WarDefencePanel.start_flag);
		GameSteps.click(quit, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(WarDefencePanel.gamePause);
		assertEquals(1, WarDefencePanel.start_flag);
		assertFalse(activity.isFinishing());

		WarDefencePanel.show_score = 6;
		GameSteps.click(GameSteps.quitDialog(activity), AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		assertEquals(0, WarDefencePanel.show_score);
	}

	@Test
	public void blastsLastAFewFramesAndBombsSpeedUpByLevel() {
		WarDefencePanel.start_flag = 1;
		GameSteps.type(activity, dropBomb()._text);
		// Starting at 1, the loop makes BLAST_FRAMES − 1 calls. With BLAST_FRAMES at 5, that is 4
		// frames with the blast still shown, and the fifth frame must clear both the blast and its
		// bomb.
		for (int frame = 1; frame < WarDefencePanel.BLAST_FRAMES; frame++) {
			panel.updatePhysics();
		}
		assertEquals(1, WarDefencePanel._blastclickedgraphics.size());
		panel.updatePhysics();
		assertTrue(WarDefencePanel._blastclickedgraphics.isEmpty());
		assertTrue(WarDefencePanel._clickedgraphics.isEmpty());

		WarDefencePanel.GraphicObject bomb = dropBomb();
		panel.updatePhysics();
		// The bomb starts at y 0, so after one frame its y equals the step size at the starting
		// level.
		float levelOneStep = bomb._y;
		WarDefencePanel.show_level = 5;
		panel.updatePhysics();
		// At level 5 the next step must be longer than the first: after a first step of 3, y must
		// pass 6.
		assertTrue(bomb._y - levelOneStep > levelOneStep);
	}
}
