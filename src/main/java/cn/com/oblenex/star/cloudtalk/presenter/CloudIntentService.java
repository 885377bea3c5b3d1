/*
 * Handles callbacks from the push SDK service it extends. Pass-through payloads wake the screen,
 * then either start a login-conflict handling or bring the app up for a video call. Arriving
 * notifications wake the screen and post an EventBus string. Clicked notifications send the user
 * to a screen. For health notifications the click handler takes a JSON object out of the title,
 * requires a successful cloud login, stores the device id in shared preferences and picks an
 * activity by the PushMsgTypeEnum code; the other callbacks only log.
 */
package cn.com.oblenex.star.cloudtalk.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import cn.com.oblenex.star.cloudtalk.MainApplication;
import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.activity.LoginOrRegisterActivity;
import cn.com.oblenex.star.cloudtalk.activity.MainActivity;
import cn.com.oblenex.star.cloudtalk.activity.WelcomeActivity;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerManage;
import cn.com.oblenex.star.cloudtalk.utils.SharedPreferencesTool;
import cn.com.oblenex.star.cloudtalk.utils.SystemUtils;

import com.google.gson.Gson;
import com.rensanex.health.activity.AlarmActivity;
import com.rensanex.health.activity.AlarmDetailActivity;
import com.rensanex.health.activity.HealthDetailActivity;
import com.rensanex.health.bean.PushHealthBean;
import com.rensanex.health.utils.log.Log4jUtils;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.LogUtil;

public class CloudIntentService extends GTIntentService {

    private static final String TAG = CloudIntentService.class.getSimpleName();


    private static int cnt;


    public CloudIntentService() {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d(TAG, "onReceiveServicePid -> " + pid);
    }

    /**
     * 收到透传消息
     *
     * @param context
     * @param msg     收到的透传消息体
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {

        // The payload is decoded with the platform default charset; a null payload still wakes the
        // screen but triggers nothing else.
        byte[] payload = msg.getPayload();
        Log.i(TAG, "收到推送消息开始-亮屏");
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on, and the lock is released automatically after
        // the 3000 ms timeout passed to acquire, so no release call follows.
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
        wakeLock.acquire(3000);//点亮屏幕
        if (payload != null) {
            String data = new String(payload);
            Log.i(TAG, "onReceiveMessageData -> " + data);
            // Only the exact strings "login" and "video" cause an action; any other payload is
            // only logged.
            if ("login".equals(data)) {
                Log.i(TAG, "收到推送消息提线开始");
                // A "login" payload is handed to CloudServerManage.loginConfilct, which decides
                // what happens next.
                CloudServerManage.getInstance().loginConfilct();
            } else if ("video".equals(data)) {
                // A result of 0 from isAppAlive is handled as the app not running, so the launch
                // goes through WelcomeActivity; otherwise MainActivity is brought up only while
                // the app is in the background, so a visible app is left alone.
                if(0 == SystemUtils.isAppAlive(context, this.getPackageName())){
                    // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a service, not
                    // from an activity.
                    context.startActivity(new Intent(this, WelcomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }else{
                    //真实可见，就不要乱去弹框
                    if (!MainApplication.isForeGround()) {
                        context.startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
            }
        }
    }

    @Override
    public void onReceiveClientId(Context context, String cid) {
        Log.e(TAG, "onReceiveClientId -> " + "clientid = " + cid);

    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d(TAG, "onReceiveCommandResult -> " + cmdMessage);


        cmdMessage.getAction();

    }

    /**
     * 通知到达
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        // Logs every field of the notification, then wakes the screen the same way as for
        // pass-through messages and posts the string "8" on the default EventBus for its
        // subscribers.
        Log.d(TAG, "onNotificationMessageArrived -> "
                + "appid = " + msg.getAppid()
                + "\ntaskid = " + msg.getTaskId()
                + "\nmessageid = " + msg.getMessageId()
                + "\npkg = " + msg.getPkgName()
                + "\ncid = " + msg.getClientId()
                + "\ntitle = " + msg.getTitle()
                + "\ncontent = " + msg.getContent());

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
        wakeLock.acquire(3000);//点亮屏幕
        EventBus.getDefault().post("8");
    }

    /**
     * 通知被点击回调
     * 通知的标题-> title
     * 通知的内容-> content
     */
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        String notificationLog = "onNotificationMessageClicked -> "
                + "appid = " + msg.getAppid()
                + "\ntaskid = " + msg.getTaskId()
                + "\nmessageid = " + msg.getMessageId()
                + "\npkg = " + msg.getPkgName()
                + "\ncid = " + msg.getClientId()
                + "\ntitle = " + msg.getTitle()
                + "\ncontent = " + msg.getContent();
        Log.d(TAG, notificationLog);

        Log4jUtils.i("点击推送:" + notificationLog);

        // 如果当前正在呼叫直接取消
        if (MainApplication.getCurrentActivityName().equals("activity.CallActivity")) {
            // Passes isCancel true and a reason string down to CloudTalk_Sdk.handUp, before any
            // navigation below takes place.
            TalkBackPresenter.getInstance().handUp(true, "HandUp Change To New Call");
        }

        // Liveness is checked for the package named in the notification, not for this service's
        // own package as in onReceiveMessageData; 0 again means not running.
        int appAlive = SystemUtils.isAppAlive(MainApplication.getContext(), msg.getPkgName());
        Log.i("NotificationReceiver", "the app process is alive");
        if (0 != appAlive) {
            //应用程序在运行  需要跳转到指定界面

            if (!msg.getContent().contains("手环通知信息") || !msg.getTitle().contains("messageType")) {

                // Any click that is not a health notification (content lacks "手环通知信息" or title
                // lacks "messageType") just opens MainActivity and posts "8", as an arrival does.
                context.startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                EventBus.getDefault().post("8");

            } else {

                // 标题中 "{" 之后的部分为 JSON 数据
                String data = msg.getTitle().split("\\u007B")[0];
                LogUtil.e("-------------------------" + data);
                // Example: a title of messageType{"a":1} gives data "messageType", content "a":1}
                // and json {"a":1}; only the part up to the next "{" is kept, so a flat object is
                // expected.
                String content = msg.getTitle().split("\\u007B")[1];
                LogUtil.e("-------------------------" + content);
                String json = "{" + content;
                LogUtil.e("-------------------------" + json);

                // Without a successful cloud login the user is sent to LoginOrRegisterActivity,
                // and the payload is neither parsed nor stored.
                if (CloudServerManage.getInstance().getLogInState() != CloudServerManage.SERVER_LOGIN_SUCCESS) {
                    startActivity(new Intent(context, LoginOrRegisterActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return;
                }

                PushHealthBean push = new Gson().fromJson(json, PushHealthBean.class);

                String devId = push.getDeviceId();

                // An empty or null device id leaves the stored health_deviceId unchanged, while
                // devId itself is still passed as an extra below.
                if (!TextUtils.isEmpty(devId)) {
                    SharedPreferencesTool.putString("health_deviceId", devId);
                }
                // Both values are null if never saved, and they travel as extras to the health
                // screens.
                String communityId = SharedPreferencesTool.getString("communityId", null);
                String healthUserId = SharedPreferencesTool.getString("health_userId", null);

                int messageType = push.getMessageType();
                // Codes come from PushMsgTypeEnum: SOS(3) and FALL(4) open AlarmDetailActivity
                // with the notice id; heart rate 5/6 and blood pressure 7/8 open
                // HealthDetailActivity; LOW_BATTERY(9) opens AlarmActivity; anything else,
                // ALERT_CONFIRM(10) included, falls back to MainActivity.
                if (messageType == PushMsgTypeEnum.SOS.getType() || messageType == PushMsgTypeEnum.FALL.getType()){
                    Log.d(TAG, "sos或姿态异常");
                    context.startActivity(new Intent(context, AlarmDetailActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("extra_notice_id", push.getWristNoticeId()).putExtra("string_title_extra", getResources().getString(R.string.alarm_detail)));
                }else if (messageType == PushMsgTypeEnum.HEART_RATE_BELOW_LOWER_LIMIT.getType() || messageType == PushMsgTypeEnum.HEART_RATE_OVER_LIMIT.getType()){
                    Log.d(TAG, "心率异常");
                    startActivity(new Intent(context, HealthDetailActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("device_id", devId)
                            .putExtra("extra_userid", healthUserId).putExtra("community_id", communityId));
                }else if (messageType == PushMsgTypeEnum.SBP_OVER_LIMIT.getType() || messageType == PushMsgTypeEnum.DBP_OVER_LIMIT.getType()){
                    Log.d(TAG, "血压异常");
                    startActivity(new Intent(context, HealthDetailActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("device_id", devId)
                            .putExtra("extra_userid", healthUserId).putExtra("community_id", communityId));
                }else if (messageType == PushMsgTypeEnum.LOW_BATTERY.getType()){
                    Log.d(TAG, "低电量提醒");
                    startActivity(new Intent(context, AlarmActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("device_id", devId)
                            .putExtra("extra_userid", healthUserId).putExtra("community_id", communityId));
                }else {
                    context.startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        } else {//应用需要启动

            // When the app is not running, the package's launcher intent is started with
            // RESET_TASK_IF_NEEDED and NEW_TASK; a package with no launch intent is ignored.
            PackageManager packageManager = context.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(msg.getPkgName());
            if( null != intent ) {
                intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }


    }

}
