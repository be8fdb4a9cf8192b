/*
 * An EditText that hands private commands from the input method to one listener object.
 * onPrivateIMECommand, the TextView hook for such commands, forwards the action and its Bundle and
 * returns the listener's result.
 */
package com.samsung.sec.android.inputmethod.axt9.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.EditText;

public class DioEditText extends EditText {
	OnPrivateCommandListener mOnPrivateCommandListener;

	/**
	 * Initialize DioEditText
	 */
	public DioEditText(Context context) {
		super(context);
	}

	/**
	 * Initialize DioEditText
	 */
	public DioEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Initialize DioEditText
	 */
	public DioEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPrivateCommandListener(OnPrivateCommandListener listener) {
		mOnPrivateCommandListener = listener;
	}

	/**
	 * Requires setPrivateCommandListener to have been called with a non-null listener; otherwise
	 * this call throws NullPointerException. Only the most recently set listener receives
	 * commands.
	 */
	public boolean onPrivateIMECommand(String action, Bundle data) {
		return mOnPrivateCommandListener.onPrivateCommand(action, data);
	}

	/**
	 * <code>OnPrivateCommandListener</code> interface. This interface is called when a private command is triggered
	 */
	public interface OnPrivateCommandListener {
		boolean onPrivateCommand(String action, Bundle data);
	}

}
