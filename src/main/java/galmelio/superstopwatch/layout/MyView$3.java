package galmelio.superstopwatch.layout;

import galmelio.superstopwatch.MainActivity;

/**
 * Menu button: opens the activity's menu on a release over it.
 */
class MyView$3 extends MyButton$MyButtonClickListener {
	final MyView view;

	 MyView$3(MyView view) {
		super();
		this.view = view;
	}

	@Override
	public void onClick() {
		MainActivity.instance.openMenu();
	}
}
