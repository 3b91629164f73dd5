/*
 * Creates an ad display sized to the given width and height.
 */
package ads;

public interface AdFactory {
	
	public AdDisplay create(int width, int height);

}
