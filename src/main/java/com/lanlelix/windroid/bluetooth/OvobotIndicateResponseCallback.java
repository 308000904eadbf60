/*
 * Receives BLE data with a frame type; OvobotBleManager passes 1 when forwarding through its
 * indicate path.
 */
package com.lanlelix.windroid.bluetooth;

import android.bluetooth.BluetoothDevice;

import no.nordicsemi.android.ble.callback.DataReceivedCallback;
import no.nordicsemi.android.ble.data.Data;

public interface OvobotIndicateResponseCallback extends DataReceivedCallback {
	void onDataReceived(final BluetoothDevice device, final Data data, int frametype);
}
