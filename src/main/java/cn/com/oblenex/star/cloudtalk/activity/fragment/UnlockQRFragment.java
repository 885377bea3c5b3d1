/*
 * Lets the user choose how many hours (1–24) and how many uses (1–5) a QR unlock code should
 * allow, pick devices and a house, then get a random password from the cloud server and show it as
 * a QR image. Tapping confirm loads the device list, and each device gets a checkbox row that adds
 * or removes its id in deviceIdList. Tapping create loads the houses for those ids, and choosing
 * one requests the password. Each server callback only stores its result in a field and posts a
 * message code. The handler, created in onCreateView, then does all toasts, dialogs and
 * navigation.
 */
package cn.com.oblenex.star.cloudtalk.activity.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import cn.com.oblenex.star.cloudtalk.activity.unlock.QRcodeShowActivity;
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
import cn.com.oblenex.star.cloudtalk.utils.FileUtils;
import cn.com.oblenex.star.cloudtalk.utils.QrcodeUtils;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 二维码开锁
 *
 */
public class UnlockQRFragment extends BaseFragment {


	/**
	 * 显示楼盘列表信息
	 */
	private static final int SHOWHOUSE = 0X03;
	/**
	 * Posted once the unlock-password request returns; the handler reads unlockPwdRet.
	 */
	private static final int RANDOM_PWD = 4;
	/**
	 * Message code whose handler case only shows a generic data error toast.
	 */
	private static final int SHOWHOUSE_1 = 5;
	/**
	 * Hidden in initData and shown once initMachineList has built the device rows.
	 */
	private LinearLayout machineContentSelect;
	private static final int SHOWDEVICE = 2;
	private LinearLayout qrcode_machine_content;
	private Button lockConfirm;
	private Button createCode;
	private LinearLayout startTime;
	private WheelView time_wheel;
	private LinearLayout unlock_times;
	private WheelView count_wheel;
	/**
	 * Ids of ticked devices, in the order they were ticked, joined with commas for the house and
	 * password requests.
	 */
	private List<String> deviceIdList;

	private List<HouseInfo> houseInfoList = null;
	/**
	 * Latest device list from the server; after a password arrives its ticked entries are marked
	 * and the whole list is sent to the display activity.
	 */
	private List<MachineInfo> deviceList ;
	/**
	 * 时间
	 */
	private List<String> timeWheelList = Arrays.asList("1", "2", "3","4", "5", "6", "7", "8", "9", "10","11", "12", "13", "14", "15", "16", "17", "18","19", "20", "21", "22", "23","24");
	/**
	 * Selectable use counts; the selected string is sent unchanged as the count parameter.
	 */
	private List<String> countWheelList = Arrays.asList("1", "2", "3","4", "5");
	/**
	 * Written by the password callback and read by the RANDOM_PWD case; null means the request
	 * returned nothing.
	 */
	private UnlockPwdRet unlockPwdRet=null;

	public UnlockQRFragment() {

	}

	/**
	 * The argument bundle is empty; the fragment reads no arguments.
	 */
	public static UnlockQRFragment getInstance() {
		UnlockQRFragment fragment = new UnlockQRFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_unlock_qr,
				container, false);
		// initView must run first, because initData hides machineContentSelect, which initView
		// looks up.
		initView(rootView);
		initData();
		return rootView;
	}

	@Override
	protected void initData() {
		// Both the handler and the click listeners read this context.
		context = getActivity();
		initHandler();
		if (deviceIdList != null) {
			deviceIdList.clear();
		}
		machineContentSelect.setVisibility(View.GONE);
	}

	@Override
	protected void initView(View view) {
		this.machineContentSelect = (LinearLayout) view.findViewById(R.id.machine_content_select);
		this.lockConfirm = (Button) view.findViewById(R.id.lock_confirm);
		this.startTime = (LinearLayout) view.findViewById(R.id.start_time);

		/** 时间 */
		time_wheel = (WheelView) view.findViewById(R.id.time_wheel);
		time_wheel.setAdapter(new ArrayWheelAdapter<String>(timeWheelList));
		// Index 0 is "1", so the default is one hour.
		time_wheel.setCurrentItem(0);
		time_wheel.setCyclic(false);
		startTime.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Passes touches on the whole row to the wheel so dragging anywhere on it scrolls;
				// returning true consumes the event.
				time_wheel.onTouchEvent(event);
				return true;
			}
		});
		unlock_times = (LinearLayout) view.findViewById(R.id.unlock_times);
		createCode = (Button) view.findViewById(R.id.create_code);
		qrcode_machine_content = (LinearLayout) view.findViewById(R.id.qrcode_machine_content);
		deviceIdList = new ArrayList<>();

		/** 开次数 */
		count_wheel = (WheelView) view.findViewById(R.id.count_wheel);
		count_wheel.setAdapter(new ArrayWheelAdapter<String>(countWheelList));
		count_wheel.setCurrentItem(0);
		count_wheel.setCyclic(false);
		unlock_times.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				count_wheel.onTouchEvent(event);
				return true;
			}
		});

		lockConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String message = getResources().getString(R.string.msg_online_connect);
				if(NetWorkTools.isNetWorkConnect(context)){
					// Checks the selected hour and count before any network call; each entry in
					// the two fixed lists is non-empty.
					if(CheckUtils.isNullOrEmpty(timeWheelList.get(time_wheel.getCurrentItem()))){
						Toast.makeText(context, getResources().getString(R.string.popup_time_error), Toast.LENGTH_SHORT).show();
						return;
					}
					if(CheckUtils.isNullOrEmpty(countWheelList.get(count_wheel.getCurrentItem()))){
						Toast.makeText(context, getResources().getString(R.string.popup_unlock_times_error), Toast.LENGTH_SHORT).show();
						return;
					}
					CloudServerRequest.getDeviceList(new ICloudServerRequestCallBack() {
						@Override
						public void onResult(boolean state, BaseRet baseRet) {
							// A null result leaves the previous deviceList in place; the handler
							// then reports an error if that list is empty.
							MachineListRet machineListRet = (MachineListRet) baseRet;
							if (machineListRet != null) {
								deviceList = machineListRet.getDeviceList();
							}
							// View work is deferred to the handler instead of running inside the
							// callback.
							handler.sendEmptyMessage(SHOWDEVICE);
						}
					});
				}else{
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				}
			}
		});
		createCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// At least one device must be ticked before houses can be requested.
				if(CheckUtils.isNullOrEmpty(deviceIdList)){
					Toast.makeText(context, getResources().getString(R.string.no_selece_device), Toast.LENGTH_SHORT).show();
					return;
				}
				String deviceids = null;
				// Joins ids with commas, e.g. ["A","B","C"] gives "A,B,C".
				for (String deviceid : deviceIdList) {
					if (deviceids == null)
						deviceids = deviceid;
					else
						deviceids = deviceids + "," + deviceid;
				}
				CloudServerRequest.requestHouseListByDevice(deviceids, new ICloudServerRequestCallBack() {
					@Override
					public void onResult(boolean state, BaseRet baseRet) {
						UserHouseRet userHouseRet = (UserHouseRet)baseRet;
						if (userHouseRet != null) {
							houseInfoList = userHouseRet.getList();
						}
						handler.sendEmptyMessage(SHOWHOUSE);
					}
				});
			}
		});
	}

	public void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case SHOWHOUSE:
						// An empty or null house list shows a failure toast instead of opening the
						// dialog.
						if(CheckUtils.isNullOrEmpty(houseInfoList)){
							CustomDialog.showToast(context,getResources().getString(R.string.MESSAGE_GET_HOUSE_LIST_FAILED));
						}else{
							showSelectHouse();
						}
						break;
					case SHOWDEVICE:
						if(CheckUtils.isNullOrEmpty(deviceList)){
							Toast.makeText(context,getResources().getString(R.string.msg_api_get_device_err),Toast.LENGTH_SHORT).show();
						}else{
							initMachineList(deviceList);
						}
						break;
					case RANDOM_PWD:
						// Success needs both CODE_OK and a non-empty random password; any other
						// code is mapped to a message through AppMessage, falling back to a
						// generic failure text.
						if(CheckUtils.isNull(unlockPwdRet)){
							CustomDialog.showToast(context,getResources().getString(R.string.get_passwd_failed));
						}else{
							if(AppConstants.CODE_OK.equals(unlockPwdRet.getResultCode())
								&&!CheckUtils.isNullOrEmpty(unlockPwdRet.getRandomPwd())){
								Bitmap bmp = BitmapFactory.decodeResource( getResources(), R.drawable.unlock2);
								// Encodes the password into a 400×400 QR image with the unlock2
								// bitmap and writes it to share.jpg under the SD card path.
								QrcodeUtils.createQRImage(unlockPwdRet.getRandomPwd(), 400,400,bmp,FileUtils.getSDCardPath() + "/share.jpg");
								// Sets select state 1 on every device whose id was ticked, so the
								// display activity can tell which devices the code covers.
								for(int i=0;i<deviceList.size();i++){
									for(int j=0;j<deviceIdList.size();j++){
										if(deviceList.get(i).getDeviceId().equals(deviceIdList.get(j))){
											deviceList.get(i).setSelectState(1);
										}
									}
								}
								Intent intent = new Intent(context,QRcodeShowActivity.class);
								// The list goes over as a JSON string, so MachineInfo needs no
								// Parcelable support.
								intent.putExtra("deviceList", JSON.toJSONString(deviceList));
								startActivity(intent);
								// Finishing the host activity keeps Back from returning to this
								// form once the code is shown.
								getActivity().finish();
							}else{
								CustomDialog.showToast(context,AppMessage.getInstance().getMessage(unlockPwdRet.getResultCode(),
								getResources().getString(R.string.get_passwd_failed)));
							}
						}
						break;
					case SHOWHOUSE_1:
						CustomDialog.showToast(context,getResources().getString(R.string.get_data_error));
						break;
					default:
						break;
				}
			}
		};
	}

	/**
	 * 弹出楼盘选择
	 */
	private void showSelectHouse() {
		List<String> houseStringList = new ArrayList<String>();
		// Names are added in the same order as houseInfoList, so a clicked position maps straight
		// back to its HouseInfo.
		if (houseInfoList != null) {
			for (int i = 0; i < houseInfoList.size(); i++) {
				houseStringList.add(LocalShowUtils.getHouseLocalName(context, houseInfoList.get(i)));
			}
		}
		View layout = View.inflate(context, R.layout.house_dialog, null);
		ListView houseList = (ListView) layout.findViewById(R.id.expenses_list);
		HouseDailogAdapter adapter = new HouseDailogAdapter(context , houseStringList);
		houseList.setAdapter(adapter);
		final Dialog dialog = new Dialog(getActivity());
		Window window = dialog.getWindow();
		// requestFeature must be called before setContentView, or Android throws.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setContentView(layout);
		TextView closeView = (TextView) layout.findViewById(R.id.close_view);
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		houseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Uses the clicked position as an index into houseInfoList, which relies on the
				// order kept above.
				String houseCode = houseInfoList.get(position).getHouseId();
				// The dialog is dismissed after the request starts; the result arrives later
				// through RANDOM_PWD.
				getPassword(houseCode,"1");
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	protected void getPassword(String houseId,String houseOrGroupType) {
		// Starting from an empty string with an emptiness check gives the same comma-joined text
		// as the createCode listener.
		String deviceIds = "";
		for (String deviceId : deviceIdList) {
			if(CheckUtils.isNullOrEmpty(deviceIds))
				deviceIds = deviceId;
			else
				deviceIds = deviceIds +","+deviceId;
		}
		// Sends the ids, the selected use count, the selected hour count and the house id, taking
		// both counts from the wheels' current positions.
		CloudServerRequest.requestUnlockQRCode(deviceIds,countWheelList.get(count_wheel.getCurrentItem()),
				timeWheelList .get(time_wheel.getCurrentItem()),houseId,new ICloudServerRequestCallBack() {
					@Override
					public void onResult(boolean state, BaseRet baseRet) {
						// The cast result may be null; the RANDOM_PWD case checks for that before
						// reading it.
						unlockPwdRet = (UnlockPwdRet)baseRet;
						handler.sendEmptyMessage(RANDOM_PWD);
					}
				});
	}

	protected void initMachineList(List<MachineInfo> deviceList) {
		// Removes the old rows and clears the selection, so deviceIdList only tracks checkboxes in
		// the rebuilt rows.
		qrcode_machine_content.removeAllViewsInLayout();
		deviceIdList.clear();
		for (MachineInfo machineInfo : deviceList) {
			View view = addMachineView(machineInfo);
			qrcode_machine_content.addView(view);
		}
		// The device section becomes visible only once its rows exist.
		machineContentSelect.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds one row per device; its checkbox keeps deviceIdList in sync with what is ticked.
	 */
	protected View addMachineView(final MachineInfo machine) {
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.code_machine_content, null);
		// 设备真实姓名
		TextView device_real_name = (TextView) itemView.findViewById(R.id.local_device_name);
		String device_name = LocalShowUtils.getDeviceLocalName(context, machine);
		String device_type = LocalShowUtils.getLocalDeviceTypeName(context,machine);
		// The label is the local device name, a space, then the localised type name.
		device_name = device_name + " " + device_type;
		final CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.device_checkBox);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
				// A tick adds the id and an untick removes its first occurrence, so the list
				// changes in step with the checkbox.
				if (checked) {//是未选中状态，点击之后，变成选中
					deviceIdList.add(machine.getDeviceId());
					// The checked look comes from swapping the background drawable, not from the
					// checkbox state itself.
					checkBox.setBackground(getResources().getDrawable(R.drawable.ic_checkbox_press));

				} else {
					deviceIdList.remove(machine.getDeviceId());
					checkBox.setBackground(getResources().getDrawable(R.drawable.ic_checkbox));
				}


			}
		});
		if (CheckUtils.isNullOrEmpty(device_name)) {
			device_name = getResources().getString(R.string.unknow_device);
		}
		device_real_name.setText(device_name);
		return itemView;
	}

	/**
	 * Writes the bitmap to share.jpg under the SD card path as a quality-100 JPEG, first deleting
	 * any file already there. The bitmap is recycled after writing, so the caller must not draw it
	 * again. On an IO error the trace is printed and the File is still returned, even though the
	 * write may not have finished.
	 */
	private File bitMap2File(Bitmap bmp) {
		File f = new File(FileUtils.getSDCardPath(), "share" + ".jpg");
		if (f.exists()) {
			f.delete();
		}
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(f);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			bmp.recycle();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return f;
	}
}
