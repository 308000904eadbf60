/*
 * Opens the ObjectBox store and creates one RobotBleSession when the process starts, then exposes
 * both through getters for the rest of the app.
 */
package com.lanlelix.windroid.model;

import android.app.Application;

import com.lanlelix.windroid.protocal.RobotBleSession;

import io.objectbox.BoxStore;

public class WinApplication extends Application {

    private RobotBleSession mBleSession;
    private BoxStore mBoxStore;
    public boolean isConnected = false;
    private static WinApplication sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mBoxStore = MyObjectBox.builder().androidContext(this).build();
        mBleSession = new RobotBleSession(this);
    }

    public void stopBleSession() {
        mBleSession.stopSession();
    }

    public RobotBleSession getCurLiveBleSession() {
        return mBleSession;
    }

    public BoxStore getBoxStore() {
        return mBoxStore;
    }

    private static class SingletonHolder {
        /**
         * INSTANCE is copied from sInstance when the holder is first loaded, on the first
         * getInstance call, so that call must come after onCreate or it stays null.
         */
        private static final WinApplication INSTANCE = sInstance;
    }

    public static WinApplication getInstance() {
        return SingletonHolder.INSTANCE;
    }
}
