package ads;

/**
 * Integer ids of drawable resources, referenced by their field names.
 */
public final class DrawableRes {
	public static final int arrow_down = 2130837504;
	public static final int boxicon144 = 2130837505;
	public static final int ic_launcher = 2130837538;
}
