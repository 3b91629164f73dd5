/*
 * Tracks a stopwatch's running, paused or stopped state and its list of intertimes, turning
 * System.currentTimeMillis timestamps into total and lap durations. Button handlers call reset,
 * start, lap, pause and stop. save copies the timing fields and a JSON form of the intertimes into
 * SharedPref's static fields. restore reads them back and recomputes the current elapsed and lap
 * times.
 */
package galmelio.superstopwatch;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class StopProcess {
	public int state;
	public long startTime;
	public long lapTime;
	public long elapsedTime;
	public long lapStartTime;
	/**
	 * Elapsed time banked before the current run. pause sets it to the total so far, so the count
	 * continues after start moves startTime forward. Example: a run from 1000 to 4000 banks 3000;
	 * resumed at 10000, elapsedAt(12000) gives 12000 - 10000 + 3000 = 5000.
	 */
	public long pausedTime;
	public ArrayList intertimes = new ArrayList();
	public int intertimeCount;
	public boolean restored = false;
	public static int STATE_RUNNING = 2, STATE_PAUSED = 1, STATE_STOPPED = 0;	

	
	public long elapsedAt(long currentTime) {
		return currentTime - startTime + pausedTime;
	}
	
	public void restore() {
		state = SharedPref.status;
		long now = System.currentTimeMillis();
		// Intertimes are loaded first because the lap calculations below depend on how many exist.
		restoreIntertimes();
		intertimeCount=intertimes.size();
		startTime = SharedPref.startTime;
		lapStartTime = SharedPref.lastStoppedTime; 
		pausedTime = SharedPref.pauseTime;
		if (state == StopProcess.STATE_RUNNING) {
			elapsedTime = now - startTime + pausedTime;			
			if (intertimes != null) {
				if (intertimes.size() > 0) {
					lapTime = now - (lapStartTime);
				} else {
					lapTime = 0;
				}
			}		
		} else if (state == StopProcess.STATE_PAUSED) {
			elapsedTime = pausedTime;			
			if (intertimes !=null) {
				if (intertimes.size() > 0) {
					lapStartTime = startTime + pausedTime;
					lapTime = ((InterTime) intertimes.get(intertimes.size() - 1)).time;
				}
			}			
		}
	
		restored = true;
	}

	public long lapElapsedAt(long currentTime) {
		return currentTime - lapStartTime;
	}

	
	public void reset() {
		state = STATE_RUNNING;
		long now = System.currentTimeMillis();
		intertimeCount = 0;
		startTime = now;
		lapTime = 0;
		elapsedTime = 0;
		lapStartTime = now;
		pausedTime = 0;
	}	

	
	public void lap() {
		long now = System.currentTimeMillis();		
		// elapsedTime and lapTime are set before addIntertime because it copies those fields. The
		// next lap then starts at the same instant.
		elapsedTime = now - startTime + pausedTime;
		lapTime = now - lapStartTime ;
		addIntertime(now);
		lapStartTime = now;
	}
	
	/**
	 * Records the current lapTime and elapsedTime fields with a 1-based running index, so callers
	 * must update both fields first.
	 */
	public void addIntertime(long now) {
		intertimeCount += 1;
		InterTime time = new InterTime();
		time.index = intertimeCount;
		time.time = lapTime;
		time.totalTime = elapsedTime;
		
		intertimes.add(time);
	}
	
	public void start() {
		state = STATE_RUNNING;
		startTime = System.currentTimeMillis();
		// The next lap is measured from this start, not from the earlier pause.
		lapStartTime = startTime;
	}
	
	public void pause() {
		state = STATE_PAUSED;
		long now = System.currentTimeMillis();
		elapsedTime = now - startTime + pausedTime;
		lapTime = now - lapStartTime;
		pausedTime = elapsedTime;
		addIntertime(now);
	}
	
	public void stop() {
		state = STATE_STOPPED;
		intertimeCount = 0;
		lapTime = 0;
		elapsedTime = 0;
		lapStartTime = 0;
		pausedTime = 0;
		intertimes.clear();
	}

	public void save() {
		SharedPref.startTime = startTime;
		SharedPref.pauseTime = pausedTime;
		SharedPref.lastStoppedTime = lapStartTime;
		SharedPref.status = state;

		try {
			JSONArray arr = StoreIntertimes.toJsonArray(this.intertimes);
			String json = StoreIntertimes.toJsonString(arr);
			SharedPref.allIntertimes = json;
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	public void restoreIntertimes() {
		String json = SharedPref.allIntertimes;
		try {
			JSONArray arr = StoreIntertimes.parseJsonArray(json);
			this.intertimes.clear();
			// If the stored string cannot be parsed, the old list stays. If an entry lacks a
			// field, the list is left empty.
			this.intertimes = StoreIntertimes.parseIntertimes(arr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	public static class InterTime {
		public long time;
		public long totalTime;
		public int index;
	}
}
