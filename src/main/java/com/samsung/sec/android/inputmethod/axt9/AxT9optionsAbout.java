/*
 * Shows the version of the XT9 core library. onCreate asks Xt9core for the version text in a
 * 70-element short buffer and copies it into textView1 as characters. When the call returns
 * nonzero, a fixed failure message is shown instead.
 */
package com.samsung.sec.android.inputmethod.axt9;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.samsung.sec.android.inputmethod.axt9.xt9.Xt9core;

public class AxT9optionsAbout extends Activity 
{
	private final boolean DEBUG = false;
	private final boolean INFO = false;
	
	private TextView mTextView1 = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.axt9optionsaboutlayout);

        setTitle(null);

		mTextView1 = (TextView) findViewById(R.id.textView1);
        
		//====================================================
		// To get the core libary version
		//====================================================
        short[] psCodeVerBuf = new short[70];
        short wBufMaxSize = 70;
        short[] pwBufSize = new short[1];
        String sVerInfo = "XT9 Ver: ";
        
        if(Xt9core.ET9GetCodeVersion(psCodeVerBuf, wBufMaxSize, pwBufSize) == 0) {
        	// pwBufSize[0] is the count the core reports, and the loop stops one element short of
        	// it. For example, a count of 6 copies 5 characters, each short cast to a char.
        	for (int i = 0; i < pwBufSize[0] - 1; i++) {
        		sVerInfo += (char)psCodeVerBuf[i];
        	}
        }
        else {
        	sVerInfo += "Could not get the version informaion.";
        }
        
        mTextView1.setText(sVerInfo);
        //====================================================
	}
}
