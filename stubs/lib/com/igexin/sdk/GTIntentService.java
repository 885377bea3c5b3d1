// Stand-in for the Getui push SDK's GTIntentService (com.igexin.sdk): the app's receiver of push
// events. PushManager calls it on the main thread; a tap on a shown notification starts it as a
// service with the message, which it hands to onNotificationMessageClicked.
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends IntentService {

    static final String EXTRA_CLICKED = "com.igexin.sdk.clicked";

    public GTIntentService() {
        super("GTIntentService");
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);

    @Override
    protected void onHandleIntent(Intent intent) {
        GTNotificationMessage msg = intent == null ? null : (GTNotificationMessage) intent.getSerializableExtra(EXTRA_CLICKED);
        if (msg != null) {
            onNotificationMessageClicked(this, msg);
        }
    }

    /** A new instance of the registered class, running on the application context. */
    static GTIntentService create(Class<? extends GTIntentService> cls, Context context) throws ReflectiveOperationException {
        GTIntentService service = cls.newInstance();
        service.attachBaseContext(context);
        return service;
    }
}
