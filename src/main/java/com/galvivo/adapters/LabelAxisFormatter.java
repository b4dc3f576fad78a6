/*
 * Maps an x-axis value of the sleep chart to its day label. The float is truncated to an int index
 * into the holder's labels list, so 2.7 reads labels[2]. An index outside the list, such as -1 or
 * the list size, is caught and yields an empty label.
 */
package com.galvivo.adapters;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.galvivo.logging2.ErrorLogger;

final class LabelAxisFormatter implements IAxisValueFormatter {
    /**
     * Labels are read at call time, so this sees whatever the last state-1 updateViews produced.
     */
    private AssistantListHolderSleep holder;

    LabelAxisFormatter(AssistantListHolderSleep holder) {
        this.holder = holder;
    }

    @Override
    public final String getFormattedValue(float value) {
        ErrorLogger readableErrorLogger = AssistantListHolderSleep.LOG;
        StringBuilder sb = new StringBuilder("AxisValues ");
        sb.append(value).append(" after convertion = ").append((int) value);
        try {
            return this.holder.labels.get((int) value);
        } catch (IndexOutOfBoundsException e) {
            readableErrorLogger = AssistantListHolderSleep.LOG;
            new StringBuilder("AxisValue").append(e.toString());
            return "";
        }
    }
}
