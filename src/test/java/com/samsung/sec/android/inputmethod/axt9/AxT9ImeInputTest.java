/*
 * Drives the IME through AxT9Host under Robolectric for input that is more than plain key taps:
 * handwriting strokes recognised after a pause, voice results joined to the text, the selection
 * keypad's cut, copy and paste, and the cursor keys. Each test writes its settings into the
 * default shared preferences first. It then starts a host on a text field and feeds it taps,
 * strokes or raw onKey codes. Before checking the field's text or composing span, it idles the
 * main looper so posted work runs.
 */
package com.samsung.sec.android.inputmethod.axt9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.voice.VoiceInput;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Handwriting, voice, the text-selection keypad and the cursor keys. */
@RunWith(RobolectricTestRunner.class)
public class AxT9ImeInputTest {
    /**
     * Holds the application's default preferences, where the IME's settings live; tests write them
     * before AxT9Host.start so the IME they start sees them.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void handwritingIsRecognisedAfterTheRecognitionTime() {
        prefs.edit().putString("alphabet", "2").commit(); // the handwriting pad for English
        AxT9Host host = AxT9Host.start(EditorInfo.TYPE_CLASS_TEXT);
        // Each stroke restarts the recognition time (500 ms).
        host.stroke(0.5f, 0.2f, 0.5f, 0.8f);
        // The second stroke cuts the first 300 ms gap short. The next 300 ms still leave the text
        // empty. 300 ms more make 600 ms since the last stroke, past the 500 ms, so "l-" appears.
        AxT9Host.idle(300);
        host.stroke(0.2f, 0.5f, 0.8f, 0.5f);
        AxT9Host.idle(300);
        assertEquals("", host.text());
        AxT9Host.idle(300);
        assertEquals("l-", host.text());
        // 1500 ms after the recognition the text is committed.
        AxT9Host.idle(1500);
        // A composing span start of -1 means no composing span is left: the recognised text is
        // committed, so the dot stroke after it adds to the text instead of replacing it.
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(host.field.getText()));
        host.stroke(0.5f, 0.5f, 0.5f, 0.5f);
        AxT9Host.idle(600);
        assertEquals("l-.", host.text());
    }

    @Test
    public void voiceResultIsCommittedAndCancelReturnsToTheKeyboard() {
        prefs.edit().putBoolean("voice_input_enabled", true).commit();
        // Sentence capitalisation gives the first result its capital, while the second,
        // mid-sentence, is joined with one space and stays lower case.
        AxT9Host host = AxT9Host.start(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_CAP_SENTENCES);
        VoiceInput.setHeardText("good morning");
        host.tap("Voice");
        VoiceInput.setHeardText("see you");
        host.tap("Voice");
        assertEquals("Good morning see you", host.text());

        // The recognition view shows until the result comes; cancelled, the keyboard is back.
        host.ime.onKey(-310, new int[] {-310});
        // Only two queued tasks run, not the whole looper, so the check sees the recognition view
        // before any result has arrived.
        shadowOf(Looper.getMainLooper()).runOneTask();
        shadowOf(Looper.getMainLooper()).runOneTask();
        VoiceInput voice = ReflectionHelpers.getField(host.ime, "mVoiceInput");
        assertTrue(voice.getView().isShown());
        voice.cancel();
        AxT9Host.idle(0);
        // The text is unchanged after the cancel, so a cancelled recognition commits nothing.
        assertTrue(host.keyboardView().isShown());
        assertEquals("Good morning see you", host.text());
    }

    @Test
    public void voiceResultTakesTheWordInProgressOnce() {
        // A letter written on the handwriting pad (which carries no voice key), then voice.
        prefs.edit().putString("alphabet", "2").putBoolean("voice_input_enabled", true).commit();
        AxT9Host host = AxT9Host.start(EditorInfo.TYPE_CLASS_TEXT);
        host.stroke(0.5f, 0.2f, 0.5f, 0.8f);
        AxT9Host.idle(600);
        VoiceInput.setHeardText("see you");
        // The voice code goes straight to onKey because this pad has no voice key; the recognised
        // "l" stays in the text and the result follows it after one space.
        host.ime.onKey(-310, new int[] {-310});
        AxT9Host.idle(2000);
        assertEquals("l see you", host.text());

        // Predictive text on the phone pad; the voice key is in the Opt key's popup.
        prefs.edit().remove("alphabet").putBoolean("xt9_enabled", true).commit();
        host = AxT9Host.start(EditorInfo.TYPE_CLASS_TEXT);
        host.type("4 3");
        host.tap("Opt");
        host.tapPopup("Voice");
        host.tap("4");
        // "gd" appears once, taken into the text ahead of the result, and the 4 tapped afterwards
        // starts a new letter right after "you" with no space.
        assertEquals("gd see youg", host.text());
    }

    @Test
    public void selectionKeypadCutsCopiesAndPastes() {
        AxT9Host host = AxT9Host.start(EditorInfo.TYPE_CLASS_TEXT);
        host.type("h i");
        // updateSelection is called after each step that changes the selection, before the
        // keypad's key states are checked.
        host.updateSelection();
        host.ime.onKey(-140, new int[] {-140}); // Select, in the Opt key's popup (kbd_popup_options.xml)
        AxT9Host.idle(0);
        AxT9KeyboardView view = host.keyboardView();
        // With only a cursor after "hi", -304 is enabled and -300 is not; after the cut empties
        // the field, both are disabled.
        assertTrue(view.isThisKeyEnable(-304));
        assertFalse(view.isThisKeyEnable(-300));

        host.type("Select Up");
        host.updateSelection();
        assertTrue(view.isThisKeyEnable(-301));
        host.type("Copy Down Paste");
        // The selected "hi" is copied and pasted once after itself, so the field holds "hihi".
        // Select Up then covers all of it, and Cut leaves the field empty.
        assertEquals("hihi", host.text());
        host.type("Select Up Cut");
        host.updateSelection();
        assertEquals("", host.text());
        assertFalse(view.isThisKeyEnable(-300));
        assertFalse(view.isThisKeyEnable(-304));

        host.tap("Back");
        // Back returns to input mode 1, with the q key back on the shown keyboard.
        assertEquals(1, host.ime.getSipMgr().getInputMode());
        host.findKey("q");
    }

    @Test
    public void cursorKeysCommitTheComposingTextAndMoveTheCursor() {
        // The phone pad, which composes, with arrow keys.
        prefs.edit().putBoolean("Enable_arrow", true).putString("alphabet", "1").commit();
        AxT9Host host = AxT9Host.start(EditorInfo.TYPE_CLASS_TEXT);
        List<Integer> keys = new ArrayList<Integer>();
        // Records only key-down codes and returns false, so the field still handles each key
        // itself.
        host.field.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                keys.add(keyCode);
            }
            return false;
        });
        host.type("4 4");
        host.tap("-115");
        // The first cursor key commits the "h" composed by 4 4 and sends DPAD_LEFT; the second
        // sends DPAD_RIGHT.
        assertEquals("h", host.text());
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(host.field.getText()));
        host.tap("-116");
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT), keys);
    }
}
