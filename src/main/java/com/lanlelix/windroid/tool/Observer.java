/*
 * Callbacks an observer gets: decoded responses, device readiness and connection state.
 */
package com.lanlelix.windroid.tool;

import com.lanlelix.windroid.protocal.RobotResponse;

public interface Observer {
    void handleSyncMessage(RobotResponse robotResponse);
    void deviceReady();
    void handleConnectState(Boolean isConnected);
}
