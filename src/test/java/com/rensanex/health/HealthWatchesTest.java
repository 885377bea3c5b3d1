package com.rensanex.health;

import static com.rensanex.health.HealthUi.dialog;
import static com.rensanex.health.HealthUi.menuButton;
import static com.rensanex.health.HealthUi.returnResult;
import static com.rensanex.health.HealthUi.row;
import static com.rensanex.health.HealthUi.spin;
import static com.rensanex.health.HealthUi.swipeLeft;
import static com.rensanex.health.HealthUi.tapRow;
import static com.rensanex.health.HealthUi.text;
import static com.rensanex.health.HealthUi.type;
import static com.rensanex.health.HealthUi.waitRows;
import static com.rensanex.health.HealthUi.waitText;
import static com.rensanex.health.HealthUi.waitToast;
import static com.rensanex.health.HealthUi.watch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.Ui;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerManage;

import com.contrarywind.view.WheelView;
import com.google.gson.JsonObject;
import com.rensanex.health.activity.AuthorizationActivity;
import com.rensanex.health.activity.BindHouseActivity;
import com.rensanex.health.activity.DeviceDetail;
import com.rensanex.health.activity.DeviceMonitor;
import com.rensanex.health.activity.SimActivity;
import com.rensanex.health.widget.HealthWheelDialog;
import com.rensanex.health.activity.DeviceMana;
import com.rensanex.health.activity.HealthDetailActivity;
import com.rensanex.health.widget.CenterDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The watches of the resident 8613800000001 (dashboard -> watches): list, unbind, settings,
 * monitoring, binding to a house, against the health stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthWatchesTest {

    @Before
    public void setUp() throws Exception {
        CloudServerManage.getInstance().logout();
        Ui.resetServers();
    }

    @Test
    public void watchListUnbindsOnlyForTheCreatorAndOpensItsSettings() throws Exception {
        HealthDetailActivity health = HealthUi.openHealth("8613800000001");
        health.findViewById(R.id.iv_dev).performClick();
        DeviceMana mana = Ui.next(health, DeviceMana.class);
        RecyclerView list = mana.findViewById(R.id.recycler);
        waitRows(list, 3);
        System.out.println("watches: " + Ui.texts(list));

        // Li Xiulan's watch belongs to the Li family, which u1003 created: its row does not swipe.
        assertFalse(swipeLeft(row(list, "Li Xiulan")));
        // Zhang Jianguo's watch is in the user's own Zhang family: swipe, Delete, Confirm delete.
        View jianguo = row(list, "Zhang Jianguo");
        assertTrue(swipeLeft(jianguo));
        menuButton(jianguo).performClick();
        assertEquals("Confirm delete", Ui.texts(((ViewGroup) jianguo).getChildAt(2)).replaceAll("[\\[\\]]", ""));
        menuButton(jianguo).performClick();
        waitToast("Done");
        waitRows(list, 2);
        assertEquals("", watch("1002").get("familyId").getAsString());
        assertFalse(swipeLeft(row(list, "Li Xiulan")));

        // A tap on Zhang Guifang's row opens her watch's settings, with the creator's rows.
        ((ViewGroup) row(list, "Zhang Guifang")).getChildAt(0).performClick();
        DeviceDetail detail = Ui.next(mana, DeviceDetail.class);
        waitText(detail, R.id.tv_value_imei, "866000000000001");
        System.out.println("settings: " + Ui.texts(detail.getWindow().getDecorView()));
        assertEquals("13800000101", text(detail, R.id.tv_sim));
        assertEquals("W1", text(detail, R.id.tv_value_type));
        assertEquals("1.2.0", text(detail, R.id.tv_value_ver));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_manager).getVisibility());

        // Fall detection off.
        ToggleButton fall = detail.findViewById(R.id.sb_ztyc);
        assertTrue(fall.isChecked());
        fall.performClick();
        waitSetting("1001", "fallEnable", "false");

        // Community health report: the policy names the watch and the community; Refuse keeps it
        // off, Agree switches it on.
        ToggleButton report = detail.findViewById(R.id.sb_report);
        report.performClick();
        CenterDialog policy = dialog(CenterDialog.class);
        assertTrue(Ui.texts(policy.getWindow().getDecorView()).contains(
                "The health data of the watch 866000000000001 will be reported to the community Sunny Garden."));
        policy.findViewById(R.id.tv_cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(report.isChecked());
        report.performClick();
        dialog(CenterDialog.class).findViewById(R.id.tv_ensure).performClick();
        assertTrue(report.isChecked());
        waitSetting("1001", "communityHealthReport", "true");

        // SIM change: the new number comes back from the SIM screen, shows and is stored.
        detail.findViewById(R.id.rl_sim).performClick();
        SimActivity simScreen = Ui.next(detail, SimActivity.class);
        type(simScreen, R.id.et_phone, "13912345678");
        simScreen.findViewById(R.id.tv_sure).performClick();
        returnResult(detail, simScreen);
        assertEquals("13912345678", text(detail, R.id.tv_sim));
        waitWatch("1001", "sim", "13912345678");

        // Authorization: no house yet, so its switches wait; bind the watch to the user's house.
        detail.findViewById(R.id.rl_shouquan).performClick();
        AuthorizationActivity auth = Ui.next(detail, AuthorizationActivity.class);
        ToggleButton indoor = auth.findViewById(R.id.tb_ce);
        assertFalse(indoor.isEnabled());
        auth.findViewById(R.id.rl_bind_house).performClick();
        BindHouseActivity houses = Ui.next(auth, BindHouseActivity.class);
        RecyclerView houseList = houses.findViewById(R.id.recyclerView);
        waitRows(houseList, 2);
        System.out.println("houses: " + Ui.texts(houseList));
        tapRow(houseList, "Sunny Garden");
        houses.findViewById(R.id.tv_save).performClick();
        returnResult(auth, houses);
        waitToast("Bound");
        assertEquals("h1101", watch("1001").get("houseId").getAsString());
        assertEquals("b1u1", watch("1001").get("unitId").getAsString());
        assertTrue(indoor.isEnabled());
        indoor.performClick();
        waitSetting("1001", "indoorMachineReport", "true");
        auth.findViewById(R.id.tv_save).performClick();
        assertTrue(auth.isFinishing());

        // Monitoring: step goal, sleep period, heart rate interval and range, pressure limits.
        detail.findViewById(R.id.rl_setting).performClick();
        DeviceMonitor monitor = Ui.next(detail, DeviceMonitor.class);
        monitor.findViewById(R.id.rl_step).performClick();
        HealthWheelDialog wheel = dialog(HealthWheelDialog.class);
        spin((WheelView) wheel.findViewById(R.id.wheelMonth), 4);
        wheel.findViewById(R.id.tv_ensure).performClick();
        monitor.findViewById(R.id.rl_sleep_area).performClick();
        wheel = dialog(HealthWheelDialog.class);
        spin((WheelView) wheel.findViewById(R.id.wheelShour), -1);
        spin((WheelView) wheel.findViewById(R.id.wheelEhour), -1);
        wheel.findViewById(R.id.tv_ensure).performClick();
        monitor.findViewById(R.id.rl_heart_py).performClick();
        wheel = dialog(HealthWheelDialog.class);
        spin((WheelView) wheel.findViewById(R.id.wheelMonth), 1);
        wheel.findViewById(R.id.tv_ensure).performClick();
        monitor.findViewById(R.id.rl_heart_qz).performClick();
        wheel = dialog(HealthWheelDialog.class);
        spin((WheelView) wheel.findViewById(R.id.wheelYear), 1);
        spin((WheelView) wheel.findViewById(R.id.wheelDay), -1);
        wheel.findViewById(R.id.tv_ensure).performClick();
        monitor.findViewById(R.id.rl_heart_ssy).performClick();
        wheel = dialog(HealthWheelDialog.class);
        spin((WheelView) wheel.findViewById(R.id.wheelMonth), 10);
        wheel.findViewById(R.id.tv_ensure).performClick();
        monitor.findViewById(R.id.rl_heat_szy).performClick();
        wheel = dialog(HealthWheelDialog.class);
        spin((WheelView) wheel.findViewById(R.id.wheelMonth), -5);
        wheel.findViewById(R.id.tv_ensure).performClick();
        monitor.findViewById(R.id.switch_step).performClick();
        System.out.println("monitor: " + Ui.texts(monitor.getWindow().getDecorView()));
        assertEquals("8000", text(monitor, R.id.tv_step_count));
        assertEquals("21:00~06:00", text(monitor, R.id.sleep_area));
        assertEquals("60 min", text(monitor, R.id.tv_heart_py));
        assertEquals("60~110", text(monitor, R.id.tv_heart_qz));
        assertEquals("150mmHg", text(monitor, R.id.tv_heart_ssy));
        assertEquals("55mmHg", text(monitor, R.id.tv_heart_szy));
        waitSetting("1001", "pedometerEnable", "false");
        JsonObject set = watch("1001").getAsJsonObject("settings");
        assertEquals(8000, set.get("stepObjective").getAsInt());
        assertEquals("00000000210000", set.get("sleepPeriodBegin").getAsString());
        assertEquals("00000000060000", set.get("sleepPeriodEnd").getAsString());
        assertEquals(60, set.get("frequencyHeartRate").getAsInt());
        assertEquals(60, set.get("thesholdHeartrateL").getAsInt());
        assertEquals(110, set.get("thesholdHeartrateH").getAsInt());
        assertEquals("150", set.get("sbpH").getAsString());
        assertEquals("55", set.get("dbpL").getAsString());

        // Restart and factory reset, each after its confirmation; the reset restores the defaults.
        detail.findViewById(R.id.tv_restart).performClick();
        dialog(CenterDialog.class).findViewById(R.id.tv_ensure).performClick();
        waitToast("Done");
        ShadowToast.reset();
        detail.findViewById(R.id.tv_reset).performClick();
        dialog(CenterDialog.class).findViewById(R.id.tv_ensure).performClick();
        waitToast("Done");
        waitSetting("1001", "stepObjective", "6000");
        // An offline watch cannot restart: the server's message shows.
        assertEquals(0, new ProcessBuilder("python3", "stubs/server/health_admin.py", "online", "866000000000001", "off").start().waitFor());
        detail.findViewById(R.id.tv_restart).performClick();
        dialog(CenterDialog.class).findViewById(R.id.tv_ensure).performClick();
        waitToast("The watch is offline");

        // Li Xiulan's watch, in a family the user did not create, shows no creator's rows.
        shadowOf(mana).clearNextStartedActivities();
        ((ViewGroup) row(list, "Li Xiulan")).getChildAt(0).performClick();
        DeviceDetail other = Ui.next(mana, DeviceDetail.class);
        waitText(other, R.id.tv_value_imei, "866000000000003");
        assertEquals(View.GONE, other.findViewById(R.id.ll_manager).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.ll_set).getVisibility());
    }

    private static void waitWatch(final String deviceId, final String key, final String value) throws Exception {
        Ui.until(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return value.equals(watch(deviceId).get(key).getAsString());
            }
        });
    }

    private static void waitSetting(final String deviceId, final String key, final String value) throws Exception {
        Ui.until(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return value.equals(watch(deviceId).getAsJsonObject("settings").get(key).getAsString());
            }
        });
    }
}
