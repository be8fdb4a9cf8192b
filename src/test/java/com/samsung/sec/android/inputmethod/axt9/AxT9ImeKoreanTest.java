/*
 * Types Korean through AxT9Host on the QWERTY keyboard and on the phone pad. The tests check how
 * jamo combine into syllables and come apart on delete, and what the pressed-key preview shows.
 * They also cover switching between Korean and English, both by key and through the language
 * dialog. Settings go into the default preferences before each host starts, and key codes without
 * a label are sent straight to onKey.
 */
package com.samsung.sec.android.inputmethod.axt9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Korean Hangul on both keyboards, and switching between Korean and English. */
@RunWith(RobolectricTestRunner.class)
public class AxT9ImeKoreanTest {
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Sends one key code to the IME as its only candidate code, then idles so posted work finishes
     * before the next step.
     */
    private static void key(AxT9Host host, int code) {
        host.ime.onKey(code, new int[] {code});
        AxT9Host.idle(0);
    }

    @Test
    public void qwertyComposesSyllables() {
        prefs().edit().putString("select_language", "1").putString("korean", "0").commit();
        AxT9Host host = AxT9Host.start(InputType.TYPE_CLASS_TEXT);
        host.type("ㅎ ㅏ ㄴ ㄱ ㅡ ㄹ");
        assertEquals("한글", host.text());
        // Shift doubles ㄱ; ㅗ and ㅏ join; backspace takes the syllable apart jamo by jamo.
        host.type("Space Shift ㄱ ㅗ ㅏ ㅇ");
        assertEquals("한글 꽝", host.text());
        // Each Del removes one jamo: 꽝 loses ㅇ and becomes 꽈, then the ㅏ of ㅘ goes, leaving 꼬.
        host.type("Del Del");
        assertEquals("한글 꼬", host.text());
    }

    @Test
    public void qwertyKeyPreviewShowsThePressedLetter() {
        prefs().edit().putString("select_language", "1").putString("korean", "0")
                .putBoolean("touch_popup", true).commit();
        AxT9Host host = AxT9Host.start(InputType.TYPE_CLASS_TEXT);
        host.tap("ㄴ");
        TextView preview = ReflectionHelpers.getField(host.keyboardView(), "mPreviewText");
        // The preview is compared by ConstantState because getDrawable returns a new Drawable each
        // time, while drawables from the same resource share their constant state.
        assertEquals(host.ime.getDrawable(R.drawable.key_s_m2_1_f2_pressed).getConstantState(),
                preview.getBackground().getConstantState());
    }

    @Test
    public void phonepadComposesSyllables() {
        prefs().edit().putString("select_language", "1").commit();
        AxT9Host host = AxT9Host.start(InputType.TYPE_CLASS_TEXT);
        host.type("5 5 8 2 1 0 2 2");
        assertEquals("한글", host.text());
        // Del takes only the last jamo, so 글 loses its ㄹ and becomes 그.
        host.type("Del");
        assertEquals("한그", host.text());
        // Three taps on 1 give ㄲ; ㅗ (9) and ㅏ (8) join into ㅘ.
        host.type("Space 1 1 1 9 8");
        assertEquals("한그꽈", host.text());
    }

    @Test
    public void switchesKoreanAndEnglish() {
        prefs().edit().putString("select_language", "1").putString("alphabet", "1").commit();
        AxT9Host host = AxT9Host.start(InputType.TYPE_CLASS_TEXT);
        host.type("한/영 4 4");
        // After -136 the next 5 5 gives ㅎ, and after -137 the next 5 gives j, so the text runs
        // English, Korean, English: hㅎj.
        key(host, -136);
        host.type("5 5");
        key(host, -137);
        host.type("5");
        assertEquals("hㅎj", host.text());
    }

    @Test
    public void languageDialogSetsTheLanguage() {
        prefs().edit().putString("select_language", "1").putString("korean", "0").commit();
        AxT9Host host = AxT9Host.start(InputType.TYPE_CLASS_TEXT);
        key(host, -118);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Item 2 of the dialog is English. Choosing it stores "2" under select_language, and "h i"
        // then types Latin letters.
        assertEquals("English", dialog.getListView().getAdapter().getItem(2));
        shadowOf(dialog).clickOnItem(2);
        AxT9Host.idle(0);
        assertEquals("2", prefs().getString("select_language", null));
        host.type("h i");
        assertEquals("hi", host.text());
    }
}
