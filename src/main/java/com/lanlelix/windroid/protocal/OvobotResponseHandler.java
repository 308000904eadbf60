/*
 * Turns a stream of raw bytes into fixed 13-byte frames that start with 0xEE, then decodes two
 * status bytes from each frame and publishes them through the ObserverManager singleton.
 * processRawData feeds the bytes through a two-state scanner, and handleMessageData decodes each
 * finished frame. The state, the count and the buffer are fields, so a frame that is split across
 * several calls is rebuilt in one piece.
 */
package com.lanlelix.windroid.protocal;

import android.util.Log;

import com.lanlelix.windroid.tool.ObserverManager;

import java.util.ArrayList;

public class OvobotResponseHandler {

    private RobotStatusData robotStatusData;
    /**
     * Fixed frame size, with the 0xEE start byte counted as the first byte.
     */
    short messageLengthExpected = 13;
    private ArrayList<Byte> messageData;
    int responseIdType;
    int messageType;

    /**
     * 0 means looking for 0xEE and 1 means collecting a frame; the value is kept from one
     * processRawData call to the next.
     */
    int state;
    short messageLengthReceived;
    short messageChecksum;

    public OvobotResponseHandler() {
        this.messageData = new ArrayList<>();
        this.robotStatusData = new RobotStatusData();
    }

    /**
     * In state 0, bytes are skipped until 0xEE starts a frame. In state 1, bytes are collected
     * until 13 are held, the 0xEE included; the frame is then handled at once, and the next byte
     * is looked at in state 0 again.
     */
    public void processRawData(byte[] rawData) {
        for (int i = 0; i < rawData.length; i++) {
            // The mask makes the byte unsigned, so the signed byte -18 becomes 238 (0xEE) and the
            // comparison below can match it.
            int b = getUint8(rawData[i]);
            switch (state) {
                case 0:
                    if (b == 0xEE) {
                        state++;
                        messageData.add((byte) 0xEE);
                        messageLengthReceived++;
                    }
                    break;
                case 1:
                    messageData.add((byte) b);
                    messageLengthReceived++;
                    if (messageLengthReceived >= messageLengthExpected) {
                        // By this point the buffer holds exactly 13 bytes, and the reset that
                        // follows lets the next 0xEE start a fresh frame.
                        handleMessageData();
                        state = 0;
                        messageLengthReceived = 0;
                        messageData.clear();
                    }
                    break;
                default:
                    Log.d("error", "Unknown state: " + state);
                    break;
            }
        }
    }

    private short readU8(int offset) {
        return getUint8(messageData.get(offset));
    }

    /**
     * Little-endian: the bytes 0x34 and 0x12 at offset and offset+1 give 0x34 + 0x12*256 = 0x1234.
     */
    private int readU16(int offset) {
        return readU8(offset) + readU8(offset + 1) * 256;
    }

    private void handleMessageData() {
        if (messageData.size() > 0) {
            // Offsets count from the 0xEE byte at index 0, so index 4 is the fifth byte of the
            // frame.
            robotStatusData.workstatus = readU8(4);
            robotStatusData.finishFlag = readU8(5);
            // The same RobotStatusData object is overwritten for each frame, so an observer that
            // keeps the reference will see later values.
            ObserverManager.getInstance().notifyObserverHandleResponse(robotStatusData);
        }
    }

    private int getUint16(int original) {
        return original & 0xffff;
    }

    private long getUint32(long original) {
        return original & 0xffffffff;
    }

    private short getUint8(byte original) {
        return (short) (original & 0xff);
    }
}
