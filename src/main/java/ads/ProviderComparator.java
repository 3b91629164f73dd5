package ads;

import java.util.Comparator;

/**
 * Sorts providers by descending priority, so 2 comes before 1, then 0, then -1. Equal priorities
 * compare as 0.
 */
class ProviderComparator implements Comparator {

	final AdManager manager;

	ProviderComparator(AdManager manager) {
		this.manager = manager;
	}
	
	public int compareProviders(AdProvider p1, AdProvider p2) {
		if(p1.priority>p2.priority)
			return -1;
		else if(p1.priority<p2.priority)
			return 1;
		return 0;
	}

	@Override
	public int compare(Object object, Object object1) {
		return compareProviders((AdProvider)object, (AdProvider)object1);
	}
}
