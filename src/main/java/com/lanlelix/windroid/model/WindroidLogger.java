/*
 * Stores one record per connected device for ObjectBox, which assigns the @Id field on first put.
 * setDevice sets name and address together, and connectTime is set separately as a date string.
 */
package com.lanlelix.windroid.model;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * One robot the app has connected to, with the date of its last connection (dd/MM/yyyy).
 */
@Entity
public class WindroidLogger {
    @Id
    long id;
    private String connectTime;
    private String deviceAddress;
    private String deviceName;

    public WindroidLogger() {
    }

    public String getConnectTime() {
        return connectTime;
    }

    public void setConnectTime(String connectTime) {
        this.connectTime = connectTime;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDevice(String deviceName, String deviceAddress) {
        this.deviceName = deviceName;
        this.deviceAddress = deviceAddress;
    }
}
