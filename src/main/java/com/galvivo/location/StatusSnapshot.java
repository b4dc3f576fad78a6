package com.galvivo.location;

/**
 * Set of status fields of a proposed place update; only classes of this package create one.
 */
final class StatusSnapshot {
    String title;
    String subtitle;
    String message;
    int total;
    int count;
    long startTime;
    long endTime;
    boolean flagE;
    boolean flagF;
    boolean flagG;
    boolean flagJ;
    boolean flagN;
    double latitude;
    double longitude;

    StatusSnapshot() {
    }

    /**
     * A known place lies near the position: the save asks whether to fuse with it.
     */
    void setNearby(boolean nearby) {
        flagG = nearby;
    }

    /**
     * Other places are around: the save asks for a plain confirmation.
     */
    void setOtherPlaces(boolean otherPlaces) {
        flagF = otherPlaces;
    }

    /**
     * The position is far from the place: the save asks whether to move it or make a new one.
     */
    void setDistant(boolean distant) {
        flagJ = distant;
    }
}
