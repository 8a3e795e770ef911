/* Stand-in for donkingliang CustomBanner (not served by any registry): a FrameLayout holding a support ViewPager
 * whose pages come from a ViewCreator, with page clicks, page-change forwarding and timed auto-turning. */
package com.donkingliang.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Each item gets exactly one page, so a swipe stops at either end and only the turning timer wraps
 * back to the first page. The timer reposts itself on the view's handler until stopTurning clears
 * the flag.
 */
public class CustomBanner<T> extends FrameLayout {

    public interface ViewCreator<T> {
        View createView(Context context, int position);

        void updateUI(Context context, View view, int position, T t);
    }

    public interface OnPageClickListener<T> {
        void onPageClick(int position, T t);
    }

    private final ViewPager pager;
    private List<T> data = new ArrayList<>();
    private ViewCreator<T> creator;
    private OnPageClickListener<T> clickListener;
    private ViewPager.OnPageChangeListener changeListener;
    private long interval;
    private boolean turning;
    private int scrollDuration;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (!turning) {
                return;
            }
            int count = data.size();
            if (count > 1) {
                int next = pager.getCurrentItem() + 1;
                // Wrapping back to the first page jumps instead of scrolling through every page.
                pager.setCurrentItem(next % count, next < count);
            }
            postDelayed(this, interval);
        }
    };

    public CustomBanner(Context context) {
        this(context, null);
    }

    public CustomBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (changeListener != null) {
                    changeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (changeListener != null) {
                    changeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (changeListener != null) {
                    changeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /** Replaces the pages: one page per item, built by the creator and filled by updateUI. */
    public CustomBanner<T> setPages(ViewCreator<T> creator, List<T> data) {
        this.creator = creator;
        this.data = data == null ? new ArrayList<T>() : new ArrayList<>(data);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return CustomBanner.this.data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                final T item = CustomBanner.this.data.get(position);
                View page = CustomBanner.this.creator.createView(getContext(), position);
                CustomBanner.this.creator.updateUI(getContext(), page, position, item);
                page.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onPageClick(position, item);
                        }
                    }
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        return this;
    }

    public CustomBanner<T> setOnPageClickListener(OnPageClickListener<T> listener) {
        this.clickListener = listener;
        return this;
    }

    public CustomBanner<T> setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.changeListener = listener;
        return this;
    }

    /** Advances one page every interval ms (wrapping to the first) until stopTurning; a new call restarts the timer. */
    public CustomBanner<T> startTurning(long interval) {
        this.interval = interval;
        this.turning = true;
        removeCallbacks(turn);
        postDelayed(turn, interval);
        return this;
    }

    public CustomBanner<T> stopTurning() {
        turning = false;
        removeCallbacks(turn);
        return this;
    }

    /** Kept for callers; page changes use the ViewPager's own scroll animation. */
    public CustomBanner<T> setScrollDuration(int duration) {
        this.scrollDuration = duration;
        return this;
    }
}
