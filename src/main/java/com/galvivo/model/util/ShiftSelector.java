/*
 * Yields the same three ids on every call and only swaps the first two during two time windows.
 * The weight uses a different, wider window.
 */
package com.galvivo.model.util;

import com.galvivo.data.ActivityCache;
import java.util.ArrayList;

public final class ShiftSelector extends Selector {
    @Override
    public final ArrayList<Long> getIdByCode(int minutesOfDay) {
        final ArrayList<Long> ints = new ArrayList<>(3);
        // Covers 720 to 840 and 1200 to 1260 inclusive, e.g. 780 gives 27, 24, 82, while 600 gives
        // 24, 27, 82.
        if (minutesOfDay >= 720 && minutesOfDay <= 840 || minutesOfDay >= 20 * 60 && minutesOfDay <= 21 * 60) {
            ints.add(ActivityCache.getIdByCode( 27));
            ints.add(ActivityCache.getIdByCode( 24));
            ints.add(ActivityCache.getIdByCode( 82));
        }
        else {
            ints.add(ActivityCache.getIdByCode( 24));
            ints.add(ActivityCache.getIdByCode( 27));
            ints.add(ActivityCache.getIdByCode( 82));
        }
        return ints;
    }

    @Override
    public final float weight(int minutesOfDay) {
        // Gives 1 for 720 to 840, from 1080 on, or up to 180, e.g. 1100 gives 1 but keeps the
        // default order above, and 600 gives 0.6.
        return ((minutesOfDay >= 720 && minutesOfDay <= 840) || minutesOfDay >= 18 * 60 || minutesOfDay <= 3 * 60) ? 1f : 0.6f;
    }
}
