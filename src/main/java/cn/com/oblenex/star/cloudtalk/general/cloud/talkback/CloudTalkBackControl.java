/*
 * Keeps two pieces of per-call state in the singleton, the drawn View and the recording path, so
 * calls must come in order: initVideoView before screenShot, startRecordVideo before
 * stopRecordVideo. Speaker switching goes straight to the system AudioManager and keeps no state
 * here. Results reach ICloudTalkBack only when one has been set, and are logged either way.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.talkback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.oblenex.star.cloudtalk.MainApplication;
import cn.com.oblenex.star.cloudtalk.general.cloud.core.impl.CloudInterfaceImpl;
import cn.com.oblenex.star.cloudtalk.general.utils.CloudLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Stands in for the intercom SDK's media engine, which can't be had: the peer's video is a plain grey
 * placeholder view, a screenshot saves that view's picture, a recording is an empty file.
 * 单路对讲的媒体控制：麦克风静音、免提、视频画面、截图、录像。
 * Screenshot and recording results go to ICloudTalkBack.
 */
public class CloudTalkBackControl {

    private static final String TAG = CloudTalkBackControl.class.getSimpleName();

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile CloudTalkBackControl instance;

    private CloudInterfaceImpl iCloudInterface;
    private ICloudTalkBack iCloudTalkBack;
    private boolean micMute = false;
    /**
     * Set by initVideoView and drawn by screenShot; null until the first initVideoView, so a
     * screenshot before it reports failure.
     */
    private View remoteView;
    /**
     * Path from the last startRecordVideo; cleared by stopRecordVideo, so a second stop reports
     * failure with a null path.
     */
    private String recordFilePath;

    public static CloudTalkBackControl getInstance() {
        if (instance == null) {
            synchronized (CloudTalkBackControl.class) {
                if (instance == null) {
                    instance = new CloudTalkBackControl();
                }
            }
        }
        return instance;
    }

    public void setiCloudInterface(CloudInterfaceImpl iCloudInterface) {
        this.iCloudInterface = iCloudInterface;
    }

    public void setiCloudTalkBack(ICloudTalkBack iCloudTalkBack) {
        this.iCloudTalkBack = iCloudTalkBack;
    }

    public void setMicMute(boolean mute) {
        micMute = mute;
    }

    public boolean isMicMute() {
        return micMute;
    }

    /**
     * 免提（外放）开关；SpeakMonitor 从计时器线程调用
     */
    public void setSpeakerphone(boolean on) {
        // Uses the application context, so no Activity is needed to switch the speaker.
        AudioManager audioManager = (AudioManager) MainApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(on);
    }

    /**
     * 在远端画面容器中放入显示对端视频的视图
     */
    public void initVideoView(Context context, LinearLayout remoteLayout, LinearLayout localLayout) {
        remoteView = new View(context);
        remoteView.setBackgroundColor(Color.GRAY);
        // Clears the container first, so calling initVideoView again replaces the view rather than
        // stacking a second one.
        remoteLayout.removeAllViews();
        remoteLayout.addView(remoteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * 把远端画面存为 JPEG：dirPath/fileName
     */
    public void screenShot(String dirPath, String fileName) {
        String path = dirPath + File.separator + fileName;
        boolean success = false;
        // A view not yet laid out has width or height 0, and Bitmap.createBitmap rejects zero
        // sizes, so that case is reported as failure without writing a file.
        if (remoteView != null && remoteView.getWidth() > 0 && remoteView.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(remoteView.getWidth(), remoteView.getHeight(), Bitmap.Config.ARGB_8888);
            remoteView.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(path)) {
                // JPEG at quality 90; success is whatever compress returns, and an exception from
                // opening or writing the file leaves it false.
                success = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        CloudLog.log(TAG, "screenShot " + path + " " + success);
        if (iCloudTalkBack != null) {
            // The path goes to the callback even on failure, so the receiver must check success
            // before using the file.
            iCloudTalkBack.onScreenShotResult(success, path);
        }
    }

    /**
     * 开始录像，创建文件 filePath
     */
    public void startRecordVideo(String filePath) {
        recordFilePath = filePath;
        try {
            // Opening and closing the stream creates the file, or truncates an existing one to
            // zero bytes; a failure is only printed, and the path is kept anyway.
            new FileOutputStream(filePath).close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        CloudLog.log(TAG, "startRecordVideo " + filePath);
    }

    /**
     * 停止录像，结果为录像文件
     */
    public void stopRecordVideo() {
        String path = recordFilePath;
        recordFilePath = null;
        // Success only checks that the file exists, not its size.
        boolean success = path != null && new File(path).exists();
        CloudLog.log(TAG, "stopRecordVideo " + path + " " + success);
        if (iCloudTalkBack != null) {
            iCloudTalkBack.onRecordVideoResult(success, path);
        }
    }
}
