/*
 * Wraps a single BLE connection to one device. It holds a single OvobotBleManager and registers
 * itself as that manager's GATT, notify and indicate callback. Connect and disconnect calls go to
 * the manager's request queue. Connection events are passed to the ObserverManager singleton. Each
 * incoming data packet goes to one of two response handlers, chosen by its channel type.
 */
package com.lanlelix.windroid.protocal;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.lanlelix.windroid.bluetooth.OvobotBleManager;
import com.lanlelix.windroid.bluetooth.OvobotIndicateResponseCallback;
import com.lanlelix.windroid.bluetooth.OvobotNotifyResponseCallback;
import com.lanlelix.windroid.tool.ObserverManager;

import no.nordicsemi.android.ble.BleManagerCallbacks;
import no.nordicsemi.android.ble.data.Data;

/**
 * 这个类代表一个Ble会话，包括Ble蓝牙的连接，断开
 */
public class RobotBleSession implements BleManagerCallbacks, OvobotNotifyResponseCallback,
        OvobotIndicateResponseCallback {

    private final OvobotBleManager mBleManager;
    /**
     * The two channels use separate handlers, so a half-finished frame on one channel is never
     * mixed with bytes from the other.
     */
    private OvobotResponseHandler indicateResHandler;
    private OvobotResponseHandler notifyResHandler;
    private final String TAG = "RobotBleSession";
    private BluetoothDevice mDevice;
    /**
     * Stays 0 until updateRobotId is called, and is kept separately from the connected device.
     */
    private int deviceId = 0;

    public RobotBleSession(Context context) {
        // context can be activity or service , notice the memory leak problem
        this.mBleManager = new OvobotBleManager(context);
        // The session registers itself for all three callback kinds; without this, no events or
        // data would reach it.
        this.mBleManager.setGattCallbacks(this);
        this.mBleManager.setOvobotNotifyResponseCallback(this);
        this.mBleManager.setOvobotIndicateResponseCallback(this);
        indicateResHandler = new OvobotResponseHandler();
        notifyResHandler = new OvobotResponseHandler();
    }

    // 首次启动会话时调用
    public void connect(final BluetoothDevice device) {
        // A second connect call is ignored while a device is held, until stopSession clears it.
        if (mDevice == null) {
            mDevice = device;
            reconnect();
        }
    }

    public String getDeviceName(){
        // Reads from the held device, so connect must have run and stopSession must not have run
        // since.
        return mDevice.getName();
    }

    public void updateRobotId(int robotId){
        deviceId = robotId;
    }

    public int getDeviceId(){
        return deviceId;
    }

    public void reconnect() {
        if (mDevice != null) {
            // Queues a direct connection (autoConnect off) that is tried again up to 3 times, 100
            // ms apart; when no device is held, nothing happens.
            mBleManager.connect(mDevice)
                    .retry(3, 100)
                    .useAutoConnect(false)
                    .enqueue();
        }
    }

    public void stopSession() {
        disconnect();
    }

    private void disconnect() {
        // The device is cleared first, so a later connect is accepted again and reconnect does
        // nothing in the meantime.
        mDevice = null;
        mBleManager.disconnect().enqueue();
    }

    // 发送信息
    public void sendCommandByte(byte[] command) {
        // Hands the bytes to the manager as they are; any framing must already be in the command.
        mBleManager.send(command);
    }

    @Override
    public void onDeviceConnecting(BluetoothDevice device) {

    }

    @Override
    public void onDeviceConnected(BluetoothDevice device) {
        // Every registered observer receives true once the link is connected.
        ObserverManager.getInstance().notifyConnectState(true);
    }

    @Override
    public void onDeviceDisconnecting(BluetoothDevice device) {

    }

    @Override
    public void onDeviceDisconnected(BluetoothDevice device) {
        ObserverManager.getInstance().notifyConnectState(false);
    }

    @Override
    public void onLinkLossOccurred(BluetoothDevice device) {

    }

    @Override
    public void onServicesDiscovered(BluetoothDevice device, boolean optionalServicesFound) {

    }

    @Override
    public void onDeviceReady(BluetoothDevice device) {
        // Called once the manager has finished setting up the device; observers are told it is
        // ready.
        ObserverManager.getInstance().notifyDeviceReady();
    }

    @Override
    public void onBondingRequired(BluetoothDevice device) {

    }

    @Override
    public void onBonded(BluetoothDevice device) {

    }

    @Override
    public void onBondingFailed(BluetoothDevice device) {

    }

    @Override
    public void onError(BluetoothDevice device, String message, int errorCode) {

    }

    @Override
    public void onDeviceNotSupported(BluetoothDevice device) {

    }

    @Override
    public void onDataReceived(BluetoothDevice device, Data data) {

    }

    // 收到数据，类型为 1 时交给 Indicate 处理，否则交给 Notify 处理
    @Override
    public void onDataReceived(BluetoothDevice device, Data data, int type) {
        // Each handler parses the packet's byte array, so one frame may span several packets on
        // the same channel.
        if (type == 1) {
            indicateResHandler.processRawData(data.getValue());
        } else {
            notifyResHandler.processRawData(data.getValue());
        }

    }
}
