package cn.com.oblenex.star.cloudtalk.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.os.ParcelUuid;
import android.util.Log;

import cn.com.oblenex.star.cloudtalk.MainApplication;

/**
 * The phone as a BLE peripheral (slave) for the door's Bluetooth unlock: it advertises a name and
 * data for the door to find, and runs PeripheralService, the GATT server the door connects to.
 * What the door writes comes back as the PeripheralService.* local broadcasts; notifySend answers it.
 */
public class SlaverProxy {
    private static final String TAG = SlaverProxy.class.getSimpleName();
    private static SlaverProxy slaverProxy;

    private final BluetoothManager bluetoothManager;
    private final PeripheralService peripheralService;
    private BluetoothLeAdvertiser advertiser;

    private final AdvertiseCallback advertiseCallback = new AdvertiseCallback() {
        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            Log.d(TAG, "advertising");
        }

        @Override
        public void onStartFailure(int errorCode) {
            Log.e(TAG, "advertising failed: " + errorCode);
        }
    };

    private SlaverProxy(Context context) {
        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        peripheralService = new PeripheralService(context, bluetoothManager);
    }

    public static SlaverProxy getInstance() {
        synchronized (SlaverProxy.class) {
            if (slaverProxy == null) {
                slaverProxy = new SlaverProxy(MainApplication.getContext());
            }
            return slaverProxy;
        }
    }

    /**
     * Opens the GATT server and advertises it under the name, with the data as its service data
     * (in the scan response).
     *
     * @param mode    AdvertiseSettings.ADVERTISE_MODE_*
     * @param txPower AdvertiseSettings.ADVERTISE_TX_POWER_*
     */
    public void startAdvertising(String name, int mode, int txPower, byte[] data) {
        BluetoothAdapter adapter = bluetoothManager.getAdapter();
        adapter.setName(name);
        advertiser = adapter.getBluetoothLeAdvertiser();
        if (advertiser == null) {
            Log.e(TAG, "this phone can't advertise");
            return;
        }
        peripheralService.open();
        ParcelUuid service = new ParcelUuid(PeripheralService.SERVICE_UUID);
        AdvertiseSettings settings = new AdvertiseSettings.Builder()
                .setAdvertiseMode(mode)
                .setTxPowerLevel(txPower)
                .setConnectable(true)
                .build();
        AdvertiseData advertiseData = new AdvertiseData.Builder()
                .setIncludeDeviceName(true)
                .addServiceUuid(service)
                .build();
        AdvertiseData scanResponse = new AdvertiseData.Builder()
                .addServiceData(service, data)
                .build();
        advertiser.startAdvertising(settings, advertiseData, scanResponse, advertiseCallback);
    }

    /**
     * Notifies the connected door of the data.
     */
    public void notifySend(byte[] data) {
        peripheralService.send(data);
    }

    public void stopAdvertising() {
        if (advertiser != null) {
            advertiser.stopAdvertising(advertiseCallback);
            advertiser = null;
        }
        peripheralService.close();
    }
}
