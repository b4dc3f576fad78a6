/*
 * Holds the target vector of one training example, one slot per model output, and formats it as a
 * space-separated line.
 */
package com.galvivo.calib;

import java.util.Arrays;

final class TrainingOutput {

    private int[] values;

    /**
     * Every slot gets defaultValue except the activity's, so (3, 1, 1, -1) gives {-1, 1, -1}. An
     * index outside 0 to count-1 throws.
     */
    public TrainingOutput(int modelOutputCount, int activityIndexInModel, int desiredValue, int defaultValue) {
        this.values = new int[modelOutputCount];
        Arrays.fill(this.values, defaultValue);
        this.values[activityIndexInModel] = desiredValue;
    }

    /**
     * Throws Error when the stored length differs from expectedOutputCount; {-1, 1, -1} formats as
     * "-1 1 -1".
     */
    final String format(final int expectedOutputCount) {
        int outputCount = values.length;
        if( expectedOutputCount != outputCount ) {
            throw new Error("Example output part contained "+outputCount+" while ModelTrainingSetRoom expected "+expectedOutputCount);
        }
        StringBuilder builder = new StringBuilder();
        builder.append(values[0]);
        if( expectedOutputCount != 1 ) {
            for( int i = 1; i< expectedOutputCount; ++i) {
                builder.append(" ").append(values[i]);
            }
        }
        return builder.toString();
    }
}
