/*
 * Tests My houses, reached from the user tab: the house list with each review state, adding a
 * house, updating or deleting one, the form checks, and an add screen that keeps its choice across
 * a restart. A review is changed on the server with Ui.admin review, house id and 2, after which
 * the house shows as Refused. Adding a house goes through chooseHouse, which scans a community QR
 * code by feeding the scanner's result back, then picks building, unit and house from drop-downs.
 * facePhoto supplies a gallery picture. Results are read back from the server's persons through
 * person.
 */
package cn.com.oblenex.star.cloudtalk.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.Ui;
import cn.com.oblenex.star.cloudtalk.activity.MainActivity;
import cn.com.oblenex.star.cloudtalk.activity.contacts.HomeMemberListActivity;
import cn.com.oblenex.star.cloudtalk.activity.contacts.ShowUpdatePicActivity;
import cn.com.oblenex.star.cloudtalk.activity.contacts.TakePicActivity;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.client.android.Intents;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.io.IOException;

/** My houses (from the user tab): the list and its review states, adding, updating and deleting a house. */
@RunWith(RobolectricTestRunner.class)
public class HouseTest {

    /**
     * Each test starts from reset servers, so the houses and review states asserted below are the
     * same every run.
     */
    @Before
    public void reset() throws Exception {
        Ui.standIns();
        Ui.resetServers();
    }

    @Test
    public void myHousesShowEachHouseWithItsReviewState() throws Exception {
        MainActivity main = Ui.main();
        assertEquals("[Sunny Garden 1-1-101] [Owner] [Approved] [Lakeside 3-1-501] [Tenant] [Pending review]",
                rows(myHouses(main)));

        Ui.admin("review", "hu3", "2");   // the property office refuses the Lakeside binding
        // The list is opened again through myHouses so it reloads after the review change.
        assertEquals("[Sunny Garden 1-1-101] [Owner] [Approved] [Lakeside 3-1-501] [Tenant] [Refused]",
                rows(myHouses(main)));
    }

    @Test
    public void addAHouseByItsCommunityQrAndTheSubmitForm() throws Exception {
        // Opened with a number, the shared Sunny Garden house is listed as Family member, not
        // Owner as for the default user.
        MainActivity main = Ui.main("8613800000003");
        AddHouseSubmitActivity form = chooseHouse(myHouses(main), "c1002", "3", "1", "502");
        assertEquals("", text(form, R.id.house_username));

        text(form, R.id.house_username, "Zhao Lei");
        form.findViewById(R.id.ll_sex).performClick();
        // The dialog's second option sets Female, which the server later stores as sex 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_content2).performClick();
        assertEquals("Female", text(form, R.id.tv_sex));
        text(form, R.id.house_cardid, "110101199505055678");
        text(form, R.id.houst_phone_no, "13800000003");
        text(form, R.id.house_email, "zhao@mail.example");
        form.findViewById(R.id.user_type_layout_id).performClick();
        // row finds the drop-down entry by its exact text, here Tenant.
        row(form, "Tenant").performClick();
        assertEquals("Tenant", text(form, R.id.user_type_id));
        // The face photo is uploaded before submitting; the server then records a non-empty
        // facePath.
        facePhoto(form);
        System.out.println("form: " + Ui.texts(form.getWindow().getDecorView()));

        // A successful add starts the house list and shows the review toast. The new house is
        // awaited because the list fills in asynchronously.
        form.findViewById(R.id.house_add).performClick();
        HouseActivity houses = Ui.next(form, HouseActivity.class);
        assertEquals("House added; waiting for review", ShadowToast.getTextOfLatestToast());
        Ui.until(() -> rows(houses).contains("Lakeside 3-1-502"));
        assertEquals("[Sunny Garden 1-1-101] [Family member] [Approved] [Lakeside 3-1-502] [Tenant] [Pending review]", rows(houses));

        // The server's person record confirms what the form sent, not just what the screen shows.
        JSONObject person = person("name", "Zhao Lei");
        assertEquals("1", person.getString("sex"));
        assertEquals("110101199505055678", person.getString("idCard"));
        assertEquals("zhao@mail.example", person.getString("email"));
        assertTrue(person.getString("facePath"), person.getString("facePath").length() > 0);
    }

    @Test
    public void updateOrDeleteAHouseAndOpenItsMembers() throws Exception {
        MainActivity main = Ui.main();
        HouseActivity houses = myHouses(main);

        // An approved house: its members, and delete; the personal rows are hidden.
        UpdateHouseActivity approved = openHouse(houses, 0);
        // An approved house has no update button, though it can still be deleted.
        assertEquals(View.GONE, approved.findViewById(R.id.house_update).getVisibility());
        // The members screen receives the house and community ids as intent extras, and its member
        // list is awaited by name.
        approved.findViewById(R.id.ll_manager).performClick();
        HomeMemberListActivity members = Ui.next(approved, HomeMemberListActivity.class);
        assertEquals("h1101", members.getIntent().getStringExtra("houseId"));
        assertEquals("c1001", members.getIntent().getStringExtra("communityId"));
        Ui.until(() -> Ui.texts(members.getWindow().getDecorView()).contains("Li Hua"));
        System.out.println("members: " + Ui.texts(members.getWindow().getDecorView()));

        // A pending house is read only.
        UpdateHouseActivity pending = openHouse(houses, 1);
        assertEquals(View.GONE, pending.findViewById(R.id.house_update).getVisibility());
        assertEquals(View.GONE, pending.findViewById(R.id.house_del).getVisibility());

        // A refused house can be corrected and sent again: it is pending once more.
        Ui.admin("review", "hu3", "2");
        // The list is reopened to pick up the refused state; position 1 is the Lakeside house,
        // hu3.
        houses = myHouses(main);
        UpdateHouseActivity refused = openHouse(houses, 1);
        // The form is filled from the stored record, so it shows Male before the change; the
        // second dialog option then sets sex 1.
        assertEquals("Male", text(refused, R.id.tv_sex));
        refused.findViewById(R.id.ll_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_content2).performClick();
        text(refused, R.id.house_email, "li.ming@mail.example");
        refused.findViewById(R.id.house_update).performClick();
        Ui.until(refused::isFinishing);
        assertEquals("House updated", ShadowToast.getTextOfLatestToast());
        // houses was reassigned above, so it cannot be captured by the lambdas below; list is an
        // effectively final copy.
        HouseActivity list = houses;
        // The open list refreshes after the update, and the corrected house ends it as Pending
        // review again.
        Ui.until(() -> rows(list).endsWith("[Pending review]"));
        JSONObject p4 = person("personId", "p4");
        assertEquals("1", p4.getString("sex"));
        assertEquals("li.ming@mail.example", p4.getString("email"));

        // Delete: the house leaves the list.
        UpdateHouseActivity sunny = openHouse(list, 0);
        sunny.findViewById(R.id.house_del).performClick();
        Ui.until(sunny::isFinishing);
        assertEquals("House deleted", ShadowToast.getTextOfLatestToast());
        Ui.until(() -> rows(list).equals("[Lakeside 3-1-501] [Tenant] [Pending review]"));
    }

    @Test
    public void inputChecksShowTheirMessages() throws Exception {
        MainActivity main = Ui.main("8613800000003");
        HouseActivity houses = myHouses(main);

        // The house screen: nothing chosen yet, then a QR code that is no community code.
        houses.findViewById(R.id.menu_add_button).performClick();
        AddHouseActivity addHouse = Ui.next(houses, AddHouseActivity.class);
        // Tapping next with no community chosen is refused before any scan.
        addHouse.findViewById(R.id.house_add).performClick();
        assertEquals("Please scan the community QR code", ShadowToast.getTextOfLatestToast());
        // A scan result that is not a community code is refused. The toast is awaited because it
        // appears asynchronously.
        scan(addHouse, "not a community code");
        Ui.until(() -> "Invalid QR code".equals(ShadowToast.getTextOfLatestToast()));

        // The submit form: name, ID card, user type, e-mail, in this order; the phone may stay empty.
        AddHouseSubmitActivity form = chooseHouse(houses, "c1002", "3", "1", "502");
        // Each row holds the name, the ID card and the toast expected. Filling one more field per
        // row shows the checks run in that order, each stopping at the first empty field.
        String[][] steps = {{"", "", "Please enter the name"}, {"Zhao Lei", "", "Please enter the ID card number"},
                {"Zhao Lei", "110101199505055678", "Please choose the user type"}};
        for (String[] step : steps) {
            text(form, R.id.house_username, step[0]);
            text(form, R.id.house_cardid, step[1]);
            form.findViewById(R.id.house_add).performClick();
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }
        // With the user type chosen and the phone left empty, the next check reached is the
        // e-mail, which rejects zhao@.
        form.findViewById(R.id.user_type_layout_id).performClick();
        row(form, "Family member").performClick();
        text(form, R.id.house_email, "zhao@");
        form.findViewById(R.id.house_add).performClick();
        assertEquals("Please enter a valid e-mail address", ShadowToast.getTextOfLatestToast());

        // Updating a house also needs the phone number.
        Ui.admin("review", "hu2", "2");
        UpdateHouseActivity update = openHouse(myHouses(main), 0);
        text(update, R.id.houst_phone_no, "");
        update.findViewById(R.id.house_update).performClick();
        assertEquals("Please enter the phone number", ShadowToast.getTextOfLatestToast());
        text(update, R.id.houst_phone_no, "13800000003");
        text(update, R.id.house_email, "li.hua@");
        update.findViewById(R.id.house_update).performClick();
        assertEquals("Please enter a valid e-mail address", ShadowToast.getTextOfLatestToast());
        // Neither rejected update reached the server: the house still shows Refused, not Pending
        // review as after the successful update in the other test.
        assertEquals("[Sunny Garden 1-1-101] [Family member] [Refused]", rows(myHouses(main)));
    }

    @Test
    public void aHandedOverCodeIsNotReadAgainWhenTheScreenComesBack() throws Exception {
        Ui.main();
        // The add screen is built directly with a QR code handed over in the result extra, as if
        // returned from another screen.
        ActivityController<AddHouseActivity> scanned = Robolectric.buildActivity(AddHouseActivity.class,
                new Intent().putExtra("result", Ui.admin("qr", "c1002"))).setup();
        AddHouseActivity addHouse = scanned.get();
        Ui.until(() -> text(addHouse, R.id.community_text).length() > 0);
        pick(addHouse, R.id.building_select, "3");

        // Back from the submit page: the chosen building stays.
        scanned.pause().stop().restart().start().resume();
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        // Building 3 is still shown, so the handed-over code did not reload the screen's choices.
        assertEquals("3", text(addHouse, R.id.building_text));
    }

    /** From the user tab to My houses, once the list came. */
    private static HouseActivity myHouses(MainActivity main) throws Exception {
        main.findViewById(R.id.rb_user).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.main_house).performClick();
        HouseActivity houses = Ui.next(main, HouseActivity.class);
        // The list fills asynchronously; it is returned once it holds at least one row.
        Ui.until(() -> ((ListView) houses.findViewById(R.id.listView)).getAdapter().getCount() > 0);
        return houses;
    }

    private static UpdateHouseActivity openHouse(HouseActivity houses, int position) throws Exception {
        ListView list = houses.findViewById(R.id.listView);
        // getView supplies a real row view; the position doubles as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        UpdateHouseActivity house = Ui.next(houses, UpdateHouseActivity.class);
        return house;
    }

    /** Adds a house: scans the community's QR code, picks building, unit and house, then "next". */
    private static AddHouseSubmitActivity chooseHouse(HouseActivity houses, String community, String building,
                                                      String unit, String house) throws Exception {
        houses.findViewById(R.id.menu_add_button).performClick();
        AddHouseActivity addHouse = Ui.next(houses, AddHouseActivity.class);
        // The admin qr call supplies the QR text for the given community id, which the scan then
        // delivers.
        scan(addHouse, Ui.admin("qr", community));
        // The community name shows once the scanned code is resolved, and only then do the
        // drop-downs have data.
        Ui.until(() -> text(addHouse, R.id.community_text).length() > 0);
        pick(addHouse, R.id.building_select, building);
        pick(addHouse, R.id.unit_select, unit);
        pick(addHouse, R.id.house_select, house);
        System.out.println("house chosen: " + Ui.texts(addHouse.getWindow().getDecorView()));
        addHouse.findViewById(R.id.house_add).performClick();
        return Ui.next(addHouse, AddHouseSubmitActivity.class);
    }

    /** Taps the community row, which opens the scanner, and hands it the text as if scanned. */
    private static void scan(AddHouseActivity addHouse, String text) {
        addHouse.findViewById(R.id.community_select).performClick();
        // The scanner is started for a result, and the test checks that it is QrcodeHouseActivity
        // before answering it.
        Intent scanner = startedForResult(addHouse);
        assertEquals(QrcodeHouseActivity.class.getName(), scanner.getComponent().getClassName());
        // The scanned text is delivered under the scanner library's result key, as a real scan
        // would.
        shadowOf(addHouse).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, text));
    }

    /** Opens a drop-down (once the server's list for it came) and taps the row with that name. */
    private static void pick(Activity activity, int selector, String name) throws Exception {
        View content = activity.findViewById(R.id.house_info_content);
        // The tap is repeated on every poll, because a tap made before the server's list arrives
        // does not show house_info_content.
        Ui.until(() -> {
            activity.findViewById(selector).performClick();
            return content.getVisibility() == View.VISIBLE;
        });
        row(activity, name).performClick();
    }

    private static View row(Activity activity, String name) {
        LinearLayout rows = activity.findViewById(R.id.house_info_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Only the outer brackets are stripped, so a row holding several texts never matches a
            // single name, and the first exact match wins.
            if (name.equals(Ui.texts(rows.getChildAt(i)).replaceAll("^\\[|\\]$", ""))) return rows.getChildAt(i);
        }
        // fail throws, so the null return below is never reached.
        fail("no row " + name + " in " + Ui.texts(rows));
        return null;
    }

    /** The face photo: a picture from the gallery, uploaded, then back from its preview. */
    private static void facePhoto(AddHouseSubmitActivity form) throws Exception {
        form.findViewById(R.id.iv_user).performClick();
        TakePicActivity takePic = Ui.next(form, TakePicActivity.class);
        // The confirm tap opens a choice dialog; its first option starts the gallery for a result.
        takePic.findViewById(R.id.bt_ok).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_content1).performClick();
        Intent gallery = startedForResult(takePic);
        Uri picture = Uri.parse("content://gallery.example/images/42.png");
        // The content resolver serves a PNG from the test files for the gallery address. The
        // IOException is wrapped because the supplier cannot throw a checked exception.
        shadowOf(takePic.getContentResolver()).registerInputStreamSupplier(picture, () -> {
            try {
                return new FileInputStream("stubs/server/files/face/p1.png");
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        shadowOf(takePic).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
        // Confirming uploads the picture and then starts the preview screen. The loop waits until
        // a start is queued, then takes it, and tries again if nothing is taken.
        takePic.findViewById(R.id.bt_confirm).performClick();
        ShadowLooper.idleMainLooper();
        Intent shown = null;
        while (shown == null) {
            Ui.until(() -> shadowOf(takePic).peekNextStartedActivity() != null);
            shown = shadowOf(takePic).getNextStartedActivity();
        }
        assertEquals(ShowUpdatePicActivity.class.getName(), shown.getComponent().getClassName());
        // The preview is built from the captured intent, left with its back button and then torn
        // down.
        ActivityController<ShowUpdatePicActivity> preview = Robolectric.buildActivity(ShowUpdatePicActivity.class, shown).setup();
        preview.get().findViewById(R.id.menu_back_button).performClick();
        ShadowLooper.idleMainLooper();
        preview.pause().stop().destroy();
    }

    /** The screen the activity started for a result (taken off both lists of started screens). */
    private static Intent startedForResult(Activity activity) {
        // The same start is also queued on the plain list, so it is taken off there first;
        // otherwise a later getNextStartedActivity would still return the scanner or gallery.
        shadowOf(activity).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /**
     * The list's texts in bracketed form, as compared in the assertions above.
     */
    private static String rows(HouseActivity houses) {
        return Ui.texts(houses.findViewById(R.id.listView));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void text(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The stand-in's person record with that value. */
    private static JSONObject person(String key, String value) throws Exception {
        // Returns the first person whose value for key matches exactly, searching the persons
        // array inside the server state's state object.
        for (Object p : Ui.cloudState().getJSONObject("state").getJSONArray("persons")) {
            if (value.equals(((JSONObject) p).getString(key))) return (JSONObject) p;
        }
        throw new AssertionError("no person with " + key + " " + value);
    }
}
