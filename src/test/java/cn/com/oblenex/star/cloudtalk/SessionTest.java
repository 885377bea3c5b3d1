package cn.com.oblenex.star.cloudtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import cn.com.oblenex.star.cloudtalk.activity.LoginActivity;
import cn.com.oblenex.star.cloudtalk.activity.LoginOrRegisterActivity;
import cn.com.oblenex.star.cloudtalk.activity.MainActivity;
import cn.com.oblenex.star.cloudtalk.bean.UserInfo;
import cn.com.oblenex.star.cloudtalk.db.UserInfoDBManager;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerManage;
import cn.com.oblenex.star.cloudtalk.general.configuration.ConfigManage;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * The logged-in session as the user meets it: checked again when the app returns to the
 * foreground, ended by a login of the same account on another phone, ended from the user tab.
 * The resident 8613800000003 logs in here, as the app's login screen does.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private static final String ACCOUNT = "8613800000003";

    @BeforeClass
    public static void standIns() throws Exception {
        Ui.standIns();
    }

    @Before
    public void setUp() throws Exception {
        CloudServerManage.getInstance().logout();
        CloudServerManage.getInstance().login(ACCOUNT, "Abc12345");
        Ui.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CloudServerManage.getInstance().getLogInState() == CloudServerManage.SERVER_LOGIN_SUCCESS;
            }
        });
        UserInfo user = new UserInfo();
        user.setPhoneNo(ACCOUNT);
        user.setToken("Abc12345");
        UserInfoDBManager.getInstance().insert(user);
    }

    @After
    public void tearDown() {
        CloudServerManage.getInstance().logout();
    }

    @Test
    public void backInTheForegroundAnEndedSessionAsksToLogInAgain() throws Exception {
        // A freshly started app has no activity yet (the count is static, so the screens of this
        // class's earlier tests would count).
        Field count = MainApplication.class.getDeclaredField("activityCount");
        count.setAccessible(true);
        count.setInt(null, 0);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

        // Home: the app goes to the background, and meanwhile the server ends the session.
        controller.pause().stop();
        assertTrue(!MainApplication.isForeGround());
        post(ConfigManage.getInstance().getCurrentServerConfig().getLoginOutUrl(), "{\"token\":\""
                + CloudServerManage.getInstance().getLoginInfoBean().getToken() + "\",\"userId\":\"u1003\"}");

        // Back to the app: the session is checked and found ended.
        controller.start().resume();
        LoginActivity login = Ui.next(controller.get(), LoginActivity.class);
        assertEquals(CloudServerManage.SERVER_LOGIN_OVERDUE, CloudServerManage.getInstance().getLogInState());
        assertEquals("2", login.getIntent().getStringExtra("logout"));
        assertDialog("Login notice", "Your login has expired. Please log in again.");
        assertNull(storedUser());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aLoginOnAnotherPhoneShowsTheConflictDialog() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The same account logs in on another phone; the stand-in pushes "login" to this one.
        post(ConfigManage.getInstance().getCurrentServerConfig().getLogInUrl(),
                "{\"account\":\"" + ACCOUNT + "\",\"password\":\"Abc12345\",\"clientId\":\"other-phone\"}");

        LoginActivity login = Ui.next(main, LoginActivity.class);
        assertEquals(CloudServerManage.SERVER_LOGIN_CONFILCT, CloudServerManage.getInstance().getLogInState());
        assertEquals("1", login.getIntent().getStringExtra("logout"));
        assertDialog("Forced offline", "Your account has been logged in on another device.");
        assertNull(storedUser());
        assertTrue(main.isFinishing());
    }

    @Test
    public void logOutFromTheUserTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_user).performClick();
        ShadowLooper.idleMainLooper();
        System.out.println("screen: MainActivity, user tab " + Ui.texts(main.findViewById(R.id.fl_main)));

        main.findViewById(R.id.menu_cancel_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        System.out.println("dialog: " + Ui.texts(confirm.getWindow().getDecorView()));
        confirm.findViewById(R.id.pop_confirm).performClick();
        Ui.next(main, LoginOrRegisterActivity.class);
        assertTrue(main.isFinishing());
        assertEquals(CloudServerManage.SERVER_LOGIN_NONE, CloudServerManage.getInstance().getLogInState());
        assertNull(CloudServerManage.getInstance().getLoginInfoBean());
        assertNull(storedUser());
    }

    /** The stored user as the next start reads it (deleting it closes the database). */
    private static UserInfo storedUser() {
        UserInfoDBManager.getInstance().reopen();
        return UserInfoDBManager.getInstance().getCurrentLoginUser();
    }

    private static void assertDialog(String title, String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String texts = Ui.texts(dialog.getWindow().getDecorView());
        System.out.println("dialog: " + texts);
        assertTrue(texts, texts.startsWith("[" + title + "] [" + message + "]"));
    }

    /** What another phone, or the server's own end of a session, sends. */
    private static void post(String url, String json) throws Exception {
        new OkHttpClient().newCall(new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build()).execute();
    }
}
