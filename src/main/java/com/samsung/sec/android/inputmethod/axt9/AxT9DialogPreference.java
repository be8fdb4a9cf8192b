/*
 * Lets a dialog preference report each button click: DialogPreference handles the click first,
 * then the button value goes to the change listener, whose true or false answer is not used.
 */
package com.samsung.sec.android.inputmethod.axt9;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;

/**
 * A preference that asks in a dialog and passes the pressed button (Dialog.BUTTON_POSITIVE, ...)
 * as an Integer to its change listener; used for "reset_default" in AxT9Option.
 */
public class AxT9DialogPreference extends DialogPreference {
	public AxT9DialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		super.onClick(dialog, which);
		callChangeListener(which);
	}
}
