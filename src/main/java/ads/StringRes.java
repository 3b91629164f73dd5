package ads;

/**
 * Integer id of the app name string resource.
 */
public final class StringRes {
	public static final int app_name = 2131034112;
}
