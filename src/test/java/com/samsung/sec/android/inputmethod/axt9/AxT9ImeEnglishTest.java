/*
 * Checks English typing through AxT9IME end to end with AxT9Host. Keys are tapped by label or
 * code, and each test reads the field's text, the composing span or the shown candidates. The
 * predictive helper switches to landscape and writes the settings before the host is built,
 * because the host starts the IME at once. Other tests keep the default settings in portrait or
 * set one preference first. The more and slide helpers reach private views of the candidate bar
 * through reflection to test the expanded list.
 */
package com.samsung.sec.android.inputmethod.axt9;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;

import com.samsung.sec.android.inputmethod.axt9.widget.DioCandidateTextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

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
        // "+land" adds to the current qualifiers; it must come before start, which creates the
        // IME's views.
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
        // The span ends at 5, so all five letters are still composing and nothing has been
        // committed yet.
        assertEquals(5, BaseInputConnection.getComposingSpanEnd(host.field.getText()));
        assertEquals(asList("hello"), host.candidates());
    }

    @Test
    public void spaceCommitsAndLearnsTheWordThatAPickThenPutsInPlace() {
        AxT9Host host = predictive(true);
        host.type("w o r l d Space");
        assertEquals("world ", host.text());
        // -1 means there is no composing span: Space committed the word along with its space.
        assertEquals(-1, BaseInputConnection.getComposingSpanEnd(host.field.getText()));
        assertEquals(asList(), host.candidates());
        host.type("w o");
        assertTrue(host.candidates().contains("world"));
        host.pick("world");
        // The pick replaces the composing "wo" with "world" and adds a space after it.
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
        // Enter adds no line break to the single-line field; the listener gets exactly one action,
        // DONE.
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
        // After the second Shift the letters stay capitals, and the view still shows shift on; the
        // next Shift turns it off, so o is lowercase.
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
        // Both the IME's caps-lock flag and the view's shifted state must agree after the hold.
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
        // Two quick taps on the key with code 46 cycle from its first code to its second, ','.
        // After the 3000 ms wait the cycle has timed out, so the next tap starts a new character
        // at the first code, '.'.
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
        // One tap per key gives each key's first letter, g and d, and the bar shows just that
        // string.
        assertEquals("gd", host.text());
        assertEquals(asList("gd"), host.candidates());
    }

    @Test
    public void shiftThenALetterKeepsItsCapitalInPredictiveText() {
        AxT9Host host = predictive(false);
        // Shift capitalizes only the w, and the candidate keeps that capital.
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

    /** Taps the candidate bar's More button and returns the expanded list, in its popup. */
    private static ViewGroup more(AxT9Host host) {
        // mCandidateViewMgr, mCandidates and mMoreButton are private fields; More must be visible,
        // meaning the bar has more words than it shows.
        AxT9CandidateViewMgr bar = ReflectionHelpers.getField(host.ime, "mCandidateViewMgr");
        Button more = ReflectionHelpers.getField(ReflectionHelpers.getField(bar, "mCandidates"), "mMoreButton");
        assertTrue(more.isShown());
        more.performClick();
        AxT9Host.idle(0);
        // Read after idle so that the click's work has run and the expanded list is filled.
        return ReflectionHelpers.getField(bar, "mCandidatesExpand");
    }

    /** Touches the view at (1, 1), moves the finger by dy and lifts it there. */
    private static void slide(DioCandidateTextView tv, int dy) {
        long now = SystemClock.uptimeMillis();
        tv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // All three events share one time; a dy of -100 moves the finger above the view before it
        // lifts.
        tv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, 1 + dy, 0));
        tv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1 + dy, 0));
        AxT9Host.idle(0);
    }

    @Test
    public void aWordInTheExpandedListIsPickedOnlyWhenTheFingerLiftsOnIt() {
        AxT9Host host = predictive(true);
        // The typed word and six learnt ones fill more than a page of the bar.
        host.type("g o t Space g o n e Space g o o d Space g o e s Space g o l f Space g o l d Space g o");
        DioCandidateTextView gold = (DioCandidateTextView) ((ViewGroup) ((ViewGroup) more(host)
                .findViewById(R.id.candidate_List)).getChildAt(0)).getChildAt(0);
        // The first cell of the expanded list's first row holds gold.
        assertEquals("gold", gold.getSuggestion());
        slide(gold, -100);
        // Lifting off the word picks nothing, so "go" is still the last word in the field.
        assertEquals("got gone good goes golf gold go", host.text());
        slide(gold, 0);
        // Lifting on the word puts gold in place of "go" and adds a space.
        assertEquals("got gone good goes golf gold gold ", host.text());
    }

    @Test
    public void theExpandedRowHoldsTheCompletionTooWideForIt() {
        RuntimeEnvironment.setQualifiers("+land");
        AxT9Host host = AxT9Host.start(TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        // 300 characters, more than the bar's row can show.
        String wide = "word ".repeat(60);
        // The field's completions, as the framework hands them on
        host.ime.onDisplayCompletions(new CompletionInfo[] {new CompletionInfo(0, 0, "ok"), new CompletionInfo(1, 1, wide)});
        AxT9Host.idle(0);
        more(host);
        // candidates lists only shown views, so both completions are on screen in the expanded
        // list.
        assertEquals(asList("ok", wide), host.candidates());
    }
}
