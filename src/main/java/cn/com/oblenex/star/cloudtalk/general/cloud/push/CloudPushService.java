/*
 * A started service with no binding that does nothing on start and returns START_STICKY, so the
 * system recreates it after killing it.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 推送服务：交给 PushManager.initialize 的用户服务，在独立进程 :pushservice 中运行（见清单）
 */
public class CloudPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
