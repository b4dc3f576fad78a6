package com.galvivo.location;

/**
 * Set of status fields; the private constructor means only this class can create one.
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

    private StatusSnapshot() {
    }
}
