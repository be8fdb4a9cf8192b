package com.samsung.sec.android.inputmethod.axt9;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * English typing through AxT9IME as the framework drives it (AxT9Host): in portrait with the
 * settings as they come (letters on the QWERTY keyboard), or with predictive text on.
 */
@RunWith(RobolectricTestRunner.class)
public class AxT9ImeEnglishTest {
    private static final int TEXT = InputType.TYPE_CLASS_TEXT;

    /**
     * Predictive text on (and word completion and auto-append, when asked), as the settings
     * store them; in landscape, where AxT9IME types predictive English on its QWERTY keyboard.
     */
    private static AxT9Host predictive(boolean learning) {
        RuntimeEnvironment.setQualifiers("+land");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("xt9_enabled", true).putBoolean("word_completion", learning)
                .putBoolean("auto_append", learning).commit();
        return AxT9Host.start(TEXT);
    }

    @Test
    public void lettersComposeTheWordWithItInTheCandidateBar() {
        AxT9Host host = predictive(false);
        host.type("h e l l o");
        assertEquals("hello", host.text());
        assertEquals(5, BaseInputConnection.getComposingSpanEnd(host.field.getText()));
        assertEquals(asList("hello"), host.candidates());
    }

    @Test
    public void spaceCommitsAndLearnsTheWordThatAPickThenPutsInPlace() {
        AxT9Host host = predictive(true);
        host.type("w o r l d Space");
        assertEquals("world ", host.text());
        assertEquals(-1, BaseInputConnection.getComposingSpanEnd(host.field.getText()));
        assertEquals(asList(), host.candidates());
        host.type("w o");
        assertTrue(host.candidates().contains("world"));
        host.pick("world");
        assertEquals("world world ", host.text());
    }

    @Test
    public void backspaceTakesTheLastLetterOffTheWord() {
        AxT9Host host = predictive(false);
        host.type("h e l p Del");
        assertEquals("hel", host.text());
        assertEquals(asList("hel"), host.candidates());
    }

    @Test
    public void enterPerformsTheFieldsAction() {
        AxT9Host host = AxT9Host.start(TEXT);
        List<Integer> actions = new ArrayList<Integer>();
        host.field.setOnEditorActionListener((view, action, event) -> actions.add(action));
        host.type("o k Enter");
        assertEquals("ok", host.text());
        assertEquals(asList(EditorInfo.IME_ACTION_DONE), actions);
    }

    @Test
    public void enterStartsANewLineInAMultiLineField() {
        AxT9Host host = AxT9Host.start(TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        host.type("o k Enter o");
        assertEquals("ok\no", host.text());
    }

    @Test
    public void shiftTakesOneLetterAndTwiceLocksCaps() {
        AxT9Host host = AxT9Host.start(TEXT);
        host.type("Shift h i Space Shift Shift o k");
        assertEquals("Hi OK", host.text());
        assertTrue(host.keyboardView().isShifted());
        host.type("Shift o");
        assertEquals("Hi OKo", host.text());
    }

    @Test
    public void holdingShiftLocksCapitals() {
        AxT9Host host = AxT9Host.start(TEXT);
        host.longPress("Shift");
        host.type("x y");
        assertEquals("XY", host.text());
        assertTrue(host.ime.getIsCapsLockOn() && host.keyboardView().isShifted());
    }

    @Test
    public void sentencesStartWithACapital() {
        AxT9Host host = AxT9Host.start(TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        host.type("h i . Space o k");
        assertEquals("Hi. Ok", host.text());
    }

    @Test
    public void longPressOfZeroGivesPlusOnThePhoneKeyboard() {
        AxT9Host host = AxT9Host.start(InputType.TYPE_CLASS_PHONE);
        host.longPress("0");
        host.tap("0");
        assertEquals("+0", host.text());
    }

    @Test
    public void aKeyOfSeveralCodesCyclesThemUntilTheMultitapTimeOut() {
        // Letters on the phone pad, as the settings offer for English
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("alphabet", "1").commit();
        AxT9Host host = AxT9Host.start(TEXT);
        host.type("46 46");
        assertEquals(",", host.text());
        AxT9Host.idle(3000);
        host.tap("46");
        assertEquals(",.", host.text());
    }

    @Test
    public void thePortraitCandidateBarShowsTheWordTypedOnThePhonePad() {
        // Predictive text in portrait, where AxT9IME types English on the phone pad
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("xt9_enabled", true).commit();
        AxT9Host host = AxT9Host.start(TEXT);
        host.type("4 3");
        assertEquals("gd", host.text());
        assertEquals(asList("gd"), host.candidates());
    }

    @Test
    public void shiftThenALetterKeepsItsCapitalInPredictiveText() {
        AxT9Host host = predictive(false);
        host.type("Shift w e");
        assertEquals("We", host.text());
        assertEquals(asList("We"), host.candidates());
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeTooSentencesStartWithACapital() {
        AxT9Host host = AxT9Host.start(TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        host.type("h i");
        assertEquals("Hi", host.text());
    }
}
