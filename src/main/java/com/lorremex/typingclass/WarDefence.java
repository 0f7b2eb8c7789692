/*
 * Runs the letter-typing city defence game around a WarDefencePanel view, steering it through
 * WarDefencePanel's static fields. onCreate shows the optional instructions and then the
 * difficulty menu, which sets start_flag to 1 once a choice is made. Lifecycle methods, the
 * call-state listener and the exit dialog each mute, pause or resume the panel's two sound-pool
 * streams alongside its thread and the soft keyboard. Dialog id 1 shows the final score and posts
 * it to an OpenFeint leaderboard before finishing. release() stops the thread, resets the panel's
 * statics and releases the sound pool.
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

public class WarDefence extends Activity implements View.OnClickListener{
	private WarDefencePanel _panel;
	/**
	 * Static, so it survives recreation; set when state is saved and cleared in onResume after the
	 * keyboard is reopened.
	 */
	static boolean saveStatebool = false;
	InputMethodManager m_inputManager = null;
	private SharedPreferences preferences;
	String instruction;
	TelephonyManager tm;
	Context context;
	ImageView exit;
	Button keypad;
	final String WarDefenceLeaderBoard_ID="668616" ;
	/**
	 * Index order matches showModes: items 0 to 2 become difficulty 0 to 2, and item 3 cancels.
	 */
	CharSequence popup_items[] = { "Easy", "Medium", "Hard","Cancel" };
	String instr_wardefence = "Protect city by typing corresponding letter (case sensitive) of bomb before it reaches building."+
											"There are 5 levels in the game with increasing complexity";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		context = this;
		preferences = Prefs.get(context);
		// Falls back to "true" when the key is absent, so the instruction dialog appears by
		// default.
		instruction = preferences.getString("Instruction", "true");
		setContentView(R.layout.wardefence);
		keypad = findViewById(R.id.showkeypad);
		exit = findViewById(R.id.exit);
		_panel = findViewById(R.id.lunar);
		keypad.setOnClickListener(this);
		exit.setOnClickListener(this);
		// Reset before the menu opens; showModes sets it to 1 after the player chooses.
		WarDefencePanel.start_flag = 0;
		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		tm.listen(phone_listener, PhoneStateListener.LISTEN_CALL_STATE);
		m_inputManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// Both branches end in showModes; with instructions on, the menu opens only after OK.
		if(instruction.equals("true")){
			final AlertDialog instructDialog = new AlertDialog.Builder(context).create();
			instructDialog.setMessage(instr_wardefence);
			instructDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					instructDialog.dismiss();
					showModes();
				}
			});
			instructDialog.show();
		}
		else
			showModes();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is swallowed, so leaving goes through the exit confirmation or the menu's
		// Cancel.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true; 
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The Activity Method of Life Cycle ie. OnPause() is called automatically
	 * when the activity loses first focus.
	 */
	protected void onPause() {
		super.onPause();
		m_inputManager.toggleSoftInput(0,
				0);
		// The null check lets this run when the panel's pool is unassigned. Both streams are muted
		// rather than paused, and onResume sets them back to full volume.
		if (WarDefencePanel._soundPool != null) {
			WarDefencePanel._soundPool.setVolume(
					WarDefencePanel._playbackFile, 0f, 0f);
			WarDefencePanel._soundPool
					.setVolume(WarDefencePanel._playbackFile1, 0f,
							0f);
		}
	}

	/**
	 * The Activity Method of Life Cycle ie. OnResume() is called automatically
	 * when the activity gains first focus.
	 */
	protected void onResume() {
		super.onResume();
		// The keyboard is forced open only on the first resume after a state save; the flag is
		// then cleared.
		if (saveStatebool) {
			m_inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			saveStatebool = false;
		}
		// Restores full volume on the two streams muted in onPause.
		if (WarDefencePanel._soundPool != null) {
			WarDefencePanel._soundPool.setVolume(
					WarDefencePanel._playbackFile, 1f, 1f);
			WarDefencePanel._soundPool
					.setVolume(WarDefencePanel._playbackFile1, 1f,
							1f);
		}
	}
	
	/**
	 * The Activity Method of Life Cycle ie. OnDestroy() is called automatically
	 * when the derived activity is no longer running.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Call-state callbacks stop before release() tears down the panel state they touch.
		tm.listen(phone_listener, PhoneStateListener.LISTEN_NONE);
		release();
	}
	
	/**
	 * release() is called when the player quit or leave the game from the
	 * current activity. All the graphics, sound and android resources used are
	 * released. Also reset all values to default.
	 */
	private void release() {
		// Stops the thread first, then returns every shared static to its starting value (score 0,
		// level 1, empty graphic lists, zero counters). This gives a new game a fresh start.
		_panel.getThread().setRunning(false);
		WarDefencePanel._graphics.clear();
		WarDefencePanel.show_score = 0;
		WarDefencePanel.show_level = 1;
		WarDefencePanel.start_flag = 0;
		WarDefencePanel.gamePause = false;
		WarDefencePanel._reachedgraphics.clear();
		WarDefencePanel._blastgraphics.clear();
		WarDefencePanel._clickedgraphics.clear();
		WarDefencePanel._blastclickedgraphics.clear();
		WarDefencePanel._blastedBomb = 0;
		WarDefencePanel.image_count = 0;
		// Both streams are silenced before the pool itself is released.
		WarDefencePanel._soundPool.setVolume(WarDefencePanel._playbackFile,
				0f, 0f);
		WarDefencePanel._soundPool.setVolume(WarDefencePanel._playbackFile1,
				0f, 0f);
		WarDefencePanel._soundPool.release();
	}

	/**
	 * The Activity Method of Life Cycle ie. OnSaveInstanceState() is called
	 * automatically when the activity state is save.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The panel serialises its state into the bundle, and the static flag then has onResume
		// reopen the keyboard.
		_panel.saveState(outState);
		saveStatebool = true;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		switch (id) {
		// Only id 1 produces a dialog; other ids return null.
		case 1:
			dialog = new AlertDialog.Builder(context).create();
			dialog.setTitle(R.string.wardefence_gameover);
			dialog.setMessage("SCORE :" + WarDefencePanel.show_score);
			dialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// OK starts the score submission; finishing waits for its callback.
					saveScore();
				}
			});
			break;
		}
		return dialog;
	}
	
	private void saveScore() {
		long scoreValue = WarDefencePanel.show_score;
		Score score = new Score(scoreValue, null);
		Leaderboard lBoard = new Leaderboard(WarDefenceLeaderBoard_ID);

		// Submit the score asynchronously with a success and failure callback
		score.submitTo(lBoard, new Score.SubmitToCB() {
			// Success and failure both finish the activity; they differ only in result code and in
			// a toast carrying the error message.
			public void onSuccess(boolean newHighScore) {
				setResult(RESULT_OK);
				finish();
			}

			public void onFailure(String exceptionMessage) {
				Toast.makeText(WarDefence.this,
						"Error (" + exceptionMessage + ") posting score.",
						Toast.LENGTH_SHORT).show();
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	/**
	 * Builds a non-cancellable menu. Items 0 to 2 pass that same index to setDifficulty and force
	 * the keyboard up, while item 3 toggles the keyboard and finishes. After any item, start_flag
	 * becomes 1.
	 */
	private void showModes() {
		AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
		builder1.setCancelable(false);
		builder1.setTitle(R.string.options)
				.setItems(popup_items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						switch (item) {
						case 0:
							WarDefencePanel.setDifficulty(0);
							m_inputManager.toggleSoftInput(
									InputMethodManager.SHOW_FORCED, 0);
							break;
						case 1:
							WarDefencePanel.setDifficulty(1);
							m_inputManager.toggleSoftInput(
									InputMethodManager.SHOW_FORCED, 0);
							break;
						case 2:
							WarDefencePanel.setDifficulty(2);
							m_inputManager.toggleSoftInput(
									InputMethodManager.SHOW_FORCED, 0);
							break;
						case 3:
							m_inputManager
									.toggleSoftInput(
											0,
											0);
							WarDefence.this.finish();
							break;
						}
						WarDefencePanel.start_flag = 1;
					}
				});
		AlertDialog alert = builder1.create();
		alert.show();
	}
	
	private PhoneStateListener phone_listener = new PhoneStateListener() {

		// Set when a call rings or is answered, so the idle branch resumes play only after a real
		// call rather than on the first idle report.
		private boolean resumedFromCall = false;

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {

			try {

				switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					if (resumedFromCall) {
						resumedFromCall = false;
						// After a call, the loop restarts and both streams resume; ringing and
						// off-hook pause the streams but leave the thread as is.
						_panel.getThread().setRunning(true);
						WarDefencePanel._soundPool
								.resume(WarDefencePanel._playbackFile);
						WarDefencePanel._soundPool
								.resume(WarDefencePanel._playbackFile1);
					}
					break;

				case TelephonyManager.CALL_STATE_OFFHOOK:
					resumedFromCall = true;
					WarDefencePanel._soundPool
							.pause(WarDefencePanel._playbackFile);
					WarDefencePanel._soundPool
							.pause(WarDefencePanel._playbackFile1);
					break;

				case TelephonyManager.CALL_STATE_RINGING:
					resumedFromCall = true;
					WarDefencePanel._soundPool
							.pause(WarDefencePanel._playbackFile);
					WarDefencePanel._soundPool
							.pause(WarDefencePanel._playbackFile1);
					break;
				}

			} catch (Exception e) {
				// Exceptions from the panel or sound pool are logged and not rethrown.
				Log.i("Exception", "PhoneStateListener() e = " + e);
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		if (v == exit) {
			// The thread and both streams pause while the confirmation is open. No reverses both,
			// and Yes releases everything and finishes.
			_panel.getThread().pause();
			WarDefencePanel._soundPool.pause(WarDefencePanel._playbackFile);
			WarDefencePanel._soundPool.pause(WarDefencePanel._playbackFile1);
			final AlertDialog.Builder db = new AlertDialog.Builder(context);
			db.setMessage("Do you want to quit the game?");
			db.setCancelable(false);
			db.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							release();
							WarDefence.this.finish();
						}
					}).setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							dialog.cancel();
							_panel.getThread().unpause();
							WarDefencePanel._soundPool
									.resume(WarDefencePanel._playbackFile);
							WarDefencePanel._soundPool
									.resume(WarDefencePanel._playbackFile1);
						}
					});
			db.create().show();
		} else if (v == keypad) {
			// Forces the soft keyboard open in case it was dismissed during play.
			m_inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
	}
}
