/*
 * Drives the intercom call through its ring, talk and monitor states: the screens' USER_* events
 * and the other end's JSON events become cloud-interface requests, and each answer moves the
 * Call's state and deadline and posts a state event back on EventBus. ICloudTalkBack starts and
 * stops the ring, supplies the room number sent with pick and unlock, and receives unlock results.
 * Both setCloudInterface and setCloudTalkBack must be called before events arrive, because the
 * handlers use those fields without null checks.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.talkback;

import cn.com.oblenex.star.cloudtalk.AppConstants;
import cn.com.oblenex.star.cloudtalk.general.cloud.core.impl.CloudInterfaceImpl;
import cn.com.oblenex.star.cloudtalk.general.utils.CloudLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 对讲管理：接收界面发出的用户事件（USER_*，TalkBackEvent），经云接口与对端通话，并把通话状态以
 * TalkBackEvent 发回界面。
 * Keeps the call in progress and at most one new call that came in meanwhile. User events, the
 * other end's events and the once-a-second count all run on one worker thread, one at a time.
 * The counts are the seconds left before the other end ends the ringing, talk or monitoring.
 */
public class TalkBackManager implements CloudInterfaceImpl.TalkListener {

    private static final String TAG = TalkBackManager.class.getSimpleName();

    /**
     * Hand-up type used when USER_HAND_UP has no TYPE and when the other end's reason is neither
     * busy nor noanswer.
     */
    private static final String HANDUP_NORMAL = "HandUp Normal";

    private static volatile TalkBackManager instance;

    private CloudInterfaceImpl cloudInterface;
    private ICloudTalkBack cloudTalkBack;
    /**
     * As the only thread that reads or writes call, newCall and counter, it lets them go without
     * locks; any new access to them belongs on this executor too.
     */
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();

    private static final int STA_RING = 1;
    private static final int STA_TALKING = 2;
    private static final int STA_MONITOR = 3;

    /**
     * 一路呼叫：callId 为对端的呼叫编号，dest 为对端名称，deadline 为对端结束振铃/通话/监视的时刻
     */
    private static class Call {
        String callId;
        String dest;
        /**
         * Every Call starts ringing; monitor and pick move it on only once the other end's answer
         * confirms the new state.
         */
        int state = STA_RING;
        long deadline;

        Call(String callId, String dest, int seconds) {
            this.callId = callId;
            this.dest = dest;
            // The 1000L keeps the multiplication in long, so a large seconds value cannot overflow
            // int.
            this.deadline = System.currentTimeMillis() + seconds * 1000L;
        }
    }

    /**
     * The call in progress, or null; end clears it before a waiting call can take its place.
     */
    private Call call;
    /**
     * At most one waiting incoming call; a third caller is hung up with HandUp Busy instead.
     */
    private Call newCall;
    private ScheduledFuture<?> counter;

    private TalkBackManager() {
        EventBus.getDefault().register(this);
    }

    public static TalkBackManager getInstance() {
        if (instance == null) {
            synchronized (TalkBackManager.class) {
                if (instance == null) {
                    instance = new TalkBackManager();
                }
            }
        }
        return instance;
    }

    public void setCloudInterface(CloudInterfaceImpl cloudInterface) {
        this.cloudInterface = cloudInterface;
        // Registers this manager as the interface's talk listener, so the other end's events start
        // arriving through onTalkEvent.
        cloudInterface.setTalkListener(this);
    }

    public void setCloudTalkBack(ICloudTalkBack cloudTalkBack) {
        this.cloudTalkBack = cloudTalkBack;
    }

    /**
     * Receives every TalkBackEvent on the bus, the state events it posts itself included; only
     * the user events (USER_*) are acted on.
     */
    @Subscribe
    public void onTalkBackEvent(TalkBackEvent event) {
        final JSONObject message = event.getMessage();
        // optString yields an empty string when EVENT_TYPE is missing, so such an event fails the
        // prefix check and is dropped.
        final String type = message.optString("EVENT_TYPE");
        if (!type.startsWith("USER_")) {
            return;
        }
        CloudLog.log(TAG, "user event: " + message);
        // The work moves to the worker so the posting thread does not wait for cloud requests and
        // every state change stays on one thread.
        worker.execute(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case "USER_MONITOR_EVENT":
                        // DEST must hold a CloudRemoteInfo object put into the JSONObject; a value
                        // of another type throws ClassCastException on the worker.
                        monitor((CloudRemoteInfo) message.opt("DEST"));
                        break;
                    case "USER_PICK_EVENT":
                        pick();
                        break;
                    case "USER_HAND_UP":
                        handUp(message.optString("TYPE", HANDUP_NORMAL));
                        break;
                    case "USER_UNLOCK":
                        unlock();
                        break;
                    case "USER_NEWCALL_EVENT":
                        // Acts only while a call waits: handUp ends the current call with this
                        // type, and end then rings the waiting one.
                        if (newCall != null) {
                            handUp("HandUp Change To New Call");
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The other end's events, from the cloud interface's thread.
     */
    @Override
    public void onTalkEvent(final JSONObject event) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                String callId = event.optString("callId");
                switch (event.optString("event")) {
                    case "call":
                        // A missing seconds value reads as 0, so the deadline is the arrival time
                        // and the ring count shows 0 from the first tick.
                        Call in = new Call(callId, event.optString("dest"), event.optInt("seconds"));
                        if (call == null) {
                            ring(in);
                        } else if (newCall == null) {
                            newCall = in;
                            post("NEW_CALL_IN", "DEST", in.dest);
                        } else {
                            // Both slots are taken, so the third call is refused at the other end
                            // and nothing is posted.
                            cloudInterface.hangUp(callId, "HandUp Busy");
                        }
                        break;
                    case "hangup":
                        // Matched by callId, so a hang-up for the waiting call clears only that
                        // slot and leaves the call in progress alone.
                        if (call != null && callId.equals(call.callId)) {
                            end(handUpType(event.optString("reason")));
                        } else if (newCall != null && callId.equals(newCall.callId)) {
                            newCall = null;
                            post("NEW_CALL_HANDUP", null, null);
                        }
                        break;
                    case "offline":
                        if (call != null) {
                            // Only the call in progress is ended; end then rings a waiting new
                            // call, if one is there.
                            end("HandUp Disconnected");
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void monitor(CloudRemoteInfo remoteInfo) {
        if (call != null) {
            // A monitor request during any call only posts HAND_UP with HandUp Busy; the call in
            // progress and the other end are not touched.
            post("HAND_UP", "TYPE", "HandUp Busy");
            return;
        }
        post("RINGING", null, null);
        JSONObject answer = cloudInterface.monitor(remoteInfo.getUserId(), remoteInfo.getDestAddr());
        // The Call exists before answered runs because answered and end work on call; its deadline
        // comes from the answer, and callId is null when there is no answer.
        call = new Call(answer == null ? null : answer.optString("callId"), remoteInfo.getDestAddr(), 0);
        if (answered(answer, "monitor")) {
            call.state = STA_MONITOR;
            post("MONITOR", null, null);
            startCount();
        }
    }

    private void pick() {
        // Ignored with no call or while talking; from ringing or monitoring it asks the other end
        // to go to talking.
        if (call == null || call.state == STA_TALKING) {
            return;
        }
        JSONObject answer = cloudInterface.pick(call.callId, roomNumber());
        if (answered(answer, "talking")) {
            cloudTalkBack.stopRing();
            call.state = STA_TALKING;
            post("TALKING", null, null);
            startCount();
        }
    }

    private void unlock() {
        boolean result = false;
        // Unlock is sent only during talking or monitoring; otherwise the result is false without
        // a request.
        if (call != null && call.state != STA_RING) {
            JSONObject answer = cloudInterface.unlock(call.callId, roomNumber());
            // Only a result of exactly "1" counts; a missing answer or any other value gives
            // false.
            result = answer != null && "1".equals(answer.optString("result"));
        }
        cloudTalkBack.onUnLockResult(result);
        post("UNLOCK", "RESULT", result);
    }

    /**
     * Ends the call in progress, at the other end too. The screens leave on HAND_UP whether or
     * not a call was in progress.
     */
    private void handUp(String type) {
        // With a call, the other end is told first, then end clears local state and rings any
        // waiting call.
        if (call != null) {
            cloudInterface.hangUp(call.callId, type);
            end(type);
        } else {
            post("HAND_UP", "TYPE", type);
        }
    }

    /**
     * Whether the other end's answer put the call in the given state; the call's time left comes
     * from it. Else the call ends: "ended" with the other end's reason, an error answer as
     * "HandUp Erro", no answer as "HandUp Disconnected".
     */
    private boolean answered(JSONObject answer, String state) {
        if (answer != null && AppConstants.CODE_OK.equals(answer.optString("resultCode")) && state.equals(answer.optString("state"))) {
            // The new deadline counts from this answer, e.g. seconds 30 gives now plus 30000 ms; a
            // missing seconds gives 0.
            call.deadline = System.currentTimeMillis() + answer.optInt("seconds") * 1000L;
            return true;
        }
        // Example: an answer with state ended and reason busy ends as HandUp Busy; state talking
        // when monitor was asked, or a resultCode other than CODE_OK, gives HandUp Erro.
        end(answer == null ? "HandUp Disconnected"
                : "ended".equals(answer.optString("state")) ? handUpType(answer.optString("reason")) : "HandUp Erro");
        return false;
    }

    private static String handUpType(String reason) {
        // Empty or unknown reasons, including a missing one that optString reads as empty, map to
        // the normal hand-up.
        switch (reason) {
            case "busy":
                return "HandUp Busy";
            case "noanswer":
                return "HandUp No Answer";
            default:
                return HANDUP_NORMAL;
        }
    }

    private void ring(Call in) {
        call = in;
        post("CALL_IN", "DEST", in.dest);
        startCount();
        cloudTalkBack.starRing();
    }

    /**
     * The call is over here; a new call that came in meanwhile rings next.
     */
    private void end(String type) {
        call = null;
        // Cancelled without interrupting; since ticks run on this same thread, none is mid-run
        // while end executes.
        if (counter != null) {
            counter.cancel(false);
        }
        // Called even if nothing was ringing, so the callback must tolerate a stop without a
        // start.
        cloudTalkBack.stopRing();
        post("HAND_UP", "TYPE", type);
        if (newCall != null) {
            Call next = newCall;
            newCall = null;
            // The waiting call keeps the deadline set when it came in, so its ring count shows the
            // time left since then, not a fresh count.
            ring(next);
        }
    }

    private String roomNumber() {
        return cloudTalkBack.getFixRoomNumber(call.dest);
    }

    /**
     * Counts the state just entered: the first count a second later, then one a second.
     */
    private void startCount() {
        // Cancelling first keeps a single counter when the state changes, e.g. from ringing to
        // talking.
        if (counter != null) {
            counter.cancel(false);
        }
        counter = worker.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                countDown();
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    private void countDown() {
        if (call == null) {
            return;
        }
        // Ceiling of the time left, never below 0: 2500 ms left gives (2500+999)/1000 = 3, and 400
        // ms past the deadline gives 599/1000 = 0.
        long count = Math.max(0, (call.deadline - System.currentTimeMillis() + 999) / 1000);
        switch (call.state) {
            case STA_RING:
                try {
                    // Built by hand because RING_COUNT carries two values, COUNT and DEST, and
                    // post takes only one.
                    JSONObject message = new JSONObject();
                    message.put("EVENT_TYPE", "RING_COUNT");
                    message.put("COUNT", count);
                    message.put("DEST", call.dest);
                    EventBus.getDefault().post(new TalkBackEvent(message));
                } catch (JSONException jse) {
                    jse.printStackTrace();
                }
                break;
            case STA_TALKING:
                post("TALK_COUNT", "COUNT", count);
                break;
            default:
                post("MONITOR_COUNT", "COUNT", count);
                break;
        }
    }

    /**
     * Posts a state event: EVENT_TYPE and, when key is not null, one value.
     */
    private void post(String type, String key, Object value) {
        try {
            JSONObject message = new JSONObject();
            message.put("EVENT_TYPE", type);
            if (key != null) {
                message.put(key, value);
            }
            EventBus.getDefault().post(new TalkBackEvent(message));
        } catch (JSONException jse) {
            jse.printStackTrace();
        }
    }
}
