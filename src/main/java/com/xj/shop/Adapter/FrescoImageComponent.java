/*
 * Replaces the host view of a Weex image component with a FrescoImageView, so that images are
 * drawn through a Fresco drawee hierarchy. Everything else is inherited from WXImage.
 */
package com.xj.shop.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXImage;
import com.taobao.weex.ui.component.WXVContainer;
import com.xj.shop.view.FrescoImageView;

public class FrescoImageComponent extends WXImage {

    public FrescoImageComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected ImageView initComponentHostView(@NonNull Context context) {
        // The hierarchy uses FIT_XY, which stretches each image to fill the view on both axes
        // without keeping its aspect ratio.
        FrescoImageView draweeView = new FrescoImageView(context);

        GenericDraweeHierarchyBuilder builder =
                new GenericDraweeHierarchyBuilder(context.getResources());

        GenericDraweeHierarchy hierarchy = builder
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                .build();

        draweeView.setHierarchy(hierarchy);

        return draweeView;
    }

}
