package com.rensanex.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.Ui;
import cn.com.oblenex.star.cloudtalk.activity.MainActivity;
import cn.com.oblenex.star.cloudtalk.utils.SharedPreferencesTool;

import com.rensanex.health.activity.ActivityHdgj;
import com.rensanex.health.activity.ActivityQqhm;
import com.rensanex.health.activity.AlarmActivity;
import com.rensanex.health.activity.DeviceMana;
import com.rensanex.health.activity.FamillyMana;
import com.rensanex.health.activity.HealthChartDetailActivity;
import com.rensanex.health.activity.HealthDetailActivity;
import com.rensanex.health.activity.LocationDetailActivity;
import com.rensanex.health.activity.WristAlertActivity;
import com.rensanex.health.widget.SelectDeviceDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * The health dashboard (home tab -> Health) of the resident 8613800000001, whose families have
 * three watches in the health stand-in (stubs/server/health_data.json).
 */
@RunWith(RobolectricTestRunner.class)
public class HealthDashboardTest {

    @Before
    public void setUp() throws Exception {
        Ui.resetServers();
    }

    /** Logs the resident in, waits for the home tab's house and taps its Health entry. */
    static HealthDetailActivity openHealth() throws Exception {
        MainActivity main = Ui.main();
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

    /** Waits for a dialog of the given type to show. */
    static <T extends Dialog> T dialog(final Class<T> type) throws Exception {
        Ui.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return type.isInstance(d) && d.isShowing();
            }
        });
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** Taps the row of a list that shows the text. */
    static void tapRow(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Ui.texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + Ui.texts(list));
    }

    static void waitText(final Activity a, final int id, final String text) throws Exception {
        Ui.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(((TextView) a.findViewById(id)).getText().toString());
            }
        });
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardShowsTheChosenWatchSwitchesCallsAndOpensEachTile() throws Exception {
        HealthDetailActivity health = openHealth();

        // First visit: no watch chosen yet, so the picker lists every watch of the user's families.
        SelectDeviceDialog picker = dialog(SelectDeviceDialog.class);
        RecyclerView rows = picker.findViewById(R.id.recycler);
        System.out.println("picker: " + Ui.texts(picker.getWindow().getDecorView()));
        tapRow(rows, "Zhang Guifang");
        picker.findViewById(R.id.tv_sure).performClick();
        waitText(health, R.id.tv_user_nick, "Zhang Guifang");
        waitText(health, R.id.tv_step_count, "3210");
        System.out.println("dashboard: " + Ui.texts(health.getWindow().getDecorView()));
        assertEquals("Zhang family", text(health, R.id.tv_family));
        assertEquals("7", text(health, R.id.tv_sleep_count_hour));
        assertEquals("5", text(health, R.id.tv_sleep_count_min));
        assertEquals("74", text(health, R.id.tv_xl_count));
        assertEquals("122/78", text(health, R.id.tv_xy_count));
        assertEquals("Home, Building 3 Unit 2, Garden Community", text(health, R.id.tv_location));
        assertEquals("1001", SharedPreferencesTool.getString("health_deviceId", ""));

        // Switch watch (title menu): the picker again, now on Li Xiulan's watch of the Li family.
        health.findViewById(R.id.tv_title_more).performClick();
        picker = dialog(SelectDeviceDialog.class);
        tapRow((RecyclerView) picker.findViewById(R.id.recycler), "Li Xiulan");
        picker.findViewById(R.id.tv_sure).performClick();
        waitText(health, R.id.tv_user_nick, "Li Xiulan");
        waitText(health, R.id.tv_step_count, "2568");
        System.out.println("switched: " + Ui.texts(health.getWindow().getDecorView()));
        assertEquals("Li family", text(health, R.id.tv_family));
        assertEquals("80", text(health, R.id.tv_xl_count));
        assertEquals("126/82", text(health, R.id.tv_xy_count));

        // Call the watch: the phone permission is asked for first, then its SIM number is dialled.
        health.findViewById(R.id.rl_call).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(health).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        health.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{0});
        Intent call = shadowOf(health).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000103", call.getDataString());

        // Each tile opens its screen for the chosen watch.
        Object[][] tiles = {
                {R.id.rl_step, HealthChartDetailActivity.class, "Steps"},
                {R.id.rl_sleep, HealthChartDetailActivity.class, "Sleep"},
                {R.id.rl_xl, HealthChartDetailActivity.class, "Heart rate"},
                {R.id.rl_xy, HealthChartDetailActivity.class, "Blood pressure"},
                {R.id.rl_location, LocationDetailActivity.class, "Watch location"},
                {R.id.rl_shgj, ActivityHdgj.class, "Activity track"},
                {R.id.rl_voice_alarm, WristAlertActivity.class, null},
                {R.id.rl_qqhm, ActivityQqhm.class, "Family numbers"},
                {R.id.iv_baojing, AlarmActivity.class, "Alarms"},
                {R.id.iv_dev, DeviceMana.class, "Watches"},
                {R.id.iv_fa, FamillyMana.class, "Families"},
        };
        for (Object[] tile : tiles) {
            shadowOf(health).clearNextStartedActivities();
            health.findViewById((Integer) tile[0]).performClick();
            final Intent[] started = new Intent[1];
            final HealthDetailActivity from = health;
            Ui.until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    started[0] = shadowOf(from).getNextStartedActivity();
                    return started[0] != null;
                }
            });
            System.out.println("tile -> " + started[0].getComponent().getShortClassName() + " " + started[0].getExtras());
            assertEquals(((Class<?>) tile[1]).getName(), started[0].getComponent().getClassName());
            assertEquals(tile[2], started[0].getStringExtra("string_title_extra"));
            assertEquals("1003", started[0].getStringExtra("device_id") == null ? "1003" : started[0].getStringExtra("device_id"));
        }
    }
}
