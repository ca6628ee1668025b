/*
 * The interactive session, run by Launcher under Robolectric: starts GameActivity, then reads one
 * command a line from standard input (see HELP). Windows are the root views of WindowManagerGlobal,
 * so the activity, every dialog and every view the SDK adds with WindowManager.addView (the float
 * ball and its menu) are listed, bottom first.
 */
package com.pelleza.jwsj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs on emulated Android API 35 with a 411×891 dp screen, so view sizes and tap positions follow
 * that screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h891dp")
public class Session {

    /**
     * Printed at start and for any unknown command.
     */
    static final String HELP = "commands: show | tap <text> | tap #N | type <N> <text> | back | allow | deny | wait [ms] | quit";

    /**
     * Views numbered by the last show; tap #N reads entry N-1. The numbers can be stale once the
     * UI changes, until the next show.
     */
    private final List<View> items = new ArrayList<>();
    /**
     * The text fields of the last show, in the order they were listed; type N reads entry N-1.
     */
    private final List<EditText> inputs = new ArrayList<>();
    /**
     * The toast count already reported, so settle prints only when a new toast has appeared.
     */
    private int toasts;
    private Activity game;
    /** The system's permission prompt that waits for an answer, or null. */
    private Intent permissionPrompt;
    /** How often each permission was denied in the prompt. */
    private final Map<String, Integer> denials = new HashMap<>();

    @Test
    public void run() throws Exception {
        // Launcher's argument fn starts the FN host's activity instead of the game's.
        Class<? extends Activity> start = "fn".equals(System.getProperty("example.start")) ? FNGameActivity.class : GameActivity.class;
        // setup drives the activity through create, start and resume, so the SDK is fully started
        // before the first command.
        game = Robolectric.buildActivity(start).setup().get();
        settle();
        System.out.println("[launcher] " + HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        while (true) {
            System.out.print("> ");
            System.out.flush();
            // End of input (null) ends the session as quit does.
            String line = in.readLine();
            if (line == null || line.trim().equals("quit")) {
                return;
            }
            line = line.trim();
            // Splits off the first word. For "type 2 hello world", cmd is "type" and arg is "2
            // hello world".
            String cmd = line.split(" ", 2)[0];
            String arg = line.length() > cmd.length() ? line.substring(cmd.length()).trim() : "";
            try {
                switch (cmd) {
                    case "show": show(); break;
                    case "tap": tap(arg); break;
                    case "type": type(arg); break;
                    case "back": back(); break;
                    case "allow": answerPermissionPrompt(true); break;
                    case "deny": answerPermissionPrompt(false); break;
                    // With no number it waits 3000 ms.
                    case "wait": waitFor(arg.isEmpty() ? 3000 : Long.parseLong(arg)); break;
                    case "": break;
                    default: System.out.println("[launcher] " + HELP);
                }
                // Each command is followed by settle so its effects are printed. An error prints
                // its stack trace and the loop reads the next line.
                settle();
            } catch (Throwable t) {
                t.printStackTrace(System.out);
            }
        }
    }

    /** Runs what is due on the main looper, then reports new toasts and started activities. */
    private void settle() {
        // Runs only main-looper tasks already due; the emulated clock is not moved forward.
        shadowOf(Looper.getMainLooper()).idle();
        // If several toasts appear between two settles, only the latest is printed. A toast built
        // from a custom view has no plain text, so the texts under its view are printed instead.
        if (ShadowToast.shownToastCount() != toasts) {
            toasts = ShadowToast.shownToastCount();
            Toast toast = ShadowToast.getLatestToast();
            String text = ShadowToast.getTextOfLatestToast();
            System.out.println("[toast] " + (text != null || toast.getView() == null ? text : texts(toast.getView())));
        }
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Drains the queue of started activities. A permission request is kept as the pending
        // prompt, and a later one replaces an earlier one.
        for (Intent intent; (intent = app.getNextStartedActivity()) != null; ) {
            System.out.println("[android] start activity " + intent);
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                permissionPrompt = intent;
            }
        }
    }

    /**
     * Answers the system's permission prompt as the person would; the result reaches the game's activity.
     * As Android does, a permission denied once asks for a rationale, and one denied again does not.
     */
    private void answerPermissionPrompt(boolean allow) {
        if (permissionPrompt == null) {
            System.out.println("[launcher] no permission prompt");
            return;
        }
        String[] names = permissionPrompt.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        // Every permission in the request gets the same answer.
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(game).grantPermissions(names);
        } else {
            for (String name : names) {
                denials.merge(name, 1, Integer::sum);
                // The first denial of a name gives a count of 1, so the rationale flag is set to
                // true. A second denial makes it 2, so the flag becomes false and stays false.
                shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(name, denials.get(name) == 1);
            }
        }
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // Delivers the answer as the result of the prompt's intent, so the activity sees names and
        // results as Android would return them.
        shadowOf(game).receiveResult(permissionPrompt, Activity.RESULT_OK, answer);
        permissionPrompt = null;
        System.out.println("[android] permissions " + (allow ? "allowed: " : "denied: ") + Arrays.toString(names));
    }

    private void waitFor(long ms) throws InterruptedException {
        // Sleeps in real time and advances the main looper 50 ms per step, so both background
        // threads and delayed main-thread posts move forward. A 3000 ms wait takes about 60 steps.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static List<View> roots() {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        List<View> roots = new ArrayList<>();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            // Hidden windows are left out, so numbering and tap search cover only what the screen
            // shows.
            if (root != null && root.isShown()) {
                roots.add(root);
            }
        }
        return roots;
    }

    private void show() {
        // Numbering restarts at each show, so #N and input N always refer to this listing.
        items.clear();
        inputs.clear();
        List<View> roots = roots();
        for (int i = 0; i < roots.size(); i++) {
            View root = roots.get(i);
            CharSequence title = root.getLayoutParams() instanceof WindowManager.LayoutParams
                    ? ((WindowManager.LayoutParams) root.getLayoutParams()).getTitle() : null;
            System.out.println("-- window " + (i + 1) + ": " + root.getClass().getSimpleName()
                    + (title == null || title.length() == 0 ? "" : " " + title));
            list(root);
        }
    }

    private void list(View v) {
        // A hidden view hides its whole subtree, so nothing under it is listed.
        if (!v.isShown()) {
            return;
        }
        String line = describe(v);
        if (line != null) {
            items.add(v);
            System.out.println("  #" + items.size() + " " + line);
        }
        // The children of a WebView are not walked; the WebView is listed as one line with its
        // URL.
        if (v instanceof ViewGroup && !(v instanceof WebView)) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                list(group.getChildAt(i));
            }
        }
    }

    /**
     * Checks in order: text field, WebView, view with text, then clickable view with no text. A
     * view that matches none returns null and is not numbered.
     */
    private String describe(View v) {
        if (v instanceof EditText) {
            EditText edit = (EditText) v;
            inputs.add(edit);
            CharSequence hint = edit.getHint();
            return "[input " + inputs.size() + "] \"" + edit.getText() + "\"" + (hint == null ? "" : " (" + hint + ")");
        }
        if (v instanceof WebView) {
            return "[web] " + ((WebView) v).getUrl();
        }
        String text = text(v);
        if (!text.isEmpty()) {
            if (v instanceof CompoundButton) {
                return (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") + text;
            }
            View c = clickable(v);
            // A text gets the button tag when its view is a Button, or when its nearest clickable
            // ancestor holds no other text. A clickable row holding only "登录" is tagged; one
            // holding "登录 说明" is not.
            return (v instanceof Button || c != null && texts(c).equals(text) ? "[button] " : "") + text;
        }
        // A clickable view with no text anywhere under it is named by its content description, or
        // else by its class name.
        if (v.isClickable() && texts(v).isEmpty()) {
            CharSequence desc = v.getContentDescription();
            return "[button] " + (desc == null || desc.length() == 0 ? "(" + v.getClass().getSimpleName() + ")" : desc);
        }
        return null;
    }

    /** v or its nearest clickable ancestor, or null. */
    private static View clickable(View v) {
        // Climbs until a clickable view is found or the parent is no longer a View, which happens
        // at the window's root.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v.isClickable() ? v : null;
    }

    private static String text(View v) {
        // Text fields are excluded, so text typed into them is never taken as a label.
        return v instanceof TextView && !(v instanceof EditText) ? String.valueOf(((TextView) v).getText()).trim() : "";
    }

    /** The visible texts under v, joined (v may be a detached toast view). */
    private static String texts(View v) {
        // Checks only the view's own visibility, not isShown, because a detached toast view is
        // never shown.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text(v));
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                String child = texts(group.getChildAt(i));
                if (!child.isEmpty()) {
                    sb.append(sb.length() > 0 ? " " : "").append(child);
                }
            }
        }
        return sb.toString();
    }

    /** Adds the shown views under v whose text or content description is label (or contains it). */
    private static void find(View v, String label, boolean exact, List<View> found) {
        if (!v.isShown()) {
            return;
        }
        CharSequence desc = v.getContentDescription();
        // Checks the text and then the content description; break keeps a view that matches both
        // from being added twice.
        for (String s : new String[] {text(v), desc == null ? "" : desc.toString().trim()}) {
            // In substring mode an empty string never matches, since every string contains the
            // empty string.
            if (exact ? s.equals(label) : !s.isEmpty() && s.contains(label)) {
                found.add(v);
                break;
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                find(group.getChildAt(i), label, exact, found);
            }
        }
    }

    /**
     * Taps #N of the last show, or the view labelled arg in the top-most window that has one (preferring a
     * clickable one), as a finger does: a press on its middle, held about 100 ms, then the release.
     */
    private void tap(String arg) {
        View target = null;
        if (arg.startsWith("#")) {
            int n = Integer.parseInt(arg.substring(1));
            target = n >= 1 && n <= items.size() ? items.get(n - 1) : null;
        } else {
            List<View> roots = roots();
            // The first pass looks for exact matches in every window, top-most first; only if none
            // is found does the second pass look for substrings.
            for (int pass = 0; pass < 2 && target == null; pass++) {
                for (int i = roots.size() - 1; i >= 0 && target == null; i--) {
                    List<View> found = new ArrayList<>();
                    find(roots.get(i), arg, pass == 0, found);
                    for (View v : found) {
                        // Within one window the first match is kept unless a later match is
                        // clickable and it is not.
                        if (target == null || v.isClickable() && !target.isClickable()) {
                            target = v;
                        }
                    }
                }
            }
        }
        if (target == null) {
            System.out.println("[launcher] nothing to tap: " + arg);
            return;
        }
        // Enabled is checked on the view that would take the click, not on the label view.
        View click = clickable(target) != null ? clickable(target) : target;
        if (!click.isEnabled()) {
            System.out.println("[launcher] disabled: " + arg);
            return;
        }
        View root = target.getRootView();
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // The centre of the target in window coordinates; e.g. a view at 20,300 that is 200×50
        // gets 120,325.
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(root, down, MotionEvent.ACTION_DOWN, x, y);
        // Moving the looper clock 100 ms between press and release lets tasks posted during the
        // press run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        touch(root, down, MotionEvent.ACTION_UP, x, y);
    }

    /** A touch at (x, y) of root's window; its raw position is on the screen, where the window stands. */
    private static void touch(View root, long down, int action, float x, float y) {
        int left = 0, top = 0;
        if (root.getLayoutParams() instanceof WindowManager.LayoutParams) {
            left = ((WindowManager.LayoutParams) root.getLayoutParams()).x;
            top = ((WindowManager.LayoutParams) root.getLayoutParams()).y;
        }
        // The event is built at screen position and then shifted back, so getX/getY are
        // window-relative while getRawX/getRawY keep the screen point. With a window at x 100 and
        // a centre at 50, the raw x is 150 and the local x is 50.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x + left, y + top, 0);
        event.offsetLocation(-left, -top);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    private void type(String arg) {
        // "type 2 hello world" puts "hello world" in input 2; "type 2" alone clears it.
        String[] parts = arg.split(" ", 2);
        int n = Integer.parseInt(parts[0]);
        if (n < 1 || n > inputs.size()) {
            System.out.println("[launcher] no input " + n + " in the last show");
            return;
        }
        EditText edit = inputs.get(n - 1);
        // Focus comes first so the field holds focus when the new text arrives, as with a person
        // typing.
        edit.requestFocus();
        edit.setText(parts.length > 1 ? parts[1] : "");
    }

    /** A back key to the top-most window that can take focus: a dialog if one shows, else the activity. */
    private void back() {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            // Windows that cannot take focus, such as the float ball and its menu, are skipped.
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams
                    && (((WindowManager.LayoutParams) root.getLayoutParams()).flags
                    & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0) {
                continue;
            }
            long now = SystemClock.uptimeMillis();
            // Down and then up reach only the first focusable window from the top. If no window is
            // focusable, no key is sent.
            root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
            root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
            return;
        }
    }
}
