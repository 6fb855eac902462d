/*
 * Page turns run as a chain of posts on the view's own message queue. startAutoScroll sets running
 * and schedules the next runnable, and each run moves one page and schedules itself again. Without
 * cycle, reaching the last page clears running and ends the chain. An adapter that is missing or
 * empty also ends it. Detaching from the window clears the flag and drops the pending post.
 */
package com.jalbevex.sime.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that turns to the next page every interval ms once started; with cycle on, it
 * goes back to the first page after the last.
 */
public class AutoScrollViewPager extends ViewPager {
    private int interval = 3000;
    private boolean cycle;
    private boolean running;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!running || getAdapter() == null || getAdapter().getCount() == 0) {
                return;
            }
            int page = getCurrentItem() + 1;
            if (page >= getAdapter().getCount()) {
                if (!cycle) {
                    running = false;
                    return;
                }
                page = 0;
            }
            setCurrentItem(page, true);
            postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void startAutoScroll() {
        running = true;
        // Dropping any pending post first keeps a second start from running two chains of page
        // turns at once.
        removeCallbacks(next);
        postDelayed(next, interval);
    }

    @Override
    protected void onDetachedFromWindow() {
        running = false;
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
