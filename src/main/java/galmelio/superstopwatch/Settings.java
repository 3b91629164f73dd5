/*
 * Builds the settings panel for MainActivity, fills its controls from the static values in
 * SharedPref, and writes each user change straight back to those static fields. Each change takes
 * effect at once through calls back into the activity, which recolor, reorient, toggle screen-on,
 * or reformat the time display and the list. Nothing is persisted here; the fields keep the values
 * until SharedPref.save writes them. createView must run before applyTheme or setListeners, since
 * both use the views it finds. The constructor needs a MainActivity context, because it casts the
 * one it is given.
 */
package galmelio.superstopwatch;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Settings view for the MainActivity.
 */
public class Settings {

  MainActivity activity;

  private View rootView;
  private TextView titleText, headerText, footerText, hintText;
  /**
   * Package-private, unlike the other views, so other classes in this package can reach the
   * seekbar label.
   */
  TextView progressText;
  private RadioButton landscapeRadio, portraitRadio, decimal1Radio, decimal2Radio, decimal3Radio, fontSmallRadio, fontMediumRadio, fontLargeRadio;
  private RadioGroup orientationGroup, decimalGroup, fontSizeGroup;
  private SeekBar colorSeekBar;
  private CheckBox screenOnCheck, soundCheck, blackWhiteCheck;
  private Button resetButton;

  private View rowOne, rowTwo, rowThree, rowFour;
  /**
   * Filled in createView and walked by both the width loop and applyTheme.
   */
  private View[] rows;
  /**
   * Color derived from SharedPref.color on the latest applyTheme call.
   */
  private int currentColor;

  public Settings(Context context) {
    // Any Context that is not a MainActivity throws ClassCastException here.
    activity = (MainActivity) context;
  }

  public View createView() {

    rootView = activity.getLayoutInflater().inflate(R.layout.settings, (ViewGroup) activity.findViewById(R.layout.main_tabs));
    titleText = (TextView) rootView.findViewById(R.id.settings_text_title);
    headerText = (TextView) rootView.findViewById(R.id.settings_header_text);
    footerText = (TextView) rootView.findViewById(R.id.settings_info_legal);
    screenOnCheck = (CheckBox) rootView.findViewById(R.id.settings_check_screen_on);
    soundCheck = (CheckBox) rootView.findViewById(R.id.settings_check_sound);
    blackWhiteCheck = (CheckBox) rootView.findViewById(R.id.settings_check_bw);
    orientationGroup = (RadioGroup) rootView.findViewById(R.id.radio_group_orientation);
    decimalGroup = (RadioGroup) rootView.findViewById(R.id.radio_group_decimals);
    fontSizeGroup = (RadioGroup) rootView.findViewById(R.id.radio_group_font_size);
    portraitRadio = (RadioButton) rootView.findViewById(R.id.radio_portrait);
    landscapeRadio = (RadioButton) rootView.findViewById(R.id.radio_landscape);
    decimal1Radio = (RadioButton) rootView.findViewById(R.id.radio_decimal_1);
    decimal2Radio = (RadioButton) rootView.findViewById(R.id.radio_decimal_2);
    decimal3Radio = (RadioButton) rootView.findViewById(R.id.radio_decimal_3);
    fontSmallRadio = (RadioButton) rootView.findViewById(R.id.radio_font_small);
    fontMediumRadio = (RadioButton) rootView.findViewById(R.id.radio_font_medium);
    fontLargeRadio = (RadioButton) rootView.findViewById(R.id.radio_font_large);
    colorSeekBar = (SeekBar) rootView.findViewById(R.id.seekbar_color);
    hintText = (TextView) rootView.findViewById(R.id.settings_info_text);
    progressText = (TextView) rootView.findViewById(R.id.seekbar_label);

    rowOne = rootView.findViewById(R.id.settings_layout_row_one);
    rowTwo = rootView.findViewById(R.id.settings_layout_row_two);
    rowThree = rootView.findViewById(R.id.settings_layout_row_three);
    rowFour = rootView.findViewById(R.id.settings_layout_row_four);

    resetButton = (Button) rootView.findViewById(R.id.settings_btn_reset);

    rows = new View[]{rowOne, rowTwo, rowThree, rowFour};

    // Takes 40% of the main layout's current width, e.g. 1000 px gives rows 400 px wide; getWidth
    // is 0 before the layout is measured, which would give rows of width 0.
    int rowWidth = (int) (activity.mainLayout.getWidth() * 0.4f);
    for (View row : rows) {  //reduce width of rows to 40%
      // The cast requires each row's parent to be a LinearLayout.
      LinearLayout.LayoutParams rl = (LinearLayout.LayoutParams) row.getLayoutParams();
      rl.width = rowWidth;
      row.setLayoutParams(rl);
    }

    //initialize settings with saved values
    screenOnCheck.setChecked(SharedPref.screenOn);
    soundCheck.setChecked(SharedPref.soundOn);
    blackWhiteCheck.setChecked(SharedPref.blackWhite);
    if(SharedPref.portrait) portraitRadio.setChecked(true);
    else landscapeRadio.setChecked(true);
    colorSeekBar.setProgress(SharedPref.color);
    // Concatenating with "" makes a String; passing the int alone would pick setText(int), which
    // treats it as a resource id.
    progressText.setText("" + colorSeekBar.getProgress());
    // Any value other than 1 or 2 selects three decimals.
    if(SharedPref.decPlaces == 1) decimal1Radio.setChecked(true);
    else if(SharedPref.decPlaces == 2) decimal2Radio.setChecked(true);
    else decimal3Radio.setChecked(true);
    // Any value other than 0 or 1 selects the large font.
    if(SharedPref.fontSize == 0) fontSmallRadio.setChecked(true);
    else if(SharedPref.fontSize == 1) fontMediumRadio.setChecked(true);
    else fontLargeRadio.setChecked(true);

    // Listeners are attached after the initial values are set, so the setChecked and setProgress
    // calls above do not write back or call the activity.
    setListeners();
    // Needs rows and the text views found above, so it runs last.
    applyTheme();

    return rootView;

  }

  /** Apply saved color to views and layouts. */
  public void applyTheme() {

    // Uses the stored value as the HSV hue with full saturation and brightness; e.g. the load
    // default 160 gives hue 160.
    currentColor = Color.HSVToColor(new float[]{SharedPref.color, 1f, 1f});
    titleText.setTextColor(currentColor);
    progressText.setTextColor(currentColor);
    for (View row : rows) {
      row.setBackgroundColor(currentColor);  //change background color
    }

    // Radius 5 with zero offset draws a black glow centred behind the text.
    float f = 5;
    titleText.setShadowLayer(f, 0, 0, Color.BLACK);
    headerText.setShadowLayer(f, 0, 0, Color.BLACK);
    footerText.setShadowLayer(f, 0, 0, Color.BLACK);
    screenOnCheck.setShadowLayer(f, 0, 0, Color.BLACK);
    soundCheck.setShadowLayer(f, 0, 0, Color.BLACK);
    blackWhiteCheck.setShadowLayer(f, 0, 0, Color.BLACK);
    landscapeRadio.setShadowLayer(f, 0, 0, Color.BLACK);
    portraitRadio.setShadowLayer(f, 0, 0, Color.BLACK);
    decimal1Radio.setShadowLayer(f, 0, 0, Color.BLACK);
    decimal2Radio.setShadowLayer(f, 0, 0, Color.BLACK);
    decimal3Radio.setShadowLayer(f, 0, 0, Color.BLACK);
    fontSmallRadio.setShadowLayer(f, 0, 0, Color.BLACK);
    fontMediumRadio.setShadowLayer(f, 0, 0, Color.BLACK);
    fontLargeRadio.setShadowLayer(f, 0, 0, Color.BLACK);
    // Only the hint's shadow is offset, 5 px right and 5 px down.
    hintText.setShadowLayer(f, f, f, Color.BLACK);
    progressText.setShadowLayer(f, 0, 0, Color.BLACK);

  }

  public void setListeners() {

    resetButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        activity.resetSettings();
      }
    });

    colorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // fromUser is false for programmatic setProgress calls, so those leave SharedPref and the
        // theme untouched.
        if (fromUser) {
          SharedPref.color = progress;
          progressText.setText("" + SharedPref.color);
          // Recolors this panel first, then the activity, then redraws the time list with the new
          // color.
          applyTheme();  //refresh view with new color
          activity.applyColors();
          activity.timeListView.refresh();

        }

      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });

    screenOnCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPref.screenOn = isChecked;
        // Applies the new value at once instead of waiting for a restart.
        activity.applyScreenOn(SharedPref.screenOn);
      }
    });

    soundCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The sound flag is only stored; nothing is applied here.
        SharedPref.soundOn = isChecked;
      }
    });

    blackWhiteCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPref.blackWhite = isChecked;
        // The colors and the list are refreshed so the black-and-white flag takes effect at once.
        activity.applyColors();
        activity.timeListView.refresh();
      }
    });

    orientationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {

        // If neither id matches, e.g. -1 when the group is cleared, portrait keeps its old value,
        // but applyOrientation still runs.
        if (checkedId == R.id.radio_portrait)
          SharedPref.portrait = true;
        else if (checkedId == R.id.radio_landscape)
          SharedPref.portrait = false;
        activity.applyOrientation(SharedPref.portrait);

      }
    });

    decimalGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Any id other than the first two, including -1 from a cleared group, sets three decimals.
        if (checkedId == R.id.radio_decimal_1) {
          SharedPref.decPlaces = 1;
        }
        else if (checkedId == R.id.radio_decimal_2) {
          SharedPref.decPlaces = 2;
        }
        else {
          SharedPref.decPlaces = 3;
        }
        // The running display and the saved list entries are both reformatted with the new
        // precision.
        activity.updateTimeDisplay();
        activity.timeListView.refresh();
      }
    });

    fontSizeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Any unmatched id, including -1, falls back to the large size 2.
        if (checkedId == R.id.radio_font_small)
          SharedPref.fontSize = 0;
        else if (checkedId == R.id.radio_font_medium)
          SharedPref.fontSize = 1;
        else
          SharedPref.fontSize = 2;
        // The display is updated before applyFontSize and the list refresh.
        activity.updateTimeDisplay();
        activity.applyFontSize();
        activity.timeListView.refresh();
      }
    });

  }

}
