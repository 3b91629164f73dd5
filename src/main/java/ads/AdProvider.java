/*
 * Base for an ad source chosen by code prefix, with a priority used for sorting and an AdConfig
 * parsed from its ad order entry. The config's delay, follow-up provider and repeat flag control
 * refreshing in AdDisplay.present().
 */
package ads;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AdProvider implements AdFactory {
	protected String prefix;
	protected int priority;
	protected AdConfig config = new AdConfig();

	/**
	 * For example, the entry "A10Sr" matches a provider whose prefix is "A".
	 */
	protected boolean matchesPrefix(String k) {
		return k.startsWith(prefix);
	}

	/**
	 * For "A10Sr", group 2 is "10", giving a timeout of 10000. Group 3 is "Sr": the trailing "r"
	 * is stripped, repeat is set, and the provider is found for "S". An entry without digits, such
	 * as "A", makes parseInt("") throw, leaving the timeout at 0 and the repeat flag false.
	 */
	public void parseOrder(String s) {
		if (s==null || s.length()==0) return;

		// entry: one letter, a delay in seconds, then a provider code that may end in "r" for repeat
		Pattern p = Pattern.compile("(\\w)(\\d*)(\\w*)");
		Matcher m = p.matcher(s);

		AdConfig newConfig = new AdConfig();
		while (m.find()) {
			m.group(1);
			String secs = m.group(2);
			String ptype = m.group(3);

			if(secs!=null) {
				try {
					newConfig.timeout = Integer.parseInt(secs) *1000;

					boolean isRepeat = false;
					if(ptype!=null) {
						if(ptype.endsWith("r")) {
							ptype = ptype.substring(0,ptype.length()-1);
							isRepeat = true;
						}
						AdProvider p2 = SpaceAdsManager.instance.providers.findProvider(ptype);
						if(p2!=null)
							newConfig.provider = p2;
					}
					newConfig.repeat = isRepeat;
				}
				catch(NumberFormatException x) {

				}
			}
		}
		config = newConfig;
	}

}
