/*
 * Builds the Toolbar and the five views of its row once, in the constructor, and keeps them in
 * final fields; afterwards callers change only text, icons, colours, listeners and visibility.
 * BaseActivity attaches the back and right-action listeners. The four visibility methods that take
 * six flags all forward to setVisibilities, so changing the rule there changes all of them.
 */
package com.jalbevex.sime.base;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The title bar above every BaseActivity screen: left icon and text, centre title, right text
 * and icon, inside a Toolbar. Its views carry no ids, so content lookups never hit them.
 */
public class TitleBar extends LinearLayout {
    private final Toolbar toolbar;
    private final ImageView leftIcon;
    private final TextView leftText;
    private final TextView centerText;
    private final TextView rightText;
    private final ImageView rightIcon;

    public TitleBar(Context context) {
        super(context);
        toolbar = new Toolbar(context);
        // Zero insets let the row start at the Toolbar's edge instead of after its default start
        // inset.
        toolbar.setContentInsetsAbsolute(0, 0);
        addView(toolbar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // The row is the Toolbar's only child and spans its full width, so the row's own layout
        // decides where each item sits.
        toolbar.addView(row, new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT,
                Toolbar.LayoutParams.WRAP_CONTENT));
        leftIcon = new ImageView(context);
        leftText = new TextView(context);
        centerText = new TextView(context);
        centerText.setGravity(Gravity.CENTER);
        rightText = new TextView(context);
        rightIcon = new ImageView(context);
        row.addView(leftIcon);
        row.addView(leftText);
        // Width 0 with weight 1 gives the title all the width the other four views leave, which
        // pushes the right text and icon to the far end.
        row.addView(centerText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(rightText);
        row.addView(rightIcon);
        // White is the default background; setBackgroundColorHex replaces it.
        setBackgroundColor(Color.WHITE);
    }

    /**
     * The icon and the text share one listener, so a tap on either does the same thing.
     */
    public void setLeftClickListener(OnClickListener listener) {
        leftIcon.setOnClickListener(listener);
        leftText.setOnClickListener(listener);
    }

    public void setRightClickListener(OnClickListener listener) {
        rightIcon.setOnClickListener(listener);
        rightText.setOnClickListener(listener);
    }

    /**
     * Shows or hides, in order: the whole bar, the left icon, the left text, the centre title,
     * the right text and the right icon.
     */
    public void setVisibilities(boolean bar, boolean left, boolean leftLabel, boolean center,
                                boolean rightLabel, boolean right) {
        setVisibility(bar ? VISIBLE : GONE);
        leftIcon.setVisibility(left ? VISIBLE : GONE);
        leftText.setVisibility(leftLabel ? VISIBLE : GONE);
        // INVISIBLE rather than GONE keeps the title's weighted space, so hiding it does not pull
        // the right items leftwards.
        centerText.setVisibility(center ? VISIBLE : INVISIBLE);
        rightText.setVisibility(rightLabel ? VISIBLE : GONE);
        rightIcon.setVisibility(right ? VISIBLE : GONE);
    }

    /**
     * Like setVisibleItems and showViews, this only forwards to setVisibilities with the same flag
     * order.
     */
    public void setViewsVisible(boolean bar, boolean left, boolean leftLabel, boolean center,
                                boolean rightLabel, boolean right) {
        setVisibilities(bar, left, leftLabel, center, rightLabel, right);
    }

    public void setVisibleItems(boolean bar, boolean left, boolean leftLabel, boolean center,
                                boolean rightLabel, boolean right) {
        setVisibilities(bar, left, leftLabel, center, rightLabel, right);
    }

    public void showViews(boolean bar, boolean left, boolean leftLabel, boolean center,
                          boolean rightLabel, boolean right) {
        setVisibilities(bar, left, leftLabel, center, rightLabel, right);
    }

    public void setCenterText(String text) {
        centerText.setText(text);
    }

    /**
     * Same as setCenterText.
     */
    public void setTitle(String text) {
        setCenterText(text);
    }

    public void setCenterTextColor(int color) {
        centerText.setTextColor(color);
    }

    public void setLeftText(String text) {
        leftText.setText(text);
    }

    public void setLeftIconResource(int resId) {
        leftIcon.setImageResource(resId);
    }

    public void setRightIconResource(int resId) {
        rightIcon.setImageResource(resId);
    }

    /**
     * Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
     * IllegalArgumentException for a string it cannot parse.
     */
    public void setBackgroundColorHex(String color) {
        setBackgroundColor(Color.parseColor(color));
    }

    /**
     * Returns the inner Toolbar itself, so changes made through it show on this bar.
     */
    public Toolbar getToolbar() {
        return toolbar;
    }
}
