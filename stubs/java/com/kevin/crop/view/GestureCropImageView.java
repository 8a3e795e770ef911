/* Stand-in for kevin crop's GestureCropImageView (not served by any registry): crops the centred area of the loaded
 * bitmap at the target aspect ratio, at most the maximum result size. */
package com.kevin.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;

/** Shows the crop area in the overlay's crop frame. It has no gestures, so the crop is always the centred area. */
public class GestureCropImageView extends TransformImageView {

    /** Share of the view the crop frame fills at most (the rest shows the dimmed image around it). */
    private static final float FRAME_FILL = 0.9f;

    OverlayView overlay;
    private float targetAspectRatio;
    private int maxResultWidth;
    private int maxResultHeight;
    private boolean wrapCropBounds;

    public GestureCropImageView(Context context) {
        super(context);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No gestures here: the flag changes nothing. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** No gestures here: the flag changes nothing. */
    public void setRotateEnabled(boolean enabled) {
    }

    @Override
    public void setImageUri(Uri uri) throws Exception {
        super.setImageUri(uri);
        targetChanged();
    }

    /** Width / height of the crop; 0 or less means the image's own ratio. */
    public void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
        targetChanged();
    }

    public float getTargetAspectRatio() {
        if (targetAspectRatio > 0) {
            return targetAspectRatio;
        }
        return bitmap == null ? 0 : (float) bitmap.getWidth() / bitmap.getHeight();
    }

    public void setMaxResultImageSizeX(int width) {
        maxResultWidth = width;
    }

    public void setMaxResultImageSizeY(int height) {
        maxResultHeight = height;
    }

    /** Scales and places the image so its crop area exactly fills the crop frame. */
    public void setImageToWrapCropBounds() {
        wrapCropBounds = true;
        applyWrap();
    }

    /** A new bitmap of the centred crop area, at most the maximum result size; null before an image loaded. */
    public Bitmap cropImage() {
        if (bitmap == null) {
            return null;
        }
        RectF area = centredRect(bitmap.getWidth(), bitmap.getHeight(), getTargetAspectRatio(), 1f);
        int width = Math.max(1, Math.round(area.width()));
        int height = Math.max(1, Math.round(area.height()));
        int left = Math.min(Math.round(area.left), bitmap.getWidth() - width);
        int top = Math.min(Math.round(area.top), bitmap.getHeight() - height);
        Bitmap result = Bitmap.createBitmap(bitmap, left, top, width, height);
        if (maxResultWidth > 0 && maxResultHeight > 0 && (width > maxResultWidth || height > maxResultHeight)) {
            float scale = Math.min((float) maxResultWidth / width, (float) maxResultHeight / height);
            Bitmap scaled = Bitmap.createScaledBitmap(result, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true);
            if (result != bitmap && scaled != result) {
                result.recycle();
            }
            result = scaled;
        }
        // The caller recycles what it gets, so it must never be the shown bitmap itself.
        return result == bitmap
                ? bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false)
                : result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyWrap();
    }

    private void targetChanged() {
        if (overlay != null) {
            overlay.setTargetAspectRatio(getTargetAspectRatio());
        }
        applyWrap();
    }

    private void applyWrap() {
        if (!wrapCropBounds || bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float ratio = getTargetAspectRatio();
        Matrix matrix = new Matrix();
        matrix.setRectToRect(centredRect(bitmap.getWidth(), bitmap.getHeight(), ratio, 1f),
                cropFrame(getWidth(), getHeight(), ratio), Matrix.ScaleToFit.FILL);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
    }

    /** The crop frame in a view of that size, as the overlay draws it. */
    static RectF cropFrame(int viewWidth, int viewHeight, float ratio) {
        return centredRect(viewWidth, viewHeight, ratio > 0 ? ratio : (float) viewWidth / viewHeight, FRAME_FILL);
    }

    /** The largest centred rectangle of that ratio inside width x height, shrunk by fill. */
    private static RectF centredRect(float width, float height, float ratio, float fill) {
        float w = width;
        float h = height;
        if (ratio > 0) {
            if (width / height > ratio) {
                w = height * ratio;
            } else {
                h = width / ratio;
            }
        }
        w *= fill;
        h *= fill;
        float left = (width - w) / 2;
        float top = (height - h) / 2;
        return new RectF(left, top, left + w, top + h);
    }
}
