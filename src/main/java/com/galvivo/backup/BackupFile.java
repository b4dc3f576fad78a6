package com.galvivo.backup;

/**
 * One backup in the Drive app folder: its Drive id and its file name (a ".zip").
 */
public class BackupFile {
    public final String id;
    public final String fileName;

    public BackupFile(String id, String fileName) {
        this.id = id;
        this.fileName = fileName;
    }
}
