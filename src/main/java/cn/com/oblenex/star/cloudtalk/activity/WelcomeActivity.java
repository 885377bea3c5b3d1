/*
 * Splash screen that decides where the app goes at launch. On first launch it shows a permissions
 * dialog that cannot be cancelled and records the user's acceptance in Hawk. Then, on API 23 and
 * above, it creates the notification channel and requests runtime permissions before checking
 * login; below API 23 it checks login at once. checkLogIn runs on a background thread and does one
 * of three things: opens MainActivity or LoginOrRegisterActivity after 2000 ms, or starts a cloud
 * login whose result arrives in onLoginState. Granted permissions and returns from the settings or
 * overlay screens all continue into the same checkLogIn path.
 */
package cn.com.oblenex.star.cloudtalk.activity;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.com.oblenex.star.cloudtalk.MainApplication;
import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.bean.UserInfo;
import cn.com.oblenex.star.cloudtalk.custom.PermissionsDialog;
import cn.com.oblenex.star.cloudtalk.db.UserInfoDBManager;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerManage;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.ICloudServerStateListener;
import cn.com.oblenex.star.cloudtalk.permission.NotificationPermission;
import cn.com.oblenex.star.cloudtalk.permission.PermissionManager;

import com.orhanobut.hawk.Hawk;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class WelcomeActivity extends Activity implements ICloudServerStateListener, EasyPermissions.PermissionCallbacks{

    private static final String TAG = "WelcomeActivity";
    /**
     * Hawk key for the first-run flag; a missing value reads as false, so a fresh install or
     * cleared storage shows the permissions dialog again.
     */
    private static final String  ISFIRST="isAppFirst";


    /**
     * Request code passed to PermissionManager; EasyPermissions hands it back to
     * onPermissionsGranted and onPermissionsDenied, which only log it.
     */
    private static final int REQUEST_PERMISSION = 0;
    /**
     * Request codes matched in onActivityResult; 11111 is the code this class itself uses to
     * reopen the overlay permission screen.
     */
    private static final int REQUEST_CODE_ASK_WRITE_SETTINGS = 11110;
    private static final int REQUEST_CODE_OVERLAY_PERMISSION = 11111;

    private Context context;
    /**
     * Created while the activity is being constructed on the main thread, so runnables that
     * checkLogIn's worker thread posts here run on the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        context = this;
        initView();
        // The first-run branch runs whenever the flag is not true.
        boolean flag = Hawk.get(ISFIRST,false);
        if(!flag){
            PermissionsDialog dialog = new PermissionsDialog(WelcomeActivity.this);
            // The dialog cannot be dismissed, so the only way forward is its ensure() callback.
            dialog.setCancelable(false);
            // Sizes the dialog to 80% of the screen width: for example, a 1080 px wide display
            // gives lp.width = 864. If the window is null, the NPE is caught and the dialog is
            // shown at its default size.
            try{
                Window dialogWindow = dialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                dialogWindow.setGravity(Gravity.CENTER);
                DisplayMetrics dm = new DisplayMetrics();
                WelcomeActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
                lp.width = (int) (dm.widthPixels * 0.8); // 宽度
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
                dialogWindow.setAttributes(lp);
            }catch (NullPointerException e){
                e.printStackTrace();
            }
            dialog.setListener(new PermissionsDialog.OnClickListenr() {

                @Override
                public void ensure() {
                    // The flag is saved before any permission request, so the dialog is not shown
                    // again even if the user then denies the permissions.
                    Hawk.put(ISFIRST,true);
                    // A missing notification permission only triggers a long toast; startup
                    // continues either way.
                    if(!NotificationPermission.getInstance().checkPermission(WelcomeActivity.this.context)){
                        Toast.makeText(MainApplication.getContext(),getResources().getString(R.string.without_permission), Toast.LENGTH_LONG).show();
                    }
                    // Below API 23 permissions are granted at install time, so startup goes
                    // straight to the login check.
                    if(Build.VERSION.SDK_INT >= 23){
                        creatNotificationChannel();
                        doPermission();
                    }else {
                        checkLogIn();
                    }
                }
            });
            dialog.show();
        }else{
            // Later launches run the same sequence as ensure(), without showing the dialog.
            if(!NotificationPermission.getInstance().checkPermission(context)){
                Toast.makeText(MainApplication.getContext(),getResources().getString(R.string.without_permission), Toast.LENGTH_LONG).show();
            }
            if(Build.VERSION.SDK_INT >= 23){
                creatNotificationChannel();
                doPermission();
            }else {
                checkLogIn();
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so onLoginState is attached only while the
        // activity is started.
        CloudServerManage.getInstance().setiCloudServerStateListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CloudServerManage.getInstance().removeiCloudServerStateListener(this);
    }

    /**
     * The whole array is passed to PermissionManager for both the check and the request.
     */
    private String[] permissions = {
            android.Manifest.permission.BLUETOOTH,
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.MODIFY_AUDIO_SETTINGS,
            android.Manifest.permission.VIBRATE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.ACCESS_NETWORK_STATE,
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.INTERNET,
            android.Manifest.permission.CALL_PHONE,
            android.Manifest.permission.DISABLE_KEYGUARD,
            android.Manifest.permission.WAKE_LOCK,
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.ACCESS_WIFI_STATE,
            android.Manifest.permission.READ_CONTACTS,
            android.Manifest.permission.CHANGE_WIFI_STATE,
            android.Manifest.permission.GET_TASKS,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.GET_ACCOUNTS,
            android.Manifest.permission.BROADCAST_STICKY,
            android.Manifest.permission.READ_EXTERNAL_STORAGE
    };



    /**
     * Either requests the permissions, in which case login continues from onPermissionsGranted, or
     * calls checkLogIn directly when the check passes.
     */
    private void doPermission() {
        if (!PermissionManager.checkPermission(this, permissions)) {
            PermissionManager.requestPermission(this, getResources().getString(R.string.permission_tip), REQUEST_PERMISSION, permissions);
        } else {
            checkLogIn();
        }
    }

    /**
     * Creates the high-importance "cloud" channel on Android O and above, and only when no channel
     * with that id exists yet.
     */
    private void creatNotificationChannel(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){

            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            if(null == notificationManager.getNotificationChannel("cloud")){
                String channelName = "cloud channel";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel("cloud",channelName, importance);
                notificationChannel.setDescription(getResources().getString(R.string.app_name));
                notificationChannel.setShowBadge(true);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    private void initView() {
    }

    /**
     * Runs off the main thread because it reads the local user database. If the user is already
     * logged in, it opens MainActivity after 2000 ms. If a stored user exists, it logs in with
     * that user's phone number and token and leaves navigation to onLoginState. If there is no
     * stored user, it opens LoginOrRegisterActivity after 2000 ms.
     */
    private void checkLogIn() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (CloudServerManage.getInstance().getLogInState() != CloudServerManage.SERVER_LOGIN_SUCCESS) {
                    UserInfo userInfo = UserInfoDBManager.getInstance().getCurrentLoginUser();
                    if (userInfo != null) {
                        // Nothing is opened here; the next screen depends on the onLoginState
                        // callback.
                        CloudServerManage.getInstance().login(userInfo.getPhoneNo(), userInfo.getToken());
                    } else {
                        // Posting through handler moves startActivity and finish back onto the UI
                        // thread, and the 2000 ms delay keeps the splash screen visible.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent i = new Intent(context, LoginOrRegisterActivity.class);
                                startActivity(i);
                                finish();
                            }
                        }, 2000);
                    }
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent(context, MainActivity.class);
                            startActivity(i);
                            finish();
                        }
                    }, 2000);
                }
            }
        }).start();
    }

    /**
     * 登陆认证结果
     */
    @Override
    public void onLoginState(int i, String msg) {
        // Result codes other than success or fail leave the splash screen on display.
        if (i == CloudServerManage.SERVER_LOGIN_SUCCESS) {
            Intent intent = new Intent();
            intent.setClass(context, MainActivity.class);
            startActivity(intent);
            finish();
        } else if (i == CloudServerManage.SERVER_LOGIN_FAIL) {
            Intent intent = new Intent();
            intent.setClass(context, LoginOrRegisterActivity.class);
            startActivity(intent);
            finish();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result to EasyPermissions is what triggers onPermissionsGranted and
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsGranted-->" + requestCode + " " + perms.size());
        checkLogIn();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsDenied-->" + requestCode + " " + perms.size());
        // The settings dialog opens only when at least one permission was permanently denied; its
        // return is handled under DEFAULT_SETTINGS_REQ_CODE.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * 悬浮框权限申请
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the app settings screen resumes the login check whatever the user changed
        // there.
        switch (requestCode) {
            case REQUEST_CODE_ASK_WRITE_SETTINGS:
                // If overlays are still not allowed, the overlay settings screen for this package
                // is opened. Its result comes back as REQUEST_CODE_OVERLAY_PERMISSION, which
                // continues login even if the permission is still missing.
                if (!Settings.canDrawOverlays(WelcomeActivity.this)) {
                    Toast.makeText(WelcomeActivity.this, "app can not DrawOverlays", Toast.LENGTH_SHORT).show();
                    Intent intent1 = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent1, REQUEST_CODE_OVERLAY_PERMISSION);
                } else {
                    checkLogIn();
                }
                break;
            case REQUEST_CODE_OVERLAY_PERMISSION:
                checkLogIn();
                break;
            case AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE:
                checkLogIn();
                break;
        }

    }
}
