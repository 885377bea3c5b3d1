/*
 * Records a short voice clip in four stages: ready, recording, playback and finished, each shown
 * by making one panel or label visible. Starting a recording also starts a roughly six-second
 * countdown. When the countdown runs out, or the stop button calls its onFinish directly, the
 * recorder is released, the file is loaded into a player and the playback panel opens paused.
 * Saving passes the file path to the listener and closes the dialog after one second. dismiss
 * releases the player, the recorder and the timer.
 */
package com.rensanex.health.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;

import java.io.File;
import java.io.IOException;

/**
 * 语音录制
 */
public class SoundRecordingDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private static final String LOG_TAG = "SoundRecordingDialog";
    private String mFileName;
    private String mFilePath;
    private RelativeLayout rlReady, rlRecording, rlPlay;
    private TextView tvTime, tvPlayOrStop, tvFinish;
    private int STATUS_PLAY = 1;//正在播放
    private int STATUS_STOP = 2;//停止播放
    /**
     * Stays 0 until showPlayView runs, so the play/pause button does nothing before a recording
     * has finished.
     */
    private int mStatus = 0;//播放状态 1，2
    private TimeCount mTimeCount;
    private MediaPlayer mPlayer;
    private MediaRecorder mRecorder;
    private resultListener mListener;

    public SoundRecordingDialog(Context context, resultListener listener) {
        super(context, R.style.customDialog);
        mContext = context;
        mListener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sound_recording);
        initView();
        showReadyView();
    }

    private void initMediaPlayer() {
        mPlayer = new MediaPlayer();
        // When the clip ends, the button goes back to its "play" state.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                showPlayView(STATUS_STOP);
            }
        });
    }

    /**
     * The audio source must be set before the output format, and the format before the encoder, or
     * MediaRecorder throws IllegalStateException. This gives mono AMR narrowband at an 8000 Hz
     * sample rate and 8000 bps.
     */
    private void initMediaRecorder() {
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mRecorder.setAudioChannels(1);
        mRecorder.setAudioSamplingRate(8000);
        mRecorder.setAudioEncodingBitRate(8000);
    }

    private void initView() {
        rlReady = findViewById(R.id.rl_ready);
        findViewById(R.id.tv_start).setOnClickListener(this);
        rlRecording = findViewById(R.id.rl_recording);
        tvTime = findViewById(R.id.tv_time);
        findViewById(R.id.tv_end).setOnClickListener(this);
        rlPlay = findViewById(R.id.rl_play);
        tvPlayOrStop = findViewById(R.id.tv_play_or_stop);
        TextView tvRecord = findViewById(R.id.tv_record);
        TextView tvSave = findViewById(R.id.tv_save);
        tvPlayOrStop.setOnClickListener(this);
        tvRecord.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        tvFinish = findViewById(R.id.tv_finish);
        // The first tick arrives with about 6100 ms left, and 6100 / 1000 shows "6". Starting from
        // 6000 would first show 5.
        mTimeCount = new TimeCount(6100, 1000);//构造CountDownTimer对象
    }

    private void showReadyView() {
        rlReady.setVisibility(View.VISIBLE);
        rlRecording.setVisibility(View.GONE);
        rlPlay.setVisibility(View.GONE);
        tvFinish.setVisibility(View.GONE);
    }

    private void showRecordingView() {
        rlReady.setVisibility(View.GONE);
        rlRecording.setVisibility(View.VISIBLE);
        rlPlay.setVisibility(View.GONE);
        tvFinish.setVisibility(View.GONE);
    }

    /**
     * mStatus is updated here, and the text, the icon and the actual play or pause all follow from
     * it, so the UI and the player stay in step.
     */
    private void showPlayView(int status) {
        mStatus = status;
        rlReady.setVisibility(View.GONE);
        rlRecording.setVisibility(View.GONE);
        rlPlay.setVisibility(View.VISIBLE);
        tvFinish.setVisibility(View.GONE);
        int idRes;
        if (mStatus == STATUS_PLAY) {
            tvPlayOrStop.setText("点击暂停播放");
            idRes = R.mipmap.icon_sound_stop;
            startPlaying();
        } else {
            tvPlayOrStop.setText("点击播放录音");
            idRes = R.mipmap.icon_sound_play;
            pausePlaying();
        }
        Drawable drawable = mContext.getResources().getDrawable(idRes);
        // setCompoundDrawables draws with the drawable's own bounds, which start empty, so they
        // are set to the drawable's minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvPlayOrStop.setCompoundDrawables(null, drawable, null, null);
    }


    private void showEndView() {
        rlReady.setVisibility(View.GONE);
        rlRecording.setVisibility(View.GONE);
        rlPlay.setVisibility(View.GONE);
        tvFinish.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // cancel() also calls dismiss(), so the player, recorder and timer are cleaned up
                // when the dialog closes.
                cancel();
            }
        }, 1000);
    }

    private void startRecord() {
        showRecordingView();
        initMediaRecorder();
        setFileNameAndPath();
        // The output file must be set before prepare().
        mRecorder.setOutputFile(mFilePath);
        // The countdown starts even if prepare() or start() fails below. In that case mFilePath is
        // null, readyPlay's catch leaves mPlayer null, and uploadFile skips the callback.
        mTimeCount.start();
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            Log.i(LOG_TAG, "prepare() or start() failed: " + e.getMessage());
            mFilePath = null;
        }
    }

    private void setFileNameAndPath() {
        // The name is the current time in milliseconds plus ".amr", for example "<millis>.amr".
        mFileName = System.currentTimeMillis() + ".amr";
        //存放位置：sd卡目录下的SoundRecorder文件夹，如果没有则新建文件夹
        mFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SoundRecorder/" + mFileName;
        File file = new File(mFilePath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
    }

    private void stopRecord() {
        if (mRecorder != null) {
            try {
                // stop() throws IllegalStateException if the recorder never started. It is caught
                // so that release() still runs.
                mRecorder.stop();
            } catch (IllegalStateException e) {
                Log.e(LOG_TAG, "stop() failed");
            }
            mRecorder.release();
            mRecorder = null;
        }
    }

    private void readyPlay() {
        initMediaPlayer();
        try {
            mPlayer.setDataSource(mFilePath);
            mPlayer.prepare();
        } catch (IOException | RuntimeException e) {
            Log.e(LOG_TAG, "prepare() failed" + e.getMessage());
            // The player is set to null so that startPlaying, pausePlaying and stopPlaying do
            // nothing for a clip that could not be loaded.
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void startPlaying() {
        if (mPlayer != null) {
            mPlayer.start();
        }
    }

    private void stopPlaying() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void pausePlaying() {
        // The isPlaying check means the paused state set right after loading, or after the clip
        // ends, leaves the player alone.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start:
                startRecord();
                break;
            case R.id.tv_end:
                //点击停止录制
                mTimeCount.cancel();
                mTimeCount.onFinish();
                break;
            case R.id.tv_play_or_stop:
                if (mStatus == STATUS_PLAY) {
                    showPlayView(STATUS_STOP);
                } else if (mStatus == STATUS_STOP) {
                    showPlayView(STATUS_PLAY);
                }
                break;
            case R.id.tv_record:
                //重新录制
                mTimeCount.cancel();
                stopPlaying();
                showReadyView();
                break;
            case R.id.tv_save:
                //点击保存
                mTimeCount.cancel();
                // Playback stops before the path is handed off, then the finish label shows before
                // the dialog closes.
                stopPlaying();
                uploadFile();
                showEndView();
                break;
        }
    }

    private void uploadFile() {
        if (TextUtils.isEmpty(mFilePath)) return;
        // The callback receives the absolute path of the .amr file.
        mListener.callback(mFilePath);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Teardown runs after super.dismiss(), and each resource is set to null so repeated calls
        // do nothing more.
        stopPlaying();
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (IllegalStateException e) {
                Log.e(LOG_TAG, "stop() failed");
            }
            mRecorder.release();
            mRecorder = null;
        }
        if (mTimeCount != null) {
            mTimeCount.cancel();
            mTimeCount = null;
        }
    }

    /**
     * 录音倒计时
     */
    private class TimeCount extends CountDownTimer {

        private TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            // The remaining milliseconds are shown as whole seconds, for example 4999 shows "4".
            tvTime.setText(String.format("%d", l / 1000));
        }

        @Override
        public void onFinish() {
            // The recorder is stopped before the player reads the file, so the clip is complete
            // when it loads.
            stopRecord();
            readyPlay();
            showPlayView(STATUS_STOP);
        }
    }

    public interface resultListener {
        void callback(String url);
    }
}
