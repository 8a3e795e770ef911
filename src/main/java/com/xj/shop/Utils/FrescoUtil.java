package com.xj.shop.Utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.dingmouren.paletteimageview.PaletteImageView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * 图片加载 (Fresco) and dp/px conversion.
 */
public class FrescoUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest value: 10 dp at density 2.75 is
        // 27.5, plus 0.5 gives 28 px, where plain truncation would give 27.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The same rounding in reverse: 28 px at density 2.75 is 10.18, plus 0.5 is 10.68, which
        // truncates to 10 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static void setFrescoImage(SimpleDraweeView view, Uri uri) {
        view.setImageURI(uri);
    }

    /**
     * Loads the image decoded at most width x height px.
     */
    public static void setFrescoImage(SimpleDraweeView view, Uri uri, int width, int height) {
        // With ResizeOptions, the pipeline decodes large sources into a smaller bitmap instead of
        // full size.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        // Passing the view's current controller lets Fresco reuse it when the view is bound again.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController())
                .build());
    }

    public static void setFrescoImage(SimpleDraweeView view, int resId) {
        setFrescoImage(view, resUri(view.getContext(), resId));
    }

    public static void setFrescoImage(SimpleDraweeView view, int resId, int width, int height) {
        setFrescoImage(view, resUri(view.getContext(), resId), width, height);
    }

    private static Uri resUri(Context context, int resId) {
        return Uri.parse("res://" + context.getPackageName() + "/" + resId);
    }

    /**
     * 按钮样式: the app's red button colour.
     */
    public static void setBtnPalette(Activity activity, PaletteImageView view) {
        view.setBackgroundColor(0xFFFF2842);
    }
}
