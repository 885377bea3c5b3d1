// Stand-in for the Getui push SDK's PushManager (com.igexin.sdk), which no registry serves. It gives
// the app a client id and long-polls the cloud stand-in (GET /push/poll?clientId=ID) on a daemon
// thread, retrying quietly while the server is away. Each message goes, on the main thread, to a
// new instance of the registered GTIntentService; a notification is also shown in the status bar,
// and tapping it starts that service, which calls onNotificationMessageClicked.
package com.igexin.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Shared fields are guarded by the instance lock. The poller reads the client id through the
 * synchronized getter, and post() copies the service class and context under that lock before
 * delivering on the main thread. initialize must come first: turnOnPush starts no poller and
 * registerPushIntentService reports no client id while clientId is null. Events arriving before a
 * service class is registered are logged and lost.
 */
public class PushManager {

    private static final String TAG = "PushStandIn";
    private static final String POLL_URL = "http://cloud.example:8090/push/poll?clientId=";
    private static final long RETRY_MS = 3000;
    private static final String CHANNEL = "push";
    private static PushManager instance;

    private Context context;
    private String clientId;
    private Class<? extends GTIntentService> serviceClass;
    private Thread poller;
    private boolean online;
    private int notificationId;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * Gives this install its client id (kept across starts) and connects. The connection runs in
     * the app's own process, so the push service class is not started.
     */
    public synchronized void initialize(Context context, Class userPushService) {
        this.context = context.getApplicationContext();
        SharedPreferences prefs = this.context.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
        clientId = prefs.getString("clientId", null);
        if (clientId == null) {
            // The id is a random UUID without dashes made on the device, whereas the real SDK gets
            // it from Getui's servers.
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientId", clientId).apply();
        }
        turnOnPush(context);
    }

    public synchronized void turnOnPush(Context context) {
        if (poller == null && clientId != null) {
            poller = new Thread(new Runnable() {
                @Override
                public void run() {
                    poll();
                }
            }, "push-poll");
            poller.setDaemon(true);
            poller.start();
        }
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        serviceClass = service;
        if (clientId != null) {
            final String cid = clientId;
            post(new Delivery() {
                @Override
                void deliver(GTIntentService service, Context context) {
                    service.onReceiveClientId(context, cid);
                }
            });
        }
    }

    public synchronized String getClientid(Context context) {
        return clientId;
    }

    private void poll() {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(3, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
        while (true) {
            try {
                String body = client.newCall(new Request.Builder().url(POLL_URL + getClientid(null)).build())
                        .execute().body().string();
                JSONObject answer = new JSONObject(body);
                if (!"10000".equals(answer.optString("resultCode"))) {
                    throw new IOException(body);
                }
                setOnline(true);
                JSONArray messages = answer.optJSONArray("object");
                for (int i = 0; messages != null && i < messages.length(); i++) {
                    receive(messages.getJSONObject(i));
                }
            } catch (Exception e) {
                Log.d(TAG, "poll failed, retrying: " + e);
                setOnline(false);
                try {
                    Thread.sleep(RETRY_MS);
                } catch (InterruptedException ignored) {
                    return;
                }
            }
        }
    }

    private void setOnline(final boolean now) {
        // Only changes are reported, so a run of failed polls gives one offline event; since
        // online starts false, failures before the first success give none.
        if (online != now) {
            online = now;
            post(new Delivery() {
                @Override
                void deliver(GTIntentService service, Context context) {
                    service.onReceiveOnlineState(context, now);
                }
            });
        }
    }

    private void receive(JSONObject message) {
        if ("transmit".equals(message.optString("type"))) {
            final GTTransmitMessage msg = new GTTransmitMessage(message.optString("payload").getBytes(Charset.forName("UTF-8")));
            post(new Delivery() {
                @Override
                void deliver(GTIntentService service, Context context) {
                    service.onReceiveMessageData(context, msg);
                }
            });
        } else if ("notification".equals(message.optString("type"))) {
            final GTNotificationMessage msg = new GTNotificationMessage(message.optString("appid"),
                    message.optString("taskId"), message.optString("messageId"), context.getPackageName(),
                    clientId, message.optString("title"), message.optString("content"));
            post(new Delivery() {
                @Override
                void deliver(GTIntentService service, Context context) {
                    showNotification(context, msg);
                    service.onNotificationMessageArrived(context, msg);
                }
            });
        }
    }

    /** Shows msg in the status bar; a tap starts the registered service with it. */
    private void showNotification(Context context, GTNotificationMessage msg) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        // A new id per message keeps earlier notifications, and their distinct request codes stop
        // FLAG_UPDATE_CURRENT from replacing earlier taps' extras.
        int id = ++notificationId;
        Intent tap = new Intent(context, serviceClass).putExtra(GTIntentService.EXTRA_CLICKED, msg);
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(msg.getTitle())
                .setContentText(msg.getContent())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getService(context, id, tap,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(id, builder.build());
    }

    /** A call on a new instance of the registered service, made on the main thread. */
    private abstract static class Delivery {
        abstract void deliver(GTIntentService service, Context context);
    }

    private void post(final Delivery delivery) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Class<? extends GTIntentService> cls;
                Context appContext;
                synchronized (PushManager.this) {
                    cls = serviceClass;
                    appContext = context;
                }
                if (cls == null) {
                    Log.d(TAG, "no push service registered; event dropped");
                    return;
                }
                try {
                    delivery.deliver(GTIntentService.create(cls, appContext), appContext);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
