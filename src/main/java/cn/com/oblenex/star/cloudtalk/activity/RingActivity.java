/*
 * Drives the incoming-call ringing screen with a small state machine held in state. initData shows
 * the caller from the DEST extra and moves to ringing. The answer and refuse buttons call
 * TalkBackPresenter, whose replies come back through the ITalkbackView callbacks because onStart
 * registers this activity as its view. showTalkPage hands a connected call to CallActivity, while
 * showHandupPage, or a refusal after answering, returns to MainActivity. Once the wait-destroy
 * state is set, the talk and hang-up callbacks return early, so the screen is left only once.
 */
package cn.com.oblenex.star.cloudtalk.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.base.BaseActivity;
import cn.com.oblenex.star.cloudtalk.general.cloud.talkback.TalkBackEvent;
import cn.com.oblenex.star.cloudtalk.language.MultiLanguageUtil;
import cn.com.oblenex.star.cloudtalk.presenter.ITalkbackView;
import cn.com.oblenex.star.cloudtalk.presenter.SpeakMonitor;
import cn.com.oblenex.star.cloudtalk.presenter.TalkBackPresenter;

import org.json.JSONException;

public class RingActivity extends BaseActivity implements View.OnClickListener, ITalkbackView {
    private static  final  String  TAG = RingActivity.class.getSimpleName();
    private TextView buildingName,phone_number;
    private String deviceName = "";
    private ImageView phoneRefuse,phoneCall;

    /**
     * Call states in the order a call moves through them: idle before initData, ringing, picked
     * up, hung up by this side, and waiting to be destroyed once this screen has started leaving.
     */
    private final  int  STA_IDEL = 0;
    private final  int  STA_RING = 1;
    private final  int  STA_PICK = 2;
    private final  int  STA_HANDUP = 3;
    private final  int  STA_WAIT_DESTORY = 4;

    private int  state = STA_IDEL;

    /**
     * onClick performs its state checks and transitions while holding this monitor.
     */
    private Object  lock = new Object();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio;
    }

    @Override
    protected void initView() {
        phoneRefuse = findViewById(R.id.phone_refuse);
        phoneCall = findViewById(R.id.phone_call);
        buildingName = findViewById(R.id.buildingName);
        phone_number = findViewById(R.id.phone_number);
        phoneRefuse.setOnClickListener(this);
        phoneCall.setOnClickListener(this);


    }

    /**
     * Builds a label from a colon-separated name of at least three parts, where the second part
     * picks the device type string and the third is its number. For "A:OS:1-2-3" in a Chinese
     * locale it gives device_os followed by 1, 2 and 3, each with the Chinese building, unit and
     * number suffixes. In any other locale it gives device_os, a space and "1-2-3". Fewer than
     * three parts give an empty string, and an OS number with fewer than three dash parts gives
     * just the type string.
     */
    private String getDevNameShowStr(String device_name) {
        String show_name = "";
        String[] device_names = device_name.split(":");
        if (device_names.length < 3) {
            return show_name;
        }else {
            if (device_names[1].equals("OS") ) {
                show_name = getResources().getString(R.string.device_os);
            }else{
                show_name = getResources().getString(R.string.device_weiqiangji);
            }

            if (MultiLanguageUtil.getAppLocale(context).getLanguage().equals("zh")) {
                if (device_names[1].equals("OS") ) {
                    String[] spilt_dev = device_names[2].split("-");
                    if (spilt_dev.length >= 3 ) {
                        show_name += spilt_dev[0] + "栋";
                        show_name += spilt_dev[1] + "单元";
                        show_name += spilt_dev[2] + "号";
                    }
                }
                else{
                    show_name += device_names[2] + "号";
                }
            }else{
                show_name += " " + device_names[2];
            }

        }
        return show_name;
    }

    @Override
    protected void initData() {
        // The DEST extra is required because the split below dereferences it. Its first colon part
        // becomes the building name, so "A:OS:1-2-3" shows "A".
        deviceName = getIntent().getStringExtra("DEST");
        buildingName.setText(deviceName.split(":")[0]);
        phone_number.setText(getDevNameShowStr(deviceName));
        state = STA_RING;
    }

    @Override
    public void onClick(View v) {
        synchronized(lock){
            switch (v.getId()){
                // Answering clears all posted notifications. The pick request is sent only while
                // ringing, so repeated taps send a single pick.
                case R.id.phone_call://接听
                    NotificationManager mNotificationManager =
                            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.cancelAll();

                    if (state == STA_RING) {
                        state = STA_PICK;
                        TalkBackPresenter.getInstance().pick();
                    }

                    break;
                // Refusing while ringing asks the presenter to hang up and then waits for
                // showHandupPage to leave. In any other state, such as after answering, it leaves
                // at once.
                case R.id.phone_refuse://挂断
                    NotificationManager mNotificationManager1 =
                            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager1.cancelAll();

                    if (state == STA_RING) {
                        state = STA_HANDUP;
                        TalkBackPresenter.getInstance().handUp(false, "HandUp Normal");
                    }else {
                        state = STA_WAIT_DESTORY;
                        activityExit();
                    }
                    break;
                default:break;
            }
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Log.i(TAG, "onKeyDown: keyCode -- " + keyCode);

        if (keyCode == KeyEvent.KEYCODE_HOME) {

            Log.i(TAG, "KeyEvent.KEYCODE_HOME");

        }
        return super.onKeyDown(keyCode, event);
    }
	
    /**
     * Left empty so the back key does nothing.
     */
    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering as the presenter's view routes the talk, hang-up and countdown callbacks to
        // this activity.
        TalkBackPresenter.getInstance().setTalkbackView(this);
        SpeakMonitor.getInstance().startMonitorHeadSet();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
        SpeakMonitor.getInstance().startMonitorHeadSet();
    }

    /*退出当前界面*/
    private void activityExit(){
        Intent intMain = new Intent(context, MainActivity.class);

        startActivity(intMain);

        finish();
    }

    @Override
    public void showRingPage(TalkBackEvent event) {
        /*do nothing*/
    }

    @Override
    public void showCallInPage(TalkBackEvent event) {
        /*do nothing*/
    }

    @Override
    public void showCallOutPage(TalkBackEvent event) {
        /*do nothing*/
    }

    /**
     * Runs when the call connects. It passes the same DEST name to CallActivity with TYPE callin
     * and marks this screen as leaving before finishing, so a repeated callback returns early
     * instead of opening a second CallActivity.
     */
    @Override
    public void showTalkPage(TalkBackEvent event) {


        if (state == STA_WAIT_DESTORY) {
            return;
        }

        Intent intent = new Intent(context,CallActivity.class);

        intent.putExtra("TYPE","callin");
        intent.putExtra("DEST",deviceName);

        startActivity(intent);

        state = STA_WAIT_DESTORY;

        finish();
    }

    @Override
    public void showNewCallHandUpPage(TalkBackEvent event) {
        /*do nothing*/
    }

    /**
     * Picks the toast from the TYPE field of the event message: busy, no answer, disconnected or
     * error, and a plain hang-up text for anything else. A message without TYPE skips the toast
     * but still exits.
     */
    @Override
    public void showHandupPage(TalkBackEvent event) {

        if (state == STA_WAIT_DESTORY) {
            return;
        }

        try {
            String stopMsg = event.getMessage().getString("TYPE");
            if (stopMsg.equals("HandUp Busy")) {
                Toast.makeText(context,getResources().getString(R.string.msg_device_busy),Toast.LENGTH_SHORT).show();
            } else if (stopMsg.equals("HandUp No Answer")) {
                Toast.makeText(context,getResources().getString(R.string.no_answer),Toast.LENGTH_SHORT).show();
            } else if (stopMsg.equals("HandUp Disconnected") || stopMsg.equals("HandUp Erro")) {
                Toast.makeText(context,getResources().getString(R.string.connect_fail),Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(context, getResources().getString(R.string.hangup),Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        state = STA_WAIT_DESTORY;
        activityExit();
    }

    @Override
    public void showMonitorPage(TalkBackEvent event) {
        /*do nothing*/
    }

    @Override
    public void showUnlockPage(TalkBackEvent event) {
        /*do nothing*/
    }

    @Override
    public void showNewCallPage(TalkBackEvent event) {
        /*do nothing*/
    }

    @Override
    public void showRadioPage(TalkBackEvent event) {
        /*do nothing*/
    }

    /**
     * Replaces the shown caller with the event's DEST, formatted as in initData. On a JSON error
     * the previous caller stays on screen.
     */
    @Override
    public void showCountDown(TalkBackEvent event) {

        try {
            deviceName = event.getMessage().getString("DEST");
            buildingName.setText(deviceName.split(":")[0]);
            phone_number.setText(getDevNameShowStr(deviceName));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
