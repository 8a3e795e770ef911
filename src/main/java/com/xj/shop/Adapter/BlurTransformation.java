/*
 * Picasso transformation that blurs each loaded bitmap with BlurTool at a fixed radius; a radius
 * of zero or less, or a blur that throws, hands back the input bitmap unchanged.
 */
package com.xj.shop.Adapter;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class BlurTransformation implements Transformation {

    private int mRadius;

    public BlurTransformation(int radius) {
        mRadius = radius;
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {
        if (mRadius <= 0) {
            return bitmap;
        }
        Bitmap blurredBitmap = bitmap;
        try {
            blurredBitmap = BlurTool.blur(bitmap, mRadius);
        } catch (Exception e) {
            blurredBitmap = bitmap;
        }

        // Picasso expects the source to be recycled when a new bitmap is returned, so recycle only
        // when the blur produced a different object.
        if (blurredBitmap != bitmap) {
            bitmap.recycle();
        }
        return blurredBitmap;
    }

    @Override
    public String key() {
        // The radius is part of the cache key, so different radii cache separately.
        return "BlurTransformation(radius=" + mRadius + ")";
    }
}
