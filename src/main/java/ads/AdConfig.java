/*
 * Holds one provider's refresh settings: delay in milliseconds, the provider to load next, and the
 * repeat flag.
 */
package ads;

public class AdConfig {
	
	public AdProvider provider;
	public int timeout;
	public boolean repeat;
	
	protected AdConfig() {
	
	}

}
