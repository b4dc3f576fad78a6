/*
 * Aggregates WifiScan records from one time range, keeping running counters and a cached summary
 * scan. add and removeKey update count, total and totalDuration one scan at a time and drop the
 * cached summary. recompute rebuilds the two sums from items. setCurrent stores a reference scan;
 * refreshSummary rebuilds the summary when needed and then compares it to that reference through
 * proximityTo once per change of current, and propagateCurrent runs the same comparison on every
 * item. The static summarize builds a scan whose signal levels are per-network means over the
 * items.
 */
package com.galvivo.history;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class TrackGroup {
    public long start;
    public long end;
    public int count;
    /**
     * Sum of networkCount over items; averageTotal divides it by count.
     */
    public int total;
    public ArrayList<WifiScan> items;
    public WifiScan summary;
    private WifiScan current;
    /**
     * The scanTime the reference scan had when it was set, so setCurrent can tell when the same
     * object now carries another scanTime.
     */
    private long currentKey;
    /**
     * False makes refreshSummary run proximityTo on the summary again.
     */
    private boolean summaryValid;
    private boolean dirty;
    private long totalDuration;

    public TrackGroup(long start, long end) {
        this.start = start;
        this.end = end;
        this.items = new ArrayList<WifiScan>();
    }

    /**
     * Replaces the reference when none is set, when a different object is passed, or when the same
     * object now has another scanTime. The argument must be non-null, because its scanTime is read
     * whenever the branch runs. Replacing the reference marks the summary comparison as stale.
     */
    public void setCurrent(WifiScan current) {
        if (this.current == null
                || (current != this.current || current.scanTime != (currentKey))) {
            this.current = current;
            currentKey = current.scanTime;
            this.summaryValid = false;
            this.dirty = false;
        }
    }

    public void add(WifiScan scan) {
        this.count++;
        this.total += scan.networkCount;
        this.totalDuration += scan.intensity;
        this.items.add(scan);
        // Dropping the summary makes the next refreshSummary rebuild it from all items.
        this.summary = null;
        this.summaryValid = false;
        this.dirty = false;
    }

    /**
     * Rebuilds total and totalDuration from items; count is not touched.
     */
    public void recompute() {
        this.total = 0;
        this.totalDuration = 0;
        for (WifiScan scan : items) {
            this.total += scan.networkCount;
            this.totalDuration += scan.intensity;
        }
    }

    /**
     * Removes every item whose scanTime equals key, so duplicates all go, and takes their share
     * back out of the counters. The summary is dropped even when nothing matched. Returns true
     * when the group is left empty.
     */
    public boolean removeKey(final long key) {
        Iterator<WifiScan> i = items.iterator();

        while (i.hasNext()) {
            WifiScan scan = i.next();

            if (scan.scanTime == key) {
                this.count--;
                this.total -= scan.networkCount;
                this.totalDuration -= scan.intensity;
                i.remove();
            }
        }

        this.summary = null;
        this.summaryValid = false;
        this.dirty = false;

        return items.isEmpty();
    }

    public void propagateCurrent() {
        for (WifiScan scan : items) {
            scan.proximityTo(current);
        }

        this.dirty = false;
    }

    public void refreshSummary() {
        // The summary is rebuilt only after add or removeKey has dropped it. A fresh summary
        // always needs a new comparison, so summaryValid is cleared.
        if (summary == null) {
            summary = summarize(start, end, items);
            summaryValid = false;
        }

        if (!summaryValid) {
            summary.proximityTo(current);
            summaryValid = true;
        }
    }

    public float averageTotal() {
        // Returns zero when the group is empty instead of dividing by zero; for example, total 12
        // over count 4 gives 3.0.
        if (count != 0) {
            return (float) total / count;
        }

        return 0;
    }

    public float averageDuration() {
        if (this.count != 0) {
            return ((float) this.totalDuration) / count;
        }
        return 0;
    }

    /**
     * Builds a new scan with startTime set to start and groupId set to end. With no items no
     * network is seen, so no division happens and networkCount stays 0.
     */
    public static WifiScan summarize(long start, long end, ArrayList<WifiScan> items) {
        final WifiScan scan = new WifiScan(System.currentTimeMillis());
        scan.startTime = start;
        scan.groupId = end;
        scan.levels = new int[64];
        scan.networkIds = new long[64];
        HashMap<Long, Integer> signalLevelsSum = new HashMap<>();
        HashMap<Long, Integer> signalOccurrencesForAPs = new HashMap<>();

        for (WifiScan localScan : items) {
            for (int j = 0; j < localScan.networkCount; j++) {
                long netId = localScan.networkIds[j];
                int signalLevel = localScan.levels[j];
                if (signalLevelsSum.containsKey(netId)) {
                    Integer storedValue = signalLevelsSum.get(netId);
                    Integer storedOccurrences = signalOccurrencesForAPs.get(netId);
                    signalLevelsSum.put(netId, storedValue + signalLevel);
                    signalOccurrencesForAPs.put(netId, storedOccurrences + 1);
                } else {
                    signalLevelsSum.put(netId, signalLevel);
                    signalOccurrencesForAPs.put(netId, 1);
                }
            }
        }

        int manyScans = items.size();
        int cursor = 0;
        for (Map.Entry<Long, Integer> entry : signalLevelsSum.entrySet()) {
            long netId = entry.getKey();
            int sum = entry.getValue();
            int occurred = signalOccurrencesForAPs.get(netId);
            // scans where the network was missing count as -100
            sum += (-100) * (manyScans - occurred);
            // Integer division truncates toward zero. A network seen in 2 of 3 scans at -60 and
            // -70 gives (-130 - 100) / 3 = -76.
            int mean = sum / manyScans;
            // Means below -100 are dropped, and at most 64 networks fit the arrays. Past 64, which
            // networks are kept follows HashMap iteration order.
            if (mean >= -100 && cursor < 64) {
                scan.levels[cursor] = mean;
                scan.networkIds[cursor++] = netId;
            }
        }

        scan.networkCount = cursor;

        return scan;
    }
}
