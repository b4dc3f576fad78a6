/*
 * Holds Wi-Fi scans in a temporary table, keyed only by the time of the insert and without place
 * or room. Each call to insertScans writes all of its rows with one shared timestamp, and getScans
 * uses that timestamp to group the rows back into scans. An empty scan is written as a single row
 * with network id 0 so that it still appears in the results. removeScanPeriod deletes the rows of
 * a period outright.
 */
package com.galvivo.data.squidb.dao;

import com.galvivo.data.AppPreferences;
import com.galvivo.data.squidb.maintenance.GalvivoDatabase;
import com.galvivo.data.squidb.models.WifiLocationsTempRow;
import com.galvivo.history.WifiScan;
import com.galvivo.logging2.EventQueue;
import com.yahoo.squidb.data.ValuesStorage;
import com.yahoo.squidb.sql.Query;
import com.yahoo.squidb.sql.Order;

import java.util.ArrayList;

public class WifiLocationsTempDao {
    private GalvivoDatabase database;

    static {
        android.support.design.b.a_2.crashLogger.a(WifiLocationsTempDao.class.getSimpleName());
    }

    private static WifiLocationsTempDao instance = null;
    /**
     * Creates the single instance on first use. The method is synchronized, so two threads cannot
     * both create one.
     */
    public static synchronized WifiLocationsTempDao getInstance() {
        if (instance == null) {
            instance = new WifiLocationsTempDao();
        }
        return instance;
    }

    private WifiLocationsTempDao() {
        database = GalvivoDatabase.getInstance();
    }

    // Add a scan into the temporary table
    public final void insertScans(WifiScan scan) {
        long profileStart = AppPreferences.profilePerformance ? System.nanoTime() : 0;
        // The stored time is the wall clock at insert, not the scan's own time. Every network from
        // this call shares it, which is what groups them in getScans.
        long timestamp = System.currentTimeMillis();
        // Without this row, a scan with no networks would leave nothing behind, and getScans could
        // not return it.
        if (scan.networkCount == 0) {
            // Write one empty scan
            ValuesStorage values = new com.yahoo.squidb.data.MapValuesStorage();
            values.a("_timestamp", timestamp);
            values.a("_wifi_bssid_long", 0);
            values.a("_intensity", 0);
            com.yahoo.squidb.sql.Insert q1 = com.yahoo.squidb.sql.Insert
                    .into(WifiLocationsTempRow.TABLE)
                    .fromValues(values);
            database.a(q1);
        } else {
            // Writes one Insert per network between database.i() and database.k(). An exception is
            // printed and rethrown, and database.k() runs either way.
            database.i();
            try {
                long bssid;
                int level;
                for (int i = 0; i < scan.networkCount; i++) {
                    bssid = scan.networkIds[i];
                    level = scan.levels[i];
                    ValuesStorage values = new com.yahoo.squidb.data.MapValuesStorage();
                    values.a("_timestamp", timestamp);
                    values.a("_wifi_bssid_long", bssid);
                    values.a("_intensity", level);
                    com.yahoo.squidb.sql.Insert q1 = com.yahoo.squidb.sql.Insert
                            .into(WifiLocationsTempRow.TABLE)
                            .fromValues(values);
                    database.a(q1);
                }
                database.j();
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            } finally {
                database.k();
            }
        }
        if (AppPreferences.profilePerformance)
            EventQueue.recordEvent("DBWifiLocationsTemp.insertScan", System.nanoTime() - profileStart);
    }

    public final int removeScanPeriod(long timeStart, long timeEnd) {
        long profileStart = AppPreferences.profilePerformance ? System.nanoTime() : 0;
        // Both ends are inclusive. The rows are deleted rather than marked, and the method returns
        // the int that database.a gives.
        com.yahoo.squidb.sql.Delete q1 = com.yahoo.squidb.sql.Delete.from(WifiLocationsTempRow.TABLE)
                .where(com.yahoo.squidb.sql.Criterion.and(
                        WifiLocationsTempRow.TIMESTAMP.gte(timeStart),
                        WifiLocationsTempRow.TIMESTAMP.lte(timeEnd)
                ));
        int result = database.a(q1);
        if (AppPreferences.profilePerformance)
            EventQueue.recordEvent("DBWifiLocationsTemp.removeScanPeriod", System.nanoTime() - profileStart);
        return result;
    }

    // Get the scans of a time period, grouped by timestamp
    public final ArrayList<WifiScan> getScans(long timeStart, long timeEnd) {
        long profileStart = AppPreferences.profilePerformance ? System.nanoTime() : 0;
        int idxTime = -1, idxWifi = -1, idxIntensity = -1;
        long wifi, timestamp, timestampPrev = -1;
        int networkCount = 0, level;
        boolean first = true;
        WifiScan scanCurrent = null;
        ArrayList<WifiScan> result = new ArrayList<>();
        // Newest first. Rows with equal timestamps are grouped together, so each group forms one
        // scan.
        Query q1 = Query
                .select(WifiLocationsTempRow.TIMESTAMP, WifiLocationsTempRow.WIFI_BSSID_LONG, WifiLocationsTempRow.INTENSITY)
                .from(WifiLocationsTempRow.TABLE)
                .where(com.yahoo.squidb.sql.Criterion.and(
                        WifiLocationsTempRow.TIMESTAMP.gte(timeStart),
                        WifiLocationsTempRow.TIMESTAMP.lte(timeEnd)
                ))
                .orderBy(Order.desc(WifiLocationsTempRow.TIMESTAMP));
        com.yahoo.squidb.data.ICursor cWifi = database.a(q1.toString(), null);
        if (cWifi.getCount() != 0)
            while (cWifi.moveToNext()) {
                if (first) {
                    idxTime = cWifi.getColumnIndex("_timestamp");
                    idxWifi = cWifi.getColumnIndex("_wifi_bssid_long");
                    idxIntensity = cWifi.getColumnIndex("_intensity");
                    first = false;
                }
                timestamp = cWifi.getLong(idxTime);
                wifi = cWifi.getLong(idxWifi);
                level = cWifi.getInt(idxIntensity);
                // This means we are not reading the first from a new scan
                if (timestamp == timestampPrev) {
                    // Networks past the 64th in a scan are skipped, matching the array size.
                    if ((scanCurrent != null) && (networkCount < 64)) {
                        scanCurrent.networkIds[networkCount] = wifi;
                        scanCurrent.levels[networkCount] = level;
                        networkCount++;
                    }
                } else {
                    if (scanCurrent != null)
                        scanCurrent.networkCount = networkCount;
                    // Create new scanCurrent
                    scanCurrent = new WifiScan(timestamp);
                    // Prepare arrays for Wi-Fi analysis
                    scanCurrent.networkIds = new long[64];
                    scanCurrent.levels = new int[64];
                    result.add(scanCurrent);
                    // An empty scan is stored with a zero network id
                    if (wifi != 0) {
                        scanCurrent.networkIds[0] = wifi;
                        scanCurrent.levels[0] = level;
                        networkCount = 1;
                    } else
                        networkCount = 0;
                    timestampPrev = timestamp;
                }
            }
        // The last group has no following row to set its count, so it is set here.
        if (scanCurrent != null) {
            scanCurrent.networkCount = networkCount;
        }
        if (AppPreferences.profilePerformance)
            EventQueue.recordEvent("DBWifiLocationsTemp.getScans", System.nanoTime() - profileStart);
        cWifi.close();
        return result;
    }

}
