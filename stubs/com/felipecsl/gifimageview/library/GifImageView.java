// Replacement for the GifImageView library (not served here): an ImageView that decodes a GIF with
// the framework's own ImageDecoder and plays it.
package com.felipecsl.gifimageview.library;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.nio.ByteBuffer;

public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Bytes that are no image leave the view empty. */
    public void setBytes(byte[] bytes) {
        try {
            setImageDrawable(ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(bytes))));
        } catch (IOException e) {
            setImageDrawable(null);
        }
    }

    public void startAnimation() {
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).start();
        }
    }
}
