package com.rensanex.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.view.View;
import android.widget.EditText;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.Ui;

import cn.com.oblenex.star.cloudtalk.activity.MainActivity;
import cn.com.oblenex.star.cloudtalk.activity.user.AddHouseActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rensanex.health.activity.ActivityAddMenberQr;
import com.rensanex.health.activity.AddFamily;
import com.rensanex.health.activity.FamillyMana;
import com.rensanex.health.activity.HealthDetailActivity;
import com.rensanex.health.activity.MedicalHis;
import com.rensanex.health.activity.ModifyFamilyName;
import com.rensanex.health.activity.MyUserInfoActivity;
import com.rensanex.health.activity.UpdateMenberInfoActivity;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Issue 14: families, members and SOS numbers, from the health dashboard against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FamilyTest {

    @Before
    public void reset() throws Exception {
        Ui.standIns();
        Ui.resetServers();
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    @Test
    public void familiesAreListedRenamedAddedAndDissolvedByTheirCreator() throws Exception {
        HealthDetailActivity dash = HealthUi.dashboard();
        dash.findViewById(R.id.iv_fa).performClick();
        FamillyMana families = Ui.next(dash, FamillyMana.class);
        final View list = families.findViewById(R.id.recycler);
        Ui.until(() -> HealthUi.find(list, "Walking club") != null);

        // Only the creator (u1001: Zhang family, Walking club) may edit, and only the creator's rows swipe.
        View li = HealthUi.rowOf(list, HealthUi.withText(list, "Li family"));
        View walking = HealthUi.rowOf(list, HealthUi.withText(list, "Walking club"));
        assertEquals(View.GONE, li.findViewById(R.id.iv_edit).getVisibility());
        assertEquals(View.VISIBLE, walking.findViewById(R.id.iv_edit).getVisibility());
        HealthUi.swipeLeft(li);
        assertEquals(0, li.getScrollX());
        HealthUi.swipeLeft(walking);
        assertTrue(walking.getScrollX() > 0);
        walking.scrollTo(0, 0);

        // Rename: an empty name is refused, then the new name shows in the list.
        walking.findViewById(R.id.iv_edit).performClick();
        final ModifyFamilyName rename = Ui.next(families, ModifyFamilyName.class);
        EditText name = rename.findViewById(R.id.edit_family);
        assertEquals("Walking club", name.getText().toString());
        name.setText("");
        rename.findViewById(R.id.tv_save).performClick();
        HealthUi.toast("It must not be empty");
        name.setText("Hiking club");
        rename.findViewById(R.id.tv_save).performClick();
        HealthUi.toast("Done");
        Ui.until(rename::isFinishing);
        HealthUi.back(families);
        Ui.until(() -> HealthUi.find(list, "Hiking club") != null);

        // Add: an empty name is refused, then the new family is listed.
        families.findViewById(R.id.tv_add).performClick();
        final AddFamily add = Ui.next(families, AddFamily.class);
        add.findViewById(R.id.tv_save).performClick();
        HealthUi.toast("Enter the family name");
        ((EditText) add.findViewById(R.id.edit_family)).setText("Book club");
        add.findViewById(R.id.tv_save).performClick();
        HealthUi.toast("Done");
        Ui.until(add::isFinishing);
        HealthUi.back(families);
        Ui.until(() -> HealthUi.find(list, "Book club") != null);
        System.out.println(">> families: " + Ui.texts(list));

        // Dissolve with the row's delete, confirmed in the dialog: the screen closes.
        HealthUi.rowOf(list, HealthUi.withText(list, "Book club")).findViewById(R.id.tv_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        System.out.println(">> dialog: " + Ui.texts(confirm.getWindow().getDecorView()));
        confirm.findViewById(R.id.tv_ensure).performClick();
        final FamillyMana closing = families;
        Ui.until(closing::isFinishing);

        // Dissolve by swiping: the first tap asks to confirm, the second dissolves.
        dash.findViewById(R.id.iv_fa).performClick();
        families = Ui.next(dash, FamillyMana.class);
        final View list2 = families.findViewById(R.id.recycler);
        Ui.until(() -> HealthUi.find(list2, "Hiking club") != null);
        assertNull(HealthUi.find(list2, "Book club"));
        View hiking = HealthUi.rowOf(list2, HealthUi.withText(list2, "Hiking club"));
        HealthUi.swipeLeft(hiking);
        HealthUi.swipeButton(hiking).performClick();
        HealthUi.withText(hiking, "Confirm delete");
        HealthUi.swipeButton(hiking).performClick();
        final FamillyMana closing2 = families;
        Ui.until(closing2::isFinishing);
        dash.findViewById(R.id.iv_fa).performClick();
        families = Ui.next(dash, FamillyMana.class);
        final View list3 = families.findViewById(R.id.recycler);
        Ui.until(() -> HealthUi.find(list3, "Zhang family") != null);
        assertNull(HealthUi.find(list3, "Hiking club"));
    }

    @Test
    public void aMemberInvitedByQrJoinsByScanningItAndTheCreatorRemovesThem() throws Exception {
        HealthDetailActivity dash = HealthUi.dashboard();
        dash.findViewById(R.id.iv_fa).performClick();
        FamillyMana families = Ui.next(dash, FamillyMana.class);
        final View list = families.findViewById(R.id.recycler);
        Ui.until(() -> HealthUi.find(list, "Walking club") != null);
        HealthUi.rowOf(list, HealthUi.withText(list, "Walking club")).findViewById(R.id.tv_add).performClick();
        ActivityAddMenberQr invite = Ui.next(families, ActivityAddMenberQr.class);
        final ImageView qr = invite.findViewById(R.id.iv_qrcode);
        final Object placeholder = qr.getDrawable();
        Ui.until(() -> qr.getDrawable() != placeholder);
        String code = decode(((BitmapDrawable) qr.getDrawable()).getBitmap());
        System.out.println(">> qr: " + code);
        assertTrue(code.startsWith("action=invitation&familyId=3&createBy=u1001&communityId="));

        // Li Hua (8613800000003) scans it with the home tab's scanner.
        MainActivity main = HealthUi.mainAs("8613800000003");
        main.findViewById(R.id.iv_scan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        final AddHouseActivity join = Ui.next(main, AddHouseActivity.class);
        HealthUi.toast("加入成功");
        Ui.until(join::isFinishing);

        // The creator sees Li Hua in the Walking club and removes her there (she stays in the Zhang family).
        dash = HealthUi.dashboard();
        dash.findViewById(R.id.iv_fa).performClick();
        families = Ui.next(dash, FamillyMana.class);
        final View list2 = families.findViewById(R.id.recycler);
        Ui.until(() -> HealthUi.find(list2, "Walking club") != null);
        final View walking = HealthUi.rowOf(list2, HealthUi.withText(list2, "Walking club"));
        View members = walking.findViewById(R.id.recyclerView);
        HealthUi.rowOf(members, HealthUi.withText(members, "Li Hua")).findViewById(R.id.tv_remove).performClick();
        HealthUi.toast("Removed");
        Ui.until(() -> HealthUi.find(HealthUi.rowOf(list2, HealthUi.withText(list2, "Walking club")), "Li Hua") == null);
        HealthUi.withText(HealthUi.rowOf(list2, HealthUi.withText(list2, "Zhang family")), "Li Hua");
    }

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
        Dialog before = ShadowDialog.getLatestDialog();
        person.findViewById(R.id.iv_user).performClick();
        assertSame(before, ShadowDialog.getLatestDialog());

        // A wearer's health profile, edited by the family's creator.
        HealthUi.rowOf(members, HealthUi.withText(members, "Zhang Guifang")).performClick();
        final UpdateMenberInfoActivity wearer = Ui.next(families, UpdateMenberInfoActivity.class);
        HealthUi.withText(wearer.getWindow().getDecorView(), "Zhang family");
        assertTrue(((RadioButton) wearer.findViewById(R.id.rb_femal)).isChecked());
        wearer.findViewById(R.id.rl_userinfo).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_value)).setText("Zhang Guifang Sr");
        edit.findViewById(R.id.tv_ensure).performClick();
        wearer.findViewById(R.id.rb_man).performClick();
        wearer.findViewById(R.id.rl_age).performClick();
        Dialog ages = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        View grid = ages.findViewById(R.id.recycler);
        HealthUi.rowOf(grid, HealthUi.withText(grid, "80岁以上")).performClick();
        ages.findViewById(R.id.tv_sure).performClick();
        wearer.findViewById(R.id.rl_history).performClick();
        MedicalHis history = Ui.next(wearer, MedicalHis.class);
        View options = history.findViewById(R.id.recycler);
        // the current history is ticked
        assertEquals(View.VISIBLE, HealthUi.rowOf(options, HealthUi.withText(options, "Diabetes")).findViewById(R.id.iv_choice).getVisibility());
        HealthUi.rowOf(options, HealthUi.withText(options, "Heart disease")).performClick();
        history.findViewById(R.id.tv_ensure).performClick();
        HealthUi.result(wearer, history);
        HealthUi.withText(wearer.getWindow().getDecorView(), "Heart disease#Diabetes");
        // a photo from the gallery is uploaded, then saved with the profile
        wearer.findViewById(R.id.iv_user).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pic_galary).performClick();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri photo = Uri.parse("content://com.android.providers.media.documents/document/image%3A77");
        shadowOf(wearer.getContentResolver()).registerInputStreamSupplier(photo, () -> new java.io.ByteArrayInputStream(png.toByteArray()));
        ShadowActivity.IntentForResult pick = shadowOf(wearer).getNextStartedActivityForResult();
        shadowOf(wearer).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        HealthUi.toast("上传图片成功，请保存");
        wearer.findViewById(R.id.tv_sure).performClick();
        HealthUi.toast("Updated");
        assertTrue(wearer.isFinishing());
        System.out.println(">> wearer saved");

        HealthUi.back(families);
        Ui.until(() -> HealthUi.find(list, "Zhang Guifang Sr") != null);

        // In a family that someone else created the profile is read-only.
        View liFamily = HealthUi.rowOf(list, HealthUi.withText(list, "Li family")).findViewById(R.id.recyclerView);
        HealthUi.rowOf(liFamily, HealthUi.withText(liFamily, "Li Xiulan")).performClick();
        UpdateMenberInfoActivity readOnly = Ui.next(families, UpdateMenberInfoActivity.class);
        assertEquals(View.GONE, readOnly.findViewById(R.id.tv_sure).getVisibility());

        // The creator removes a member (one without a watch).
        View zhang2 = HealthUi.rowOf(list, HealthUi.withText(list, "Zhang family")).findViewById(R.id.recyclerView);
        HealthUi.rowOf(zhang2, HealthUi.withText(zhang2, "Li Hua")).findViewById(R.id.tv_remove).performClick();
        HealthUi.toast("Removed");
        Ui.until(() -> HealthUi.find(HealthUi.rowOf(list, HealthUi.withText(list, "Zhang family")), "Li Hua") == null);
    }

    /** What a scanner reads from the QR image (light modules are transparent: read as white). */
    private static String decode(Bitmap bitmap) throws Exception {
        int[] px = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(px, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int black = 0;
        for (int i = 0; i < px.length; i++) {
            if (Color.alpha(px[i]) == 0) px[i] = Color.WHITE; else black++;
        }
        System.out.println(">> bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() + " dark " + black + " first " + Integer.toHexString(px[0]) + " " + bitmap.getClass());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), px);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
