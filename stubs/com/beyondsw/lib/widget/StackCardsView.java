/*
 * Stand-in for StackCardsView (com.beyondsw.lib.widget), which is not published where this build
 * reaches: the adapter's cards stacked with the first on top; dragging the top card sideways past
 * a third of the width swipes it away and tells the listeners.
 */
package com.beyondsw.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StackCardsView extends FrameLayout {
    public static final int SWIPE_LEFT = 1;
    public static final int SWIPE_RIGHT = 2;
    private static final int VISIBLE_CARDS = 3;

    public interface OnCardSwipedListener {
        void onCardDismiss(int direction);

        void onCardScrolled(View view, float progress, int direction);
    }

    public abstract static class Adapter {
        private StackCardsView view;

        public abstract int getCount();

        public abstract View getView(int position, View convertView, android.view.ViewGroup parent);

        public void notifyDataSetChanged() {
            if (view != null) {
                view.rebuild();
            }
        }
    }

    private Adapter adapter;
    private final List<OnCardSwipedListener> listeners = new ArrayList<>();
    private float downX;

    public StackCardsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.view = this;
        rebuild();
    }

    public void addOnCardSwipedListener(OnCardSwipedListener listener) {
        listeners.add(listener);
    }

    private void rebuild() {
        removeAllViews();
        int count = Math.min(adapter.getCount(), VISIBLE_CARDS);
        for (int i = count - 1; i >= 0; i--) {
            addView(adapter.getView(i, null, this));
        }
    }

    /** The card on top, or null when the stack is empty. */
    public View getTopView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /** Swipes the top card away, as a finished drag does. */
    public void removeCover(int direction) {
        if (getTopView() == null) {
            return;
        }
        removeView(getTopView());
        for (OnCardSwipedListener l : new ArrayList<>(listeners)) {
            l.onCardDismiss(direction);
        }
        rebuild();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > 24;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View top = getTopView();
        if (top == null) {
            return false;
        }
        float dx = ev.getX() - downX;
        int direction = dx < 0 ? SWIPE_LEFT : SWIPE_RIGHT;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                top.setTranslationX(dx);
                for (OnCardSwipedListener l : listeners) {
                    l.onCardScrolled(top, Math.min(1f, Math.abs(dx) / Math.max(1, getWidth())), direction);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (Math.abs(dx) > getWidth() / 3f) {
                    removeCover(direction);
                } else {
                    top.setTranslationX(0);
                }
                return true;
            default:
                return false;
        }
    }
}
