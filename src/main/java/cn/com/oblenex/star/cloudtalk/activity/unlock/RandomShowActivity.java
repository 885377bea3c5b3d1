/*
 * Shows a six-character unlock password one character per box, lists the devices it is linked to,
 * and shares the password as plain text. The password and the "deviceList" JSON come from intent
 * extras and are read in initData into views looked up in initView. A shared CountDownTimer and
 * PopupWindow field support a notice popup that closes itself after three seconds unless it is
 * touched. The back button opens MainActivity, while cancel only closes the screen.
 */
package cn.com.oblenex.star.cloudtalk.activity.unlock;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.LocalShowUtils;
import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.activity.MainActivity;
import cn.com.oblenex.star.cloudtalk.base.BaseActivity;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.MachineInfo;
import cn.com.oblenex.star.cloudtalk.utils.CheckUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class RandomShowActivity extends BaseActivity{

    private TextView menuTitle;
    private LinearLayout menuBackButton;
    private LinearLayout code_machine_content;
    private Button code_cancel;
    private Button code_share;
    /**
     * Taken from the "passwd" extra; both the digit boxes and the share text use it.
     */
    private String passwd;
    private TextView passwd_1;
    private TextView passwd_2;
    private TextView passwd_3;
    private TextView passwd_4;
    private TextView passwd_5;
    private TextView passwd_6;
    /**
     * Holds the notice popup most recently built so the timer and button handlers can close it.
     */
    PopupWindow window=null;

    /**
     * Runs for 3000 ms with 10 ms ticks that do nothing; only the finish step acts.
     */
    CountDownTimer timer = new CountDownTimer(3000, 10) {
        @Override
        public void onTick(long millisUntilFinished) {
        }
        @Override
        public void onFinish() {
            // Auto-closes the popup when three seconds pass without a touch.
            window.dismiss();
        }
    };

    protected int getLayoutId() {
        return R.layout.activity_random_show;
    }

    protected void initData() {
        passwd = getIntent().getStringExtra("passwd");
        // Length over 5 means at least six characters; only the first six are shown, e.g.
        // "1234567" fills the boxes with 1 to 6.
        if(!CheckUtils.isNullOrEmpty(passwd) && passwd.length() > 5){
            passwd_1.setText(passwd.charAt(0) + "");
            passwd_2.setText(passwd.charAt(1) + "");
            passwd_3.setText(passwd.charAt(2) + "");
            passwd_4.setText(passwd.charAt(3) + "");
            passwd_5.setText(passwd.charAt(4) + "");
            passwd_6.setText(passwd.charAt(5) + "");
        }
        //设置关联智能设备
        String deviceList = getIntent().getStringExtra("deviceList");
        // An absent or empty device list extra leaves the device section as laid out.
        if(!CheckUtils.isNullOrEmpty(deviceList)){
            List<MachineInfo> machineInfos = JSON.parseArray(deviceList, MachineInfo.class);
            showDevicesList(machineInfos);
        }
    }

    protected void initView() {
        //标题
        menuTitle = (TextView) findViewById(R.id.menu_title);
        menuTitle.setText(R.string.build_passwd);

        code_machine_content = (LinearLayout) findViewById(R.id.code_machine_content);

        code_cancel = (Button) findViewById(R.id.code_cancel);
        code_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //设置返回
        menuBackButton = (LinearLayout) findViewById(R.id.menu_back_button);
        menuBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back opens MainActivity before closing; cancel only closes.
                Intent intent = new Intent();
                intent.setClass(context, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        passwd_1 = (TextView) findViewById(R.id.passwd_1);
        passwd_2 = (TextView) findViewById(R.id.passwd_2);
        passwd_3 = (TextView) findViewById(R.id.passwd_3);
        passwd_4 = (TextView) findViewById(R.id.passwd_4);
        passwd_5 = (TextView) findViewById(R.id.passwd_5);
        passwd_6 = (TextView) findViewById(R.id.passwd_6);
        //分享
        code_share = (Button) findViewById(R.id.code_share);
        code_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // Sends the whole password string, not only the six shown characters.
                intent.putExtra(Intent.EXTRA_TEXT, passwd);
                //如果要发送的内容是纯文本，则一定需要设置为"text/plain"
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_to)));
            }
        });

    }

    private void showDevicesList(List<MachineInfo> machineInfos) {
        if(CheckUtils.isNullOrEmpty(machineInfos)){
            return;
        }
        // Clears earlier rows so a repeated call does not add the devices twice.
        code_machine_content.removeAllViewsInLayout();
        for (MachineInfo machineInfo : machineInfos) {
            View addMachineView = initCodeMachineView(machineInfo);
            code_machine_content.addView(addMachineView);
        }
    }

    private View initCodeMachineView(MachineInfo machineInfo) {
        LayoutInflater inflate = LayoutInflater.from(context);
        LinearLayout addMachineView = (LinearLayout) inflate.inflate(R.layout.code_build_machine_content, null);
        TextView titleText = (TextView) addMachineView.findViewById(R.id.code_build_title);
        String deviceLocalName = LocalShowUtils.getDeviceLocalName(context, machineInfo);
        String localDeviceTypeName = LocalShowUtils.getLocalDeviceTypeName(context, machineInfo);
        String codeMachineTitle = deviceLocalName + " " + localDeviceTypeName;
        if(CheckUtils.isNullOrEmpty(codeMachineTitle)){
            codeMachineTitle = getResources().getString(R.string.unknow_device);
        }
        titleText.setText(codeMachineTitle);
        ImageView codeMachineButton = (ImageView) addMachineView.findViewById(R.id.code_build_btn);
        //如果选中状态为1  则换图标
        if( machineInfo.getSelectState() == 1){
            // A select state of 1 swaps in the checked background; other values keep the default
            // icon.
            codeMachineButton.setBackground(getResources().getDrawable(R.drawable.machine_checked));
        }
        return addMachineView;
    }

    /**
     * 弹窗展示提示信息
     * @param showText
     */
    private void initCodeConfirmPopup(String showText){
        // Builds a full-width popup showing showText, starts the shared three-second close timer,
        // and places the popup near the screen's vertical middle.
        final View contentView = LayoutInflater.from(context)
                .inflate(R.layout.random_share_popup, null, false);
        LinearLayout code_popup_background = (LinearLayout) contentView.findViewById(R.id.main_background);
        TextView codePopupTitle = (TextView) contentView.findViewById(R.id.code_popup_title);
        codePopupTitle.setText(showText);
        code_popup_background.setBackground(getResources().getDrawable(R.drawable.shape_copy_lock_popup));
        codePopupTitle.setTextColor(getResources().getColor(R.color.white));
        Button code_popup_cancel_btn = (Button) contentView.findViewById(R.id.code_popup_cancel);

        Button code_popup_confirm_btn = (Button) contentView.findViewById(R.id.code_popup_confirm);
        code_popup_confirm_btn.setBackground(getResources().getDrawable(R.drawable.selector_code_pop_copy_button));


        // Both buttons are hidden, so the popup shows only the text.
        code_popup_cancel_btn.setVisibility(View.GONE);
        code_popup_confirm_btn.setVisibility(View.GONE);

        WindowManager wm = (WindowManager) context.getSystemService(this.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;


        // Height is two thirds of the screen width with integer division, e.g. width 1080 gives
        // 1080 / 3 * 2 = 720.
        window = new PopupWindow(contentView, width, width / 3 *  2, true );
        window.setTouchable(true);
        window.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch on the popup stops the auto-close; returning false lets the touch
                // still reach the popup's views.
                timer.cancel();
                return false;
            }
        });
        // The single timer is restarted for each popup built, so it closes whichever window is
        // current.
        timer.start();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        code_popup_cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //取消事件
                window.dismiss();
            }
        });

        code_popup_confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //确认事件
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the current password to the clipboard as plain text before closing the
                // popup.
                ClipData clip = ClipData.newPlainText("Label", RandomShowActivity.this.passwd);
                clipboard.setPrimaryClip(clip);
                window.dismiss();
            }
        });


        // Centres the popup vertically, e.g. height 1920 and width 1080 give (1920 - 720) / 2 =
        // 600.
        int marginTop = (height - (width / 3 *  2) ) / 2;
        window.showAsDropDown(contentView, 0, marginTop);
    }

}
