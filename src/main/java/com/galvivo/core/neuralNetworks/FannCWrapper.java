package com.galvivo.core.neuralNetworks;

import fann.MainFann;

/**
 * FANN bindings; the native library mainFann is not to be had, so the calls go to its stand-in.
 */
public class FannCWrapper {

    /**
     * Training and loading are synchronized to keep them from running at the same time on the
     * shared native model.
     */
    public static synchronized void createModelCascadeOnData(String model, String data) {
        MainFann.createModelCascadeOnData(model, data);
    }

    public static synchronized void loadModelAtPath(long timestamp, int activityCode, String path) {
        MainFann.loadModelAtPath(timestamp, activityCode, path);
    }

    public static float[] modelPrediction(float[] attributes) {
        return MainFann.modelPrediction(attributes);
    }

    public static int getLoadedModelNumberOfInputs() {
        return MainFann.getLoadedModelNumberOfInputs();
    }

    public static long getCurrentNNPlaceId() {
        return MainFann.getCurrentNNPlaceId();
    }

    public static int getCurrentNNRoomId() {
        return MainFann.getCurrentNNRoomId();
    }
}
