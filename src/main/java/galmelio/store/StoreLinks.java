package galmelio.store;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens pages of the app store: in the store app when there is one, else on the store's web site.
 */
public class StoreLinks {

  public static void openAppDetails(Activity activity, String appId) {
    open(activity, "details?id=" + appId, "apps/details?id=" + appId);
  }

  private static void open(Activity activity, String marketPath, String webPath) {
    try {
      activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + marketPath)));
    } catch (ActivityNotFoundException e) {
      activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/" + webPath)));
    }
  }

}
