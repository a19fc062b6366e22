/*
 * Draws a movable, resizable rectangle with two round buttons and turns touches into box changes
 * or button callbacks. ACTION_DOWN picks one mode by hit-testing in a fixed order and records the
 * box and the finger position. ACTION_MOVE rebuilds the box from those recorded values plus the
 * finger's offset. ACTION_UP fires a callback only for a button press that ends on the same
 * button. The public box fields are shared with onDraw, which is redrawn after each change, and
 * with onSizeChanged, which places or clamps the box once the view size is known.
 */
package com.calbetix.picpro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A selection box over the picture: drag inside to move it, drag the bottom-right corner to
 * resize it. Confirm (✓) and cancel (✗) marks sit in its top-right corner. x, y, width and height
 * are the box in view pixels.
 */
public class MCustomZoomView extends View {
    public float x, y, width, height;

    /**
     * Each touch gesture gets one mode, chosen on ACTION_DOWN and kept until the gesture ends.
     */
    private static final int NONE = 0, MOVE = 1, RESIZE = 2, CONFIRM = 3, CANCEL = 4;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius of the buttons and of every hit test, 12 dp. At density 2 it is 24 px.
     */
    private final float r;
    private int mode = NONE;
    /**
     * Box and finger position captured at ACTION_DOWN. Each move is measured from these, so
     * clamping in one frame does not carry into the next.
     */
    private float downX, downY, startX, startY, startW, startH;
    private OnMCClickListener listener;

    public interface OnMCClickListener {
        void onConfirmClick();

        void onCancelClick();
    }

    public MCustomZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = context.getResources().getDisplayMetrics().density;
        r = 12 * d;
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(2 * d);
        boxPaint.setColor(Color.WHITE);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(2 * d);
        markPaint.setColor(Color.WHITE);
    }

    public void setOnMCClickListener(OnMCClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A non-positive size means the box was never set. A 1080×1920 view then gets a 540×960
        // box at (270, 480), centred. Otherwise the box is shrunk to fit and pushed back inside
        // the view.
        if (width <= 0 || height <= 0) {
            width = w / 2f;
            height = h / 2f;
            x = w / 4f;
            y = h / 4f;
        } else {
            width = Math.min(width, w);
            height = Math.min(height, h);
            x = Math.max(0, Math.min(x, w - width));
            y = Math.max(0, Math.min(y, h - height));
        }
    }

    /**
     * Button centres sit r below the top edge. With r = 24, the confirm centre is 24 px left of
     * the right edge and the cancel centre 72 px left, so the two circles span the rightmost 96
     * px.
     */
    private float confirmX() {
        return x + width - r;
    }

    private float cancelX() {
        return x + width - 3 * r;
    }

    private float markY() {
        return y + r;
    }

    /**
     * Compares squared distances, so no square root is needed; a point exactly r away counts as a
     * hit.
     */
    private boolean hit(float px, float py, float cx, float cy) {
        return (px - cx) * (px - cx) + (py - cy) * (py - cy) <= r * r;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(x, y, x + width, y + height, boxPaint);
        // resize handle
        fillPaint.setColor(Color.WHITE);
        // The handle is drawn at half the radius but hit-tested at the full radius r.
        canvas.drawCircle(x + width, y + height, r / 2, fillPaint);
        // confirm ✓
        float cx = confirmX(), cy = markY();
        fillPaint.setColor(0xFF2EAD5B);
        canvas.drawCircle(cx, cy, r, fillPaint);
        canvas.drawLine(cx - r / 2, cy, cx - r / 8, cy + r / 3, markPaint);
        canvas.drawLine(cx - r / 8, cy + r / 3, cx + r / 2, cy - r / 3, markPaint);
        // cancel ✗
        cx = cancelX();
        fillPaint.setColor(0xFFE04545);
        canvas.drawCircle(cx, cy, r, fillPaint);
        canvas.drawLine(cx - r / 3, cy - r / 3, cx + r / 3, cy + r / 3, markPaint);
        canvas.drawLine(cx + r / 3, cy - r / 3, cx - r / 3, cy + r / 3, markPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float px = event.getX(), py = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Buttons are tested before the handle and the body, so a press where they
                // overlap, as in a small box, goes to the button.
                if (hit(px, py, confirmX(), markY())) {
                    mode = CONFIRM;
                } else if (hit(px, py, cancelX(), markY())) {
                    mode = CANCEL;
                } else if (hit(px, py, x + width, y + height)) {
                    mode = RESIZE;
                } else if (px >= x && px <= x + width && py >= y && py <= y + height) {
                    mode = MOVE;
                } else {
                    mode = NONE;
                    // Returning false for a touch outside the box declines the gesture, so its
                    // later events are not delivered here.
                    return false;
                }
                downX = px;
                downY = py;
                startX = x;
                startY = y;
                startW = width;
                startH = height;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = px - downX, dy = py - downY;
                if (mode == MOVE) {
                    // Keeps x between 0 and getWidth() - width, and y likewise, so the box stays
                    // inside the view.
                    x = Math.max(0, Math.min(startX + dx, getWidth() - width));
                    y = Math.max(0, Math.min(startY + dy, getHeight() - height));
                    invalidate();
                } else if (mode == RESIZE) {
                    // at least room for the two marks
                    width = Math.max(4 * r, Math.min(startW + dx, getWidth() - x));
                    // With r = 24, the box cannot shrink below 96×48 px.
                    height = Math.max(2 * r, Math.min(startH + dy, getHeight() - y));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // The button is checked again at lift, so pressing a mark and sliding off before
                // release fires nothing.
                if (mode == CONFIRM && hit(px, py, confirmX(), markY())) {
                    if (listener != null) {
                        listener.onConfirmClick();
                    }
                } else if (mode == CANCEL && hit(px, py, cancelX(), markY())) {
                    if (listener != null) {
                        listener.onCancelClick();
                    }
                }
                mode = NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture clears the mode and fires no callback.
                mode = NONE;
                return true;
            default:
                return true;
        }
    }
}
