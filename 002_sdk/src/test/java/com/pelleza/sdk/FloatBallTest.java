/*
 * Checks the floating ball and its menu through the engine's show, hide, resume and pause calls.
 * Time is driven by the main looper and touches by synthetic MotionEvents. The ball sits in the
 * activity's window and comes back on a shake, so the first test registers a shadow accelerometer
 * for the shake listener to attach to. Menu entries are reached by child index, so the order of
 * the entries matters.
 */
package com.pelleza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.pelleza.sdk.base.ui.floatview.FloatBall;
import com.pelleza.sdk.base.ui.floatview.FloatMenu;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

public class FloatBallTest extends SdkTestCase {

    @Test
    public void theBallJoinsTheActivityWindowSnapsToAnEdgeHidesAfterThreeSecondsAndAShakeShowsIt() {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        engine.onResume(activity);
        // Resume shows the ball only after a delay, hence 600 ms of looper time.
        idle(Duration.ofMillis(600));
        FloatBall ball = window(FloatBall.class);
        assertNotNull(ball);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ball.getLayoutParams();
        // The ball's layout params carry the activity's decor window token, and it starts at the
        // left edge, x = 0.
        assertSame(activity.getWindow().getDecorView().getWindowToken(), lp.token);
        assertEquals(0, lp.x);

        // Left untouched, the ball slides 30 px past the left edge within four seconds.
        idle(Duration.ofSeconds(4));
        assertEquals(-30f, ball.getTranslationX(), 0.01f);

        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        // Touching down pulls the ball fully back on screen within 400 ms.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 50);
        idle(Duration.ofMillis(400));
        assertEquals(0f, ball.getTranslationX(), 0.01f);
        touch(ball, MotionEvent.ACTION_MOVE, width - 40, 200);
        touch(ball, MotionEvent.ACTION_UP, width - 40, 200);
        idle(Duration.ofMillis(400));
        // Dropped near the right edge, the ball snaps so its right side meets the screen, which
        // gives x = width - ball.width.
        assertEquals(width - ball.width, lp.x);
        // A drag mostly sideways is a drag too, not a tap that opens the menu.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 20);
        touch(ball, MotionEvent.ACTION_MOVE, 30, 22);
        touch(ball, MotionEvent.ACTION_UP, 30, 22);
        idle(Duration.ofMillis(400));
        assertNull(window(FloatMenu.class));

        // hideFloatView removes the ball, but the shake listener stays registered.
        engine.hideFloatView();
        idle(Duration.ofMillis(100));
        assertNull(window(FloatBall.class));
        // A z reading of 25 counts as a shake and brings back the same ball instance.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {0, 0, 25}).setTimestamp(1).build());
        idle(Duration.ofMillis(100));
        assertSame(ball, window(FloatBall.class));

        // Pause removes the ball and unregisters every sensor listener.
        engine.onPause(activity);
        idle(Duration.ofMillis(100));
        assertNull(window(FloatBall.class));
        assertEquals(0, shadowOf(sensors).getListeners().size());
    }

    @Test
    public void theMenuHidesTheBallAndOpensCustomerServiceAndTheBulletin() {
        // Sets the customer-service numbers the server hands out. The group number is what the
        // dialog shows and copies.
        server.setCustomerService("800012345", "123456789");
        engine.showFloatView(activity);
        idle(Duration.ofMillis(100));
        window(FloatBall.class).performClick();
        // Child 0 hides both the ball and the menu, and a toast tells the user how to bring them
        // back.
        window(FloatMenu.class).getChildAt(0).performClick();
        idle(Duration.ofMillis(100));
        assertEquals("摇一摇显示浮窗", ShadowToast.getTextOfLatestToast());
        assertNull(window(FloatMenu.class));
        assertNull(window(FloatBall.class));

        engine.showFloatView(activity);
        idle(Duration.ofMillis(100));
        window(FloatBall.class).performClick();
        // Child 2 closes the menu and opens the customer-service dialog once its numbers have
        // loaded.
        window(FloatMenu.class).getChildAt(2).performClick();
        await(() -> find("群号：123456789") != null);
        assertNull(window(FloatMenu.class));
        // Tapping the group line copies the number to the clipboard, and the ImageButton closes
        // the dialog.
        tap("群号：123456789");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("123456789", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        first(ImageButton.class).performClick();
        idle(Duration.ofMillis(100));
        assertNull(find("群号：123456789"));

        window(FloatBall.class).performClick();
        // Child 3 opens the bulletin, a WebView that loads the notice page from the local server.
        window(FloatMenu.class).getChildAt(3).performClick();
        assertNotNull(find("公告"));
        WebView page = first(WebView.class);
        assertEquals("http://127.0.0.1:" + server.port() + "/page/notice.html", shadowOf(page).getLastLoadedUrl());
    }

    /**
     * Runs the main-looper tasks that fall due within d, moving the clock forward for delayed
     * ones.
     */
    private static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /**
     * Stamps the event with the current uptime, dispatches it straight to the view and recycles it
     * afterwards.
     */
    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

}
