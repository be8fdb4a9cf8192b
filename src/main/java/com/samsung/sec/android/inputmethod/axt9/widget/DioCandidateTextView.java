/*
 * A TextView for one candidate that keeps, besides its displayed text, the suggestion it stands
 * for and that suggestion's index, both set together by the three-argument setText.
 */
package com.samsung.sec.android.inputmethod.axt9.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class DioCandidateTextView extends TextView {
        /**
         * Stays -1, and mSuggestion stays null, until setText(text, suggestion, index) is first
         * called.
         */
        private int mIndex = -1;
        private CharSequence mSuggestion = null;


        public DioCandidateTextView(Context context) {
                super(context);
        }
        
        public DioCandidateTextView(Context context, AttributeSet attrs) {
                super(context, attrs);
        }
        
        public DioCandidateTextView(Context context, AttributeSet attrs, int defStyle) {
                super(context, attrs, defStyle);
        }
        
        /**
         * The displayed text and the stored suggestion are separate values and may differ.
         */
        public void setText(CharSequence text, CharSequence suggestion, int index) {
        	super.setText(text);
        	mSuggestion = suggestion;
        	mIndex = index;
        }
        
        public int getIndex() {
        	return mIndex;
        }
        
        public CharSequence getSuggestion() {
        	return mSuggestion;
        }
}
