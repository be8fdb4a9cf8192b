/*
 * Checks which keyboard the IME shows and what it types outside Korean: multitap and predictive
 * English on the phone pad, the number and symbol pages, and the email domain keys. It also covers
 * the layouts picked by field type, the input method dialog, the system picker key, swipes and the
 * options popup. A shown keyboard is read back as its key labels joined by spaces, so an assertion
 * on a label prefix identifies the layout. Settings go into the default preferences before each
 * host starts.
 */
package com.samsung.sec.android.inputmethod.axt9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.inputmethodservice.Keyboard;
import android.preference.PreferenceManager;
import android.text.InputType;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * English on the phone pad, the number and symbol keyboards, the keyboards of the field types,
 * the input method choices and the swipes.
 */
@RunWith(RobolectricTestRunner.class)
public class AxT9ImeModesTest {
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Sends one key code as its only candidate and idles the looper, so the resulting layout
     * change or dialog is in place before the check.
     */
    private static void key(AxT9Host host, int code) {
        host.ime.onKey(code, new int[] {code});
        AxT9Host.idle(0);
    }

    /** The labels of the shown keyboard's keys, split by spaces. */
    private static String keys(AxT9Host host) {
        StringBuilder labels = new StringBuilder();
        for (Keyboard.Key key : host.keyboardView().getKeyboard().getKeys()) {
            // A key whose label is null is appended as the text "null" and still takes its place
            // in the string.
            labels.append(labels.length() > 0 ? " " : "").append(key.label);
        }
        return labels.toString();
    }

    private static AxT9Host englishPhonepad(int inputType) {
        prefs().edit().putString("select_language", "2").putString("alphabet", "1").commit();
        return AxT9Host.start(inputType);
    }

    @Test
    public void multitapCyclesAndConfirms() {
        AxT9Host host = englishPhonepad(InputType.TYPE_CLASS_TEXT);
        host.type("4 4 3");
        // 4 4 cycles to h, and 3 confirms it and gives d. The 2500 ms pause confirms that d, so
        // the next 3 starts a new d, and 6 6 6 cycles m, n, o: hddo.
        AxT9Host.idle(2500);
        host.type("3 6 6 6");
        assertEquals("hddo", host.text());
    }

    @Test
    public void predictiveKeyTogglesAndSaves() {
        AxT9Host host = englishPhonepad(InputType.TYPE_CLASS_TEXT);
        key(host, -122);
        assertTrue(prefs().getBoolean("xt9_enabled", false));
        // One letter per key while the word is guessed, no cycling.
        host.type("4 4");
        assertEquals("gg", host.text());
        // After Space, -114 turns prediction off and saves false, and 4 4 then multitaps to h.
        host.type("Space");
        key(host, -114);
        assertFalse(prefs().getBoolean("xt9_enabled", true));
        host.type("4 4");
        assertEquals("ggh", host.text());
    }

    @Test
    public void numberAndSymbolPages() {
        AxT9Host host = englishPhonepad(InputType.TYPE_CLASS_TEXT);
        host.tap("?123");
        assertTrue(keys(host).startsWith("1 2 3 Del"));
        // From the number page, -110 opens the symbol page starting "! @ #". Next and -106 move on
        // to the pages starting with quotes and with "] {", and Prev goes back to the page where ?
        // is tapped.
        key(host, -110);
        assertTrue(keys(host).startsWith("! @ #"));
        host.tap("Next");
        assertTrue(keys(host).startsWith("\" ' :"));
        key(host, -106);
        assertTrue(keys(host).startsWith("] {"));
        host.tap("Prev");
        host.tap("?");
        assertEquals("?", host.text());
    }

    @Test
    public void abcComesBackFromThePhonePadsNumbersToQwerty() {
        // QWERTY for letters and the phone pad for numbers and symbols, as the settings come
        AxT9Host host = AxT9Host.start(InputType.TYPE_CLASS_TEXT);
        host.tap("?123");
        assertTrue(keys(host).startsWith("1 2 3 Del"));
        // -124 returns to the QWERTY letters, even though the numbers were shown on the phone pad.
        host.tap("-124");
        assertTrue(keys(host).startsWith("q w e"));
    }

    @Test
    public void emailDomainKeys() {
        AxT9Host host = englishPhonepad(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // Each domain key inserts its text right after what is already there, and the second one
        // ends in a space, giving "a.com.com ".
        host.type("2 .com .com␣");
        assertEquals("a.com.com ", host.text());
    }

    @Test
    public void fieldTypesChooseTheirKeyboards() {
        // The full label lists pin each layout. Phone fields get * , # ; and Space, while number
        // fields get the bare digits. Dates add . and - beside 0, and times add :.
        assertEquals("1 2 3 Del 4 5 6 Sym 7 8 9 Enter * , 0 + # ; Space",
                keys(AxT9Host.start(InputType.TYPE_CLASS_PHONE)));
        assertEquals("1 2 3 Del 4 5 6 Enter 7 8 9 0", keys(AxT9Host.start(InputType.TYPE_CLASS_NUMBER)));
        assertEquals("1 2 3 Del 4 5 6 Enter 7 8 9 . 0 -", keys(AxT9Host.start(
                InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE)));
        assertEquals("1 2 3 Del 4 5 6 Enter 7 8 9 : 0", keys(AxT9Host.start(
                InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME)));
    }

    @Test
    public void inputMethodDialogChangesTheKeyboard() {
        prefs().edit().putString("select_language", "1").commit();
        AxT9Host host = AxT9Host.start(InputType.TYPE_CLASS_TEXT);
        String[] firstKeys = {"ㅂ", "1 ㄱㅋㄲ", "Write here"};
        // Items run 0, 2, 1, and firstKeys is indexed by the item, not by the loop step. Each
        // choice is stored as its index in inputmethod_type, and the first labels show which
        // layout followed.
        for (int item : new int[] {0, 2, 1}) {
            key(host, -123);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(dialog).clickOnItem(item);
            AxT9Host.idle(0);
            assertEquals(String.valueOf(item), prefs().getString("inputmethod_type", null));
            assertTrue(keys(host).startsWith(firstKeys[item]));
        }
    }

    @Test
    public void pickerKeyOpensTheSystemPicker() throws Exception {
        AxT9Host host = AxT9Host.start(InputType.TYPE_CLASS_TEXT);
        // The input method manager service, recording what the IME asks of it.
        List<String> calls = new ArrayList<String>();
        Class<?> service = Class.forName("com.android.internal.view.IInputMethodManager");
        Class<?> invoker = Class.forName("android.view.inputmethod.IInputMethodManagerGlobalInvoker");
        Object before = ReflectionHelpers.getStaticField(invoker, "sServiceCache");
        // Every call to the proxy service is recorded by method name and answered with null. The
        // cached service is put back before the assertion, so later tests get the one that was
        // there.
        ReflectionHelpers.setStaticField(invoker, "sServiceCache", Proxy.newProxyInstance(
                service.getClassLoader(), new Class<?>[] {service}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                }));
        key(host, -203);
        ReflectionHelpers.setStaticField(invoker, "sServiceCache", before);
        assertEquals("[showInputMethodPickerFromClient]", calls.toString());
    }

    @Test
    public void swipesChangeModeAndClose() {
        prefs().edit().putString("select_language", "1").commit();
        AxT9Host host = AxT9Host.start(InputType.TYPE_CLASS_TEXT);
        // A leftward swipe gives QWERTY, a rightward one the Korean phone pad, and a downward one
        // hides the input view.
        host.swipe(-0.8f, 0);
        assertTrue(keys(host).startsWith("q w e"));
        host.swipe(0.8f, 0);
        assertTrue(keys(host).startsWith("1 ㄱㅋㄲ"));
        host.swipe(0, 0.8f);
        assertFalse(host.ime.isInputViewShown());
    }

    @Test
    public void optionsKeyPopsUpTheFunctionKeys() {
        AxT9Host host = englishPhonepad(InputType.TYPE_CLASS_TEXT);
        host.tap("Opt");
        host.tapPopup("Lang");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // the popup closed with the chosen key
        assertFalse(host.keyboardView().handleBack());
    }
}
