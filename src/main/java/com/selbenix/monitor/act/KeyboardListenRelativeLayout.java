package com.selbenix.monitor.act;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Reports the soft keyboard opening and closing from the layout's height changes; the activity
 * must resize for the keyboard (windowSoftInputMode adjustResize).
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {

	public static final int KEYBOARD_STATE_SHOW = -3;
	public static final int KEYBOARD_STATE_HIDE = -2;
	public static final int KEYBOARD_STATE_INIT = -1;

	public interface IOnKeyboardStateChangedListener {
		public void onKeyboardStateChanged(int state);
	}

	private IOnKeyboardStateChangedListener onKeyboardStateChangedListener;
	// the height without the keyboard
	private int mFullHeight = 0;
	private boolean mHasKeyboard = false;

	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
		this.onKeyboardStateChangedListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mFullHeight == 0 || w != oldw) {
			// first layout, or a rotation: take this as the full height
			mFullHeight = h;
			mHasKeyboard = false;
			notifyState(KEYBOARD_STATE_INIT);
		} else if (h < mFullHeight) {
			mHasKeyboard = true;
			notifyState(KEYBOARD_STATE_SHOW);
		} else {
			mFullHeight = h;
			if (mHasKeyboard) {
				mHasKeyboard = false;
				notifyState(KEYBOARD_STATE_HIDE);
			}
		}
	}

	private void notifyState(int state) {
		if (onKeyboardStateChangedListener != null) {
			onKeyboardStateChangedListener.onKeyboardStateChanged(state);
		}
	}
}
