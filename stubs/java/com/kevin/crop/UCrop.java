/* Stand-in for the kevin crop UCrop builder (not served by any registry): starts the target crop Activity for
 * result (request code 69) with the extras it reads, and reads the output or error from its result. */
package com.kevin.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * The crop screen is whatever Activity withTargetActivity names. One Intent gathers every option
 * as an extra, so start sends all options set before it.
 */
public class UCrop {

    private static final int REQUEST_CROP = 69;

    private static final String EXTRA_PREFIX = "com.kevin.crop";
    private static final String EXTRA_INPUT_URI = EXTRA_PREFIX + ".InputUri";
    private static final String EXTRA_OUTPUT_URI = EXTRA_PREFIX + ".OutputUri";
    private static final String EXTRA_ERROR = EXTRA_PREFIX + ".Error";

    private final Intent intent = new Intent();
    private Class<?> targetActivity;

    private UCrop(Uri source, Uri destination) {
        intent.putExtra(EXTRA_INPUT_URI, source);
        intent.putExtra(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        intent.putExtra(EXTRA_PREFIX + ".AspectRatioSet", true);
        intent.putExtra(EXTRA_PREFIX + ".AspectRatioX", x);
        intent.putExtra(EXTRA_PREFIX + ".AspectRatioY", y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        intent.putExtra(EXTRA_PREFIX + ".MaxSizeSet", true);
        intent.putExtra(EXTRA_PREFIX + ".MaxSizeX", width);
        intent.putExtra(EXTRA_PREFIX + ".MaxSizeY", height);
        return this;
    }

    public UCrop withTargetActivity(Class<?> activity) {
        this.targetActivity = activity;
        return this;
    }

    public void start(Activity activity) {
        intent.setClass(activity, targetActivity);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }
}
