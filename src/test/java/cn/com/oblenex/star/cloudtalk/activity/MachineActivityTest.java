package cn.com.oblenex.star.cloudtalk.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * MachineActivity, the device list opened from the home grid: the same devices as the device tab,
 * each with its monitor button.
 */
@RunWith(RobolectricTestRunner.class)
public class MachineActivityTest {

    @Before
    public void setUp() throws Exception {
        Ui.standIns();
        Ui.resetServers();
    }

    @Test
    public void homeGridOpensTheDeviceList() throws Exception {
        MainActivity main = Ui.main();
        main.findViewById(R.id.ll_two).performClick();
        ShadowLooper.idleMainLooper();
        MachineActivity machines = Ui.next(main, MachineActivity.class);
        final ListView list = machines.findViewById(R.id.device_list_view);
        Ui.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 3;
            }
        });
        System.out.println("screen: MachineActivity " + Ui.texts(machines.getWindow().getDecorView()));
        assertEquals("[1-1-1] [Door station] [Online] [Monitor]", Ui.texts(list.getChildAt(0)));
        assertEquals("[1] [Wall station] [Online] [Monitor]", Ui.texts(list.getChildAt(1)));
        assertEquals("[3-1-1] [Door station] [Offline] [Monitor]", Ui.texts(list.getChildAt(2)));
    }
}
