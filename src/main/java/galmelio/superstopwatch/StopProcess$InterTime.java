package galmelio.superstopwatch;

/**
 * One recorded entry: time is that lap's length, totalTime is the overall elapsed time, and index
 * is its 1-based position.
 */
public class StopProcess$InterTime {
	public long time;
	public long totalTime;
	public int index;
}
