package com.xj.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.xj.shop.entity.TagInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品属性标签流式布局: lays the adapter's tag views out left to right, wrapping to a new line
 * when a line is full (as FlowClassLayout). A tap on an enabled tag selects it (TagInfo.select; in single mode the
 * other tags of the row are cleared, a second tap clears it), records it in selectPositon and
 * reports the selected positions.
 */
public class FlowTagLayout extends FlowClassLayout {
    public static final int FLOW_TAG_CHECKED_NONE = 0;
    public static final int FLOW_TAG_CHECKED_SINGLE = 1;
    public static final int FLOW_TAG_CHECKED_MULTI = 2;

    /**
     * 标签选中监听
     */
    public interface OnTagSelectListener {
        void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
    }

    /** 最后点击的标签位置 */
    public int selectPositon = 0;
    private int mTagCheckMode = FLOW_TAG_CHECKED_NONE;
    private OnTagSelectListener mOnTagSelectListener;
    private int mSpacing;

    public FlowTagLayout(Context context) {
        this(context, null);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 5dp rounded to pixels. Density 3 gives 15.5, stored as 15. Density 1.5 gives 8.0, stored
        // as 8.
        mSpacing = (int) (5 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 选择模式: FLOW_TAG_CHECKED_NONE, FLOW_TAG_CHECKED_SINGLE or FLOW_TAG_CHECKED_MULTI
     */
    public void setTagCheckedMode(int tagMode) {
        mTagCheckMode = tagMode;
    }

    public void setOnTagSelectListener(OnTagSelectListener onTagSelectListener) {
        mOnTagSelectListener = onTagSelectListener;
    }

    /**
     * 按适配器重新生成标签 (selection and enabled state come from the adapter's data)
     */
    public void upData() {
        removeAllViews();
        ListAdapter mAdapter = getAdapter();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            View child = mAdapter.getView(i, null, this);
            MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(mSpacing, mSpacing, mSpacing, mSpacing);
            // Selection comes from the TagInfo data, so rebuilt views keep their selected look.
            child.setSelected(isChecked(i));
            addView(child, lp);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener uses the position, not the child, because upData replaces every
                    // child after a click.
                    onTagClick(position);
                }
            });
        }
    }

    private boolean isChecked(int position) {
        Object item = getAdapter().getItem(position);
        return item instanceof TagInfo && ((TagInfo) item).isSelect();
    }

    private void onTagClick(int position) {
        // 不可选(无库存)的标签不响应
        if (!getChildAt(position).isEnabled()) {
            return;
        }
        // Recorded even in FLOW_TAG_CHECKED_NONE mode.
        selectPositon = position;
        if (mTagCheckMode != FLOW_TAG_CHECKED_NONE) {
            // Toggle: a second tap on a selected tag clears it.
            boolean checked = !isChecked(position);
            for (int i = 0; i < getAdapter().getCount(); i++) {
                Object item = getAdapter().getItem(i);
                // Single mode clears every other TagInfo, while multi mode touches only the tapped
                // one. Items that are not TagInfo never count as selected.
                if (item instanceof TagInfo && (i == position || mTagCheckMode == FLOW_TAG_CHECKED_SINGLE)) {
                    ((TagInfo) item).setSelect(i == position && checked);
                }
            }
            // Rebuilds the views so they show the new flags. The adapter itself is not notified.
            upData();
        }
        if (mOnTagSelectListener != null) {
            // The selected positions are collected after the change, in ascending order.
            List<Integer> selectedList = new ArrayList<>();
            for (int i = 0; i < getAdapter().getCount(); i++) {
                if (isChecked(i)) {
                    selectedList.add(i);
                }
            }
            mOnTagSelectListener.onItemSelect(this, selectedList);
        }
    }

    @Override
    protected void reloadData() {
        // upData replaces the parent's rebuild, so adapter changes also apply the tag margins and
        // the selection state.
        upData();
    }
}
