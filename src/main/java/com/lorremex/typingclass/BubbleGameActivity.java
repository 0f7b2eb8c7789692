/*
 * Hosts the bubble typing game in a fullscreen BubblePanel view. It may first show an instruction
 * dialog, then always shows a difficulty menu that cannot be cancelled; the choice sets the
 * panel's difficulty and marks the game started. Game state lives in static BubblePanel fields, so
 * release resets them when the player quits or the activity is destroyed. A phone-state listener
 * restarts the panel thread after a call. The game-over dialog submits the score to a leaderboard
 * and then finishes the activity.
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

public class BubbleGameActivity extends Activity implements View.OnClickListener{
	/**
	 * The game surface found by the lunar id. Its thread is paused, unpaused, restarted and
	 * stopped from the dialogs, the call listener and release.
	 */
	private BubblePanel _panel;
	Button keypad;
	ImageView exit;
	private Context context;
	/**
	 * Identifier passed to the Leaderboard constructor when the final score is submitted.
	 */
	final String BubbleLeaderBoard_ID = "668596";
	InputMethodManager m_inputManager = null;
	/**
	 * Static, so every instance shares it. A state save sets it, and the next onResume uses it to
	 * bring the keyboard back.
	 */
	static boolean saveStatebool = false;
	
	
    /**
     * Menu entries for showModes; their positions 0 to 3 are the which values its switch handles.
     */
    CharSequence[] popup_items = new CharSequence[] {"Easy", "Medium", "Hard", "Cancel"};
    SharedPreferences.Editor prefsEditor;
	private SharedPreferences preferences; 
	String instr_bubble = "Blast bubbles by typing corresponding letter (case sensitive) of bubble before it reaches top.Enjoy 5 levels in the game with increasing complexity.";
	String instruction; 
    TelephonyManager tm; //for calls
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE); //no title bar, fullscreen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.bubble_layout);
        	        
        context = this;
        
        m_inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
        preferences = Prefs.get(context);
        // Read as a string that defaults to "true", so instructions show unless the stored value
        // is something else.
        instruction = preferences.getString("Instruction", "true");
	
		_panel = findViewById(R.id.lunar);
		keypad = findViewById(R.id.showkeypad);
		exit = findViewById(R.id.exit);
		
		BubblePanel.start_flag = 0; //the game is not started yet
        
        keypad.setOnClickListener(this);
        exit.setOnClickListener(this);

        //code for telephony manager start
        tm= (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// Listens for call-state changes so the game thread can be restarted after a call;
		// onDestroy removes the listener.
		tm.listen(phone_listener,PhoneStateListener.LISTEN_CALL_STATE);

        
        // Both branches end in showModes. With instructions on, the menu waits until OK is
        // pressed.
        if(instruction.equals("true")) //if user selects checkbox
        {
            final AlertDialog instructDialog = new AlertDialog.Builder(context).create();
            instructDialog.setMessage(instr_bubble);
            instructDialog.setButton("OK", new DialogInterface.OnClickListener() {
            	
    			@Override
    			public void onClick(DialogInterface dialog, int which) 
    			{
    				instructDialog.dismiss();
    				showModes();
    			}
    		});
            instructDialog.show();
        }
        else
        {
        	showModes();
        }

    }
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Returning true swallows Back, so the game is left only through the exit button or the
	    // menu's Cancel.
	    if (keyCode == KeyEvent.KEYCODE_BACK) 
	    {
	        return true;
	    }
	    else
	    {
	        return super.onKeyDown(keyCode, event);
	    }    
	}
    protected void onPause() {
		super.onPause();
		// Toggles the soft keyboard with no flags as the activity leaves the foreground.
		m_inputManager.toggleSoftInput(0,0);
	}

    protected void onSaveInstanceState(Bundle outState)
	{
	    super.onSaveInstanceState(outState);
	    // The panel writes its own state into the bundle before the static flag is set for
	    // onResume.
	    _panel.saveState(outState);
	    	 saveStatebool = true;
	}
    protected void onResume()
	{
		super.onResume();
		// The keyboard is forced back only after a state save, and clearing the flag means a plain
		// resume leaves it alone.
		if(saveStatebool)
		{
			m_inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
			saveStatebool = false;
		}
	}
    protected void onDestroy() 
	{
        super.onDestroy();
        // Call updates stop before release, so the listener no longer reaches the panel thread
        // once it is torn down.
        tm.listen(phone_listener, PhoneStateListener.LISTEN_NONE);
        release();
    }

    /**
     * Stops the panel thread and puts the static BubblePanel fields back to score 0, level 1, not
     * started and not paused, so a later game does not inherit this one's state. It then mutes and
     * releases the shared sound pool. It is called from onDestroy and also from the exit dialog's
     * Yes button.
     */
    private void release() {
        _panel.getThread().setRunning(false);
        BubblePanel._graphics.clear();
        BubblePanel.show_score = 0;
        BubblePanel.show_level = 1;
        BubblePanel.start_flag =0;
		BubblePanel.gamePause = false;
        BubblePanel._soundPool.setVolume(BubblePanel._playbackFile, 0, 0);
        BubblePanel._soundPool.release();
    }

    @Override
	protected Dialog onCreateDialog(final int dialogId) 
	{
		AlertDialog alertDialog = null;
		AlertDialog.Builder builder;
		switch (dialogId)
		{
		// Only id 1 is handled, building the game-over dialog from the current static score; any
		// other id returns null.
		case 1:
			
			builder = new AlertDialog.Builder(context);
			alertDialog = builder.create();
			alertDialog.setTitle("GAME OVER");
			alertDialog.setMessage("SCORE :" + BubblePanel.show_score);
			alertDialog.setButton("OK", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which) 
				{

					// OK only starts the submission; the activity finishes later, from the submit
					// callback.
					saveScore();
				}
			});
			break;
		}
		return alertDialog;
	}

    //method for saving score in OF
    private void saveScore()
    {
        // Wraps the static score in a Score and submits it to the leaderboard above. Success sets
        // RESULT_OK; failure shows a short toast and sets RESULT_CANCELED; both finish the
        // activity.
        long scoreValue = BubblePanel.show_score;

        final Score s = new Score(scoreValue, null);

        final Leaderboard l = new Leaderboard(BubbleLeaderBoard_ID);
        s.submitTo(l, new Score.SubmitToCB() {
            @Override public void onSuccess(boolean newHighScore) {

            	setResult(RESULT_OK);
            	finish();
            }

            @Override public void onFailure(String exceptionMessage) {
                Toast.makeText(
                        BubbleGameActivity.this,
                        "Error ("+exceptionMessage+") posting score.",
                        Toast.LENGTH_SHORT)
                        .show();

            	setResult(RESULT_CANCELED);
            	finish();
                }
        });
    }

	private void showModes() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Not cancelable, so the player must pick one of the four items.
		builder.setCancelable(false);
		builder
		.setTitle(R.string.options)
		.setItems(popup_items, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				switch (which) 
				{
				case 0: 
				{
				
					BubblePanel.setDifficulty(0); //here it will set easy level
					// Each difficulty choice also forces the soft keyboard up, since play is by
					// typing.
					BubbleGameActivity.this.m_inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
				}
					break;
				case 1: 
				{
					
					BubblePanel.setDifficulty(1);
					BubbleGameActivity.this.m_inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
				}
					break;
				case 2: 
				{
					BubbleGameActivity.this.m_inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
					BubblePanel.setDifficulty(2);
				}
					break;
				case 3: 
				{ //cancel button
					// Cancel toggles the keyboard with no flags and closes the game activity.
					BubbleGameActivity.this.m_inputManager.toggleSoftInput(0,0);
					finish(); //because options were of main game, so after cancel finish this
				}
					break;
				}
				
				BubblePanel.start_flag = 1; //now the game has been started
				
			}
		}).create().show();
	}
	  //for telephone call handling	
		private PhoneStateListener phone_listener = new PhoneStateListener()
		{
			// Set while a call rings or is off-hook, so an idle report that follows no call does
			// nothing.
			private boolean resumedFromCall = false;
			
			@Override
			public void onCallStateChanged(int state, String incomingNumber) 
			{
				try
				{

					switch(state) 
					{
				    	case TelephonyManager.CALL_STATE_IDLE:
				    			if(resumedFromCall)
				    			{
				    					resumedFromCall = false;
				    		    		// The call has ended, so the mark is cleared and the panel
				    		    		// thread is set running again.
				    		    		_panel.getThread().setRunning(true);
				    			}
				    		
				    		break;
				    	case TelephonyManager.CALL_STATE_OFFHOOK:
				    	{
				    			resumedFromCall = true;
				    	}
				    		break;
				    	case TelephonyManager.CALL_STATE_RINGING:
				    	{
				    			 resumedFromCall = true;
				    	}
				    		break;
				    }
				}
				catch(Exception e)
				{
					// Any exception from the panel calls is logged and dropped rather than thrown
					// out of the callback.
					Log.i("Exception", "PhoneStateListener() e = "+e);
				}
			}
		};

	public void onClick(View v) 
	{
		// Exit pauses the panel thread before asking. The dialog cannot be cancelled, so it closes
		// only through Yes (release and finish) or No (dismiss and unpause).
		if(v == exit)
		{
			_panel.getThread().pause();
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			AlertDialog alert;
			builder.setMessage("Do you want to quit the game?")
			       .setCancelable(false)
			       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   
			        	   release();
			        	   finish();
			        	   
			           }
			       })
			       .setNegativeButton("No", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.dismiss();
			                dialog.cancel();
			                _panel.getThread().unpause();
			           }
			       });
			alert = builder.create();
			alert.show();
		}
		else if(v == keypad)
		{
			
		      // The keypad button forces the soft keyboard up.
		      m_inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
		}
		
	}
}
