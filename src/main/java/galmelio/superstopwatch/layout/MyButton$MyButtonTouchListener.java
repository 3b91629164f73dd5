package galmelio.superstopwatch.layout;

/**
 * Used for regular buttons; fires straight away on touch down.
 */
public abstract class MyButton$MyButtonTouchListener {

	public abstract void onPress();
	
}
