/*
 * Turns Wi-Fi scan broadcasts into a summary of nearby networks in DeviceState2.wifiScan, and
 * decides when a missing or shrunken scan counts as a lost connection. The constructor registers a
 * WifiScanReceiver for scan-result broadcasts. Each broadcast clears DeviceState2.ready and then
 * calls updateWifiIntensity, which sets ready back to true on entry, so later calls do nothing
 * until ready is cleared again. When a scan looks like a loss, a shared static Wi-Fi lock is
 * acquired and a refresh is requested, and the receiver releases the lock at the end of every
 * broadcast. checkNoWifi retries with a growing delay when no broadcast arrives, using
 * retryBackoff and nextRetryTime, which the receiver resets.
 */
package com.galvivo.service;

import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;

import android.support.design.b.a_2;

import com.galvivo.apptracking.PermissionUtils;
import com.galvivo.data.AppPreferences;
import com.galvivo.location.DeviceState;
import com.galvivo.location.GeolocStatus;
import com.galvivo.location.MoveTracker;
import com.galvivo.location.DeviceState2;
import com.galvivo.logging.LogCategories;
import com.galvivo.logging2.EventQueue;
import com.galvivo.logging2.TimeFormat;

import java.util.List;

public final class WifiScanManager {
    /**
     * Registered in the constructor and unregistered in unregister; the same instance must reach
     * both calls.
     */
    private WifiScanReceiver scanReceiver;
    /**
     * Static, so one lock is shared by all instances; acquireWifiLock creates it the first time it
     * is needed and then reuses it.
     */
    private static WifiManager.WifiLock wifiLock;
    /**
     * Multiplies the 300000 ms base retry delay; checkNoWifi doubles it on each retry and the
     * receiver resets it to 1 on every broadcast.
     */
    static long retryBackoff = 1L;
    /**
     * Stays -1 until the first broadcast, and while it is -1 checkNoWifi never retries.
     */
    static long nextRetryTime = -1L;
    /**
     * Set when a scan is treated as a lost connection, so that the next scan is accepted even if
     * it is still small instead of every later small scan being rejected.
     */
    static boolean connectionLost = false;

    public WifiScanManager() {
        this.scanReceiver = new WifiScanReceiver(this);
        a_2.appContext.registerReceiver(this.scanReceiver, new IntentFilter("android.net.wifi.SCAN_RESULTS"));
    }

    public final void unregister() {
        try {
            a_2.appContext.unregisterReceiver(this.scanReceiver);
        } catch (IllegalArgumentException e) {
            // receiver was not registered
        }
    }

    public static void updateWifiIntensity() {
        if (!DeviceState2.ready) {
            // The start time is only taken when profiling is on; the same flag gates the record at
            // the end.
            long startNanos = AppPreferences.profilePerformance ? System.nanoTime() : 0;
            // The time stamped by the receiver is preferred, so scanTime reflects when the
            // broadcast arrived; the current time is used only when no stamp is set.
            if (DeviceState2.lastTime > 0) {
                DeviceState2.wifiScan.scanTime = DeviceState2.lastTime;
            } else {
                DeviceState2.wifiScan.scanTime = System.currentTimeMillis();
            }
            // Set before any work, so a second call for the same broadcast returns at once, even
            // when this call ends on a failure path.
            DeviceState2.ready = true;
            List<ScanResult> results = null;
            // Results are read only when the permission state is 1. Otherwise, or on
            // SecurityException, results stays null and the null branch below resets the summary.
            if (PermissionUtils.locationPermissionState(null) == 1) {
                try {
                    results = a_2.wifiManager.getScanResults();
                } catch (SecurityException e) {
                    LogCategories.wifiLog.log("scan results null Permission ACCESS_FINE_LOCATION granted with SecurityException");
                    DeviceState2.updateLevel(0);
                }
            } else {
                LogCategories.wifiLog.log("scan results null Permission ACCESS_FINE_LOCATION Denied");
                DeviceState2.updateLevel(0);
            }
            int counted = 0;
            if (results != null) {
                // The scan is accepted when there is no previous size (-1), the previous size was
                // 4 or less, the new size is at least a third of it by integer division, or a loss
                // was already flagged. For example, a previous scan of 30 gives a threshold of 10,
                // so 10 networks are accepted and 9 count as a loss.
                int scanSize = results.size();
                // Far fewer networks than in the previous scan is handled as a lost connection
                if (DeviceState2.sampleRate == -1 || DeviceState2.sampleRate <= 4 || scanSize >= DeviceState2.sampleRate / 3 || connectionLost) {
                    // Clearing the flag means the next small scan is judged again rather than
                    // accepted unconditionally.
                    connectionLost = false;
                    int totalIntensity = 0;
                    // The arrays only grow, with two spare slots and a cap of 64. For example, 20
                    // results give 22 slots, while 100 results give 64 slots and the remaining
                    // results are skipped by the counted check.
                    if (scanSize > DeviceState2.wifiScan.size) {
                        DeviceState2.wifiScan.size = Math.min(64, scanSize + 2);
                        DeviceState2.wifiScan.networkIds = new long[DeviceState2.wifiScan.size];
                        DeviceState2.wifiScan.levels = new int[DeviceState2.wifiScan.size];
                    }
                    for (ScanResult scanResult : results) {
                        // Only networks stronger than -90 dBm are kept, and isComputerName can
                        // drop further entries by BSSID hash and SSID.
                        if (scanResult.level > -90) {
                            long hashBssid = DeviceState2.parseHexId(scanResult.BSSID);
                            if (!DeviceState2.isComputerName(hashBssid, scanResult.SSID) && counted < DeviceState2.wifiScan.size) {
                                DeviceState2.wifiScan.networkIds[counted] = hashBssid;
                                DeviceState2.wifiScan.levels[counted] = scanResult.level;
                                totalIntensity += scanResult.level;
                                counted++;
                            }
                        }
                    }
                    DeviceState2.wifiScan.networkCount = counted;
                    // Intensity is the sum of each kept level's margin above -90. For example,
                    // levels -60 and -80 give -140 + 180 = 40.
                    DeviceState2.wifiScan.intensity = totalIntensity - (-90 * counted);
                    DeviceState2.wifiScan.normalizeLevels();
                    if (Build.VERSION.SDK_INT >= 23) {
                        LogCategories.wifiLog.log("Received : " + DeviceState2.wifiScan.networkCount + " networks, " + DeviceState2.wifiScan.intensity + " intensity (updated " + DeviceState2.isFirstRun + ")" + "(doze " + a_2.powerManager.isDeviceIdleMode() + ")");
                    } else {
                        LogCategories.wifiLog.log("Received : " + DeviceState2.wifiScan.networkCount + " networks, " + DeviceState2.wifiScan.intensity + " intensity (updated " + DeviceState2.isFirstRun + ")");
                    }
                    DeviceState2.updateLevel(counted);
                    // The raw scan size, before filtering, becomes the baseline for the next
                    // comparison.
                    DeviceState2.sampleRate = scanSize;
                } else if (GeolocStatus.getStatus() == 1) {
                    LogCategories.wifiLog.log("Wifi connection loss : " + DeviceState2.sampleRate + " > " + scanSize + " (geoloc disabled)(updated " + DeviceState2.isFirstRun + ")");
                    connectionLost = true;
                } else if (Build.VERSION.SDK_INT >= 23 && a_2.powerManager.isDeviceIdleMode()) {
                    LogCategories.wifiLog.log("Wifi connection loss : " + DeviceState2.sampleRate + " > " + scanSize + " (doze mode)(updated " + DeviceState2.isFirstRun + ")");
                    a_2.deviceProvider.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            if (Build.VERSION.SDK_INT >= 23 && a_2.powerManager.isDeviceIdleMode()) {
                                LogCategories.wifiLog.log("Still in doze mode, abort and do not handle");
                                WifiScanManager.connectionLost = false;
                                return;
                            }
                            LogCategories.wifiLog.log("Retry");
                            WifiScanManager.connectionLost = true;
                            WifiScanManager.acquireWifiLock();
                            DeviceState2.refreshIfNotWifi("wifi connection loss");
                            // The receiver reads and clears reported on its next broadcast, which
                            // forces the argument of a_2.calculatePlace to true.
                            DeviceState2.reported = true;
                        }
                    }, 10000L);
                } else if (scanSize == 0 && DeviceState2.getLastBssid() != 0) {
                    LogCategories.wifiLog.log("Wifi connection loss : " + DeviceState2.sampleRate + " > " + scanSize + " (connected to a network)");
                    connectionLost = false;
                } else {
                    LogCategories.wifiLog.log("Wifi connection loss : " + DeviceState2.sampleRate + " > " + scanSize + " (updated " + DeviceState2.isFirstRun + ")");
                    connectionLost = true;
                    // The lock stays held until the receiver releases it at the end of its
                    // broadcast or checkNoWifi releases it. In this branch reported is set during
                    // the receiver's own call, so that same broadcast's calculatePlace already
                    // sees it.
                    acquireWifiLock();
                    DeviceState2.refreshIfNotWifi("wifi connection loss");
                    DeviceState2.reported = true;
                }
            } else {
                LogCategories.wifiLog.log("Wifi scan results null");
                resetWifiIntensity();
            }
            if (AppPreferences.profilePerformance) {
                EventQueue.recordTimedEvent("updateWifiIntensityValues", System.nanoTime() - startNanos);
            }
        }
    }

    /**
     * Marks the summary as current with zero networks. sampleRate is left unchanged, so the next
     * scan is still compared with the last accepted size.
     */
    public static void resetWifiIntensity() {
        connectionLost = false;
        DeviceState2.wifiScan.scanTime = System.currentTimeMillis();
        DeviceState2.wifiScan.networkCount = 0;
        DeviceState2.wifiScan.intensity = 0;
        DeviceState2.ready = true;
        DeviceState2.updateLevel(0);
    }

    /**
     * Does nothing but log when connectivity is 6 or 1, in airplane mode, or when Wi-Fi is neither
     * enabled nor available for scanning. The isHeld check prevents a second acquire while the
     * lock is already held.
     */
    public static void acquireWifiLock() {
        if (DeviceState2.connectivity == 6) {
            LogCategories.wifiLog.log("hotspot mode");
        } else if (DeviceState2.connectivity == 1) {
            LogCategories.wifiLog.log("wifi off");
        } else if (DeviceState.airplaneMode) {
            LogCategories.wifiLog.log("airplane mode");
        } else if (a_2.wifiManager.isWifiEnabled() || a_2.wifiManager.isScanAlwaysAvailable()) {
            if (wifiLock == null) {
                wifiLock = a_2.wifiManager.createWifiLock(2, "Daywise location");
            }
            if (!wifiLock.isHeld()) {
                LogCategories.wifiLog.log("acquireWifiLock");
                wifiLock.acquire();
            }
        } else {
            LogCategories.wifiLog.log("wifi disabled");
        }
    }

    /**
     * Releases only a lock that exists and is held, so it can run after every broadcast without a
     * matching acquire.
     */
    public static void releaseWifiLock() {
        if (wifiLock != null && wifiLock.isHeld()) {
            LogCategories.wifiLog.log("releaseWifiLock");
            wifiLock.release();
        }
    }

    /**
     * Acts only in track mode 2 or 3 with boolean preference 27 set, after a broadcast has set
     * nextRetryTime, and once the current time passes it. While MoveTracker reports movement,
     * another 300000 ms is added.
     */
    public static void checkNoWifi() {
        long now = System.currentTimeMillis();
        long limit = MoveTracker.isMoving() ? nextRetryTime + 300000 : nextRetryTime;
        if ((AppPreferences.trackMode == 2 || AppPreferences.trackMode == 3) && AppPreferences.getBoolean(27) && now > limit && DeviceState2.lastTime != -1 && nextRetryTime != -1) {
            long delta;
            if (PermissionUtils.locationPermissionState(null) == 1) {
                if (GeolocStatus.getStatus() == 1) {
                    delta = now - DeviceState2.lastTime;
                    LogCategories.wifiLog.log("No wifi for " + TimeFormat.formatDuration(delta, false) + " (geoloc disabled)");
                    releaseWifiLock();
                    DeviceState2.refreshIfNotWifi("no wifi received (geoloc disabled)");
                } else {
                    delta = now - DeviceState2.lastTime;
                    LogCategories.wifiLog.log("No wifi for " + TimeFormat.formatDuration(delta, false));
                    acquireWifiLock();
                    DeviceState2.refreshIfNotWifi("no wifi received");
                }
            } else {
                LogCategories.wifiLog.log("No wifi, location permission not granted");
                releaseWifiLock();
            }
            // The backoff doubles before use, so successive retry delays are 600000, 1200000 and
            // 2400000 ms, then stay at the 3600000 ms cap until a broadcast resets the backoff.
            retryBackoff <<= 1;
            nextRetryTime = System.currentTimeMillis() + Math.min(300000 * retryBackoff, 3600000);
            a_2.calculatePlace(false);
            a_2.activityRegistry.updateHistoryNotification(true);
            return;
        }
        // When the retry condition is not met, the lock is released so that it is not held between
        // retries.
        releaseWifiLock();
    }
}
