/*
 * Keeps the current screen, the stopwatch process and the lap list in static fields so other
 * classes reach them. onCreate loads SharedPref and restores stopProcess before building any view,
 * so the lap rows, hint and orientation follow the stored state. layoutContent then places the lap
 * list from the measured ad header and screen size, again whenever that size changes. The
 * stopwatch and SharedPref are saved on each pause and after lap changes made with save. Consent
 * is asked only while unanswered, and ads are set up right after.
 */
package galmelio.superstopwatch;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import ads.SpaceAdsManager;
import galmelio.consent.ConsentManager;
import galmelio.consent2.ConsentText;
import galmelio.superstopwatch.layout.MyView;
import galmelio.superstopwatch.layout.TimeListView;
import galmelio.superstopwatch.timelist.TextFilesPage;

/**
 * The stopwatch screen: the drawn time and buttons (MyView) with the lap list, the hint and the ad
 * container over it, and the menu, settings and saved-file pages opening on top.
 */
public class MainActivity extends Activity {

  /**
   * Set in onCreate to the newest activity; being static, it keeps an older activity until the
   * next onCreate replaces it.
   */
  public static MainActivity instance;
  public static StopProcess stopProcess;
  public static TimeListView timeList;
  public static String appId;
  /**
   * pendingAction holds actionSave, actionLoad or actionBackup while storage permission is asked,
   * and 0 for none; onRequestPermissionsResult reads and clears it.
   */
  public static int pendingAction, actionSave = 1, actionLoad = 2, actionBackup = 3;
  public static int soundStart, soundStop;

  /**
   * resumed follows onResume and onPause, visible follows onStart and onStop.
   */
  public boolean storagePermitted, resumed, visible, textListShown;
  public TimeListView timeListView;
  public SoundPlayer soundPlayer;
  public View hintView, contentView;
  /**
   * Pixel lines set by layoutContent; DrawableTime keeps the time below headerHeight.
   */
  public float headerHeight, timeBottom, buttonsTop, contentLeft;
  public ViewGroup mainLayout, pageContainer;
  public TextFilesPage textFileList;

  private MyView myView;
  private MainMenu mainMenu = new MainMenu();
  private ScrollView timeListScroll;
  private View adContainer, timesPageView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    instance = this;
    appId = getPackageName();
    // Settings and stopwatch state load before the views, which read them below.
    SharedPref.load(this);
    stopProcess = new StopProcess();
    stopProcess.restore();

    setContentView(R.layout.main_tabs);
    contentView = findViewById(android.R.id.content);
    mainLayout = (ViewGroup) findViewById(R.id.main_layout);
    pageContainer = (ViewGroup) findViewById(R.layout.main_tabs);
    hintView = findViewById(R.id.hint_text);
    adContainer = findViewById(R.id.ad_container);
    timeListScroll = (ScrollView) findViewById(R.id.time_list_scroll);
    myView = new MyView(this);
    // Index 0 puts MyView under the views from the layout file, filling the layout behind them.
    mainLayout.addView(myView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    myView.createButtons();
    timeList = timeListView = new TimeListView(this);
    timeListScroll.addView(timeListView);
    // Restored laps are added without saving, since they came from the stored state.
    for (Object time : stopProcess.intertimes) {
      showIntertime((StopProcess.InterTime) time, false);
    }
    hintView.setVisibility(stopProcess.state == StopProcess.STATE_STOPPED ? View.VISIBLE : View.GONE);

    // The layout is worked out again whenever the screen size changes.
    mainLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
      @Override
      public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
        // Only a change of width or height lays out again; a pass that keeps the size, such as the
        // one layoutContent's own setLayoutParams causes, does not call it again.
        if (r - l != or - ol || b - t != ob - ot) layoutContent();
      }
    });
    // Checked once here; onRequestPermissionsResult updates it after a request.
    storagePermitted = checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    applyScreenOn(SharedPref.screenOn);
    applyOrientation(SharedPref.portrait);
    applyFontSize();

    ConsentManager consent = new ConsentManager(this);
    // show does not wait for the answer, so ads are set up while the dialog is open.
    if (!consent.isAnswered()) new ConsentText(consent).show();
    SpaceAdsManager.init(this, false);
    SpaceAdsManager.instance.loadAd(R.id.ad_container);
  }

  /**
   * Time area on top (below the ad header); in portrait the lap list sits between the time and
   * the buttons, in landscape it takes the left half and the buttons the right.
   */
  void layoutContent() {
    // Example, portrait at height 1000 with a 100 header: timeBottom = 100 + 900 × 0.3 = 370,
    // buttonsTop = 800, so the list is 430 high at full width. Landscape at 1600 by 900 with a 100
    // header: timeBottom = 100 + 800 × 0.4 = 420, and the list is 800 wide and 480 high.
    float w = mainLayout.getWidth(), h = mainLayout.getHeight();
    headerHeight = adContainer.getHeight();
    RelativeLayout.LayoutParams lp;
    if (SharedPref.portrait) {
      timeBottom = headerHeight + (h - headerHeight) * 0.3f;
      buttonsTop = h * 0.8f;
      contentLeft = 0;
      lp = new RelativeLayout.LayoutParams((int) w, (int) (buttonsTop - timeBottom));
    } else {
      timeBottom = headerHeight + (h - headerHeight) * 0.4f;
      buttonsTop = timeBottom;
      contentLeft = w * 0.5f;
      lp = new RelativeLayout.LayoutParams((int) contentLeft, (int) (h - timeBottom));
    }
    lp.topMargin = (int) timeBottom;
    timeListScroll.setLayoutParams(lp);
    // MyView is flagged and redrawn after the new lines are set, so its next frame uses them.
    myView.needsLayout = true;
    myView.requestFrame();
  }

  @Override
  protected void onStart() {
    super.onStart();
    visible = true;
  }

  @Override
  protected void onResume() {
    super.onResume();
    resumed = true;
    myView.requestFrame();
  }

  @Override
  protected void onPause() {
    super.onPause();
    resumed = false;
    saveState();
  }

  @Override
  protected void onStop() {
    super.onStop();
    visible = false;
  }

  @Override
  protected void onDestroy() {
    // Only the ad manager made for this activity is destroyed, so a newer activity's manager
    // survives an older one's onDestroy.
    if (SpaceAdsManager.instance != null && SpaceAdsManager.instance.activity == this) SpaceAdsManager.instance.destroy();
    super.onDestroy();
  }

  @Override
  public void onBackPressed() {
    // Back closes an open settings page before leaving the activity.
    if (findViewById(R.id.settings_page) != null) showSettings(false);
    else super.onBackPressed();
  }

  public void openMenu() {
    // The menu view is built on first open and reused afterwards.
    if (mainMenu.rootView == null) mainMenu.createView(this);
    mainMenu.updateLayout();
    mainMenu.overlayLayout.setVisibility(View.VISIBLE);
  }

  public void closeMenu() {
    if (mainMenu.overlayLayout != null) mainMenu.overlayLayout.setVisibility(View.GONE);
  }

  public void showSettings(boolean show) {
    if (show) {
      closeMenu();
      new Settings(this).createView();
    } else {
      pageContainer.removeView(findViewById(R.id.settings_page));
    }
  }

  /** Puts the settings back to their defaults; the stopwatch itself is kept. */
  public void resetSettings() {
    // Loading cleared preferences gives the defaults; the stopwatch's own values come back from
    // stopProcess, and everything is stored again when the app goes to the background.
    getSharedPreferences("prefs", MODE_PRIVATE).edit().clear().commit();
    SharedPref.load(this);
    stopProcess.save();
    applyScreenOn(SharedPref.screenOn);
    applyOrientation(SharedPref.portrait);
    applyColors();
    applyFontSize();
    timeListView.refresh();
    // Closing and reopening settings rebuilds the page so it shows the defaults.
    showSettings(false);
    showSettings(true);
  }

  /** Stops and clears the stopwatch; with save the cleared state is stored at once. */
  public void reset(boolean save) {
    stopProcess.stop();
    myView.updateButtonLabels();
    clearIntertimes(save);
  }

  public void applyColors() {
    myView.applyTheme();
    myView.requestFrame();
  }

  public float listTextSize() {
    // Font sizes 0, 1 and 2 give 14, 18 and 22 sp.
    return 14 + 4 * SharedPref.fontSize;
  }

  public void applyFontSize() {
    ((TextView) hintView).setTextSize(TypedValue.COMPLEX_UNIT_SP, listTextSize());
  }

  public void applyScreenOn(boolean on) {
    if (on) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  public void applyOrientation(boolean portrait) {
    setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    // Each orientation has its own stored ad header height.
    adContainer.getLayoutParams().height = portrait ? SharedPref.aHeightPort : SharedPref.aHeightLand;
    adContainer.requestLayout();
    // A width of 0 means mainLayout is not laid out yet, as during onCreate; the layout change
    // listener then runs layoutContent once it is.
    if (mainLayout.getWidth() > 0) layoutContent();
  }

  public void updateTimeDisplay() {
    myView.requestFrame();
  }

  public void initSoundPlayer() {
    soundPlayer = new SoundPlayer();
    soundStart = soundPlayer.load(this, R.raw.beep_start);
    soundStop = soundPlayer.load(this, R.raw.beep_stop);
  }

  public void onButtonPressed() {
    // Gives the key-press vibration through MyView, which is attached to the window.
    myView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
  }

  /** Adds a lap row; with save the stopwatch state is stored at once. */
  public void showIntertime(StopProcess.InterTime time, boolean save) {
    // With save, each new lap is stored at once, so it survives the app being killed.
    timeListView.add(time);
    if (save) saveState();
  }

  public void clearIntertimes(boolean save) {
    timeListView.clear();
    myView.requestFrame();
    if (save) saveState();
  }

  private void saveState() {
    // The stopwatch is saved before the preferences are written.
    stopProcess.save();
    SharedPref.save(this);
  }

  public void showMessage(String message) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
  }

  public void requestStoragePermission() {
    requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
  }

  /** Once granted, the action the menu remembered runs again through its button. */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // An empty result, as when the request is interrupted, counts as denied.
    storagePermitted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    int action = pendingAction;
    // Cleared before the replay so the remembered action runs only once.
    pendingAction = 0;
    // The action replays by clicking its own button, so it takes the same path as a tap.
    if (storagePermitted && action == actionSave) findViewById(R.id.btn_save).performClick();
    else if (storagePermitted && action == actionLoad) findViewById(R.id.btn_load).performClick();
    else if (storagePermitted && action == actionBackup) findViewById(R.id.btn_backup).performClick();
  }

  public void loadList() {
    textFileList = new TextFilesPage();
    textFileList.createView(this);
  }

  public void closeTextFilesPage() {
    // Removes the times page first, then the file list page itself.
    closeTextFileList();
    pageContainer.removeView(findViewById(R.id.textfilelist_page));
    textFileList = null;
  }

  public void openTextFileList(View view) {
    // Kept so closeTextFileList can remove this view later.
    timesPageView = view;
    pageContainer.addView(view);
  }

  public void closeTextFileList() {
    pageContainer.removeView(timesPageView);
    timesPageView = null;
    textListShown = false;
  }

  /** Builds the saved-files page again from the files now in the folder. */
  public void reloadFiles() {
    // Closing and loading again builds a new TextFilesPage, which reads the folder anew.
    closeTextFilesPage();
    loadList();
  }

  public void refreshList() {
    timeListView.refresh();
  }

  public void setViewWidth(View view, float width) {
    // The view must already have layout params, as any view added to a parent does; the other
    // fields are kept.
    ViewGroup.LayoutParams lp = view.getLayoutParams();
    lp.width = (int) width;
    view.setLayoutParams(lp);
  }

}
