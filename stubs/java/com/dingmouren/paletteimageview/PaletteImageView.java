/* Stand-in for dingmouren PaletteImageView (not served by any registry): the project only uses it as a clickable
 * view (its layout gives it a background), so it is a plain View. */
package com.dingmouren.paletteimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PaletteImageView extends View {

    public PaletteImageView(Context context) {
        super(context);
    }

    public PaletteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
