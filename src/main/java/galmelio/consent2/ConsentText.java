/*
 * Supplies the consent dialog's texts by reading them from the app's string resources, all in the
 * constructor, and returning the stored values from the overridden getters. The hint text is
 * chosen by the manager's showHintLink flag when the object is built. After that, only the policy
 * link can change, through setPolicyLink.
 */
package galmelio.consent2;

import galmelio.consent.ConsentDialog;
import galmelio.consent.ConsentManager;

/**
 * Texts for the consent dialog, read from the string resources.
 */
public class ConsentText
    extends ConsentDialog {

  private String hint, hintLink, policy, policyLink, buttonAgree, buttonDisagree, buttonOk,
          header, shortText, longText, euText, hintLinkCopy;

  public ConsentText(ConsentManager manager) {
    super(manager);
    header = getContext().getResources().getString(StringIds.header);
    shortText = getContext().getResources().getString(StringIds.shorttext);
    longText  = getContext().getResources().getString(StringIds.longtext);
    euText    = getContext().getResources().getString(StringIds.eutext);

    // The flag is read only here, so changing showHintLink later does not change the hint text.
    if(manager.showHintLink)
      hint = getContext().getResources().getString(StringIds.hintPro);
    else
      hint = getContext().getResources().getString(StringIds.hint);
    hintLink = getContext().getResources().getString(StringIds.hint_link);
    policy = getContext().getResources().getString(StringIds.policy);
    policyLink = getContext().getResources().getString(StringIds.policy_link);

    buttonAgree = getContext().getResources().getString(StringIds.button_agree);
    buttonDisagree = getContext().getResources().getString(StringIds.button_disagree);
    buttonOk = getContext().getResources().getString(StringIds.button_ok);
    // Reads the same resource id as hintLink into its own field, so getHintLinkText and
    // getHintLinkButtonText return equal text.
    hintLinkCopy = getContext().getResources().getString(StringIds.hint_link);
  }

  @Override
  public String getHeaderText() { return header; }

  /**
   * Replaces the policy link text.
   */
  public void setPolicyLink(String link) {

    // getPolicyLinkText returns whatever is stored here, null included, in place of the resource
    // text.
    policyLink = link;

  }

  @Override
  public String getShortText() {
    return shortText;
  }

  @Override
  public String getLongText() {
    return longText;
  }

  @Override
  public String getEuText() {
    return euText;
  }

  @Override
  public String getHintText() {
    return hint;
  }

  @Override
  public String getHintLinkText() {
    return hintLink;
  }

  @Override
  public String getPolicyText() {
    return policy;
  }

  @Override
  public String getPolicyLinkText() {
    return policyLink;
  }

  @Override
  public String getOkText() {
    return buttonOk;
  }

  @Override
  public String getAgreeText() {
    return buttonAgree;
  }

  @Override
  public String getDisagreeText() {
    return buttonDisagree;
  }

  @Override
  public String getHintLinkButtonText() {
    return hintLinkCopy;
  }


}
