// Stand-in for the Google Drive REST client's file metadata (id and name).
package com.google.api.services.drive.model;

public class File {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public File setId(String id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public File setName(String name) {
        this.name = name;
        return this;
    }
}
