/* Stand-in for the ultra-ptr load-more fork's PtrHandler2 (not served by any registry): decides whether a pull up
 * may load more, and starts loading. */
package in.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler2 extends PtrHandler {
    boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer);

    void onLoadMoreBegin(PtrFrameLayout frame);
}
