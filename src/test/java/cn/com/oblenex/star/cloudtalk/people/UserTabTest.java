/*
 * Drives the app's account area through Robolectric: the user tab of the main screen, the profile
 * screen, settings, about with its agreement pages, and the full-size picture screen reached from
 * a notice and from a repair form. Each test reaches the user tab through People.userTab, taps
 * views with People.click, and hands the screen it came from plus the expected class to Ui.next to
 * get the screen that opened. Server-side effects are checked by polling the health server's state
 * document through healthUser. Activities are moved through their lifecycle by hand with
 * ActivityController, so the order of pause, stop, restart and resume calls in each test is part
 * of what it checks.
 */
package cn.com.oblenex.star.cloudtalk.people;

import static cn.com.oblenex.star.cloudtalk.people.People.click;
import static cn.com.oblenex.star.cloudtalk.people.People.string;
import static cn.com.oblenex.star.cloudtalk.people.People.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.Ui;
import cn.com.oblenex.star.cloudtalk.activity.BigImageActivity;
import cn.com.oblenex.star.cloudtalk.activity.MainActivity;
import cn.com.oblenex.star.cloudtalk.activity.UserInfoActivity;
import cn.com.oblenex.star.cloudtalk.activity.contacts.ContactsListActivity;
import cn.com.oblenex.star.cloudtalk.activity.home.AddRepairActivity;
import cn.com.oblenex.star.cloudtalk.activity.home.NoticeActivity;
import cn.com.oblenex.star.cloudtalk.activity.home.NoticeDetailActivity;
import cn.com.oblenex.star.cloudtalk.activity.home.RepairListActivity;
import cn.com.oblenex.star.cloudtalk.activity.recode.RecodeActivity;
import cn.com.oblenex.star.cloudtalk.activity.user.AboutActivity;
import cn.com.oblenex.star.cloudtalk.activity.user.AgreementActivity;
import cn.com.oblenex.star.cloudtalk.activity.user.HouseActivity;
import cn.com.oblenex.star.cloudtalk.activity.user.SettingActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.util.Scanner;

/** The user tab, the profile, the settings (language), about and the agreements, the big image. */
@RunWith(RobolectricTestRunner.class)
public class UserTabTest {

    /**
     * Runs before every test, in this order, so that no test begins with what an earlier test left
     * in the servers or the media store.
     */
    @Before
    public void reset() throws Exception {
        Ui.standIns();
        Ui.resetServers();
        People.mediaStore();
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if the screen has no such view.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void userTabShowsTheAccountAndOpensItsScreens() throws Exception {
        // The account's name and number are checked as the user tab shows them and, further down,
        // as the profile shows them.
        MainActivity main = People.userTab();
        assertEquals("Li Ming", text(main, R.id.tv_name));
        assertEquals("8613800000001", text(main, R.id.main_menu_phone));

        // Each menu tap is followed by Ui.next with the class expected to open, so a row that
        // opens the wrong screen fails right where it is tapped.
        click(main.findViewById(R.id.main_house));
        Ui.next(main, HouseActivity.class);
        click(main.findViewById(R.id.ll_contants));
        Ui.next(main, ContactsListActivity.class);
        click(main.findViewById(R.id.ll_record));
        Ui.next(main, RecodeActivity.class);
        click(main.findViewById(R.id.left_menu_about));
        Ui.next(main, AboutActivity.class);
        click(main.findViewById(R.id.left_menu_set));
        Ui.next(main, SettingActivity.class);
        click(main.findViewById(R.id.ll_message));
        UserInfoActivity profile = Ui.next(main, UserInfoActivity.class);
        assertEquals("Li Ming", text(profile, R.id.tv_name));
        assertEquals("8613800000001", text(profile, R.id.tv_phone));
        assertEquals(string(R.string.user_info), text(profile, R.id.tv_title_info));

        // sign out asks first; cancelling keeps the user in
        click(main.findViewById(R.id.menu_cancel_btn));
        // Signing out must first raise a prompt with the sign-out question.
        Dialog ask = People.dialog();
        assertEquals(string(R.string.is_sign_out), ((TextView) ask.findViewById(R.id.pop_message)).getText().toString());
        click(ask.findViewById(R.id.pop_cancel));
        // Cancelling dismisses only the prompt; the main screen is not finishing, so the user
        // stays signed in.
        assertFalse(ask.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void userInfoAnsweredAfterTheMainScreenClosedIsDropped() throws Exception {
        People.userTab();
        // Old log lines are cleared so that the wait below can only match the response to the
        // request made after this point.
        ShadowLog.clear();
        // back on the tab the user info is asked for again, and the screen closes before the answer
        People.mainScreen.pause().resume().pause().stop().destroy();
        // Waits for the log line written when the user-info response arrives.
        Ui.until(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("getAppUser  onResponse")));
        // The pause and the looper run let the callbacks that the late answer posted to the main
        // thread run on the destroyed screen. The test has no assertion: it passes as long as that
        // delivery throws nothing.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void profileChangesNameAndAvatarAndTheUserTabShowsThem() throws Exception {
        MainActivity main = People.userTab();
        ImageView avatar = main.findViewById(R.id.iv_user);
        Drawable before = avatar.getDrawable();
        click(main.findViewById(R.id.ll_message));
        // Robolectric does not move the launching activity through its lifecycle when another one
        // starts, so the main screen is paused and stopped here by hand, as a device would do.
        People.mainScreen.pause().stop();
        ActivityController<UserInfoActivity> screen = People.open(main, UserInfoActivity.class);
        UserInfoActivity profile = screen.get();

        // the name, in the edit dialog
        click(profile.findViewById(R.id.ll_name));
        // The name editor is a dialog, so it is taken as the latest dialog shown.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_value)).setText("Li Ming Jr");
        click(edit.findViewById(R.id.tv_ensure));
        assertEquals("Li Ming Jr", text(profile, R.id.tv_name));
        // The local label changes at once, but the server copy is polled until it holds the new
        // name.
        Ui.until(() -> "Li Ming Jr".equals(healthUser().getString("userName")));

        // the avatar, from the album: uploaded, then kept as the user's picture
        click(profile.findViewById(R.id.iv_user));
        click(People.dialog().findViewById(R.id.pic_galary));
        People.pickFromAlbum(profile);
        // The album picture counts as uploaded once the server's user record has a non-empty image
        // path.
        Ui.until(() -> !healthUser().getString("imgPath").isEmpty());
        String imgPath = healthUser().getString("imgPath");
        // The stored path must also be fetchable from the server.
        assertNotNull(People.get(imgPath));
        // Changing the picture must not overwrite the name saved just before.
        assertEquals("Li Ming Jr", healthUser().getString("userName"));

        // then with the camera, once it may be used
        click(profile.findViewById(R.id.ll_image));
        click(People.dialog().findViewById(R.id.take_photo));
        // The first take-photo tap only asks for CAMERA.
        assertEquals(Manifest.permission.CAMERA, shadowOf(profile).getLastRequestedPermission().requestedPermissions[0]);
        // The grant is recorded on the application and then passed to onRequestPermissionsResult
        // by hand, because Robolectric shows no permission prompt that could answer the request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        profile.onRequestPermissionsResult(101, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        People.takeWithCamera(profile);
        // The camera shot counts as uploaded once the server's path differs from the album
        // picture's path.
        Ui.until(() -> !imgPath.equals(healthUser().getString("imgPath")));

        // back on the user tab
        click(profile.findViewById(R.id.iv_back));
        // The back arrow finishes the profile; its controller is then torn down and the main
        // screen is restarted and resumed, which is the order Android uses when returning to a
        // stopped activity.
        assertTrue(profile.isFinishing());
        screen.pause().stop().destroy();
        People.mainScreen.restart().resume();
        waitText(main.findViewById(R.id.tv_name), "Li Ming Jr");
        // A different drawable instance in the same ImageView shows that the avatar was loaded
        // again.
        Ui.until(() -> avatar.getDrawable() != before);
        System.out.println("screen: user tab " + Ui.texts(main.findViewById(R.id.fl_main)));
    }

    private static JSONObject healthUser() throws Exception {
        // The server's whole state is read as UTF-8 JSON, and the record is found by walking
        // object, then users, then u1001.
        JSONObject state = JSON.parseObject(new String(People.get("http://health.example:8003/admin/state"), "UTF-8"));
        return state.getJSONObject("object").getJSONObject("users").getJSONObject("u1001");
    }

    @Test
    public void settingsSwitchTheLanguageAtOnceAndForTheNextStart() throws Exception {
        MainActivity main = People.userTab();
        click(main.findViewById(R.id.left_menu_set));
        SettingActivity settings = Ui.next(main, SettingActivity.class);
        // English is the language checked before anything is changed.
        assertTrue(((android.widget.RadioButton) settings.findViewById(R.id.rb_english)).isChecked());

        click(settings.findViewById(R.id.rb_chinese));
        // Choosing Chinese finishes the settings screen and opens a new main screen that is
        // already in Chinese.
        assertTrue(settings.isFinishing());
        MainActivity chinese = Ui.next(settings, MainActivity.class);
        waitText(chinese.findViewById(R.id.fl_main), "我的房屋");
        assertEquals("我的", text(chinese, R.id.menu_title));

        // a new start of the app (its configuration back to the phone's English) comes up in Chinese
        RuntimeEnvironment.setQualifiers("en-rUS");
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("index", 3)).setup().get();
        waitText(restarted.findViewById(R.id.fl_main), "常用联系人");
        click(restarted.findViewById(R.id.left_menu_about));
        AboutActivity about = Ui.next(restarted, AboutActivity.class);
        click(about.findViewById(R.id.tv_agree));
        AgreementActivity agreement = Ui.next(about, AgreementActivity.class);
        // Because the app is in Chinese, the agreement page loads the CN asset rather than the EN
        // one loaded in the about test.
        assertEquals("file:////android_asset/userPolicyCN.html", shadowOf((WebView) agreement.findViewById(R.id.webView)).getLastLoadedUrl());

        // and back to English
        click(restarted.findViewById(R.id.left_menu_set));
        SettingActivity again = Ui.next(restarted, SettingActivity.class);
        // Settings opened from the restarted app read the stored choice back as Chinese.
        assertTrue(((android.widget.RadioButton) again.findViewById(R.id.rb_chinese)).isChecked());
        click(again.findViewById(R.id.rb_english));
        MainActivity english = Ui.next(again, MainActivity.class);
        waitText(english.findViewById(R.id.fl_main), "My houses");
    }

    @Test
    public void aboutOpensTheDialerAndBothAgreements() throws Exception {
        MainActivity main = People.userTab();
        click(main.findViewById(R.id.left_menu_about));
        AboutActivity about = Ui.next(main, AboutActivity.class);

        click(about.findViewById(R.id.contact_information));
        Intent dial = shadowOf(about).getNextStartedActivity();
        // The contact line fills in the dialer with the service number but does not place a call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + string(R.string.service_phone), dial.getDataString());

        click(about.findViewById(R.id.tv_agree));
        AgreementActivity user = Ui.next(about, AgreementActivity.class);
        assertEquals(string(R.string.user_agreement), text(user, R.id.menu_title));
        // With the app in English, both agreement pages load their EN assets.
        assertAsset(user, "userPolicyEN.html");
        click(about.findViewById(R.id.tv_policy));
        AgreementActivity privacy = Ui.next(about, AgreementActivity.class);
        assertEquals(string(R.string.privacy_policy), text(privacy, R.id.menu_title));
        assertAsset(privacy, "privacyPolicyEN.html");
    }

    /** The page loads the bundled HTML file, which exists and has a title. */
    private static void assertAsset(AgreementActivity page, String asset) throws Exception {
        // The expected URL is compared exactly, including its four slashes.
        assertEquals("file:////android_asset/" + asset, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        try (InputStream in = page.getAssets().open(asset)) {
            // With \A as the delimiter, Scanner returns the whole stream as one token; an empty
            // file would make next() throw NoSuchElementException.
            String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(html.contains("<title>"));
            // The printed part begins with the opening title tag and stops just before the closing
            // one.
            System.out.println(asset + ": " + html.substring(html.indexOf("<title>"), html.indexOf("</title>")));
        }
    }

    @Test
    public void aNoticesPictureOpensBigAndClosesOnATap() throws Exception {
        MainActivity main = People.userTab();
        click(main.findViewById(R.id.rb_home));
        click(main.findViewById(R.id.ll_notice));
        NoticeActivity notices = Ui.next(main, NoticeActivity.class);
        People.tapListRow(notices.getWindow().getDecorView(), "Water cut on Saturday");
        NoticeDetailActivity detail = Ui.next(notices, NoticeDetailActivity.class);
        click(detail.findViewById(R.id.iv_img));
        BigImageActivity big = Ui.next(detail, BigImageActivity.class);
        // The full-size screen is given the picture's address, built from the file server's base
        // URL plus the notice's path.
        assertEquals(People.fileUrl() + "notice/n1.png", big.getIntent().getStringExtra("imageUrl"));
        ImageView image = big.findViewById(R.id.iv_big_image);
        // The picture loads asynchronously, so the test waits until the view has a drawable before
        // tapping it to close the screen.
        Ui.until(() -> image.getDrawable() != null);
        click(image);
        assertTrue(big.isFinishing());
    }

    @Test
    public void aRepairPictureBeingAddedOpensBig() throws Exception {
        // Camera and storage permissions are granted before the screens open, so the repair form
        // can take the album path without first asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = People.userTab();
        click(main.findViewById(R.id.rb_home));
        // The home tab's community name has to appear before the repair entry is tapped.
        Ui.until(() -> Ui.texts(main.findViewById(R.id.tv_spinner)).contains("Sunny Garden"));
        click(main.findViewById(R.id.ll_five));
        RepairListActivity repairs = Ui.next(main, RepairListActivity.class);
        click(repairs.findViewById(R.id.add_icon_image));
        AddRepairActivity add = Ui.next(repairs, AddRepairActivity.class);
        click(add.findViewById(R.id.ll_select1));
        // The album choice sits in a popup window, not a dialog, so it is found as the
        // application's latest popup.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnAlbum));
        People.pickFromAlbum(add);
        click(add.findViewById(R.id.image1));
        BigImageActivity big = Ui.next(add, BigImageActivity.class);
        // The repair form opens the full-size screen with a type extra of 1.
        assertEquals(1, big.getIntent().getIntExtra("type", 0));
        ImageView image = big.findViewById(R.id.iv_big_image);
        // Unlike the notice picture, this one is checked without waiting, straight after the
        // screen opens.
        assertNotNull(image.getDrawable());
        click(image);
        assertTrue(big.isFinishing());
    }
}
