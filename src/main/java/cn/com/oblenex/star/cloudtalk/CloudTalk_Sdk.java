/*
 * Provides static entry points that set up push and the cloud intercom and turn user actions into
 * events. cloudTalkInit hands one CloudInterfaceImpl to CloudServerManage, TalkBackManager and
 * CloudTalkBackControl, so they share the same interface and callbacks; it must run before the
 * call actions are used. Each action method builds a JSONObject tagged with EVENT_TYPE, wraps it
 * in a TalkBackEvent and posts it on the default EventBus. Handling is left to whichever
 * subscriber receives TalkBackEvent.
 */
package cn.com.oblenex.star.cloudtalk;

import android.content.Context;

import cn.com.oblenex.star.cloudtalk.general.cloud.core.impl.CloudInterfaceImpl;
import cn.com.oblenex.star.cloudtalk.general.cloud.push.CloudPushService;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerManage;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.ICloudServerStateListener;
import cn.com.oblenex.star.cloudtalk.general.cloud.talkback.CloudRemoteInfo;
import cn.com.oblenex.star.cloudtalk.general.cloud.talkback.CloudTalkBackControl;
import cn.com.oblenex.star.cloudtalk.general.cloud.talkback.ICloudTalkBack;
import cn.com.oblenex.star.cloudtalk.general.cloud.talkback.TalkBackEvent;
import cn.com.oblenex.star.cloudtalk.general.cloud.talkback.TalkBackManager;
import cn.com.oblenex.star.cloudtalk.general.utils.CloudLog;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk初始化
 */
public class CloudTalk_Sdk {

    private static final String TAG = CloudTalk_Sdk.class.getSimpleName();

    //Push初始化
    public static <T extends GTIntentService> void pushInit(Context context, Class<T> pushCls){
        CloudLog.log(TAG, "app init push...");
        // The push SDK is initialized with the library's CloudPushService class and then switched
        // on. pushCls is registered separately at the next step as the intent service that
        // receives push messages.
        PushManager.getInstance().initialize(context, CloudPushService.class);
        PushManager.getInstance().turnOnPush(context);
        PushManager.getInstance().registerPushIntentService(context, pushCls);
    }

    //云端初始化
    public static void cloudTalkInit(Context context, ICloudServerStateListener cloudServerStateListener, ICloudTalkBack iCloudTalkBack){
        CloudLog.log(TAG, "app init cloud talk...");
        //创建云接口实例
        CloudInterfaceImpl cloudInterface = new CloudInterfaceImpl(context);
        //安装模块
        CloudServerManage.getInstance().installCloudModule(context, cloudInterface);
        //设置状态监听
        CloudServerManage.getInstance().setiCloudServerStateListener(cloudServerStateListener);
        //安装云接口实例到对讲管理中
        TalkBackManager.getInstance().setCloudInterface(cloudInterface);
        //安装对讲回调到对讲管理中
        TalkBackManager.getInstance().setCloudTalkBack(iCloudTalkBack);
        //安装云对讲接口实例到单人对讲管理中
        CloudTalkBackControl.getInstance().setiCloudInterface(cloudInterface);
        // The same iCloudTalkBack goes to both TalkBackManager and CloudTalkBackControl, so both
        // report to one listener.
        CloudTalkBackControl.getInstance().setiCloudTalkBack(iCloudTalkBack);
    }


    //发起监视申请
    public static void monitor(CloudRemoteInfo cloudRemoteInfo){
        // cloudRemoteInfo must be non-null, because it is dereferenced for logging before the try
        // block.
        CloudLog.log(TAG, "monitor:" + cloudRemoteInfo.getDestAddr() + "," + cloudRemoteInfo.getUserId());
        try {
            JSONObject message = new JSONObject();
            message.put("EVENT_TYPE", "USER_MONITOR_EVENT");
            // The CloudRemoteInfo object itself, not a JSON form of it, is stored under DEST for
            // the subscriber to read back.
            message.put("DEST",cloudRemoteInfo);
            TalkBackEvent talkBackEvent = new TalkBackEvent(message);
            EventBus.getDefault().post(talkBackEvent);
        } catch (JSONException jse) {
            // A JSONException is only printed, so a failed put means the event is not posted and
            // the caller is not told.
            jse.printStackTrace();
        }
    }

    //接听
    public static void pick(){
        CloudLog.log(TAG, "pick...");
        try {
            JSONObject message = new JSONObject();
            message.put("EVENT_TYPE", "USER_PICK_EVENT");
            TalkBackEvent talkBackEvent = new TalkBackEvent(message);
            EventBus.getDefault().post(talkBackEvent);
        } catch (JSONException jse) {
            jse.printStackTrace();
        }
    }

    //挂机
    public static void handUp(boolean isMute, String strCause){
        // isMute is logged as isInterrupt and sent as FLAG; strCause is sent as TYPE.
        // MainApplication calls this with false and "HandUp Normal" when a phone call rings.
        CloudLog.log(TAG, "handUp...isInterrupt:" + isMute + " type:" + strCause);
        try {
            JSONObject message = new JSONObject();
            message.put("EVENT_TYPE", "USER_HAND_UP");
            TalkBackEvent talkBackEvent = new TalkBackEvent(message);
            message.put("FLAG",isMute);
            message.put("TYPE",strCause);
            EventBus.getDefault().post(talkBackEvent);
        } catch (JSONException jse) {
            jse.printStackTrace();
        }
    }

    //开锁
    public static void unlock(){
        CloudLog.log(TAG, "unlock...");
        try {
            JSONObject message = new JSONObject();
            message.put("EVENT_TYPE", "USER_UNLOCK");
            TalkBackEvent talkBackEvent = new TalkBackEvent(message);
            EventBus.getDefault().post(talkBackEvent);
        } catch (JSONException jse) {
            jse.printStackTrace();
        }
    }

    //转到下一个呼叫
    public static void changeToNewCall(){
        CloudLog.log(TAG, "changeToNewCall...");
        try {
            JSONObject message = new JSONObject();
            // USER_NEWCALL_EVENT carries no other fields; picking which call becomes current is
            // left to the subscriber.
            message.put("EVENT_TYPE", "USER_NEWCALL_EVENT");
            TalkBackEvent talkBackEvent = new TalkBackEvent(message);
            EventBus.getDefault().post(talkBackEvent);
        } catch (JSONException jse) {
            jse.printStackTrace();
        }
    }
}
