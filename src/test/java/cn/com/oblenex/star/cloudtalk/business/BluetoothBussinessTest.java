package cn.com.oblenex.star.cloudtalk.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;

import cn.com.oblenex.star.cloudtalk.MainApplication;
import cn.com.oblenex.star.cloudtalk.Ui;
import cn.com.oblenex.star.cloudtalk.bluetooth.PeripheralService;
import cn.com.oblenex.star.cloudtalk.bluetooth.SlaverProxy;
import cn.com.oblenex.star.cloudtalk.utils.SharedPreferencesTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/**
 * Bluetooth unlock (BluetoothBussiness through SlaverProxy): the phone advertises the current
 * house's building and unit, the door connects, asks for authentication, gets the house and
 * reports the door open. Nothing in the app starts it (see the README); the test plays the door
 * through Android's Bluetooth stack as Robolectric models it.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothBussinessTest {

    @Test
    public void doorAuthenticatesThePhoneAndOpens() throws Exception {
        Ui.main();
        Ui.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "h1101".equals(SharedPreferencesTool.getString("houseId", ""));
            }
        });
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);

        BluetoothBussiness bluetooth = BluetoothBussiness.getInstance(MainApplication.getContext());
        bluetooth.initBluetooth();
        bluetooth.askUnlock();
        // After three seconds the phone advertises (the door scans for it).
        Ui.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SlaverProxy")) {
                    if ("advertising".equals(item.msg)) {
                        return true;
                    }
                }
                return false;
            }
        });
        assertEquals(",0,", adapter.getName());

        // The door connects, asks for authentication and gets the house; then it opens.
        BluetoothGattServer server = ReflectionHelpers.getField(
                ReflectionHelpers.getField(SlaverProxy.getInstance(), "peripheralService"), "server");
        BluetoothGattService service = server.getService(PeripheralService.SERVICE_UUID);
        BluetoothDevice door = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(server).notifyConnection(door);
        ShadowLooper.idleMainLooper();
        assertEquals("Access control", ShadowToast.getTextOfLatestToast());

        shadowOf(server).notifyOnCharacteristicWriteRequest(door, 1, service.getCharacteristic(PeripheralService.WRITE_UUID),
                false, true, 0, "GVS_DATA=AUTH_ASK".getBytes());
        ShadowLooper.idleMainLooper();
        assertEquals("GVS_DATA=AUTH_SUCCESS,c1001,11101,0##",
                new String(service.getCharacteristic(PeripheralService.NOTIFY_UUID).getValue()));

        shadowOf(server).notifyOnCharacteristicWriteRequest(door, 2, service.getCharacteristic(PeripheralService.WRITE_UUID),
                false, true, 0, "GVS_DATA=UNLOCK_OK".getBytes());
        ShadowLooper.idleMainLooper();
        assertEquals("Unlock successful", ShadowToast.getTextOfLatestToast());

        bluetooth.stop();
        assertTrue(shadowOf(server).isClosed());
    }
}
