package com.lorremex.typingclass;

import android.content.Context;
import android.content.SharedPreferences;

public final class Prefs {

  /** Get an instance to access the preferences. */
  public static SharedPreferences get(Context context) {
    return context.getSharedPreferences(
      /* name */ "MY_SETTING_PREFS",
      /* mode */ Context.MODE_PRIVATE);
  }
}
