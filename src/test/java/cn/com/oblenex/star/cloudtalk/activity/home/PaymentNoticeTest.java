/*
 * Checks the payment notice screen opened from the home grid. An unread count stored before login
 * makes the grid's badge show, and opening the screen hides it. Each of the three pager tabs then
 * lists the one notice of its state. A notice that Ui.admin posts for house h1101 appears first
 * once the unpaid tab is pulled down, and tapping it opens the shared NoticeDetailActivity.
 */
package cn.com.oblenex.star.cloudtalk.activity.home;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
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

/** The payment notices of the current house, from the home grid: three tabs by state, a new notice, its details. */
@RunWith(RobolectricTestRunner.class)
public class PaymentNoticeTest {

    @Before
    public void resetServers() throws Exception {
        // Ui.standIns() is called before Ui.resetServers(), the same order every test class here
        // uses in its @Before method.
        Ui.standIns();
        Ui.resetServers();
    }

    @Test
    public void paymentNoticesByStateAndTheirDetails() throws Exception {
        // Stored before CommunityUi.home() builds the main screen, so the home grid finds an
        // unread count when it first shows. The key ends in the community id c1001, which the
        // other tests post notices to.
        SharedPreferencesTool.putInt("freeNoticec1001", 1);
        MainActivity main = CommunityUi.home();
        View badge = main.findViewById(R.id.iv_pay_notice);
        assertEquals(View.VISIBLE, badge.getVisibility());
        CommunityUi.tap(main.findViewById(R.id.ll_six));
        FreeNoticeActivity payments = Ui.next(main, FreeNoticeActivity.class);
        // Lets the work queued by opening the screen run, so the badge is already hidden when the
        // next line checks it.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, badge.getVisibility());

        // Page indexes map to tabs: 0 is unpaid (tv_introduce), 1 is paid (tv_parameter), 2 is
        // overdue (tv_after_sales). CommunityUi.page waits until the page's fragment has a view.
        final View unpaid = CommunityUi.page(payments, 0);
        Ui.until(() -> CommunityUi.rows(unpaid) == 1);
        assertEquals("[2020-12 Payment notice] [320.00 yuan]", Ui.texts(unpaid));
        payments.findViewById(R.id.tv_after_sales).performClick();
        final View overdue = CommunityUi.page(payments, 2);
        Ui.until(() -> CommunityUi.rows(overdue) == 1);
        assertEquals("[2020-10 Payment notice] [45.50 yuan]", Ui.texts(overdue));
        payments.findViewById(R.id.tv_parameter).performClick();
        final View paid = CommunityUi.page(payments, 1);
        Ui.until(() -> CommunityUi.rows(paid) == 1);
        assertEquals("[2020-11 Payment notice] [320.00 yuan]", Ui.texts(paid));

        // The office sends a new notice for the house: pulling the unpaid tab down shows it first.
        Ui.admin("payment", "h1101", "99.00", "2021-01", "Water fee for January 2021: 99.00");
        // Switches back to the unpaid tab before pulling, because the last tab selected was the
        // paid one.
        payments.findViewById(R.id.tv_introduce).performClick();
        final View unpaidAgain = CommunityUi.page(payments, 0);
        CommunityUi.pull(unpaidAgain, true);
        Ui.until(() -> CommunityUi.rows(unpaidAgain) == 2);
        assertEquals("[2021-01 Payment notice] [99.00 yuan] [2020-12 Payment notice] [320.00 yuan]", Ui.texts(unpaidAgain));

        ((ListView) ((ViewGroup) unpaidAgain).getChildAt(1)).performItemClick(null, 1, 1);
        // The item click above uses position 1 because position 0 of the inner ListView is the
        // pull-to-refresh header, which CommunityUi.rows also leaves out. Position 1 is therefore
        // the new notice, which is listed first.
        NoticeDetailActivity detail = Ui.next(payments, NoticeDetailActivity.class);
        String shown = Ui.texts(detail.getWindow().getDecorView());
        // The regex strips each bracketed date and time (three spaces between them) because that
        // value depends on when the notice was posted.
        assertEquals("[Back] [Details] [2021-01 Payment notice] [Water fee for January 2021: 99.00]",
                shown.replaceAll(" \\[\\d{4}-\\d\\d-\\d\\d   \\d\\d:\\d\\d:\\d\\d\\]", ""));
    }
}
