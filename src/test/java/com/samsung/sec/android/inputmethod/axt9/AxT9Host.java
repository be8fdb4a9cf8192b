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
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import com.samsung.sec.android.inputmethod.axt9.widget.DioCandidateTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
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
    private final InputMethod mInputMethod;

    private AxT9Host(int inputType) {
        // The field, focused in its activity, and what the framework asks of it for an IME.
        Activity activity = Robolectric.setupActivity(Activity.class);
        field = new EditText(activity);
        field.setInputType(inputType);
        activity.setContentView(field);
        field.requestFocus();
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.packageName = activity.getPackageName();
        editorInfo.fieldId = field.getId();
        InputConnection ic = field.onCreateInputConnection(editorInfo);

        // The service, on a context of its own whose outer context is the service, as
        // ActivityThread.handleCreateService makes it (its views inflate on the service).
        ime = new AxT9IME();
        Application app = RuntimeEnvironment.getApplication();
        ActivityThread thread = ReflectionHelpers.getField(app.getBaseContext(), "mMainThread");
        LoadedApk apk = ReflectionHelpers.getField(app.getBaseContext(), "mPackageInfo");
        Context base = ime.createServiceBaseContext(thread, apk);
        ReflectionHelpers.callInstanceMethod(base, "setOuterContext", ClassParameter.from(Context.class, ime));
        ime.attach(base, thread, AxT9IME.class.getName(), new Binder(), app, null);
        ime.onCreate();

        // The input method manager's calls: the window token (attachToken's part but the window
        // context, which Robolectric's window manager can't place), input started on the field,
        // window shown.
        mInputMethod = ime.onCreateInputMethodInterface();
        ReflectionHelpers.callInstanceMethod(ime.getWindow(), "setToken",
                ClassParameter.from(IBinder.class, new Binder()));
        mInputMethod.startInput(ic, editorInfo);
        mInputMethod.showSoftInputWithToken(0, null, new Binder(), null);
        idle(0);
    }

    /** Starts AxT9IME on a new focused field of this input type. */
    public static AxT9Host start(int inputType) {
        return new AxT9Host(inputType);
    }

    /** The keyboard view in the IME's window. */
    public AxT9KeyboardHwrView keyboardView() {
        return find(window(), AxT9KeyboardHwrView.class).get(0);
    }

    private View window() {
        return ime.getWindow().getWindow().getDecorView();
    }

    /** Touches the centre of the key (its label, or its code as a number) and lifts. */
    public void tap(String key) {
        touch(key, 0);
    }

    /** Holds the key past the keyboard view's long-press time, then lifts. */
    public void longPress(String key) {
        touch(key, 1000);
    }

    private void touch(String label, int holdMillis) {
        Keyboard.Key key = findKey(label);
        View view = keyboardView();
        float x = key.x + key.width / 2f + view.getPaddingLeft();
        float y = key.y + key.height / 2f + view.getPaddingTop();
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(holdMillis);
        long up = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }

    /** The key of the shown keyboard with this label (any case) or code. */
    public Keyboard.Key findKey(String label) {
        for (Keyboard.Key key : keyboardView().getKeyboard().getKeys()) {
            if (key.label != null && label.equalsIgnoreCase(key.label.toString())
                    || label.equals(String.valueOf(key.codes[0]))) {
                return key;
            }
        }
        throw new IllegalArgumentException("no key " + label);
    }

    /** Touches the word in the candidate bar. */
    public void pick(String word) {
        for (DioCandidateTextView tv : candidateViews()) {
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

    /** The words in the candidate bar while it is shown. */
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
            if (bar.isShown()) {
                views.addAll(find(bar, DioCandidateTextView.class));
            }
        }
        return views;
    }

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
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Lets the main looper run, and the clock go on by millis. */
    public static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The start: types the keys of the system property "keys" (labels or codes, split by spaces)
     * on an English text field, prints the field and the candidate bar after each, and saves the
     * window as the PNG named by the property "png".
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Start {
        @Test
        public void run() throws IOException {
            AxT9Host host = AxT9Host.start(EditorInfo.TYPE_CLASS_TEXT);
            for (String key : System.getProperty("keys", "").trim().split("\\s+")) {
                if (key.isEmpty()) {
                    continue;
                }
                host.tap(key);
                System.out.println(key + "\t[" + host.text() + "]\t" + host.candidates());
            }
            File png = new File(System.getProperty("png", "axt9.png"));
            host.savePng(png);
            System.out.println("PNG: " + png.getAbsolutePath());
        }
    }
}
