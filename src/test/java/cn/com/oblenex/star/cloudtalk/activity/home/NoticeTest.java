package cn.com.oblenex.star.cloudtalk.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.Ui;
import cn.com.oblenex.star.cloudtalk.activity.MainActivity;
import cn.com.oblenex.star.cloudtalk.utils.SharedPreferencesTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.stream.IntStream;

/** The community notices, from the home grid: list, pull to refresh, paging, a notice with its picture. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    @Before
    public void resetServers() throws Exception {
        Ui.standIns();
        Ui.resetServers();
    }

    @Test
    public void noticesRefreshPageAndOpenWithTheirAttachment() throws Exception {
        // A notice was pushed and not read yet: the home grid shows the badge until the list is opened.
        SharedPreferencesTool.putInt("noticec1001", 1);
        MainActivity main = CommunityUi.home();
        View badge = main.findViewById(R.id.iv_announcement_notice);
        assertEquals(View.VISIBLE, badge.getVisibility());
        CommunityUi.tap(main.findViewById(R.id.ll_three));
        NoticeActivity notices = Ui.next(main, NoticeActivity.class);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, badge.getVisibility());

        final View list = notices.findViewById(R.id.listView);
        Ui.until(() -> CommunityUi.rows(list) == 2);
        assertEquals("[Back] [Notices] [Lift maintenance] [2020-12-18  16:30:00] [Water cut on Saturday] [2020-12-15  10:00:00]",
                Ui.texts(notices.getWindow().getDecorView()));

        // The office posts 19 more: a pull down shows the first page of 20, a pull up the 21st, the next pull up no more.
        IntStream.rangeClosed(1, 19).parallel().forEach(i -> office("notice", "c1001", "Notice " + i, "Text " + i));
        CommunityUi.pull(list, true);
        Ui.until(() -> CommunityUi.rows(list) == 20);
        assertTrue(Ui.texts(list).startsWith("[Notice "));
        CommunityUi.pull(list, false);
        Ui.until(() -> CommunityUi.rows(list) == 21);
        CommunityUi.pull(list, false);
        Ui.until(() -> "All data loaded".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(21, CommunityUi.rows(list));

        // The oldest notice has a picture on the file server.
        ListView rows = (ListView) ((android.view.ViewGroup) list).getChildAt(1);
        rows.performItemClick(null, 21, 21);
        NoticeDetailActivity detail = Ui.next(notices, NoticeDetailActivity.class);
        assertEquals("[Back] [Details] [Water cut on Saturday] [2020-12-15   10:00:00] "
                        + "[The water will be off from 9:00 to 12:00 on Saturday for pipe repairs.]",
                Ui.texts(detail.getWindow().getDecorView()));
        final ImageView picture = detail.findViewById(R.id.iv_img);
        Ui.until(() -> picture.getDrawable() != null);
    }

    private static void office(String... args) {
        try {
            Ui.admin(args);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
