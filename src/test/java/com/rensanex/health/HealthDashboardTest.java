/*
 * Drives the health dashboard for one resident from start to end. It logs in, picks a watch in the
 * device dialog and checks the tiles against that watch's data. It then switches to a second watch
 * through the title menu, calls that watch once the phone permission is granted, and taps each
 * tile to check which screen starts and with which extras. The call and tile checks expect watch
 * 1003, the second pick, to be current, so the steps must run in this order.
 */
package com.rensanex.health;

import static com.rensanex.health.HealthUi.dialog;
import static com.rensanex.health.HealthUi.tapRow;
import static com.rensanex.health.HealthUi.text;
import static com.rensanex.health.HealthUi.waitText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.Ui;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerManage;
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

import java.util.concurrent.Callable;

/**
 * The health dashboard (home tab -> Health) of the resident 8613800000001, whose families have
 * three watches in the health stand-in (stubs/server/health_data.json).
 */
@RunWith(RobolectricTestRunner.class)
public class HealthDashboardTest {

    /**
     * Runs before each test: logging out lets the login inside openHealth start afresh, and
     * Ui.resetServers runs before any watch data is read.
     */
    @Before
    public void setUp() throws Exception {
        CloudServerManage.getInstance().logout();
        Ui.resetServers();
    }

    @Test
    public void dashboardShowsTheChosenWatchSwitchesCallsAndOpensEachTile() throws Exception {
        // Logs the account in, waits until a communityId is stored (the home tab's current house),
        // taps the Health entry and returns the dashboard that started.
        final HealthDetailActivity health = HealthUi.openHealth("8613800000001");

        // First visit: no watch chosen yet, so the picker lists every watch of the user's families.
        SelectDeviceDialog picker = dialog(SelectDeviceDialog.class);
        // tapRow first lays the list out at 1080x1920 so that its rows exist, then clicks the
        // first row whose texts include [Zhang Guifang].
        tapRow((RecyclerView) picker.findViewById(R.id.recycler), "Zhang Guifang");
        picker.findViewById(R.id.tv_sure).performClick();
        waitText(health, R.id.tv_user_nick, "Zhang Guifang");
        // Waiting for the step count as well as the name makes sure the watch's figures have
        // arrived before the plain asserts below read the other tiles.
        waitText(health, R.id.tv_step_count, "3210");
        System.out.println("dashboard: " + Ui.texts(health.getWindow().getDecorView()));
        assertEquals("Zhang family", text(health, R.id.tv_family));
        // Sleep is split over two views: 7 in the hours view and 5 in the minutes view read as 7 h
        // 5 min.
        assertEquals("7", text(health, R.id.tv_sleep_count_hour));
        assertEquals("5", text(health, R.id.tv_sleep_count_min));
        assertEquals("74", text(health, R.id.tv_xl_count));
        assertEquals("122/78", text(health, R.id.tv_xy_count));
        assertEquals("Home, Building 3 Unit 2, Garden Community", text(health, R.id.tv_location));
        // The pick is kept in SharedPreferences under health_deviceId, and Zhang Guifang's watch
        // has id 1001.
        assertEquals("1001", SharedPreferencesTool.getString("health_deviceId", ""));

        // Switch watch (title menu): the picker again, now for Li Xiulan's watch of the Li family.
        health.findViewById(R.id.tv_title_more).performClick();
        picker = dialog(SelectDeviceDialog.class);
        tapRow((RecyclerView) picker.findViewById(R.id.recycler), "Li Xiulan");
        picker.findViewById(R.id.tv_sure).performClick();
        waitText(health, R.id.tv_user_nick, "Li Xiulan");
        // 2568 steps belong to Li Xiulan's watch, so this wait shows that the dashboard reloaded
        // rather than kept the first watch's figures.
        waitText(health, R.id.tv_step_count, "2568");
        System.out.println("switched: " + Ui.texts(health.getWindow().getDecorView()));
        assertEquals("Li family", text(health, R.id.tv_family));
        assertEquals("80", text(health, R.id.tv_xl_count));
        assertEquals("126/82", text(health, R.id.tv_xy_count));

        // Call the watch: the phone permission is asked for first, then its SIM number is dialled.
        health.findViewById(R.id.rl_call).performClick();
        // Robolectric records the permission request, and the first permission asked for must be
        // CALL_PHONE.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(health).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The test grants the permission in the shadow application and then delivers the callback
        // itself, with request code 1 and result 0 (PERMISSION_GRANTED), as the system would.
        health.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{0});
        Intent call = shadowOf(health).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number has the form that HealthUi.dashboard stores for a watch: "138000001" +
        // "1003".substring(2) gives 13800000103, the SIM of the last pick.
        assertEquals("tel:13800000103", call.getDataString());

        // Each tile opens its screen, for the chosen watch where the screen shows one.
        Object[][] tiles = {
                {R.id.rl_step, HealthChartDetailActivity.class, "Steps", "1003"},
                {R.id.rl_sleep, HealthChartDetailActivity.class, "Sleep", "1003"},
                {R.id.rl_xl, HealthChartDetailActivity.class, "Heart rate", "1003"},
                {R.id.rl_xy, HealthChartDetailActivity.class, "Blood pressure", "1003"},
                {R.id.rl_location, LocationDetailActivity.class, "Watch location", null},
                {R.id.rl_shgj, ActivityHdgj.class, "Activity track", "1003"},
                {R.id.rl_voice_alarm, WristAlertActivity.class, null, "1003"},
                {R.id.rl_qqhm, ActivityQqhm.class, "Family numbers", "1003"},
                {R.id.iv_baojing, AlarmActivity.class, "Alarms", "1003"},
                {R.id.iv_dev, DeviceMana.class, "Watches", null},
                {R.id.iv_fa, FamillyMana.class, "Families", null},
        };
        // Each row holds the view to click, the expected activity, the string_title_extra and the
        // device_id; a null entry means that extra must be absent, since getStringExtra then
        // returns null.
        for (Object[] tile : tiles) {
            // Drops the intents queued by earlier clicks, so the wait below sees only this tile's
            // screen.
            shadowOf(health).clearNextStartedActivities();
            health.findViewById((Integer) tile[0]).performClick();
            // A one-element array, because the anonymous Callable can only capture final locals;
            // it carries the intent out of the wait.
            final Intent[] started = new Intent[1];
            Ui.until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    started[0] = shadowOf(health).getNextStartedActivity();
                    return started[0] != null;
                }
            });
            System.out.println("tile -> " + started[0].getComponent().getShortClassName() + " " + started[0].getExtras());
            assertEquals(((Class<?>) tile[1]).getName(), started[0].getComponent().getClassName());
            assertEquals(tile[2], started[0].getStringExtra("string_title_extra"));
            assertEquals(tile[3], started[0].getStringExtra("device_id"));
        }
    }
}
