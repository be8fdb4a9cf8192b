/*
 * Settings screen for the input method. onCreate loads the preference hierarchy from XML and fills
 * the Korean, alphabet and number/symbols lists with the same layout choices. It also wires the
 * my-words, auto-substitution and about entries to sub-screens. A change in the select_language
 * list either sets the Xt9core language directly or, when AxT9IME.IS_CORE_INIT is true, broadcasts
 * to the input method so it can switch. Either way, updateActivateState then enables or disables
 * the prediction-related preferences. mLangDBIDList maps a select_language value to a language
 * database id, and value 0 means "follow the device locale".
 */
package com.samsung.sec.android.inputmethod.axt9;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.WindowManager;

import com.cylazo.dhwr.sec.kor.DioHWRAbout;
import com.samsung.sec.android.inputmethod.axt9.xt9.Xt9core;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class AxT9Option extends PreferenceActivity 
{
	private final boolean DEBUG = false;
	private final boolean INFO = false;
	private final boolean ERROR = true;
	
	private final boolean useTwWidget = true;
	/**
	 * Overwritten in onCreate from the "isFromIME" intent extra, so this initial true never
	 * survives creation.
	 */
	private boolean mIsFromIME = true;
	
	/**
	 * One request code is shared by all three sub-screens, so a returned result cannot tell which
	 * screen it came from.
	 */
	private final int GET_CODE = 0;
	
	private AxT9Language        mT9Lang;
	private ListPreference      mListSettingPreference;
	private ListPreference      mListPreference_korean_default;
	private ListPreference      mListPreference_alphabet_default;
	private ListPreference      mListPreference_number_symbols_default;
	private DialogPreference    mDialogPreferenceResetDefault;
	
    /**
     * Parallel to mInputMethodArrayList: entry i of mInputMethodIndexArray is the string form of
     * i, and entry i of mInputMethodTypeStringArray is the display name of layout key i.
     */
    String[] mInputMethodTypeStringArray;
    String[] mInputMethodIndexArray;
    ArrayList<String> mInputMethodArrayList = new ArrayList<String>();
    
    private final String PREFERENCE_KEY_SETTING_MYWORDS         = "axt9_ime_setting_mywords";
    private final String PREFERENCE_KEY_SETTING_AUTOSUBS        = "axt9_ime_setting_autosubstitution";
    private final String PREFERENCE_KEY_SELECT_LANGUAGE         = "select_language";
    private final String PREFERENCE_KEY_INPUTMETHOD_TYPE        = "inputmethod_type";
    private final String PREFERENCE_KEY_COMPLETION_POINT        = "word_completion_point";
    
    /** T9 langDB ID array */
    private short[] mLangDBIDList;
    
    protected static final int PREF_TITLE_COLOR              = Color.rgb(0xFF, 0xFF, 0xFF);

    Preference.OnPreferenceClickListener mywordsclickListener = new Preference.OnPreferenceClickListener() {
        public boolean onPreferenceClick(Preference preference) {
        	Intent intent = new Intent();
        	intent.setClass(AxT9Option.this, AxT9optionsMyWords.class);
        	startActivityForResult(intent, GET_CODE);
        	return true;
        }
    };

    /**
     * Works out a display name for the language and hands it to the auto-substitution screen as
     * the "CurrentLanguage" extra.
     */
    Preference.OnPreferenceClickListener substitutionclickListener = new Preference.OnPreferenceClickListener() {
        public boolean onPreferenceClick(Preference preference) {
        	Intent intent = new Intent();
        	intent.setClass(AxT9Option.this, AxT9optionsAutoSubs.class);
        	String currentLanguage = null;
        	// A select_language value of 0 means automatic, and any other value is a position in
        	// the language list.
        	if (Integer.parseInt(mListSettingPreference.getValue()) == 0) {
        		// automatic: language of the current locale, English as fallback
        		String sLocal = getResources().getConfiguration().locale.getLanguage();
        		AxT9Language t9Lang = AxT9Language.getInstance();
        		int n = t9Lang.getLanguageInfoListSize();
        		for (int i=0; i<n; i++) {
        			// Compares the locale language code, for example "de", with each list entry's
        			// code and stops at the first match.
        			if (sLocal.equals(t9Lang.getLanguageInfoList().get(i).getLangCode())) {
        				currentLanguage = GetStirngWithID(t9Lang.getLanguageInfoList().get(i).getLangStringId());
        				break;
        			}
        		}
        		if (currentLanguage == null)
        			currentLanguage = GetStirngWithID(AxT9Language.LANGUAGE_INFO_LIST[9].getLangStringId());
        	}
        	else {
        		// getEntry returns the shown label rather than the stored index, so both branches
        		// pass a localized language name.
        		currentLanguage = (String) mListSettingPreference.getEntry();
        	}
        	intent.putExtra("CurrentLanguage", currentLanguage);
        	intent.putExtra("isFromIME", getFlagIsFromIME());
        	startActivityForResult(intent, GET_CODE);
        	return true;
        }
    };

    Preference.OnPreferenceClickListener aboutclickListener = new Preference.OnPreferenceClickListener() {
        public boolean onPreferenceClick(Preference preference) {
        	Intent intent = new Intent();
        	intent.setClass(AxT9Option.this, DioHWRAbout.class);
        	startActivityForResult(intent, GET_CODE);
        	return true;
        }
    };

    /**
     * Runs before the ListPreference saves the new value. Returning true afterwards lets the
     * framework persist it.
     */
    Preference.OnPreferenceChangeListener languageChangeSettingListener = new Preference.OnPreferenceChangeListener() {
        public boolean onPreferenceChange(Preference preference, Object selecteditem) {
        	// 0 selects the locale language, and n > 0 indexes mLangDBIDList, whose slot n holds
        	// the DB id of list entry n-1.
        	int inputLanguage = Integer.parseInt((String) selecteditem);
        	// When the input method has not initialized the core, this activity did so in
        	// onCreate, so it sets the language itself.
        	if (!AxT9IME.IS_CORE_INIT) {
        		if (inputLanguage == 0)
        			Xt9core.ET9AWLdbSetLanguage(getDefaultLocaleLanguage(), (short)0);
        		else
        			Xt9core.ET9AWLdbSetLanguage(mLangDBIDList[inputLanguage], (short)0);
        	}
        	else {
        		// the IME owns the core, let it switch the language
        		Intent initIntent = new Intent();
        		initIntent.setAction("com.samsung.sec.android.inputmethod.axt9.AxT9IME");
        		// The broadcast carries only this sender tag, not the chosen language.
        		initIntent.putExtra("sendingActivity", "AxT9Option");
        		sendBroadcast(initIntent);
        	}
        	// Uses the incoming value, because the stored value is still the old one at this
        	// point.
        	updateActivateState(inputLanguage);
        	return true;
        }
    };

    @Override
    public void onCreate(Bundle alreadyCreate)
    {
        super.onCreate(alreadyCreate);
		
        // Must come before every findPreference call below, which would otherwise return null.
        addPreferencesFromResource(R.xml.axt9_ime_preference);
        
        Intent intent = getIntent();
        // Defaults to false when the extra is absent, for example when the screen is opened from
        // elsewhere than the IME.
        boolean isFromIME = intent.getBooleanExtra("isFromIME", false);
        setFlagIsFromIME(isFromIME);
        
        // common language object
        mT9Lang = AxT9Language.getInstance();
        // Indexed by the select_language value: entry n+1 is the DB id of list language n.
        mLangDBIDList = new short[mT9Lang.getLanguageInfoListSize() + 1];
        // Slot 0 keeps its default 0 because value 0 means "locale". For example, with three
        // languages the array has length 4, and slot 2 holds the DB id of list entry 1.
        for (int i = 1; i < mLangDBIDList.length; i++)
            mLangDBIDList[i] = mT9Lang.getLanguageInfoList().get(i - 1).getLangDBId();
        
        // Creating InputMethod Arraylist and array for making the preference list.
        if (mInputMethodArrayList.size() == 0) {
	        String inputmethodliststring = "qwertykeyboard;12phonepad;";
	        
	        StringTokenizer tokens = new StringTokenizer(inputmethodliststring);

	        while (tokens.hasMoreTokens()) {
	            // nextToken(";") switches the delimiter to ";", so the trailing ";" adds no empty
	            // token. The result is ["qwertykeyboard", "12phonepad"], which makes index 0 the
	            // QWERTY layout and index 1 the 3x4 pad.
	            String inputmethod = tokens.nextToken(";");    
	            mInputMethodArrayList.add(inputmethod);
	        }
        }
        mInputMethodIndexArray = new String[mInputMethodArrayList.size()];
        mInputMethodTypeStringArray = new String[mInputMethodArrayList.size()];
        // The entry values are list positions, so a stored value "0" or "1" is tied to the token
        // order above.
        for (int i=0, size=mInputMethodArrayList.size(); i<size; i++) {
        	mInputMethodIndexArray[i] = String.valueOf(i);
        	mInputMethodTypeStringArray[i] = getInputMethodName(mInputMethodArrayList.get(i));
        }
		
		//================================================
		// Touch Popup Delay Time 
		//================================================{
		String sereg_100ms  = getResources().getString(R.string.txt_touch_popup_delay_100ms);
		String sereg_300ms  = getResources().getString(R.string.txt_touch_popup_delay_300ms);
		String sereg_500ms  = getResources().getString(R.string.txt_touch_popup_delay_500ms);
		String sereg_1000ms = getResources().getString(R.string.txt_touch_popup_delay_1000ms);
		String sereg_2000ms = getResources().getString(R.string.txt_touch_popup_delay_2000ms);
		
		String [] myTouch_delaylabel         =
			{
				sereg_100ms, sereg_300ms,
				sereg_500ms, sereg_1000ms,
				sereg_2000ms};
		
		// Delay values in milliseconds, index-aligned with the labels above.
		String [] myTouch_delayValues         =
			{
				"100", "300",
				"500", "1000",
				"2000"};
		//================================================
		
		
		//================================================
		// Highlight Height 
		//================================================{
		String sHeight = getString(R.string.txt_show_highlight_height_pixel);
		
		String [] myHighlight_heightlabel         = 
			{"2 "+ sHeight, "3 "+ sHeight,
			"5 "+ sHeight, "7 "+ sHeight,
			"9 "+ sHeight};
		
		String [] myHighlight_height     = 
		{"2", "3",
			"5", "7",
			"9"};
		//================================================
		
		
		//================================================
		// Highlight Color
		//================================================{
		String sColorBlack  = getResources().getString(R.string.txt_show_highlight_color_black);
		String sColorRed    = getResources().getString(R.string.txt_show_highlight_color_red);
		String sColorBlue   = getResources().getString(R.string.txt_show_highlight_color_blue);
		String sColorGreen  = getResources().getString(R.string.txt_show_highlight_color_green);
		String sColorYellow = getResources().getString(R.string.txt_show_highlight_color_yellow);
		
		String [] myHighlight_colorlabel         = 
			{sColorBlack, sColorRed,
			sColorBlue, sColorGreen,
			sColorYellow};
		
		String [] myHighlight_color         = 
		{"black", "red",
			"blue", "green",
			"yellow"};
		//================================================

		//================================================
		// Preference class for  language
		//================================================{
		mListPreference_korean_default = (ListPreference)findPreference("korean");
		mListPreference_korean_default.setEntries(mInputMethodTypeStringArray);
		mListPreference_korean_default.setEntryValues(mInputMethodIndexArray);
		// indexOf gives 1 here, so the default value is "1", the 3x4 pad.
		mListPreference_korean_default.setDefaultValue(String.valueOf(mInputMethodArrayList.indexOf("12phonepad")));
		// getEntry returns null when the stored value matches no entry value, which leaves the
		// summary blank.
		mListPreference_korean_default.setSummary(mListPreference_korean_default.getEntry());
		mListPreference_korean_default.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
	            public boolean onPreferenceChange(Preference preference, Object objValue) {
	            	ListPreference listPreference = (ListPreference) preference;
	            	// Stores the value and refreshes the summary by hand, then returns false so
	            	// the framework does not store it a second time.
	            	listPreference.setValue((String) objValue);
	            	listPreference.setSummary(listPreference.getEntry());
	                return false;
	            }
	        });
		//================================================
		
		//================================================
		// Preference class for  language
		//================================================{
		mListPreference_alphabet_default = (ListPreference)findPreference("alphabet");
		mListPreference_alphabet_default.setEntries(mInputMethodTypeStringArray);
		mListPreference_alphabet_default.setEntryValues(mInputMethodIndexArray);
		// Evaluates to "0", the QWERTY layout.
		mListPreference_alphabet_default.setDefaultValue(String.valueOf(mInputMethodArrayList.indexOf("qwertykeyboard")));
		mListPreference_alphabet_default.setSummary(mListPreference_alphabet_default.getEntry());
		mListPreference_alphabet_default.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
	            public boolean onPreferenceChange(Preference preference, Object objValue) {
	            	ListPreference listPreference = (ListPreference) preference;
	            	// Same pattern as the Korean list: store, refresh the summary, and return
	            	// false.
	            	listPreference.setValue((String) objValue);
	            	listPreference.setSummary(listPreference.getEntry());
	                return false;
	            }
	        });
		//================================================
		
		//================================================
		// Preference class for  language
		//================================================{
		mListPreference_number_symbols_default = (ListPreference)findPreference("number_symbols");
		mListPreference_number_symbols_default.setEntries(mInputMethodTypeStringArray);
		mListPreference_number_symbols_default.setEntryValues(mInputMethodIndexArray);
		mListPreference_number_symbols_default.setDefaultValue(String.valueOf(mInputMethodArrayList.indexOf("12phonepad")));
		mListPreference_number_symbols_default.setSummary(mListPreference_number_symbols_default.getEntry());
		mListPreference_number_symbols_default.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
	            public boolean onPreferenceChange(Preference preference, Object objValue) {
	            	ListPreference listPreference = (ListPreference) preference;
	            	// Same pattern as the Korean list: store, refresh the summary, and return
	            	// false.
	            	listPreference.setValue((String) objValue);
	            	listPreference.setSummary(listPreference.getEntry());
	                return false;
	            }
	        });
		//================================================
		
		/* Reset Default Value setting */
		mDialogPreferenceResetDefault = (DialogPreference)findPreference("reset_default");
		// The reset entry may be absent from the hierarchy, so the listener is attached only when
		// it is found.
		if (mDialogPreferenceResetDefault != null) {
			mDialogPreferenceResetDefault.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
		            public boolean onPreferenceChange(Preference preference, Object objValue) {
		            	// objValue is the Integer id of the dialog button that was pressed. Only
		            	// the positive button resets anything, and the false return means nothing
		            	// is stored under this key.
		            	if ((objValue != null) && (((Integer)objValue).intValue() == Dialog.BUTTON_POSITIVE)) {
		            		setDefaultValues();
			            }
		            	return false;
		            }
		        });
		}

		mListSettingPreference = (ListPreference)findPreference(PREFERENCE_KEY_SELECT_LANGUAGE);
		mListSettingPreference.setOnPreferenceChangeListener(languageChangeSettingListener);
		// Applies the enabled state for the already stored language before the user touches the
		// list.
		updateActivateState(Integer.parseInt(mListSettingPreference.getValue()));
		findPreference(PREFERENCE_KEY_SETTING_MYWORDS).setOnPreferenceClickListener(mywordsclickListener);
		findPreference(PREFERENCE_KEY_SETTING_AUTOSUBS).setOnPreferenceClickListener(substitutionclickListener);
		findPreference("about_handwriting").setOnPreferenceClickListener(aboutclickListener);

		// Skips initialization when the input method already owns a running core, so its state is
		// not reset by this screen.
		if(!AxT9IME.IS_CORE_INIT) {
			XT9coreInit(getDefaultLocaleLanguage());
		}
    }
    
    /**
     * Initializes the engine and the language database. ET9AWLdbValidate returning 0 means the
     * requested language is usable; otherwise the fixed database id 9 is selected instead.
     */
    private void XT9coreInit(short defaultLanguage)
    {
    	Xt9core.ET9AWSysInit(true,(byte)16);
    	Xt9core.ET9AWLdbInit();
		if (Xt9core.ET9AWLdbValidate(defaultLanguage) == 0)
			Xt9core.ET9AWLdbSetLanguage(defaultLanguage, (short)0);
		else
			Xt9core.ET9AWLdbSetLanguage((short)9, (short)0);
		
    	Xt9core.ET9AWLdbValidate(defaultLanguage);
    }
   
    /**
     * Maps an internal layout key to its display label; for example, "12phonepad" becomes "3x4 "
     * followed by the input-method string. A null key gives "", and an unknown key is logged and
     * also gives "".
     */
    private String getInputMethodName(String inputmethod) {
    	String inputmethodname = "";
    	if (inputmethod == null) {
    		return inputmethodname;
    	}
    	else if (inputmethod.equals("12phonepad")) {
    		inputmethodname = "3x4 " + getResources().getString(R.string.candidate_settings_inputmethod);
    	}
    	else if (inputmethod.equals("20keypad")) {
    		inputmethodname = "5x3 " + getResources().getString(R.string.candidate_settings_inputmethod);
    	}
    	else if (inputmethod.equals("qwertykeyboard")) {
    		inputmethodname = getResources().getString(R.string.display_keyboard_qwerty) + " " + getResources().getString(R.string.candidate_settings_inputmethod);
    	}
    	else if (inputmethod.equals("handwritingbox1")) {
    		inputmethodname = getResources().getString(R.string.candidate_settings_inputmethod_handwritingbox1);
    	}
    	else if (inputmethod.equals("handwritingbox2")) {
    		inputmethodname = getResources().getString(R.string.candidate_settings_inputmethod_handwritingbox2);
    	}
    	else if (inputmethod.equals("handwritingfull")) {
    		inputmethodname = getResources().getString(R.string.candidate_settings_inputmethod_handwriting);
    	}
    	else {
    		Log.e("AxT9IME", inputmethod+" is the invalid inputmethod type");
    	}
    	return inputmethodname;
    }
    
    /**
     * Restores the checkbox and list settings to fixed values. select_language is not touched, so
     * the enabled state of the prediction options stays as it is.
     */
    private void setDefaultValues() {
    	CheckBoxPreference arrowCheckBoxPref = (CheckBoxPreference)findPreference("Enable_arrow");
    	arrowCheckBoxPref.setChecked(false);
    	//Auto Capitalization
    	CheckBoxPreference capitalCheckboxPreference = (CheckBoxPreference)findPreference("Auto_capitalization");
    	capitalCheckboxPreference.setChecked(true);
    	//Sound volume
    	ListPreference     volumePref    = (ListPreference)findPreference("keysound_volume");
    	// A ListPreference value must equal one of the list's entry values, or getEntry will
    	// return null.
    	volumePref.setValue("0.6");
    	//Vibrate on keypress
    	CheckBoxPreference vibratePref = (CheckBoxPreference)findPreference("vibrate_on_keypress");
    	vibratePref.setChecked(true);
    	//Key sound
    	CheckBoxPreference keysoundPref = (CheckBoxPreference)findPreference("sound_on_keypress");
    	keysoundPref.setChecked(false);
    	//KEYPAD_SWEEPING
    	CheckBoxPreference keypadSweepingPref = (CheckBoxPreference)findPreference("keypad_sweeping");
    	keypadSweepingPref.setChecked(true);
    	//Vibrate Duration
    	ListPreference vibrateDurationPref = (ListPreference)findPreference("vibrate_duration");
    	vibrateDurationPref.setValue("30");
    	//AUTO_PERIOD
    	CheckBoxPreference autoperiodPref = (CheckBoxPreference)findPreference("Auto_period");
    	autoperiodPref.setChecked(false);
    	//voice input
    	CheckBoxPreference voiceinputPref = (CheckBoxPreference)findPreference("voice_input_enabled");
    	voiceinputPref.setChecked(false);
    	//Touch popup
    	CheckBoxPreference touchpopupPref = (CheckBoxPreference)findPreference("touch_popup");
    	touchpopupPref.setChecked(true);

    	ListPreference mListPreference = (ListPreference)findPreference("korean");
        // "1" is the index of 12phonepad in mInputMethodArrayList, matching the default set in
        // onCreate.
        mListPreference.setValue("1");
        // setValue does not change the summary, so it is refreshed from the new entry here.
        mListPreference.setSummary(mListPreference.getEntry());

    	ListPreference mListPreference_alphabet = (ListPreference)findPreference("alphabet");
    	// "0" is the index of qwertykeyboard, matching the onCreate default.
    	mListPreference_alphabet.setValue("0");
    	mListPreference_alphabet.setSummary(mListPreference_alphabet.getEntry());

    	ListPreference mListPreference_number_symbols = (ListPreference)findPreference("number_symbols");
    	// "1" is the index of 12phonepad, matching the onCreate default.
    	mListPreference_number_symbols.setValue("1");
    	mListPreference_number_symbols.setSummary(mListPreference_number_symbols.getEntry());
    }
    
    private String GetStirngWithID(int id)
    {
    	return getResources().getString(id);
    }
    
    /**
     * Returns the DB id of the first language-list entry whose code equals the locale's language
     * code. If no entry matches, it returns 18, which updateActivateState treats as "deactivate".
     */
    private short getDefaultLocaleLanguage()
    {
    	String sLocal = getResources().getConfiguration().locale.getLanguage();
		int n = mT9Lang.getLanguageInfoListSize();
		for (int i=0; i<n; i++)
		{
			if (sLocal.equals(mT9Lang.getLanguageInfoList().get(i).getLangCode()))
			{
				return mT9Lang.getLanguageInfoList().get(i).getLangDBId();
			}
		}
		
	    return 18;
    }
    
    /**
     * Read by the auto-substitution listener so the flag passed to this screen is forwarded to the
     * next one.
     */
    public boolean getFlagIsFromIME()
    {
    	return mIsFromIME;
    }
    
    public void setFlagIsFromIME(boolean isFromIME)
    {
    	mIsFromIME = isFromIME;
    }
    
    /**
     * languageListNo uses the select_language numbering: 0 means the locale language, and n means
     * list entry n-1. For example, 3 reads entry 2.
     */
    public void updateActivateState(int languageListNo) {
    	Log.e("AxT9IME", "updateActivateState: "+languageListNo);
    	int langDBID;
    	if (languageListNo == 0) {
    		langDBID = getDefaultLocaleLanguage();
    	}
    	else {
	    	langDBID = mT9Lang.getLanguageInfoList().get(languageListNo-1).getLangDBId();
    	}
    	
    	// Only DB id 18 disables the options. An unmatched locale gives 18 through
    	// getDefaultLocaleLanguage and so greys them out.
    	boolean activated = (langDBID != 18);
    	
    	setActivateState("word_completion", activated);
    	setActivateState("spell_correction", activated);
    	setActivateState("next_word_prediction", activated);
    	setActivateState("auto_append", activated);
    	// Keys not present in the hierarchy are skipped by setActivateState instead of failing.
    	setActivateState("auto_subtitution", activated);
    	setActivateState("regional_correction", activated);
    	setActivateState("recapture", activated);
        setActivateState(PREFERENCE_KEY_SETTING_MYWORDS, activated);
        setActivateState(PREFERENCE_KEY_SETTING_AUTOSUBS, activated);
    }
    
    /**
     * Tolerates a missing preference key, because findPreference returns null for it.
     */
    private void setActivateState(String preferenceKey, boolean activated) {
    	Preference activatingPreference = findPreference(preferenceKey);
    	if (activatingPreference != null) {
    		activatingPreference.setEnabled(activated);
    	}
    }
    
    @Override
	public void onResume()
    {
    	PreferenceManager.getDefaultSharedPreferences(this);
    	
    	WindowManager wm = getWindowManager();
        if (wm != null && wm.getDefaultDisplay().getOrientation() == 1) {
        }

        super.onResume();
    }
}
