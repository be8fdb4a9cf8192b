package com.samsung.sec.android.inputmethod.axt9;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;

import java.util.List;

/**
 * The Keyboard for the AxT9.
 */
public class AxT9Keyboard extends Keyboard {
    public int mDefaultVerticalGap = 0;

    public AxT9Keyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
        // This keeps the vertical gap loaded from the layout.
        mDefaultVerticalGap = getVerticalGap();
    }

    public AxT9Keyboard(Context context, int xmlLayoutResId, int modeId) {
        super(context, xmlLayoutResId, modeId);
        mDefaultVerticalGap = getVerticalGap();
    }

    public AxT9Keyboard(Context context, int layoutTemplateResId,
            CharSequence characters, int columns, int horizontalPadding) {
        super(context, layoutTemplateResId, characters, columns, horizontalPadding);
        mDefaultVerticalGap = getVerticalGap();
    }

    /**
     * Builds a keyboard from a template and sets each key's text and label
     * from the given arrays. Keys without text get the code -255.
     */
    public AxT9Keyboard(Context context, int layoutTemplateResId,
        CharSequence characters, String[] multiTap, String[] keyLabel, int columns, int horizontalPadding) {
    	super(context, layoutTemplateResId, characters, columns, horizontalPadding);
        mDefaultVerticalGap = getVerticalGap();
        List<Key> keys = getKeys();
        // multiTap and keyLabel need at least as many entries as there are keys, or this throws
        // ArrayIndexOutOfBoundsException.
        for (int i=0, keyCount = keys.size(); i<keyCount; i++)
        {
        	// Every key gets code -111 and no edge flags. Keys with null multiTap text get -255
        	// instead.
        	keys.get(i).codes[0] = -111;
        	keys.get(i).edgeFlags = 0;
        	if(multiTap[i] == null)
        	{
        		keys.get(i).codes[0] = -255;
        	}
        	keys.get(i).text = multiTap[i];
        	keys.get(i).label = keyLabel[i];
        }
    }
    
    /**
     * Create a key from the xml information.
     */
    @Override
    protected Key createKeyFromXml(Resources res, Row parent, int x, int y, XmlResourceParser parser)  
    {
        return new AxT9Key(res, parent, x, y, parser);
	}

    /**
     * The class for the key in the keyboard.
     */
    static class AxT9Key extends Key
    {

        public AxT9Key(Resources res, Row parent, int x, int y, XmlResourceParser parser) 
        {
        	super(res, parent, x, y, parser);
        }

        @Override
        public boolean isInside(int x, int y)
        {
            // For the cancel key, a touch at y=155 is tested as y=145, so its hit area reaches 10
            // px lower.
            return super.isInside(x, codes[0] == KEYCODE_CANCEL ? y-10 : y);
        }
    }
    
    /**
     * Set the keyboard shifted when the shift lock is on and a shift key exists.
     */
    void setShiftLocked(boolean shiftLocked)
    {
        int shiftKeyIndex = getShiftKeyIndex();
        // When there is no shift key, or shiftLocked is false, nothing happens; this never clears
        // the shift state.
        if (shiftKeyIndex >= 0)
        {
            Key shiftKey = getKeys().get(shiftKeyIndex);
            if (shiftKey != null && shiftLocked)
                setShifted(true);
        }
    }    
    
}
