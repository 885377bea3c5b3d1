/*
 * Shows the user's intercom devices in a pull-to-refresh list, filtered to all or online-only, and
 * lets the user delete a device or start monitoring one. Each server request goes through
 * CloudServerRequest. Its callback stores the reply in a field (machineListRet or ret) and posts a
 * message code. The handler built in initHandler then reads that field and updates the screen. For
 * monitoring, the device info is fetched first; only then is an address built, CallActivity opened
 * and TalkBackPresenter asked to monitor it.
 */
package cn.com.oblenex.star.cloudtalk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.oblenex.star.cloudtalk.AppConstants;
import cn.com.oblenex.star.cloudtalk.AppMessage;
import cn.com.oblenex.star.cloudtalk.HouseManage;
import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.adapter.MachineAdapter;
import cn.com.oblenex.star.cloudtalk.base.BaseActivity;
import cn.com.oblenex.star.cloudtalk.custom.CustomDialog;
import cn.com.oblenex.star.cloudtalk.custom.CustomItemClickListener;
import cn.com.oblenex.star.cloudtalk.custom.CustomListView;
import cn.com.oblenex.star.cloudtalk.custom.CustomMachineDelClickListener;
import cn.com.oblenex.star.cloudtalk.custom.CustomPopWindow;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.ICloudServerRequestCallBack;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.BaseRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.MachineInfo;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.MachineListRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.talkback.CloudRemoteInfo;
import cn.com.oblenex.star.cloudtalk.general.utils.NetWorkTools;
import cn.com.oblenex.star.cloudtalk.presenter.TalkBackPresenter;
import cn.com.oblenex.star.cloudtalk.utils.CheckUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public class MachineActivity extends BaseActivity {

	/**
	 * Codes that async replies post to the handler, which switches on them; UNLOCK_RESULT carries
	 * its outcome in arg1 instead of a field.
	 */
	private static final int GET_MACHINE_LIST = 2;
	private static final int DEL_MACHINE = 3;
	private static final int GET_MACHINE = 4;
	private static final int BIND_DEVICE = 5;
	private static final int UNLOCK_RESULT = 6;
	private TextView menuTitle = null;
	private LinearLayout  scanQrcode = null;

	private CustomListView listView = null;
	private PullToRefreshScrollView pullToRefreshScrollView = null;
	
	/**
	 * Latest device-list reply; set to null when the request fails, which the handler reports as a
	 * fetch error.
	 */
	private MachineListRet machineListRet = null;
	private List<MachineInfo> deviceList = null;
	/**
	 * Reply of the latest delete, device-info or bind request, shared by all three paths, so the
	 * handler reads whichever reply was stored last.
	 */
	private BaseRet ret = null;
	private MachineAdapter adapter = null;
	private TextView currentMachineType = null;
	private LinearLayout clickMachineType;
	/**
	 * True keeps every device; false keeps only those whose online value equals "1". Changed only
	 * from the drop-down menu.
	 */
	private boolean isShowAll = true;
	/**
	 * Rows handed to the adapter, in the same order, so positions from clicks index straight into
	 * this list.
	 */
	private List<MachineInfo> showMAchines = new ArrayList<MachineInfo>();
	/**
	 * call_phone and currentMachine are set when a row is chosen and read later, when GET_MACHINE
	 * arrives, to build the monitor call.
	 */
	private String call_phone;
	private MachineInfo currentMachine;
	/**
	 * Acts only on clicks from the machine_del view and asks for confirmation first; the row is
	 * looked up by position when the user confirms, not when the popup opens.
	 */
	private CustomMachineDelClickListener delClickListener = new CustomMachineDelClickListener() {
		@Override
		public void customOnClick(final int position, View view) {
			if(view.getId() == R.id.machine_del) {
				CustomPopWindow.show(context, getResources().getString(R.string.msgbox_del_machine), new OnClickListener() {

					@Override
					public void onClick(View v) {
						CustomPopWindow.dismiss();
						doMachineDel(showMAchines.get(position).getDeviceUserId());
					}
				});
			}
		}
	};

	/**
	 * Same steps as a row tap in initList: remember the device, show a wait dialog, request its
	 * info, and finish in the GET_MACHINE case.
	 */
	private CustomMachineDelClickListener monitorOnClickListener = new CustomMachineDelClickListener() {
		@Override
		public void customOnClick(int position
								  , View view) {
			call_phone = showMAchines.get(position).getKey();
			currentMachine = showMAchines.get(position);
			CustomDialog.showLoadingProgressDialog(MachineActivity.this, getResources().getString(R.string.wait), true);
			CloudServerRequest.getDeviceInfo(showMAchines.get(position).getDeviceId(), new ICloudServerRequestCallBack() {
				@Override
				public void onResult(boolean success, BaseRet retData) {
					ret = retData;
					if(handler != null) {
						handler.sendEmptyMessage(GET_MACHINE);
					}
				}
			});
		}
	};
	
	private ImageView all_selected = null;
	private ImageView online_selectd = null;
	/**
	 * Requests the device list; the reply arrives as GET_MACHINE_LIST. It reads
	 * pullToRefreshScrollView and the handler, both set in initView, so initView must have run
	 * first. It is called again on pull-to-refresh, on a filter change, after a successful delete
	 * or bind, and after a failed device-info reply.
	 */
	@Override
	protected void initData() {
		// With no network, nothing is requested: a pull-to-refresh that is showing ends here.
		if(!NetWorkTools.isNetWorkConnect(context)) {
			String message = getResources().getString(R.string.msg_online_connect);
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			pullToRefreshScrollView.onRefreshComplete();
			return;
		}

		CloudServerRequest.getDeviceList(new ICloudServerRequestCallBack() {
			@Override
			public void onResult(boolean success, BaseRet retData) {
				if(success) {
					machineListRet = (MachineListRet) retData;
				}else {
					machineListRet = null;
				}
				
				if(handler != null) {
					handler.sendEmptyMessage(GET_MACHINE_LIST);
				}
			}
		});
		
		// Started alongside the device request, without waiting for its reply.
		HouseManage.getInstance().refreshHouseList();
	}

	/**
	 * Wires up the title bar, the pull-to-refresh view and the filter label. It ends by creating
	 * the handler, so the handler exists before a pull can trigger a request.
	 */
	@Override
	protected void initView() {
		scanQrcode = (LinearLayout) findViewById(R.id.menu_add_button);
		scanQrcode.setVisibility(View.INVISIBLE);
		findViewById(R.id.add_icon_image).setVisibility(View.VISIBLE);
		menuTitle = (TextView) findViewById(R.id.menu_title);
		menuTitle.setText(getResources().getString(R.string.machine_top_menu_title));
		findViewById(R.id.menu_back_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		pullToRefreshScrollView = (PullToRefreshScrollView) this.findViewById(R.id.device_pull_refresh_scrollview);
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//设置只能下拉
		pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>(){
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView){
				initData();
			}
		});
		listView = (CustomListView) findViewById(R.id.device_list_view);

		currentMachineType = (TextView) this.findViewById(R.id.current_machine_type);
		clickMachineType = (LinearLayout) findViewById(R.id.click_machine_type);
		clickMachineType.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openDropDownMenu();
			}
		});
		initHandler();
	}

	/**
	 * Rebuilds showMAchines from machineListRet and applies the filter, so it must only run once
	 * machineListRet is non-null, as the handler ensures. Example: three devices with online
	 * values "1", "0", "1" and isShowAll false give two rows. A new adapter is made on every call.
	 */
	private void initList() {
		List<MachineInfo> deviceList = machineListRet.getDeviceList();
		showMAchines.clear();
		for (MachineInfo info : deviceList) {
			if(!isShowAll) {
				if ("1".equals(info.getOnline())) {
					showMAchines.add(info);
				}
			}else {
				showMAchines.add(info);
			}
		}
		adapter = new MachineAdapter(context, showMAchines, delClickListener, monitorOnClickListener, 1);
		listView.setAdapter(adapter);
		// A row tap does the same as the monitor button.
		listView.setOnItemClickListener(new CustomItemClickListener() {
			@Override
			public void OnceClickListener(AdapterView<?> parent, View view, int position, long id) {
				call_phone = showMAchines.get(position).getKey();
				currentMachine = showMAchines.get(position);
				CustomDialog.showLoadingProgressDialog(MachineActivity.this, getResources().getString(R.string.wait), true);
				CloudServerRequest.getDeviceInfo(showMAchines.get(position).getDeviceId(), new ICloudServerRequestCallBack() {
					@Override
					public void onResult(boolean success, BaseRet retData) {
						ret = retData;
						if(handler != null) {
							handler.sendEmptyMessage(GET_MACHINE);
						}
					}
				});
			}
		});
	}
	
	/**
	 * A Handler built without a Looper argument binds to the calling thread's looper, so every
	 * reply is handled on that thread, in the order it was posted.
	 */
	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Any message ends a running pull-to-refresh, whether the request succeeded or
				// not.
				pullToRefreshScrollView.onRefreshComplete();
				switch (msg.what) {
					case GET_MACHINE_LIST:
						if(CheckUtils.isNull(machineListRet)) {
							CustomDialog.showToast(context, getResources().getString(R.string.msg_api_get_device_err));
						} else if(!AppConstants.CODE_OK.equals(machineListRet.getResultCode())) {
							CustomDialog.showToast(context, AppMessage.getInstance().getMessage(machineListRet.getResultCode(),getString(R.string.msg_api_get_device_err)));
						} else {
							// deviceList is kept, but initList reads the list from machineListRet
							// again.
							deviceList = machineListRet.getDeviceList();
							initList();
						}
						break;

					case DEL_MACHINE:
						if(CheckUtils.isNull(ret)) {
							CustomDialog.showToast(context, getResources().getString(R.string.machine_deldevice_failed));
						}else {
							if(!AppConstants.CODE_OK.equals(ret.getResultCode())) {
								CustomDialog.showToast(context, AppMessage.getInstance().getMessage(ret.getResultCode(), getResources().getString(R.string.machine_deldevice_failed)));
							} else {
								Toast.makeText(context, getResources().getString(R.string.machine_deldevice_success), Toast.LENGTH_SHORT).show();
								// After a successful delete, the whole list is fetched again
								// instead of the row being removed locally.
								initData();
							}
						}
						break;
					case GET_MACHINE:
						// Closes the wait dialog opened by the row tap before any outcome is
						// shown.
						CustomDialog.cancelProgressDialog(MachineActivity.this);
						if(CheckUtils.isNull(ret)){
							CustomDialog.showToast(context, getResources().getString(R.string.msg_api_get_device_info_err));
						}else {
							if(!AppConstants.CODE_OK.equals(ret.getResultCode())) {
								CustomDialog.showToast(context, getResources().getString(R.string.msg_api_get_device_info_err));
								// A non-OK info reply also reloads the list.
								initData();
							}else {
								// Monitor address: community:OS:building-unit-device for door stations, community:GS:building-device otherwise
								String dest = null;
								String address1 = currentMachine.getCommunityName();
								String address2 = "";
								// Example: community "C", building "3栋", unit "2单元", device "1号"
								// give address2 "3-2-1" and dest "C:OS:3-2-1". Any other type with
								// the same building and device gives "C:GS:3-1".
								if(currentMachine.getDeviceTypeName().equals("门口机")){
									address2 = currentMachine.getBuildingName().replace("栋","-")+ currentMachine.getUnitName().replace("单元","-")+ currentMachine.getDeviceName().replace("号","");
									dest = address1+":OS:"+address2;
								}else{
									address2 = currentMachine.getBuildingName().replace("栋","-")+ currentMachine.getDeviceName().replace("号","");
									dest = address1+":GS:"+address2;
								}

								// CallActivity opens in monitor mode with dest. The presenter then
								// gets the same address, with the stored device key as its user
								// id.
								Intent intent = new Intent(context, CallActivity.class);
								intent.putExtra("TYPE", "monitor");
								intent.putExtra("DEST",dest);
								MachineActivity.this.startActivity(intent);
								CloudRemoteInfo cloudRemoteInfo = new CloudRemoteInfo();
								cloudRemoteInfo.setUserId(call_phone);
								cloudRemoteInfo.setDestAddr(dest);
								cn.com.oblenex.star.cloudtalk.presenter.TalkBackPresenter.getInstance().monitor(cloudRemoteInfo);
							}
						}
						break;
					case BIND_DEVICE:
						if(CheckUtils.isNull(ret)) {
							CustomDialog.showToast(context, getResources().getString(R.string.machine_adddevice_failed));
						}else {
							if(!AppConstants.CODE_OK.equals(ret.getResultCode())) {
								CustomDialog.showToast(context, AppMessage.getInstance().getMessage(ret.getResultCode(), getResources().getString(R.string.machine_adddevice_failed)));
							} else {
								Toast.makeText(context, getResources().getString(R.string.machine_adddevice_success), Toast.LENGTH_SHORT).show();
								initData();
							}
						}
						break;
					case UNLOCK_RESULT:{
						// Only an arg1 of 1 counts as success; any other value shows the failure
						// toast.
						if(msg.arg1 == 1) {
							Toast.makeText(context, getResources().getString(R.string.unlock_success), Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(context, getResources().getString(R.string.unlock_failed), Toast.LENGTH_SHORT).show();
						}
					}
					break;
					
					case 99:
						CustomDialog.showToast(context, getResources().getString(R.string.msg_api_get_device_err));
						break;
				}
			}
		};
	}
	
	/**
	 * Stores the reply in ret and posts DEL_MACHINE; a null reply is reported there as a failed
	 * delete.
	 */
	private void doMachineDel(String deviceUserId) {
		CloudServerRequest.deleteDevice(deviceUserId, new ICloudServerRequestCallBack() {
			@Override
			public void onResult(boolean success, BaseRet retData) {
				ret = retData;
				if(handler != null) {
					handler.sendEmptyMessage(DEL_MACHINE);
				}
			}
		});
	}

	/**
	 * Builds and shows a popup with the two filter choices, marking the active one. Picking a
	 * choice updates the label and the check marks before the filter is applied.
	 */
	private void openDropDownMenu() {
		View contentView = LayoutInflater.from(context).inflate(R.layout.machine_drop_down_menu, null, false);
		all_selected = (ImageView) contentView.findViewById(R.id.all_selected);
		online_selectd = (ImageView) contentView.findViewById(R.id.online_selectd);
		LinearLayout all_layout = (LinearLayout) contentView.findViewById(R.id.all_layout);
		LinearLayout online_layout = (LinearLayout) contentView.findViewById(R.id.online_layout);
		// The active choice is taken from the label text, which both menu entries update together
		// with isShowAll.
		boolean isAll = getResources().getString(R.string.machine_all).equals(currentMachineType.getText().toString()) ? true: false;
		if(isAll) {
			all_selected.setVisibility(View.VISIBLE);
			online_selectd.setVisibility(View.INVISIBLE);
		}else {
			all_selected.setVisibility(View.INVISIBLE);
			online_selectd.setVisibility(View.VISIBLE);
		}

		WindowManager wm=(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		// 创建PopupWindow对象
		final PopupWindow popWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_machine_popup_bg));
		popWindow.setTouchable(true);
		popWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// This transparent drawable replaces the background set a few lines above.
		popWindow.setBackgroundDrawable(new ColorDrawable(0));
		// Shown below the type label, offset 30 pixels right and 5 down.
		popWindow.showAsDropDown(currentMachineType, 30, 5);

		all_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				all_selected.setVisibility(View.VISIBLE);
				online_selectd.setVisibility(View.INVISIBLE);
				currentMachineType.setText(getResources().getString(R.string.machine_all));
				popWindow.dismiss();
				// Picking the filter already in use only closes the menu. A real change sets the
				// flag and refetches, because initList applies the filter only when a list reply
				// arrives.
				if(isShowAll) {
					return ;
				}
				isShowAll = true;
				initData();
			}
		});

		online_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	        	all_selected.setVisibility(View.INVISIBLE);
	        	online_selectd.setVisibility(View.VISIBLE);
	        	currentMachineType.setText(getResources().getString(R.string.machine_online));
				popWindow.dismiss();
				if(!isShowAll) {
					return ;
				}
				isShowAll = false;
				initData();
			}
		});

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_machine;
	}

	@Override
	public void onDestroy(){
		// Pending messages are removed and the handler is cleared. Every callback checks the
		// handler for null, so replies that arrive after destruction are dropped.
		super.onDestroy();
		if(handler != null) {
			handler.removeMessages(GET_MACHINE_LIST);
			handler.removeMessages(DEL_MACHINE);
			handler.removeMessages(GET_MACHINE);
			handler.removeMessages(BIND_DEVICE);
			handler.removeMessages(UNLOCK_RESULT);
			handler = null;
		}
	}
}
