// Stand-in for the Google Drive REST client (v3); Drive can't be reached here. Each account's app
// folder is kept in memory for the life of the process and holds only what was uploaded to it.
// The client is built from the credential alone, and an upload takes a local file.
package com.google.api.services.drive;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Drive {
    private static final Map<String, LinkedHashMap<String, Object[]>> folders = new HashMap<>();
    private final LinkedHashMap<String, Object[]> folder;

    public Drive(GoogleAccountCredential credential) {
        synchronized (folders) {
            LinkedHashMap<String, Object[]> existing = folders.get(credential.getSelectedAccountName());
            if (existing == null) {
                existing = new LinkedHashMap<>();
                folders.put(credential.getSelectedAccountName(), existing);
            }
            folder = existing;
        }
    }

    public Files files() {
        return new Files();
    }

    public class Files {
        public List list() {
            return new List();
        }

        public Create create(File metadata, java.io.File content) {
            return new Create(metadata, content);
        }

        public Delete delete(String fileId) {
            return new Delete(fileId);
        }

        public Get get(String fileId) {
            return new Get(fileId);
        }

        public class List {
            public FileList execute() throws IOException {
                FileList list = new FileList();
                ArrayList<File> files = new ArrayList<>();
                synchronized (folders) {
                    for (Map.Entry<String, Object[]> entry : folder.entrySet()) {
                        File file = new File();
                        file.setId(entry.getKey());
                        file.setName((String) entry.getValue()[0]);
                        files.add(file);
                    }
                }
                list.setFiles(files);
                return list;
            }
        }

        public class Create {
            private final File metadata;
            private final java.io.File content;

            Create(File metadata, java.io.File content) {
                this.metadata = metadata;
                this.content = content;
            }

            public File execute() throws IOException {
                byte[] bytes = java.nio.file.Files.readAllBytes(content.toPath());
                File created = new File();
                created.setId(UUID.randomUUID().toString());
                created.setName(metadata.getName());
                synchronized (folders) {
                    folder.put(created.getId(), new Object[]{created.getName(), bytes});
                }
                return created;
            }
        }

        public class Delete {
            private final String fileId;

            Delete(String fileId) {
                this.fileId = fileId;
            }

            public Void execute() throws IOException {
                synchronized (folders) {
                    if (folder.remove(fileId) == null) {
                        throw new IOException("File not found: " + fileId);
                    }
                }
                return null;
            }
        }

        public class Get {
            private final String fileId;

            Get(String fileId) {
                this.fileId = fileId;
            }

            public void executeMediaAndDownloadTo(OutputStream out) throws IOException {
                Object[] entry;
                synchronized (folders) {
                    entry = folder.get(fileId);
                }
                if (entry == null) {
                    throw new IOException("File not found: " + fileId);
                }
                out.write((byte[]) entry[1]);
            }
        }
    }
}
