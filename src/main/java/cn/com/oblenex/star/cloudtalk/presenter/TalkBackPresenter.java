/*
 * Connects the talkback SDK to whichever screen is showing. Commands (monitor, pick, hang up,
 * unlock, switch to a new call) pass straight to CloudTalk_Sdk. TalkBackEvent objects posted on
 * the default EventBus come back through onTalkbackEvent and are routed by their EVENT_TYPE to the
 * single registered ITalkbackView. getInstance must be called before events can arrive, since the
 * EventBus registration happens in the constructor.
 */
package cn.com.oblenex.star.cloudtalk.presenter;

import android.util.Log;

import cn.com.oblenex.star.cloudtalk.CloudTalk_Sdk;
import cn.com.oblenex.star.cloudtalk.general.cloud.talkback.CloudRemoteInfo;
import cn.com.oblenex.star.cloudtalk.general.cloud.talkback.TalkBackEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class TalkBackPresenter {

    private final String TAG = "TalkBackPresenter";
    /**
     * Static and shared by all callers; setting a new view replaces the old one, and while it is
     * null every event is dropped.
     */
    private static ITalkbackView talkbackView = null;
    private static volatile TalkBackPresenter talkBackPresenter;

    private TalkBackPresenter() {
        // Registering here subscribes onTalkbackEvent; this class has no unregister call.
        EventBus.getDefault().register(this);
        talkbackView = null;
    }

    public static TalkBackPresenter getInstance() {
        synchronized (TalkBackPresenter.class) {
            if (null == talkBackPresenter) {
                talkBackPresenter = new TalkBackPresenter();
            }
        }
        return talkBackPresenter;
    }

    public void setTalkbackView(ITalkbackView talkbackView) {

        // talkbackView must not be null, since its class name is read for the log.
        Log.d(TAG, "setTalkbackView: " + talkbackView.getClass().getName());
        TalkBackPresenter.talkbackView = talkbackView;
    }

    /**
     * 主动监视
     */
    public void monitor(CloudRemoteInfo cloudRemoteInfo) {
        CloudTalk_Sdk.monitor(cloudRemoteInfo);
    }

    public void pick() {
        CloudTalk_Sdk.pick();
    }

    /**
     * isCancel and type go to CloudTalk_Sdk unchanged; CloudIntentService passes true with a
     * reason string when a notification is clicked during a call.
     */
    public void handUp(boolean isCancel, String type) {
        CloudTalk_Sdk.handUp(isCancel, type);
    }

    public void unlock() {
        CloudTalk_Sdk.unlock();
    }

    public void changeToNewCall() {
        CloudTalk_Sdk.changeToNewCall();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTalkbackEvent(TalkBackEvent talkbackEvent) {
        JSONObject jsonObject = talkbackEvent.getMessage();
        try {
            // A message without EVENT_TYPE makes get throw JSONException, which is only printed;
            // unknown types match no case and are ignored.
            switch (jsonObject.get("EVENT_TYPE").toString()) {
                case "CALL_IN":
                    if (null != talkbackView) {
                        talkbackView.showCallInPage(talkbackEvent);
                    }
                    break;
                case "NEW_CALL_IN":
                    if (null != talkbackView) {
                        talkbackView.showNewCallPage(talkbackEvent);
                    }
                    break;
                case "NEW_CALL_HANDUP":
                    if (null != talkbackView) {
                        talkbackView.showNewCallHandUpPage(talkbackEvent);
                    }
                    break;
                case "RINGING":
                    if (null != talkbackView) {
                        talkbackView.showRingPage(talkbackEvent);
                    }
                    break;
                case "HAND_UP":
                    if (null != talkbackView) {
                        talkbackView.showHandupPage(talkbackEvent);
                    }
                    break;
                case "TALKING":
                    if (null != talkbackView) {
                        talkbackView.showTalkPage(talkbackEvent);
                    }
                    break;
                case "MONITOR":
                    if (null != talkbackView) {
                        talkbackView.showMonitorPage(talkbackEvent);
                    }
                    break;
                // RING_COUNT, TALK_COUNT and MONITOR_COUNT all go to showCountDown, so the view
                // has to tell them apart from the event itself.
                case "RING_COUNT":
                    if (null != talkbackView) {
                        talkbackView.showCountDown(talkbackEvent);
                    }
                    break;
                case "TALK_COUNT":
                    if (null != talkbackView) {
                        talkbackView.showCountDown(talkbackEvent);
                    }
                    break;
                case "MONITOR_COUNT":
                    if (null != talkbackView) {
                        talkbackView.showCountDown(talkbackEvent);
                    }
                    break;
                case "UNLOCK":
                    if (null != talkbackView) {
                        talkbackView.showUnlockPage(talkbackEvent);
                    }
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
