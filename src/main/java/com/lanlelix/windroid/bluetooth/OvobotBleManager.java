/*
 * Drives a BLE device that exposes service fff0 with a write characteristic fff2 and a notify
 * characteristic fff1, built on the Nordic BleManager. After service discovery the library calls
 * isRequiredServiceSupported, which looks up both characteristics and records the result in
 * mSupported. Only when that passes does initialize route notifications to the registered notify
 * callback, tagged with frametype 0. send enqueues writes to the write characteristic and does
 * nothing while it is null. Disconnecting clears both characteristics, and the GATT cache is
 * cleared only when the device lacked the required service.
 */
package com.lanlelix.windroid.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import java.util.UUID;

import no.nordicsemi.android.ble.BleManager;
import no.nordicsemi.android.ble.BleManagerCallbacks;
import no.nordicsemi.android.ble.callback.DataReceivedCallback;
import no.nordicsemi.android.ble.data.Data;

public class OvobotBleManager extends BleManager<BleManagerCallbacks> {

	public static final UUID OVOBIT_UUID_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	public static final UUID OVOBIT_UUID_WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
	public static final UUID OVOBIT_UUID_NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	
	private BluetoothGattCharacteristic mWriteCharacteristic, mNotifyCharacteristic;
	private OvobotNotifyResponseCallback mNotifyCallback;
	private OvobotIndicateResponseCallback mIndicateCallback;
	private boolean mSupported;

	public OvobotBleManager(final Context context) {
		super(context);
	}

	public void setOvobotNotifyResponseCallback(final OvobotNotifyResponseCallback callback) {
		mNotifyCallback = callback;
	}

	public void setOvobotIndicateResponseCallback(final OvobotIndicateResponseCallback callback) {
		mIndicateCallback = callback;
	}

	@Override
	protected boolean shouldClearCacheWhenDisconnected() {
		// If the last discovery found the service missing, clearing the cache forces a fresh
		// discovery on the next connection.
		return !mSupported;
	}

	@Override
	protected BleManagerGattCallback getGattCallback() {
		return mGattCallback;
	}

	/**
	 * BluetoothGatt callbacks for connection/disconnection, service discovery,
	 * receiving notifications, etc.
	 */
	private final BleManagerGattCallback mGattCallback = new BleManagerGattCallback() {
		@Override
		protected void initialize() {
			// The handler is attached before notifications are enabled, so packets that arrive
			// right after enabling are delivered.
			setNotificationCallback(mNotifyCharacteristic).with(ovobotNotifyResponseCallback);
			enableNotifications(mNotifyCharacteristic).enqueue();
		}

		@Override
		public boolean isRequiredServiceSupported(final BluetoothGatt gatt) {
			final BluetoothGattService robotService = gatt.getService(OVOBIT_UUID_SERVICE);
			if (robotService != null) {
				mWriteCharacteristic = robotService.getCharacteristic(OVOBIT_UUID_WRITE);
				mNotifyCharacteristic = robotService.getCharacteristic(OVOBIT_UUID_NOTIFY);
			}
			boolean writeRequest = false;
			if (mWriteCharacteristic != null) {
				final int rxProperties = mWriteCharacteristic.getProperties();
				// Only PROPERTY_WRITE (write with response) counts, so a characteristic offering
				// only write-without-response makes the device unsupported.
				writeRequest = (rxProperties & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0;
			}

			mSupported = mNotifyCharacteristic != null && mWriteCharacteristic != null && writeRequest;
			return mSupported;
		}

		@Override
		protected void onDeviceDisconnected() {
			// Clearing these makes send a no-op until the next discovery finds the characteristics
			// again.
			mWriteCharacteristic = null;
			mNotifyCharacteristic = null;
		}
	};

	private DataReceivedCallback ovobotNotifyResponseCallback = new DataReceivedCallback() {
		@Override
		public void onDataReceived(BluetoothDevice device, Data data) {
			if (mNotifyCallback != null) {
				// Frametype 0 marks data that arrived through the notify path.
				mNotifyCallback.onDataReceived(device, data, 0);
			}
		}
	};

	private DataReceivedCallback ovobotIndicateResponseCallback = new DataReceivedCallback() {
		@Override
		public void onDataReceived(BluetoothDevice device, Data data) {
			if (mIndicateCallback != null) {
				// Frametype 1 marks data forwarded through the indicate path.
				mIndicateCallback.onDataReceived(device, data, 1);
			}
		}
	};

	/**
	 * Writes the given bytes to the write characteristic, if it is available.
	 *
	 * @param data the bytes to send.
	 */
	public void send(final byte[] data) {
		if (mWriteCharacteristic == null) {
			return;
		}

		writeCharacteristic(mWriteCharacteristic, data).enqueue();
	}
}
