/*
 * Robolectric tests that drive the account screens by clicking views and then check toasts, the
 * next started activity, and what ConfigManage, CloudServerManage, UserInfoDBManager and shared
 * preferences hold. Server choice and login state are process-wide singletons, so every test
 * begins logged out and tearDown puts the server choice back. Answers that arrive later are
 * awaited by handing Ui.until a condition that is checked again, never by a single assertion.
 * Verification codes are read over HTTP from an admin endpoint by account, exactly as the register
 * and forgot-password screens expect them to be typed.
 */
package cn.com.oblenex.star.cloudtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.activity.ForgetActivity;
import cn.com.oblenex.star.cloudtalk.activity.LoginActivity;
import cn.com.oblenex.star.cloudtalk.activity.LoginOrRegisterActivity;
import cn.com.oblenex.star.cloudtalk.activity.MainActivity;
import cn.com.oblenex.star.cloudtalk.activity.RegisterActivity;
import cn.com.oblenex.star.cloudtalk.activity.SetRouteActivity;
import cn.com.oblenex.star.cloudtalk.bean.UserInfo;
import cn.com.oblenex.star.cloudtalk.db.UserInfoDBManager;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerManage;
import cn.com.oblenex.star.cloudtalk.general.configuration.ConfigManage;
import cn.com.oblenex.star.cloudtalk.utils.SharedPreferencesTool;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The account screens from the login-or-register screen, against the cloud stand-in: server route,
 * sign up by phone and by e-mail, log in, forgotten password.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Runs once for the class; the per-test setUp below repeats only the server reset and the
     * logout.
     */
    @BeforeClass
    public static void standIns() throws Exception {
        Ui.standIns();
    }

    @Before
    public void setUp() throws Exception {
        Ui.resetServers();
        // Each test starts logged out, so a session left by a test that logged in, such as the
        // login test, does not carry over.
        CloudServerManage.getInstance().logout();
    }

    @After
    public void tearDown() {
        CloudServerManage.getInstance().logout();
        // The route tests switch to "home" and "test"; resetting to index 0 keeps those switches
        // from reaching later tests.
        ConfigManage.getInstance().setCurrentServerConfig(0);
    }

    @AfterClass
    public static void restoreServers() throws Exception {
        // Runs once after the last test, repeating the per-test server reset.
        Ui.resetServers();
    }

    @Test
    public void fiveQuickLogoTapsOpenTheServerRouteWhichImportsAndSwitches() throws Exception {
        LoginOrRegisterActivity start = Robolectric.buildActivity(LoginOrRegisterActivity.class).setup().get();
        click(start, R.id.goto_login);
        Ui.next(start, LoginActivity.class);
        click(start, R.id.goto_register);
        Ui.next(start, RegisterActivity.class);

        // Taps more than a second apart open nothing; five within a second open the route screen
        // (on a phone that has been up for more than that second).
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        // Four taps at the same clock instant; the 1100 ms advance then pushes the fifth tap past
        // the one-second window, so nothing opens.
        for (int i = 0; i < 4; i++) click(start, R.id.ll_logo);
        ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
        click(start, R.id.ll_logo);
        assertNull(shadowOf(start).getNextStartedActivity());
        // Together with the tap just made, these four make five taps at one clock instant, which
        // reaches the count that opens the route screen.
        for (int i = 0; i < 4; i++) click(start, R.id.ll_logo);
        SetRouteActivity route = Ui.next(start, SetRouteActivity.class);
        assertTrue(start.isFinishing());
        ListView list = route.findViewById(R.id.listView);
        // Before any import the list holds the two built-in entries, production first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("production", list.getAdapter().getItem(0));
        assertEquals("test", list.getAdapter().getItem(1));

        // Import: a file that is no XML, an XML file without configs, then a server list.
        choose(route, write("servers.txt", "text"));
        assertEquals("Please choose an XML file", ShadowToast.getTextOfLatestToast());
        choose(route, write("empty.xml", "<ServerConfigs/>"));
        assertEquals("The file holds no server configuration", ShadowToast.getTextOfLatestToast());
        // Two ServerConfig elements built by config(); the import replaces the built-in list, so
        // the count stays 2 but item 0 becomes office.
        choose(route, write("servers.xml", "<ServerConfigs>"
                + config("office", "http://test.cloud.example:8090") + config("home", "http://cloud.example:8090")
                + "</ServerConfigs>"));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("office", list.getAdapter().getItem(0));
        // Position 1 is "home"; getView builds a fresh row for the click since the list is not
        // laid out on screen.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        click(route, R.id.bt_confirm);
        assertEquals("home", ConfigManage.getInstance().getCurrentServerConfig().getConfigName());
        // The URL is the base passed to config() plus /cloud/logInUrl, showing the imported entry
        // is what became current.
        assertEquals("http://cloud.example:8090/cloud/logInUrl", ConfigManage.getInstance().getCurrentServerConfig().getLogInUrl());
        LoginOrRegisterActivity back = Ui.next(route, LoginOrRegisterActivity.class);

        // The imported server answers: the resident logs in through it.
        CloudServerManage.getInstance().login("8613800000001", "Abc12345");
        // The state is checked repeatedly because login sets SERVER_LOGIN_SUCCESS only once the
        // server answers.
        waitForLoginState(CloudServerManage.SERVER_LOGIN_SUCCESS);

        // Opened again, the screen starts from the built-in list; the test server is chosen.
        CloudServerManage.getInstance().logout();
        // No clock advance here, so all five taps fall within one window.
        for (int i = 0; i < 5; i++) click(back, R.id.ll_logo);
        route = Ui.next(back, SetRouteActivity.class);
        list = route.findViewById(R.id.listView);
        // In the built-in list position 1 is "test", as checked at the start of the test.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        click(route, R.id.bt_confirm);
        assertEquals("test", ConfigManage.getInstance().getCurrentServerConfig().getConfigName());
        Ui.next(route, LoginOrRegisterActivity.class);
    }

    @Test
    public void anXmlWithoutConfigsAfterAServerListKeepsThatListForConfirm() throws Exception {
        // Built directly rather than through the logo taps; it needs only the import button and
        // confirm.
        SetRouteActivity route = Robolectric.buildActivity(SetRouteActivity.class).setup().get();
        choose(route, write("servers.xml", "<ServerConfigs>" + config("office", "http://test.cloud.example:8090") + "</ServerConfigs>"));
        choose(route, write("empty.xml", "<ServerConfigs/>"));
        assertEquals("The file holds no server configuration", ShadowToast.getTextOfLatestToast());
        click(route, R.id.bt_confirm);
        // Confirm still applies the list from the earlier file, since the empty file only raised a
        // toast.
        assertEquals("office", ConfigManage.getInstance().getCurrentServerConfig().getConfigName());
    }

    @Test
    public void signUpByPhoneWithTheAreaCodeFromTheCountryList() throws Exception {
        RegisterActivity reg = openRegister();
        // English phones start in e-mail mode; the user switches to the mobile number.
        click(reg, R.id.tv_register_type);
        assertEquals("Sign up with mobile number", text(reg, R.id.tv_title));
        click(reg, R.id.reg_countryText);
        assertEquals(View.VISIBLE, reg.findViewById(R.id.country_popup).getVisibility());
        ((EditText) reg.findViewById(R.id.country_search_text)).setText("united k");
        ListView countries = reg.findViewById(R.id.country_list);
        // The search text moves the selection to the matching row, so its position is read instead
        // of assuming a fixed index.
        int position = countries.getSelectedItemPosition();
        View row = countries.getAdapter().getView(position, null, countries);
        // The brackets are stripped so the row's texts compare as one plain string.
        assertEquals("United Kingdom +44", Ui.texts(row).replaceAll("[\\[\\]]", ""));
        countries.performItemClick(row, position, position);
        assertEquals(View.GONE, reg.findViewById(R.id.country_popup).getVisibility());
        // The chosen country's code replaces the area-code label, and the popup closes.
        assertEquals("+44", text(reg, R.id.reg_countryText));

        type(reg, R.id.reg_username, "7700900123");
        click(reg, R.id.verification_btn);
        waitForToast("The verification code has been sent");
        // After the send toast the button shows a 120-second countdown.
        waitForText(reg, R.id.verification_btn, "120S");
        // The code is requested for the area code without its plus sign followed by the number:
        // "44" + "7700900123".
        type(reg, R.id.verification, code("447700900123"));
        type(reg, R.id.reg_password, "Pass1234");
        type(reg, R.id.reg_passwordre, "Pass1234");
        click(reg, R.id.register);

        LoginActivity login = Ui.next(reg, LoginActivity.class);
        assertTrue(reg.isFinishing());
        // The login screen opens in phone mode with the country, number and password carried over
        // from registration.
        assertEquals("+44", text(login, R.id.log_countryText));
        assertEquals("7700900123", text(login, R.id.username));
        assertEquals("Pass1234", text(login, R.id.password));
    }

    @Test
    public void signUpByEmail() throws Exception {
        RegisterActivity reg = openRegister();
        assertEquals("Sign up with e-mail", text(reg, R.id.tv_title));
        // E-mail mode hides the country selector, and the account is typed as an address.
        assertEquals(View.GONE, reg.findViewById(R.id.reg_countryText).getVisibility());
        type(reg, R.id.reg_username, "new.resident@mail.example");
        click(reg, R.id.verification_btn);
        waitForToast("The verification code has been sent");
        // For e-mail sign-up the account used to look up the code is the address itself.
        type(reg, R.id.verification, code("new.resident@mail.example"));
        type(reg, R.id.reg_password, "Pass1234");
        type(reg, R.id.reg_passwordre, "Pass1234");
        click(reg, R.id.register);

        LoginActivity login = Ui.next(reg, LoginActivity.class);
        assertEquals("new.resident@mail.example", text(login, R.id.username));
        assertEquals("Pass1234", text(login, R.id.password));
        assertEquals(View.GONE, login.findViewById(R.id.log_countryText).getVisibility());
    }

    @Test
    public void signUpInputChecksShowTheirMessages() throws Exception {
        RegisterActivity reg = openRegister();
        click(reg, R.id.verification_btn);
        // An empty account is refused before any format check.
        assertEquals("Please enter your account", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.reg_username, "not-an-address");
        click(reg, R.id.verification_btn);
        assertEquals("Please enter a valid e-mail address", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.reg_username, "resident@mail.example");

        // Each row is password, repeated password, code and expected toast; the rows are ordered
        // so each fills in what the row before was refused for, ending at the server's answer.
        String[][] cases = {
                {"", "", "", "Please enter the password"},
                {"abc", "", "", "The password must be 6 to 16 letters or digits."},
                {"Pass1234", "", "", "Please enter the password again"},
                {"Pass1234", "Pass12345", "", "The two passwords do not match"},
                {"Pass1234", "Pass1234", "", "Please enter the verification code"},
                // The server: the address is taken.
                {"Pass1234", "Pass1234", "123456", "The e-mail address is already registered"},
        };
        for (String[] c : cases) {
            type(reg, R.id.reg_password, c[0]);
            type(reg, R.id.reg_passwordre, c[1]);
            type(reg, R.id.verification, c[2]);
            // Cleared so the wait can only match a toast raised by this row's click.
            ShadowToast.reset();
            click(reg, R.id.register);
            waitForToast(c[3]);
        }

        // A code typed wrong, and a phone number that already has an account.
        type(reg, R.id.reg_username, "other@mail.example");
        click(reg, R.id.verification_btn);
        waitForToast("The verification code has been sent");
        String right = code("other@mail.example");
        // Any code other than the right one: "111111" if the right code is "000000", otherwise
        // "000000".
        type(reg, R.id.verification, right.equals("000000") ? "111111" : "000000");
        click(reg, R.id.register);
        waitForToast("Wrong verification code");
        click(reg, R.id.tv_register_type);
        // Switching the mode resets the send button's label.
        assertEquals("Get code", text(reg, R.id.verification_btn));
        type(reg, R.id.reg_username, "13800000001");
        click(reg, R.id.verification_btn);
        // This refusal comes when the code is requested, before any password check.
        waitForToast("The account is already registered");
    }

    @Test
    public void logInByPhoneOrEmailKeepsTheUserAndOpensMain() throws Exception {
        LoginOrRegisterActivity start = Robolectric.buildActivity(LoginOrRegisterActivity.class).setup().get();
        click(start, R.id.goto_login);
        LoginActivity login = Ui.next(start, LoginActivity.class);
        assertEquals("Log in with mobile number", text(login, R.id.tv_login_type));

        click(login, R.id.login);
        // The checks run in order: empty account, then empty password, then the account's format
        // for the current mode.
        assertEquals("Please enter your account", ShadowToast.getTextOfLatestToast());
        type(login, R.id.username, "resident");
        click(login, R.id.login);
        assertEquals("Please enter the password", ShadowToast.getTextOfLatestToast());
        type(login, R.id.password, "Abc12345");
        click(login, R.id.login);
        assertEquals("Please enter a valid e-mail address", ShadowToast.getTextOfLatestToast());

        // By mobile number (the choice is kept for the next screens): the server's refusals.
        click(login, R.id.tv_login_type);
        // The toggle names the other mode, so after switching to phone it offers e-mail.
        assertEquals("Log in with e-mail", text(login, R.id.tv_login_type));
        // Switching the mode clears the account field.
        assertEquals("", text(login, R.id.username));
        assertEquals(View.VISIBLE, login.findViewById(R.id.log_countryText).getVisibility());
        type(login, R.id.username, "13800000009");
        type(login, R.id.password, "Abc12345");
        click(login, R.id.login);
        waitForToast("The account does not exist");
        type(login, R.id.username, "13800000003");
        // Same account as the next line's password, but one character short, so the server answers
        // with a wrong password.
        type(login, R.id.password, "Abc1234");
        click(login, R.id.login);
        waitForToast("Wrong password");

        // By e-mail.
        click(login, R.id.tv_login_type);
        type(login, R.id.username, "resident@mail.example");
        type(login, R.id.password, "Abc12345");
        click(login, R.id.login);
        // A successful login opens MainActivity and finishes the login screen.
        Ui.next(login, MainActivity.class);
        assertTrue(login.isFinishing());

        UserInfo user = UserInfoDBManager.getInstance().getCurrentLoginUser();
        // The stored user keeps the account as typed in its phone-number field and the password in
        // its token field.
        assertEquals("resident@mail.example", user.getPhoneNo());
        assertEquals("Abc12345", user.getToken());
        assertEquals("u1002", SharedPreferencesTool.getString("health_userId", ""));
        // The session token is also saved to shared preferences and matches the one held by
        // CloudServerManage.
        assertEquals(CloudServerManage.getInstance().getLoginInfoBean().getToken(), SharedPreferencesTool.getString("health_token", ""));
    }

    @Test
    public void forgottenPasswordIsChangedWithACodeThenLogsIn() throws Exception {
        LoginOrRegisterActivity start = Robolectric.buildActivity(LoginOrRegisterActivity.class).setup().get();
        click(start, R.id.goto_login);
        LoginActivity login = Ui.next(start, LoginActivity.class);
        click(login, R.id.forget_password);
        ForgetActivity forget = Ui.next(login, ForgetActivity.class);
        click(forget, R.id.tv_forget_type);
        // After switching to phone mode the toggle offers e-mail.
        assertEquals("Use e-mail", text(forget, R.id.tv_forget_type));

        type(forget, R.id.username, "13800000009");
        click(forget, R.id.verification_btn);
        waitForToast("The account does not exist");
        type(forget, R.id.username, "13800000003");
        type(forget, R.id.password, "New12345");
        type(forget, R.id.password_re, "New12345");
        type(forget, R.id.verification, "123456");
        click(forget, R.id.forgetPwd);
        // A code typed before any was requested for this account is answered as expired.
        waitForToast("The verification code has expired. Please get a new one.");
        click(forget, R.id.verification_btn);
        waitForToast("The verification code has been sent");
        // Phone accounts are looked up with the area code prefixed: "86" + "13800000003".
        type(forget, R.id.verification, code("8613800000003"));
        click(forget, R.id.forgetPwd);

        login = Ui.next(forget, LoginActivity.class);
        assertTrue(forget.isFinishing());
        // The login screen opens in phone mode with +86 and the new password, so logging in proves
        // the change.
        assertEquals("+86", text(login, R.id.log_countryText));
        assertEquals("13800000003", text(login, R.id.username));
        assertEquals("New12345", text(login, R.id.password));
        click(login, R.id.login);
        Ui.next(login, MainActivity.class);
        assertEquals("u1003", CloudServerManage.getInstance().getLoginInfoBean().getUserId());
    }

    // ---- as a user does it ----

    private static RegisterActivity openRegister() throws Exception {
        // Goes through the start screen so RegisterActivity is opened the way a user reaches it.
        LoginOrRegisterActivity start = Robolectric.buildActivity(LoginOrRegisterActivity.class).setup().get();
        click(start, R.id.goto_register);
        return Ui.next(start, RegisterActivity.class);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the work the click posted to the main thread before the next step; replies from the
        // network still have to be waited for.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /**
     * Sets the text only; no looper run, since typing alone starts nothing the tests wait on.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitForText(final Activity activity, final int id, final String expected) throws Exception {
        Ui.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The condition reads the view's text anew on each check.
                return expected.equals(text(activity, id));
            }
        });
    }

    private static void waitForToast(final String expected) throws Exception {
        Ui.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Printed only after the wait succeeds, so the output lists each toast the test reached.
        System.out.println("toast: " + expected);
    }

    private static void waitForLoginState(final int state) throws Exception {
        Ui.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CloudServerManage.getInstance().getLogInState() == state;
            }
        });
    }

    /** The code the stand-in would have sent by SMS or e-mail (what `admin.py code ACCOUNT` prints). */
    private static String code(String account) throws Exception {
        // A synchronous call on the test thread; the account goes into the query unencoded.
        String body = new OkHttpClient().newCall(new Request.Builder()
                .url("http://cloud.example:8090/admin/code?account=" + account).build()).execute().body().string();
        // getString throws if the reply has no "code" field, which fails the test.
        return new JSONObject(body).getString("code");
    }

    /** The file chooser of ll_get answers with the file. */
    private static void choose(SetRouteActivity route, File file) {
        route.findViewById(R.id.ll_get).performClick();
        // The import button must start ACTION_GET_CONTENT for a result; that pending request is
        // answered below.
        Intent chooser = shadowOf(route).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        // RESULT_OK with the file's Uri, as a file picker would return it.
        shadowOf(route).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static File write(String name, String content) throws Exception {
        // Written to the app's cache dir; a second call with the same name overwrites the file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // The writer is closed before returning, so the content is on disk when the screen reads
        // it.
        try (FileWriter w = new FileWriter(file)) {
            w.write(content);
        }
        return file;
    }

    private static String config(String name, String base) {
        // One ServerConfig element with priority 1 and login and logout URLs built from the base.
        return "<ServerConfig><configName>" + name + "</configName><prority>1</prority><logInUrl>" + base
                + "/cloud/logInUrl</logInUrl><loginOut>" + base + "/cloud/loginOutUrl</loginOut></ServerConfig>";
    }
}
