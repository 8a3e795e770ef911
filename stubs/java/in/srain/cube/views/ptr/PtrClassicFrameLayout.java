/* Stand-in for ultra-ptr's PtrClassicFrameLayout, load-more fork (not served by any registry): the layout the
 * screens declare; it behaves as PtrFrameLayout. */
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;

/**
 * No header view is added here, unlike ultra-ptr's, which sets a PtrClassicDefaultHeader.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    public PtrClassicFrameLayout(Context context) {
        super(context);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
