package android.support.design.util.files;

import android.support.design.b.a_2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * Opens one of the app's text files (assets) for reading line by line.
 */
public final class TextFiles {
    private TextFiles() {
    }

    public static BufferedReader open(String name) throws IOException {
        return new BufferedReader(new InputStreamReader(a_2.appContext.getAssets().open(name), Charset.forName("UTF-8")));
    }
}
