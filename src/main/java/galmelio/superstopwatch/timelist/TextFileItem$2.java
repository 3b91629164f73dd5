package galmelio.superstopwatch.timelist;

import android.view.MotionEvent;
import android.view.View;

class TextFileItem$2 implements View.OnTouchListener {
	final TextFileItem item;
	TextFileItem$2(TextFileItem item) {
		this.item = item;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Passes on handleTouch's result, which always consumes the event.
		return item.handleTouch(v, event);
	}
	
}
