// Stand-in for GifImageView (com.felipecsl.gifimageview, not served): setBytes shows the first
// frame of the GIF; a() (startAnimation) plays it with the platform's animated image decoder.
package com.felipecsl.gifimageview.library;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.nio.ByteBuffer;

public class GifImageView extends ImageView {

    private byte[] bytes;

    public GifImageView(Context context) {
        this(context, null);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
        setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    /** startAnimation; a GIF the decoder cannot read stays on its first frame. */
    public void a() {
        if (bytes == null) return;
        try {
            Drawable gif = ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(bytes)));
            setImageDrawable(gif);
            if (gif instanceof Animatable) ((Animatable) gif).start();
        } catch (IOException e) {
            // the first frame stays
        }
    }
}
