/*
 * Bluetooth UUID strings in the standard 128-bit base form; 00002902 is the standard Client
 * Characteristic Configuration descriptor, which is written to turn notifications or indications
 * on.
 */
package com.lanlelix.windroid.protocal;

public class BlueToothConsts {
    public static final String ServiceUUID = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static final String RECVUUID = "0000fff1-0000-1000-8000-00805f9b34fb";
    public static final String SENDUUID = "0000fff2-0000-1000-8000-00805f9b34fb";
    public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
}
