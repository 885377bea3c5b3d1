/*
 * Tests the records screen, reached from the user tab, which lists calls, unlocks or alarms in one
 * LinearLayout of rows between two dates picked on WheelView pickers. openRecords waits out the
 * screen's first load. pickDate locates the wheels by walking the picker's view tree. search
 * clears earlier toasts before tapping. waitRows polls until the list has the expected number of
 * rows. The tab views lock_layout and warn_layout refill that same layout without a new search.
 * The second test opens an unlock record's detail screen and checks either its picture grid or its
 * video player.
 */
package cn.com.oblenex.star.cloudtalk.activity.recode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.Ui;
import cn.com.oblenex.star.cloudtalk.activity.MainActivity;
import cn.com.oblenex.star.cloudtalk.custom.TNinePlaceGridView.TNinePlaceGridView;
import cn.com.oblenex.star.cloudtalk.custom.TNinePlaceGridView.photoview.PhotoView;

import com.contrarywind.view.WheelView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The records (RecodeActivity, from the user tab): calls, unlocks and alarms between two picked
 * dates; an unlock opens its pictures or video.
 */
@RunWith(RobolectricTestRunner.class)
public class RecodeActivityTest {

    /**
     * Resets the servers before each test, so every test sees the same December 2020 records.
     */
    @Before
    public void setUp() throws Exception {
        Ui.standIns();
        Ui.resetServers();
    }

    @Test
    public void callUnlockAndAlarmRecordsOfDecember2020() throws Exception {
        RecodeActivity records = openRecords();
        LinearLayout rows = records.findViewById(R.id.recode_list_layout);

        // An end date before the start date is pointed out, the search runs all the same.
        pickDate(records, R.id.end_data_layout, 2020, 12, 31);
        search(records);
        // Because search clears toasts first, this toast can only come from that search click.
        assertEquals("The end date is before the start date", ShadowToast.getTextOfLatestToast());
        pickDate(records, R.id.start_data_layout, 2020, 12, 1);
        // The start layout's parent holds both dates; its text shows the chosen range as start,
        // to, end.
        assertEquals("[2020-12-01] [to] [2020-12-31]", Ui.texts((View) records.findViewById(R.id.start_data_layout).getParent()));
        search(records);
        // Rows come newest first: the call on 2020-12-18 is listed before the one on 2020-12-10.
        waitRows(rows, 2);
        assertEquals("[Door station Sunny Garden:OS:1-1-1] [Outgoing (12s)] [2020-12-18 09:30:45]", Ui.texts(rows.getChildAt(0)));
        assertEquals("[Door station Sunny Garden:OS:1-1-1] [Incoming (35s)] [2020-12-10 18:02:11]", Ui.texts(rows.getChildAt(1)));

        // Switching to the unlock tab reloads the same rows layout for the chosen range, with no
        // search tap.
        records.findViewById(R.id.lock_layout).performClick();
        waitRows(rows, 2);
        assertEquals("[Wall station Sunny Garden 1号] [Password] [2020-12-19 19:12:30]", Ui.texts(rows.getChildAt(0)));
        assertEquals("[Door station Sunny Garden 1栋1单元1号] [Card] [2020-12-11 07:45:03]", Ui.texts(rows.getChildAt(1)));

        records.findViewById(R.id.warn_layout).performClick();
        waitRows(rows, 2);
        assertEquals("[Sunny Garden 1-1-101] [1:Intrusion] [2020-12-20 22:40:10]", Ui.texts(rows.getChildAt(0)));
        assertEquals("[Sunny Garden 1-1-101] [2:Fire] [2020-12-01 08:15:00]", Ui.texts(rows.getChildAt(1)));
        System.out.println("screen: RecodeActivity " + Ui.texts(records.getWindow().getDecorView()));
    }

    @Test
    public void anUnlockRecordShowsItsPicturesOrVideo() throws Exception {
        RecodeActivity records = openRecords();
        LinearLayout rows = records.findViewById(R.id.recode_list_layout);
        // Only the start date is set here, and the unlock tab is opened without a search; the list
        // still fills with the two unlock rows.
        pickDate(records, R.id.start_data_layout, 2020, 12, 1);
        records.findViewById(R.id.lock_layout).performClick();
        waitRows(rows, 2);

        // Row 1 is the card unlock (the order matches the first test), whose record has pictures.
        rows.getChildAt(1).performClick();
        final UnlockRecordActivity pictures = Ui.next(records, UnlockRecordActivity.class);
        final ListView grid = pictures.findViewById(R.id.listView);
        // The detail screen loads asynchronously; it is ready once its list is visible and holds
        // its single item.
        Ui.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getVisibility() == View.VISIBLE && grid.getChildCount() == 1;
            }
        });
        System.out.println("screen: UnlockRecordActivity " + Ui.texts(pictures.getWindow().getDecorView()));
        // The nine-place grid inside that item holds one thumbnail, and the video player stays
        // hidden for a picture record.
        TNinePlaceGridView nine = grid.getChildAt(0).findViewById(R.id.ninePlaceGridView);
        assertEquals(1, nine.getChildCount());
        assertEquals(View.GONE, pictures.findViewById(R.id.videoplayer).getVisibility());
        // Tapping the thumbnail opens a dialog whose content view's first child is a PhotoView for
        // the enlarged picture.
        nine.getChildAt(0).performClick();
        Dialog big = ShadowDialog.getLatestDialog();
        assertTrue(big.isShowing());
        assertTrue(((ViewGroup) big.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0) instanceof PhotoView);

        // Row 0, the password unlock, opens a new detail screen that shows a video instead,
        // visible once loaded.
        rows.getChildAt(0).performClick();
        final UnlockRecordActivity video = Ui.next(records, UnlockRecordActivity.class);
        Ui.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return video.findViewById(R.id.videoplayer).getVisibility() == View.VISIBLE;
            }
        });
        System.out.println("screen: UnlockRecordActivity " + Ui.texts(video.getWindow().getDecorView()));
        JCVideoPlayerStandard player = video.findViewById(R.id.videoplayer);
        // The player's url field holds the address of the record's video file.
        assertEquals("http://cloud.example:8090/files/snap/ul2.avi", player.url);
        assertEquals("Wall station Sunny Garden 1号", ((TextView) video.findViewById(R.id.tv_device)).getText().toString());
        assertEquals("Password", ((TextView) video.findViewById(R.id.tv_type)).getText().toString());
    }

    /**
     * Goes to the user tab and taps the record entry. The main looper is idled after each click so
     * the work that the click posts runs before the next step.
     */
    private static RecodeActivity openRecords() throws Exception {
        MainActivity main = Ui.main();
        main.findViewById(R.id.rb_user).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.ll_record).performClick();
        ShadowLooper.idleMainLooper();
        RecodeActivity records = Ui.next(main, RecodeActivity.class);
        // The screen first loads the calls of the last seven days (none); the user waits for it.
        final long shown = System.currentTimeMillis();
        // That first load leaves no rows to wait on, so the poll waits on the clock instead, until
        // 1.5 seconds have passed since the screen opened.
        Ui.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > shown + 1500;
            }
        });
        return records;
    }

    /** Taps the date, turns the year, month and day wheels of the picker and confirms. */
    private static void pickDate(RecodeActivity records, int dateLayout, int year, int month, int day) {
        records.findViewById(dateLayout).performClick();
        // The picker is added to the activity's content view, so its last child is the one just
        // shown.
        ViewGroup content = records.findViewById(android.R.id.content);
        View picker = content.getChildAt(content.getChildCount() - 1);
        // find returns views in tree order, which puts the year, month and day wheels at positions
        // 0, 1 and 2.
        List<View> wheels = find(picker, WheelView.class);
        // Positions count from 1900 for years and from 1 for months and days: 2020-12-31 gives
        // 120, 11 and 30.
        Ui.drag(wheels.get(0), (WheelView) wheels.get(0), year - 1900);
        Ui.drag(wheels.get(1), (WheelView) wheels.get(1), month - 1);
        Ui.drag(wheels.get(2), (WheelView) wheels.get(2), day - 1);
        // Every TextView in the picker that reads OK is clicked. If there is none, the date is not
        // confirmed and no error is raised.
        for (View v : find(picker, TextView.class)) {
            if ("OK".equals(((TextView) v).getText().toString())) {
                v.performClick();
            }
        }
    }

    /**
     * Clearing toasts first means getTextOfLatestToast afterwards reflects only what the search
     * click produced.
     */
    private static void search(RecodeActivity records) {
        ShadowToast.reset();
        records.findViewById(R.id.recode_search_button).performClick();
    }

    /**
     * Polls until the row count equals count exactly, so extra rows keep the wait going.
     */
    private static void waitRows(final LinearLayout rows, final int count) throws Exception {
        Ui.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getChildCount() == count;
            }
        });
    }

    /**
     * Depth-first, parent before children, and including the starting view itself. The result
     * follows child order, which pickDate relies on to tell the wheels apart.
     */
    private static List<View> find(View view, Class<?> type) {
        List<View> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
