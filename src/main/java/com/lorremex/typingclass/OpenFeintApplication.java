/*
 * Initializes the OpenFeint service once, when the application process is created. It passes the
 * game's name, key, secret and id plus an options map, with an empty delegate that overrides no
 * callbacks.
 */
package com.lorremex.typingclass;

import android.app.Application;
import android.content.pm.ActivityInfo;

import com.openfeint.api.OpenFeint;
import com.openfeint.api.OpenFeintDelegate;
import com.openfeint.api.OpenFeintSettings;

import java.util.HashMap;
import java.util.Map;

public class OpenFeintApplication extends Application {
	static final String gameName = "TypingClass";
	static final String gameSecret = "YOUR_GAME_SECRET";
	static final String gameID = "YOUR_GAME_ID";
	static final String gameKey = "YOUR_GAME_KEY";
	@Override
	public void onCreate() {
		super.onCreate();
		    Map<String, Object> options = new HashMap<String, Object>();
		    options.put("SettingCloudStorageCompressionStrategy", "CloudStorageCompressionStrategyDefault");
		    // Requests portrait orientation for the service's own screens.
		    options.put("RequestedOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		    OpenFeintSettings settings = new OpenFeintSettings(gameName, gameKey, gameSecret, gameID, options);
		   OpenFeint.initialize(this, settings, new OpenFeintDelegate(){
		    });
		
	}
}
