/*
 * Selector keyed by an activity code, with an optional kind, that weights minutes of the day by
 * the same bands as WorkHoursGroupSelector.
 */
package com.galvivo.model.util;

public final class WorkHoursSelector extends Selector {
    /**
     * Leaves kind unset here.
     */
    public WorkHoursSelector(int i) {
        this.key = i;
    }

    public WorkHoursSelector(int i, int i2) {
        this.key = i;
        this.kind = i2;
    }

    // Full weight within 8:00-12:00 and 14:00-19:00, less between 7:00 and 20:00, least otherwise
    @Override
    public final float weight(int i) {
        // Bounds are inclusive: 720 (12:00) gets 1.0, 721 gets 0.8 and 419 gets 0.6.
        if ((i >= 480 && i <= 720) || (i >= 840 && i <= 1140)) {
            return 1.0f;
        }
        if (i < 420 || i > 1200) {
            return 0.6f;
        }
        return 0.8f;
    }
}
