/*
 * Covers the screens around the games. Startup sets up the application and writes first-run
 * settings. The menu and games-list buttons start the right activities, and the Score button
 * toasts the best scores held in Leaderboard.best. The settings buttons flip and store their
 * flags, showing the on or off image. With the instructions off, a game opens straight on its mode
 * picker.
 */
package com.lorremex.typingclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.openfeint.api.OpenFeint;
import com.openfeint.api.resource.Leaderboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/**
	 * The same preferences the app reads through Prefs.get, so writes here are seen by the
	 * activities built afterwards.
	 */
	private static SharedPreferences prefs() {
		return Prefs.get(RuntimeEnvironment.getApplication());
	}

	/**
	 * Robolectric records a started intent instead of launching it. Each call takes the next
	 * recorded one, so each button is checked against its own intent.
	 */
	private static String started(Activity activity, int buttonId) {
		activity.findViewById(buttonId).performClick();
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * A single back key-down is enough to finish these screens.
	 */
	private static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void startSetsUpOpenFeintAndTheFirstRunSettings() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof OpenFeintApplication);
		// The application set up for the tests is the one OpenFeint.getContext() returns.
		assertSame(RuntimeEnvironment.getApplication(), OpenFeint.getContext());

		Robolectric.setupActivity(TypingClass.class);
		// On a first run, startup stores "true" for both Sound and Instruction.
		assertEquals("true", prefs().getString("Sound", null));
		assertEquals("true", prefs().getString("Instruction", null));
	}

	@Test
	public void startLeavesStoredSettingsAlone() {
		prefs().edit().putString("Sound", "false").commit();
		Robolectric.setupActivity(TypingClass.class);
		assertEquals("false", prefs().getString("Sound", null));
		// With Sound already stored, startup writes nothing, and Instruction stays unset.
		assertNull(prefs().getString("Instruction", null));
	}

	@Test
	public void mainMenuOpensTheGamesListAndTheAboutScreen() {
		TypingClass menu = Robolectric.setupActivity(TypingClass.class);
		assertEquals(Games.class.getName(), started(menu, R.id.game));
		assertEquals(AboutUs.class.getName(), started(menu, R.id.aboutus));
		pressBack(Robolectric.setupActivity(AboutUs.class));
	}

	@Test
	public void gamesListStartsEachScreen() {
		Games games = Robolectric.setupActivity(Games.class);
		assertEquals(WarDefence.class.getName(), started(games, R.id.wardefence));
		assertEquals(BubbleGameActivity.class.getName(), started(games, R.id.bubble));
		assertEquals(Fish.class.getName(), started(games, R.id.fish));
		assertEquals(Shooter.class.getName(), started(games, R.id.shooter));
		assertEquals(Settings.class.getName(), started(games, R.id.setting));
		pressBack(games);
	}

	@Test
	public void scoreButtonOpensTheLeaderboardDashboard() {
		// Leaderboard.best is static, so it is cleared before the "none yet" toast.
		Leaderboard.best.clear();
		Games games = Robolectric.setupActivity(Games.class);
		games.findViewById(R.id.score).performClick();
		assertEquals("High scores\nnone yet", ShadowToast.getTextOfLatestToast());

		// A stored best score is listed as id, colon and score.
		Leaderboard.best.put("668586", 12L);
		games.findViewById(R.id.score).performClick();
		assertEquals("High scores\n668586: 12", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Returns the drawable resource the button's background was made from, which is how the on and
	 * off states are told apart.
	 */
	private static int image(Activity settings, int buttonId) {
		return shadowOf(settings.findViewById(buttonId).getBackground()).getCreatedFromResId();
	}

	@Test
	public void settingsFlipAndKeepTheirFlags() {
		Settings settings = Robolectric.setupActivity(Settings.class);
		assertEquals(R.drawable.but_on, image(settings, R.id.sound));
		// Each click flips the stored flag and the image, so two clicks return to "true" and on.
		settings.findViewById(R.id.sound).performClick();
		assertEquals("false", prefs().getString("Sound", null));
		assertEquals(R.drawable.but_off, image(settings, R.id.sound));
		settings.findViewById(R.id.sound).performClick();
		assertEquals("true", prefs().getString("Sound", null));
		assertEquals(R.drawable.but_on, image(settings, R.id.sound));

		settings.findViewById(R.id.instruction).performClick();
		assertEquals("false", prefs().getString("Instruction", null));
		// A fresh Settings screen shows the stored flags: instructions off, sound on.
		Settings again = Robolectric.setupActivity(Settings.class);
		assertEquals(R.drawable.but_off, image(again, R.id.instruction));
		assertEquals(R.drawable.but_on, image(again, R.id.sound));

		// With the instructions off, a game opens on the mode picker.
		ActivityController<BubbleGameActivity> game = Robolectric.buildActivity(BubbleGameActivity.class).setup();
		((BubblePanel) game.get().findViewById(R.id.lunar)).myTimer.cancel();
		// The first dialog is the mode picker, not the instructions.
		assertEquals("Choose a mode", shadowOf(GameSteps.latestDialog()).getTitle().toString());
		// Only this extra game is destroyed here, since the test builds no other activity that
		// needs it.
		game.destroy();
	}
}
