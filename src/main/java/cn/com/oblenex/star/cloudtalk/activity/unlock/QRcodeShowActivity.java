/*
 * Shows a saved QR code image together with the list of devices it is linked to, and lets the user
 * share that image. initView wires the buttons and sets the storage folder, and initData reads the
 * image and the "deviceList" JSON extra from that state. Sharing first copies the image into the
 * system media store and then sends the returned content URI through a chooser. The back button
 * opens MainActivity, while cancel only closes this screen.
 */
package cn.com.oblenex.star.cloudtalk.activity.unlock;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.oblenex.star.cloudtalk.LocalShowUtils;
import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.activity.MainActivity;
import cn.com.oblenex.star.cloudtalk.base.BaseActivity;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.MachineInfo;
import cn.com.oblenex.star.cloudtalk.utils.CheckUtils;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class QRcodeShowActivity extends BaseActivity{

    private TextView menuTitle;
    private LinearLayout menuBackButton;
    private LinearLayout code_machine_content;
    private ImageView qrcode_img;
    private Button code_cancel;
    private Button code_share;
    /**
     * Folder on external storage holding share.jpg; set only in initView, and it stays null when
     * storage is not mounted.
     */
    private String path = null;

    protected int getLayoutId() {
        return R.layout.activity_qrcode_show;
    }

    /**
     * Reads share.jpg from the storage folder; if the file is missing, getLoacalBitmap returns
     * null and the image view stays empty.
     */
    protected void initData() {
        //设置二维码图片
        qrcode_img.setImageBitmap(getLoacalBitmap(path+ File.separator +"share.jpg"));
        //设置关联智能设备
        String deviceList = getIntent().getStringExtra("deviceList");
        // The extra holds a JSON array of MachineInfo objects; an absent or empty string skips the
        // device list.
        if(!CheckUtils.isNullOrEmpty(deviceList)){
            List<MachineInfo> machineInfos = JSON.parseArray(deviceList, MachineInfo.class);
            showDevicesList(machineInfos);
        }
    }

    protected void initView() {
        //标题
        menuTitle = (TextView) findViewById(R.id.menu_title);
        menuTitle.setText(R.string.build_qrcode);
        code_machine_content = (LinearLayout) findViewById(R.id.code_machine_content);

        qrcode_img = (ImageView) findViewById(R.id.qrcode_img);


        code_cancel = (Button) findViewById(R.id.code_cancel);
        code_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //设置返回
        menuBackButton = (LinearLayout) findViewById(R.id.menu_back_button);
        menuBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike cancel, back opens MainActivity before closing this screen.
                Intent intent = new Intent();
                intent.setClass(context, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        //分享
        code_share = (Button) findViewById(R.id.code_share);
        code_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image is copied into the system gallery so other apps can read it through a
                // content URI.
                String image = insertImageToSystem(path + File.separator + "share.jpg");
                // An empty or null result covers both a failed insert and the exception path,
                // which leaves the URL as "".
                if (CheckUtils.isNullOrEmpty(image)) {
                    Toast.makeText(context, getResources().getString(R.string.server_result_code_10019), Toast.LENGTH_SHORT).show();
                    return;
                }
                Uri imageUri = Uri.parse(image);
                Intent intent = new Intent();
                intent.setAction(intent.ACTION_SEND);
                intent.putExtra(intent.EXTRA_STREAM, imageUri);
                intent.setType("image/*");
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_to)));
            }
        });



        //第一步，检测是否挂载了SD卡
        String sdStatus = Environment.getExternalStorageState();
        // Without mounted external storage the method returns before path is set.
        if(!Environment.MEDIA_MOUNTED.equals(sdStatus)){
            return;
        }
        //第二步，获取SD卡的路径
        path = Environment.getExternalStorageDirectory() + File.separator + "cloudtalk" + File.separator;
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
            // A select state of 1 swaps in the checked background; any other value keeps the
            // layout's default icon.
            codeMachineButton.setBackground(getResources().getDrawable(R.drawable.machine_checked));
        }
        return addMachineView;
    }

    private Bitmap getLoacalBitmap(String url) {

        File file = new File(url);
        // A missing file gives a null bitmap instead of a decode attempt.
        if (file.exists())
        {
            return BitmapFactory.decodeFile(url);
        }else{
            return null;
        }
    }
    private String insertImageToSystem(String path){
        String url="";
        try {
            // insertImage uses the QR title string as the image title and an empty description,
            // and returns the new item's content URI as a string.
            url = MediaStore.Images.Media.insertImage(context.getContentResolver(), path, getResources().getString(R.string.build_qrcode),"");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return url;
    }
}
