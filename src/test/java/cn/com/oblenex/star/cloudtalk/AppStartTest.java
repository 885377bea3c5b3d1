/*
 * Robolectric tests of what happens from MainApplication's creation through WelcomeActivity. One
 * test checks the singletons the application sets up: itself, the current server config, Hawk and
 * the login state. The first-launch tests confirm the permissions dialog and follow
 * WelcomeActivity to the login-or-register screen, with every permission granted or with
 * notifications off. The stored-user test shows a saved account going to MainActivity when the
 * server accepts it and back to login-or-register when it refuses. Before each test nobody is
 * logged in and no login user is stored.
 */
package cn.com.oblenex.star.cloudtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.CheckBox;

import cn.com.oblenex.star.cloudtalk.activity.LoginOrRegisterActivity;
import cn.com.oblenex.star.cloudtalk.activity.MainActivity;
import cn.com.oblenex.star.cloudtalk.activity.WelcomeActivity;
import cn.com.oblenex.star.cloudtalk.bean.UserInfo;
import cn.com.oblenex.star.cloudtalk.custom.PermissionsDialog;
import cn.com.oblenex.star.cloudtalk.db.UserInfoDBManager;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerManage;
import cn.com.oblenex.star.cloudtalk.general.configuration.ConfigManage;

import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The app's start as a user sees it: MainApplication (created by Robolectric from the manifest), then
 * the launcher WelcomeActivity. Also the README's start command: it prints each screen and its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void standIns() throws Exception {
        Ui.standIns();
    }

    @Before
    public void noOneLoggedIn() {
        // Both the session and the stored user are cleared, since WelcomeActivity reads the stored
        // user to decide where to go.
        CloudServerManage.getInstance().logout();
        UserInfoDBManager.getInstance().deleteLoginUser();
    }

    @Test
    public void appStartWiresConfigPushAndCloud() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        assertEquals(app, MainApplication.getInstance());
        assertEquals("production", ConfigManage.getInstance().getCurrentServerConfig().getConfigName());
        // Hawk must already be built by the application, since WelcomeActivity reads its
        // isAppFirst flag.
        assertTrue(Hawk.isBuilt());
        assertEquals(CloudServerManage.SERVER_LOGIN_NONE, CloudServerManage.getInstance().getLogInState());
    }

    @Test
    public void firstLaunchShowsPermissionsThenLoginOrRegister() throws Exception {
        // The user allows every permission the app asks for, then confirms the dialog.
        shadowApp().grantPermissions(allPermissions());
        // With everything granted, confirming the dialog leads straight to login-or-register.
        Ui.next(confirmFirstLaunch(), LoginOrRegisterActivity.class);
    }

    @Test
    public void firstLaunchWithNotificationsOffWarnsThenAsksForPermissions() throws Exception {
        // Notifications off makes WelcomeActivity toast without_permission and send the user to
        // the permission request.
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(
                Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        WelcomeActivity welcome = confirmFirstLaunch();
        assertEquals(welcome.getString(R.string.without_permission), ShadowToast.getTextOfLatestToast());

        ShadowActivity.PermissionsRequest asked = shadowOf(welcome).getLastRequestedPermission();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(welcome).getNextStartedActivity().getAction());
        int[] granted = new int[asked.requestedPermissions.length];   // PERMISSION_GRANTED is 0
        // The grant is made in the shadow before the callback, so checks the activity makes then
        // see the permissions as given.
        shadowApp().grantPermissions(asked.requestedPermissions);
        // Delivers the result as the system would after the user allowed every asked permission.
        welcome.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        Ui.next(welcome, LoginOrRegisterActivity.class);
    }

    /** Launches WelcomeActivity for the first time and ticks the permissions dialog's box. */
    private static WelcomeActivity confirmFirstLaunch() throws Exception {
        // Only the camera is granted before launch; the callers decide the remaining grants.
        shadowApp().grantPermissions(android.Manifest.permission.CAMERA);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionsDialog);
        assertTrue(dialog.isShowing());
        System.out.println("screen: WelcomeActivity, dialog: " + Ui.texts(dialog.getWindow().getDecorView()));
        ((CheckBox) dialog.findViewById(R.id.device_checkBox)).setChecked(true);
        // Ticking the box closes the dialog on its own, so the test waits until it is no longer
        // showing.
        Ui.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !dialog.isShowing();
            }
        });
        // Confirming the dialog stores isAppFirst as true in Hawk.
        assertTrue(Hawk.<Boolean>get("isAppFirst"));
        return welcome;
    }

    @Test
    public void storedUserLogsInToMainOrBackToLoginOrRegister() throws Exception {
        // The flag that confirming the dialog sets is put here beforehand.
        Hawk.put("isAppFirst", true);
        shadowApp().grantPermissions(allPermissions());
        UserInfo user = new UserInfo();
        user.setPhoneNo("8613800000001");
        user.setToken("Abc12345");
        UserInfoDBManager.getInstance().insert(user);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Ui.next(welcome, MainActivity.class);
        // The stored account logged in automatically; u1001 is the id the server returns for it.
        assertEquals("u1001", CloudServerManage.getInstance().getLoginInfoBean().getUserId());

        // A stored password that the server refuses ends on the login-or-register screen.
        CloudServerManage.getInstance().logout();
        user.setToken("wrong");
        // Inserted again with the wrong password, so the next launch logs in with it.
        UserInfoDBManager.getInstance().insert(user);
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Ui.next(welcome, LoginOrRegisterActivity.class);
        // The refused stored login leaves the state at SERVER_LOGIN_FAIL.
        assertEquals(CloudServerManage.SERVER_LOGIN_FAIL, CloudServerManage.getInstance().getLogInState());
    }

    private static org.robolectric.shadows.ShadowApplication shadowApp() {
        return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication());
    }

    private static String[] allPermissions() throws Exception {
        // Every permission the manifest requests, read through the package manager with
        // GET_PERMISSIONS.
        return RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
    }
}
