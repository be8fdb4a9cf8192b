/*
 * Stand-in for the device vendor's framework widget com.sec.android.touchwiz.widget.TwSoftkeyView,
 * the soft-key bar at the bottom of the option screens. A plain horizontal bar holding the
 * TwSoftkeyItems of the layout; the screens only show it.
 */
package com.sec.android.touchwiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TwSoftkeyView extends LinearLayout {
    public TwSoftkeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
