package cn.com.oblenex.star.cloudtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.activity.MainActivity;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerManage;
import cn.com.oblenex.star.cloudtalk.utils.SharedPreferencesTool;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.contrarywind.view.WheelView;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** What the tests do as a user would: start the stand-ins, wait for the app, follow its screens. */
public final class Ui {
    private Ui() {
    }

    /** Starts the stand-in servers (stubs/start.sh returns at once when they already run). */
    public static void standIns() throws Exception {
        assertEquals(0, new ProcessBuilder("bash", "stubs/start.sh").inheritIO().start().waitFor());
    }

    /** Puts both stand-in servers back to their data files. */
    public static void resetServers() throws Exception {
        assertEquals(0, new ProcessBuilder("python3", "stubs/server/admin.py", "reset").inheritIO().start().waitFor());
        assertEquals(0, new ProcessBuilder("python3", "stubs/server/health_admin.py", "reset").inheritIO().start().waitFor());
    }

    /** Runs stubs/server/admin.py (the property office's side of the cloud stand-in); its output. */
    public static String admin(String... args) throws Exception {
        java.util.List<String> command = new java.util.ArrayList<>(java.util.Arrays.asList("python3", "stubs/server/admin.py"));
        command.addAll(java.util.Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        java.util.Scanner scanner = new java.util.Scanner(process.getInputStream(), "UTF-8").useDelimiter("\\A");
        String out = scanner.hasNext() ? scanner.next().trim() : "";
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    /**
     * Logs the resident 8613800000001 in as LoginActivity does on success (login, then the health
     * user id and token kept) and opens the main screen.
     */
    public static MainActivity main() throws Exception {
        return main("8613800000001");
    }

    /** The same for another account of the stand-in (password Abc12345). */
    public static MainActivity main(String account) throws Exception {
        standIns();
        // A session of an earlier test ends first, so that the wait below is for this login.
        CloudServerManage.getInstance().logout();
        CloudServerManage.getInstance().login(account, "Abc12345");
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CloudServerManage.getInstance().getLogInState() == CloudServerManage.SERVER_LOGIN_SUCCESS;
            }
        });
        SharedPreferencesTool.putString("health_userId", CloudServerManage.getInstance().getLoginInfoBean().getUserId());
        SharedPreferencesTool.putString("health_token", CloudServerManage.getInstance().getLoginInfoBean().getToken());
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper, also its delayed tasks, until the condition holds or 10 s pass. */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /** Waits for the screen that the activity starts, then creates and shows it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(final Activity from, Class<T> expected) throws Exception {
        final Intent[] started = new Intent[1];
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertNotNull(started[0].getComponent());
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        T next = Robolectric.buildActivity(expected, started[0]).setup().get();
        System.out.println("screen: " + expected.getSimpleName() + " " + texts(next.getWindow().getDecorView()));
        return next;
    }

    /** The texts that a view tree shows, in order. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString().trim();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), sb);
        }
    }

    /** What the cloud stand-in holds now (GET /admin/state): "state" and the unlock "passwords". */
    public static JSONObject cloudState() throws Exception {
        try (InputStream in = new URL("http://cloud.example:8090/admin/state").openStream()) {
            return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /**
     * Drags a finger over the view (a wheel, or the row that hands its touches to the wheel) until
     * the wheel centres the wanted item, then lifts it.
     */
    public static void drag(View view, WheelView wheel, int item) {
        long t = SystemClock.uptimeMillis();
        float y = 1000;
        float step = item < wheel.getCurrentItem() ? 4 : -4;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 0; i < 5000 && wheel.getCurrentItem() != item; i++) {
            y += step;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
        assertEquals(item, wheel.getCurrentItem());
    }
}
