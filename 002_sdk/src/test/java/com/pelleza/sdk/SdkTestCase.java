package com.pelleza.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelleza.net.DialogError;
import com.pelleza.net.HtSyAuthListener;
import com.pelleza.net.HtSyEngine;
import com.pelleza.net.HtSyException;
import com.pelleza.net.HtSyGameInfo;
import com.pelleza.net.YwPayResultListener;
import com.pelleza.stub.server.StubServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game as a host does (an Activity, then HtSyEngine.factory) against the server stand-in
 * on the port that the test HtSyConfig.json names, and finds views by their text in every window.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    protected static StubServer server;
    protected Activity activity;
    protected HtSyEngine engine;
    protected final List<Bundle> logins = new ArrayList<>();

    /** Records each login callback of the game's listener. */
    protected final HtSyAuthListener authListener = new HtSyAuthListener() {
        public void onHtSyException(HtSyException e) { }
        public void onError(DialogError e) { }
        public void loginCallback(Bundle values) { logins.add(values); }
        public void onCancel() { }
    };
    /** Each pay result of the game's listener: "success", "cancel" or "fail:" and the message. */
    protected final List<String> payResults = new ArrayList<>();
    protected final YwPayResultListener payListener = new YwPayResultListener() {
        public void onPaySuccess() { payResults.add("success"); }
        public void onPayFail(String msg) { payResults.add("fail:" + msg); }
        public void onPayCancel() { payResults.add("cancel"); }
    };

    @Before
    public void startGame() throws Exception {
        if (server == null) {
            server = StubServer.start(18089);
        }
        restartGame();
    }

    /** A new start of the game: the SDK's singletons go, the saved preferences stay. */
    protected void restartGame() throws Exception {
        restartGame(Activity.class);
    }

    /** A new start of the game in an Activity of that class. */
    protected void restartGame(Class<? extends Activity> type) throws Exception {
        // A new process: the old game's delayed main-thread work does not run against the new one.
        shadowOf(Looper.getMainLooper().getQueue()).reset();
        resetSingletons();
        activity = Robolectric.buildActivity(type).setup().get();
        HtSyGameInfo info = new HtSyGameInfo();
        info.gameId = "1001";
        engine = HtSyEngine.factory(activity, info);
    }

    @After
    public void idleAfter() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The SDK's singletons keep the previous test's Activity; a new game starts without them. */
    private static void resetSingletons() throws Exception {
        for (String name : new String[] {"com.pelleza.net.HtSyEngine", "com.pelleza.sdk.HtSyBase",
                "com.pelleza.sdk.base.login.LoginManager", "com.pelleza.sdk.base.data.AppInfo",
                "com.pelleza.sdk.base.data.UserInfo", "com.pelleza.sdk.plat.PlatAdapter",
                "com.pelleza.sdk.base.ui.floatview.FloatBallManager", "com.pelleza.sdk.http.RequestQueueManager",
                "com.pelleza.sdk.base.data.AccountDataHelper", "com.pelleza.sdk.base.data.OverSeasUserGameDataHelper",
                "com.pelleza.sdk.WXPayListener", "com.pelleza.sdk.pay.YybPay", "com.pelleza.sdk.db.SQLiteImpl",
                "com.pelleza.sdk.base.HtSyLoading", "com.pelleza.net.HtSyAppInfo"}) {
            Class<?> c = Class.forName(name);
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                        && !f.getType().isPrimitive() && f.getType() != String.class) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** The trial choice of the login chooser, up to the game's login callback. */
    protected Bundle logInAsTrial() {
        int before = logins.size();
        engine.logIn(activity, authListener);
        await(() -> find("一键试玩") != null);
        tap("一键试玩");
        await(() -> logins.size() > before);
        return logins.get(before);
    }

    /** Idles the main looper until the condition holds, so that replies from the stand-in arrive. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out; screen: " + screen());
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Idles the main looper through a second, so that a 250 ms slide between the SDK's screens ends. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Root views of every window (activity, dialogs, views added with WindowManager), top-most last. */
    @SuppressWarnings("unchecked")
    protected static List<View> roots() {
        try {
            Class<?> g = Class.forName("android.view.WindowManagerGlobal");
            Object global = g.getMethod("getInstance").invoke(null);
            Method names = g.getMethod("getViewRootNames");
            Method root = g.getMethod("getRootView", String.class);
            List<View> list = new ArrayList<>();
            for (String n : (String[]) names.invoke(global)) {
                View v = (View) root.invoke(global, n);
                if (v != null && v.isShown()) list.add(v);
            }
            return list;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The last request the server stand-in recorded for api (the server lives across tests); null when none. */
    protected static Map<String, String> lastRequest(String api) {
        List<Map<String, String>> list = server.requests(api);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** Registers a phone account at the server stand-in, as another device would have; returns the phone. */
    protected static String registerPhoneUser(String phone, String pwd) throws Exception {
        post("user/phone/send_code", "phone_number=" + phone + "&code_type=reg");
        String reply = post("user/phone/register", "phone_number=" + phone + "&phone_code=" + server.lastCode(phone) + "&pwd=" + pwd);
        assertEquals(1, new JSONObject(reply).getInt("code"));
        return phone;
    }

    private static String post(String api, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + api).openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The shown root view of that class (a window added with WindowManager), top-most first; null when none. */
    protected static <T extends View> T window(Class<T> type) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (type.isInstance(roots.get(i))) return type.cast(roots.get(i));
        }
        return null;
    }

    /** The shown view whose text is the given text, top-most window first; null when none. */
    protected static View find(String text) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<View> found = new ArrayList<>();
            findAll(roots.get(i), text, found);
            if (!found.isEmpty()) return found.get(0);
        }
        return null;
    }

    /** Adds the shown views under v whose text is the given text, in order. */
    protected static void findAll(View v, String text, List<View> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) findAll(((ViewGroup) v).getChildAt(i), text, out);
        }
    }

    /** The first shown view of that class, top-most window first, depth first; null when none. */
    protected static <T extends View> T first(Class<T> type) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            T f = first(roots.get(i), type);
            if (f != null) return f;
        }
        return null;
    }

    private static <T extends View> T first(View v, Class<T> type) {
        if (!v.isShown()) return null;
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T f = first(((ViewGroup) v).getChildAt(i), type);
            if (f != null) return f;
        }
        return null;
    }

    /** Taps the view with that text, or its nearest clickable ancestor. */
    protected static void tap(String text) {
        View v = find(text);
        if (v == null) throw new AssertionError("no view shows \"" + text + "\"");
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Touches the view with that text, or its nearest ancestor that takes the touch, as a finger does
     * (rows that act on touch events rather than clicks), not sooner than a finger would (ClickUtil
     * drops a tap that comes within 800 ms of the last one).
     */
    protected static void press(String text) throws InterruptedException {
        View v = find(text);
        if (v == null) throw new AssertionError("no view shows \"" + text + "\"");
        Thread.sleep(800);
        long t = SystemClock.uptimeMillis();
        while (!v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0))) {
            v = (View) v.getParent();
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the game's WeChat callback activity with resp, in the form the WeChat app sends it. */
    protected Activity openFromWeChat(Class<? extends Activity> entry, BaseResp resp) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp";
        args.bundle = extras;
        MMessageActV2.send(activity, args);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(entry, intent).setup().get();
    }

    /** The shown EditTexts of the top-most window that has any, in order. */
    protected static List<EditText> inputs() {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<EditText> found = new ArrayList<>();
            collect(roots.get(i), found);
            if (!found.isEmpty()) return found;
        }
        return new ArrayList<>();
    }

    private static void collect(View v, List<EditText> out) {
        if (!v.isShown()) return;
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Every text shown in all windows, for failure messages. */
    protected static String screen() {
        StringBuilder sb = new StringBuilder();
        for (View r : roots()) texts(r, sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append('[').append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
