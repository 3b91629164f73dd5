/*
 * Builds the consent dialog's pages in code. Each page replaces the dialog's whole content, so
 * moving between the short page and the details page rebuilds it from the subclass's texts. Only
 * the agree and disagree buttons store an answer, through ConsentManager, and close the dialog; as
 * it cannot be cancelled, back and outside taps leave it open.
 */
package galmelio.consent;

import android.app.Dialog;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The consent dialog: a short page with the agree and disagree buttons, and a details page reached
 * through the hint link button and left with ok. Subclasses give the texts.
 */
public abstract class ConsentDialog extends Dialog {

  protected ConsentManager manager;

  public ConsentDialog(ConsentManager manager) {
    super(manager.activity);
    this.manager = manager;
    setCancelable(false);
  }

  public abstract String getHeaderText();
  public abstract String getShortText();
  public abstract String getLongText();
  public abstract String getEuText();
  public abstract String getHintText();
  public abstract String getHintLinkText();
  public abstract String getPolicyText();
  public abstract String getPolicyLinkText();
  public abstract String getOkText();
  public abstract String getAgreeText();
  public abstract String getDisagreeText();
  public abstract String getHintLinkButtonText();

  // Built here, not in the constructor, because the subclass reads its texts after super().
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    showMain();
  }

  void showMain() {
    LinearLayout page = newPage();
    addText(page, getShortText());
    addText(page, getHintText());
    addButton(page, getHintLinkButtonText()).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showDetails();
      }
    });
    addButton(page, getAgreeText()).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        answer(true);
      }
    });
    addButton(page, getDisagreeText()).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        answer(false);
      }
    });
  }

  void showDetails() {
    LinearLayout page = newPage();
    addText(page, getHintLinkText());
    addText(page, getLongText());
    addText(page, getEuText());
    addText(page, getPolicyText());
    // Turns web addresses in the policy link text into tappable links; the other texts stay plain.
    Linkify.addLinks(addText(page, getPolicyLinkText()), Linkify.WEB_URLS);
    addButton(page, getOkText()).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Ok builds the short page again rather than returning to a kept one.
        showMain();
      }
    });
  }

  void answer(boolean agreed) {
    // The answer is committed before dismissing, so isAnswered is already true once the dialog is
    // gone.
    manager.setConsent(agreed);
    dismiss();
  }

  /**
   * Each call makes a fresh page headed by the header text at 20sp and sets it inside a ScrollView
   * as the whole content, so long texts scroll and the page shown before is dropped. Padding
   * values are pixels.
   */
  private LinearLayout newPage() {
    LinearLayout page = new LinearLayout(getContext());
    page.setOrientation(LinearLayout.VERTICAL);
    page.setPadding(32, 24, 32, 24);
    addText(page, getHeaderText()).setTextSize(20);
    ScrollView scroll = new ScrollView(getContext());
    scroll.addView(page);
    setContentView(scroll);
    return page;
  }

  /**
   * Returns the view so the caller can restyle or linkify it.
   */
  private TextView addText(LinearLayout page, String text) {
    TextView view = new TextView(getContext());
    view.setText(text);
    view.setPadding(0, 8, 0, 8);
    page.addView(view);
    return view;
  }

  /**
   * Returns the button so the caller attaches its click listener.
   */
  private Button addButton(LinearLayout page, String text) {
    Button button = new Button(getContext());
    button.setText(text);
    page.addView(button);
    return button;
  }

}
