package app.ad.net;

/**
 * Counts the ad requests of this run; buildAdUrl sends the count as "h".
 */
public class AdIndex {
	private static int index;

	public static synchronized int next() {
		return index++;
	}
}
