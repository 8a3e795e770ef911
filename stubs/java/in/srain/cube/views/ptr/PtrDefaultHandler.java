/* Stand-in for ultra-ptr's PtrDefaultHandler, load-more fork (not served by any registry): refresh is allowed
 * when the content cannot scroll further up. */
package in.srain.cube.views.ptr;

import android.view.View;
import android.widget.AbsListView;

public abstract class PtrDefaultHandler implements PtrHandler {

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return !canChildScrollUp(content);
    }

    /** Whether the view shows anything above its current scroll position. */
    public static boolean canChildScrollUp(View view) {
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            return list.getChildCount() > 0
                    && (list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < list.getPaddingTop());
        }
        return view.canScrollVertically(-1);
    }
}
