package com.cynonex.dsktvorder.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 右侧设置面板的容器 (MainActivity's sliding settings panel, holding main_lv_setting). A
 * horizontal drag that starts over its children is taken from them and reported to the
 * OnScrollListener: doScroll(distanceX) on each move (distanceX = previous x - current x, as
 * GestureDetector.onScroll gives it) and doLoosen() on release. Taps and vertical moves stay
 * with the children, so the list items remain clickable. A touch that no child takes is left to
 * the parent's own touch listener.
 */
public class MyLinearLayout extends LinearLayout {

    public interface OnScrollListener {
        void doScroll(float distanceX);

        void doLoosen();
    }

    private OnScrollListener onScrollListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private boolean isDragging = false;

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A new gesture starts undecided; DOWN is never intercepted, so the children always
            // receive it.
            downX = ev.getX();
            downY = ev.getY();
            isDragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            float dx = Math.abs(ev.getX() - downX);
            float dy = Math.abs(ev.getY() - downY);
            // 水平滑动才拦截
            if (!isDragging && dx > touchSlop && dx > dy) {
                isDragging = true;
                // lastX starts where the drag was recognised, so the first doScroll leaves out the
                // slop travel.
                lastX = ev.getX();
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // A tap or a vertical move ends here without being intercepted.
            isDragging = false;
            break;
        }
        // Once this is true, the children get ACTION_CANCEL and later events go to onTouchEvent.
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isDragging) {
            // Not a drag taken from a child: leave it to the parent.
            return false;
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE:
            // Positive when the finger moves left, e.g. lastX 300 and x 280 give 20.
            float distanceX = lastX - ev.getX();
            lastX = ev.getX();
            if (onScrollListener != null) {
                onScrollListener.doScroll(distanceX);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            isDragging = false;
            if (onScrollListener != null) {
                onScrollListener.doLoosen();
            }
            break;
        }
        // The rest of the drag is consumed here, so it is not passed up to the parent.
        return true;
    }
}
