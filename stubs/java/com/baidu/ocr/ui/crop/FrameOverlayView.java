// Stand-in for the Baidu OCR UI module's FrameOverlayView (com.baidu.ocr.ui.crop, not on Maven
// Central): a crop frame over the picture, first inset by a tenth of each side. A touch near a
// corner drags that corner, a touch inside moves the whole frame; it stays inside the view.
package com.baidu.ocr.ui.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class FrameOverlayView extends View {
    private final RectF frame = new RectF();
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mask = new Paint();
    private final float touchSize;
    private final float minSize;
    private int corner = -1; // 0 left-top, 1 right-top, 2 right-bottom, 3 left-bottom, 4 whole frame
    private float lastX, lastY;

    public FrameOverlayView(Context context) {
        this(context, null);
    }

    public FrameOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        touchSize = 24 * density;
        minSize = 48 * density;
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2 * density);
        border.setColor(Color.WHITE);
        mask.setColor(Color.argb(120, 0, 0, 0));
    }

    public Rect getFrameRect() {
        Rect rect = new Rect();
        frame.round(rect);
        return rect;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        frame.set(w / 10f, h / 10f, w * 9 / 10f, h * 9 / 10f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), frame.top, mask);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), mask);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, mask);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, mask);
        // Draws only a dimmed mask and a plain white rectangle, unlike the SDK's overlay, which
        // also draws corner markers on the frame.
        canvas.drawRect(frame, border);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                corner = cornerAt(x, y);
                lastX = x;
                lastY = y;
                return corner >= 0;
            case MotionEvent.ACTION_MOVE:
                if (corner < 0) return false;
                move(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                corner = -1;
                return true;
        }
    }

    private int cornerAt(float x, float y) {
        float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top}, {frame.right, frame.bottom}, {frame.left, frame.bottom}};
        for (int i = 0; i < 4; i++) {
            if (Math.abs(x - corners[i][0]) < touchSize && Math.abs(y - corners[i][1]) < touchSize) return i;
        }
        return frame.contains(x, y) ? 4 : -1;
    }

    private void move(float dx, float dy) {
        if (corner == 4) {
            dx = Math.max(-frame.left, Math.min(dx, getWidth() - frame.right));
            dy = Math.max(-frame.top, Math.min(dy, getHeight() - frame.bottom));
            frame.offset(dx, dy);
            return;
        }
        if (corner == 0 || corner == 3) frame.left = clamp(frame.left + dx, 0, frame.right - minSize);
        if (corner == 1 || corner == 2) frame.right = clamp(frame.right + dx, frame.left + minSize, getWidth());
        if (corner == 0 || corner == 1) frame.top = clamp(frame.top + dy, 0, frame.bottom - minSize);
        if (corner == 2 || corner == 3) frame.bottom = clamp(frame.bottom + dy, frame.top + minSize, getHeight());
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(v, max));
    }
}
