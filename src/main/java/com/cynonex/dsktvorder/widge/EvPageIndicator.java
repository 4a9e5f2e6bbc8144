package com.cynonex.dsktvorder.widge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 页指示器: one dot per page in a centred row, the current page's dot highlighted. Drawn in
 * code; no resources.
 */
public class EvPageIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;  // 圆点半径
    private final float spacing; // 圆点中心间距
    private int count = 0;
    private int currentPosition = 0;

    public EvPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 14 * density;
    }

    /**
     * 设置页数; a current position out of the new range goes back to 0.
     */
    public void setCount(int count) {
        // A negative count becomes 0, which draws nothing.
        this.count = Math.max(count, 0);
        if (currentPosition >= this.count) {
            // The reset keeps the highlighted dot inside the row.
            currentPosition = 0;
        }
        requestLayout();
        invalidate();
    }

    /**
     * 设置当前页; positions out of range are ignored.
     */
    public void setCurrentPosition(int position) {
        if (position >= 0 && position < count) {
            currentPosition = position;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot gets one spacing slot: 5 pages at density 2 give 5 * 28 = 140 px plus padding.
        int width = (int) (count * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (spacing) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        // This centres the span from the first to the last dot: width 200, 5 dots, spacing 28
        // gives startX = (200 - 112) / 2 = 44.
        float startX = (getWidth() - (count - 1) * spacing) / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == currentPosition ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(startX + i * spacing, y, radius, paint);
        }
    }
}
