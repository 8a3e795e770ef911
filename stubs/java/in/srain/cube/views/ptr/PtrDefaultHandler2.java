/* Stand-in for the ultra-ptr load-more fork's PtrDefaultHandler2 (not served by any registry): load-more is allowed
 * when the content cannot scroll further down. */
package in.srain.cube.views.ptr;

import android.view.View;
import android.widget.AbsListView;

public abstract class PtrDefaultHandler2 extends PtrDefaultHandler implements PtrHandler2 {

    @Override
    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
        return !canChildScrollDown(content);
    }

    /** Whether the view shows anything below its current scroll position. */
    public static boolean canChildScrollDown(View view) {
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            int count = list.getChildCount();
            return count > 0 && (list.getLastVisiblePosition() < list.getCount() - 1
                    || list.getChildAt(count - 1).getBottom() > list.getHeight() - list.getPaddingBottom());
        }
        return view.canScrollVertically(1);
    }
}
