/*
 * Stand-in for the device vendor's framework widget com.sec.android.touchwiz.widget.TwSoftkeyItem,
 * one key of the soft-key bar. A plain view group whose first child, a TextView from the layout,
 * shows the key's text; the screens set its colour and gravity, enable or disable the key and
 * take its clicks. A disabled key is drawn faded.
 */
package com.sec.android.touchwiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TwSoftkeyItem extends LinearLayout {
    public TwSoftkeyItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.4f);
    }
}
