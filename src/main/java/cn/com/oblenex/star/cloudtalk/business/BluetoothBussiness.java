/*
 * A lazily created singleton that runs an unlock exchange over Bluetooth LE through SlaverProxy.
 * initBluetooth must run before askUnlock, send or stop, because it fetches the proxy and
 * registers the receiver with the local broadcast manager. askUnlock loads the saved community,
 * building, unit and house values, renames the adapter and, if Bluetooth is on, starts advertising
 * three seconds later. The receiver answers a written request that begins with the auth-ask prefix
 * by calling send, which reuses the values askUnlock stored. It shows a toast on the unlock-ok
 * prefix. stop ends advertising and removes the registration.
 */
package cn.com.oblenex.star.cloudtalk.business;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.AdvertiseSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.bluetooth.SlaverProxy;
import cn.com.oblenex.star.cloudtalk.utils.SharedPreferencesTool;

import com.ble.api.DataUtil;
import com.ble.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

public class BluetoothBussiness {
    private final String TAG = BluetoothBussiness.class.getSimpleName();
    private static BluetoothBussiness bluetoothBussiness;
    /**
     * Static and set only when the instance is first created, so the context passed on later
     * getInstance calls is ignored.
     */
    private static Context mContext;
    private SlaverProxy mSlaverProxy;
    private String mCommunityId;
    private String mBuildingName;
    private String mUnitName;
    private String mHouseName;

    public static BluetoothBussiness getInstance(Context context) {
        synchronized (BluetoothBussiness.class) {
            if (bluetoothBussiness == null) {
                bluetoothBussiness = new BluetoothBussiness();
                mContext = context;
            }
            return bluetoothBussiness;
        }
    }

    public void initBluetooth() {
        // Fills the proxy field that askUnlock's timer task, send and stop all dereference, so
        // those must not run before this method.
        mSlaverProxy = SlaverProxy.getInstance();
        IntentFilter intentFilter = new IntentFilter("PeripheralService.ACTION_WRITE_REQUEST");
        intentFilter.addAction("PeripheralService.ACTION_CONNECTED");
        intentFilter.addAction("PeripheralService.ACTION_DISCONNECTED");

        // Registered with LocalBroadcastManager, so only broadcasts sent within this app through
        // that manager reach mGattReceiver.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mGattReceiver, intentFilter);
    }

    // 请求开锁
    public void askUnlock() {
        // These values are kept in fields and reused later by send. If send runs before askUnlock,
        // string concatenation writes "null" for each missing value.
        mCommunityId = SharedPreferencesTool.getString("communityId", "");
        mBuildingName = SharedPreferencesTool.getString("buildingName", "");
        mUnitName = SharedPreferencesTool.getString("unitName", "");
        mHouseName = SharedPreferencesTool.getString("houseName", "");

        System.out.println(TAG + "----communityId----" + mCommunityId +
                "----buildingName----" + mBuildingName +
                "----unitName----" + mUnitName +
                "----houseName----" + mHouseName);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();  // get bluetooth adapter
        if (adapter == null) return;                                      // no bluetooth on this device
        boolean isEnabled = adapter.isEnabled();                          // get bluetooth states
        adapter.setName(",0,");                                             // set local bluetooth name
        // When Bluetooth is off, nothing is scheduled and no advertising starts, but the adapter
        // name has still been changed above.
        if (isEnabled) {
            // One-shot timer: the task runs once after 3000 ms on the timer's own thread, then
            // cancel stops that thread so it does not stay alive.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    mSlaverProxy.startAdvertising(",0,", AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY,
                            AdvertiseSettings.ADVERTISE_TX_POWER_HIGH,
                            inputToByteArray(",GVS," + mBuildingName + mUnitName + ","));
                    timer.cancel();
                }
            }, 3000L);// 3秒
        }
    }

    public void send() {
        // Building, unit and house are also joined without separators. For example, community
        // "c1", building "A", unit "1" and house "101" give "GVS_DATA=AUTH_SUCCESS,c1,A1101,0##".
        String rtn = "GVS_DATA=AUTH_SUCCESS," + mCommunityId + "," + mBuildingName + mUnitName + mHouseName + ",0" + "##";
        System.out.println(TAG + "[发送认证成功]" + rtn);
        byte[] input;
        try {
            // Same conversion rule as inputToByteArray: if the hex conversion throws, the string's
            // bytes in the platform default charset are sent instead.
            input = DataUtil.hexToByteArray(rtn);
        } catch (Exception e) {
            input = rtn.getBytes();
        }
        mSlaverProxy.notifySend(input);
    }

    /**
     * Returns null for null or whitespace-only content. Otherwise it tries the hex conversion and
     * falls back to default-charset bytes when that throws.
     */
    private byte[] inputToByteArray(String content) {
        if (content == null) {
            return null;
        }
        if (content.trim().length() > 0) {
            byte[] input;
            try {
                input = DataUtil.hexToByteArray(content);
            } catch (Exception e) {
                input = content.getBytes();
            }
            return input;
        }
        return null;
    }

    /**
     * Handles the write, connect and disconnect actions that initBluetooth registers, dispatching
     * on the action string.
     */
    private BroadcastReceiver mGattReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "PeripheralService.ACTION_WRITE_REQUEST":
                        byte[] data = intent.getByteArrayExtra("PeripheralService.EXTRA_DATA");
                        System.out.println(TAG + new String(data));
                        // The payload is trimmed first, so leading or trailing whitespace does not
                        // stop the prefix match. Payloads matching neither prefix are only
                        // printed.
                        if (new String(data).trim().startsWith("GVS_DATA=UNLOCK_OK")) {
                            System.out.println(TAG + "[开锁成功]");
                            ToastUtil.show(mContext, mContext.getResources().getString(R.string.unlock_successful));
                        } else if (new String(data).trim().startsWith("GVS_DATA=AUTH_ASK")) {
                            send();
                        }
                        break;
                    case "PeripheralService.ACTION_CONNECTED": // connected
                        String address = intent.getStringExtra("PeripheralService.EXTRA_ADDRESS");
                        System.out.println(TAG + "[已连接]" + address);
                        ToastUtil.show(mContext, mContext.getResources().getString(R.string.access_control));
                        if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                            BluetoothDevice btd = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                            if (btd.getBondState() != BluetoothDevice.BOND_BONDED) {
                                if (intent.getExtras() != null) {
                                    short rssi = intent.getExtras().getShort(BluetoothDevice.EXTRA_RSSI);
                                    System.out.println(TAG + "[信号强度]" + rssi);
                                }
                            }
                        }
                        break;
                    case "PeripheralService.ACTION_DISCONNECTED":
                        System.out.println(TAG + "[已断开]");
                        break;
                }
            }

            // Checked separately after the switch. A missing state extra gives 1000, which matches
            // no case, so nothing happens. STATE_ON re-runs initBluetooth and askUnlock on the
            // singleton.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 1000);
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        getInstance(context).initBluetooth();
                        getInstance(context).askUnlock();
                        break;
                }
            }
        }
    };

    /**
     * Needs initBluetooth to have run first, since it uses the proxy and unregisters the receiver
     * that method registered.
     */
    public void stop() {
        mSlaverProxy.stopAdvertising();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mGattReceiver);
    }
}
