/*
 * Provides a per-install identifier: a random UUID written once to a file in the app's private
 * files directory. The UUID is read back, cached in a static field for the process and copied to
 * preference key 270.
 */
package com.galvivo;

import android.content.Context;
import android.support.design.b.a_2;

import com.galvivo.data.AppPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public final class InstallationId {
    private static String installationId;

    public static String getInstallationId() {
        return loadOrCreateId(a_2.appContext);
    }

    /**
     * Synchronized so that concurrent first calls create and read the file only once. Any I/O
     * failure is rethrown unchecked and leaves the cache null, so the next call tries again.
     */
    private static synchronized String loadOrCreateId(Context context) {
        if (installationId == null) {
            File installation = new File(context.getFilesDir(), "INSTALLATION");
            try {
                if (!installation.exists()) {
                    try (FileOutputStream out = new FileOutputStream(installation)) {
                        out.write(UUID.randomUUID().toString().getBytes());
                    }
                }
                installationId = readIdFile(installation);
                AppPreferences.setString(270, installationId);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

        }
        return installationId;
    }

    private static String readIdFile(File installation) throws IOException {
        try (RandomAccessFile f = new RandomAccessFile(installation, "r")) {
            // The whole file is read and decoded with the platform default charset, with its
            // length cast to int.
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            return new String(bytes);
        }
    }
}
