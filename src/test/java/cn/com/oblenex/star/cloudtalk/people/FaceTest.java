package cn.com.oblenex.star.cloudtalk.people;

import static cn.com.oblenex.star.cloudtalk.people.People.choose;
import static cn.com.oblenex.star.cloudtalk.people.People.click;
import static cn.com.oblenex.star.cloudtalk.people.People.string;
import static cn.com.oblenex.star.cloudtalk.people.People.waitToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.Ui;
import cn.com.oblenex.star.cloudtalk.activity.MainActivity;
import cn.com.oblenex.star.cloudtalk.activity.contacts.AddContactsActivity;
import cn.com.oblenex.star.cloudtalk.activity.contacts.ContactsListActivity;
import cn.com.oblenex.star.cloudtalk.activity.contacts.ShowUpdatePicActivity;
import cn.com.oblenex.star.cloudtalk.activity.contacts.TakePicActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Paths;

/** A contact's face photo, taken or picked, uploaded, shown, replaced and deleted. */
@RunWith(RobolectricTestRunner.class)
public class FaceTest {

    /**
     * Runs before each test; People.mediaStore registers the Media provider under the MediaStore
     * authority, so pickFromAlbum and takeWithCamera have files to write the face picture into.
     */
    @Before
    public void reset() throws Exception {
        Ui.standIns();
        Ui.resetServers();
        People.mediaStore();
    }

    /**
     * Logs in the default account, opens the contacts list from the user tab and returns only once
     * the "Zhang Wei" row has appeared, so callers start on a loaded list.
     */
    private static ContactsListActivity contacts() throws Exception {
        MainActivity main = People.userTab();
        click(main.findViewById(R.id.ll_contants));
        ContactsListActivity list = Ui.next(main, ContactsListActivity.class);
        People.row((RecyclerView) list.findViewById(R.id.listView), "Zhang Wei");
        return list;
    }

    /**
     * Scans state.contacts from GET /admin/state for the first entry with exactly this name;
     * returns null when none matches.
     */
    private static JSONObject contact(String name) throws Exception {
        for (Object c : JSON.parseObject(People.cloudState()).getJSONObject("state").getJSONArray("contacts")) {
            if (name.equals(((JSONObject) c).getString("name"))) return (JSONObject) c;
        }
        return null;
    }

    /** Waits until Glide has put a picture into the view. */
    private static void shows(final ImageView view) throws Exception {
        Ui.until(() -> view.getDrawable() != null);
    }

    @Test
    public void newContactsFaceFromAlbumIsDeletedThenTakenWithTheCamera() throws Exception {
        ContactsListActivity list = contacts();
        click(list.findViewById(R.id.bt_ok));
        AddContactsActivity add = Ui.next(list, AddContactsActivity.class);
        click(add.findViewById(R.id.iv_user));
        TakePicActivity take = Ui.next(add, TakePicActivity.class);

        // album: preview, upload, then the uploaded picture is shown
        click(take.findViewById(R.id.bt_ok));
        // The first option of the dialog that bt_ok opens leads to the album; pickFromAlbum then
        // asserts that an ACTION_PICK was started, either directly or wrapped in a chooser.
        choose(R.id.tv_content1);
        People.pickFromAlbum(take);
        // The picked picture is only previewed here; nothing is uploaded until bt_confirm.
        assertEquals(View.VISIBLE, take.findViewById(R.id.rl_show).getVisibility());
        assertNotNull(((ImageView) take.findViewById(R.id.iv_head)).getDrawable());
        click(take.findViewById(R.id.bt_confirm));
        waitToast(string(R.string.upload_success));
        // open polls for up to 10 seconds for the started activity, then builds it with that very
        // intent, so path and halfPath are the extras TakePicActivity sent.
        ActivityController<ShowUpdatePicActivity> shown = People.open(take, ShowUpdatePicActivity.class);
        String path = shown.getIntent().getStringExtra("path");
        String halfPath = shown.getIntent().getStringExtra("halfPath");
        // halfPath is relative to the file server; the full URL is fileUrl() + halfPath.
        assertTrue(halfPath, halfPath.startsWith("upload/"));
        shows((ImageView) shown.get().findViewById(R.id.iv_show));
        assertNotNull(People.get(path));
        assertNotNull(People.get(People.fileUrl() + halfPath));

        // delete before saving: the upload goes, and the user starts over
        click(shown.get().findViewById(R.id.tv_edit));
        // In the edit dialog the second option deletes, and it asks again in a second dialog
        // before doing so.
        choose(R.id.tv_content2);
        click(People.dialog().findViewById(R.id.bt_confirm));
        waitToast(string(R.string.detele_success));
        // Once deleted, the upload's URL no longer answers 200, so get returns null.
        assertNull(People.get(People.fileUrl() + halfPath));
        TakePicActivity again = Ui.next(shown.get(), TakePicActivity.class);
        shown.destroy();

        // camera: the permission is asked first
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        click(again.findViewById(R.id.bt_ok));
        choose(R.id.tv_content2);
        assertEquals(Manifest.permission.CAMERA, shadowOf(again).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The permission answer is delivered by hand, with request code 101 and a grant, as the
        // system would deliver it after the user allows it.
        again.onRequestPermissionsResult(101, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // takeWithCamera writes the face into the EXTRA_OUTPUT Uri the activity supplied and
        // returns RESULT_OK with no data.
        People.takeWithCamera(again);
        click(again.findViewById(R.id.bt_confirm));
        waitToast(string(R.string.upload_success));
        shown = People.open(again, ShowUpdatePicActivity.class);
        // halfPath now names the camera upload; the album upload was deleted above.
        halfPath = shown.getIntent().getStringExtra("halfPath");

        // leaving the picture hands it to the form, which saves it with the contact
        click(shown.get().findViewById(R.id.menu_back_button));
        // The full pause, stop and destroy cycle runs before the form is saved, so anything
        // ShowUpdatePicActivity does on leaving has already happened.
        shown.pause().stop().destroy();
        ((EditText) add.findViewById(R.id.et_name)).setText("Wu Lei");
        ((EditText) add.findViewById(R.id.et_id_num)).setText("110101199909099999");
        click(add.findViewById(R.id.bt_save));
        waitToast(string(R.string.save_success));
        // The contact is saved with the camera upload's path, not the deleted album one.
        assertEquals(halfPath, contact("Wu Lei").getString("facePath"));
        assertNotNull(People.get(People.fileUrl() + halfPath));
    }

    @Test
    public void confirmingTheShownFaceWithoutANewPictureStartsNothing() throws Exception {
        // The screen is opened straight away with the path of an existing face, so it starts in
        // preview with no newly chosen picture.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakePicActivity.class)
                .putExtra("path", People.fileUrl() + "face/pe2.png");
        TakePicActivity take = Robolectric.buildActivity(TakePicActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, take.findViewById(R.id.rl_show).getVisibility());
        click(take.findViewById(R.id.bt_confirm));
        // Confirming with nothing new neither finishes the screen nor starts another one.
        assertFalse(take.isFinishing());
        assertNull(shadowOf(take).getNextStartedActivity());
    }

    @Test
    public void contactsFaceIsReplacedWithTheCameraThenDeleted() throws Exception {
        // Camera permission is granted up front, so choosing the camera opens it without a
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ContactsListActivity list = contacts();
        People.tapRow((RecyclerView) list.findViewById(R.id.listView), "Chen Jing");
        AddContactsActivity edit = Ui.next(list, AddContactsActivity.class);
        shows((ImageView) edit.findViewById(R.id.iv_user));
        click(edit.findViewById(R.id.iv_user));
        ActivityController<ShowUpdatePicActivity> shown = People.open(edit, ShowUpdatePicActivity.class);
        ShowUpdatePicActivity show = shown.get();
        // The shown path serves exactly the bytes of the pe2.png stub, which proves Chen Jing
        // starts with that face.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/face/pe2.png")),
                People.get(shown.getIntent().getStringExtra("path")));
        shows((ImageView) show.findViewById(R.id.iv_show));

        // change: a camera shot is uploaded and becomes the contact's face at once
        click(show.findViewById(R.id.tv_edit));
        // The first option (change) leads to a second dialog, where the second option is the
        // camera.
        choose(R.id.tv_content1);
        choose(R.id.tv_content2);
        People.takeWithCamera(show);
        // No save step follows: update_success alone means the contact's face has already changed
        // on the server.
        waitToast(string(R.string.update_success));
        String face = contact("Chen Jing").getString("facePath");
        assertTrue(face, face.startsWith("upload/"));
        assertNotNull(People.get(People.fileUrl() + face));

        // delete, after the confirmation
        click(show.findViewById(R.id.tv_edit));
        choose(R.id.tv_content2);
        click(People.dialog().findViewById(R.id.bt_confirm));
        waitToast(string(R.string.detele_success));
        // After deletion facePath stays on the contact as an empty string.
        assertEquals("", contact("Chen Jing").getString("facePath"));
        // Deleting the face sends the user on to TakePicActivity to start again.
        Ui.next(show, TakePicActivity.class);
    }
}
