/*
 * Application subclass that starts the SDKs and tracks activities for the whole process. onCreate
 * stores the static context that other classes read and registers the lifecycle callbacks and a
 * call-state listener. It then starts storage, push, the cloud intercom, the X5 web engine and
 * file logging, in that order. The lifecycle callbacks keep a count and a list of started
 * activities. These drive foreground detection, a login refresh when the app returns to the
 * foreground, reapplying the saved language, and exit(), which finishes every tracked activity. A
 * ringing phone call hangs up the intercom call through TalkBackPresenter.
 */
package cn.com.oblenex.star.cloudtalk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.com.oblenex.star.cloudtalk.bean.UserInfo;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerManage;
import cn.com.oblenex.star.cloudtalk.general.configuration.ConfigManage;
import cn.com.oblenex.star.cloudtalk.language.MultiLanguageUtil;
import cn.com.oblenex.star.cloudtalk.language.SpUtil;
import cn.com.oblenex.star.cloudtalk.presenter.CloudIntentService;
import cn.com.oblenex.star.cloudtalk.presenter.CloudTalkBackInterface;
import cn.com.oblenex.star.cloudtalk.presenter.TalkBackPresenter;
import cn.com.oblenex.star.cloudtalk.utils.LogUtils;

import com.rensanex.health.utils.log.Log4jUtils;
import com.orhanobut.hawk.Hawk;
import com.tencent.smtt.sdk.QbSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MainApplication extends Application {

    private static final String TAG = "MainApplication";

    /**
     * Set in onCreate; getInstance and getMessage(int) rely on it, so they must not run earlier.
     */
    public static MainApplication mInstance;
    /**
     * The application context read by AppMessage.getMessage; it is null before onCreate runs.
     */
    public static Context mContext;
    public static Map<String, String> message = new HashMap<>();
    private static UserInfo user;
    /**
     * Started minus stopped activities; a value above zero means some activity is visible.
     */
    private static int activityCount = 0;
    private static String currentActivityName = "";
    /**
     * Holds each activity from its first start until it is destroyed; exit() walks this list.
     */
    private static List<Activity> activityList = new ArrayList<>();

    private TelephonyManager telephonyManager = null;
    private PhoneStateListener customPhoneListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // The state is re-read from telephonyManager instead of taken from the state argument.
            // The listener is registered only after telephonyManager is assigned, so it is
            // non-null here.
            int phoneState = telephonyManager.getCallState();
            Log.d(TAG, "CustomPhoneStateListener state: " + phoneState + " incomingNumber: " + incomingNumber);
            switch (phoneState) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    break;

                case TelephonyManager.CALL_STATE_IDLE:
                    break;

                // Only the ringing state acts: an incoming phone call ends the intercom call with
                // a normal hang-up.
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.d(TAG, "CustomPhoneStateListener onCallStateChanged endCall");
                    TalkBackPresenter.getInstance().handUp(false, "HandUp Normal");
                    break;
            }
        }
    };


    @Override
    public void onCreate() {
        Log.d(TAG, "app init...");

        // mContext and mInstance are set first so that code started below can already use
        // getContext and getInstance.
        mContext = getApplicationContext();
        mInstance = this;
        super.onCreate();
        // Registered early so activities launched later are counted from their first start.
        registerActivityLifecycleCallbacks(callbacks);
        ConfigManage.init(this);

        // If getting telephony or listening fails, the error is logged and startup continues
        // without call detection.
        try {
            telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                telephonyManager.listen(customPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }catch (Exception e){
            LogUtils.e("程序启动监听电话失败");
        }


        //初始化Hawk存储
        Hawk.init(this).build();

        //推送初始化
        CloudTalk_Sdk.pushInit(mContext, CloudIntentService.class);

        //对讲回执及服务器状态接口
        CloudTalkBackInterface cloudTalkBackInterface = new CloudTalkBackInterface();

        // The same object serves as both the server-state listener and the intercom callback.
        CloudTalk_Sdk.cloudTalkInit(mContext, cloudTalkBackInterface, cloudTalkBackInterface);

        initX5();


        // Keeps logs for seven days, and on an uncaught exception finishes all tracked activities
        // through exit().
        Log4jUtils.getInstance(this)
                .setKeepDays(7)
                .setCaughtException(true, new Log4jUtils.CaughtExceptionCallback() {
                    @Override
                    public void caughtException(Thread t, Throwable e) {
                        MainApplication.exit();// 关闭所有Activity
                    }
                })
                .init();
    }

    private void initX5(){
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                Log.d("app", " onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    @Override
    public void onTerminate() {
        Log.d(TAG, "onTerminate");
        super.onTerminate();
    }

    public static MainApplication getInstance() {
        return mInstance;
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Returns the user stored by setUser, or null if none has been set.
     */
    public static UserInfo getUser_2() {
        return user;
    }

    public static void setUser(UserInfo user) {
        MainApplication.user = user;
    }

    private void setLanguage() {
        Resources resources = getResources();//获得res资源对象
        Configuration config = resources.getConfiguration();//获得设置对象
        DisplayMetrics dm = resources.getDisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。
        config.locale = Locale.SIMPLIFIED_CHINESE; //简体中文
        resources.updateConfiguration(config, dm);
    }

    ActivityLifecycleCallbacks callbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // For each created activity: if a language and a country were both saved, the activity
            // is switched to that locale unless it already matches.
            String language = SpUtil.getString(getApplicationContext(), "locale_language");
            String country = SpUtil.getString(getApplicationContext(), "locale_country");

            // language 以及 country 为空说明没有设置过，使用系统默认
            if (!TextUtils.isEmpty(language) && !TextUtils.isEmpty(country)) {
                if (!MultiLanguageUtil.isSameWithSetting(activity)) {
                    MultiLanguageUtil.changeAppLanguage(activity, new Locale(language, country), false);
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            activityCount++;
            currentActivityName = activity.getLocalClassName();
            Log.w(TAG, "onActivityStarted-->" + activity.getLocalClassName() + " " + activityCount);
            // The contains check stops an activity that is restarted after a stop from being
            // listed twice.
            if (!activityList.contains(activity)) {
                activityList.add(activity);
            }

            // A count of exactly 1 after incrementing means the app has just launched or come back
            // from the background. A move between activities starts the new one (count 2) before
            // stopping the old (back to 1), so the login is refreshed only once per return.
            if (activityCount == 1) {
                Log.w(TAG, "app is is in the foreground...");

                CloudServerManage.getInstance().refreshLogin();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityCount--;
            Log.w(TAG, "onActivityStopped-->" + activity.getLocalClassName() + " " + activityCount);

            if (activityCount <= 0) {
                Log.w(TAG, "app is on background...");
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Removal happens only on destroy, so stopped activities stay in the list and exit()
            // still finishes them.
            activityList.remove(activity);
        }
    };

    /**
     * Needs mInstance to be set; the string resolves against the application's resources in their
     * current locale.
     */
    public static String getMessage(int id) {
        return mInstance.getResources().getString(id);
    }

    private void changeLanguage() {
        String language = SpUtil.getString(getApplicationContext(), "locale_language");
        String country = SpUtil.getString(getApplicationContext(), "locale_country");

        // language 以及 country 为空说明没有设置过，使用系统默认
        if (!TextUtils.isEmpty(language) && !TextUtils.isEmpty(country)) {
            if (!MultiLanguageUtil.isSameWithSetting(this)) {
                Locale locale = new Locale(language, country);
                MultiLanguageUtil.changeAppLanguage(getApplicationContext(), locale, false);
            }
        }
    }


    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context so the app's resources start in the saved language before
        // onCreate runs.
        super.attachBaseContext(MultiLanguageUtil.attachBaseContext(base));
    }

    public static boolean isForeGround() {
        if (activityCount > 0) {
            return true;
        }
        return false;
    }

    public static String getCurrentActivityName(){
        return currentActivityName;
    }

    /**
     * Finishes every listed activity without clearing the list; each activity leaves the list when
     * its destroy callback runs.
     */
    public static void exit() {
        int size = activityList.size();
        for (int i = 0; i < size; i++) {
            Activity ac = activityList.get(i);
            if (ac != null) {
                ac.finish();
            }
        }
    }

}
