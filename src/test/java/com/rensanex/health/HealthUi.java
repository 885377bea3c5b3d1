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
import java.io.InputStreamReader;
import java.util.concurrent.Callable;
import org.robolectric.Robolectric;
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

    /** Waits for a toast with the text. */
    static void toast(String text) throws Exception {
        Ui.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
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
        MainActivity main = Ui.main(account);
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

    /** The row of a list that shows the text (the list is laid out first). */
    static View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Ui.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + Ui.texts(list));
    }

    /** Taps the row that shows the text. */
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

    /** Waits for a toast with the text. */
    static void waitToast(final String text) throws Exception {
        Ui.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Sets an EditText's text as typing does. */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Hands the result a screen finished with back to the screen that started it for a result. */
    static void returnResult(Activity from, Activity child) {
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

    /** The first button of a swiped row's right menu. */
    static View menuButton(View row) {
        return ((ViewGroup) ((ViewGroup) row).getChildAt(2)).getChildAt(0);
    }

    /** Turns a wheel by that many items (negative: back) with one drag of the finger. */
    static void spin(WheelView wheel, int items) {
        int target = wheel.getCurrentItem() + items;
        long t = SystemClock.uptimeMillis();
        float y = 1000;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 0; i < 10000 && wheel.getCurrentItem() != target; i++) {
            y -= Math.signum(items) * 2;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
        assertEquals(target, wheel.getCurrentItem());
    }

    /** A watch as the health stand-in holds it (health_admin.py state). */
    static JsonObject watch(String deviceId) throws Exception {
        Process p = new ProcessBuilder("python3", "stubs/server/health_admin.py", "state").start();
        JsonObject state = new JsonParser().parse(new InputStreamReader(p.getInputStream(), "UTF-8")).getAsJsonObject();
        assertEquals(0, p.waitFor());
        return state.getAsJsonObject("object").getAsJsonObject("devices").getAsJsonObject(deviceId);
    }

    /** Logs the resident in and opens the health dashboard from the home tab, showing watch 1001. */
    static HealthDetailActivity dashboard() throws Exception {
        final MainActivity main = Ui.main();
        SharedPreferencesTool.putString("health_deviceId", "1001");
        Ui.until(() -> main.findViewById(R.id.ll_health) != null);
        main.findViewById(R.id.ll_health).performClick();
        final HealthDetailActivity dash = Ui.next(main, HealthDetailActivity.class);
        Ui.until(() -> !"--".contentEquals(((TextView) dash.findViewById(R.id.tv_step_count)).getText()));
        return dash;
    }

    /** The screen that the user leaves hands its result back to the one that started it. */
    static void result(Activity from, Activity child) {
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }
}
