/*
 * Shows the bundled help page. The activity clears its title and loads help.html from the app's
 * assets into the WebView in its layout.
 */
package com.samsung.sec.android.inputmethod.axt9;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class AxT9optionsHelp extends Activity  {
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.options_help_layout);
        
    	setTitle(null);

        WebView myWebView = (WebView) this.findViewById(R.id.webview);
        myWebView.loadUrl("file:///android_asset/help.html");
        
    }
}
