package ads;

/**
 * Listener for classes who want to track ad loading status
 */
public abstract class AdListener {
	public abstract void onAdLoaded(AdDisplay info);
	/**
	 * The flag is true when the failing ad came from the last provider in the cascade.
	 */
	public abstract void onAdFinished(AdDisplay info, boolean lastProvider);
}
