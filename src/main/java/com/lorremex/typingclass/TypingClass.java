/*
 * Main menu activity that seeds default preferences on first launch and loads a banner ad. Tapping
 * an image button opens either the Games or the AboutUs activity.
 */
package com.lorremex.typingclass;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class TypingClass extends Activity implements View.OnClickListener {
	ImageButton aboutus, games;
	AdView adView;
	private SharedPreferences preferences;
	SharedPreferences.Editor prefsEditor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main_menu);
		setsharedPreferences();

		games = findViewById(R.id.game);
		aboutus = findViewById(R.id.aboutus);
		// A failure to find or load the ad view is printed and ignored, so the menu still gets its
		// click listeners.
		try{
			adView = findViewById(R.id.ad);
			adView.loadAd(new AdRequest());
		}catch (Exception e) {
			e.printStackTrace();
		}
		aboutus.setOnClickListener(this);
		games.setOnClickListener(this);
	}

	private void setsharedPreferences() {
		preferences = Prefs.get(this);
		String soundflag = preferences.getString("Sound", null);
		// A missing "Sound" key marks the first run, so both "Sound" and "Instruction" are written
		// as "true". Game screens then show their instructions until that key changes.
		if (soundflag == null) {
			prefsEditor = preferences.edit();
			prefsEditor.putString("Sound", "true");
			prefsEditor.putString("Instruction", "true");
			prefsEditor.commit();
		}
	}

	/**
	 * The clicked view is compared by identity against the two buttons; any other view does
	 * nothing.
	 */
	public void onClick(View v) {
		if (v == aboutus) {
			launchAboutUs();
		}

		if (v == games) {
			launchGames();
		}
	}

	/**
	 * Method to start game Activity
	 */
	private void launchGames() {
		Intent intent = new Intent(this, Games.class);
		startActivity(intent);
	}

	private void launchAboutUs() {
		Intent intent = new Intent(this, AboutUs.class);
		startActivity(intent);
	}
}
