/*
 * Checks the AxT9Option settings screen against what the IME reads. It covers that every key is
 * stored with the IME's default, that list choices are stored and summarised, and that reset asks
 * before restoring defaults. It also covers that rows start their screens, and that choosing a
 * language sets the engine language and turns prediction rows on or off. click finds a preference
 * row by key in the screen's root adapter and taps it by position. choose must follow click, since
 * it taps an item in the dialog that click has just shown. The last test starts the keyboard
 * through AxT9Host and checks that a changed setting reaches it at its next input start.
 */
package com.samsung.sec.android.inputmethod.axt9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cylazo.dhwr.sec.kor.DioHWRAbout;
import com.samsung.sec.android.inputmethod.axt9.xt9.Xt9core;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AxT9OptionTest {
    // Every key the IME reads, with the default it reads it with (AxT9IME.getSettingValues).
    private static final Object[][] DEFAULTS = {
        { "vibrate_on_keypress", true }, { "sound_on_keypress", false }, { "Enable_arrow", false },
        { "Auto_capitalization", true }, { "Auto_period", false }, { "voice_input_enabled", false },
        { "touch_popup", false }, { "xt9_enabled", false }, { "word_completion", false },
        { "next_word_prediction", false }, { "spell_correction", false }, { "auto_append", false },
        { "auto_subtitution", false }, { "regional_correction", false }, { "recapture", false },
        { "keypad_sweeping", true }, { "select_language", "0" }, { "korean", "1" }, { "alphabet", "0" },
        { "number_symbols", "1" }, { "word_completion_point", "2" }, { "recognition_time", "500" },
        { "keysound_volume", "0.6" }, { "vibrate_duration", "30" },
    };

    private SharedPreferences mPrefs;

    @Before
    public void settingsProcessAlone() {
        // the IME has not started in this process
        AxT9IME.IS_CORE_INIT = false;
        // Tests that need stored values write them here before open, so the screen starts from
        // them.
        mPrefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AxT9Option open() {
        AxT9Option option = Robolectric.setupActivity(AxT9Option.class);
        idle();
        return option;
    }

    // Taps the row of the preference in the settings list.
    private static Preference click(AxT9Option option, String key) {
        // Rows are matched by their position in the root adapter, which is also their position in
        // the list view.
        ListAdapter rows = option.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof Preference && key.equals(((Preference) rows.getItem(i)).getKey())) {
                option.getListView().performItemClick(null, i, i);
                idle();
                return (Preference) rows.getItem(i);
            }
        }
        fail("no row " + key);
        // fail always throws, so this return is never reached and only satisfies the compiler.
        return null;
    }

    private static void choose(Preference list, int item) {
        ((AlertDialog) ((DialogPreference) list).getDialog()).getListView().performItemClick(null, item, item);
        idle();
    }

    private static String started(AxT9Option option) {
        // Each call consumes one started intent, so rows must be tapped and checked one at a time.
        return shadowOf(option).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void everyKeyIsStoredWithTheImeDefault() {
        AxT9Option option = open();
        for (Object[] keyDefault : DEFAULTS) {
            String key = (String) keyDefault[0];
            assertNotNull(key, option.findPreference(key));
            // Values are compared as the stored objects, so types matter: booleans stay Boolean,
            // while numbers such as "500" or "0.6" must be stored as strings.
            assertEquals(key, keyDefault[1], mPrefs.getAll().get(key));
        }
    }

    @Test
    public void chosenMethodIsStoredAndSummarised() {
        AxT9Option option = open();
        // Korean is stored as "1" by default, which the summary shows as the 3x4 method. Choosing
        // item 0 stores "0", and the summary must follow.
        assertEquals("3x4 input method", option.findPreference("korean").getSummary());
        choose(click(option, "korean"), 0);
        assertEquals("0", mPrefs.getString("korean", null));
        assertEquals("QWERTY input method", option.findPreference("korean").getSummary());
    }

    @Test
    public void resetRestoresDefaultsOnlyWhenConfirmed() {
        mPrefs.edit().putBoolean("Auto_capitalization", false).putString("korean", "0").commit();
        AxT9Option option = open();
        DialogPreference reset = (DialogPreference) click(option, "reset_default");
        ((AlertDialog) reset.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(mPrefs.getBoolean("Auto_capitalization", true));

        // Clicking again shows a new dialog, which getDialog on the same preference then returns.
        click(option, "reset_default");
        ((AlertDialog) reset.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(mPrefs.getBoolean("Auto_capitalization", false));
        // Both keys go back to their defaults, and the visible summary is refreshed along with
        // them.
        assertEquals("1", mPrefs.getString("korean", null));
        assertEquals("3x4 input method", option.findPreference("korean").getSummary());
    }

    @Test
    public void rowsOpenTheirScreens() {
        AxT9Option option = open();
        click(option, "axt9_ime_setting_mywords");
        assertEquals(AxT9optionsMyWords.class.getName(), started(option));
        click(option, "axt9_ime_setting_autosubstitution");
        Intent autoSubs = shadowOf(option).getNextStartedActivity();
        assertEquals(AxT9optionsAutoSubs.class.getName(), autoSubs.getComponent().getClassName());
        // "automatic": the language of the locale
        assertEquals("English", autoSubs.getStringExtra("CurrentLanguage"));
        click(option, "help");
        assertEquals(AxT9optionsHelp.class.getName(), started(option));
        click(option, "about");
        assertEquals(AxT9optionsAbout.class.getName(), started(option));
        click(option, "about_handwriting");
        assertEquals(DioHWRAbout.class.getName(), started(option));
    }

    @Test
    public void koreanSetsTheEngineAndDisablesPrediction() {
        AxT9Option option = open();
        short[] first = new short[1];
        // Choosing item 1 must set the engine's first language to 18, read back through the first
        // array slot. It must also disable the word completion and My Words rows.
        choose(click(option, "select_language"), 1);
        Xt9core.ET9AWLdbGetLanguage(first, new short[1]);
        assertEquals(18, first[0]);
        assertFalse(option.findPreference("word_completion").isEnabled());
        assertFalse(option.findPreference("axt9_ime_setting_mywords").isEnabled());

        // Item 2 sets the first language to 9, re-enables the prediction rows and is stored as
        // "2".
        choose(click(option, "select_language"), 2);
        Xt9core.ET9AWLdbGetLanguage(first, new short[1]);
        assertEquals(9, first[0]);
        assertTrue(option.findPreference("word_completion").isEnabled());
        assertEquals("2", mPrefs.getString("select_language", null));
    }

    @Test
    public void storedKoreanDisablesPredictionAtStart() {
        mPrefs.edit().putString("select_language", "1").commit();
        AxT9Option option = open();
        // With "1" stored, the rows start out disabled without any choice being made.
        assertFalse(option.findPreference("word_completion").isEnabled());
        assertFalse(option.findPreference("axt9_ime_setting_autosubstitution").isEnabled());
    }

    @Test
    public void aboutShowsTheEngineVersion() {
        AxT9optionsAbout about = Robolectric.setupActivity(AxT9optionsAbout.class);
        assertEquals("XT9 Ver: stand-in engine 1.0", ((TextView) about.findViewById(R.id.textView1)).getText().toString());
    }

    @Test
    public void helpShowsTheHelpPage() throws Exception {
        AxT9optionsHelp help = Robolectric.setupActivity(AxT9optionsHelp.class);
        // The page is loaded from the app's assets through the android_asset file URL.
        assertEquals("file:///android_asset/help.html", shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
        try (InputStream page = help.getAssets().open("help.html")) {
            // The \A delimiter matches only at the start of input, so next returns the whole page.
            assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("<h3>Keys</h3>"));
        }
    }

    private static List<String> labels(AxT9Host host) {
        List<String> labels = new ArrayList<String>();
        for (Keyboard.Key key : host.keyboardView().getKeyboard().getKeys()) {
            // String.valueOf turns a key without a label into "null", so such keys are still
            // compared safely.
            labels.add(String.valueOf(key.label));
        }
        return labels;
    }

    @Test
    public void changedSettingReachesTheImeAtItsNextInputStart() {
        AxT9Host host = AxT9Host.start(EditorInfo.TYPE_CLASS_TEXT);
        // With the default Enable_arrow false, the keyboard shows no arrow key.
        assertFalse(labels(host).contains("◀"));
        // Tapping the checkbox row turns the setting on while the keyboard keeps running.
        click(open(), "Enable_arrow");

        // the next input start on the field, as the input method manager makes it
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.packageName = host.field.getContext().getPackageName();
        editorInfo.fieldId = host.field.getId();
        // The new input start goes through the IME's own InputMethod interface with a connection
        // from the same field. The keyboard's labels must then show the arrow.
        host.ime.onCreateInputMethodInterface().startInput(host.field.onCreateInputConnection(editorInfo), editorInfo);
        idle();
        assertTrue(labels(host).contains("◀"));
    }
}
