/*
 * Shows two on/off toggle buttons, for sound and instructions, whose state is kept as the strings
 * "true" or "false" in the shared preferences returned by Prefs.get. onCreate reads both values,
 * defaulting to "true" when a key is absent, and gives each button its on or off background.
 * onClick reads the stored value again, writes the opposite string, swaps the background and
 * commits.
 */
package com.lorremex.typingclass;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class Settings extends Activity implements View.OnClickListener {
	ImageButton sound, instruction;
	String soundflag, instructionflag;
	AdView adView;
	SharedPreferences preferences;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.settings);

		sound = findViewById(R.id.sound);
		instruction = findViewById(R.id.instruction);

		try {
			adView = this.findViewById(R.id.ad);
			adView.loadAd(new AdRequest());
		} catch (Exception e) {
			e.printStackTrace();
		}
		preferences = Prefs.get(this);
		soundflag = preferences.getString("Sound", "true");
		instructionflag = preferences.getString("Instruction", "true");

		// Any stored value other than "true" shows the off image.
		if (soundflag.equals("true")) {
			sound.setBackgroundResource(R.drawable.but_on);
		} else {
			sound.setBackgroundResource(R.drawable.but_off);
		}
		if (instructionflag.equals("true")) {
			instruction.setBackgroundResource(R.drawable.but_on);
		} else {
			instruction.setBackgroundResource(R.drawable.but_off);
		}

		sound.setOnClickListener(this);
		instruction.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		SharedPreferences.Editor prefsEditor = null;
		// Values are read again from preferences instead of reusing the fields from onCreate, so
		// each click flips what is actually stored; for example, a stored "false" becomes "true"
		// and the button shows the on image.
		soundflag = preferences.getString("Sound", "true");
		instructionflag = preferences.getString("Instruction", "true");

		if (v == sound) {
			if (soundflag.equals("false")) {
				prefsEditor = preferences.edit();
				sound.setBackgroundResource(R.drawable.but_on);
				prefsEditor.putString("Sound", "true");
			} else {
				if (soundflag.equals("true")) {
					prefsEditor = preferences.edit();
					sound.setBackgroundResource(R.drawable.but_off);
					prefsEditor.putString("Sound", "false");
				}
			}
			// commit writes synchronously, so the new value is stored before the next click reads
			// it.
			prefsEditor.commit();
		} else if (v == instruction) {
			if (instructionflag.equals("false")) {
				prefsEditor = preferences.edit();
				instruction.setBackgroundResource(R.drawable.but_on);
				prefsEditor.putString("Instruction", "true");
			} else {
				if (instructionflag.equals("true")) {
					prefsEditor = preferences.edit();
					instruction.setBackgroundResource(R.drawable.but_off);
					prefsEditor.putString("Instruction", "false");
				}
			}
			prefsEditor.commit();
		}
	}
}
