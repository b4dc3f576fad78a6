package com.galvivo.location;

import android.app.ActivityManager;
import android.content.Context;
import android.support.design.b.a_2;

/**
 * Hardware class of the phone, from its memory: top (6 GB and more), high (3 GB and more), low (a
 * low-RAM device or under 2 GB); others are in between. Wi-Fi saving rules are stricter on
 * stronger phones, whose scans see more networks.
 */
public final class DeviceTier {
    private static final long GB = 1024L * 1024L * 1024L;

    /**
     * Total memory in bytes, read once; -1 until read.
     */
    private static long totalMemory = -1;
    private static boolean lowRam;

    private DeviceTier() {
    }

    private static void read() {
        if (totalMemory != -1) return;
        ActivityManager am = (ActivityManager) a_2.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        totalMemory = info.totalMem;
        lowRam = am.isLowRamDevice();
    }

    public static boolean isTopTier() {
        read();
        return !lowRam && totalMemory >= 6 * GB;
    }

    public static boolean isHighTier() {
        read();
        return !lowRam && totalMemory >= 3 * GB && totalMemory < 6 * GB;
    }

    public static boolean isLowTier() {
        read();
        return lowRam || totalMemory < 2 * GB;
    }
}
