package com.cynonex.dsktvorder.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 数字角标: a small TextView shown over a target view. The target constructor puts the target
 * into a FrameLayout that takes its place (same index and LayoutParams) in its parent and adds
 * the badge on top, hidden until show(). Declared in XML it is a plain TextView that the
 * adapter shows with setVisibility.
 */
public class BadgeView extends TextView {

    // 角标位置, as passed to setBadgePosition
    private static final int POSITION_TOP_LEFT = 1;
    /**
     * 2 (top right) has no constant; it falls to the default branch.
     */
    private static final int POSITION_BOTTOM_LEFT = 3;
    private static final int POSITION_BOTTOM_RIGHT = 4;
    private static final int POSITION_CENTER = 5;

    public BadgeView(Context context, AttributeSet attrs) {
        // No wrapping here: setBadgePosition does nothing unless the view already sits in a
        // FrameLayout.
        super(context, attrs);
    }

    public BadgeView(Context context, View target) {
        super(context);
        // Taps go through to the wrapped view.
        setClickable(false);
        setFocusable(false);
        // target must already be attached to a ViewGroup; otherwise parent is null and
        // indexOfChild fails.
        ViewGroup parent = (ViewGroup) target.getParent();
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        int index = parent.indexOfChild(target);
        // Removed before it is added again, because a view can have only one parent.
        parent.removeView(target);
        FrameLayout container = new FrameLayout(context);
        // Same index and LayoutParams, so the container takes over the target's slot in the
        // parent's layout.
        parent.addView(container, index, lp);
        // The target fills the container, so the container is measured like the target was.
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setVisibility(View.GONE);
        // Added last so that it draws above the target; top right matches setBadgePosition's
        // default.
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    /**
     * 设置角标位置: 1 top left, 2 top right, 3 bottom left, 4 bottom right, 5 center.
     */
    public void setBadgePosition(int position) {
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        switch (position) {
        case POSITION_TOP_LEFT:
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            break;
        case POSITION_BOTTOM_LEFT:
            lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
            break;
        case POSITION_BOTTOM_RIGHT:
            lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            break;
        case POSITION_CENTER:
            lp.gravity = Gravity.CENTER;
            break;
        default: // 2 = 右上
            lp.gravity = Gravity.TOP | Gravity.RIGHT;
            break;
        }
        // Setting the params again triggers a new layout, so the new gravity takes effect.
        setLayoutParams(lp);
    }

    /**
     * 显示角标. animate is not used (every caller passes false).
     */
    public void show(boolean animate) {
        setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏角标. animate is not used (every caller passes false).
     */
    public void hide(boolean animate) {
        setVisibility(View.GONE);
    }
}
