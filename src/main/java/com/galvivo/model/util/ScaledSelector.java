/*
 * Yields a fixed list of four ids, and the weight depends on the time of day.
 */
package com.galvivo.model.util;

import com.galvivo.data.ActivityCache;
import java.util.ArrayList;

public final class ScaledSelector extends Selector {
    {
        // Runs after the no-argument Selector constructor, so kind becomes 1 while key stays 0.
        kind = 1;
    }

    @Override
    public final ArrayList<Long> getIdByCode(int minutesOfDay) {
        final ArrayList<Long> ints = new ArrayList<>(4);
            ints.add(ActivityCache.getIdByCode(45));
            ints.add(ActivityCache.getIdByCode(86));
            ints.add(ActivityCache.getIdByCode(43));
            ints.add(ActivityCache.getIdByCode(49));

        return ints;
    }

    @Override
    public final float weight(int minutesOfDay) {
        // && binds tighter than ||, so the result is 1 for 480 to 720 or 840 to 1140, 0.8
        // elsewhere in 420 to 1200 (e.g. 780), and 0.6 otherwise (e.g. 1260).
        return (minutesOfDay >= 8 * 60 && minutesOfDay <= 12 * 60 || minutesOfDay >= 14 * 60 && minutesOfDay <= 19 * 60) ? 1f :
               (minutesOfDay >= 7 * 60 && minutesOfDay <= 20 * 60) ? 0.8f : 0.6f;
    }
}
