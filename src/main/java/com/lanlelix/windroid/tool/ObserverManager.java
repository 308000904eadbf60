/*
 * Keeps one process-wide list of observers and sends each event to them one by one, in the order
 * they were added. The BLE session and the response parser call getInstance to reach the shared
 * instance, so any observer added there gets both connection events and decoded frames.
 */
package com.lanlelix.windroid.tool;

import com.lanlelix.windroid.protocal.RobotResponse;

import java.util.ArrayList;
import java.util.List;

public class ObserverManager implements Observable{
    /**
     * A list allows duplicates, so an observer added twice is notified twice for each event.
     */
    private List<Observer> observers;
    /**
     * Holder-class idiom: the instance is created only the first time getInstance is used, and JVM
     * class initialisation makes that step thread-safe.
     */
    private static class ObserverManagerHolder {
        private static final ObserverManager sObserverManager = new ObserverManager();

    }
    public static ObserverManager getInstance() {
        return ObserverManagerHolder.sObserverManager;
    }
    public ObserverManager() {
        observers = new ArrayList<>();
    }

    @Override
    public void addObserver(Observer observer) {
        observers.add(observer);
    }

    @Override
    public void deleteObserver(Observer observer) {
        // remove drops only the first matching entry, so one call leaves any duplicate that was
        // added later.
        if (observers.indexOf(observer) >= 0) {
            observers.remove(observer);
        }
    }
    @Override
    public void notifyDeviceReady() {
        for (int i = 0; i < observers.size(); i++) {
            Observer observer = observers.get(i);
            observer.deviceReady();
        }
    }

    @Override
    public void notifyConnectState(Boolean isConnected) {
        for (int i = 0; i < observers.size(); i++) {
            Observer observer = observers.get(i);
            observer.handleConnectState(isConnected);
        }
    }

    @Override
    // 同步数据处理
    public void notifyObserverHandleResponse(RobotResponse robotResponse) {
        // Each observer gets the same response object, in the order the observers were added.
        for (int i = 0; i < observers.size(); i++) {
            Observer observer = observers.get(i);
            observer.handleSyncMessage(robotResponse);
        }
    }
}
