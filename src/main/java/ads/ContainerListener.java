/*
 * Callback for container events with JSON arguments, and for dismissal.
 */
package ads;

import org.json.JSONObject;

public abstract class ContainerListener  {
	public abstract void onEvent(String eventName, JSONObject args);
	public abstract void onDismissed();
}
