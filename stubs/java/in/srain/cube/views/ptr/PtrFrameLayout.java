/* Stand-in for ultra-ptr's PtrFrameLayout, load-more fork (not served by any registry): pull down to refresh and
 * pull up to load more around one content view. */
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Dragging down while the handler allows a refresh, or up while a PtrHandler2 allows loading more, moves the content
 * with the finger; let go with the content at least PULL_DP away and onRefreshBegin / onLoadMoreBegin is called.
 * Until refreshComplete() no new pull or autoRefresh starts.
 */
public class PtrFrameLayout extends FrameLayout {

    /** How far (dp) the content must have moved when the finger lifts to start a refresh or a load. */
    public static final int PULL_DP = 60;
    /** The content moves this many times less than the finger. */
    private static final float RESISTANCE = 2f;

    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private PtrHandler handler;
    private int state = IDLE;
    private final int touchSlop;
    private final float pullDistance;
    private float downY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int pull;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = PULL_DP * context.getResources().getDisplayMetrics().density;
    }

    public void setPtrHandler(PtrHandler handler) {
        this.handler = handler;
    }

    /** Starts a refresh as a pull would, on the next main-loop turn; there is no animation to skip. */
    public void autoRefresh(boolean atOnce) {
        post(new Runnable() {
            @Override
            public void run() {
                start(REFRESHING);
            }
        });
    }

    /** Ends the refresh or load, so the next pull can start one. */
    public void refreshComplete() {
        // Only the state is reset here; ultra-ptr also scrolls the header back out of view.
        state = IDLE;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (!isEnabled() || content == null || handler == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = 0;
                super.dispatchTouchEvent(ev);
                // Keep receiving the gesture even if no child wants it.
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - downY;
                if (pull == 0 && state == IDLE && Math.abs(dy) > touchSlop) {
                    if (dy > 0 && handler.checkCanDoRefresh(this, content, null)) {
                        pull = 1;
                    } else if (dy < 0 && handler instanceof PtrHandler2
                            && ((PtrHandler2) handler).checkCanDoLoadMore(this, content, null)) {
                        pull = -1;
                    }
                    if (pull != 0) {
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (pull != 0) {
                    float offset = dy / RESISTANCE;
                    content.setTranslationY(offset * pull > 0 ? offset : 0);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pull != 0) {
                    int direction = pull;
                    boolean farEnough = Math.abs(content.getTranslationY()) >= pullDistance;
                    pull = 0;
                    // The content snaps back at once, even when a refresh starts; ultra-ptr by
                    // default keeps the header showing until refreshComplete.
                    content.setTranslationY(0);
                    if (farEnough && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        start(direction > 0 ? REFRESHING : LOADING);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private void start(int what) {
        if (state != IDLE || handler == null) {
            return;
        }
        state = what;
        if (what == REFRESHING) {
            handler.onRefreshBegin(this);
        } else {
            ((PtrHandler2) handler).onLoadMoreBegin(this);
        }
    }
}
