/*
 * Turns a score into a level from 0 to 9, using a per-region set of bounds held in a RoomCache
 * instance; the map of regions is built once in a static initializer and wrapped read-only.
 */
package com.galvivo.data;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RegionLevels {
    private static final Map<String, RoomCache> regions;
    static {
        HashMap<String, RoomCache> tmpStats = new HashMap<>();
        tmpStats.put("the world", new RoomCache(30, 60, 90, 120, 150, 180, 240, 360, 600));
        tmpStats.put("Africa", new RoomCache(37, 74, 111, 148, 185, 222, 296, 444, 740));
        tmpStats.put("Europe", new RoomCache(21, 41, 62, 82, 103, 123, 164, 246, 411));
        tmpStats.put("North America", new RoomCache(22, 43, 65, 86, 108, 129, 172, 258, 431));
        tmpStats.put("South America", new RoomCache(41, 83, 124, 165, 207, 248, 331, 496, 827));
        tmpStats.put("Asia", new RoomCache(35, 69, 104, 138, 173, 207, 276, 414, 690));
        tmpStats.put("the Middle East", new RoomCache(36, 73, 109, 145, 182, 218, 290, 436, 726));
        tmpStats.put("Oceania", new RoomCache(21, 41, 62, 83, 103, 124, 165, 248, 413));
        regions = Collections.unmodifiableMap(tmpStats);
    }

    public static int getLevel(String region, int score) {
        // Region keys match case-sensitively, and an unknown or null region falls back to "the
        // world". For example, ("Europe", 100) gives 4 because 82 ≤ 100 < 103, and ("europe", 100)
        // uses 90 ≤ 100 < 120 and also gives 4.
        return regions.containsKey(region) ? regions.get(region).levelFor(score) : regions.get("the world").levelFor(score);
    }
}
