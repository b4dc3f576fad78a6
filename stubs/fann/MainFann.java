// Stand-in for the native library libmainFann (the FANN neural-network library behind the app's
// JNI calls in FannCWrapper), which cannot be had here. It trains nothing and writes no model
// file; a model "loaded" from a path answers only what a test set for that path with setModel.
package fann;

import java.util.HashMap;

public final class MainFann {
    private static final HashMap<String, float[]> outputs = new HashMap<>();
    private static final HashMap<String, Integer> inputs = new HashMap<>();
    private static String loadedPath;
    private static long loadedPlaceId;
    private static int loadedRoomId;

    private MainFann() {
    }

    /** Sets what the model stored at path answers: its number of inputs and its outputs. */
    public static synchronized void setModel(String path, int inputCount, float[] modelOutputs) {
        inputs.put(path, inputCount);
        outputs.put(path, modelOutputs);
    }

    public static synchronized void createModelCascadeOnData(String model, String data) {
    }

    public static synchronized void loadModelAtPath(long placeId, int roomId, String path) {
        loadedPath = path;
        loadedPlaceId = placeId;
        loadedRoomId = roomId;
    }

    public static synchronized float[] modelPrediction(float[] attributes) {
        float[] out = outputs.get(loadedPath);
        return out == null ? new float[0] : out.clone();
    }

    public static synchronized int getLoadedModelNumberOfInputs() {
        Integer count = inputs.get(loadedPath);
        return count == null ? 0 : count;
    }

    public static synchronized long getCurrentNNPlaceId() {
        return loadedPlaceId;
    }

    public static synchronized int getCurrentNNRoomId() {
        return loadedRoomId;
    }
}
