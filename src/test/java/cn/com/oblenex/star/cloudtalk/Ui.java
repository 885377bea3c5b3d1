package cn.com.oblenex.star.cloudtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.activity.MainActivity;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerManage;
import cn.com.oblenex.star.cloudtalk.utils.SharedPreferencesTool;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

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

    /**
     * Logs the resident 8613800000001 in as LoginActivity does on success (login, then the health
     * user id and token kept) and opens the main screen.
     */
    public static MainActivity main() throws Exception {
        return main("8613800000001");
    }

    /** As main(), for another account of the stand-in (password Abc12345). */
    public static MainActivity main(String account) throws Exception {
        standIns();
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
}
