/*
 * Holds the app's settings and stopwatch state in static fields shared across classes, and copies
 * them to and from the private preferences file "prefs". load fills every field and uses a default
 * for any missing key; save writes the same keys back with a synchronous commit.
 * computeBannerHeight supplies the fallback banner heights when none are stored.
 */
package galmelio.superstopwatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

/**
 * Helper class for shared preferences.
 */
public class SharedPref {

  /**
   * Until load runs, these keep the Java defaults false, 0 and null.
   */
  public static boolean screenOn, portrait, soundOn, blackWhite, sending;
  public static int color, status, decPlaces, fontSize;
  public static int aHeightPort, aHeightLand;
  public static long startTime, pauseTime, lastStoppedTime;
  public static String allIntertimes;

  /**
   * Compute a banner height from the screen size in dp.
   * @param context Context for the display metrics.
   * @param fromHeight true to use the screen height, false to use the screen width.
   * @return The height in pixels.
   */
  public static int computeBannerHeight(Context context, boolean fromHeight) {

    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    // Density converts pixels to dp and back, e.g. 3.0 on a 1080 px wide screen gives 360 dp.
    final float scale = metrics.density;
    double screenForBanner;
    if (fromHeight)
      screenForBanner = metrics.heightPixels / scale;
    else
      screenForBanner = metrics.widthPixels / scale;
    int bannerHeight;
    // With density 3 and 360 dp, the first branch gives 32 * 3 = 96 px; 600 dp gives 150 px; over
    // 720 dp gives 270 px.
    if (screenForBanner <= 400)
      bannerHeight = (int) (32 * scale);
    else if (screenForBanner <= 720)
      bannerHeight = (int) (50 * scale);
    else
      bannerHeight = (int) (90 * scale);

    return bannerHeight;

  }

  public static void load(MainActivity activity) {
    // load and save must use the same name "prefs".
    SharedPreferences pref = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    // Screen-on and portrait default to true, and the sound and black-and-white options default to
    // false.
    screenOn = pref.getBoolean("screenOn", true);
    portrait = pref.getBoolean("portrait", true);
    soundOn = pref.getBoolean("soundOn", false);
    blackWhite = pref.getBoolean("blackWhite", false);
    sending = pref.getBoolean("sending", false);
    color = pref.getInt("color", 160);
    decPlaces = pref.getInt("decPlaces", 2);
    fontSize = pref.getInt("fontSize", 1);
    startTime = pref.getLong("startTime", 0);
    pauseTime = pref.getLong("pauseTime", 0);
    lastStoppedTime = pref.getLong("lastStoppedTime", 0);
    status = pref.getInt("status", 0);
    // The fallback height is computed on every load, because arguments are evaluated before getInt
    // checks the key.
    aHeightPort = pref.getInt("aHeightPort", computeBannerHeight(activity, true));
    aHeightLand = pref.getInt("aHeightLand", computeBannerHeight(activity, false));
    allIntertimes = pref.getString("allIntertimes", "");
  }

  public static void save(MainActivity activity) {
    SharedPreferences prefs = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean("screenOn", screenOn);
    editor.putBoolean("portrait", portrait);
    editor.putBoolean("soundOn", soundOn);
    editor.putBoolean("blackWhite", blackWhite);
    editor.putBoolean("sending", sending);
    editor.putInt("color", color);
    editor.putInt("decPlaces", decPlaces);
    editor.putInt("fontSize", fontSize);
    editor.putLong("startTime", startTime);
    editor.putLong("pauseTime", pauseTime);
    editor.putLong("lastStoppedTime", lastStoppedTime);
    editor.putInt("status", status);
    editor.putInt("aHeightPort", aHeightPort);
    editor.putInt("aHeightLand", aHeightLand);
    editor.putString("allIntertimes", allIntertimes);
    // commit writes synchronously and blocks the calling thread until the values are stored.
    editor.commit();
  }

}
