/* Stand-in for kevin crop's TransformImageView (not served by any registry): an ImageView that loads its bitmap
 * from a Uri through the ContentResolver and tells a listener whether loading worked. */
package com.kevin.crop.view;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.kevin.crop.util.BitmapLoadUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class TransformImageView extends ImageView {

    public interface TransformImageListener {
        void onLoadComplete();

        void onLoadFailure(Exception e);

        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }

    /** Larger images are decoded at a power-of-two subsample so neither side exceeds this. */
    private static final int MAX_DECODE_SIDE = 2048;

    protected Bitmap bitmap;
    private TransformImageListener listener;

    public TransformImageView(Context context) {
        super(context);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransformImageListener(TransformImageListener listener) {
        this.listener = listener;
    }

    /**
     * Decodes the image now; a Uri that cannot be opened throws. The outcome reaches the listener on the main
     * thread afterwards, so a listener set right after this call still hears it: onLoadComplete, or
     * onLoadFailure when the data is not an image.
     */
    public void setImageUri(final Uri uri) throws Exception {
        ContentResolver resolver = getContext().getContentResolver();
        // Decoding runs on the calling thread, unlike the library, which decodes in a background
        // task before notifying the listener.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = open(resolver, uri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            BitmapLoadUtils.close(in);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / options.inSampleSize > MAX_DECODE_SIDE
                || bounds.outHeight / options.inSampleSize > MAX_DECODE_SIDE) {
            options.inSampleSize *= 2;
        }
        in = open(resolver, uri);
        final Bitmap decoded;
        try {
            decoded = BitmapFactory.decodeStream(in, null, options);
        } finally {
            BitmapLoadUtils.close(in);
        }
        if (decoded != null) {
            bitmap = decoded;
            setImageBitmap(decoded);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (decoded != null) {
                    listener.onLoadComplete();
                } else {
                    listener.onLoadFailure(new IllegalArgumentException("Not an image: " + uri));
                }
            }
        });
    }

    private static InputStream open(ContentResolver resolver, Uri uri) throws FileNotFoundException {
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException("Cannot open " + uri);
        }
        return in;
    }
}
