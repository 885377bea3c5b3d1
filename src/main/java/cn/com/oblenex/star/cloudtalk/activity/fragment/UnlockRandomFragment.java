/*
 * Lets the user create a random unlock password in several steps: pick a validity in hours (1–24)
 * and a use count (1–5) on two wheels, load the device list and tick devices, pick a house linked
 * to those devices, then request the password. Each cloud callback stores its result in a field
 * and posts a message code to `handler`, so all view work happens in `handleMessage`.
 * `deviceIdList` is shared by the checkbox listeners, the create button and `getPassword`, and is
 * cleared whenever the device rows are rebuilt. On success the password and the device list, with
 * the chosen devices flagged, go to `RandomShowActivity` and the host activity finishes.
 */
package cn.com.oblenex.star.cloudtalk.activity.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.oblenex.star.cloudtalk.AppConstants;
import cn.com.oblenex.star.cloudtalk.AppMessage;
import cn.com.oblenex.star.cloudtalk.LocalShowUtils;
import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.activity.unlock.RandomShowActivity;
import cn.com.oblenex.star.cloudtalk.adapter.HouseDailogAdapter;
import cn.com.oblenex.star.cloudtalk.base.BaseFragment;
import cn.com.oblenex.star.cloudtalk.custom.CustomDialog;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.ICloudServerRequestCallBack;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.BaseRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.HouseInfo;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.MachineInfo;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.MachineListRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.UnlockPwdRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.UserHouseRet;
import cn.com.oblenex.star.cloudtalk.general.utils.NetWorkTools;
import cn.com.oblenex.star.cloudtalk.utils.CheckUtils;
import cn.com.oblenex.star.cloudtalk.utils.QrcodeUtils;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 随机密码
 */
public class UnlockRandomFragment extends BaseFragment {


    /**
     * Message codes posted by the cloud callbacks and dispatched in `handleMessage`.
     */
    private static final int SHOWDEVICE = 0x2;          // 显示设备列表
    private static final int SHOWHOUSE = 0x3;           // 显示房屋列表
    private static final int RANDOM_PWD = 0x4;          // 随机密码请求结果
    private static final int SHOWHOUSE_1 = 0x5;         // 获取数据失败

    private Button createCode;
    private LinearLayout machineContentSelect;
    private Button lockConfirm;
    private LinearLayout startTime;
    private WheelView time_wheel;
    private LinearLayout unlock_times;
    private LinearLayout qrcode_machine_content;
    private WheelView count_wheel;

    /**
     * Replaced by every non-null device-list response, and later serialised to JSON for the next
     * screen.
     */
    private List<MachineInfo> deviceList ;                      //设备列表
    /**
     * Holds ids in the order they were ticked; unticking removes the id again.
     */
    private List<String> deviceIdList;                      //选择的设备列表
    private List<HouseInfo> houseInfoList = null;          // 响应内容
    /**
     * Wheel entries are strings and the wheel index maps straight into this list, so item 0 is
     * "1", meaning one hour.
     */
    private List<String> timeWheelList = Arrays.asList("1","2","3","4","5","6","7","8","9","10",
            "11","12","13","14","15","16","17","18","19","20","21","22","23","24");
    private List<String> countWheelList = Arrays.asList("1","2","3","4","5");
    private UnlockPwdRet unlockPwdRet = null;           // 密码

    /**
     * The arguments bundle is empty; the fragment takes no parameters.
     */
    public static UnlockRandomFragment getInstance() {
        UnlockRandomFragment fragment = new UnlockRandomFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_unlock_random, container, false);
        initView(view);
        initData();

        return view;
    }


    @Override
    protected void initData() {
        // `initHandler` runs here, before any button can be pressed, so `handler` exists before
        // any callback posts to it.
        context = getActivity();
        initHandler();
        // The list was created in `initView`, so it is non-null here and simply starts empty.
        if (deviceIdList != null) {
            deviceIdList.clear();
        }

        // The device section stays hidden until a device list arrives and `initMachineList` shows
        // it.
        machineContentSelect.setVisibility(View.GONE);
    }

    @Override
    protected void initView(View view) {

        createCode = view.findViewById(R.id.create_code);
        createCode.setText(getResources().getString(R.string.create_random_passwd));
        machineContentSelect = view.findViewById(R.id.machine_content_select);
        lockConfirm = view.findViewById(R.id.lock_confirm);

        startTime = view.findViewById(R.id.start_time);
        time_wheel = view.findViewById(R.id.time_wheel);
        // Starts on the first entry and stops at both ends instead of wrapping around.
        time_wheel.setAdapter(new ArrayWheelAdapter<>(timeWheelList));
        time_wheel.setCurrentItem(0);
        time_wheel.setCyclic(false);

        startTime.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches anywhere on the surrounding row are forwarded to the wheel, and
                // returning true consumes them, so the whole row scrolls the wheel.
                time_wheel.onTouchEvent(event);
                return true;
            }
        });

        unlock_times = view.findViewById(R.id.unlock_times);
        qrcode_machine_content = view.findViewById(R.id.qrcode_machine_content);
        deviceIdList = new ArrayList<>();
        count_wheel = view.findViewById(R.id.count_wheel);
        count_wheel.setAdapter(new ArrayWheelAdapter<>(countWheelList));
        count_wheel.setCurrentItem(0);
        count_wheel.setCyclic(false);
        unlock_times.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                count_wheel.onTouchEvent(event);
                return true;
            }
        });
        //开锁
        lockConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String msgNetErr = getResources().getString(R.string.msg_online_connect);
                // With no network the request is not sent and a toast is shown instead.
                if (!NetWorkTools.isNetWorkConnect(context)) {
                    Toast.makeText(context, msgNetErr, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Reads the selected entries from the fixed lists by wheel index.
                if(CheckUtils.isNullOrEmpty(timeWheelList.get(time_wheel.getCurrentItem()))) {
                    Toast.makeText(context, getResources().getString(R.string.popup_time_error), Toast.LENGTH_SHORT).show();
                    return;
                }

                if(CheckUtils.isNullOrEmpty(countWheelList.get(count_wheel.getCurrentItem()))) {
                    Toast.makeText(context, getResources().getString(R.string.popup_unlock_times_error), Toast.LENGTH_SHORT).show();
                    return;
                }

                CloudServerRequest.getDeviceList(new ICloudServerRequestCallBack() {
                    @Override
                    public void onResult(boolean isSuccess, BaseRet result) {
                        // The result is cast to `MachineListRet`; a null result keeps the previous
                        // `deviceList`, and the message is sent whatever `isSuccess` says.
                        MachineListRet machineListRet = ((MachineListRet) result);
                        if (machineListRet != null) {
                            deviceList = machineListRet.getDeviceList();
                        }

                        handler.sendEmptyMessage(SHOWDEVICE);
                    }
                });
            }
        });

        createCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // At least one device must be ticked before houses are requested.
                if(CheckUtils.isNullOrEmpty(deviceIdList)) {
                    Toast.makeText(context,  getResources().getString(R.string.no_selece_device),Toast.LENGTH_SHORT).show();
                    return;
                }

                // Joins the ids with commas, e.g. ["A", "B"] gives "A,B".
                String deviceIds = null;
                for(String deviceId : deviceIdList){
                    if(null == deviceIds) {
                        deviceIds = deviceId;
                    } else {
                        deviceIds = deviceIds + "," + deviceId;
                    }
                }

                CloudServerRequest.requestHouseListByDevice(deviceIds, new ICloudServerRequestCallBack() {
                    @Override
                    public void onResult(boolean isSuccess , BaseRet result) {
                        // A null result keeps the previous `houseInfoList`; `SHOWHOUSE` then
                        // decides between the dialog and an error toast.
                        UserHouseRet ret = ((UserHouseRet) result);
                        if (ret != null) {
                            houseInfoList = ret.getList();
                        }

                        handler.sendEmptyMessage(SHOWHOUSE);
                    }
                });
            }
        });
    }

    public void initHandler() {
        // Created with no looper argument, so it is bound to the thread that calls `initHandler`,
        // here the one running `onCreateView`.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SHOWDEVICE:{
                        // A null or empty list gives an error toast; otherwise the rows are
                        // rebuilt and any earlier selection is dropped.
                        if(CheckUtils.isNullOrEmpty(deviceList)) {
                            Toast.makeText(context, getResources().getString(R.string.msg_api_get_device_err), Toast.LENGTH_SHORT).show();
                        } else {
                            initMachineList(deviceList);
                        }
                    }
                    break;
                    case SHOWHOUSE:{
                        if(CheckUtils.isNullOrEmpty(houseInfoList)) {
                            CustomDialog.showToast(context,getResources().getString(R.string.MESSAGE_GET_HOUSE_LIST_FAILED));
                        } else {
                            showSelectHouse();
                        }
                    }
                    break;
                    case RANDOM_PWD:{
                        // A null response means the request gave nothing back.
                        if (CheckUtils.isNull(unlockPwdRet)) {
                            CustomDialog.showToast(context,getResources().getString(R.string.get_passwd_failed));
                            return;
                        }
                        // Success needs both the OK result code and a non-empty password.
                        if (AppConstants.CODE_OK.equals(unlockPwdRet.getResultCode()) &&
                                !CheckUtils.isNullOrEmpty(unlockPwdRet.getRandomPwd())) {
                            //生成指定大小的二维码
                            QrcodeUtils.createQRcode(unlockPwdRet.getRandomPwd(), 400);
                            // Sets select state 1 on every device whose id was ticked, comparing
                            // each device with each chosen id; other devices keep their state.
                            for (int i = 0;i < deviceList.size();i++){
                                for (int j = 0;j < deviceIdList.size();j++){
                                    if (deviceList.get(i).getDeviceId().equals(deviceIdList.get(j))){
                                        deviceList.get(i).setSelectState(1);
                                    }
                                }
                            }
                            // Passes the password under "passwd" and the whole device list as a
                            // JSON string under "deviceList", then finishes the host activity.
                            Intent intent = new Intent(context, RandomShowActivity.class);
                            intent.putExtra("passwd" , unlockPwdRet.getRandomPwd());
                            intent.putExtra("deviceList", JSON.toJSONString(deviceList));
                            startActivity(intent);
                            getActivity().finish();
                        } else {
                            // The message is looked up by result code, with the generic failure
                            // text as the fallback.
                            CustomDialog.showToast(context
                                , AppMessage.getInstance().getMessage(unlockPwdRet.getResultCode()
                                        , getResources().getString(R.string.get_passwd_failed)));
                        }
                    }
                    break;
                    case SHOWHOUSE_1: {
                        CustomDialog.showToast(context,getResources().getString(R.string.get_data_error));
                        break;
                    }

                    default:
                        break;
                }
            }
        };
    }

    /**
     * 选择房屋
     */
    private void showSelectHouse(){

        // Display names are added in the same order as `houseInfoList`, so a list position indexes
        // both lists.
        List<String> showList = new ArrayList<>();
        if (houseInfoList != null) {
            for (int i = 0;i < houseInfoList.size();i++){
                showList.add(LocalShowUtils.getHouseLocalName(context,houseInfoList.get(i)));
            }
        }

        View view = View.inflate(context, R.layout.house_dialog, null);
        ListView listView = (ListView) view.findViewById(R.id.expenses_list);
        listView.setAdapter(new HouseDailogAdapter(context, showList));


        final Dialog dialog = new Dialog(getActivity());
        Window window = dialog.getWindow();
        // The no-title feature is requested before `setContentView`, as Android requires features
        // to be requested before content is added.
        window.requestFeature(Window.FEATURE_NO_TITLE);    //去除标题
        window.setContentView(view);

        // 关闭
        TextView closeView = view.findViewById(R.id.close_view);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // 设置item点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // `position` indexes `houseInfoList` directly because `showList` was built in the
                // same order.
                String houseId = houseInfoList.get(position).getHouseId();
                getPassword(houseId);

                // The dialog closes right after the request is sent; its result arrives later as
                // `RANDOM_PWD`.
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * 请求服务器生成密码
     * @param houseId
     */
    protected void getPassword(String houseId) {

        // Same comma join as for the house request, but starting from an empty string, which the
        // empty check treats as "no id yet".
        String deviceIds = "";
        for(String deviceId : deviceIdList){
            if(CheckUtils.isNullOrEmpty(deviceIds)) {
                deviceIds = deviceId;
            } else {
                deviceIds = deviceIds + "," + deviceId;
            }

        }

        // Count and hours are sent as the selected wheel strings, e.g. count index 2 gives "3".
        CloudServerRequest.requestRandomPassword(deviceIds, countWheelList.get(count_wheel.getCurrentItem()),
                timeWheelList.get(time_wheel.getCurrentItem()), houseId, new ICloudServerRequestCallBack() {
                    @Override
                    public void onResult(boolean b, BaseRet result) {
                        // The result is stored even when null; the `RANDOM_PWD` branch checks for
                        // that.
                        unlockPwdRet = ((UnlockPwdRet) result);
                        handler.sendEmptyMessage(RANDOM_PWD);
                    }
                });
    }

    protected void initMachineList(List<MachineInfo> list) {
        // Old rows are removed and the chosen ids cleared, because every new checkbox starts
        // unticked and the list must match what is shown.
        qrcode_machine_content.removeAllViewsInLayout();
        deviceIdList.clear();
        for (MachineInfo info : list) {
            qrcode_machine_content.addView(addMachineView(info));
        }
        machineContentSelect.setVisibility(View.VISIBLE);
    }


    protected View addMachineView(MachineInfo info) {
        // One row per device, inflated without a parent and added by the caller.
        LinearLayout mBottomMenu = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.code_machine_content, null);
        TextView local_device_name = mBottomMenu.findViewById(R.id.local_device_name);
        String deviceLocalName = LocalShowUtils.getDeviceLocalName(context,info);
        String deviceTypeName = LocalShowUtils.getLocalDeviceTypeName(context,info);
        String name = deviceLocalName + " " + deviceTypeName;

        CheckBox checkBox = mBottomMenu.findViewById(R.id.device_checkBox);
        // Ticking adds the device id and swaps to the pressed background; unticking removes the
        // first matching id and restores the normal background.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    deviceIdList.add(info.getDeviceId());
                    checkBox.setBackground(getResources().getDrawable(R.drawable.ic_checkbox_press));
                }else {
                    deviceIdList.remove(info.getDeviceId());
                    checkBox.setBackground(getResources().getDrawable(R.drawable.ic_checkbox));
                }
            }
        });


        if (CheckUtils.isNullOrEmpty(name)) {
            name = getResources().getString(R.string.unknow_device);
        }
        local_device_name.setText(name);

        return mBottomMenu;
    }

}
