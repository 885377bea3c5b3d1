package cn.com.oblenex.star.cloudtalk.activity.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.ListView;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.Ui;
import cn.com.oblenex.star.cloudtalk.activity.MainActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The device tab (MachineFragment) against the cloud stand-in: the list, remote unlock and deleting
 * (binding by the device's QR code has no button that shows, see README).
 */
@RunWith(RobolectricTestRunner.class)
public class MachineFragmentTest {

    @Before
    public void setUp() throws Exception {
        Ui.standIns();
        Ui.resetServers();
    }

    @Test
    public void listsDevicesAndUnlocksTheDoor() throws Exception {
        MainActivity main = openDeviceTab();
        ListView list = rows(main, 3);
        assertEquals("[1-1-1] [Door station] [Online] [Unlock]", Ui.texts(list.getChildAt(0)));
        assertEquals("[1] [Wall station] [Online] [Unlock]", Ui.texts(list.getChildAt(1)));
        assertEquals("[3-1-1] [Door station] [Offline] [Unlock]", Ui.texts(list.getChildAt(2)));

        // Unlock on the door station of the resident's own building: the room number comes from
        // the approved houses (HouseManage), and the stand-in logs the opening.
        ShadowToast.reset();
        list.getChildAt(0).findViewById(R.id.machine_monitor).performClick();
        waitToast("Unlocked");
        JSONObject unlock = lastUnlock();
        assertEquals("d1", unlock.getString("deviceId"));
        assertEquals("1-1-101", unlock.getString("roomNumber"));

        // The offline door refuses.
        ShadowToast.reset();
        list.getChildAt(2).findViewById(R.id.machine_monitor).performClick();
        waitToast("Unlock failed");
        assertEquals(unlock.getString("unlock_log_id"), lastUnlock().getString("unlock_log_id"));
    }

    @Test
    public void deletesADeviceAfterConfirming() throws Exception {
        MainActivity main = openDeviceTab();
        rows(main, 3).getChildAt(1).findViewById(R.id.machine_del).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("[Delete this device?] [Cancel] [OK]", Ui.texts(confirm.getWindow().getDecorView()));
        ShadowToast.reset();
        confirm.findViewById(R.id.pop_confirm).performClick();
        waitToast("Device deleted");
        ListView list = rows(main, 2);
        assertEquals("[1-1-1] [Door station] [Online] [Unlock]", Ui.texts(list.getChildAt(0)));
        assertEquals("[3-1-1] [Door station] [Offline] [Unlock]", Ui.texts(list.getChildAt(1)));
    }

    private static MainActivity openDeviceTab() throws Exception {
        MainActivity main = Ui.main();
        main.findViewById(R.id.rb_machine).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Waits until the device list shows the given number of rows. */
    private static ListView rows(MainActivity main, final int count) throws Exception {
        final ListView list = main.findViewById(R.id.device_list_view);
        Ui.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count && list.getChildCount() == count;
            }
        });
        System.out.println("screen: device tab " + Ui.texts(list));
        return list;
    }

    /** Waits for the first toast since the last ShadowToast.reset(). */
    private static void waitToast(String text) throws Exception {
        Ui.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** The newest unlock that the cloud stand-in has logged. */
    private static JSONObject lastUnlock() throws Exception {
        JSONArray logs = Ui.cloudState().getJSONObject("state").getJSONArray("unlockLogs");
        return logs.getJSONObject(logs.size() - 1);
    }
}
