/*
 * Orders two activity ids by time of day and returns a three-step weight that is highest at night.
 */
package com.galvivo.model.util;

import com.galvivo.data.ActivityCache;
import java.util.ArrayList;

public final class DayPeriodWeights extends Selector {
	public DayPeriodWeights() {
		kind = 1;
	}

	@Override
	public final ArrayList<Long> getIdByCode(final int minute) {
		ArrayList<Long> ret = new ArrayList<>(1);
		// The bounds are inclusive: minutes 1320 and above, and 480 and below, put code 80 first.
		if (minute >= 22 * 60 || minute <= 8 * 60) {
			ret.add(ActivityCache.getIdByCode(80));
			ret.add(ActivityCache.getIdByCode(27));
		} else {
			ret.add(ActivityCache.getIdByCode(27));
			ret.add(ActivityCache.getIdByCode(80));
		}

		return ret;
	}

	// Full weight at night, lower towards the middle of the day
	@Override
	public final float weight(final int minute) {
		if (minute >= 20 * 60 || minute <= 9 * 60)
			return 1.0f;

		// Only minutes 541–660 and 1080–1199 reach this check; for example 600 gives 0.8 and 720
		// gives 0.6.
		if (minute >= 18 * 60 || minute <= 11 * 60)
			return 0.8f;

		return 0.6f;
	}
}
