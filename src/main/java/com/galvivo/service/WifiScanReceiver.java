/*
 * Handles each Wi-Fi scan-results broadcast. It resets the retry schedule kept in WifiScanManager,
 * stamps the broadcast time, reopens updateWifiIntensity by clearing ready, passes the outcome to
 * a_2.calculatePlace and finally releases the Wi-Fi lock.
 */
package com.galvivo.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import android.support.design.b.a_2;

import com.galvivo.history.FastSaveManager;
import com.galvivo.location.DeviceState2;
import com.galvivo.logging2.MinuteBatch;

final class WifiScanReceiver extends BroadcastReceiver {
    WifiScanReceiver(WifiScanManager manager) {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        WifiScanManager.retryBackoff = 1;
        WifiScanManager.nextRetryTime = System.currentTimeMillis() + 300000;
        DeviceState2.lastTime = System.currentTimeMillis();
        DeviceState2.isRestricted = true;
        DeviceState2.ready = false;
        DeviceState2.isFirstRun = true;
        Bundle bundle = intent.getExtras();
        // isFirstRun defaults to true and takes the resultsUpdated extra only on API 23 and above,
        // and only when the extra is present.
        if (bundle != null && Build.VERSION.SDK_INT >= 23 && bundle.containsKey("resultsUpdated")) {
            DeviceState2.isFirstRun = bundle.getBoolean("resultsUpdated");
        }
        // With connectivity 2 the scan is always summarized; otherwise it is summarized only when
        // a_2.keepsWifiScans() is true, and in that case the summary is also kept.
        if (DeviceState2.connectivity == 2) {
            WifiScanManager.updateWifiIntensity();
            if (a_2.keepsWifiScans()) {
                a_2.keepWifiScan(DeviceState2.wifiScan);
            }
        } else if (a_2.keepsWifiScans()) {
            WifiScanManager.updateWifiIntensity();
            a_2.keepWifiScan(DeviceState2.wifiScan);
        }
        a_2.calculatePlace((FastSaveManager.fastSaveActive && DeviceState2.isRestricted) || DeviceState2.reported);
        a_2.activityRegistry.updateHistoryNotification(true);
        // reported is cleared only after calculatePlace has read it, including a value set during
        // updateWifiIntensity above.
        DeviceState2.reported = false;
        MinuteBatch.runIfDue();
        WifiScanManager.releaseWifiLock();
    }
}
