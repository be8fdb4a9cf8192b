/*
 * Stand-in for com.cylazo.dhwr.sec.kor.DioHWRAbout, the handwriting engine's About screen, opened
 * from the settings. It names the stand-in recogniser that is in its place.
 */
package com.cylazo.dhwr.sec.kor;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class DioHWRAbout extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TextView text = new TextView(this);
        text.setText("Handwriting recognition: a stand-in recogniser that reads dots, vertical and"
                + " horizontal strokes (. \u3163 \u3161 l - 1).");
        setContentView(text);
    }
}
