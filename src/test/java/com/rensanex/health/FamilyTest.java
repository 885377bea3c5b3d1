/*
 * Drives the family, member and SOS-number screens of the health module end to end under
 * Robolectric, starting each scenario from the dashboard that HealthUi.dashboard returns. Each
 * step clicks a view, gets the screen it opens through Ui.next, waits for asynchronous loads with
 * Ui.until and checks the outcome through HealthUi.toast or assertions on list rows and activity
 * state. Lists are polled for a known row before rows are looked up, because they fill after the
 * screen opens. The Contacts provider feeds the contact picker, and decode reads the invite QR
 * image back so its text can be handed to a second account's scanner.
 */
package com.rensanex.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.ContactsContract;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.Ui;

import cn.com.oblenex.star.cloudtalk.activity.MainActivity;
import cn.com.oblenex.star.cloudtalk.activity.user.AddHouseActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rensanex.health.activity.ActivityAddMenberQr;
import com.rensanex.health.activity.ActivityAddQqhm;
import com.rensanex.health.activity.ActivityQqhm;
import com.rensanex.health.activity.AddFamily;
import com.rensanex.health.activity.BloodTypeActivity;
import com.rensanex.health.activity.FamillyMana;
import com.rensanex.health.activity.HealthDetailActivity;
import com.rensanex.health.activity.MedicalHis;
import com.rensanex.health.activity.ModifyFamilyName;
import com.rensanex.health.activity.MyUserInfoActivity;
import com.rensanex.health.activity.UpdateMenberInfoActivity;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Families, members and SOS numbers, from the health dashboard against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FamilyTest {

    /**
     * Runs before each test. Later tests assert seeded values again, such as the count 2/10, after
     * earlier tests changed them, so they rely on this reset.
     */
    @Before
    public void reset() throws Exception {
        Ui.standIns();
        Ui.resetServers();
    }

    /**
     * Lists families from the dashboard, checks that only rows the account created can be edited
     * or swiped, then renames, adds and dissolves families, reopening the list after each
     * dissolve.
     */
    @Test
    public void familiesAreListedRenamedAddedAndDissolvedByTheirCreator() throws Exception {
        HealthDetailActivity dash = HealthUi.dashboard();
        dash.findViewById(R.id.iv_fa).performClick();
        FamillyMana families = Ui.next(dash, FamillyMana.class);
        final View list = families.findViewById(R.id.recycler);
        // The recycler fills asynchronously. Waiting for a row loaded from the server makes sure
        // rowOf finds rows before the assertions run.
        Ui.until(() -> HealthUi.find(list, "Walking club") != null);

        // Only the creator (u1001: Zhang family, Walking club) may edit, and only the creator's rows swipe.
        View li = HealthUi.rowOf(list, HealthUi.withText(list, "Li family"));
        View walking = HealthUi.rowOf(list, HealthUi.withText(list, "Walking club"));
        // Creator rules are read from each row: the edit icon is hidden on a family someone else
        // created.
        assertEquals(View.GONE, li.findViewById(R.id.iv_edit).getVisibility());
        assertEquals(View.VISIBLE, walking.findViewById(R.id.iv_edit).getVisibility());
        // A left swipe on a row the account did not create must not scroll it, so its scrollX
        // stays 0.
        HealthUi.swipeLeft(li);
        assertEquals(0, li.getScrollX());
        HealthUi.swipeLeft(walking);
        assertTrue(walking.getScrollX() > 0);
        // Puts the swiped row back so the following click on the edit icon works on the unscrolled
        // layout.
        walking.scrollTo(0, 0);

        // Rename: an empty name is refused, then the new name shows in the list.
        walking.findViewById(R.id.iv_edit).performClick();
        final ModifyFamilyName rename = Ui.next(families, ModifyFamilyName.class);
        EditText name = rename.findViewById(R.id.edit_family);
        assertEquals("Walking club", name.getText().toString());
        // A save with an empty field must be refused while the screen stays open, so the same
        // rename screen is reused for the valid name.
        name.setText("");
        rename.findViewById(R.id.tv_save).performClick();
        HealthUi.toast("It must not be empty");
        name.setText("Hiking club");
        rename.findViewById(R.id.tv_save).performClick();
        HealthUi.toast("Done");
        // Save closes the rename screen. Going back afterwards lets the family list reload before
        // it is polled for the new name.
        Ui.until(rename::isFinishing);
        HealthUi.back(families);
        Ui.until(() -> HealthUi.find(list, "Hiking club") != null);

        // Add: an empty name is refused, then the new family is listed.
        families.findViewById(R.id.tv_add).performClick();
        final AddFamily add = Ui.next(families, AddFamily.class);
        // The field is left untouched, so the first save checks the empty-name rule.
        add.findViewById(R.id.tv_save).performClick();
        HealthUi.toast("Enter the family name");
        ((EditText) add.findViewById(R.id.edit_family)).setText("Book club");
        add.findViewById(R.id.tv_save).performClick();
        HealthUi.toast("Done");
        Ui.until(add::isFinishing);
        HealthUi.back(families);
        Ui.until(() -> HealthUi.find(list, "Book club") != null);
        // Prints the row texts for diagnosis only; nothing is asserted on this output.
        System.out.println(">> families: " + Ui.texts(list));

        // Dissolve with the row's delete, confirmed in the dialog: the screen closes.
        HealthUi.rowOf(list, HealthUi.withText(list, "Book club")).findViewById(R.id.tv_delete).performClick();
        // getLatestDialog returns the confirmation that the row's delete just opened.
        Dialog confirm = ShadowDialog.getLatestDialog();
        System.out.println(">> dialog: " + Ui.texts(confirm.getWindow().getDecorView()));
        confirm.findViewById(R.id.tv_ensure).performClick();
        // A separate final variable keeps this screen because families is reassigned below to the
        // reopened list.
        final FamillyMana closing = families;
        // Confirming the dissolve finishes the whole list screen, so the next section reopens it
        // from the dashboard.
        Ui.until(closing::isFinishing);

        // Dissolve by swiping: the first tap asks to confirm, the second dissolves.
        dash.findViewById(R.id.iv_fa).performClick();
        families = Ui.next(dash, FamillyMana.class);
        final View list2 = families.findViewById(R.id.recycler);
        Ui.until(() -> HealthUi.find(list2, "Hiking club") != null);
        // After reopening, the dissolved family must be gone, checked only once a surviving row
        // has loaded.
        assertNull(HealthUi.find(list2, "Book club"));
        View hiking = HealthUi.rowOf(list2, HealthUi.withText(list2, "Hiking club"));
        HealthUi.swipeLeft(hiking);
        // The first tap on the swipe button only switches it into its confirm state. The lookup of
        // the confirm text on the next line serves as that check.
        HealthUi.swipeButton(hiking).performClick();
        HealthUi.withText(hiking, "Confirm delete");
        HealthUi.swipeButton(hiking).performClick();
        final FamillyMana closing2 = families;
        Ui.until(closing2::isFinishing);
        dash.findViewById(R.id.iv_fa).performClick();
        families = Ui.next(dash, FamillyMana.class);
        final View list3 = families.findViewById(R.id.recycler);
        // Waits for a surviving family before asserting absence, so the null is not read from a
        // list that has not loaded yet.
        Ui.until(() -> HealthUi.find(list3, "Zhang family") != null);
        assertNull(HealthUi.find(list3, "Hiking club"));
    }

    /**
     * The creator opens a QR invite for one family, a second account joins by feeding that code to
     * its scanner, and the creator then removes the new member from that family only.
     */
    @Test
    public void aMemberInvitedByQrJoinsByScanningItAndTheCreatorRemovesThem() throws Exception {
        HealthDetailActivity dash = HealthUi.dashboard();
        dash.findViewById(R.id.iv_fa).performClick();
        FamillyMana families = Ui.next(dash, FamillyMana.class);
        final View list = families.findViewById(R.id.recycler);
        Ui.until(() -> HealthUi.find(list, "Walking club") != null);
        // Each family row has its own add button, so the invite is for the family in that row.
        HealthUi.rowOf(list, HealthUi.withText(list, "Walking club")).findViewById(R.id.tv_add).performClick();
        ActivityAddMenberQr invite = Ui.next(families, ActivityAddMenberQr.class);
        final ImageView qr = invite.findViewById(R.id.iv_qrcode);
        // The QR bitmap appears after the invite loads. decode returns null until a readable code
        // is shown, so polling it waits for that.
        Ui.until(() -> decode(qr) != null);
        String code = decode(qr);
        System.out.println(">> qr: " + code);
        // Only the prefix is fixed: the family and creator parts are checked, and the value after
        // communityId is left free.
        assertTrue(code.startsWith("action=invitation&familyId=3&createBy=u1001&communityId="));

        // Li Hua (8613800000003) scans it with the home tab's scanner.
        MainActivity main = HealthUi.mainAs("8613800000003");
        main.findViewById(R.id.iv_scan).performClick();
        // The scanner activity is not run. Its result is delivered directly with the decoded text
        // under SCAN_RESULT, which opens AddHouseActivity.
        ShadowActivity.IntentForResult scan = HealthUi.forResult(main);
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        final AddHouseActivity join = Ui.next(main, AddHouseActivity.class);
        // The join is confirmed by this toast, after which the join screen finishes by itself.
        HealthUi.toast("加入成功");
        Ui.until(join::isFinishing);

        // The creator sees Li Hua in the Walking club and removes her there (she stays in the Zhang family).
        dash = HealthUi.dashboard();
        dash.findViewById(R.id.iv_fa).performClick();
        families = Ui.next(dash, FamillyMana.class);
        final View list2 = families.findViewById(R.id.recycler);
        Ui.until(() -> HealthUi.find(list2, "Walking club") != null);
        final View walking = HealthUi.rowOf(list2, HealthUi.withText(list2, "Walking club"));
        // Members are listed in a recycler nested inside each family row.
        View members = walking.findViewById(R.id.recyclerView);
        HealthUi.rowOf(members, HealthUi.withText(members, "Li Hua")).findViewById(R.id.tv_remove).performClick();
        HealthUi.toast("Removed");
        // The row is looked up again on each poll, because the list may rebind its rows after the
        // removal and the earlier view could be stale.
        Ui.until(() -> HealthUi.find(HealthUi.rowOf(list2, HealthUi.withText(list2, "Walking club")), "Li Hua") == null);
        // The same person is still listed in the other family, which shows that removal is per
        // family.
        HealthUi.withText(HealthUi.rowOf(list2, HealthUi.withText(list2, "Zhang family")), "Li Hua");
    }

    /**
     * Opens member pages from the family list: a read-only profile for a member without a watch,
     * an editable health profile for a wearer in the account's own family, and a read-only one in
     * another creator's family; it ends by removing a member.
     */
    @Test
    public void memberPagesShowAPersonAndEditAWearersHealthProfile() throws Exception {
        HealthDetailActivity dash = HealthUi.dashboard();
        dash.findViewById(R.id.iv_fa).performClick();
        FamillyMana families = Ui.next(dash, FamillyMana.class);
        final View list = families.findViewById(R.id.recycler);
        Ui.until(() -> HealthUi.find(list, "Walking club") != null);
        View zhang = HealthUi.rowOf(list, HealthUi.withText(list, "Zhang family"));
        View members = zhang.findViewById(R.id.recyclerView);

        // A member without a watch: the read-only profile.
        HealthUi.rowOf(members, HealthUi.withText(members, "Li Hua")).performClick();
        MyUserInfoActivity person = Ui.next(families, MyUserInfoActivity.class);
        assertEquals("8613800000003", ((TextView) person.findViewById(R.id.tv_phone)).getText().toString());
        // Tapping the avatar on the read-only profile must open no dialog, so the latest dialog
        // stays the same object.
        Dialog before = ShadowDialog.getLatestDialog();
        person.findViewById(R.id.iv_user).performClick();
        assertSame(before, ShadowDialog.getLatestDialog());

        // A wearer's health profile, edited by the family's creator.
        HealthUi.rowOf(members, HealthUi.withText(members, "Zhang Guifang")).performClick();
        final UpdateMenberInfoActivity wearer = Ui.next(families, UpdateMenberInfoActivity.class);
        HealthUi.withText(wearer.getWindow().getDecorView(), "Zhang family");
        // The stored sex is shown as the checked radio button when the profile opens.
        assertTrue(((RadioButton) wearer.findViewById(R.id.rb_femal)).isChecked());
        // the picker opens on the stored blood type, so confirming it unchanged keeps it
        wearer.findViewById(R.id.rl_blood_type).performClick();
        BloodTypeActivity blood = Ui.next(wearer, BloodTypeActivity.class);
        blood.findViewById(R.id.tv_ensure).performClick();
        // Called so the profile screen receives what the picker returned before its text is read.
        HealthUi.result(wearer, blood);
        assertEquals("A", ((TextView) wearer.findViewById(R.id.tv_blood_type)).getText().toString());
        wearer.findViewById(R.id.rl_userinfo).performClick();
        // The name row opens an edit dialog. Its ensure button writes the value back into the
        // profile.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_value)).setText("Zhang Guifang Sr");
        edit.findViewById(R.id.tv_ensure).performClick();
        wearer.findViewById(R.id.rb_man).performClick();
        wearer.findViewById(R.id.rl_age).performClick();
        Dialog ages = ShadowDialog.getLatestDialog();
        // The age dialog lays out its grid on the main looper; idling lets the rows exist before
        // one is searched by text.
        ShadowLooper.idleMainLooper();
        View grid = ages.findViewById(R.id.recycler);
        HealthUi.rowOf(grid, HealthUi.withText(grid, "80岁以上")).performClick();
        ages.findViewById(R.id.tv_sure).performClick();
        wearer.findViewById(R.id.rl_history).performClick();
        MedicalHis history = Ui.next(wearer, MedicalHis.class);
        View options = history.findViewById(R.id.recycler);
        // the current history is ticked
        assertEquals(View.VISIBLE, HealthUi.rowOf(options, HealthUi.withText(options, "Diabetes")).findViewById(R.id.iv_choice).getVisibility());
        // Adds a condition to the one already ticked. The shown history joins both with "#", as
        // the check below expects.
        HealthUi.rowOf(options, HealthUi.withText(options, "Heart disease")).performClick();
        history.findViewById(R.id.tv_ensure).performClick();
        HealthUi.result(wearer, history);
        HealthUi.withText(wearer.getWindow().getDecorView(), "Heart disease#Diabetes");
        // a photo from the gallery is uploaded, then saved with the profile
        wearer.findViewById(R.id.iv_user).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pic_galary).performClick();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // An 8x8 PNG is encoded in memory and served for the gallery URI. The supplier creates a
        // new stream on every open, so the image can be read more than once.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri photo = Uri.parse("content://com.android.providers.media.documents/document/image%3A77");
        shadowOf(wearer.getContentResolver()).registerInputStreamSupplier(photo, () -> new java.io.ByteArrayInputStream(png.toByteArray()));
        // Fetches the gallery pick the dialog started, then answers it with the photo's URI.
        ShadowActivity.IntentForResult pick = HealthUi.forResult(wearer);
        shadowOf(wearer).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        HealthUi.toast("上传图片成功，请保存");
        wearer.findViewById(R.id.tv_sure).performClick();
        // Saving finishes the screen directly, so isFinishing is asserted without waiting.
        HealthUi.toast("Updated");
        assertTrue(wearer.isFinishing());
        System.out.println(">> wearer saved");

        HealthUi.back(families);
        // After going back, the list shows the new name entered in the dialog, which shows the
        // save reached the server.
        Ui.until(() -> HealthUi.find(list, "Zhang Guifang Sr") != null);

        // In a family that someone else created the profile is read-only.
        View liFamily = HealthUi.rowOf(list, HealthUi.withText(list, "Li family")).findViewById(R.id.recyclerView);
        HealthUi.rowOf(liFamily, HealthUi.withText(liFamily, "Li Xiulan")).performClick();
        UpdateMenberInfoActivity readOnly = Ui.next(families, UpdateMenberInfoActivity.class);
        // In a family created by another account the save button is hidden, which makes the
        // profile read-only.
        assertEquals(View.GONE, readOnly.findViewById(R.id.tv_sure).getVisibility());

        // The creator removes a member (one without a watch).
        View zhang2 = HealthUi.rowOf(list, HealthUi.withText(list, "Zhang family")).findViewById(R.id.recyclerView);
        HealthUi.rowOf(zhang2, HealthUi.withText(zhang2, "Li Hua")).findViewById(R.id.tv_remove).performClick();
        HealthUi.toast("Removed");
        Ui.until(() -> HealthUi.find(HealthUi.rowOf(list, HealthUi.withText(list, "Zhang family")), "Li Hua") == null);
    }

    /**
     * Works the SOS-number list: add, edit through a filled form, delete by swiping in edit mode,
     * reorder by dragging, then add again. The counter shows used places out of 10.
     */
    @Test
    public void theManagerAddsEditsDeletesAndReordersSosNumbers() throws Exception {
        HealthDetailActivity dash = HealthUi.dashboard();
        dash.findViewById(R.id.rl_qqhm).performClick();
        ActivityQqhm numbers = Ui.next(dash, ActivityQqhm.class);
        final RecyclerView list = numbers.findViewById(R.id.recycler);
        final TextView count = numbers.findViewById(R.id.tv_addedcount);
        // The list starts with 2 numbers. Add makes 3, and the delete later brings it back to 2.
        Ui.until(() -> "2/10".contentEquals(count.getText()));

        // Add a number (SOS on).
        numbers.findViewById(R.id.tv_add).performClick();
        ActivityAddQqhm add = form(numbers);
        ((EditText) add.findViewById(R.id.tv_name)).setText("Wang Fang");
        ((EditText) add.findViewById(R.id.tv_phone)).setText("13900000002");
        // Turns the number's SOS switch on before saving.
        add.findViewById(R.id.sb_sos).performClick();
        add.findViewById(R.id.tv_save).performClick();
        HealthUi.toast("Done");
        Ui.until(add::isFinishing);
        HealthUi.back(numbers);
        Ui.until(() -> "3/10".contentEquals(count.getText()));

        // Edit one: its row opens the form filled in.
        HealthUi.content(HealthUi.rowOf(list, HealthUi.withText(list, "Li Na"))).performClick();
        ActivityAddQqhm edit = form(numbers);
        EditText phone = edit.findViewById(R.id.tv_phone);
        assertEquals("13800000001", phone.getText().toString());
        phone.setText("13800000011");
        edit.findViewById(R.id.tv_save).performClick();
        HealthUi.toast("Done");
        Ui.until(edit::isFinishing);
        HealthUi.back(numbers);
        Ui.until(() -> HealthUi.find(list, "13800000011") != null);

        // Edit mode: delete Li Na (place 2) by swiping, two taps.
        numbers.findViewById(R.id.tv_title_more).performClick();
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); // the list redraws in edit mode
        HealthUi.withText(numbers.getWindow().getDecorView(), "Done");
        View liNa = HealthUi.rowOf(list, HealthUi.withText(list, "Li Na"));
        HealthUi.swipeLeft(liNa);
        // Two taps are needed: the first arms the delete, the second removes the number.
        HealthUi.swipeButton(liNa).performClick();
        HealthUi.swipeButton(liNa).performClick();
        HealthUi.toast("Done");
        Ui.until(() -> HealthUi.find(list, "Li Na") == null);

        // ... and drag Zhang Wei below Wang Fang, then leave edit mode: the new order is uploaded.
        HealthUi.dragDown(list, HealthUi.rowOf(list, HealthUi.withText(list, "Zhang Wei")), R.id.iv_next);
        numbers.findViewById(R.id.tv_title_more).performClick();
        // Idles long enough for the upload made when edit mode is left.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        HealthUi.back(numbers);
        // Counts: 2 seeded plus 1 added gives 3, minus 1 deleted gives 2.
        Ui.until(() -> "2/10".contentEquals(count.getText()));
        System.out.println(">> numbers: " + Ui.texts(list));
        // Compares positions in the joined row texts, so a smaller index means the row is listed
        // earlier.
        assertTrue(Ui.texts(list).indexOf("Wang Fang") < Ui.texts(list).indexOf("Zhang Wei"));

        // A number added after the delete takes the free place: nothing is overwritten.
        numbers.findViewById(R.id.tv_add).performClick();
        // add2 is a final copy so the method reference below has a fixed screen, while add keeps
        // being used for the form.
        final ActivityAddQqhm add2 = add = form(numbers);
        ((EditText) add.findViewById(R.id.tv_name)).setText("Zhao Lei");
        ((EditText) add.findViewById(R.id.tv_phone)).setText("13900000004");
        add.findViewById(R.id.tv_save).performClick();
        HealthUi.toast("Done");
        Ui.until(add2::isFinishing);
        HealthUi.back(numbers);
        // 2 after the delete plus this add gives 3, and all three names are still listed, so the
        // new number took a free place.
        Ui.until(() -> "3/10".contentEquals(count.getText()));
        System.out.println(">> numbers: " + Ui.texts(list));
        HealthUi.withText(list, "Zhang Wei");
        HealthUi.withText(list, "Wang Fang");
        HealthUi.withText(list, "Zhao Lei");
    }

    /**
     * Checks the number form's validation, fills it from a contact picked from the phone's
     * contacts, then shows that a non-creator gets no add or edit controls.
     */
    @Test
    public void aNumberNeedsANameAndDigitsAndCanBePickedFromContacts() throws Exception {
        HealthDetailActivity dash = HealthUi.dashboard();
        dash.findViewById(R.id.rl_qqhm).performClick();
        ActivityQqhm numbers = Ui.next(dash, ActivityQqhm.class);
        numbers.findViewById(R.id.tv_add).performClick();
        ActivityAddQqhm add = form(numbers);
        EditText name = add.findViewById(R.id.tv_name);
        EditText phone = add.findViewById(R.id.tv_phone);
        phone.setText("13900000005");
        add.findViewById(R.id.tv_save).performClick();
        // A number with no name is refused.
        HealthUi.toast("Invalid name or phone number");
        name.setText("Sun Li");
        // The same digits with dashes are refused too, so the phone must be plain digits.
        phone.setText("139-0000-0005");
        add.findViewById(R.id.tv_save).performClick();
        HealthUi.toast("Invalid name or phone number");

        // Pick from the phone's contacts: the contact's name and first number fill the form.
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CONTACTS");
        add.findViewById(R.id.tv_select).performClick();
        ShadowActivity.IntentForResult pick = HealthUi.forResult(add);
        // The form asks for the contact with ACTION_PICK. The result below answers with contact id
        // 5, which the provider knows.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/contacts/5")));
        assertEquals("Sun Li", name.getText().toString());
        assertEquals("13900000005", phone.getText().toString());
        add.findViewById(R.id.tv_save).performClick();
        HealthUi.toast("Done");

        // Someone who did not create the watch's family only sees the numbers.
        dash = HealthUi.dashboard("1003");
        dash.findViewById(R.id.rl_qqhm).performClick();
        numbers = Ui.next(dash, ActivityQqhm.class);
        assertEquals(View.GONE, numbers.findViewById(R.id.tv_add).getVisibility());
        assertEquals(View.GONE, numbers.findViewById(R.id.tv_title_more).getVisibility());
    }

    /** The phone's contacts: one person, Sun Li, with one number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (uri.getPath().startsWith("/contacts/")) {
                // The _ID "5" matches the id in the picked URI and the value that the phone query
                // filters on.
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
                c.addRow(new Object[]{"5", "Sun Li"});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            if ("5".equals(args[0])) c.addRow(new Object[]{"13900000005"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Opens the number form and waits until it has loaded the list that its save uploads. */
    private static ActivityAddQqhm form(ActivityQqhm numbers) throws Exception {
        // Opening the form shows a loading dialog while the number list loads; the form is
        // returned once that dialog has closed, so a save works on loaded data.
        ActivityAddQqhm form = Ui.next(numbers, ActivityAddQqhm.class);
        Ui.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        return form;
    }

    /**
     * What a scanner reads from the view's QR image (light modules are transparent: read as white), or
     * null while it shows none.
     */
    private static String decode(ImageView view) {
        // The image is expected to be a BitmapDrawable. Its pixels are copied as ARGB ints for
        // ZXing.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] px = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(px, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < px.length; i++) {
            // A transparent pixel is ARGB 0, which would read as black. Making it white keeps the
            // light modules light for the binarizer.
            if (Color.alpha(px[i]) == 0) px[i] = Color.WHITE;
        }
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), px);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
