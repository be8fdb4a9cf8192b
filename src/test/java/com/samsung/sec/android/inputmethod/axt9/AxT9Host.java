/*
 * Drives AxT9IME through the calls the framework would make, so that tests can act on it as a user
 * does. The private constructor must run first. It builds a focused EditText, attaches the service
 * to its own context, installs a window token and a handler for hide requests, and then starts
 * input and shows the window. The touch helpers find a target in the IME window's view tree,
 * dispatch synthetic MotionEvents and then call idle, so that posted work has run before text or
 * candidates is read. mSelStart and mSelEnd carry the last selection reported, which
 * updateSelection passes as the old range.
 */
package com.samsung.sec.android.inputmethod.axt9;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.LoadedApk;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.android.internal.inputmethod.IInputMethodPrivilegedOperations;
import com.samsung.sec.android.inputmethod.axt9.widget.DioCandidateTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The framework's part around AxT9IME, under Robolectric: it creates the service as Android
 * does, focuses a text field of a small activity, starts input on it and shows the keyboard
 * window; then it touches keys and candidates as a finger would and reads the field and the
 * candidate bar. The IME's tests use it, and its main is the start command (see README).
 */
public class AxT9Host {
    public final AxT9IME ime;
    public final EditText field;
    /**
     * The IME's InputMethod interface, used for start, show and hide; the hide proxy also reads it
     * when its posted task runs.
     */
    private final InputMethod mInputMethod;
    /**
     * The selection last reported to the IME; both are 0 until the first updateSelection.
     */
    private int mSelStart, mSelEnd;

    private AxT9Host(int inputType, String privateImeOptions) {
        // The field, focused in its activity, and what the framework asks of it for an IME.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        field = new EditText(activity);
        field.setInputType(inputType);
        field.setPrivateImeOptions(privateImeOptions);
        activity.setContentView(field);
        field.requestFocus();
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.packageName = activity.getPackageName();
        editorInfo.fieldId = field.getId();
        // The connection the IME writes through; the call also fills editorInfo from the field,
        // including its input type and private options, which startInput hands on.
        InputConnection ic = field.onCreateInputConnection(editorInfo);

        // The service, on a context of its own whose outer context is the service, as
        // ActivityThread.handleCreateService makes it (its views inflate on the service).
        ime = new AxT9IME();
        Application app = RuntimeEnvironment.getApplication();
        // The main thread and package info are read from the application's base context, because
        // createServiceBaseContext needs both.
        ActivityThread thread = ReflectionHelpers.getField(app.getBaseContext(), "mMainThread");
        LoadedApk apk = ReflectionHelpers.getField(app.getBaseContext(), "mPackageInfo");
        Context base = ime.createServiceBaseContext(thread, apk);
        ReflectionHelpers.callInstanceMethod(base, "setOuterContext", ClassParameter.from(Context.class, ime));
        // attach must follow setOuterContext so that the service's context is complete before
        // onCreate inflates views.
        ime.attach(base, thread, AxT9IME.class.getName(), new Binder(), app, null);
        ime.onCreate();

        // The input method manager's calls: the window token (attachToken's part but the window
        // context, which Robolectric's window manager can't place), input started on the field,
        // window shown as for a tap on the field (an explicit request).
        mInputMethod = ime.onCreateInputMethodInterface();
        // The system's side of the IME's request to hide itself: it hides the window, later.
        Object ops = Proxy.newProxyInstance(AxT9Host.class.getClassLoader(),
                new Class<?>[] {IInputMethodPrivilegedOperations.class}, (proxy, method, args) -> {
                    // Only hideMySoftInput is answered, and every other call returns null. The
                    // hide is posted, so it runs at the next idle and not inside the IME's own
                    // call. The future in args[3] is completed at once, so the request counts as
                    // done.
                    if (method.getName().equals("hideMySoftInput")) {
                        new Handler(Looper.getMainLooper()).post(
                                () -> mInputMethod.hideSoftInputWithToken(0, null, new Binder(), null));
                        ((CompletableFuture<?>) args[3]).complete(null);
                    }
                    return null;
                });
        // mPrivOps holds the IME's privileged operations; set puts the proxy in place so that the
        // IME's hide requests reach it.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(ime, "mPrivOps"), "set",
                ClassParameter.from(IInputMethodPrivilegedOperations.class, ops));
        ReflectionHelpers.callInstanceMethod(ime.getWindow(), "setToken",
                ClassParameter.from(IBinder.class, new Binder()));
        mInputMethod.startInput(ic, editorInfo);
        mInputMethod.showSoftInputWithToken(InputMethod.SHOW_EXPLICIT, null, new Binder(), null);
        // Runs whatever the start and the show posted, so the window is ready before the first
        // touch.
        idle(0);
    }

    /** Starts AxT9IME on a new focused field of this input type. */
    public static AxT9Host start(int inputType) {
        return new AxT9Host(inputType, null);
    }

    /** Starts AxT9IME on a new focused field of this input type and these private IME options. */
    public static AxT9Host start(int inputType, String privateImeOptions) {
        return new AxT9Host(inputType, privateImeOptions);
    }

    /** The keyboard view in the IME's window. */
    public AxT9KeyboardHwrView keyboardView() {
        // Searches depth-first for the first view of the class; it fails with an index error if
        // none is in the window.
        return find(window(), AxT9KeyboardHwrView.class).get(0);
    }

    private View window() {
        return ime.getWindow().getWindow().getDecorView();
    }

    /** Touches the centre of the key (its label, or its code as a number) and lifts. */
    public void tap(String key) {
        touch(key, 0);
    }

    /** Taps each of the keys, split by spaces. */
    public void type(String keys) {
        for (String key : keys.split(" ")) {
            tap(key);
        }
    }

    /** Holds the key past the keyboard view's long-press time, then lifts. */
    public void longPress(String key) {
        touch(key, 1000);
    }

    /**
     * Flicks a finger across the middle of the keyboard view, by these fractions of its width and
     * height (negative: left or up), in 40 ms, and lifts.
     */
    public void swipe(float dx, float dy) {
        View view = keyboardView();
        // With dx 0.5 and dy 0, the finger starts at a quarter of the width and half the height
        // and ends at three quarters, so the flick is centred.
        float x = view.getWidth() * (1 - dx) / 2, y = view.getHeight() * (1 - dy) / 2;
        long down = SystemClock.uptimeMillis();
        // Five events 10 ms apart: down at 0, moves at 10 to 30, up at 40.
        for (int i = 0; i <= 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, action,
                    x + view.getWidth() * dx * i / 4, y + view.getHeight() * dy * i / 4, 0));
        }
        idle(0);
    }

    private void touch(String label, int holdMillis) {
        Keyboard.Key key = findKey(label);
        View view = keyboardView();
        // Key positions are relative to the keyboard, so the view's padding is added to get view
        // coordinates.
        float x = key.x + key.width / 2f + view.getPaddingLeft();
        float y = key.y + key.height / 2f + view.getPaddingTop();
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The clock runs on while the finger is down, so the view's timed handlers can fire before
        // the up; with 0 the up follows at the same time.
        idle(holdMillis);
        long up = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }

    /**
     * The key of the shown keyboard with this label or its first word ("2" for "2 abc"), in any
     * case, or with this code.
     */
    public Keyboard.Key findKey(String label) {
        // The first key in the keyboard's order wins. "shift" matches a "Shift" label, "2" matches
        // "2 abc" by its first word, and "-201" matches a key whose first code is -201. A key with
        // no label can be found only by its code.
        for (Keyboard.Key key : keyboardView().getKeyboard().getKeys()) {
            if (key.label != null && (label.equalsIgnoreCase(key.label.toString())
                    || label.equalsIgnoreCase(key.label.toString().split(" ")[0]))
                    || label.equals(String.valueOf(key.codes[0]))) {
                return key;
            }
        }
        throw new IllegalArgumentException("no key " + label);
    }

    /** Touches the key with this label on the keyboard view's open popup keyboard, and lifts. */
    public void tapPopup(String label) {
        // The popup keyboard must already be open, for example after longPress, because this reads
        // the view's own mPopupKeyboard.
        PopupWindow popup = ReflectionHelpers.getField(keyboardView(), "mPopupKeyboard");
        AxT9KeyboardView view = (AxT9KeyboardView) popup.getContentView();
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            if (label.contentEquals(key.label)) {
                float x = key.x + key.width / 2f + view.getPaddingLeft();
                float y = key.y + key.height / 2f + view.getPaddingTop();
                long now = SystemClock.uptimeMillis();
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                // Down and up carry the same time, so this is a tap with no hold.
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
                idle(0);
                return;
            }
        }
        throw new IllegalArgumentException("no popup key " + label);
    }

    /**
     * The field's window loses focus and gets it back, as when the screen locks and unlocks: the
     * IME is hidden, then input starts again on the field and the window shows.
     */
    public void refocus() {
        // Hiding first makes the show after the new startInput a fresh show, as after an unlock.
        mInputMethod.hideSoftInputWithToken(0, null, new Binder(), null);
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.packageName = field.getContext().getPackageName();
        editorInfo.fieldId = field.getId();
        mInputMethod.startInput(field.onCreateInputConnection(editorInfo), editorInfo);
        mInputMethod.showSoftInputWithToken(InputMethod.SHOW_EXPLICIT, null, new Binder(), null);
        idle(0);
    }

    /** Presses and releases a hardware key, dispatched to the IME as the input method manager does. */
    public void press(int keyCode, int metaState) {
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            // dispatch calls the IME's onKeyDown and onKeyUp in turn, and the dispatcher state
            // links the up to its down.
            new KeyEvent(0, 0, action, keyCode, 0, metaState).dispatch(ime, ime.getKeyDispatcherState(), ime);
        }
        idle(0);
    }

    /** Touches the word in the candidate bar. */
    public void pick(String word) {
        for (DioCandidateTextView tv : candidateViews()) {
            // Touches the first shown candidate with this exact text at (1, 1), just inside its
            // top-left corner.
            if (word.contentEquals(tv.getSuggestion())) {
                long now = SystemClock.uptimeMillis();
                tv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
                tv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
                idle(0);
                return;
            }
        }
        throw new IllegalArgumentException("no candidate " + word);
    }

    /** The field's text. */
    public String text() {
        return field.getText().toString();
    }

    /** Tells the IME the field's selection and composing span, as the input method manager does. */
    public void updateSelection() {
        // The IME gets the previous range and the new one. For example, after "ok" is typed with
        // no earlier call, the old range is (0, 0) and the new one is (2, 2). The composing span
        // is -1 when there is none.
        int start = field.getSelectionStart(), end = field.getSelectionEnd();
        ime.onUpdateSelection(mSelStart, mSelEnd, start, end,
                BaseInputConnection.getComposingSpanStart(field.getText()),
                BaseInputConnection.getComposingSpanEnd(field.getText()));
        // Kept so that the next call reports this range as the old one.
        mSelStart = start;
        mSelEnd = end;
        idle(0);
    }

    /**
     * Draws a straight stroke on the handwriting pad (key -201) and lifts; the ends are given as
     * fractions of the pad's width and height.
     */
    public void stroke(float fromX, float fromY, float toX, float toY) {
        Keyboard.Key pad = findKey("-201");
        View view = keyboardView();
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            // Eleven points for i from 0 to 10, 10 ms apart. A stroke from 0.2 to 0.8 passes 0.2,
            // 0.26, 0.32 and so on to 0.8 of the pad's width, all offset by the pad's position and
            // the view's padding.
            float x = pad.x + view.getPaddingLeft() + pad.width * (fromX + (toX - fromX) * i / 10);
            float y = pad.y + view.getPaddingTop() + pad.height * (fromY + (toY - fromY) * i / 10);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, action, x, y, 0));
        }
        idle(0);
    }

    /** The words shown in the candidate bar. */
    public List<String> candidates() {
        List<String> words = new ArrayList<String>();
        for (DioCandidateTextView tv : candidateViews()) {
            words.add(tv.getSuggestion().toString());
        }
        return words;
    }

    private List<DioCandidateTextView> candidateViews() {
        List<DioCandidateTextView> views = new ArrayList<DioCandidateTextView>();
        for (AxT9CandidateViewMgr bar : find(window(), AxT9CandidateViewMgr.class)) {
            // Only the views on screen: the bar keeps the rows of its other modes, hidden (GONE).
            for (DioCandidateTextView tv : find(bar, DioCandidateTextView.class)) {
                if (tv.isShown()) {
                    views.add(tv);
                }
            }
        }
        return views;
    }

    /**
     * Depth-first in child order; once a view matches, its children are not searched.
     */
    private static <T> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Saves the IME window (candidate bar and keyboard) as a PNG. */
    public void savePng(File file) throws IOException {
        View root = window();
        // Sized from the decor view's laid-out size, so the window must have been shown and laid
        // out first.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Lets the main looper run, and the clock go on by millis. */
    public static void idle(int millis) {
        // Advances the main looper's clock by millis and runs every task due by then, including
        // delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The start: in landscape, where AxT9IME types English on its QWERTY keyboard, and with
     * predictive text, word completion and auto-append on in its settings, it taps the keys of
     * the system property "keys" (labels or codes, split by spaces) on a text field, prints the
     * field and the candidate bar after each, and saves the window as the PNG named by "png".
     */
    public static void main(String[] args) {
        // Robolectric's native graphics has no library for Linux on Arm: there the keys run without
        // the PNG.
        boolean png = !("Linux".equals(System.getProperty("os.name")) && "aarch64".equals(System.getProperty("os.arch")));
        // Must be set before runClasses, because Robolectric reads it when it sets up the
        // environment for Start.
        System.setProperty("robolectric.graphicsMode", png ? "NATIVE" : "LEGACY");
        // An empty "png" tells Start to skip the image; otherwise the given name is used, or
        // axt9.png when none is given.
        System.setProperty("png", png ? System.getProperty("png", "axt9.png") : "");
        // Runs Start as a JUnit test so that Robolectric's runner sets up the Android environment
        // that the host needs.
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "land")
    public static class Start {
        @Test
        public void run() throws IOException {
            // Written before start so that the settings are in place when the IME is created.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putBoolean("xt9_enabled", true).putBoolean("word_completion", true)
                    .putBoolean("auto_append", true).commit();
            AxT9Host host = start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            // An unset or blank property splits to a single empty string, which the check below
            // skips.
            for (String key : System.getProperty("keys", "").trim().split("\\s+")) {
                if (!key.isEmpty()) {
                    host.tap(key);
                    // One line per key: the key, a tab, the field's text in brackets, a tab, then
                    // the candidate list.
                    System.out.println(key + "\t[" + host.text() + "]\t" + host.candidates());
                }
            }
            if (!System.getProperty("png", "").isEmpty()) {
                // The field's text in the extract view, as the framework passes it on in fullscreen.
                ExtractedText text = new ExtractedText();
                host.field.extractText(new ExtractedTextRequest(), text);
                // mExtractedToken is the IME's own token for its extract request; passing it makes
                // the update count as a reply to that request.
                host.ime.onUpdateExtractedText(ReflectionHelpers.getField(host.ime, "mExtractedToken"), text);
                File png = new File(System.getProperty("png"));
                host.savePng(png);
                System.out.println("PNG: " + png.getAbsolutePath());
            }
        }
    }
}
