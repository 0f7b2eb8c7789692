/*
 * Serves as a full-screen launcher menu. onCreate inflates the main layout, finds six image
 * buttons and registers this activity as the click listener for each. onClick matches the clicked
 * view by reference and opens one of four game activities, the settings screen or the OpenFeint
 * dashboard. A banner ad is requested in between, and any exception from it is printed so the
 * listener setup still runs. Pressing Back closes the menu.
 */
package com.lorremex.typingclass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.openfeint.api.ui.Dashboard;

public class Games extends Activity implements View.OnClickListener{
	ImageButton wardefence, bubble, fish, shooter, score, setting;
	AdView adView;
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title removal and full-screen flags must be set before setContentView, because
        // requesting a window feature after content is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);
        
        wardefence = findViewById(R.id.wardefence);
        bubble = findViewById(R.id.bubble);
        fish = findViewById(R.id.fish);
        shooter = findViewById(R.id.shooter);
        score = findViewById(R.id.score);
        setting = findViewById(R.id.setting);
        
        try{
        adView = this.findViewById(R.id.ad);
        adView.loadAd(new AdRequest());
        }catch (Exception e) {
			e.printStackTrace();
		}
        
        wardefence.setOnClickListener(this);
        bubble.setOnClickListener(this);
        fish.setOnClickListener(this);
        shooter.setOnClickListener(this);
        score.setOnClickListener(this);
        setting.setOnClickListener(this);
    }
    @Override
	public void onClick(View v) {
		// Views are compared by identity with the fields filled in onCreate, so a view that is not
		// among them does nothing.
		if(v==wardefence){
			launchWarDefence();
		}
		else if(v==bubble){
			launchBubble();
		}
		else if(v==fish){
			launchFish();
		}
		else if(v==shooter){
			launchShooter();
		}
		else if(v==score){
			launchScore();
		}
		else if(v==setting){
			launchSetting();
		}
	}
    
    private void launchWarDefence() {
		Intent i = new Intent(this, WarDefence.class);
		startActivity(i);
	}
    private void launchBubble() {
		Intent i = new Intent(this, BubbleGameActivity.class);
		startActivity(i);
	}
    private void launchFish() {
		Intent i = new Intent(this, Fish.class);
		startActivity(i);
	}
    private void launchShooter() {
		Intent i = new Intent(this, Shooter.class);
		startActivity(i);
	}
    private void launchScore() {
		// The score button opens the OpenFeint dashboard rather than an activity of this app, so
		// it relies on OpenFeint being initialized first, as OpenFeintApplication.onCreate does.
		Dashboard.open();
	}
    private void launchSetting() {
    	Intent i = new Intent(this, Settings.class);
		startActivity(i);
	}
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// After finishing the activity, Back is consumed by returning true; other keys go to the
    	// default handling and return its result.
    	boolean result = true;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
    	
	}
}
