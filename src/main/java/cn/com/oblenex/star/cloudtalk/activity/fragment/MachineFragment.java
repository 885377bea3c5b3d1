/*
 * Shows the user's devices from the cloud server in a pull-to-refresh list. The user can filter to
 * all or online-only devices, delete a binding, bind a device by scanning a QR code, and start a
 * remote unlock by tapping a device. Every server call is asynchronous: its callback stores the
 * result in a field and posts a message code to the handler built in initHandler, and
 * handleMessage then updates the UI on that handler's thread. initData is the refresh entry,
 * reached from onStart, pull-to-refresh, filter changes, a failed info lookup and a successful
 * bind or delete. Unlock takes two steps: it first fetches device info, then builds a room number
 * from the selected device's names and sends the unlock request.
 */
package cn.com.oblenex.star.cloudtalk.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import cn.com.oblenex.star.cloudtalk.activity.machine.MachineQrcodeActivity;
import cn.com.oblenex.star.cloudtalk.adapter.MachineAdapter;
import cn.com.oblenex.star.cloudtalk.base.BaseFragment;
import cn.com.oblenex.star.cloudtalk.custom.CustomDialog;
import cn.com.oblenex.star.cloudtalk.custom.CustomItemClickListener;
import cn.com.oblenex.star.cloudtalk.custom.CustomListView;
import cn.com.oblenex.star.cloudtalk.custom.CustomMachineDelClickListener;
import cn.com.oblenex.star.cloudtalk.custom.CustomPopWindow;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerManage;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.ICloudServerRequestCallBack;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.BaseRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.MachineInfo;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.MachineListRet;
import cn.com.oblenex.star.cloudtalk.general.utils.NetWorkTools;
import cn.com.oblenex.star.cloudtalk.utils.CheckUtils;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * The handler and context fields used here come from BaseFragment. onCreateView must run before
 * initData, since initData uses context and the pull-to-refresh view that initView sets.
 */
public class MachineFragment extends BaseFragment {

    private static final String TAG = MachineFragment.class.getSimpleName();
    private TextView menuTitle = null;
    private LinearLayout scanQrcode = null;
    private CustomListView listView = null;
    private PullToRefreshScrollView pullToRefreshScrollView = null;
    /**
     * Latest device list response, or null when the request failed; read by the GET_MACHINE_LIST
     * branch and by initList.
     */
    private MachineListRet machineListRet = null;
    private List<MachineInfo> deviceList = null;
    /**
     * Result slot shared by the delete, device-info and bind requests. Each callback writes it
     * just before posting its message, so a handler branch reads whatever response was stored
     * last.
     */
    private BaseRet ret = null;
    private MachineAdapter adapter = null;

    /**
     * Message codes posted to the handler, one per request kind; UNLOCK_RESULT carries its outcome
     * in arg1 instead of a field.
     */
    private static final int GET_MACHINE_LIST = 2;
    private static final int DEL_MACHINE = 3;
    private static final int GET_MACHINE = 4;
    private static final int BIND_DEVICE = 5;
    private static final int UNLOCK_RESULT = 6;

    //选择
    private TextView currentMachineType = null;
    private LinearLayout clickMachineType;
    /**
     * Filter state: true lists every device, false keeps only those whose online flag equals "1".
     * showMAchines holds the filtered rows, and the adapter and both click listeners index into it
     * by position.
     */
    private boolean isShowAll = true;
    private List<MachineInfo> showMAchines = new ArrayList<>();

    /**
     * Delete button handler: it asks for confirmation in a popup and sends the delete for that
     * row's deviceUserId only when the user confirms.
     */
    private CustomMachineDelClickListener delClickListener = new CustomMachineDelClickListener() {
        @Override
        public void customOnClick(final int position, View v) {
            switch (v.getId()) {
                case R.id.machine_del: // 删除
                    CustomPopWindow.show(context, getResources().getString(R.string.msgbox_del_machine),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomPopWindow.dismiss();
                                doMachineDel(showMAchines.get(position).getDeviceUserId());
                            }
                        });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Set from the last tapped row; currentMachine is read later in the GET_MACHINE branch to
     * build the unlock room number.
     */
    private String call_phone;
    private MachineInfo currentMachine;

    /**
     * Monitor button handler, doing the same as a row tap in initList: it stores the row, shows
     * the wait dialog and requests device info, whose result lands in the GET_MACHINE branch.
     */
    private CustomMachineDelClickListener monitorOnClickListener = new CustomMachineDelClickListener() {
        @Override
        public void customOnClick(final int position, View v) {
            call_phone = showMAchines.get(position).getKey();
            currentMachine = showMAchines.get(position);
            CustomDialog.showLoadingProgressDialog(getActivity(), getResources().getString(R.string.wait), true);
            CloudServerRequest.getDeviceInfo(showMAchines.get(position).getDeviceId(), new ICloudServerRequestCallBack() {
                @Override
                public void onResult(boolean isSuccess, BaseRet ret) {
                    MachineFragment.this.ret = ret;
                    Handler h = handler;
                    if (null != h) {
                        h.sendEmptyMessage(GET_MACHINE);
                    }
                }
            });

        }
    };

    private ImageView all_selected = null;
    private ImageView online_selectd = null;

    public MachineFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the fragment reloads the list.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_machine, null);
        // context is set before initView and initHandler, since later toasts, the adapter and the
        // popup use it.
        context = getContext();
        initView(view);
        initHandler();
        return view;
    }

    @Override
    protected void initData() {
        if (!NetWorkTools.isNetWorkConnect(context)) {
            String msg = getResources().getString(R.string.msg_online_connect);
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            pullToRefreshScrollView.onRefreshComplete();
            return;
        }

        CloudServerRequest.getDeviceList(new ICloudServerRequestCallBack() {
            @Override
            public void onResult(boolean isSuccess, BaseRet ret) {
                if (isSuccess) {
                    // The cast relies on getDeviceList answering with a MachineListRet whenever it
                    // reports success.
                    MachineFragment.this.machineListRet = (MachineListRet) ret;
                } else {
                    MachineFragment.this.machineListRet = null;
                }
                // The handler is null after onDestroy, so a response arriving after teardown is
                // dropped.
                if (null != MachineFragment.this.handler) {
                    handler.sendEmptyMessage(GET_MACHINE_LIST);
                }
            }
        });

        HouseManage.getInstance().refreshHouseList();
    }

    @Override
    protected void initView(View view) {
        scanQrcode = (LinearLayout) view.findViewById(R.id.menu_add_button);
        view.findViewById(R.id.add_icon_image).setVisibility(View.VISIBLE);
        menuTitle = (TextView) view.findViewById(R.id.menu_title);
        menuTitle.setText(getResources().getString(R.string.machine_top_menu_title));
        view.findViewById(R.id.menu_back_button).setVisibility(View.GONE);

        pullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.device_pull_refresh_scrollview);
        // Only a pull down from the top triggers a refresh, which calls initData.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                initData();
            }
        });
        listView = (CustomListView) view.findViewById(R.id.device_list_view);

        currentMachineType = (TextView) view.findViewById(R.id.current_machine_type);
        clickMachineType = (LinearLayout) view.findViewById(R.id.click_machine_type);
        clickMachineType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openDropDownMenu();

            }
        });

        // The scan button is hidden; its listener opens the ZXing scanner with
        // MachineQrcodeActivity as the capture screen, and the result returns through
        // onActivityResult.
        scanQrcode.setVisibility(View.INVISIBLE);
        scanQrcode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IntentIntegrator intentIntegrator = new IntentIntegrator(getActivity());
                intentIntegrator.addExtra("from", 0);
                intentIntegrator.setOrientationLocked(false);
                intentIntegrator.setCaptureActivity(MachineQrcodeActivity.class);
                intentIntegrator.setPrompt(" ");
                intentIntegrator.initiateScan();
            }
        });
    }

    /**
     * Rebuilds showMAchines from machineListRet according to isShowAll, so it must run only after
     * a successful GET_MACHINE_LIST, which makes machineListRet non-null. Example: devices with
     * online flags "1", "0" and "1" give three rows when showing all and two when showing online
     * only. A new adapter and item listener are set on each call.
     */
    private void initList() {
        List<MachineInfo> all = machineListRet.getDeviceList();
        // Cleared in place rather than replaced, because the adapter and the click listeners read
        // this same list instance.
        showMAchines.clear();
        for (MachineInfo info : all) {
            if (!isShowAll) {
                if ("1".equals(info.getOnline())) {
                    showMAchines.add(info);
                }
            } else {
                showMAchines.add(info);
            }
        }
        adapter = new MachineAdapter(context, showMAchines, delClickListener, monitorOnClickListener, 0);
        listView.setAdapter(adapter);
        // A row tap starts the unlock flow, just like the monitor button.
        listView.setOnItemClickListener(new CustomItemClickListener() {
            @Override
            public void OnceClickListener(AdapterView<?> parent, View view, final int position,
                long id) {
                call_phone = showMAchines.get(position).getKey();
                currentMachine = showMAchines.get(position);
                CustomDialog.showLoadingProgressDialog(getActivity(), getResources().getString(R.string.wait), true);
                CloudServerRequest.getDeviceInfo(showMAchines.get(position).getDeviceId(), new ICloudServerRequestCallBack() {
                    @Override
                    public void onResult(boolean isSuccess, BaseRet ret) {
                        MachineFragment.this.ret = ret;
                        Handler h = handler;
                        if (null != h) {
                            h.sendEmptyMessage(GET_MACHINE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Maps a device name built in the GET_MACHINE branch to a room number through HouseManage,
     * returning "" when the name has fewer than three colon-separated parts. For "A:OS:3-2-1" the
     * parts are "A", "OS" and "3-2-1"; the last splits on "-" into "3", "2" and "1", and the
     * lookup uses community "A", building "3" and unit "2". Any other middle part, as in
     * "A:GS:3-1", looks up by community "A" alone. An OS name whose last part has no "-" also
     * yields "".
     */
    public String getFixRoomNumber(String name) {
        String roomnum = "";
        String room[] = name.split(":");
        if (room.length >= 3) {

            if (room[1].equals("OS")) {
                String phrase[] = room[2].split("-");
                if (phrase.length >= 2) {
                    roomnum = HouseManage.getInstance().querryHouseByCommunityName2(room[0], phrase[0], phrase[1]);
                }
            } else {
                roomnum = HouseManage.getInstance().querryHouseByCommunityName(room[0]);
            }
        }

        return roomnum;
    }

    /**
     * The Handler is created without a Looper argument, so it binds to the thread running
     * onCreateView, the main thread. Server callbacks post here, so all UI work happens on that
     * thread.
     */
    private void initHandler() {
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                // Every message ends the pull-to-refresh animation, whichever request it reports.
                pullToRefreshScrollView.onRefreshComplete();
                switch (msg.what) {
                case GET_MACHINE_LIST:
                    // A null response means the request failed. A non-OK result code is turned
                    // into user text through AppMessage, which falls back to the generic error
                    // string.
                    if (CheckUtils.isNull(machineListRet)) {
                        CustomDialog.showToast(context, getResources().getString(R.string.msg_api_get_device_err));
                    } else {
                        if (AppConstants.CODE_OK.equals(machineListRet.getResultCode())) {
                            deviceList = machineListRet.getDeviceList();
                            initList();
                        } else {
                            CustomDialog.showToast(context, AppMessage.getInstance().getMessage(
                                machineListRet.getResultCode(), getResources().getString(R.string.msg_api_get_device_err)));
                        }
                    }
                    break;
                case DEL_MACHINE:
                    if (CheckUtils.isNull(ret)) {
                        CustomDialog.showToast(context, getResources().getString(R.string.machine_deldevice_failed));
                    } else {
                        if (AppConstants.CODE_OK.equals(ret.getResultCode())) {
                            Toast.makeText(context, getResources().getString(R.string.machine_deldevice_success),
                                Toast.LENGTH_SHORT).show();
                            initData();
                        } else {
                            CustomDialog.showToast(context, AppMessage.getInstance().getMessage(ret.getResultCode(),
                                    getResources().getString(R.string.machine_deldevice_failed)));
                        }
                    }
                    break;
                case GET_MACHINE:
                    // Closes the wait dialog opened when the row was tapped.
                    CustomDialog.cancelProgressDialog(getActivity());
                    if (CheckUtils.isNull(ret)) {
                        CustomDialog.showToast(context, getResources().getString(R.string.msg_api_get_device_info_err));
                    } else {
                        if (AppConstants.CODE_OK.equals(ret.getResultCode())) {

                            // Builds "community:OS:building-unit-device" or "community:GS:building-device"
                            String street = currentMachine.getCommunityName();
                            // Example: community "A", building "3栋", unit "2单元" and device "1号"
                            // give "A:OS:3-2-1"; for a device of any other type the unit is left
                            // out, giving "A:GS:3-1". getFixRoomNumber then parses this string
                            // back apart.
                            String machineName;
                            if(currentMachine.getDeviceTypeName().equals("门口机")){
                                machineName = street+":OS:"+currentMachine.getBuildingName().replace("栋", "-")+currentMachine.getUnitName().replace("单元", "-")+currentMachine.getDeviceName().replace("号", "");
                            }else {
                                machineName = street+":GS:"+currentMachine.getBuildingName().replace("栋", "-")+currentMachine.getDeviceName().replace("号", "");
                            }

                            // getLoginInfoBean is dereferenced directly, so this branch relies on
                            // a completed login.
                            String account = CloudServerManage.getInstance().getLoginInfoBean().getAccount();

                            // This callback does not store ret; it reports only success or
                            // failure, as 1 or 0 in arg1.
                            CloudServerRequest.remoteUnlock(currentMachine.getDeviceId(), "1", getFixRoomNumber(machineName), account,"0",
                                new ICloudServerRequestCallBack() {
                                    @Override
                                    public void onResult(boolean isSuccess, BaseRet ret) {
                                        Handler h = handler;
                                        if (null == h) {
                                            return;
                                        }
                                        Message msg = h.obtainMessage();
                                        msg.what = UNLOCK_RESULT;
                                        if (isSuccess) {
                                            msg.arg1 = 1;
                                        } else {
                                            msg.arg1 = 0;
                                        }
                                        h.sendMessage(msg);
                                    }
                                });
                        } else {
                            CustomDialog.showToast(context, getResources().getString(R.string.msg_api_get_device_info_err));
                            // After a failed info lookup the list is fetched again.
                            initData();
                        }
                    }
                    break;
                case BIND_DEVICE:
                    if (CheckUtils.isNull(ret)) {
                        CustomDialog.showToast(context, getResources().getString(R.string.machine_adddevice_failed));
                    } else {
                        if (AppConstants.CODE_OK.equals(ret.getResultCode())) {
                            Toast.makeText(context, getResources().getString(R.string.machine_adddevice_success),
                                Toast.LENGTH_SHORT).show();
                            initData();
                        } else {
                            CustomDialog.showToast(context, AppMessage.getInstance().getMessage(ret.getResultCode(),
                                    getResources().getString(R.string.machine_adddevice_failed)));
                        }
                    }
                    break;

                case UNLOCK_RESULT:
                    if (msg.arg1 == 1) {
                        // Toast duration 0 is the value of Toast.LENGTH_SHORT.
                        Toast.makeText(context, getResources().getString(R.string.unlock_success), 0).show();
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.unlock_failed), 0).show();
                    }
                    break;

                // API request failure
                case 99:
                    CustomDialog.showToast(context, getResources().getString(R.string.msg_api_get_device_err));
                    break;
				}
			}
		};
	}

	/**
	 * Sends the delete for one binding. The callback stores the response in ret and posts
	 * DEL_MACHINE, whose success branch reloads the list through initData.
	 */
	private void doMachineDel(String deviceUserId) {
		CloudServerRequest.deleteDevice(deviceUserId, new ICloudServerRequestCallBack() {
			@Override
			public void onResult(boolean isSuccess, BaseRet ret) {
				MachineFragment.this.ret = ret;
				Handler h = handler;
				if (null != h) {
					h.sendEmptyMessage(DEL_MACHINE);
				}
			}
		});
	}

	/**
	 * Opens the filter popup under the type label. The checkmark is picked by comparing the
	 * label's current text with the "all" string, so the label text decides which row the popup
	 * marks. Picking the filter already in force only closes the popup; picking the other flips
	 * isShowAll and refetches from the server instead of refiltering the cached list.
	 */
	private void openDropDownMenu() {
		View view = LayoutInflater.from(context).inflate(R.layout.machine_drop_down_menu, null, false);
		all_selected = (ImageView) view.findViewById(R.id.all_selected);
		online_selectd = (ImageView) view.findViewById(R.id.online_selectd);
		LinearLayout all_layout = (LinearLayout) view.findViewById(R.id.all_layout);
		LinearLayout online_layout = (LinearLayout) view.findViewById(R.id.online_layout);
		if (getResources().getString(R.string.machine_all).equals(currentMachineType.getText().toString())) {
			all_selected.setVisibility(View.VISIBLE);
			online_selectd.setVisibility(View.INVISIBLE);
		} else {
			all_selected.setVisibility(View.INVISIBLE);
			online_selectd.setVisibility(View.VISIBLE);
		}
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		final PopupWindow popWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_machine_popup_bg));
		popWindow.setTouchable(true);
		// Returning false means the interceptor consumes no touch, so the popup handles them as
		// usual and its rows stay clickable.
		popWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View touchedView, MotionEvent event) {
				return false;
			}
		});
		popWindow.setBackgroundDrawable(new ColorDrawable(0));
		// The offsets are in pixels from the label's bottom-left corner.
		popWindow.showAsDropDown(currentMachineType, 30, 5);

		all_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				all_selected.setVisibility(View.VISIBLE);
				online_selectd.setVisibility(View.INVISIBLE);
				currentMachineType.setText(getResources().getString(R.string.machine_all));
				popWindow.dismiss();
				if (isShowAll) {
					return;
				}
				isShowAll = true;
				initData();
			}
		});

		online_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				all_selected.setVisibility(View.INVISIBLE);
				online_selectd.setVisibility(View.VISIBLE);
				currentMachineType.setText(getResources().getString(R.string.machine_online));
				popWindow.dismiss();
				if (!isShowAll) {
					return;
				}
				isShowAll = false;
				initData();
			}
		});
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != handler) {
			handler.removeMessages(GET_MACHINE_LIST);
			handler.removeMessages(DEL_MACHINE);
			handler.removeMessages(GET_MACHINE);
			handler.removeMessages(BIND_DEVICE);
			handler.removeMessages(UNLOCK_RESULT);
			handler = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

		if (scanResult != null) {
			String qrCodeStr = scanResult.getContents();
			if (null != qrCodeStr) {
				String[] qrCode = qrCodeStr.split(";");
				if (!qrCode[0].toUpperCase().equals("Cmd=DeviceBind".toUpperCase())) {
					CustomDialog.showToast(context, getResources().getString(R.string.msg_qrcode_invalid));
				} else {
					if (qrCode.length < 2 || qrCode[1] == null || qrCode[1].split("=").length < 2) {
						CustomDialog.showToast(context, getResources().getString(R.string.msg_qrcode_invalid));
					} else {
						CloudServerRequest.bindDevice(qrCode[1].split("=")[1], new ICloudServerRequestCallBack() {
							@Override
							public void onResult(boolean isSuccess, BaseRet ret) {
								MachineFragment.this.ret = ret;
								Handler h = handler;
								if (null != h) {
									h.sendEmptyMessage(BIND_DEVICE);
								}
							}
						});
					}
				}
			}
		} else {
			// parseActivityResult returns null for results that do not come from the scanner, and
			// those go to the base handling.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
