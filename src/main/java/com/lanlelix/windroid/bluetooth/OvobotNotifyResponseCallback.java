/*
 * Receives BLE data with a frame type; OvobotBleManager passes 0 for data received as
 * notifications.
 */
package com.lanlelix.windroid.bluetooth;

import android.bluetooth.BluetoothDevice;

import no.nordicsemi.android.ble.callback.DataReceivedCallback;
import no.nordicsemi.android.ble.data.Data;

public interface OvobotNotifyResponseCallback extends DataReceivedCallback {
	void onDataReceived(final BluetoothDevice device, final Data data, int frametype);
}
