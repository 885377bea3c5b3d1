package com.rensanex.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.Ui;
import cn.com.oblenex.star.cloudtalk.activity.MainActivity;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerManage;
import cn.com.oblenex.star.cloudtalk.utils.SharedPreferencesTool;
import com.contrarywind.view.WheelView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rensanex.health.activity.HealthDetailActivity;
import com.rensanex.health.network.NetCall;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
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

    /** The user comes back to the screen (it is resumed again). */
    static void back(Activity activity) throws Exception {
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        });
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

    /** Logs the account in, waits for the home tab's house and taps its Health entry. */
    static HealthDetailActivity openHealth(String account) throws Exception {
        return openHealth(Ui.main(account));
    }

    /** Waits for the main screen's current house and taps its Health entry. */
    static HealthDetailActivity openHealth(final MainActivity main) throws Exception {
        Ui.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !SharedPreferencesTool.getString("communityId", "").isEmpty();
            }
        });
        main.findViewById(R.id.ll_health).performClick();
        ShadowLooper.idleMainLooper();
        return Ui.next(main, HealthDetailActivity.class);
    }

    /** Waits for a dialog of the given type to show and prints its texts. */
    static <T extends Dialog> T dialog(final Class<T> type) throws Exception {
        Ui.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return type.isInstance(d) && d.isShowing();
            }
        });
        T d = type.cast(ShadowDialog.getLatestDialog());
        System.out.println("dialog: " + type.getSimpleName() + " " + Ui.texts(d.getWindow().getDecorView()));
        return d;
    }

    /** The row of a list with a text view showing exactly the text (the list is laid out first). */
    static View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Ui.texts(list.getChildAt(i)).contains("[" + text + "]")) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + Ui.texts(list));
    }

    /** Taps the row that shows exactly the text. */
    static void tapRow(RecyclerView list, String text) {
        row(list, text).performClick();
    }

    /** Waits until the list shows that many rows. */
    static void waitRows(final RecyclerView list, final int count) throws Exception {
        Ui.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == count;
            }
        });
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void waitText(final Activity a, final int id, final String text) throws Exception {
        Ui.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(a, id));
            }
        });
    }

    /** Waits until the view shows. */
    static void waitVisible(final Activity a, final int id) throws Exception {
        Ui.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.findViewById(id).getVisibility() == View.VISIBLE;
            }
        });
    }

    /** Sets an EditText's text as typing does. */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Hands the result a screen finished with back to the screen that started it for a result. */
    static void result(Activity from, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Drags a finger left across a row; true when its swipe menu opened (the finger then lifts). */
    static boolean swipeLeft(View row) {
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 20, 0));
        for (int x = 550; x >= 100; x -= 50) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 20, 0));
        }
        boolean opened = row.getScrollX() > 0;
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, opened ? MotionEvent.ACTION_UP : MotionEvent.ACTION_CANCEL, 100, 20, 0));
        return opened;
    }

    /** Turns a wheel by that many items (negative: back) with one drag of the finger. */
    static void spin(WheelView wheel, int items) {
        Ui.drag(wheel, wheel, wheel.getCurrentItem() + items);
    }

    /** Makes the health requests fail as with no network (true), or reach the stand-in again (false). */
    static void offline(boolean offline) throws Exception {
        Field utils = NetCall.class.getDeclaredField("WORK_UTILS");
        utils.setAccessible(true);
        Object work = utils.get(NetCall.getInstance());
        Field client = work.getClass().getDeclaredField("client");
        client.setAccessible(true);
        List<Interceptor> interceptors = ((OkHttpClient) client.get(work)).interceptors();
        interceptors.clear();
        if (offline) {
            interceptors.add(chain -> {
                throw new IOException("no network");
            });
        }
    }

    /** The health stand-in's state (health_admin.py state). */
    static JsonObject state() throws Exception {
        Process p = new ProcessBuilder("python3", "stubs/server/health_admin.py", "state").start();
        JsonObject state = new JsonParser().parse(new InputStreamReader(p.getInputStream(), "UTF-8")).getAsJsonObject();
        assertEquals(0, p.waitFor());
        return state.getAsJsonObject("object");
    }

    /** A watch as the health stand-in holds it. */
    static JsonObject watch(String deviceId) throws Exception {
        return state().getAsJsonObject("devices").getAsJsonObject(deviceId);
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
        // The health tile needs the current house, which the home tab shows once the houses came.
        Ui.until(() -> find(main.getWindow().getDecorView(), "Sunny Garden 1-1-101") != null);
        main.findViewById(R.id.ll_health).performClick();
        final HealthDetailActivity dash = Ui.next(main, HealthDetailActivity.class);
        Ui.until(() -> !"--".contentEquals(((TextView) dash.findViewById(R.id.tv_step_count)).getText()));
        return dash;
    }

    /** The screen (of another app: picker, camera, scanner) that the activity started for a result. */
    static ShadowActivity.IntentForResult forResult(Activity activity) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        shadowOf(activity).getNextStartedActivity();
        return started;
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

    /** The watch stand-in (stubs/server/health_admin.py) reports or changes something. */
    static void watchDoes(String... args) throws Exception {
        String[] cmd = new String[args.length + 2];
        cmd[0] = "python3";
        cmd[1] = "stubs/server/health_admin.py";
        System.arraycopy(args, 0, cmd, 2, args.length);
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
    }

}
