/*
 * Exercises how the IME answers things other than its own keys: hardware key events, the settings,
 * hide and back keys, and the bound dictionary service. It also covers broadcasts about an
 * external keyboard, the message editor, info requests, settings changes, the screen and the
 * ringer. Each test starts a host on a text field, sends a key, broadcast or touch, and idles the
 * main looper so receivers and posted work run. It then checks the field, the IME's state, the
 * activity it started or the broadcasts it sent.
 */
package com.samsung.sec.android.inputmethod.axt9;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.sec.android.EDictionary.service.DioDictService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** Hardware keys, the settings key, hiding, the broadcasts the IME answers, the dictionary app. */
@RunWith(RobolectricTestRunner.class)
public class AxT9ImeSystemTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Receivers run on the main looper, so a broadcast takes effect only once the looper is idled.
     */
    private static void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        AxT9Host.idle(0);
    }

    @Test
    public void hardwareKeysTypeHangulAndSwitchLanguage() {
        // Korean on the QWERTY layout, and a Bluetooth keyboard connects.
        prefs.edit().putString("select_language", "1").putString("korean", "0").commit();
        AxT9Host host = AxT9Host.start(EditorInfo.TYPE_CLASS_TEXT);
        broadcast(new Intent("com.broadcom.bt.service.hid.action.STATE_CHANGED")
                .putExtra("com.broadcom.bt.service.hid.extra.STATE", 2));
        // After the state broadcast, hardware R and K compose 가 with Korean on, and DEL removes
        // the vowel, leaving ㄱ.
        host.press(KeyEvent.KEYCODE_R, 0);
        host.press(KeyEvent.KEYCODE_K, 0);
        assertEquals("가", host.text());
        host.press(KeyEvent.KEYCODE_DEL, 0);
        assertEquals("ㄱ", host.text());
        // Shift with Space changes the input language id to 9. BUTTON_R1 turns caps lock on and
        // shifts the keyboard view, and BUTTON_X changes the language id to 18.
        host.press(KeyEvent.KEYCODE_SPACE, KeyEvent.META_SHIFT_ON);
        assertEquals(9, host.ime.getCurrentInputLanguageID());
        host.press(KeyEvent.KEYCODE_BUTTON_R1, 0);
        assertTrue(host.ime.getIsCapsLockOn() && host.keyboardView().isShifted());
        host.press(KeyEvent.KEYCODE_BUTTON_X, 0);
        assertEquals(18, host.ime.getCurrentInputLanguageID());
    }

    @Test
    public void menuFinishesMultitapAndBackClosesTheKeyboard() {
        prefs.edit().putString("alphabet", "1").commit(); // the phone pad for English
        AxT9Host host = AxT9Host.start(EditorInfo.TYPE_CLASS_TEXT);
        host.type("4 4");
        // A span start of 0 shows h still composing from the start of the field; MENU commits it
        // and leaves no span.
        assertEquals(0, BaseInputConnection.getComposingSpanStart(host.field.getText()));
        host.press(KeyEvent.KEYCODE_MENU, 0);
        assertEquals("h", host.text());
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(host.field.getText()));
        host.press(KeyEvent.KEYCODE_BACK, 0);
        assertFalse(host.ime.isInputViewShown());
    }

    @Test
    public void settingsKeysOpenTheSettings() {
        AxT9Host host = AxT9Host.start(EditorInfo.TYPE_CLASS_TEXT);
        // The -125 key starts the AxT9Option activity and also hides the input view.
        host.tap("-125");
        assertEquals(AxT9Option.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(host.ime.isInputViewShown());

        // On the handwriting pad the key is -103, and what was written is committed first.
        prefs.edit().putString("alphabet", "2").commit();
        host = AxT9Host.start(EditorInfo.TYPE_CLASS_TEXT);
        host.stroke(0.5f, 0.2f, 0.5f, 0.8f);
        AxT9Host.idle(600);
        host.tap("-103");
        assertEquals("l", host.text());
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(host.field.getText()));
        assertEquals(AxT9Option.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hideKeysAndBroadcastHideTheKeyboard() {
        prefs.edit().putString("alphabet", "1").commit();
        AxT9Host host = AxT9Host.start(EditorInfo.TYPE_CLASS_TEXT);
        host.tap("Hide");
        assertFalse(host.ime.isInputViewShown());
        // refocus brings the input view back before each way of hiding is tried, so each
        // assertFalse checks a separate hide.
        host.refocus();
        host.ime.onKey(-113, new int[] {-113}); // no layout carries the key
        assertFalse(host.ime.isInputViewShown());
        host.refocus();
        broadcast(new Intent("intent.action.ime.hide"));
        assertFalse(host.ime.isInputViewShown());
    }

    @Test
    @Config(qualifiers = "land")
    public void messageEditorsExtractViewTakesItsColoursButtonsAndAction() {
        // The landscape qualifier makes the IME show an extract view. For this input type the IME
        // supplies its own view, with extractBtnDn and extractBtnUp, which the last check shows is
        // absent for a plain text field.
        AxT9Host host = AxT9Host.start(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE | 0x80000000);
        broadcast(new Intent("android.intent.action.MMS_WRITE_CHANGE").putExtra("DecoLetterType", 3)
                .putExtra("DecoLetterInfo", String.valueOf(0xff336699)).putExtra("TextColor", 0xffffff00));
        host.field.setText("ab\ncd");
        host.field.setSelection(0);
        List<Integer> actions = new ArrayList<Integer>();
        host.field.setOnEditorActionListener((view, action, event) -> actions.add(action));
        host.refocus();
        Dialog window = host.ime.getWindow();
        EditText extract = (EditText) window.findViewById(android.R.id.inputExtractEditText);
        // The background and text colours come from the broadcast's DecoLetterInfo and TextColor,
        // and the text size, divided back by scaledDensity, is 27 sp.
        assertEquals(0xff336699, ((ColorDrawable) extract.getBackground()).getColor());
        assertEquals(0xffffff00, extract.getCurrentTextColor());
        assertEquals(27f, extract.getTextSize() / app.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        // Broadcasts are cleared first, so the one sent for the touch is the first recorded.
        shadowOf(app).clearBroadcastIntents();
        extract.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals("ExtractEditTextMotionEvent", shadowOf(app).getBroadcastIntents().get(0).getAction());
        window.findViewById(R.id.extractBtnDn).performClick();
        AxT9Host.idle(0);
        // With the cursor at 0 in "ab\ncd", the down button moves it to 3, the start of the second
        // line.
        assertEquals(3, host.field.getSelectionStart());
        window.findViewById(android.R.id.inputExtractAction).performClick();
        // The action button sends IME_ACTION_DONE to the field exactly once.
        assertEquals(asList(EditorInfo.IME_ACTION_DONE), actions);

        // another field: the framework's extract view
        host.field.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        host.refocus();
        assertNull(window.findViewById(R.id.extractBtnUp));
    }

    @Test
    public void infoRequestIsAnswered() {
        AxT9Host.start(EditorInfo.TYPE_CLASS_TEXT);
        shadowOf(app).clearBroadcastIntents();
        broadcast(new Intent("RequestAxT9Info"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The response is the last broadcast sent, after the request itself, and it reports the
        // input window as visible.
        Intent response = sent.get(sent.size() - 1);
        assertEquals("ResponseAxT9Info", response.getAction());
        assertTrue(response.getBooleanExtra("AxT9IME.isVisibleWindow", false));
    }

    @Test
    public void settingsScreenMessageAppliesTheLanguage() {
        AxT9Host host = AxT9Host.start(EditorInfo.TYPE_CLASS_TEXT);
        // The language is changed after the host starts, so only the broadcast from the settings
        // screen makes the IME apply it, and r k then composes 가.
        prefs.edit().putString("select_language", "1").commit();
        broadcast(new Intent("com.samsung.sec.android.inputmethod.axt9.AxT9IME")
                .putExtra("sendingActivity", "AxT9Option"));
        host.type("r k");
        assertEquals("가", host.text());
    }

    @Test
    public void screenLockKeepsTheInputMode() {
        AxT9Host host = AxT9Host.start(EditorInfo.TYPE_CLASS_TEXT);
        host.tap("?123");
        broadcast(new Intent("android.intent.action.SCREEN_OFF"));
        host.refocus();
        broadcast(new Intent("android.intent.action.SCREEN_ON"));
        // The number mode 2 picked by ?123 is kept through screen off, refocus and screen on.
        assertEquals(2, host.ime.getSipMgr().getInputMode());
    }

    @Test
    public void silentRingerModeMutesKeys() {
        prefs.edit().putBoolean("sound_on_keypress", true).commit();
        AxT9Host host = AxT9Host.start(EditorInfo.TYPE_CLASS_TEXT);
        // Reads the pool from the IME's mSoundPool field, so its shadow can report which sound
        // resources were played.
        ShadowSoundPool sounds = shadowOf((SoundPool) ReflectionHelpers.getField(host.ime, "mSoundPool"));
        host.tap("a");
        assertTrue(sounds.wasResourcePlayed(2131099651));
        sounds.clearPlayed();
        ((AudioManager) app.getSystemService(AudioManager.class)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // The silent mode reaches the IME only with the ringer-mode broadcast, and after it the
        // same tap plays nothing.
        broadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        host.tap("a");
        assertFalse(sounds.wasResourcePlayed(2131099651));
    }

    @Test
    public void dictionaryFieldTellsTheDictionaryAppTheLanguage() {
        DioDictService service = Robolectric.setupService(DioDictService.class);
        // Binding to this component returns this service's own binder, so the IME talks to this
        // instance and mDicType can be read directly.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(
                "com.sec.android.EDictionary", DioDictService.class.getName()), service.onBind(null));
        AxT9Host host = AxT9Host.start(EditorInfo.TYPE_CLASS_TEXT, "inputType=dictionary");
        // mDicType starts at 0, and each tap of the language key flips it, from 0 to 1 and back to
        // 0.
        assertEquals(0, service.mDicType);
        host.tap("한/영");
        assertEquals(1, service.mDicType);
        host.tap("한/영");
        assertEquals(0, service.mDicType);
    }
}
