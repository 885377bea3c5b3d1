/*
 * Holds the string codes posted on the default EventBus, plus a helper that posts one. Each code
 * is a distinct digit string, so subscribers can tell events apart by string equality.
 */
package cn.com.oblenex.star.cloudtalk.business;

import org.greenrobot.eventbus.EventBus;

public class EventManage {

    public static final String SUGGESTIONLIST_0 = "0";//问题类型请求在线客服
    public static final String SUGGESTIONLIST_1 = "1";//问题类型收到咨询回复消息
    public static final String ONRELOAD = "2";//开关信息通知好友列表重新加载
    public static final String REPAIRLIST = "3";//报修信息通知报修列表重新加载
    public static final String PUSH = "4";//推送消息通知消息列表重新加载
    public static final String ALARM = "5";//警报信息通知
    public static final String UNLOCKTYPE_CLICK = "6";//点击开锁
    public static final String UNLOCKTYPE_APP = "7";//APP开锁
    public static final String INITNOTICE = "8";//最新消息状态更改


    public static void postEvent(int position, String message) {
        EventBus.getDefault().post(message);
    }
}
