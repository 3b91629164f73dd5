package galmelio.superstopwatch.layout;

/**
 * Used for the menu-style button; fires on release over the same button that was pressed.
 */
public abstract class MyButton$MyButtonClickListener {

	public abstract void onClick();
	
}
