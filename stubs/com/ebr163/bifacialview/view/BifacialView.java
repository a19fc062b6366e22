// Stand-in for the BifacialView library: before/after drawables split by a divider the finger drags.
package com.ebr163.bifacialview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BifacialView extends View {

    private Drawable drawableLeft;
    private Drawable drawableRight;
    // Divider position as a fraction of the width.
    private float split = 0.5f;
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BifacialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dividerPaint.setColor(Color.WHITE);
        dividerPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        // app:drawableLeft / app:drawableRight, as in the library: the pair shown first
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("drawableLeft".equals(attrs.getAttributeName(i))) {
                drawableLeft = context.getDrawable(attrs.getAttributeResourceValue(i, 0));
            } else if ("drawableRight".equals(attrs.getAttributeName(i))) {
                drawableRight = context.getDrawable(attrs.getAttributeResourceValue(i, 0));
            }
        }
    }

    public void setDrawableLeft(Drawable drawable) {
        drawableLeft = drawable;
        invalidate();
    }

    public void setDrawableRight(Drawable drawable) {
        drawableRight = drawable;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        float x = w * split;
        if (drawableLeft != null) {
            canvas.save();
            canvas.clipRect(0, 0, x, h);
            drawableLeft.setBounds(0, 0, w, h);
            drawableLeft.draw(canvas);
            canvas.restore();
        }
        if (drawableRight != null) {
            canvas.save();
            canvas.clipRect(x, 0, w, h);
            drawableRight.setBounds(0, 0, w, h);
            drawableRight.draw(canvas);
            canvas.restore();
        }
        canvas.drawLine(x, 0, x, h, dividerPaint);
        canvas.drawCircle(x, h / 2f, 12 * getResources().getDisplayMetrics().density, dividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // The divider follows the finger.
            if (getWidth() > 0) {
                split = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
                invalidate();
            }
            return true;
        }
        if (action == MotionEvent.ACTION_UP) {
            performClick();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
