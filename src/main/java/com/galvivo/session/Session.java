package com.galvivo.session;

import android.support.design.b.a_2;

import com.galvivo.ActivityRegistry;
import com.galvivo.logging.LogCategories;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.Charset;

/**
 * The running session: opens the app's data files (category lists, text models) by name and tells
 * the main screen when the timeline changed.
 */
public final class Session {
    private static final String[] EXTENSIONS = {"", ".txt", ".csv"};

    public Session() {
    }

    /**
     * Opens the data file of that name from the app's assets. A missing file reads as empty and is
     * noted in the debug log.
     */
    public final BufferedReader a(String name) {
        for (String extension : EXTENSIONS) {
            try {
                return new BufferedReader(new InputStreamReader(a_2.appContext.getAssets().open(name + extension), Charset.forName("UTF-8")));
            } catch (IOException e) {
                // tries the next extension
            }
        }
        LogCategories.debugLog.log("Missing data file " + name);
        return new BufferedReader(new StringReader(""));
    }

    /**
     * The timeline changed: the main screen redraws on the main thread.
     */
    public final void notifyChanged() {
        a_2.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ActivityRegistry.mainActivity != null) {
                    ActivityRegistry.mainActivity.restorePagerPosition();
                }
            }
        });
    }
}
