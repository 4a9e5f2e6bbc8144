package com.cynonex.dsktvorder.widge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 电子签名板: the finger draws black strokes into originalBitmap, a white bitmap of the view's
 * size (white so the JPEG the activities save from it is not black). The bitmap is made, or
 * made again, whenever it is missing or recycled and the view has a size.
 */
public class SignatureView extends View {

    /** 签名图片; read and saved directly by the activities. */
    public Bitmap originalBitmap;

    private Canvas bitmapCanvas;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX;
    private float lastY;
    private boolean isSignatured = false;

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * 设置签名信息: starts a new, blank signature for this user, room and order type (the panel
     * was just opened). A live old bitmap is recycled first.
     */
    public void setSignatureInfo(String userID, String roomID, int orderType) {
        // userID, roomID and orderType are not used; the call only starts a blank bitmap.
        recycle();
        // Before the first layout the view has no size, so the bitmap is made later, in
        // onSizeChanged.
        ensureBitmap();
        invalidate();
    }

    /** 是否已签名: true once a stroke was drawn since the last clear or setSignatureInfo. */
    public boolean isSignatured() {
        return isSignatured;
    }

    /** 清除签名 */
    public void clear() {
        if (bitmapCanvas != null && originalBitmap != null && !originalBitmap.isRecycled()) {
            // This paints white over the strokes instead of allocating a new bitmap.
            bitmapCanvas.drawColor(Color.WHITE);
        }
        isSignatured = false;
        invalidate();
    }

    /** 回收签名图片; safe to call more than once. */
    public void recycle() {
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            originalBitmap.recycle();
        }
        // Nulled so that ensureBitmap makes a new bitmap on the next draw or touch.
        originalBitmap = null;
        bitmapCanvas = null;
        isSignatured = false;
    }

    // 创建白色画布 when missing or recycled and the view has a size
    private void ensureBitmap() {
        // An ARGB_8888 bitmap at view size, e.g. 800x400 px, takes 800 * 400 * 4 = 1,280,000
        // bytes.
        if ((originalBitmap == null || originalBitmap.isRecycled()) && getWidth() > 0 && getHeight() > 0) {
            originalBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(originalBitmap);
            bitmapCanvas.drawColor(Color.WHITE);
            isSignatured = false;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A resize keeps an existing bitmap at its old size; only a missing one is created.
        ensureBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ensureBitmap();
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            canvas.drawBitmap(originalBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ensureBitmap();
        // While the view has no size, the touch is not consumed.
        if (bitmapCanvas == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A tap alone leaves a dot, and that already counts as signed.
            bitmapCanvas.drawPoint(x, y, paint);
            break;
        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_UP:
            // This joins the previous point to this one; the first segment of a stroke starts at
            // its DOWN point.
            bitmapCanvas.drawLine(lastX, lastY, x, y, paint);
            break;
        default:
            // Other actions, such as CANCEL, are consumed without drawing or changing the signed
            // state.
            return true;
        }
        lastX = x;
        lastY = y;
        isSignatured = true;
        invalidate();
        return true;
    }
}
