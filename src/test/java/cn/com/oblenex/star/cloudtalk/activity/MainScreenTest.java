/*
 * Drives the main screen after a real login: switching its three tab fragments, picking the
 * current house from a dialog, and the notices and saved preferences that follow. It also covers
 * the extras each home grid entry passes to the screen it opens, and the scan button's path
 * through the QR scanner screen into AddHouseActivity. Every test resets the servers first. The
 * helpers click a view, idle the main looper so the click's work runs, then follow the opened
 * screen through Ui.next or the shadow's started intents.
 */
package cn.com.oblenex.star.cloudtalk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.Ui;
import cn.com.oblenex.star.cloudtalk.activity.home.FreeNoticeActivity;
import cn.com.oblenex.star.cloudtalk.activity.home.NoticeActivity;
import cn.com.oblenex.star.cloudtalk.activity.home.NoticeDetailActivity;
import cn.com.oblenex.star.cloudtalk.activity.home.RepairListActivity;
import cn.com.oblenex.star.cloudtalk.activity.home.SuggestionListActivity;
import cn.com.oblenex.star.cloudtalk.activity.unlock.UnlockActivity;
import cn.com.oblenex.star.cloudtalk.activity.user.AddHouseActivity;
import cn.com.oblenex.star.cloudtalk.activity.user.QrcodeHouseActivity;
import cn.com.oblenex.star.cloudtalk.custom.AutoPollRecyclerView;
import cn.com.oblenex.star.cloudtalk.utils.SharedPreferencesTool;

import com.google.zxing.client.android.Intents;
import com.rensanex.health.activity.HealthDetailActivity;
import com.rensanex.health.activity.SimActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The main screen: its tabs, the home tab's current house and notices, its grid and its house scan. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Before each test: servers up first, then back to their data files, so a house approved by
     * one test does not carry into the next.
     */
    @Before
    public void reset() throws Exception {
        Ui.standIns();
        Ui.resetServers();
    }

    @Test
    public void tabsSwitchAndHomeShowsThePickedHouseWithItsNotices() throws Exception {
        // Ui.admin asserts the script exits with 0, so a failed approval stops the test here.
        Ui.admin("review", "hu3", "1");   // the resident's Lakeside binding is approved: two houses to pick from
        MainActivity main = Ui.main();
        TextView house = main.findViewById(R.id.tv_spinner);
        // The first house shown after login is Sunny Garden 1-1-101; the label fills
        // asynchronously, hence the wait.
        waitForText(house, "Sunny Garden 1-1-101");
        AutoPollRecyclerView ticker = main.findViewById(R.id.ap_recyclerView);
        // Sunny Garden (c1001) has two notices in the ticker; after switching to Lakeside it has
        // one (checked further down).
        Ui.until(() -> ticker.getAdapter().getItemCount() == 2);
        System.out.println("home: " + Ui.texts(main.findViewById(R.id.fl_main)));
        assertEquals("Lift maintenance", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("c1001", SharedPreferencesTool.getString("communityId", ""));

        // tab asserts that only the named fragment is visible; home comes last so the house
        // selector below is clicked on the home tab.
        tab(main, R.id.rb_machine, "machineFragment");
        tab(main, R.id.rb_user, "userFragment");
        tab(main, R.id.rb_home, "mHomeFragment");

        main.findViewById(R.id.ll_select).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog that the selector click opened, once the looper has run.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.expenses_list);
        System.out.println("house dialog: " + Ui.texts(dialog.getWindow().getDecorView()));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Lakeside 3-1-501", list.getAdapter().getItem(1));
        // Position 1, id 1 picks the second row, Lakeside 3-1-501. The dialog closes and the label
        // changes at once, but the notice title arrives later, hence the wait that follows.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertFalse(dialog.isShowing());
        assertEquals("Lakeside 3-1-501", house.getText().toString());
        Ui.until(() -> "Welcome".equals(((TextView) main.findViewById(R.id.tv_title)).getText().toString()));
        assertEquals(1, ticker.getAdapter().getItemCount());
        // After the switch, all eight location preferences must hold Lakeside's values; the key is
        // the assertion message, so a failure names the preference.
        String[][] current = {{"communityId", "c1002"}, {"communityName", "Lakeside"}, {"buildingId", "b3"},
                {"buildingName", "3"}, {"unitId", "b3u1"}, {"unitName", "1"}, {"houseId", "h3101"}, {"houseName", "501"}};
        for (String[] pref : current) {
            assertEquals(pref[0], pref[1], SharedPreferencesTool.getString(pref[0], ""));
        }
    }

    @Test
    public void homeGridOpensEachScreenWithTheExtrasItReads() throws Exception {
        MainActivity main = Ui.main();
        waitForText(main.findViewById(R.id.tv_spinner), "Sunny Garden 1-1-101");
        // The notice extras asserted below come from the loaded notice, so its title must be shown
        // before the grid is clicked.
        Ui.until(() -> "Lift maintenance".equals(((TextView) main.findViewById(R.id.tv_title)).getText().toString()));

        // open clicks, idles, and asserts through Ui.next that exactly this screen class was
        // started.
        open(main, R.id.ll_one, UnlockActivity.class);
        open(main, R.id.ll_two, MachineActivity.class);
        // Both the grid's third entry and the notice row open NoticeActivity with the current
        // community.
        assertEquals("c1001", open(main, R.id.ll_three, NoticeActivity.class).getStringExtra("communityId"));
        assertEquals("c1001", open(main, R.id.ll_notice, NoticeActivity.class).getStringExtra("communityId"));
        Intent suggestions = open(main, R.id.ll_four, SuggestionListActivity.class);
        assertEquals("c1001", suggestions.getStringExtra("communityId"));
        assertEquals("h1101", suggestions.getStringExtra("houseId"));
        Intent repairs = open(main, R.id.ll_five, RepairListActivity.class);
        assertEquals("c1001", repairs.getStringExtra("communityId"));
        assertEquals("h1101", repairs.getStringExtra("houseId"));
        assertEquals("Sunny Garden 1-1-101", repairs.getStringExtra("communityArea"));
        assertEquals("Li Ming", repairs.getStringExtra("userName"));
        assertEquals("c1001", open(main, R.id.ll_six, FreeNoticeActivity.class).getStringExtra("communityId"));
        // The notice content row passes the shown notice's title, time and text.
        Intent notice = open(main, R.id.ll_notice_content, NoticeDetailActivity.class);
        assertEquals("Lift maintenance", notice.getStringExtra("noticeTitle"));
        assertEquals("2020-12-18 16:30:00", notice.getStringExtra("createTime"));
        assertEquals("The lift of building 1 unit 1 is serviced on Monday morning.", notice.getStringExtra("noticeText"));
        Intent health = open(main, R.id.ll_health, HealthDetailActivity.class);
        assertEquals("c1001", health.getStringExtra("community_id"));
        assertEquals("u1001", health.getStringExtra("extra_userid"));
    }

    @Test
    public void houseScanOpensAddHouseWithACommunityCodeAndTheWatchScreenWithDigits() throws Exception {
        MainActivity main = Ui.main();
        waitForText(main.findViewById(R.id.tv_spinner), "Sunny Garden 1-1-101");
        tab(main, R.id.rb_machine, "machineFragment");   // the device tab keeps its hands off the home tab's scan
        // The test expects menu_add_button to be invisible while the device tab is shown.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.menu_add_button).getVisibility());
        tab(main, R.id.rb_home, "mHomeFragment");

        ShadowToast.reset();
        // The script's trimmed output is scanned as the text; no toast is expected, and
        // AddHouseActivity shows Lakeside with the building still empty.
        AddHouseActivity addHouse = scan(main, Ui.admin("qr", "c1002"));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        waitForText(addHouse.findViewById(R.id.community_text), "Lakeside");
        assertEquals("", ((TextView) addHouse.findViewById(R.id.building_text)).getText().toString());

        // For this 20-digit text the test expects SimActivity to start with its first 15
        // characters as extra_imei, along with the current house, community and user ids, and
        // AddHouseActivity to finish.
        addHouse = scan(main, "86512304567890112345");
        Intent watch = shadowOf(addHouse).getNextStartedActivity();
        assertEquals(SimActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals("865123045678901", watch.getStringExtra("extra_imei"));
        assertEquals("h1101", watch.getStringExtra("extra_houseId"));
        assertEquals("c1001", watch.getStringExtra("community_id"));
        assertEquals("u1001", watch.getStringExtra("extra_userid"));
        assertTrue(addHouse.isFinishing());
    }

    /** Taps the home tab's scan button and hands the text to the scanner screen it opened. */
    private static AddHouseActivity scan(MainActivity main, String text) throws Exception {
        main.findViewById(R.id.iv_scan).performClick();
        ShadowLooper.idleMainLooper();
        // A for-result start is also recorded as a plain started activity; dropping that entry
        // lets Ui.next below find AddHouseActivity rather than the scanner intent.
        shadowOf(main).getNextStartedActivity();
        Intent scanner = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(QrcodeHouseActivity.class.getName(), scanner.getComponent().getClassName());
        ActivityController<QrcodeHouseActivity> scanning = Robolectric.buildActivity(QrcodeHouseActivity.class, scanner).setup();
        System.out.println("screen: QrcodeHouseActivity " + Ui.texts(scanning.get().getWindow().getDecorView()));
        // One tap on the light switch; the label must then read Light off.
        scanning.get().findViewById(R.id.qrcode_light).performClick();   // the light switch
        assertEquals("Light off", ((TextView) scanning.get().findViewById(R.id.qrcode_text)).getText().toString());
        scanning.pause().stop().destroy();   // the camera is not there: the test hands over the scanned text
        // Delivers the text to the main screen's onActivityResult under the scan result key, as
        // the scanner would on success.
        shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, text));
        return Ui.next(main, AddHouseActivity.class);
    }

    private static void tab(MainActivity main, int tab, String fragment) {
        main.findViewById(tab).performClick();
        ShadowLooper.idleMainLooper();
        for (String tag : new String[]{"mHomeFragment", "machineFragment", "userFragment"}) {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
            // The assertion message is the tag; a fragment that was never added counts as not
            // visible.
            assertEquals(tag, tag.equals(fragment), f != null && f.isVisible());
        }
        System.out.println("tab " + fragment + ": " + Ui.texts(main.findViewById(R.id.fl_main)));
    }

    /**
     * Returns the intent of the opened screen so callers can check its extras.
     */
    private static Intent open(MainActivity main, int item, Class<? extends Activity> screen) throws Exception {
        main.findViewById(item).performClick();
        ShadowLooper.idleMainLooper();
        Activity opened = Ui.next(main, screen);
        return opened.getIntent();
    }

    /**
     * Polls through Ui.until, failing if the text does not appear within 10 s.
     */
    private static void waitForText(TextView view, String text) throws Exception {
        Ui.until(() -> text.equals(view.getText().toString()));
    }
}
