package com.galvivo;

import android.app.Application;

/**
 * The application that the manifest names: startup, memory trimming and shutdown are handed on to
 * AppInitializer, and the tracking service is started at cold start.
 */
public class AndroidApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.initialize(this);
        AppInitializer.startTrackingService(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        AppInitializer.onTrimMemory(level);
    }

    @Override
    public void onTerminate() {
        AppInitializer.terminate();
        super.onTerminate();
    }
}
