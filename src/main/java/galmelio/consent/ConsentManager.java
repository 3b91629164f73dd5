package galmelio.consent;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the answer to the consent dialog in the "consent" preferences, so it is asked only once.
 */
public class ConsentManager {

  /** Set to show the hintPro text instead of the plain hint. */
  public boolean showHintLink;
  Activity activity;
  private SharedPreferences prefs;

  public ConsentManager(Activity activity) {
    this.activity = activity;
    prefs = activity.getSharedPreferences("consent", Context.MODE_PRIVATE);
  }

  public boolean isAnswered() {
    return prefs.contains("agreed");
  }

  public void setConsent(boolean agreed) {
    prefs.edit().putBoolean("agreed", agreed).commit();
  }

}
