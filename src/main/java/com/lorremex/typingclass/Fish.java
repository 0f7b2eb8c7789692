/*
 * Hosts the fish typing game, in which the player types the word shown on a fish, inside a
 * fullscreen FishPanel view. An optional instruction dialog leads to a difficulty menu that cannot
 * be cancelled; the choice sets the panel's difficulty and marks the game started. All game state,
 * including the word being typed and the selected fish, sits in static FishPanel fields, so
 * release resets them on quit or destroy. A phone-state listener restarts the panel thread after a
 * call. The game-over dialog posts the score to a leaderboard and finishes the activity.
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

public class Fish extends Activity implements View.OnClickListener {
	/**
	 * The game surface found by the lunar id. The dialogs, the call listener and release drive its
	 * thread.
	 */
	private FishPanel _panel;
	Button keypad;
	ImageView exit;
	Context context;
	/**
	 * Identifier given to the Leaderboard constructor when the score is submitted.
	 */
	final String FishLeaderBoard_ID = "668586";
	InputMethodManager m_inputManager = null;
	/**
	 * Shared by all instances: onSaveInstanceState sets it, and the next onResume clears it after
	 * forcing the keyboard up.
	 */
	static boolean saveStatebool = false;

	/**
	 * Positions 0 to 3 match the cases in showModes: three difficulties, then Cancel.
	 */
	CharSequence[] popup_items = new CharSequence[] { "Easy", "Medium",
			"Hard", "Cancel" };
	private SharedPreferences preferences;
	String instr_fish = "Hunt fish by typing corresponding word (case sensitive) of fish.Enjoy 5 levels in the game with increasing complexity.";
	String instruction;
	TelephonyManager tm; // for calls

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE); // no title bar, fullscreen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		context = this;
		m_inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// here we are getting instruction from preference file(if user checked
		// it or not)
		preferences = Prefs.get(context);
		// The value "true", or no stored value at all, means the instruction dialog is shown
		// first.
		instruction = preferences.getString("Instruction", "true");

		setContentView(R.layout.fish);

		keypad = findViewById(R.id.showkeypad);
		exit = findViewById(R.id.exit);
		_panel = findViewById(R.id.lunar);
		FishPanel.start_flag = 0; // the game is not started yet

		keypad.setOnClickListener(this);
		exit.setOnClickListener(this);

		// code for telephony manager start
		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The listener stays registered until onDestroy switches it to LISTEN_NONE.
		tm.listen(phone_listener,
				PhoneStateListener.LISTEN_CALL_STATE);

		// Both branches reach showModes. With instructions on, the menu waits for the OK button.
		if (instruction.equals("true")) // if user selects checkbox
		{
			final AlertDialog instructDialog = new AlertDialog.Builder(context)
					.create();
			instructDialog.setMessage(instr_fish);
			instructDialog.setButton("OK",
					new DialogInterface.OnClickListener() {

						@Override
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
		// Back is consumed and ignored; the exit button or Cancel are the ways out.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	protected void onPause() {
		super.onPause();
		// Toggles the soft keyboard with no flags when the activity pauses.
		m_inputManager.toggleSoftInput(0,
				0);
	}

protected void onResume()
	{
		super.onResume();
		// The keyboard is forced back only when a state save preceded this resume.
		if(saveStatebool)
		{
			m_inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
			saveStatebool = false;
		}
	}
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The panel stores its own state in the bundle before the flag is set.
		_panel.saveState(outState);
		saveStatebool = true;
	}

	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the call listener before release stops the thread it restarts.
		tm.listen(phone_listener, PhoneStateListener.LISTEN_NONE);
		release();
	}

	/**
	 * Stops the panel thread and resets the static FishPanel fields to a fresh game: score 0,
	 * level 1, not started, no selected fish, empty selected, target and typed words, not paused.
	 * It then mutes and releases the sound pool. It is reached from onDestroy and from the exit
	 * dialog's Yes.
	 */
	private void release() {
		_panel.getThread().setRunning(false);
		FishPanel._graphics.clear();
		FishPanel.show_score = 0;
		FishPanel.show_level = 1;
		FishPanel.start_flag = 0;
		FishPanel.selected_text = "";
		FishPanel.target_text = "";
		FishPanel.selected_flag = 0;
		FishPanel.typed_word = "";
		FishPanel._selectedGraphics = null;
		FishPanel.gamePause = false;
		FishPanel._soundPool.setVolume(FishPanel._playbackFile, 0, 0);
		FishPanel._soundPool.release();
	}

	@Override
	protected Dialog onCreateDialog(final int dialogId) {
		AlertDialog alertDialog = null;
		AlertDialog.Builder builder;
		switch (dialogId) {
		// Only id 1 builds a dialog, the game-over one with the current score; other ids get null.
		case 1:

			builder = new AlertDialog.Builder(context);
			alertDialog = builder.create();
			alertDialog.setTitle("GAME OVER");
			alertDialog.setMessage("SCORE :" + FishPanel.show_score);
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					// Finishing is left to the submit callback.
					saveScore();
				}
			});
			break;
		}
		return alertDialog;
	}

	// method for saving score in OF
	private void saveScore() {
		// Submits the static score to the leaderboard above. On success the result is RESULT_OK;
		// on failure a toast names the error and the result is RESULT_CANCELED. The activity
		// finishes either way.
		long scoreValue = FishPanel.show_score;

		final Score s = new Score(scoreValue, null);

		final Leaderboard l = new Leaderboard(FishLeaderBoard_ID);
		s.submitTo(l, new Score.SubmitToCB() {
			@Override
			public void onSuccess(boolean newHighScore) {

				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onFailure(String exceptionMessage) {
				Toast.makeText(Fish.this,
						"Error (" + exceptionMessage + ") posting score.",
						Toast.LENGTH_SHORT).show();

				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	private void showModes() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Cannot be dismissed without choosing an item.
		builder.setCancelable(false);
		builder.setTitle(R.string.options).setItems(popup_items,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0: {

							// Each difficulty uses the panel's named constant and then forces the
							// soft keyboard up for typing.
							FishPanel.setDifficulty(FishPanel.DIFFICULTY_EASY);
							Fish.this.m_inputManager
									.toggleSoftInput(
											InputMethodManager.SHOW_FORCED, 0);
						}
							break;
						case 1: {

							FishPanel.setDifficulty(FishPanel.DIFFICULTY_MEDIUM);
							Fish.this.m_inputManager
									.toggleSoftInput(
											InputMethodManager.SHOW_FORCED, 0);
						}
							break;
						case 2: {
							FishPanel.setDifficulty(FishPanel.DIFFICULTY_HARD);
							Fish.this.m_inputManager
									.toggleSoftInput(
											InputMethodManager.SHOW_FORCED, 0);
						}
							break;
						case 3: {
							// Cancel toggles the keyboard with no flags before closing the
							// activity.
							Fish.this.m_inputManager
									.toggleSoftInput(
											0,
											0);
							finish(); // because options were of main game, so
										// after cancel finish this
						}
							break;
						}
						FishPanel.start_flag = 1;

					}
				}).create().show();
	}

	// for telephone call handling
	private PhoneStateListener phone_listener = new PhoneStateListener() {
		// Marks that a call rang or went off-hook, so only an idle report after a call restarts
		// the thread.
		private boolean resumedFromCall = false;

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			try {

				switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					if (resumedFromCall) {
						resumedFromCall = false;
						// The call is over: the mark is cleared and the panel thread runs again.
						_panel.getThread().setRunning(true);
					}

					break;
				case TelephonyManager.CALL_STATE_OFFHOOK: {
					resumedFromCall = true;
				}
					break;
				case TelephonyManager.CALL_STATE_RINGING: {
					resumedFromCall = true;
				}
					break;
				}

			} catch (Exception e) {
				// Exceptions are logged and swallowed inside the callback.
				Log.i("Exception", "PhoneStateListener() e = " + e);
			}
		}
	};

	public void onClick(View v) {
		// The panel thread is paused while the confirm dialog is up. No unpauses it; Yes releases
		// the game and finishes.
		if (v == exit) {
			_panel.getThread().pause();
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			AlertDialog alert;
			builder.setMessage("Do you want to quit the game?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									release();
									finish();

								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
									dialog.cancel();
									_panel.getThread().unpause();
								}
							});
			alert = builder.create();
			alert.show();
		} else if (v == keypad) {

			// The keypad button forces the soft keyboard up.
			m_inputManager.toggleSoftInput(
					InputMethodManager.SHOW_FORCED, 0);
		}

	}

}
