/*
 * Runs the typing shooter game screen around a ShooterPanel view, steering it mostly through
 * static fields on ShooterPanel. onCreate builds the screen and can show the instruction text
 * first. It then shows the difficulty menu, and ShooterPanel.start_flag becomes 1 once a choice is
 * made. Lifecycle hooks toggle the soft keyboard, and a call-state listener restarts the panel's
 * thread after a phone call. Dialog id 1 shows the final score and submits it to an OpenFeint
 * leaderboard before finishing. release() stops the thread, resets the panel's shared statics and
 * releases its sound pool.
 */
package com.lorremex.typingclass;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;

public class Shooter extends Activity implements View.OnClickListener {

	private ShooterPanel _panel;
	/**
	 * Static, so it outlives this activity instance across recreation; onSaveInstanceState sets it
	 * and onResume consumes it once to reopen the keyboard.
	 */
	static boolean saveStatebool = false;
	InputMethodManager m_inputManager = null;
	private SharedPreferences preferences;
	String instruction;
	TelephonyManager tm;
	Context context;
	ImageView exit;
	Button keypad;
	/**
	 * Order must match the switch indices in showModes: 0 easy, 1 medium, 2 hard, 3 cancel.
	 */
	CharSequence popup_items[] = { "Easy", "Medium", "Hard", "Cancel" };
	final String ShooterLeaderBoard_ID = "668606";
	String instr_shooter = "Shoot enemy by typing corresponding word (case sensitive) of enemy."
			+ "Enjoy 5 levels in the game with increasing complexity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		context = this;
		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		m_inputManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		preferences = Prefs.get(context);
		// A missing key falls back to "true", so instructions show unless the preference holds
		// another value.
		instruction = preferences.getString("Instruction", "true");
		setContentView(R.layout.shooter);
		keypad = findViewById(R.id.showkeypad);
		exit = findViewById(R.id.exit);
		_panel = findViewById(R.id.lunar);
		keypad.setOnClickListener(this);
		exit.setOnClickListener(this);

		// Paired with LISTEN_NONE in onDestroy, so call-state callbacks stop once the activity is
		// gone.
		tm.listen(phone_listener, PhoneStateListener.LISTEN_CALL_STATE);
		// Reset to 0 here; showModes sets it to 1 after the player picks from the menu.
		ShooterPanel.start_flag = 0;

		// Both branches end in showModes; with instructions on, the menu waits until OK is
		// pressed.
		if (instruction.equals("true")) {
			final AlertDialog instructDialog = new AlertDialog.Builder(context)
					.create();
			instructDialog.setMessage(instr_shooter);
			instructDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					instructDialog.dismiss();
					showModes();
				}
			});
			instructDialog.show();
		} else {
			showModes();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the player can leave only through the exit confirmation or the
		// menu's Cancel.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onPause() {
		super.onPause();
		m_inputManager.toggleSoftInput(0, 0);
	}

	protected void onResume() {
		super.onResume();
		// The keyboard is forced open only on the first resume after a state save; the flag is
		// then cleared so ordinary resumes leave it alone.
		if (saveStatebool) {
			m_inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			saveStatebool = false;
		}
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The panel writes its own state into the bundle, and the static flag then tells onResume
		// to reopen the keyboard.
		_panel.saveState(outState);
		saveStatebool = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		tm.listen(phone_listener, PhoneStateListener.LISTEN_NONE);
		release();
	}

	/**
	 * Stops the game thread and returns every shared ShooterPanel static to its start value (score
	 * 0, level 1, empty lists, no selection). This lets the next game start fresh, because those
	 * statics outlive this activity.
	 */
	private void release() {
		_panel.getThread().setRunning(false);
		ShooterPanel.gamePause = false;
		ShooterPanel._graphics.clear();
		ShooterPanel._reachedgraphics.clear();
		ShooterPanel._bulletgraphics.clear();
		ShooterPanel._selectedGraphics = null;
		ShooterPanel.show_score = 0;
		ShooterPanel.show_level = 1;
		ShooterPanel.start_flag = 0;
		ShooterPanel.selected_text = "";
		ShooterPanel.target_text = "";
		ShooterPanel.selected_flag = 0;
		ShooterPanel.typed_word = "";
		ShooterPanel.flag_shoot = 0;
		ShooterPanel._soldierangle = 0;
		ShooterPanel._soundPool.setVolume(ShooterPanel._playbackFile,
				0f, 0f);
		ShooterPanel._soundPool.setVolume(ShooterPanel._playExplosion1,
				0f, 0f);
		ShooterPanel._soundPool.release();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		switch (id) {
		// Only id 1 is handled; any other id returns null.
		case 1:
			dialog = new AlertDialog.Builder(context).create();
			dialog.setTitle("GAME OVER");
			dialog.setMessage("SCORE :" + ShooterPanel.show_score);
			dialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// OK starts the submission; the activity finishes only from the submit
					// callbacks.
					saveScore();
				}
			});
			break;
		}
		return dialog;
	}

	private void saveScore() {
		long scoreValue = ShooterPanel.show_score;
		Score score = new Score(scoreValue, null);
		Leaderboard lBoard = new Leaderboard(ShooterLeaderBoard_ID);

		// Submit the score asynchronously with a success and failure callback
		score.submitTo(lBoard, new Score.SubmitToCB() {
			// Either outcome finishes the activity; the result code tells the caller whether
			// posting succeeded.
			public void onSuccess(boolean newHighScore) {
				setResult(RESULT_OK);
				finish();
			}

			public void onFailure(String exceptionMessage) {
				Toast.makeText(Shooter.this,
						"Error (" + exceptionMessage + ") posting score.",
						Toast.LENGTH_SHORT).show();
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	/**
	 * Builds a non-cancellable list, so the player must pick. Items 0 to 2 set the panel
	 * difficulty and force the keyboard open, while item 3 toggles the keyboard and finishes.
	 * After any item, start_flag becomes 1.
	 */
	private void showModes() {
		AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
		builder1.setCancelable(false);
		builder1.setTitle(R.string.options)
				.setItems(popup_items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						switch (item) {
						case 0:
							ShooterPanel.setDifficulty(ShooterPanel.DIFFICULTY_EASY);
							m_inputManager.toggleSoftInput(
									InputMethodManager.SHOW_FORCED, 0);
							break;
						case 1:
							ShooterPanel.setDifficulty(ShooterPanel.DIFFICULTY_MEDIUM);
							m_inputManager.toggleSoftInput(
									InputMethodManager.SHOW_FORCED, 0);
							break;
						case 2:
							ShooterPanel.setDifficulty(ShooterPanel.DIFFICULTY_HARD);
							m_inputManager.toggleSoftInput(
									InputMethodManager.SHOW_FORCED, 0);
							break;
						case 3:
							m_inputManager
									.toggleSoftInput(
											0,
											0);
							Shooter.this.finish();
							break;
						}
						ShooterPanel.start_flag = 1;
					}
				});
		AlertDialog alert = builder1.create();
		alert.show();
	}

	private PhoneStateListener phone_listener = new PhoneStateListener() {

		// True from a ringing or answered call until the line goes idle, so an idle report with no
		// prior call does nothing.
		private boolean resumedFromCall = false;

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {

			try {

				switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					if (resumedFromCall) {
						resumedFromCall = false;
						// Restarts the game loop once a call ends; ringing and off-hook only set
						// the flag here.
						_panel.getThread().setRunning(true);
					}
					break;

				case TelephonyManager.CALL_STATE_OFFHOOK:
					resumedFromCall = true;
					break;

				case TelephonyManager.CALL_STATE_RINGING:
					resumedFromCall = true;
					break;
				}

			} catch (Exception e) {
				// Exceptions from the thread calls are logged and not rethrown.
				Log.i("Exception", "PhoneStateListener() e = " + e);
			}
		}

	};

	@Override
	public void onClick(View v) {
		if (v == exit) {
			// The game pauses while the confirmation is open; Yes releases resources and finishes,
			// while No resumes the thread.
			_panel.getThread().pause();
			final AlertDialog.Builder db = new AlertDialog.Builder(context);
			db.setMessage("Do you want to quit the game?");
			db.setCancelable(false);
			db.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							release();
							Shooter.this.finish();
						}
					}).setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							dialog.cancel();
							_panel.getThread().unpause();
						}
					});
			db.create().show();
		} else if (v == keypad) {
			// Forces the soft keyboard open, for when it was dismissed mid-game.
			m_inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
	}
}
