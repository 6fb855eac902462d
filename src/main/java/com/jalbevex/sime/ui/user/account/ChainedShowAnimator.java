/*
 * Shows three views in sequence by playing dynamic_bt_animation on each and setting it VISIBLE
 * once its animation ends. animateFirstIn starts the chain with any view. It is followed by
 * animateSecondIn on firstLayout and then showView on secondLayout, each stage launched from the
 * previous stage's onAnimationEnd. Calling animateSecondIn directly starts the chain part-way and
 * still continues to secondLayout. Calling showView directly animates only its own view.
 */
package com.jalbevex.sime.ui.user.account;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.jalbevex.sime.R;

public class ChainedShowAnimator {

    private LinearLayout firstLayout;
    private LinearLayout secondLayout;
    private Context context;

    public ChainedShowAnimator(LinearLayout firstLayout, LinearLayout secondLayout, Context context) {
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.context = context;
    }

    public void animateFirstIn(final View view) {
        Animation backInAnimation = AnimationUtils.loadAnimation(context, R.anim.dynamic_bt_animation);
        backInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility changes only after the animation has finished, and only then does
                // firstLayout begin, so the entries play strictly one after another.
                view.setVisibility(View.VISIBLE);
                animateSecondIn(firstLayout);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(backInAnimation);
    }

    /**
     * Public, but inside the chain it always receives firstLayout; whatever view is passed, the
     * next stage always targets secondLayout.
     */
    public void animateSecondIn(final View view) {
        Animation backInAnimation = AnimationUtils.loadAnimation(context, R.anim.dynamic_bt_animation);
        backInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.VISIBLE);
                showView(secondLayout);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(backInAnimation);
    }

    /**
     * Ending stage: its listener triggers nothing else, so the chain stops once this view is
     * visible.
     */
    public void showView(final View view) {
        Animation backInAnimation = AnimationUtils.loadAnimation(context, R.anim.dynamic_bt_animation);
        backInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(backInAnimation);
    }
}
