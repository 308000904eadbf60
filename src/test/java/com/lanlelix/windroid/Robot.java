/*
 * Acts as the robot side of a Bluetooth LE link for Robolectric tests. A test builds one with a
 * name and address, then hands device to the app or gives advertisement() to the shadow scanner.
 * After the app connects, accept() gives the latest GATT the robot's service and reports the
 * connection. From then on, every value the app sets on the write characteristic is recorded in
 * frames, and notify() pushes bytes back through the app's GATT callback.
 */
package com.lanlelix.windroid;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;

import com.lanlelix.windroid.model.WinApplication;
import com.lanlelix.windroid.protocal.BlueToothConsts;

import org.robolectric.shadows.ShadowBluetoothDevice;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Plays a window robot on Robolectric's Bluetooth shadows: service fff0 with the write
 * characteristic fff2, whose frames it records, and the notify characteristic fff1.
 */
final class Robot {
    final BluetoothDevice device;
    /**
     * Copies of the values written to the write characteristic, in order; tests clear it
     * themselves.
     */
    final List<byte[]> frames = new ArrayList<>();
    final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(
            UUID.fromString(BlueToothConsts.RECVUUID), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
    BluetoothGatt gatt;

    Robot(String name, String address) {
        device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        // Adds the client configuration descriptor so the app can enable notifications on this
        // characteristic.
        notify.addDescriptor(new BluetoothGattDescriptor(
                UUID.fromString(BlueToothConsts.CLIENT_CHARACTERISTIC_CONFIG), BluetoothGattDescriptor.PERMISSION_WRITE));
    }

    ScanResult advertisement() {
        // An advertisement with RSSI -50 and no scan record, so only the device's name and address
        // identify it.
        return new ScanResult(device, null, -50, 0);
    }

    /** Accepts the connection the app opened last and lets it find the robot's service. */
    void accept() {
        shadowOf(getMainLooper()).idle();
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // The last GATT is the most recent connection, for example the one made by a reconnect.
        gatt = gatts.get(gatts.size() - 1);
        BluetoothGattService service = new BluetoothGattService(
                UUID.fromString(BlueToothConsts.ServiceUUID), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(
                UUID.fromString(BlueToothConsts.SENDUUID), BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE) {
            // Subclassed so that each setValue by the app is captured; the clone keeps later
            // changes to the caller's array out of the record.
            @Override
            public boolean setValue(byte[] value) {
                frames.add(value.clone());
                return super.setValue(value);
            }
        };
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(notify);
        // Services are added before the connection is reported, so discovery after connecting
        // finds them; the one-second idle lets that run.
        shadowOf(gatt).notifyConnection(device.getAddress());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Ends the app's one session, as its screens do when they close. */
    static void stopSession() {
        WinApplication.getInstance().getCurLiveBleSession().stopSession();
        shadowOf(getMainLooper()).idle();
    }

    /** Sends each chunk as one notification on fff1. */
    void notify(byte[]... chunks) {
        for (byte[] chunk : chunks) {
            notify.setValue(chunk);
            // Calls the app's callback directly and synchronously, once per chunk, like separate
            // notifications.
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        }
        // One idle afterwards runs any work the callback posted to the main looper before the test
        // checks.
        shadowOf(getMainLooper()).idle();
    }
}
