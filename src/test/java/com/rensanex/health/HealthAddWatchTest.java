/*
 * Walks one account through adding a watch: from the empty dashboard, through the scanner result,
 * the SIM form, creating and choosing a family and filling in the wearer, to binding. It then
 * checks the stored records through HealthUi.watch and HealthUi.state. A second test opens
 * DispathWatch directly and checks that its list holds the members of the account's own families.
 * Each rejected tap is checked by reading the latest toast, so the toast record is reset where
 * several refusals come in a row.
 */
package com.rensanex.health;

import static com.rensanex.health.HealthUi.dialog;
import static com.rensanex.health.HealthUi.result;
import static com.rensanex.health.HealthUi.tapRow;
import static com.rensanex.health.HealthUi.text;
import static com.rensanex.health.HealthUi.type;
import static com.rensanex.health.HealthUi.waitRows;
import static com.rensanex.health.HealthUi.toast;
import static com.rensanex.health.HealthUi.watch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.Ui;
import cn.com.oblenex.star.cloudtalk.activity.MainActivity;
import cn.com.oblenex.star.cloudtalk.activity.user.AddHouseActivity;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerManage;

import com.google.gson.JsonObject;
import com.rensanex.health.activity.AddFamillyActivity;
import com.rensanex.health.activity.BindWatchActivity;
import com.rensanex.health.activity.BloodTypeActivity;
import com.rensanex.health.activity.DispathWatch;
import com.rensanex.health.activity.FamillyListActivity;
import com.rensanex.health.activity.HealthDetailActivity;
import com.rensanex.health.activity.MedicalHis;
import com.rensanex.health.activity.SimActivity;
import com.rensanex.health.widget.BottomSelectDialog;
import com.rensanex.health.widget.CenterDialog;
import com.rensanex.health.widget.GvsProgressDialog;
import com.rensanex.health.widget.SelectAgeDialog;
import com.rensanex.health.widget.SelectDeviceDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * Adding a watch as resident@mail.example (u1002), who has no health family yet: the dashboard's
 * add panel, the house scan of the watch's code, its SIM, a new own family and the wearer.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthAddWatchTest {

    /**
     * Logs out before the reset, so each test signs in itself through openHealth or mainAs.
     */
    @Before
    public void setUp() throws Exception {
        CloudServerManage.getInstance().logout();
        Ui.resetServers();
    }

    @Test
    public void scannedWatchIsBoundToANewFamilyWithItsWearerAfterTheChecks() throws Exception {
        HealthDetailActivity health = HealthUi.openHealth("resident@mail.example");
        HealthUi.waitVisible(health, R.id.rl_nodevice);
        // With no watch, the no-device panel shows and the content is hidden.
        assertEquals(View.GONE, health.findViewById(R.id.rl_content).getVisibility());
        System.out.println("no watch: " + Ui.texts(health.getWindow().getDecorView()));

        // Add a watch: the scanner reads the code on the watch (its IMEI and 5 more digits).
        health.findViewById(R.id.tv_addnow).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(health).getNextStartedActivityForResult();
        assertEquals("cn.com.oblenex.star.cloudtalk.activity.user.QrcodeHouseActivity", scan.intent.getComponent().getClassName());
        // Clears the recorded scanner start, so the activity started by the scan result is the
        // next one found.
        shadowOf(health).clearNextStartedActivities();
        shadowOf(health).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "86600000000000412345"));
        AddHouseActivity addHouse = Ui.next(health, AddHouseActivity.class);
        SimActivity sim = Ui.next(addHouse, SimActivity.class);
        // The scan result has 20 digits; its first 15 are passed to the SIM screen as extra_imei.
        assertEquals("866000000000004", sim.getIntent().getStringExtra("extra_imei"));

        // The SIM must be 11 digits starting with 1.
        for (String wrong : new String[]{"", "1391234567", "23912345678", "1391234567a"}) {
            // Resets the toast record so a toast from the previous value cannot pass the check;
            // the wrong value is the assertion message, so a failure names it.
            ShadowToast.reset();
            type(sim, R.id.et_phone, wrong);
            sim.findViewById(R.id.tv_sure).performClick();
            assertEquals(wrong, "Invalid SIM number", ShadowToast.getTextOfLatestToast());
        }
        type(sim, R.id.et_phone, "13900000104");
        sim.findViewById(R.id.tv_sure).performClick();
        FamillyListActivity families = Ui.next(sim, FamillyListActivity.class);

        // No own family yet: add one (its name is required).
        HealthUi.waitVisible(families, R.id.rl_nodevice);
        families.findViewById(R.id.rl_add).performClick();
        AddFamillyActivity addFamily = Ui.next(families, AddFamillyActivity.class);
        addFamily.findViewById(R.id.tv_sure).performClick();
        assertEquals("Enter a name", ShadowToast.getTextOfLatestToast());
        type(addFamily, R.id.et_phone, "Wang family");
        addFamily.findViewById(R.id.tv_sure).performClick();
        toast("Added");
        // Hands the add screen's result back to the family list, which then loads the new family
        // as its only row.
        result(families, addFamily);
        RecyclerView familyList = families.findViewById(R.id.recyclerView);
        waitRows(familyList, 1);
        // Next needs a chosen family.
        families.findViewById(R.id.tv_sure).performClick();
        assertEquals("Choose a family", ShadowToast.getTextOfLatestToast());
        tapRow(familyList, "Wang family");
        families.findViewById(R.id.tv_sure).performClick();
        BindWatchActivity bind = Ui.next(families, BindWatchActivity.class);

        // The wearer: a name and a medical history are required.
        bind.findViewById(R.id.tv_sure).performClick();
        assertEquals("Enter the member's name", ShadowToast.getTextOfLatestToast());
        bind.findViewById(R.id.rl_userinfo).performClick();
        CenterDialog nameDialog = dialog(CenterDialog.class);
        ((android.widget.EditText) nameDialog.findViewById(R.id.et_value)).setText("Wang Lan");
        nameDialog.findViewById(R.id.tv_ensure).performClick();
        assertEquals("Wang Lan", text(bind, R.id.tv_user_name));
        bind.findViewById(R.id.tv_sure).performClick();
        assertEquals("Choose the medical history", ShadowToast.getTextOfLatestToast());

        // The female choice is stored as sex "1", checked after binding.
        bind.findViewById(R.id.rb_femal).performClick();
        bind.findViewById(R.id.rl_age).performClick();
        SelectAgeDialog ages = dialog(SelectAgeDialog.class);
        tapRow((RecyclerView) ages.findViewById(R.id.recycler), "71~80");
        ages.findViewById(R.id.tv_sure).performClick();
        assertEquals("71~80", text(bind, R.id.tv_age));

        bind.findViewById(R.id.rl_history).performClick();
        MedicalHis history = Ui.next(bind, MedicalHis.class);
        tapRow((RecyclerView) history.findViewById(R.id.recycler), "Heart disease");
        tapRow((RecyclerView) history.findViewById(R.id.recycler), "Diabetes");
        history.findViewById(R.id.tv_ensure).performClick();
        result(bind, history);
        // The history is joined with "#" in the order the rows were tapped.
        assertEquals("Heart disease#Diabetes", text(bind, R.id.tv_history));

        bind.findViewById(R.id.rl_blood_type).performClick();
        BloodTypeActivity blood = Ui.next(bind, BloodTypeActivity.class);
        tapRow((RecyclerView) blood.findViewById(R.id.recycler), "AB");
        tapRow((RecyclerView) blood.findViewById(R.id.recycler), "Rh positive");
        blood.findViewById(R.id.tv_ensure).performClick();
        result(bind, blood);
        // The blood group and Rh choice are joined with no separator, so "AB" and "Rh positive"
        // give "ABRh positive".
        assertEquals("ABRh positive", text(bind, R.id.tv_blood_type));

        // A photo from the gallery is uploaded at once.
        bind.findViewById(R.id.iv_user).performClick();
        dialog(BottomSelectDialog.class).findViewById(R.id.pic_galary).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(bind).getNextStartedActivityForResult();
        Uri photo = Uri.parse("content://gallery.example/images/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Builds the PNG with ImageIO on the JVM. The registered stream can be read only once.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(bind.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(bind).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        // The upload's loading view closes when its answer is in.
        final GvsProgressDialog loading = dialog(GvsProgressDialog.class);
        Ui.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !loading.isShowing();
            }
        });

        // Bind: the watch joins the family with its wearer, and the app returns to its main screen.
        shadowOf(bind).clearNextStartedActivities();
        bind.findViewById(R.id.tv_sure).performClick();
        MainActivity main = Ui.next(bind, MainActivity.class);
        JsonObject watch = watch("1004");
        // The watch record's memberId selects the wearer's record in state, and its familyId
        // selects the family checked below.
        JsonObject wearer = HealthUi.state().getAsJsonObject("members").getAsJsonObject(watch.get("memberId").getAsString());
        System.out.println("bound: " + watch.get("familyId") + " " + wearer);
        assertEquals("13900000104", watch.get("sim").getAsString());
        assertEquals("Wang family", HealthUi.state().getAsJsonObject("families")
                .getAsJsonObject(watch.get("familyId").getAsString()).get("familyName").getAsString());
        JsonObject h = wearer.getAsJsonObject("health");
        assertEquals("Wang Lan", h.get("name").getAsString());
        assertEquals("1", h.get("sex").getAsString());
        assertEquals("71~80", h.get("age").getAsString());
        assertEquals("Heart disease#Diabetes", h.get("medicalHistory").getAsString());
        assertEquals("ABRh positive", h.get("bloodType").getAsString());
        // The photo path must point under the files upload location, which shows the gallery image
        // was uploaded before binding.
        assertTrue(h.get("imgPath").getAsString().startsWith("http://api.example:8003/files/upload/"));

        // Health again: the new watch is there to choose.
        HealthDetailActivity again = HealthUi.openHealth(main);
        SelectDeviceDialog picker = dialog(SelectDeviceDialog.class);
        tapRow((RecyclerView) picker.findViewById(R.id.recycler), "Wang Lan");
        picker.findViewById(R.id.tv_sure).performClick();
        HealthUi.waitText(again, R.id.tv_user_nick, "Wang Lan");
        assertEquals("Wang family", text(again, R.id.tv_family));
    }

    @Test
    public void theWatchCanGoToAMemberOfEachOwnFamily() throws Exception {
        HealthUi.mainAs("8613800000001");
        DispathWatch dispatch = Robolectric.buildActivity(DispathWatch.class, new Intent()
                .putExtra("extra_userid", "u1001").putExtra("community_id", "c1001")).setup().get();
        RecyclerView list = dispatch.findViewById(R.id.recycler);
        // Li Ming's own families: Zhang family (4 members) and Walking club (1).
        waitRows(list, 5);
        HealthUi.row(list, "Zhang Guifang");
    }
}
