package com.galvivo.core.neuralNetworks;

/**
 * Native FANN bindings; the library loads when the class initializes and fails with
 * UnsatisfiedLinkError if missing.
 */
public class FannCWrapper {

    static {
        System.loadLibrary("mainFann");
    }

    /**
     * Training and loading are synchronized to keep them from running at the same time on the
     * shared native model.
     */
    public static synchronized native void createModelCascadeOnData(String model, String data);

    public static synchronized native void loadModelAtPath(long timestamp, int activityCode, String path);

    public static native float[] modelPrediction(float[] attributes);

    public static native int getLoadedModelNumberOfInputs();

    public static native long getCurrentNNPlaceId();

    public static native int getCurrentNNRoomId();
}
