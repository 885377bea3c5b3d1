/*
 * Robolectric tests for the suggestion list screen, opened from the home grid, checked against
 * servers that are reset before each test. One test submits a complaint through the add screen. It
 * hits each failing check in turn, then reloads the complaints page until the new row appears. The
 * other test adds an office reply on the server, opens that suggestion's detail thread and posts
 * an answer. Every step that waits on a server response polls with Ui.until instead of assuming
 * the work is done.
 */
package cn.com.oblenex.star.cloudtalk.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.Ui;
import cn.com.oblenex.star.cloudtalk.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Suggestions and complaints, from the home grid: the two tabs, a new one with its checks, the reply thread. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionTest {

    /**
     * Each test starts from freshly reset servers, so the row counts and texts asserted below do
     * not carry over from another test.
     */
    @Before
    public void resetServers() throws Exception {
        Ui.standIns();
        Ui.resetServers();
    }

    @Test
    public void newComplaintAfterItsChecksIsListed() throws Exception {
        SuggestionListActivity suggestions = openSuggestions();
        // Page 1 is the complaints tab here; page 0, used in the other test, holds the
        // suggestions.
        final View complaints = CommunityUi.page(suggestions, 1);
        // The list fills in after a server response, so its texts are read only once the single
        // reset-state complaint is there.
        Ui.until(() -> CommunityUi.rows(complaints) == 1);
        assertEquals("[Loud music at night from the square.] [2020-12-14  23:30:00]", Ui.texts(complaints));

        CommunityUi.tap(suggestions.findViewById(R.id.add_icon_image));
        AddSuggestionActivity add = Ui.next(suggestions, AddSuggestionActivity.class);
        // With no type chosen, OK is refused first for the type; the content check comes only
        // after a type is set.
        CommunityUi.tap(add.findViewById(R.id.bt_ok));
        assertEquals("Choose a type", ShadowToast.getTextOfLatestToast());
        CommunityUi.tap(add.findViewById(R.id.ll_content));
        // The type picker is a PopupWindow, so it is fetched as the application's latest popup,
        // not from the activity's views.
        PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("[Suggestion] [Complaint] [Cancel]", Ui.texts(types.getContentView()));
        // btnAlbum is the picker's second row, and the assertion on the next line confirms it sets
        // the type to Complaint.
        types.getContentView().findViewById(R.id.btnAlbum).performClick();
        // Ui.texts wraps every text in brackets, as in the assertion above; the regex strips them
        // to compare the bare label.
        assertEquals("Complaint", Ui.texts(add.findViewById(R.id.tv_type)).replaceAll("[\\[\\]]", ""));
        CommunityUi.tap(add.findViewById(R.id.bt_ok));
        assertEquals("Enter the content", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.et_content)).setText("Rubbish bins by gate 2 are full.");
        ((EditText) add.findViewById(R.id.et_contants)).setText("Li Ming");
        ((EditText) add.findViewById(R.id.et_contants_type)).setText("13800000001");
        // Submitting is asynchronous, so the test waits for the Submitted toast before checking
        // that the add screen finishes.
        CommunityUi.tap(add.findViewById(R.id.bt_ok));
        Ui.until(() -> "Submitted".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(add.isFinishing());
        // The open complaints page does not show the new entry by itself; it is pulled to reload
        // and then awaited until it has two rows.
        CommunityUi.pull(complaints, true);
        Ui.until(() -> CommunityUi.rows(complaints) == 2);
        // The new complaint comes first, ahead of the older one.
        assertTrue(Ui.texts(complaints).startsWith("[Rubbish bins by gate 2 are full.]"));
    }

    @Test
    public void suggestionThreadWithTheOfficesReplyAndOurs() throws Exception {
        // The office's reply is added on the server before the screen opens, so the thread loads
        // it with the rest.
        Ui.admin("suggestion-reply", "s1", "The racks arrive next week.");
        SuggestionListActivity suggestions = openSuggestions();
        final View list = CommunityUi.page(suggestions, 0);
        Ui.until(() -> CommunityUi.rows(list) == 1);
        ((ListView) ((ViewGroup) list).getChildAt(1)).performItemClick(null, 1, 1);
        CsDetailActivity detail = Ui.next(suggestions, CsDetailActivity.class);
        final ListView thread = detail.findViewById(R.id.listView);
        // The thread loads asynchronously; the test waits for its three entries, which include the
        // reply added at the start.
        Ui.until(() -> thread.getAdapter().getCount() == 3);
        String shown = Ui.texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[Suggestion] [Please add more bicycle racks near building 1.] "
                + "[2020-12-05 12:00:00] [Suggestion submitted] [2020-12-06 09:15:00] [Thanks, new racks are ordered.] "));
        assertTrue(shown, shown.contains("[The racks arrive next week.]"));

        CommunityUi.tap(detail.findViewById(R.id.bt_reply));
        // An empty reply is refused with a toast and nothing is sent.
        assertEquals("Enter a reply", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.et_reply_content)).setText("Thank you!");
        CommunityUi.tap(detail.findViewById(R.id.bt_reply));
        Ui.until(() -> "Submitted".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(detail.isFinishing());
        // The sent reply is checked in the server's state, where it is stored under the key info.
        assertTrue(Ui.admin("state").contains("\"info\": \"Thank you!\""));
    }

    /**
     * Opens the home screen, taps the ll_four grid tile and returns the suggestion list activity
     * it started.
     */
    private static SuggestionListActivity openSuggestions() throws Exception {
        MainActivity main = CommunityUi.home();
        CommunityUi.tap(main.findViewById(R.id.ll_four));
        return Ui.next(main, SuggestionListActivity.class);
    }
}
