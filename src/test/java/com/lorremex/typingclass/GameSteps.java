package com.lorremex.typingclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import com.openfeint.api.resource.Leaderboard;

import java.util.List;

import org.robolectric.shadows.ShadowAlertDialog;

/** The steps a player takes through a game screen, shared by the game tests. */
final class GameSteps {
	private GameSteps() {
	}

	static AlertDialog latestDialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Checks that the instructions show, dismisses them and picks a mode (0 Easy to 3 Cancel). */
	static void pickMode(String instructions, int mode) {
		AlertDialog instructDialog = latestDialog();
		assertTrue(shadowOf(instructDialog).getMessage().toString().startsWith(instructions));
		instructDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(latestDialog()).clickOnItem(mode);
	}

	/** Types the text on the screen's keyboard, one key event after another. */
	static void type(Activity activity, String text) {
		KeyCharacterMap keys = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
		for (KeyEvent event : keys.getEvents(text.toCharArray())) {
			activity.dispatchKeyEvent(event);
		}
	}

	/** After the game loop has stopped: GAME OVER shows the score, and OK submits it and finishes. */
	static void assertGameOverSubmits(Activity activity, String leaderboardId, int score) {
		Leaderboard.best.clear();
		AlertDialog gameOver = latestDialog();
		assertTrue(gameOver.isShowing());
		assertEquals("GAME OVER", shadowOf(gameOver).getTitle().toString());
		assertEquals("SCORE :" + score, shadowOf(gameOver).getMessage().toString());
		click(gameOver, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Long.valueOf(score), Leaderboard.best.get(leaderboardId));
		assertTrue(activity.isFinishing());
	}

	/** Once its screen is destroyed, a game no longer hears about phone calls. */
	static void assertStoppedListeningToCalls(Activity activity) {
		TelephonyManager calls = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(calls).getEventFlags());
	}

	/** Exit opens the quit dialog, with the game paused behind it. */
	static AlertDialog quitDialog(Activity activity) {
		activity.findViewById(R.id.exit).performClick();
		return latestDialog();
	}

	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Easy words have up to 3 letters, Medium adds 4 and 5, Hard adds longer ones. */
	static void assertWordLists(List<String> easy, List<String> medium, List<String> hard) {
		assertTrue(easy.size() > 0 && medium.size() > easy.size() && hard.size() > medium.size());
		for (String word : easy) {
			assertTrue(word, word.length() >= 1 && word.length() <= 3 && medium.contains(word));
		}
		for (String word : medium) {
			assertTrue(word, word.length() >= 1 && word.length() <= 5 && hard.contains(word));
		}
		for (String word : hard) {
			assertTrue(word, word.length() >= 1 && (word.length() <= 5 || !medium.contains(word)));
		}
	}
}
