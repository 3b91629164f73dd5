/*
 * Base for runnables that carry their positional arguments in args.
 */
package ads;

public abstract class AdTask implements Runnable {
	public Object[] args;
	public AdTask(Object... args) {
		this.args = args;
	}
}
