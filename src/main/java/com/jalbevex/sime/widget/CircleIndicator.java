/*
 * setViewPager stores the current page and adds a listener that updates it and redraws on every
 * page selection. onDraw then lays the dots out in one centred row, white for the selected page
 * and gray for the rest. Nothing is drawn until a pager with an adapter is attached.
 */
package com.jalbevex.sime.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A dot per page of a ViewPager, the current one filled.
 */
public class CircleIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int current;

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        current = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        float r = getHeight() / 4f;
        // Each dot has radius r = height/4 and dots sit 3r apart, so the first centre is half the
        // row's span left of the middle; height 20, width 100 and 3 pages give r = 5 and centres
        // 35, 50, 65.
        float start = getWidth() / 2f - (count - 1) * 3 * r / 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(start + i * 3 * r, getHeight() / 2f, r, paint);
        }
    }
}
