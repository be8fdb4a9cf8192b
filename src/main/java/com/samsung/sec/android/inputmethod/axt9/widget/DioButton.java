/*
 * A Button subclass that adds nothing; its three constructors only pass their arguments to the
 * matching Button constructors.
 */
package com.samsung.sec.android.inputmethod.axt9.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class DioButton extends Button {

	public DioButton(Context context) {
		super(context);

	}

	public DioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
