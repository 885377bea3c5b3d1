/*
 * A singleton MQTT handler that turns three pushed message codes into system notifications, stored
 * unread flags and EventBus events. The private constructor registers the instance with
 * MqttBusiness for each code. hadleMqttMessage parses a JSON object holding "code" and "value" and
 * shows a notification whose tap opens WelcomeActivity. It then posts events so open screens can
 * reload. After close clears the singleton reference, this object drops any messages still
 * delivered to it, and the next getInstance creates and registers a new instance.
 */
package cn.com.oblenex.star.cloudtalk.business;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.com.oblenex.star.cloudtalk.MainApplication;
import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.activity.WelcomeActivity;
import cn.com.oblenex.star.cloudtalk.bean.ExpensesBean;
import cn.com.oblenex.star.cloudtalk.bean.NotificationBean;
import cn.com.oblenex.star.cloudtalk.bean.PushAlarmInfoBean;
import cn.com.oblenex.star.cloudtalk.business.mqtt.IMqttMessageHandler;
import cn.com.oblenex.star.cloudtalk.business.mqtt.MqttBusiness;
import cn.com.oblenex.star.cloudtalk.utils.AlarmInfoUtil;
import cn.com.oblenex.star.cloudtalk.utils.NotificationUtils;
import cn.com.oblenex.star.cloudtalk.utils.SharedPreferencesTool;

import com.alibaba.fastjson.JSON;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeControlBusiness implements IMqttMessageHandler {

    private final String TAG = NoticeControlBusiness.class.getSimpleName();
    private static NoticeControlBusiness noticeControlBusiness;

    /**
     * Registration happens in the constructor, so it takes place once for each instance
     * getInstance creates.
     */
    private NoticeControlBusiness() {
        MqttBusiness.getInstance().registerHandler("pushNotifivation", this);
        MqttBusiness.getInstance().registerHandler("pushExpenses", this);
        MqttBusiness.getInstance().registerHandler("pushAlarmInfo", this);
    }

    public static NoticeControlBusiness getInstance() {
        synchronized (NoticeControlBusiness.class) {
            if (noticeControlBusiness == null) {
                noticeControlBusiness = new NoticeControlBusiness();
            }
            return noticeControlBusiness;
        }
    }

    @Override
    public void hadleMqttMessage(String message) {
        // Checked under the same class lock that getInstance and close use. Once close has run, or
        // a newer instance has replaced this one, the message is ignored.
        synchronized (NoticeControlBusiness.class) {
            if (noticeControlBusiness != this) {
                return;
            }
        }
        try {
            JSONObject jsonObject = new JSONObject(message);
            // getString throws JSONException when either key is missing, which ends handling at
            // the catch below. "value" is a nested JSON string that fastjson parses into a bean.
            String code = jsonObject.getString("code");
            String value = jsonObject.getString("value"); // get data
            Context context = MainApplication.getContext();
            Intent intent = new Intent(context, WelcomeActivity.class);
            if ("pushNotifivation".equals(code)) {
                NotificationBean notificationBean = JSON.parseObject(value, NotificationBean.class);
                NotificationUtils notificationUtils = new NotificationUtils(context);
                // Request code 0 with FLAG_UPDATE_CURRENT means every notification from this class
                // shares one PendingIntent for this same intent.
                PendingIntent pit = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationUtils.sendNotification(R.drawable.logo, notificationBean.getNoticeText(),
                        notificationBean.getNoticeTitle(), pit);
                // The unread flag is kept per community. For example, communityId "12" sets key
                // "notice12" to 1.
                SharedPreferencesTool.putInt("notice" + notificationBean.getCommunityId(), 1);
                // PUSH and then INITNOTICE are posted as plain strings, so subscribers receive two
                // separate events.
                EventBus.getDefault().post(EventManage.PUSH);
                EventBus.getDefault().post(EventManage.INITNOTICE);
            } else if ("pushExpenses".equals(code)) {
                ExpensesBean expensesBean = JSON.parseObject(value, ExpensesBean.class);
                NotificationUtils notificationUtils = new NotificationUtils(context);
                PendingIntent pit = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationUtils.sendNotification(R.drawable.logo, expensesBean.getExpensesText(),
                        context.getString(R.string.app_name), pit);
                // Uses its own key prefix, so expense flags such as "freeNotice12" are kept apart
                // from notice flags.
                SharedPreferencesTool.putInt("freeNotice" + expensesBean.getCommunityId(), 1);
                EventBus.getDefault().post(EventManage.PUSH);
                EventBus.getDefault().post(EventManage.INITNOTICE);
            } else if ("pushAlarmInfo".equals(code)) {
                PushAlarmInfoBean pushAlarmInfo = JSON.parseObject(value, PushAlarmInfoBean.class);
                NotificationUtils notificationUtils = new NotificationUtils(context);
                PendingIntent pit = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // The text is the warn-type description, a space, and the detector-state
                // description, both looked up from the bean's fields.
                String content = AlarmInfoUtil.getWarnType(pushAlarmInfo.getWarn_type_id())
                        + " " + AlarmInfoUtil.getDetectorstate(pushAlarmInfo.getDetectorstate());
                notificationUtils.sendNotification(R.drawable.logo, content,
                        context.getString(R.string.app_name), pit);
                // The alarm event is "5," followed by the text, so, unlike the other cases, it
                // never equals EventManage.ALARM alone.
                EventBus.getDefault().post(EventManage.ALARM + "," + content);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void close() {
        synchronized (NoticeControlBusiness.class) {
            noticeControlBusiness = null;
        }
    }
}
