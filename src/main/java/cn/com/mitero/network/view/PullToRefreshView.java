/*
 * Vertical layout wrapping one content view, with a header above it and a footer below it, each
 * shown while a pull is in progress. After inflation the header is inserted at index 0 and the
 * footer is appended, so the content sits at index 1. Both touch callbacks feed track, which picks
 * a direction once per gesture and calls the matching listener on release. The header or footer
 * then stays visible until the owner calls onHeaderRefreshComplete or onFooterRefreshComplete.
 */
package cn.com.mitero.network.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.mitero.network.R;

/**
 * 下拉刷新, 上拉加载更多组件
 */
public class PullToRefreshView extends LinearLayout {

    private View header;
    private View footer;
    private OnHeaderRefreshListener headerListener;
    private OnFooterRefreshListener footerListener;
    /**
     * Minimum finger travel in pixels before a move counts as a pull, so small jitters during a
     * tap don't start a refresh.
     */
    private final int touchSlop;
    private float downY;
    /**
     * 1: 下拉, -1: 上拉, 0: 无
     */
    private int pulling;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with attachToRoot false so they can be added at chosen positions below.
        header = inflater.inflate(R.layout.refresh_header, this, false);
        footer = inflater.inflate(R.layout.refresh_footer, this, false);
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
        addView(header, 0);
        addView(footer);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returns true only once a pull has started, so taps and normal scrolls reach the content
        // until then.
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        // Always true so that, when no child takes the DOWN event, this view still receives the
        // rest of the gesture.
        return true;
    }

    private boolean track(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                View content = getChildAt(1);
                // dy is positive when the finger moves down. Example: down at 100 and a move to
                // 300 give a dy of 200; with a header listener set and the content already at its
                // top, the header shows. Once pulling is non-zero, no further move changes it.
                if (pulling == 0 && dy > touchSlop && headerListener != null && !canScroll(content, -1)) {
                    pulling = 1;
                    header.setVisibility(VISIBLE);
                } else if (pulling == 0 && dy < -touchSlop && footerListener != null && !canScroll(content, 1)) {
                    pulling = -1;
                    footer.setVisibility(VISIBLE);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pulling == 1) {
                    // pulling becomes 1 only when headerListener is set, and -1 only when
                    // footerListener is set.
                    headerListener.onHeaderRefresh(this);
                } else if (pulling == -1) {
                    footerListener.onFooterRefresh(this);
                }
                pulling = 0;
                break;
            default:
                break;
        }
        return pulling != 0;
    }

    /**
     * 内容或其中的列表还能否向该方向滚动
     */
    private static boolean canScroll(View view, int direction) {
        // Checks the view and then every descendant, so a wrapper around a ListView counts as
        // scrollable whenever the list is.
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void onHeaderRefreshComplete() {
        header.setVisibility(GONE);
    }

    public void onFooterRefreshComplete() {
        footer.setVisibility(GONE);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        footerListener = listener;
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }
}
