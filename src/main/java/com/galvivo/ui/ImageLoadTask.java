/*
 * Downloads an image on a background thread from the URL string passed as the first execute
 * argument. Back on the UI thread, it saves the image to the profile photo path, records it
 * through ProfileHelper and shows it in the given ImageView.
 */
package com.galvivo.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.galvivo.aws.ProfileHelper;
import com.galvivo.logging2.ErrorLogger;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

final class ImageLoadTask extends AsyncTask {
    private ImageView imageView;

    @Override
    protected final Object doInBackground(Object[] objects) {
        String urlDisplay = (String) objects[0];
        Bitmap bitmap;

        // Any exception while opening or reading the stream gives a null result, and decodeStream
        // also returns null for data it cannot decode.
        try {
            InputStream in = new URL(urlDisplay).openStream();
            bitmap = BitmapFactory.decodeStream(in);
            return bitmap;

        } catch (Exception e) {
            new StringBuilder("error open img stream ").append(e).append(" stack\n ").append(Arrays.toString(e.getStackTrace()));
            bitmap = null;
        }
        return bitmap;
    }

    @Override
    protected final void onPostExecute(Object object) {
        Bitmap bitmap = (Bitmap) object;
        ActivityIconManager.saveBitmap(bitmap, ProfileHelper.getProfilePhotoPath());
        ProfileHelper.setProfilePhoto(bitmap);
        this.imageView.setImageBitmap(bitmap);
        ErrorLogger errorLogger = LoginActivity.logger;
    }

    public ImageLoadTask(LoginActivity loginActivity, ImageView imageView) {
        this.imageView = imageView;
    }
}
