/*
 * Draws a light gray full ring, then a yellow arc from 12 o'clock whose sweep is progress/max of
 * 360 degrees. Both setters store the value and request a redraw.
 */
package com.jalbevex.sime.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to max.
 */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate, unlike invalidate, may be called off the UI thread, so progress can be
        // reported from a worker.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The 3 px inset is half the 6 px stroke, which keeps the ring inside the view's bounds.
        RectF box = new RectF(3, 3, getWidth() - 3, getHeight() - 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(box, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#F1C02C"));
        // For example, 25 of 100 sweeps 90 degrees; a max of 0 or less draws no arc instead of
        // dividing by zero.
        canvas.drawArc(box, -90, max > 0 ? 360f * progress / max : 0, false, paint);
    }
}
