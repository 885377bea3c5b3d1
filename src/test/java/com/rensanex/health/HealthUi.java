package com.rensanex.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.Ui;
import cn.com.oblenex.star.cloudtalk.activity.MainActivity;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerManage;
import cn.com.oblenex.star.cloudtalk.utils.SharedPreferencesTool;

import com.rensanex.health.activity.HealthDetailActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** What the health tests do as a user would: open the dashboard of a watch, go back to a screen. */
final class HealthUi {
    private HealthUi() {
    }

    /** Logs the account in as LoginActivity does on success and opens the main screen. */
    static MainActivity mainAs(String account) throws Exception {
        Ui.standIns();
        CloudServerManage.getInstance().logout();
        CloudServerManage.getInstance().login(account, "Abc12345");
        Ui.until(() -> CloudServerManage.getInstance().getLogInState() == CloudServerManage.SERVER_LOGIN_SUCCESS);
        SharedPreferencesTool.putString("health_userId", CloudServerManage.getInstance().getLoginInfoBean().getUserId());
        SharedPreferencesTool.putString("health_token", CloudServerManage.getInstance().getLoginInfoBean().getToken());
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Logs the resident in and opens the health dashboard from the home tab, showing watch 1001. */
    static HealthDetailActivity dashboard() throws Exception {
        return dashboard("1001");
    }

    /** The dashboard of the watch with that id (the one the user picked last time: its id and SIM are kept). */
    static HealthDetailActivity dashboard(String deviceId) throws Exception {
        final MainActivity main = Ui.main();
        SharedPreferencesTool.putString("health_deviceId", deviceId);
        SharedPreferencesTool.putString("health_call_number", "138000001" + deviceId.substring(2));
        Ui.until(() -> main.findViewById(R.id.ll_health) != null);
        main.findViewById(R.id.ll_health).performClick();
        final HealthDetailActivity dash = Ui.next(main, HealthDetailActivity.class);
        Ui.until(() -> !"--".contentEquals(((TextView) dash.findViewById(R.id.tv_step_count)).getText()));
        return dash;
    }

    /** The user comes back to the screen (it is resumed again). */
    static void back(Activity activity) throws Exception {
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        });
    }

    /** The screen (of another app: picker, camera, scanner) that the activity started for a result. */
    static ShadowActivity.IntentForResult forResult(Activity activity) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        shadowOf(activity).getNextStartedActivity();
        return started;
    }

    /** The screen that the user leaves hands its result back to the one that started it. */
    static void result(Activity from, Activity child) {
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Waits for a toast with the text (and forgets it, so that the next wait needs a new one). */
    static void toast(String text) throws Exception {
        Ui.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** The first view under root that shows exactly the text. */
    static View withText(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view shows " + text + " in " + Ui.texts(root), v);
        return v;
    }

    static View find(View root, String text) {
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The user swipes the row to the left (as far as 400 px). */
    static void swipeLeft(View row) {
        long t = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        float x = row.getWidth() - 10;
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 40, y, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x - 400, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The user drags the row by its handle (the view with that id) one row further down. */
    static void dragDown(RecyclerView list, View row, int handleId) {
        View handle = row.findViewById(handleId);
        int[] at = new int[2];
        int[] origin = new int[2];
        handle.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        float x = at[0] - origin[0] + handle.getWidth() / 2f;
        float y = at[1] - origin[1] + handle.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        float step = row.getHeight() * 1.5f / 10;
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
            ShadowLooper.idleMainLooper();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + 10 * step, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** The user drags the date/number wheel down by n items (earlier items come to the centre). */
    static void wheelBack(View wheel, int n) {
        long t = SystemClock.uptimeMillis();
        float step = wheel.getHeight() / 5f;
        float y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= n * 4; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, y + i * step / 4, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 10, y + n * step, 0));
    }

    /** The watch stand-in (stubs/server/health_admin.py) reports or changes something. */
    static void watch(String... args) throws Exception {
        String[] cmd = new String[args.length + 2];
        cmd[0] = "python3";
        cmd[1] = "stubs/server/health_admin.py";
        System.arraycopy(args, 0, cmd, 2, args.length);
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
    }

    /** The user pulls the refresh layout's content up (dy < 0: load more) or down (dy > 0: refresh). */
    static void pull(View layout, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * dy / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** The row's own view inside a swipe list's row (what a tap on the row hits). */
    static View content(View row) {
        return ((ViewGroup) row).getChildAt(0);
    }

    /** The button of the swipe menu that a swipe slid into view (the row's right-hand menu). */
    static View swipeButton(View row) {
        return ((ViewGroup) ((ViewGroup) row).getChildAt(2)).getChildAt(0);
    }

    /** The row (direct child of the list) that holds the view. */
    static View rowOf(View list, View inner) {
        View v = inner;
        while (v.getParent() != list) v = (View) v.getParent();
        return v;
    }
}
