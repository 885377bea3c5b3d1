/*
 * Supplies the cloud talkback layer with its ringing, room lookup and login-state callbacks.
 * starRing picks sound and vibration from the current ringer mode, and stopRing stops both. The
 * two boolean flags make repeated starts and stops do nothing, so each of ringtone and vibration
 * is started at most once until stopped. Login conflicts and expired tokens open LoginActivity
 * from the application context.
 */
package cn.com.oblenex.star.cloudtalk.presenter;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;

import cn.com.oblenex.star.cloudtalk.HouseManage;
import cn.com.oblenex.star.cloudtalk.MainApplication;
import cn.com.oblenex.star.cloudtalk.activity.LoginActivity;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerManage;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.ICloudServerStateListener;
import cn.com.oblenex.star.cloudtalk.general.cloud.talkback.ICloudTalkBack;

public class CloudTalkBackInterface implements ICloudTalkBack, ICloudServerStateListener {

    private Context mContext = MainApplication.getContext();
    private Ringtone ringtone = null;
    private boolean playRingFlag = false;
    private Vibrator vibrator = null;
    private boolean vibratorFlag = false;

    public void startPlayRing(Context context) {
        // The flag is set before the ringtone is fetched, so a second call while ringing does
        // nothing.
        if (!playRingFlag) {
            playRingFlag = true;
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            ringtone = RingtoneManager.getRingtone(context, uri);
            ringtone.play();
        }
    }

    public void stopPlayRing() {
        if (playRingFlag) {
            playRingFlag = false;
            if (null != ringtone) {
                ringtone.stop();
            }
        }
    }

    private void startVibrate() {
        if (false == vibratorFlag) {
            vibratorFlag = true;
            vibrator = (Vibrator) MainApplication.getContext().getSystemService(Service.VIBRATOR_SERVICE);
            // With repeat index 0 the pattern loops until cancel: 1000 ms off, 1400 ms vibrating,
            // then again.
            long[] pattern = {1000, 1400};  //震动模式
            vibrator.vibrate(pattern, 0);   //立即开始，并循环震动
        }
    }

    private void stopViberate() {
        if (true == vibratorFlag) {
            vibratorFlag = false;
            if (null != vibrator) {
                vibrator.cancel();
            }
        }
    }


    /**
     * 启动铃声
     */
    @Override
    public void starRing() {
        //  振动模式下只振动，正常模式下发声并振动，静音模式下不提醒
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();

        // Silent mode matches no case, so nothing starts, and a later stopRing finds both flags
        // false.
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_VIBRATE:
                startVibrate();
                break;
            case AudioManager.RINGER_MODE_NORMAL:   // 正常的模式，发声和振动
                startPlayRing(mContext);
                startVibrate();
                break;
        }
    }

    /**
     * 停止铃声
     */
    @Override
    public void stopRing() {
        stopPlayRing();
        stopViberate();
    }


    /**
     * 获取对端的 房间号
     */
    @Override
    public String getFixRoomNumber(String floor) {
        // Example: "A:OS:3-101" splits into A, OS and 3-101, then 3-101 into 3 and 101, so the
        // house is looked up by A, 3 and 101. Any second part other than OS looks up by community
        // name A alone. Fewer than three colon parts, or an OS third part without a dash, return
        // an empty string.
        String[] rooms = floor.split(":");
        String roomNumber = "";

        if (rooms.length >= 3) {
            if (rooms[1].equals("OS")) {
                String[] splits = rooms[2].split("-");
                if (2 <= splits.length) {
                    roomNumber = HouseManage.getInstance().querryHouseByCommunityName2(rooms[0], splits[0], splits[1]);
                }
            }
           else {

                roomNumber = HouseManage.getInstance().querryHouseByCommunityName(rooms[0]);
            }
        }

        return roomNumber;
    }


    @Override
    public void onUnLockResult(boolean flag) {

    }

    @Override
    public void onLoginState(int state, String msg) {
        //  处于非登陆状态
        if (CloudServerManage.SERVER_LOGIN_CONFILCT == state) {
            // Both states start LoginActivity as a new task from the application context; the
            // logout extra is "1" for a conflict and "2" for an expired token, and all other
            // states are ignored.
            Log.e(CloudTalkBackInterface.class.getSimpleName(), "踢线，需要重新登陆");
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("logout", "1");
            mContext.startActivity(intent);
        }else if (CloudServerManage.SERVER_LOGIN_OVERDUE == state){
            Log.e(CloudTalkBackInterface.class.getSimpleName(), "Token 过期，需要重新登陆");
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("logout", "2");
            mContext.startActivity(intent);
        }
    }

    @Override
    public void onScreenShotResult(boolean success, String path) {

    }

    @Override
    public void onRecordVideoResult(boolean success, String videoPath) {

    }
}
