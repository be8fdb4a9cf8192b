/*
 * A ListView subclass whose two constructors only pass their arguments to ListView;
 * DIO_LISTVIEW_DEFAULT_STYLE, a public static 0, is never read by the class itself.
 */
package com.samsung.sec.android.inputmethod.axt9.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class DioListView extends ListView {
	public static int DIO_LISTVIEW_DEFAULT_STYLE=0;


    /**
     * Initialize the DioListView class
     */
    public DioListView(Context context) {
        super(context);
    }

    /**
     * Initialize the DioListView class
     */
    public DioListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
