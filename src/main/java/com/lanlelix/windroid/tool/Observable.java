/*
 * Contract for a subject that keeps a list of observers and passes responses, device-ready events
 * and connection changes on to them.
 */
package com.lanlelix.windroid.tool;

import com.lanlelix.windroid.protocal.RobotResponse;

public interface Observable {
    void addObserver(Observer observer);
    void deleteObserver(Observer observer);
    void notifyObserverHandleResponse(RobotResponse robotResponse);
    void notifyDeviceReady();
    void notifyConnectState(Boolean isConnected);
}
