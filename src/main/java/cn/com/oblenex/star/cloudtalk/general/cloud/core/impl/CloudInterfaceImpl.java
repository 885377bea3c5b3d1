package cn.com.oblenex.star.cloudtalk.general.cloud.core.impl;

import android.content.Context;

import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerManage;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.LoginInfoBean;
import cn.com.oblenex.star.cloudtalk.general.configuration.ConfigManage;
import cn.com.oblenex.star.cloudtalk.general.utils.CloudLog;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

/**
 * Stands in for the intercom SDK's signalling, which can't be had: the talk requests of the cloud stand-in
 * (stubs/server/cloud_server.py).
 * 云接口实例：云对讲模块与对端（云服务器、门口机）之间的连接。
 * Created once by CloudTalk_Sdk.cloudTalkInit and handed to CloudServerManage, TalkBackManager and
 * CloudTalkBackControl. The call signalling goes over the cloud server of the current server
 * config, at &lt;server&gt;/talk/&lt;op&gt; (JSON with the session's token and userId): while logged in it
 * polls for the user's call events (a door calls, the door hung up) and hands them to the talk
 * listener; monitor, pick, unlock and hangUp answer the server's JSON, or null when it can't be
 * reached.
 */
public class CloudInterfaceImpl {

    private static final String TAG = CloudInterfaceImpl.class.getSimpleName();
    private static final MediaType JSON_TYPE = MediaType.parse("application/json;charset=utf-8");

    /**
     * The instance made last; an older one stops polling.
     */
    private static volatile CloudInterfaceImpl current;

    private Context context;
    private final OkHttpClient client = new OkHttpClient();
    private volatile TalkListener talkListener;

    /**
     * 对端的呼叫事件：{"event":"call","callId","dest","seconds"}、{"event":"hangup","callId","reason"}，
     * 以及连接中断时的 {"event":"offline"}
     */
    public interface TalkListener {
        void onTalkEvent(JSONObject event);
    }

    public CloudInterfaceImpl(Context context) {
        this.context = context.getApplicationContext();
        client.setConnectTimeout(5000, TimeUnit.MILLISECONDS);
        client.setReadTimeout(10000, TimeUnit.MILLISECONDS);
        current = this;
        Thread poller = new Thread(new Runnable() {
            @Override
            public void run() {
                poll();
            }
        }, "talk-poll");
        poller.setDaemon(true);
        poller.start();
    }

    public void setTalkListener(TalkListener talkListener) {
        this.talkListener = talkListener;
    }

    /**
     * 监视：remoteId 为设备的对讲 id，destAddr 为其地址名称
     */
    public JSONObject monitor(String remoteId, String destAddr) {
        return request("monitor", "remoteId", remoteId, "destAddr", destAddr);
    }

    /**
     * 接听（监视中则开始对讲），roomNumber 为接听的房号
     */
    public JSONObject pick(String callId, String roomNumber) {
        return request("pick", "callId", callId, "roomNumber", roomNumber);
    }

    public JSONObject unlock(String callId, String roomNumber) {
        return request("unlock", "callId", callId, "roomNumber", roomNumber);
    }

    public JSONObject hangUp(String callId, String reason) {
        return request("hangup", "callId", callId, "reason", reason);
    }

    private void poll() {
        while (current == this) {
            TalkListener listener = talkListener;
            if (CloudServerManage.getInstance().getLogInState() != CloudServerManage.SERVER_LOGIN_SUCCESS || listener == null) {
                sleep();
                continue;
            }
            try {
                // The server answers at once when it has events, else after about 1 s.
                JSONObject answer = request("poll");
                JSONArray events = answer == null ? null : answer.optJSONArray("object");
                if (events == null) {
                    listener.onTalkEvent(new JSONObject().put("event", "offline"));
                    sleep();
                    continue;
                }
                for (int i = 0; i < events.length(); i++) {
                    listener.onTalkEvent(events.getJSONObject(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * POSTs the name/value pairs with the session's token and userId; the answer (resultCode
     * "10000" or an error code), or null when there is none.
     */
    private JSONObject request(String op, String... params) {
        try {
            LoginInfoBean loginInfoBean = CloudServerManage.getInstance().getLoginInfoBean();
            JSONObject body = new JSONObject().put("token", loginInfoBean.getToken()).put("userId", loginInfoBean.getUserId());
            for (int i = 0; i + 1 < params.length; i += 2) {
                body.put(params[i], params[i + 1]);
            }
            HttpUrl url = HttpUrl.parse(ConfigManage.getInstance().getCurrentServerConfig().getLogInUrl()).resolve("/talk/" + op);
            String json = client.newCall(new Request.Builder().url(url).post(RequestBody.create(JSON_TYPE, body.toString())).build())
                    .execute().body().string();
            JSONObject answer = new JSONObject(json);
            if (!"poll".equals(op) || answer.optJSONArray("object") == null || answer.optJSONArray("object").length() > 0) {
                CloudLog.log(TAG, op + " " + body.optString("callId") + " -> " + json);
            }
            return answer;
        } catch (Exception e) {
            CloudLog.log(TAG, op + " failed: " + e);
            return null;
        }
    }
}
