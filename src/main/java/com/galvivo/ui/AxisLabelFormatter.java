/*
 * Turns a left-axis value into the date label at that bar index, reading the activity's labels
 * list each time the chart formats a value.
 */
package com.galvivo.ui;

final class AxisLabelFormatter implements com.github.mikephil.charting.formatter.IAxisValueFormatter {
    private AssistantSleepActivity activity;

    AxisLabelFormatter( AssistantSleepActivity act) {
        this.activity = act;
    }

    @Override
    public final String getFormattedValue(float value) {
        try {
            // The float is truncated to an index, so 2.7 reads labels[2]; a negative value or one
            // past the last bar throws and gives "".
            return this.activity.labels.get((int) value);
        }catch (IndexOutOfBoundsException e){
            // No label at this position
        }
        return "";
    }
}
