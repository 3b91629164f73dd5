/*
 * Converts intertime lists to and from JSON text, with one object per entry holding the keys time,
 * totalTime and index. StopProcess uses it to save and restore its list.
 */
package galmelio.superstopwatch;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreIntertimes {

	public static ArrayList parseIntertimes(JSONArray arr) throws JSONException {
		ArrayList times = new ArrayList();
		for (int i = 0; i < arr.length(); i++) {
			// Each element must be a JSON object with all three keys; a missing key makes getLong
			// or getInt throw JSONException.
			JSONObject json = (JSONObject) arr.get(i);
			StopProcess.InterTime intertime = new StopProcess.InterTime();
			intertime.time = json.getLong("time");
			intertime.totalTime = json.getLong("totalTime");
			intertime.index = json.getInt("index");
			times.add(intertime);
		}
		return times;
	}	
	
	public static JSONArray parseJsonArray(String json) throws JSONException {
		return new JSONArray(json);
	}
	
	public static JSONArray toJsonArray(List times) throws JSONException {
		
		JSONArray res = new JSONArray();
		// The raw list is cast per element, so any entry that is not an InterTime fails with
		// ClassCastException.
		for (StopProcess.InterTime time: (List<StopProcess.InterTime>)times ) {
			res.put(toJsonObject(time));
		}
		return res;
	}
	
	public static JSONObject toJsonObject(StopProcess.InterTime time) throws JSONException {
		JSONObject res = new JSONObject();
		res.put("time", time.time);
		res.put("totalTime", time.totalTime);
		res.put("index", time.index);
		
		
		return res;
	}
	
	public static String toJsonString(JSONArray json) {
		return json.toString();		
	}
}
