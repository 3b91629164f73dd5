/*
 * Holds the integer resource ids that ConsentText passes to getString for each consent text. All
 * fields except app_name are blank finals, assigned exactly once in the static initializer, which
 * runs before the class is first used.
 */
package galmelio.consent2;

public final
class StringIds {

  public static final int app_name = 2131034112;
  public static final int button_agree;
  public static final int button_disagree;
  public static final int button_ok;
  public static final int eutext;
  public static final int header;
  public static final int hint;
  public static final int hintPro;
  public static final int hint_link;
  public static final int longtext;
  public static final int policy;
  public static final int policy_link;
  public static final int shorttext;

  static {
    button_agree = 2131034122;
    button_disagree = 2131034123;
    button_ok = 2131034124;
    eutext = 2131034116;
    header = 2131034113;
    hint = 2131034117;
    hintPro = 2131034118;
    hint_link = 2131034119;
    longtext = 2131034115;
    policy = 2131034120;
    policy_link = 2131034121;
    shorttext = 2131034114;

  }

}
