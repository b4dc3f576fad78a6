/*
 * Pairs one training input with its expected net output; both fields are public and mutable.
 */
package com.galvivo.calib;

final class SamplePair {
    public TrainingSample input;
    public TrainingOutput output;

    public SamplePair(TrainingSample input, TrainingOutput output) {
        this.input  = input;
        this.output = output;
    }
}
