/*
 * Base holder for every chat row: the constructor resolves the shared row views (time, heads,
 * frames, progress, alert, tips) and then inflates the subclass layout into the content frame.
 * Subclasses supply that layout and the two bubble backgrounds. Their bind methods call
 * applyAlignment to place the bubble on the left for received messages or on the right for sent
 * ones.
 */
package com.jalbevex.sime.chat.holder;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbevex.sime.R;

public abstract class BaseMessageViewHolder extends RecyclerView.ViewHolder {
    public TextView timeText;
    public FrameLayout messageFrame;
    public ProgressBar progressBar;
    public ImageView alertIcon;
    public FrameLayout contentFrame;
    public TextView tipText;
    public ImageView leftHead;
    public ImageView rightHead;
    public RelativeLayout itemLayout;
    private View rootView;
    public TextView tipText2;
    private LinearLayout bodyLayout;

    /**
     * getLayoutId is called here, from the superclass constructor, before any subclass field is
     * assigned, so implementations must return a constant. Inflation is skipped when the content
     * frame already has children or the id is 0, as in PointsViewHolder.
     */
    public BaseMessageViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        findViews();

        if (contentFrame.getChildCount() == 0 && this.getLayoutId() != 0) {
            View.inflate(rootView.getContext(), getLayoutId(), contentFrame);
        }
    }

    private void findViews() {
        timeText = findViewById(R.id.tv_chat_time);
        messageFrame = findViewById(R.id.fm_message);
        bodyLayout = findViewById(R.id.message_item_body);
        progressBar = findViewById(R.id.message_item_progress);
        alertIcon = findViewById(R.id.message_item_alert);
        contentFrame = findViewById(R.id.message_item_content);
        tipText = findViewById(R.id.tv_tip_text);
        leftHead = findViewById(R.id.iv_left_head);
        rightHead = findViewById(R.id.iv_right_head);
        itemLayout = findViewById(R.id.rl_chat_item);
        tipText2 = findViewById(R.id.tv_tip_text2);
    }

    public abstract int getLayoutId();

    /**
     * Unchecked cast: a view of the wrong type for the id surfaces as a ClassCastException where
     * the result is assigned.
     */
    protected <T extends View> T findViewById(int id) {
        return (T) rootView.findViewById(id);
    }

    /**
     * The view must already carry FrameLayout.LayoutParams, meaning it sits directly inside a
     * FrameLayout, or the cast throws.
     */
    protected final void setViewGravity(View view, int gravity) {
        ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity = gravity;
    }

    public void applyAlignment(boolean isLeft) {
        //背景
        LinearLayout bodyLayout = rootView.findViewById(R.id.message_item_body);
        if (isLeft) {
            setViewGravity(bodyLayout, Gravity.LEFT);
            // A background id of 0 means no background is set, so the content frame keeps whatever
            // background it already had.
            if (getReceiveBackground() != 0) {
                contentFrame.setBackgroundResource(getReceiveBackground());
            }
        } else {
            setViewGravity(bodyLayout, Gravity.RIGHT);
            if (getSendBackground() != 0) {
                contentFrame.setBackgroundResource(getSendBackground());
            }
        }
    }

    public abstract int getReceiveBackground();

    public abstract int getSendBackground();
}
