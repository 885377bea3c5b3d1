/*
 * Tests the key screen, opened from the home grid's ll_one tile. It has two fragment pages: page 0
 * makes a QR key and page 1, reached with btn2, a temporary password. Both valid-key tests take
 * the shared path in chooseDoorsAndHouse: set the wheels, confirm, wait for three doors, tick two,
 * create, then pick the single house in a dialog. The result is checked twice: on the screen that
 * shows the key, and in the last entry of the server's passwords array, through lastPassword and
 * assertPassword.
 */
package cn.com.oblenex.star.cloudtalk.activity.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.Ui;
import cn.com.oblenex.star.cloudtalk.activity.MainActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.contrarywind.view.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The key screen (UnlockActivity, from the home grid): a QR key or a temporary password for the
 * chosen doors, valid for the chosen hours and number of openings.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlockActivityTest {

    /**
     * External storage is marked mounted so the QR test can find the key image saved under it.
     */
    @Before
    public void setUp() throws Exception {
        Ui.standIns();
        Ui.resetServers();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void qrKeyForTwoDoorsIsSavedAndShown() throws Exception {
        UnlockActivity unlock = openUnlock();
        // Fragment 0 is the QR page; the temporary password page is fragment 1.
        View page = page(unlock, 0);
        chooseDoorsAndHouse(page, 4, 2);

        // Making the QR key starts the show screen and finishes the key screen.
        QRcodeShowActivity show = Ui.next(unlock, QRcodeShowActivity.class);
        assertTrue(unlock.isFinishing());
        // The QR image is written to cloudtalk/share.jpg under the external storage directory.
        File saved = new File(Environment.getExternalStorageDirectory(), "cloudtalk/share.jpg");
        assertTrue(saved.isFile());
        assertNotNull(((BitmapDrawable) ((ImageView) show.findViewById(R.id.qrcode_img)).getDrawable()).getBitmap());
        assertChosen((LinearLayout) show.findViewById(R.id.code_machine_content));

        // The last password the server holds is the one this test just created.
        JSONObject key = lastPassword();
        // A QR key is stored with pwdType 1 and a 12-character randomPwd, while a temporary
        // password has pwdType 0.
        assertEquals("1", key.getString("pwdType"));
        assertEquals(12, key.getString("randomPwd").length());
        assertPassword(key);
    }

    @Test
    public void temporaryPasswordForTwoDoorsIsShown() throws Exception {
        UnlockActivity unlock = openUnlock();
        // btn2 switches to the temporary password page; idling the looper lets the switch complete
        // before the fragment's view is read.
        unlock.findViewById(R.id.btn2).performClick();
        ShadowLooper.idleMainLooper();
        View page = page(unlock, 1);
        chooseDoorsAndHouse(page, 4, 2);

        RandomShowActivity show = Ui.next(unlock, RandomShowActivity.class);
        JSONObject key = lastPassword();
        assertEquals("0", key.getString("pwdType"));
        StringBuilder shown = new StringBuilder();
        // The six single-character boxes, read in order and joined, must equal the stored
        // randomPwd, so that password is six characters long.
        for (int id : new int[]{R.id.passwd_1, R.id.passwd_2, R.id.passwd_3, R.id.passwd_4, R.id.passwd_5, R.id.passwd_6}) {
            shown.append(((android.widget.TextView) show.findViewById(id)).getText());
        }
        assertEquals(key.getString("randomPwd"), shown.toString());
        assertChosen((LinearLayout) show.findViewById(R.id.code_machine_content));
        assertPassword(key);
    }

    @Test
    public void aKeyNeedsADoor() throws Exception {
        UnlockActivity unlock = openUnlock();
        View page = page(unlock, 0);
        // With no door ticked, create_code is refused with a toast before any key or house dialog
        // appears.
        page.findViewById(R.id.create_code).performClick();
        assertEquals("Please choose a device", ShadowToast.getTextOfLatestToast());
    }

    private static UnlockActivity openUnlock() throws Exception {
        MainActivity main = Ui.main();
        main.findViewById(R.id.ll_one).performClick();
        ShadowLooper.idleMainLooper();
        return Ui.next(main, UnlockActivity.class);
    }

    /**
     * Pages come from the support fragment manager's list in its own order, so index 0 and 1
     * depend on how the activity added them.
     */
    private static View page(UnlockActivity unlock, int index) {
        Fragment fragment = unlock.getSupportFragmentManager().getFragments().get(index);
        return fragment.getView();
    }

    /**
     * Sets the hours and openings on the wheels, lists the doors, ticks the first two, makes the
     * key and picks the resident's house.
     */
    private static void chooseDoorsAndHouse(View page, int hours, int count) throws Exception {
        // Wheel positions are zero-based, so 4 hours gives position 3 and 2 openings gives
        // position 1, matching the values assertPassword checks.
        Ui.drag(page.findViewById(R.id.start_time), (WheelView) page.findViewById(R.id.time_wheel), hours - 1);
        Ui.drag(page.findViewById(R.id.unlock_times), (WheelView) page.findViewById(R.id.count_wheel), count - 1);
        // Confirming loads the door list from the server; the three door rows are awaited before
        // any box is ticked.
        page.findViewById(R.id.lock_confirm).performClick();
        final LinearLayout doors = page.findViewById(R.id.qrcode_machine_content);
        Ui.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return doors.getChildCount() == 3;
            }
        });
        System.out.println("screen: UnlockActivity " + Ui.texts(page));
        // Ticking the first two rows selects doors d1 and d2, the ids assertPassword expects.
        doors.getChildAt(0).findViewById(R.id.device_checkBox).performClick();
        doors.getChildAt(1).findViewById(R.id.device_checkBox).performClick();
        // The dialog record is cleared so the wait below only succeeds on the house dialog that
        // create_code opens, not on an earlier one.
        ShadowDialog.reset();
        page.findViewById(R.id.create_code).performClick();
        Ui.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        Dialog houses = ShadowDialog.getLatestDialog();
        System.out.println("dialog: " + Ui.texts(houses.getWindow().getDecorView()));
        ListView list = houses.findViewById(R.id.expenses_list);
        // The resident has exactly one house, so its row is the only choice; its id h1101 is
        // checked later.
        assertEquals(1, list.getAdapter().getCount());
        // getView supplies a real row view, so the click reaches the list's handler as if the row
        // were tapped.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    /** The key screen lists every door, the chosen ones ticked. */
    private static void assertChosen(LinearLayout doors) {
        System.out.println("doors: " + Ui.texts(doors));
        assertEquals("[1-1-1 Door station] [1 Wall station] [3-1-1 Door station]", Ui.texts(doors));
        // Ticked doors show a background on code_build_btn, and the unticked third door has none.
        assertNotNull(doors.getChildAt(0).findViewById(R.id.code_build_btn).getBackground());
        assertNotNull(doors.getChildAt(1).findViewById(R.id.code_build_btn).getBackground());
        assertNull(doors.getChildAt(2).findViewById(R.id.code_build_btn).getBackground());
    }

    /**
     * Takes the newest entry; with an empty array the index would be -1 and the lookup would fail.
     */
    private static JSONObject lastPassword() throws Exception {
        JSONArray passwords = Ui.cloudState().getJSONArray("passwords");
        return passwords.getJSONObject(passwords.size() - 1);
    }

    /** The stand-in's key opens the two chosen doors of house 1-1-101, twice, for four hours. */
    private static void assertPassword(JSONObject key) {
        // Door ids are compared as a list, so their order matters as well as their values; count
        // is compared as a string and hours as an int.
        assertEquals(Arrays.asList("d1", "d2"), key.getJSONArray("deviceIds").toJavaList(String.class));
        assertEquals("h1101", key.getString("houseId"));
        assertEquals("2", key.getString("count"));
        assertEquals(4, key.getIntValue("hours"));
    }
}
