package com.galvivo.backup;

/**
 * What the backup screen hears from BackupManager, always on the main thread.
 */
public interface BackupCallback {
    /**
     * 1: the current database could not be replaced, 2: the backup is corrupt, 3: the file could
     * not be written, 4: the connection was interrupted.
     */
    void onRestoreError(int error);

    void onConnectionError(Exception exception);

    void onConnected();
}
