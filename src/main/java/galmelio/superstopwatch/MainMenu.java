/*
 * Builds the app's popup menu view from a layout, keeps references to its buttons and containers,
 * and wires each button to an action on the owning MainActivity. createView must run before
 * updateLayout or setListeners, since both use the views it looks up. updateLayout sizes the popup
 * and enables save, export and backup only when the shared time list has entries. The backup, save
 * and load buttons act only when storage is permitted; otherwise they record a pending action in
 * MainActivity and, on API 23 and above, request the permission.
 */
package galmelio.superstopwatch;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import galmelio.store.StoreLinks;
import galmelio.superstopwatch.timelist.DialogSave;
import galmelio.superstopwatch.timelist.ExportData;

/**
 * Menu view for the MainActivity.
 */
public class MainMenu {

  /**
   * Set by createView; it stays null until then, and every listener goes through it.
   */
  MainActivity activity;

  public View rootView;
  public RelativeLayout menuContainer, overlayLayout;
  public LinearLayout buttonBar;

  private Button btnReset, btnExport, btnBackup, btnSave, btnLoad, btnShare, btnRate, btnSettings;

  public View createView(MainActivity activity_) {

    activity = activity_;

    rootView = activity.getLayoutInflater().inflate(R.layout.main_menu, (ViewGroup) activity.findViewById(R.layout.main_tabs));
    buttonBar = (LinearLayout) rootView.findViewById(R.id.menu_button_bar);
    menuContainer = (RelativeLayout) rootView.findViewById(R.id.menu_popup_container);
    overlayLayout = (RelativeLayout) rootView.findViewById(R.id.menu_overlay_container);

    btnReset = (Button) rootView.findViewById(R.id.btn_reset);
    btnExport = (Button) rootView.findViewById(R.id.btn_export);
    btnBackup = (Button) rootView.findViewById(R.id.btn_backup);
    btnSave = (Button) rootView.findViewById(R.id.btn_save);
    btnLoad = (Button) rootView.findViewById(R.id.btn_load);
    btnShare = (Button) rootView.findViewById(R.id.btn_share);
    btnRate = (Button) rootView.findViewById(R.id.btn_rate);
    btnSettings = (Button) rootView.findViewById(R.id.btn_settings);

    // The listeners use the buttons found above, so this call must stay after the lookups.
    setListeners();

    return rootView;

  }

  public void updateLayout() {

    // Copies the container's current params, so its other settings are kept while the width and
    // centering change.
    RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(menuContainer.getLayoutParams());
    // Uses the shorter screen side, so the width is the same in both orientations; e.g. 1080x1920
    // px gives 1080 either way.
    rl.width = Math.min(activity.getResources().getDisplayMetrics().widthPixels, activity.getResources().getDisplayMetrics().heightPixels);
    rl.addRule(RelativeLayout.CENTER_IN_PARENT);
    menuContainer.setLayoutParams(rl);

    //deactivate save, export and backup if there is no data in list
    if(MainActivity.timeList != null && MainActivity.timeList.entries.size() > 0) {
      btnSave.setEnabled(true);
      btnExport.setEnabled(true);
      btnBackup.setEnabled(true);
    }
    else {
      // A null list counts as empty, so these buttons stay disabled until a list with at least one
      // entry exists.
      btnSave.setEnabled(false);
      btnExport.setEnabled(false);
      btnBackup.setEnabled(false);
    }

  }

  public void setListeners() {

    overlayLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        activity.closeMenu();
      }
    });

    btnReset.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        activity.reset(true);
        activity.closeMenu();
      }
    });

    btnExport.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // The text export intent is started whether or not storage is permitted.
        if (activity.storagePermitted)
          activity.startActivity(ExportData.createShareTextIntent());
        else {
          activity.startActivity(ExportData.createShareTextIntent());
        }
        activity.closeMenu();
      }
    });

    btnBackup.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        if (activity.storagePermitted)
          activity.startActivity(ExportData.createShareCsvIntent());
        else {  //remember the action and ask for the storage permission
          // Backup is only recorded here; below API 23 no permission is requested, and the menu
          // still closes below.
          MainActivity.pendingAction = MainActivity.actionBackup;
          if (Build.VERSION.SDK_INT >= 23)
            activity.requestStoragePermission();  //API >= 23
        }
        activity.closeMenu();
      }
    });

    btnSave.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // This handler never calls closeMenu, in any branch, so the menu stays open after the
        // dialog, the message or the permission request.
        if (activity.storagePermitted) {
          if (ExportData.isStorageWritable()) {
            activity.timeListView.loaded = false;
            new DialogSave(activity);
          }
          else
            activity.showMessage(activity.getResources().getString(R.string.storage_not_writable));
        }
        else {  //remember the action and ask for the storage permission
          MainActivity.pendingAction = MainActivity.actionSave;
          if (Build.VERSION.SDK_INT >= 23)
            activity.requestStoragePermission();  //API >= 23
        }
      }
    });

    btnLoad.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (activity.storagePermitted) {
          // Loading also requires isStorageWritable to be true; the menu closes only after
          // loadList runs.
          if (ExportData.isStorageWritable()) {
            activity.loadList();
            activity.closeMenu();
          }
          else
            activity.showMessage(activity.getResources().getString(R.string.storage_not_writable));
        }
        else {  //remember the action and ask for the storage permission
          MainActivity.pendingAction = MainActivity.actionLoad;
          if (Build.VERSION.SDK_INT >= 23)
            activity.requestStoragePermission();  //API >= 23
        }
      }
    });

    btnShare.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Opens the app's store details by MainActivity.appId, the same call the rate button
        // makes.
        StoreLinks.openAppDetails(activity, MainActivity.appId);
      }
    });

    btnRate.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Any exception from opening the store page is printed and swallowed, and the menu stays
        // open.
        try {
          StoreLinks.openAppDetails(activity, MainActivity.appId);
        }
        catch(Exception e) {
          e.printStackTrace();
        }
      }
    });

    btnSettings.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The menu is not closed before the settings are shown.
        activity.showSettings(true);  //show settings
      }
    });

  }

}
