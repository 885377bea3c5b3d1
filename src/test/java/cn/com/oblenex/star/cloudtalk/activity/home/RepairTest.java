/*
 * Checks the repair requests opened from the home grid. The pending, in-progress and done tabs are
 * pager pages 0, 1 and 2, chosen through tv_introduce, tv_parameter and tv_after_sales. One test
 * adds a request with photos: an empty form is refused, photos come from the camera and the album,
 * and removing one reopens a photo box. It then shows the uploaded photos in the detail and opens
 * the big image. Another follows a request that the office answered through a reply to completion,
 * and a third shows the pending tab emptying. Camera and storage permissions are granted before
 * each test, and choosePhoto drives the popup that starts the camera or album.
 */
package cn.com.oblenex.star.cloudtalk.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.Ui;
import cn.com.oblenex.star.cloudtalk.activity.BigImageActivity;
import cn.com.oblenex.star.cloudtalk.activity.MainActivity;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Repairs, from the home grid: the three tabs by state, a new request with photos, the detail thread, replies, finishing. */
@RunWith(RobolectricTestRunner.class)
public class RepairTest {
    /**
     * A relative path, so the tests read it from the project directory. The same PNG serves as the
     * camera shot and as both album picks.
     */
    private static final String PHOTO = "stubs/server/files/repair/r1.png";

    @Before
    public void resetServers() throws Exception {
        Ui.standIns();
        Ui.resetServers();
        // Granted before any screen opens, so the permission checks of the photo flow pass without
        // a request dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void newRepairWithItsPhotosIsListedWithThem() throws Exception {
        RepairListActivity repairs = openRepairs();
        final View pending = CommunityUi.page(repairs, 0);
        Ui.until(() -> CommunityUi.rows(pending) == 1);
        // Before any new request the pending tab holds one request.
        assertEquals("[The hallway light on floor 1 is out.] [2020-12-19  20:10:00]", Ui.texts(pending));

        CommunityUi.tap(repairs.findViewById(R.id.add_icon_image));
        AddRepairActivity add = Ui.next(repairs, AddRepairActivity.class);
        // Submitting with no description opens a check dialog instead of sending the request.
        CommunityUi.tap(add.findViewById(R.id.bt_ok));
        Dialog check = ShadowDialog.getLatestDialog();
        assertEquals("[Describe what needs repair]", Ui.texts(check.findViewById(R.id.tv_tittle)));
        // Dismissed, so later dialogs and clicks are not covered by it.
        check.dismiss();

        ((EditText) add.findViewById(R.id.et_xy)).setText("Balcony");
        ((EditText) add.findViewById(R.id.et_content)).setText("The balcony drain is blocked.");
        // A photo from the camera, written where the app asked the camera to put it.
        Intent camera = choosePhoto(add, R.id.ll_select1, R.id.btnCamera);
        // The camera intent carries the URI where the app expects the shot. The photo is written
        // to the external cache directory under that URI's last segment, and the result carries no
        // data, because the app reads the file itself.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(Paths.get(PHOTO), new File(add.getExternalCacheDir(), output.getLastPathSegment()).toPath());
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
        // Two photos picked from the album: with three there is no box to add one more.
        for (int box : new int[] {R.id.ll_select2, R.id.ll_select3}) {
            Intent album = choosePhoto(add, box, R.id.btnAlbum);
            assertEquals(Intent.ACTION_PICK, album.getAction());
            // The name includes the box id, so the two copies differ. Files.copy throws if the
            // target already exists.
            File picked = new File(add.getCacheDir(), "picked" + box + ".png");
            Files.copy(Paths.get(PHOTO), picked.toPath());
            shadowOf(add).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        }
        // With three photos the third item shows and its add box is hidden, so no fourth can be
        // added.
        assertEquals(View.VISIBLE, add.findViewById(R.id.rl_item3).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.ll_select3).getVisibility());
        // The resident removes the first one again.
        CommunityUi.tap(add.findViewById(R.id.iv_detele1));
        // Removing the first photo hides the third item and shows the third add box again, leaving
        // two photos.
        assertEquals(View.GONE, add.findViewById(R.id.rl_item3).getVisibility());
        assertEquals(View.VISIBLE, add.findViewById(R.id.ll_select3).getVisibility());

        CommunityUi.tap(add.findViewById(R.id.bt_ok));
        Ui.until(() -> "Submitted".equals(ShadowToast.getTextOfLatestToast()));
        // A successful submit closes the add screen.
        assertTrue(add.isFinishing());

        CommunityUi.pull(pending, true);
        Ui.until(() -> CommunityUi.rows(pending) == 2);
        assertTrue(Ui.texts(pending).startsWith("[The balcony drain is blocked.]"));
        ((ListView) ((ViewGroup) pending).getChildAt(1)).performItemClick(null, 1, 1);
        // Position 1 of the inner ListView is the first row after the pull-to-refresh header,
        // which is the new request.
        RepairDetailActivity detail = Ui.next(repairs, RepairDetailActivity.class);
        final GridView pictures = detail.findViewById(R.id.gridView);
        // Two pictures: the three chosen photos minus the removed one.
        Ui.until(() -> pictures.getAdapter() != null && pictures.getAdapter().getCount() == 2);
        assertTrue(Ui.texts(detail.getWindow().getDecorView()).contains("[Balcony] [Li Ming] [8613800000001] "
                + "[The balcony drain is blocked.]"));
        // The uploaded photos come back from the file server (a failed load would show the album placeholder).
        Ui.until(() -> pictures.getChildCount() == 2 && loaded(pictures.getChildAt(0)) && loaded(pictures.getChildAt(1)));
        // Tapping a picture starts BigImageActivity with the picture's path in the "imageUrl"
        // extra.
        pictures.performItemClick(pictures.getChildAt(1), 1, 1);
        Intent big = shadowOf(detail).getNextStartedActivity();
        assertEquals(BigImageActivity.class.getName(), big.getComponent().getClassName());
        // The path must lie under upload/ and end in r, digits, then "_1.png". On failure the
        // assertion message shows the actual path.
        assertTrue(big.getStringExtra("imageUrl"), big.getStringExtra("imageUrl").matches("upload/r\\d+_1\\.png"));
    }

    @Test
    public void repairThreadReplyAndFinish() throws Exception {
        // The office answers the pending request: it moves to the in-progress tab.
        Ui.admin("repair-reply", "r2", "An electrician comes at 3 pm.");
        // The reply is posted before the screen opens, so the first load already lists the
        // answered request as in progress.
        RepairListActivity repairs = openRepairs();
        repairs.findViewById(R.id.tv_parameter).performClick();
        final View inProgress = CommunityUi.page(repairs, 1);
        Ui.until(() -> CommunityUi.rows(inProgress) == 2);
        assertEquals("[The hallway light on floor 1 is out.] [2020-12-19  20:10:00] "
                + "[The kitchen tap is leaking.] [2020-12-12  08:00:00]", Ui.texts(inProgress));

        ((ListView) ((ViewGroup) inProgress).getChildAt(1)).performItemClick(null, 2, 2);
        // Position 2 is the second row after the header, the kitchen tap request from 2020-12-12.
        RepairDetailActivity detail = Ui.next(repairs, RepairDetailActivity.class);
        final ListView thread = detail.findViewById(R.id.listView);
        // The thread holds the report entry and the office's earlier answer.
        Ui.until(() -> thread.getAdapter().getCount() == 2);
        assertTrue(Ui.texts(thread).startsWith("[2020-12-12 08:00:00] [Repair reported] "
                + "[2020-12-12 10:20:00] [A plumber comes tomorrow morning.]"));
        // One photo is attached to this request.
        assertEquals(1, ((GridView) detail.findViewById(R.id.gridView)).getAdapter().getCount());

        CommunityUi.tap(detail.findViewById(R.id.bt_reply));
        // An empty reply is refused with a toast, and the screen stays open.
        assertEquals("Enter a reply", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.et_repaly)).setText("Please come after 9.");
        CommunityUi.tap(detail.findViewById(R.id.bt_reply));
        Ui.until(() -> "Submitted".equals(ShadowToast.getTextOfLatestToast()));
        // A sent reply closes the detail screen, so it is opened again below to see the new entry.
        assertTrue(detail.isFinishing());

        // Opened again, the thread has the reply; the resident confirms that the repair is done.
        ((ListView) ((ViewGroup) inProgress).getChildAt(1)).performItemClick(null, 2, 2);
        detail = Ui.next(repairs, RepairDetailActivity.class);
        final ListView thread2 = detail.findViewById(R.id.listView);
        // The reply makes a third thread entry.
        Ui.until(() -> thread2.getAdapter().getCount() == 3);
        assertTrue(Ui.texts(thread2).endsWith("[Please come after 9.]"));
        CommunityUi.tap(detail.findViewById(R.id.bt_confirm));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("[Confirm] [Confirm that the repair is completed?] [Cancel] [OK]",
                Ui.texts(confirm.getWindow().getDecorView()));
        // The dialog's OK button has the same id, bt_confirm, as the detail screen's confirm
        // button.
        confirm.findViewById(R.id.bt_confirm).performClick();
        // Clears the "Submitted" toast left by the reply, which would otherwise end the wait below
        // before the confirmation is sent.
        ShadowToast.reset();
        Ui.until(() -> "Submitted".equals(ShadowToast.getTextOfLatestToast()));

        repairs.findViewById(R.id.tv_after_sales).performClick();
        final View done = CommunityUi.page(repairs, 2);
        // The done tab is pulled down because it may have loaded before the confirmation.
        CommunityUi.pull(done, true);
        // The finished kitchen tap request is listed first of the two done requests.
        Ui.until(() -> CommunityUi.rows(done) == 2);
        assertTrue(Ui.texts(done).startsWith("[The kitchen tap is leaking.]"));
    }

    @Test
    public void pendingTabEmptiesOnceItsLastRequestIsAnswered() throws Exception {
        RepairListActivity repairs = openRepairs();
        final View pending = CommunityUi.page(repairs, 0);
        Ui.until(() -> CommunityUi.rows(pending) == 1);
        // The office answers it, so pulled down again the pending tab has no rows left.
        Ui.admin("repair-reply", "r2", "An electrician comes at 3 pm.");
        CommunityUi.pull(pending, true);
        // Waits for zero rows, which shows that a refresh returning an empty list clears the old
        // row.
        Ui.until(() -> CommunityUi.rows(pending) == 0);
    }

    /**
     * A GlideBitmapDrawable means Glide decoded the picture; the album placeholder would be
     * another drawable type.
     */
    private static boolean loaded(View cell) {
        return ((ImageView) cell.findViewById(R.id.iv_image)).getDrawable() instanceof GlideBitmapDrawable;
    }

    private static RepairListActivity openRepairs() throws Exception {
        MainActivity main = CommunityUi.home();
        // The ll_five cell of the home grid opens the repair list.
        CommunityUi.tap(main.findViewById(R.id.ll_five));
        return Ui.next(main, RepairListActivity.class);
    }

    /** Taps an add-photo box, then the popup's camera or album button, and returns what the app started. */
    private static Intent choosePhoto(AddRepairActivity add, int box, int button) {
        CommunityUi.tap(add.findViewById(box));
        // The add box opens a PopupWindow, which the application shadow records as the latest one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(button).performClick();
        // The activity shadow records starts for result without running them, so the test gets the
        // camera or album intent to answer itself.
        ShadowActivity.IntentForResult started = shadowOf(add).getNextStartedActivityForResult();
        return started.intent;
    }
}
