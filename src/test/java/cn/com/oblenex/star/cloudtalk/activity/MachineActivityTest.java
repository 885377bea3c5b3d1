/*
 * Checks the device list screen that the home grid's second entry opens. One test checks that it
 * lists three devices, each showing name, type, online state and a monitor button. The other
 * checks that a pull with no active network shows the no-network toast and hides the loading row,
 * both there and on the main screen's device tab. Every test starts and resets the local servers,
 * then logs in through Ui.main, so the rows always come from the reset data.
 */
package cn.com.oblenex.star.cloudtalk.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.Ui;
import cn.com.oblenex.star.cloudtalk.activity.home.CommunityUi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * MachineActivity, the device list opened from the home grid: the same devices as the device tab,
 * each with its monitor button.
 */
@RunWith(RobolectricTestRunner.class)
public class MachineActivityTest {

    /**
     * Runs before each test; the reset needs the servers running, so standIns comes first.
     */
    @Before
    public void setUp() throws Exception {
        Ui.standIns();
        Ui.resetServers();
    }

    @Test
    public void homeGridOpensTheDeviceList() throws Exception {
        MainActivity main = Ui.main();
        MachineActivity machines = openDeviceList(main);
        final ListView list = machines.findViewById(R.id.device_list_view);
        // The rows appear only after the list's fetch returns, so the looper is driven until
        // exactly three row views are attached; any other count fails with a timeout after 10 s.
        Ui.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 3;
            }
        });
        System.out.println("screen: MachineActivity " + Ui.texts(machines.getWindow().getDecorView()));
        // Ui.texts wraps each visible, non-empty TextView as [text] in tree order, so a row reads
        // name, type, status, button.
        assertEquals("[1-1-1] [Door station] [Online] [Monitor]", Ui.texts(list.getChildAt(0)));
        assertEquals("[1] [Wall station] [Online] [Monitor]", Ui.texts(list.getChildAt(1)));
        assertEquals("[3-1-1] [Door station] [Offline] [Monitor]", Ui.texts(list.getChildAt(2)));
    }

    @Test
    public void aPullWithoutNetworkSaysSoAndEndsItsRefresh() throws Exception {
        MainActivity main = Ui.main();
        MachineActivity machines = openDeviceList(main);
        // A null active network makes the connectivity check report no network from here on in
        // this test.
        shadowOf(machines.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        pullsWithoutNetwork(machines.findViewById(R.id.device_pull_refresh_scrollview));

        // The device tab's list does the same.
        main.findViewById(R.id.rb_machine).performClick();
        // Runs the tab click's fragment work so that the device tab's pull list exists before it
        // is looked up.
        ShadowLooper.idleMainLooper();
        pullsWithoutNetwork(main.findViewById(R.id.device_pull_refresh_scrollview));
    }

    private static MachineActivity openDeviceList(MainActivity main) throws Exception {
        main.findViewById(R.id.ll_two).performClick();
        // Lets the click's queued work run so Ui.next finds the started MachineActivity intent.
        ShadowLooper.idleMainLooper();
        return Ui.next(main, MachineActivity.class);
    }

    private static void pullsWithoutNetwork(View pullList) {
        // Clears earlier toasts, so on the second call the assertion sees this pull's toast and
        // not the first one's.
        ShadowToast.reset();
        CommunityUi.pull(pullList, true);
        ShadowLooper.idleMainLooper();
        assertEquals("No network connection. Please check your network.", ShadowToast.getTextOfLatestToast());
        // its "Loading..." line above the list is gone again
        assertEquals(View.GONE, ((ViewGroup) pullList).getChildAt(0).getVisibility());
    }
}
