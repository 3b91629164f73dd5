/*
 * The stopwatch's main surface: it draws the gradient background, the time display and three
 * custom buttons, and turns touches into StopProcess state changes. layoutViews takes layout
 * values from MainActivity and the view size, sizes the drawables and places the buttons. onDraw
 * runs layout when needsLayout is set and creates the buttons lazily. The start and stop buttons
 * act on touch down through listeners that change the shared MainActivity.stopProcess, while the
 * menu button acts on release. Frames keep being requested while the stopwatch runs, so the time
 * display keeps updating.
 */
package galmelio.superstopwatch.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import galmelio.surface.GameSurfaceView;
import galmelio.superstopwatch.MainActivity;
import galmelio.superstopwatch.SharedPref;
import galmelio.superstopwatch.StopProcess;
import galmelio.superstopwatch.StoreIntertimes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class MyView extends GameSurfaceView {
	/**
	 * Holds start, stop and menu in that order, which is also the hit-test order in buttonAt.
	 */
	private ArrayList buttons = new ArrayList();
	private float touchSlop;
	private RectF stopRect;
	private RectF startRect;
	private RectF menuRect;	
	MainActivity activity;
	private float viewHeight;
	private float viewWidth;
	private float viewMinSize;
	private MyButton startButton;
	private MyButton stopButton;
	private MyButton menuButton;
	private MyButton pressedButton;
	protected float contentLeft;
	protected float buttonsTop;
	protected float timeBottom;
	protected float buttonHeight;
	DrawableTime timeDrawable;	
	public boolean startupDone = false;
	public boolean needsLayout = false;
	public boolean hasFocus = true;
	protected float padding;
	protected float headerHeight;
	
    protected DrawableBackgroundMain background;

	
	public MyView(Context context) {
		super(context);
		stopRect = new RectF();
		startRect = new RectF();
		menuRect = new RectF();		
		activity = MainActivity.instance;
		background = new DrawableBackgroundMain();
		timeDrawable = new DrawableTime();
		needsLayout = false;
		buttons.clear();
		
	}
	
	/**
	 * Returns the first button whose slop-expanded area contains the point, or null when none
	 * does.
	 */
	protected MyButton buttonAt(float x, float y) {
		for (int i = 0; i < buttons.size(); i++) {
			
			MyButton button = (MyButton) buttons.get(i);
			if (button.getTouchArea(touchSlop).contains(x, y)) {
				return button;		
			}
		}
		return null;
		
	}

	
	public void layoutViews() {
		viewWidth = getWidth();
		viewHeight = getHeight();
		viewMinSize = Math.min(getWidth(), getHeight());
		// Touch slop and padding are both 3% of the smaller view dimension.
		touchSlop = viewMinSize * 0.03f;
		headerHeight = MainActivity.instance.headerHeight;
		timeBottom = activity.timeBottom;
		buttonsTop = activity.buttonsTop;
		contentLeft = activity.contentLeft;
		padding = viewMinSize * 0.03f;
		float usefulHeight = getBottom() - timeBottom;
		// Two button heights plus 4.5 paddings fill the space below the time. For 600 px of space
		// and 20 px padding, each button is (600 - 90) / 2 = 255.
		buttonHeight = (usefulHeight - (4.5f * padding)) / 2;
        timeDrawable.setBounds(getLeft(), getTop(), this.getRight(), (int) timeBottom);		
		background.setBounds(getLeft(), getTop(), this.getRight(), this.getBottom());		
		layoutButtons();
		requestFrame();
	}
	
	public void applyTheme() {
		
		for (MyButton button: (ArrayList<MyButton>)buttons) {
			button.updateColor();
		}
		timeDrawable.updateColors();
		background.updateGradient();
		background.setColorFilter(0xff0000ff, PorterDuff.Mode.MULTIPLY);
		background.setAlpha(250);
	}
	
	
	public void createButtons() {
		buttons.clear();
		
		startButton = new MyButton();
		startButton.setText("start");
		startButton.setTouchListener(new StartButtonListener(this));
		this.buttons.add(startButton);

		stopButton = new MyButton();
		stopButton.setText("stop");
		stopButton.setTouchListener(new StopButtonListener(this));

		this.buttons.add(stopButton);
		
		menuButton = new MyButton();
		menuButton.menuStyle = true;
		menuButton.setClickListener(new MenuButtonListener(this));

		this.buttons.add(menuButton);
		
		for (MyButton button: (ArrayList<MyButton>)buttons) {
			button.updateColor();
		}
		
		// updateButtonLabels then replaces the labels set above to match the current state.
		layoutButtons();

		updateButtonLabels();
	}
	
	
	public void layoutButtons() {
		if (stopButton == null || startButton == null) {
			return;
		}
		
		// Portrait puts start and stop side by side, each half the width, reaching from buttonsTop
		// to 1.5 paddings above the bottom.
		if (SharedPref.portrait) {
			startRect.set(padding, buttonsTop + padding, (getWidth() / 2)
					- padding, this.getBottom() - padding * 1.5f);
			stopRect.set((getWidth() / 2) + padding, buttonsTop + padding,
					getWidth() - padding, this.getBottom() - padding * 1.5f);

		} else {
			float buttonsPanelTop = timeBottom;

			startRect.set(contentLeft + padding * 2, buttonsPanelTop + padding,
					this.getWidth() - padding * 2, buttonsPanelTop + padding
							+ buttonHeight);
			// In landscape, stop sits two paddings below start. Its bottom works out to getBottom
			// minus two paddings, because buttonHeight was derived from that same space.
			stopRect.set(contentLeft + padding * 2, buttonsPanelTop + padding
					* 3 + buttonHeight, this.getWidth() - padding * 2,
					buttonsPanelTop + padding * 2.5f + buttonHeight
							+ buttonHeight);

		}

		startButton.setBounds(startRect);
		stopButton.setBounds(stopRect);	
		layoutMenuButton();
	}

	public void layoutMenuButton() {
		if (menuButton == null) {
			return;
		}
		float density = this.getResources().getDisplayMetrics().density;
		// The menu button is a 40 dp square, right-aligned with one padding of margin.
		float size =  40 * density;
		
		float centerY;
		if (SharedPref.portrait) {
			float timeHeight = timeBottom - this.getTop();
			// Portrait centers it at about 73% of the time area height (0.85 minus 0.35/3). For a
			// 300 px time area that is 255 - 35 = 220 px below the top.
			centerY = this.getTop() + (timeHeight * 0.85f)
					- ((timeHeight / 3) * 0.35f);

		} else {
			float timeHeight = timeBottom - this.getTop();
			// Landscape uses 0.6 × 0.65, which puts the center at 39% of the time area height.
			centerY = this.getTop() + (timeHeight * 0.6f)
					- ((timeHeight * 0.6f) * 0.35f);

		}
		menuRect.set(getRight() - padding - size, centerY - size / 2,
				getRight() - padding, centerY + size / 2);
		menuButton.setBounds(menuRect);		
	
	}
	


	/**
	 * The labels must match StartButtonListener and StopButtonListener: while running, start
	 * records a lap and stop pauses; otherwise start resumes or resets, and stop clears.
	 */
	public void updateButtonLabels() {
		if (MainActivity.stopProcess.state == StopProcess.STATE_RUNNING) {
			startButton.setText("Lap");
			stopButton.setText("Stop");
		}
		else if (MainActivity.stopProcess.state == StopProcess.STATE_PAUSED) {
			startButton.setText("Start");
			stopButton.setText("Clear");			
		}
		else {
			startButton.setText("Start");
			stopButton.setText("Clear");			
		}

	}
	
	
	    @Override
		public void onDraw(Canvas canvas) {

	        if (surfaceReady) {
	        	
	            if (loopThread != null) {
	            	loopThread.limitQueuedFrames(5);
	            }				
		        // Layout is deferred to the draw pass when requested, and the flag is cleared so
		        // it runs once.
		        if (needsLayout) {
		        	needsLayout = false;
					layoutViews();
					
		        }
				if (viewWidth <= 0) {
		        	// View isn't created yet
		        	return;
		        }
		        if (background == null) {
		        	background = new DrawableBackgroundMain();
		        	
		        } 
    			background.draw(canvas);
    			if (timeDrawable == null) {
    				timeDrawable = new DrawableTime();
    			} 
    			timeDrawable.draw(canvas);
    			
    			
        		// The buttons are created on the first drawn frame rather than in the constructor.
        		if (buttons.size() == 0) {
        			createButtons();
        		}

    			// The buttons stay hidden until the activity reports a header height, which
    			// layoutViews reads.
    			if (activity.headerHeight > 0) {
					for (int i = 0; i < buttons.size(); i++) {
						((MyButton) buttons.get(i)).draw(canvas);

					}
    			}

		        
				super.onDraw(canvas);
				// requestFrame runs only while running, focused, resumed, not finishing and visible.
				if (MainActivity.stopProcess.state == StopProcess.STATE_RUNNING) {
					if (hasFocus) {
						if (activity.resumed) {
							if (!activity.isFinishing()) {
								if (activity.visible) {
									requestFrame();
								}
							}
						}
					}
				}
	        }
	    }

	    @Override
	    public void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
	        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
		    layoutViews();
		}

			
		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				MyButton button = buttonAt(ev.getX(), ev.getY());
				// Start and stop act on touch down, not on release. The labels are refreshed right
				// away so this frame shows the new state.
				if (button != null && !button.menuStyle) {
					button.pressed = true;	
					MainActivity.instance.onButtonPressed();
					button.touchListener.onPress();
					updateButtonLabels();	
				}
				// This is set even for a miss or a menu button, so later moves and the release
				// know where the gesture began. A menu button highlights only once the finger
				// moves over it.
				pressedButton = button;
				requestFrame();
				return true;
			}
			
			else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				if (pressedButton != null) {
					// The highlight follows the finger: leaving the slop area removes it without
					// ending the gesture, and re-entering restores it.
					if (pressedButton.getTouchArea(touchSlop).contains(ev.getX(), ev.getY())) {
						pressedButton.pressed = true;
					} else {
						pressedButton.pressed = false;
					}
				}
				requestFrame();
				return true;
			}
			
			else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
				// The menu button clicks only if the finger is released over that same button; a
				// cancelled gesture only ends the highlight.
				if (ev.getAction() == MotionEvent.ACTION_UP && pressedButton != null && pressedButton.menuStyle ) {
					MyButton button = buttonAt(ev.getX(), ev.getY());
					if (button == pressedButton) {
						pressedButton.clickListener.onClick();
					}
				}
				if (pressedButton != null) {
					pressedButton.pressed = false;
				}
				pressedButton = null;
				requestFrame();
				return true;
			}


			return super.onTouchEvent(ev);
		}
		
		@Override
		public void onWindowFocusChanged (boolean hasFocus) {
			super.onWindowFocusChanged(hasFocus);
			// onDraw reads this to stop requesting frames while the window lacks focus.
			this.hasFocus = hasFocus;
			
			
		}

	/**
	 * While running, the start button records a lap and shows it. While paused it resumes, and
	 * when stopped it starts from zero with reset.
	 */
	static class StartButtonListener extends MyButton.MyButtonTouchListener {
		final MyView view;

		StartButtonListener(MyView view) {
			super();
			this.view = view;
		}

		@Override
		public void onPress() {
			StopProcess process = MainActivity.stopProcess;
			if (SharedPref.soundOn) {
				if (this.view.activity.soundPlayer == null) {
					this.view.activity.initSoundPlayer();
				}
				MainActivity.instance.soundPlayer.play(MainActivity.soundStart);
			}
			MainActivity.instance.hintView.setVisibility(View.GONE);
			if (process.state == StopProcess.STATE_RUNNING) {
				process.lap();
			
				// lap appends exactly one intertime, so the last list entry is the lap just
				// recorded.
				MainActivity.instance.showIntertime((StopProcess.InterTime) process.intertimes.get(process.intertimes.size() - 1), true);
			} else if (process.state == StopProcess.STATE_PAUSED) {
				process.start();
			} else {
				// reset sets the state to running itself, so no separate start call is needed.
				process.reset();
			}
			this.view.requestFrame();
		
			try {
				JSONArray arr = StoreIntertimes.toJsonArray(MainActivity.stopProcess.intertimes);
				StoreIntertimes.toJsonString(arr);
			} catch (JSONException e) {
				e.printStackTrace();
			}		
		}
	}

	/**
	 * While running, the stop button pauses, which records an intertime. Otherwise it clears the
	 * display and all timing state.
	 */
	static class StopButtonListener extends MyButton.MyButtonTouchListener {
		final MyView view;

		StopButtonListener(MyView view) {
			super();
			this.view = view;
		}

		@Override
		public void onPress() {
			StopProcess process = MainActivity.stopProcess;
			if (SharedPref.soundOn) {
				if (this.view.activity.soundPlayer == null) {
					this.view.activity.initSoundPlayer();
				}
				MainActivity.instance.soundPlayer.play(MainActivity.soundStop);
			}
			if (process.state == StopProcess.STATE_RUNNING) {
				process.pause();
				MainActivity.instance.showIntertime((StopProcess.InterTime) process.intertimes.get(process.intertimes.size() - 1), true);
			} else {
			

				// Marks the time drawable as cleared before the process state is reset.
				this.view.timeDrawable.cleared = true;
				process.stop();
				MainActivity.instance.clearIntertimes(true);
			}
			this.view.requestFrame();
		}
	}

	static class MenuButtonListener extends MyButton.MyButtonClickListener {
		final MyView view;

		MenuButtonListener(MyView view) {
			super();
			this.view = view;
		}

		@Override
		public void onClick() {
			MainActivity.instance.openMenu();
		}
	}
}
