/*
 * Shows the about screen from the aboutus layout with no title bar, and closes it when the back
 * key is pressed.
 */
package com.lorremex.typingclass;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;

public class AboutUs extends Activity 
{
	Button back;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aboutus);
	}
	
	/**
	 * Back finishes the activity and returns true to consume the key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	finish();
	        return true;
	    }
	    else
	    {
	        return super.onKeyDown(keyCode, event);
	    }    
	}
	
}
