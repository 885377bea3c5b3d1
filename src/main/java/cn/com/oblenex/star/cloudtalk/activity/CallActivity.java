/*
 * Call screen for one talkback session. Remote video is drawn into remotelayout through
 * CloudTalkBackControl. The buttons hang up, take a screenshot, toggle the mic, toggle recording
 * and request an unlock. The presenter reports hang-up, countdown and unlock results back through
 * the ITalkbackView callbacks. An int state moves from talking to hand-up to waiting-to-destroy,
 * and every handler holds the same lock. Once the state reaches waiting-to-destroy, further events
 * are ignored. initData uses views that initView assigns, so initView must run first.
 */
package cn.com.oblenex.star.cloudtalk.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.base.BaseActivity;
import cn.com.oblenex.star.cloudtalk.custom.CustomDialog;
import cn.com.oblenex.star.cloudtalk.general.cloud.talkback.CloudTalkBackControl;
import cn.com.oblenex.star.cloudtalk.general.cloud.talkback.TalkBackEvent;
import cn.com.oblenex.star.cloudtalk.language.MultiLanguageUtil;
import cn.com.oblenex.star.cloudtalk.presenter.ITalkbackView;
import cn.com.oblenex.star.cloudtalk.presenter.SpeakMonitor;
import cn.com.oblenex.star.cloudtalk.presenter.TalkBackPresenter;
import cn.com.oblenex.star.cloudtalk.utils.DateUtils;
import cn.com.oblenex.star.cloudtalk.utils.FileUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * 通话界面
 */
public class CallActivity extends BaseActivity implements View.OnClickListener, ITalkbackView {
    private static final String TAG = CallActivity.class.getSimpleName();
    private LinearLayout remotelayout, phone_handup, phone_screenshot,
            phone_mute, phone_video, phone_unlock;
    private ImageView phone_mute_img, phone_video_img, phone_unlock_img, customer_img;
    private TextView customer_text, customer_time, closeTimeOutText, tv_devName;
    private LinearLayout customer_layout;

    //视频录像时间
    private Timer videoTimer;
    /**
     * Holds the "TYPE" extra. "monitor" sessions start with the mic muted, and the first mute tap
     * sends pick() to take the call.
     */
    private String callType;
    private String devName = "";
    /**
     * Guards state, the recording flag, the timer, vidio_time and pickFlag across the UI thread,
     * the record timer thread and the presenter callbacks.
     */
    private Object lock = new Object();

    /**
     * Talking enables the buttons. Hand-up means the user hung up and the screen waits for the
     * presenter's hand-up event. Waiting-to-destroy is final, and the screen only exits from it.
     */
    private final int STA_IDEL = 0;
    private final int STA_TALKING = 1;
    private final int STA_HANDUP = 2;
    private final int STA_WAIT_DESTORY = 3;
    private int state = STA_IDEL;
    /**
     * Only used in monitor mode. It records whether pick() has already been sent, so it is sent at
     * most once.
     */
    private boolean pickFlag = false;
    private boolean videoRecordFlag = false;
    /**
     * Seconds counted by the record timer for the current recording. It resets to 0 on each start.
     */
    private int vidio_time = 0;

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        callType = getIntent().getStringExtra("TYPE");
        devName = getIntent().getStringExtra("DEST");
        // The button handlers act only in this state.
        state = STA_TALKING;
        // A monitor session starts with the mic muted and the muted icon shown. Every other type
        // opens the mic.
        if (callType.equals("monitor")) {
            CloudTalkBackControl.getInstance().setMicMute(true);
            phone_mute_img.setImageDrawable(getResources().getDrawable(R.drawable.yunyinbi));
        } else {
            CloudTalkBackControl.getInstance().setMicMute(false);
            phone_mute_img.setImageDrawable(getResources().getDrawable(R.drawable.yuyin));
        }
        tv_devName.setText(getDevNameShowStr(devName));

        //取消通知栏通知
        NotificationManager nMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears every notification this app has posted.
        nMgr.cancelAll();
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        remotelayout = (LinearLayout) findViewById(R.id.remotelayout);
        //挂断
        phone_handup = (LinearLayout) findViewById(R.id.phone_handup);
        //截屏
        phone_screenshot = (LinearLayout) findViewById(R.id.phone_screenshot);
        //静音
        phone_mute = (LinearLayout) findViewById(R.id.phone_mute);
        //录像
        phone_video = (LinearLayout) findViewById(R.id.phone_video);
        //开锁
        phone_unlock = (LinearLayout) findViewById(R.id.phone_unlock);

        phone_handup.setOnClickListener(this);
        phone_screenshot.setOnClickListener(this);
        phone_mute.setOnClickListener(this);
        phone_video.setOnClickListener(this);
        phone_unlock.setOnClickListener(this);

        phone_mute_img = (ImageView) findViewById(R.id.phone_mute_img);
        // This icon is provisional. initData replaces it to match the call type.
        phone_mute_img.setImageDrawable(getResources().getDrawable(R.drawable.yunyinbi));
        phone_video_img = (ImageView) findViewById(R.id.phone_video_img);
        phone_unlock_img = (ImageView) findViewById(R.id.phone_unlock_img);

        customer_text = (TextView) findViewById(R.id.customer_text);
        customer_img = (ImageView) findViewById(R.id.customer_img);
        customer_layout = (LinearLayout) findViewById(R.id.customer_layout);
        customer_time = (TextView) findViewById(R.id.customer_time);
        closeTimeOutText = (TextView) findViewById(R.id.close_time);

        tv_devName = (TextView) findViewById(R.id.tv_devName);

        customer_img.setImageDrawable(getResources().getDrawable(R.drawable.luxiang_close));
        // Only remotelayout is on screen. The second container passed is a fresh LinearLayout that
        // is never attached to this activity.
        CloudTalkBackControl.getInstance().initVideoView(context, remotelayout, new LinearLayout(context));
    }

    /**
     * Starts recording into a timestamped .avi in the video folder, plus a repeating one-second
     * timer that updates the elapsed-time label. Nothing happens if a recording is already
     * running.
     */
    private void startVideoRecord() {
        synchronized (lock) {
            if (!videoRecordFlag) {
                videoRecordFlag = true;
                String filePath = FileUtils.getVideoFilePath() + File.separator;
                String fileName = "video_" + DateUtils.format(DateUtils.getNow(), "yyyyMMddHHmmss") + ".avi";
                filePath = filePath + fileName;
                CloudTalkBackControl.getInstance().startRecordVideo(filePath);
                // Cancels any leftover timer so two timers never tick the same counter.
                if (videoTimer != null) {
                    videoTimer.cancel();
                }

                vidio_time = 0;
                videoTimer = new Timer();
                // The first tick comes after 1000 ms and then every 1000 ms. Each tick raises
                // vidio_time under the lock and posts the label update to the UI thread. For
                // example, after 65 ticks, DateUtils.getTimerTime receives 65.
                videoTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        synchronized (lock) {
                            vidio_time++;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Once the screen is exiting, ticks that are still queued no
                                    // longer touch the views.
                                    if (state != STA_WAIT_DESTORY) {
                                        customer_time.setVisibility(View.VISIBLE);
                                        customer_time.setText(getResources().getString(R.string.time_of_video_recode2) + " " + DateUtils.getTimerTime(vidio_time));
                                    }
                                }
                            });
                        }
                    }
                }, 1000, 1000);
            }
        }
    }

    /**
     * Stops the recording and disposes of the timer. It is called on hang-up, on back, on the
     * hand-up event and on the record toggle, and does nothing if no recording is running.
     */
    private void stopVideoRecord() {
        synchronized (lock) {
            if (videoRecordFlag) {
                videoRecordFlag = false;
                CloudTalkBackControl.getInstance().stopRecordVideo();
                if (videoTimer != null) {
                    videoTimer.cancel();
                    videoTimer = null;
                }
            }
        }
    }

    /**
     * Turns the colon-separated destination into a label. Part 1 selects the device kind, where
     * "OS" is one kind and anything else is the other. Part 2 is the address. In Chinese,
     * "x:OS:1-2-3" becomes the OS label followed by 1栋2单元3号, and "x:W:5" becomes the other label
     * followed by 5号. In other languages, the address is appended after a space. Fewer than three
     * parts gives the unknown-device text.
     */
    private String getDevNameShowStr(String devName) {
        String[] strs = devName.split(":");
        if (strs.length >= 3) {
            String ret = null;
            if (strs[1].equals("OS")) {
                ret = getResources().getString(R.string.device_os);
            } else {
                ret = getResources().getString(R.string.device_weiqiangji);
            }
            if (MultiLanguageUtil.getAppLocale(context).getLanguage().equals("zh")) {
                if (strs[1].equals("OS")) {
                    String[] addrTmp = strs[2].split("-");
                    // An OS address with fewer than three dash-separated parts shows only the
                    // device label.
                    if (addrTmp.length >= 3) {
                        ret += addrTmp[0] + "栋";
                        ret += addrTmp[1] + "单元";
                        ret += addrTmp[2] + "号";
                    }
                } else {
                    ret += strs[2] + "号";
                }
            } else {
                ret += " " + strs[2];
            }
            return ret;
        }
        return getResources().getString(R.string.unknow_device);
    }

    @Override
    public void onClick(View v) {
        // The whole switch runs under the lock, so it cannot interleave with timer ticks or
        // presenter callbacks.
        synchronized (lock) {
            switch (v.getId()) {
                case R.id.phone_handup://挂断
                    // The first tap while talking asks the presenter to hang up, and the screen
                    // waits for showHandupPage. A tap in any other state, such as a second tap
                    // while waiting, exits at once.
                    if (state == STA_TALKING) {
                        state = STA_HANDUP;
                        stopVideoRecord();
                        TalkBackPresenter.getInstance().handUp(false, "HandUp Normal");
                    } else {
                        state = STA_WAIT_DESTORY;
                        activityExit();
                    }
                    break;
                case R.id.phone_screenshot://截屏
                    if (state == STA_TALKING) {
                        // Screenshots are refused while recording, and a toast is shown instead.
                        if (videoRecordFlag) {
                            CustomDialog.showToast(context, getResources().getString(R.string.is_videoing));
                            return;
                        }
                        // The file is named photo_ plus a yyyyMMddHHmmss timestamp. The overlay
                        // then shows the folder it went to.
                        String fileName = "photo_" + DateUtils.format(DateUtils.getNow(), "yyyyMMddHHmmss") + ".jpg";
                        String filePath = FileUtils.getPhotoFilePath();
                        CloudTalkBackControl.getInstance().screenShot(filePath, fileName);
                        customer_layout.setVisibility(View.VISIBLE);
                        customer_text.setVisibility(View.VISIBLE);
                        customer_text.setText(getResources().getString(R.string.path_screen_shot) + "  /" + FileUtils.getSDCardPathStr("photo"));
                    }
                    break;
                case R.id.phone_mute://静音
                    if (state == STA_TALKING) {
                        // In monitor mode the first tap answers with pick() and opens the mic.
                        // Later taps toggle mute the same way as in the other branch.
                        if (callType.equals("monitor")) {
                            if (!pickFlag) {
                                pickFlag = true;
                                TalkBackPresenter.getInstance().pick();
                                CloudTalkBackControl.getInstance().setMicMute(false);
                                phone_mute_img.setImageDrawable(getResources().getDrawable(R.drawable.yuyin));
                            } else {
                                if (CloudTalkBackControl.getInstance().isMicMute()) {
                                    CloudTalkBackControl.getInstance().setMicMute(false);
                                    phone_mute_img.setImageDrawable(getResources().getDrawable(R.drawable.yuyin));
                                } else {
                                    CloudTalkBackControl.getInstance().setMicMute(true);
                                    phone_mute_img.setImageDrawable(getResources().getDrawable(R.drawable.yunyinbi));
                                }
                            }
                        } else {
                            if (CloudTalkBackControl.getInstance().isMicMute()) {
                                CloudTalkBackControl.getInstance().setMicMute(false);
                                phone_mute_img.setImageDrawable(getResources().getDrawable(R.drawable.yuyin));
                            } else {
                                CloudTalkBackControl.getInstance().setMicMute(true);
                                phone_mute_img.setImageDrawable(getResources().getDrawable(R.drawable.yunyinbi));
                            }
                        }
                    }
                    break;
                case R.id.phone_video://录像
                    if (state == STA_TALKING) {
                        // Toggles recording. The record icon and the overlay switch between the
                        // "recording" labels and the saved-folder path.
                        if (!videoRecordFlag) {
                            startVideoRecord();
                            phone_video_img.setImageDrawable(getResources().getDrawable(R.drawable.luxiang));
                            customer_layout.setVisibility(View.VISIBLE);
                            customer_time.setVisibility(View.VISIBLE);
                            customer_time.setText(getResources().getString(R.string.time_of_video_recode));
                            customer_img.setImageDrawable(getResources().getDrawable(R.drawable.luxiang));
                            customer_img.setVisibility(View.VISIBLE);
                            customer_text.setVisibility(View.VISIBLE);
                            customer_text.setGravity(Gravity.LEFT);
                            customer_text.setText(getResources().getString(R.string.is_videoing));
                        } else {
                            stopVideoRecord();
                            phone_video_img.setImageDrawable(getResources().getDrawable(R.drawable.luxiang_close));
                            customer_time.setVisibility(View.GONE);
                            customer_img.setVisibility(View.GONE);
                            customer_text.setGravity(Gravity.CENTER);
                            customer_text.setText(getResources().getString(R.string.path_voide_recode) + " /" + FileUtils.getSDCardPathStr("video"));
                        }
                    }
                    break;
                case R.id.phone_unlock://开锁
                    if (state == STA_TALKING) {
                        // Only sends the request. The outcome arrives later in showUnlockPage.
                        TalkBackPresenter.getInstance().unlock();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        synchronized (lock) {
            // Back while talking hangs up first. In every state it then marks the screen as
            // exiting and leaves.
            if (state == STA_TALKING) {
                stopVideoRecord();
                TalkBackPresenter.getInstance().handUp(false, "HandUp Normal");
            }
            state = STA_WAIT_DESTORY;
            activityExit();
        }
    }

    private void activityExit() {
        // Opens MainActivity and then finishes, instead of returning to whatever screen was
        // underneath.
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Hides the status overlay every time the screen becomes visible.
        customer_layout.setVisibility(View.GONE);
        customer_text.setText("");
        customer_text.setVisibility(View.GONE);
        customer_time.setVisibility(View.GONE);
        customer_time.setText("");
        customer_img.setVisibility(View.GONE);
        // Registers this screen so the presenter's callbacks reach it.
        TalkBackPresenter.getInstance().setTalkbackView(this);
        // Headset monitoring runs only while the screen is visible, and onStop stops it.
        SpeakMonitor.getInstance().startMonitorHeadSet();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SpeakMonitor.getInstance().stopMonitorHeadSet();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The ring, talk, monitor, radio, call-out, call-in and new-call callbacks leave this screen
     * unchanged.
     */
    @Override
    public void showRingPage(TalkBackEvent event) {

    }

    @Override
    public void showTalkPage(TalkBackEvent event) {

    }

    @Override
    public void showMonitorPage(TalkBackEvent ev) {

    }

    @Override
    public void showRadioPage(TalkBackEvent event) {

    }

    /**
     * Ends the screen when the call ends. The message "TYPE" picks the toast. For example, "HandUp
     * Busy" shows the busy text, while unlisted values such as "HandUp Normal" show the hang-up
     * text, prefixed with the video-completion text if a recording was running. If "TYPE" cannot
     * be read, no toast appears, but the screen still stops recording and exits. The state check
     * drops duplicate events after exit.
     */
    @Override
    public void showHandupPage(TalkBackEvent ev) {
        synchronized (lock) {
            if (state != STA_WAIT_DESTORY) {
                String msg = "";
                try {
                    msg = ev.getMessage().getString("TYPE");
                    if (msg.equals("HandUp Busy")) {
                        Toast.makeText(context, getResources().getString(R.string.msg_device_busy), Toast.LENGTH_SHORT).show();
                    } else if (msg.equals("HandUp No Answer")) {
                        Toast.makeText(context, getResources().getString(R.string.no_answer), Toast.LENGTH_SHORT).show();
                    } else if (msg.equals("HandUp Disconnected") || msg.equals("HandUp Erro")) {
                        Toast.makeText(context, getResources().getString(R.string.connect_fail), Toast.LENGTH_SHORT).show();
                    } else if (msg.equals("HandUp Change To New Call")) {
                        Toast.makeText(context, getResources().getString(R.string.change_to_newcall), Toast.LENGTH_SHORT).show();
                    } else {
                        if (videoRecordFlag) {
                            Toast.makeText(context, getResources().getString(R.string.video_completion) + "," + getResources().getString(R.string.hangup), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, getResources().getString(R.string.hangup), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                stopVideoRecord();
                state = STA_WAIT_DESTORY;
                activityExit();
            }
        }
    }

    @Override
    public void showCallOutPage(TalkBackEvent event) {

    }

    @Override
    public void showCallInPage(TalkBackEvent event) {

    }

    @Override
    public void showCountDown(TalkBackEvent ev) {
        synchronized (lock) {
            if (state != STA_WAIT_DESTORY) {
                String msg = "";
                try {
                    // The "COUNT" value is shown as-is in the close-time label.
                    msg = ev.getMessage().get("COUNT").toString();
                    closeTimeOutText.setText(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void showNewCallPage(TalkBackEvent event) {

    }

    @Override
    public void showNewCallHandUpPage(TalkBackEvent event) {

    }

    @Override
    public void showUnlockPage(TalkBackEvent ev) {
        synchronized (lock) {
            if (state != STA_WAIT_DESTORY) {
                try {
                    // A missing or non-boolean "RESULT" throws before any view changes, so the
                    // overlay stays as it was.
                    boolean result = ev.getMessage().getBoolean("RESULT");
                    customer_layout.setVisibility(View.VISIBLE);
                    customer_text.setGravity(Gravity.CENTER);
                    customer_time.setVisibility(View.GONE);
                    customer_img.setVisibility(View.GONE);
                    // Either outcome shows centered text with the time label and the icon hidden.
                    if (result) {
                        customer_text.setVisibility(View.VISIBLE);
                        customer_text.setText(getResources().getString(R.string.unlock_success));
                    } else {
                        customer_text.setVisibility(View.VISIBLE);
                        customer_text.setText(getResources().getString(R.string.unlock_failed));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取布局
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_video;
    }
}
