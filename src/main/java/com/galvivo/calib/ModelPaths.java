/*
 * Builds file paths inside one storage folder for model, activity and training-data files. Each
 * name is a one-letter prefix plus the place id; a room file adds an underscore and the room id.
 * Model and activity paths fall back to the place file for some room ids, but data paths never do.
 */
package com.galvivo.calib;

public final class ModelPaths {
    // NN Files
    private static String  netPrefix = "n";

    // activity id lists of the models
    private static String activityPrefix = "a";

    // training data files
    public static String dataPrefix = "d";

    private String folder;

    public ModelPaths(String localStorageFolder) {
        super();
        folder = localStorageFolder;
    }

    public final String modelPath(long placeId) {
        return folder + "/" + netPrefix + placeId;
    }

    public final String roomModelPath(long placeId, int roomId) {
        // Room 0 or below gives the place model. With folder /m and place 12, room 3 gives
        // /m/n12_3 and room 0 gives /m/n12.
        if (roomId == 0 || roomId < 0)
            return modelPath(placeId);
        return folder + "/" + netPrefix + placeId + "_" + (long) roomId;
    }

    public final String dataPath(long placeId) {
        return folder + "/" + dataPrefix + placeId;
    }

    public final String roomDataPath(long placeId, long roomId) {
        return folder + "/" + dataPrefix + placeId + "_" + roomId;
    }

    public final String activityPath(long placeId) {
        return folder + "/" + activityPrefix + placeId;
    }

    public final String roomActivityPath(long placeId, long roomId) {
        // Only negative ids fall back here, so room 0 yields a12_0 where roomModelPath would give
        // the place file.
        if (roomId < 0 || roomId == -2)
            return activityPath(placeId);
        return folder + "/" + activityPrefix + placeId + "_" + roomId;
    }

    /**
     * Throws Error, not an exception, when the constructor received null; every folder listing in
     * NeuralNetManager goes through here.
     */
    public final String getFolder() {
        if (folder != null) {
            return folder;
        } else {
            throw new Error("saving folder path was never initialized!");
        }
    }
}
