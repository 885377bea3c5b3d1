/*
 * Switches call audio between the loudspeaker and a headset by checking once per second. A lazily
 * created singleton turns the speakerphone on when it is built. startMonitorHeadSet starts a Timer
 * whose task checks for a wired or Bluetooth headset and calls setSpeakerphone only when the
 * result changes. stopMonitorHeadSet cancels it, so a later start creates a fresh timer.
 */
package cn.com.oblenex.star.cloudtalk.presenter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import cn.com.oblenex.star.cloudtalk.MainApplication;
import cn.com.oblenex.star.cloudtalk.general.cloud.talkback.CloudTalkBackControl;

import java.util.Timer;
import java.util.TimerTask;

public class SpeakMonitor {
    private static SpeakMonitor speakMonitor = null;
    private Timer monitorHeadsetTimer;
    /**
     * -1 unknown, 0 speaker, 1 headset; resetting to -1 on each start makes the first tick always
     * apply a setting.
     */
    private int speakerState;
    private final String TAG = SpeakMonitor.class.getSimpleName();

    private SpeakMonitor() {
        monitorHeadsetTimer = null;
        speakerState = -1;
        CloudTalkBackControl.getInstance().setSpeakerphone(true);
    }

    public static SpeakMonitor getInstance() {
        synchronized (SpeakMonitor.class) {
            if (null == speakMonitor) {
                speakMonitor = new SpeakMonitor();
            }
        }
        return speakMonitor;
    }

    // 判断蓝牙耳机是否连接上。
    private static boolean isBluetoothHeadsetConnected() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device without a Bluetooth adapter counts as having no headset.
        return null != adapter && BluetoothProfile.STATE_CONNECTED == adapter.getProfileConnectionState(BluetoothHeadset.HEADSET);
    }

    /**
     * 开启监视耳机
     */
    public void startMonitorHeadSet() {
        if (null == monitorHeadsetTimer) {
            speakerState = -1;
            monitorHeadsetTimer = new Timer();
            // The task runs on the Timer's own thread, first after 1000 ms and then every 1000 ms.
            monitorHeadsetTimer.schedule(new TimerTask() {
                @Override
                public void run() {

                    AudioManager audioManager = (AudioManager) MainApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
                    if (audioManager.isWiredHeadsetOn() || isBluetoothHeadsetConnected()) {
                        if (1 != speakerState) {
                            Log.d(TAG, "切换到耳机");
                            speakerState = 1;

                            CloudTalkBackControl.getInstance().setSpeakerphone(false);
                        }
                    } else {
                        if (0 != speakerState) {
                            Log.d(TAG, "切换到外放");
                            speakerState = 0;
                            CloudTalkBackControl.getInstance().setSpeakerphone(true);
                        }
                    }
                }
            }, 1000, 1000);
        }
    }


    /**
     * 取消耳机状态监视
     */
    public void stopMonitorHeadSet() {
        if (null != monitorHeadsetTimer) {
            monitorHeadsetTimer.cancel();
            monitorHeadsetTimer = null;
        }
    }
}
