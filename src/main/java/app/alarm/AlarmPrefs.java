/*
 * Static helpers that read and write single values in the default SharedPreferences, used for many
 * per-alarm keys. Each write opens its own editor and commits with apply(), so later reads in the
 * same process see the value at once.
 */
package app.alarm;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class AlarmPrefs {
  /**
   * The value comes before the key here, the reverse of the other writers.
   */
  public static void writeInt(Context ctx, int value, String prefName) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt(prefName, value);
    editor.apply();
  }

  public static void writeBoolean(Context ctx, String prefName, Boolean value) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean(prefName, value);
    editor.apply();
  }

  public static void writeString(Context ctx, String prefName, String value) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString(prefName, value);
    editor.apply();
  }

  /**
   * A missing key reads as an empty string rather than null.
   */
  public static String readString(Context ctx, String prefName) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
    return prefs.getString(prefName, "");
  }

  public static Boolean readBoolean(Context ctx, String prefName, Boolean defValue) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
    return prefs.getBoolean(prefName, defValue);
  }
}
