/*
 * Builds and runs a GATT server with one primary service holding a notify characteristic, with its
 * client configuration descriptor, and a write characteristic. Connection changes and incoming
 * writes are passed on only as local broadcasts; connected devices are kept in a set that send
 * uses to push notifications. open must run before send, because open creates both the server and
 * the notify characteristic; close drops the server and forgets every device, and a later open
 * builds everything again.
 */
package cn.com.oblenex.star.cloudtalk.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The GATT server of SlaverProxy. The door writes to the write characteristic and subscribes to the
 * notify one; connections and writes are broadcast locally as the PeripheralService.* actions
 * (BluetoothBussiness listens to them).
 */
public class PeripheralService extends BluetoothGattServerCallback {
    public static final String ACTION_CONNECTED = "PeripheralService.ACTION_CONNECTED";
    public static final String ACTION_DISCONNECTED = "PeripheralService.ACTION_DISCONNECTED";
    /**
     * Carries EXTRA_DATA only; the writer's address is not added to this broadcast.
     */
    public static final String ACTION_WRITE_REQUEST = "PeripheralService.ACTION_WRITE_REQUEST";
    /** String: the door's Bluetooth address. */
    public static final String EXTRA_ADDRESS = "PeripheralService.EXTRA_ADDRESS";
    /** byte[]: what the door wrote. */
    public static final String EXTRA_DATA = "PeripheralService.EXTRA_DATA";

    public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final BluetoothManager bluetoothManager;
    private BluetoothGattServer server;
    private BluetoothGattCharacteristic notifyCharacteristic;
    /**
     * Copy-on-write, so send can iterate while connection callbacks add or remove devices without
     * a concurrent-modification error.
     */
    private final Set<BluetoothDevice> devices = new CopyOnWriteArraySet<>();

    PeripheralService(Context context, BluetoothManager bluetoothManager) {
        this.context = context;
        this.bluetoothManager = bluetoothManager;
    }

    void open() {
        // Calling open again while the server exists does nothing, so the service is never added
        // twice.
        if (server != null) {
            return;
        }
        server = bluetoothManager.openGattServer(context, this);
        BluetoothGattService service = new BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // Notify only, with no read or write property: the phone pushes data, and the door gets it
        // by subscribing through the descriptor below.
        notifyCharacteristic = new BluetoothGattCharacteristic(NOTIFY_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notifyCharacteristic);
        // Accepts both kinds of write; whether a response is sent depends on responseNeeded in the
        // write callback.
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        server.addService(service);
    }

    /** Notifies every connected door of the data. */
    void send(byte[] data) {
        // One value is set once and then notified to every device in the set; with no device
        // connected nothing is sent.
        notifyCharacteristic.setValue(data);
        for (BluetoothDevice device : devices) {
            // The false argument asks for a notification rather than an indication, so no
            // acknowledgement is awaited.
            server.notifyCharacteristicChanged(device, notifyCharacteristic, false);
        }
    }

    void close() {
        if (server != null) {
            server.close();
            server = null;
        }
        // The set is cleared even when no server was open, so a later open starts with no devices.
        devices.clear();
    }

    @Override
    public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
        // Other states, such as connecting or disconnecting, change neither the set nor send a
        // broadcast.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            devices.add(device);
            broadcast(new Intent(ACTION_CONNECTED).putExtra(EXTRA_ADDRESS, device.getAddress()));
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            devices.remove(device);
            broadcast(new Intent(ACTION_DISCONNECTED).putExtra(EXTRA_ADDRESS, device.getAddress()));
        }
    }

    @Override
    public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic,
                                             boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
        if (responseNeeded) {
            // The reply echoes the written bytes and offset with success status; it is sent before
            // the broadcast, so the door is answered even if no receiver is registered.
            server.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
        }
        // Writes go out whichever characteristic they target and whatever their offset.
        broadcast(new Intent(ACTION_WRITE_REQUEST).putExtra(EXTRA_DATA, value));
    }

    /** The door subscribing to (or leaving) the notifications. */
    @Override
    public void onDescriptorWriteRequest(BluetoothDevice device, int requestId, BluetoothGattDescriptor descriptor,
                                         boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
        // The value is stored on the descriptor before any reply, so the subscription state is in
        // place when the door learns the write succeeded.
        descriptor.setValue(value);
        if (responseNeeded) {
            server.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
        }
    }

    private void broadcast(Intent intent) {
        // Local broadcasts reach only receivers registered in this app's process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
