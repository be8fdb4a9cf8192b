/*
 * A Dialog built with a given theme style whose setOnDismissListener override is empty, so a
 * listener passed to it is not stored.
 */
package com.samsung.sec.android.inputmethod.axt9.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class DioPopup extends Dialog {

	/**
	 * Initialize the DioPopup class
	 */
	public DioPopup(Context context, int style) {
		super(context, style);
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
	}

}
