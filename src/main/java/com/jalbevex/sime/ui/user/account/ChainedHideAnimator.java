/*
 * Hides three views one after another, each by playing the dynamic_animation_out animation and
 * marking it INVISIBLE when that animation ends. The public hideAndRevealLinear is the entry
 * point: it hides the view it is given, then the stored linearLayout, then the stored
 * relativeLayout. Each stage starts from the previous stage's onAnimationEnd, so the animations
 * never overlap. The two layouts are fixed at construction; only the first view changes from call
 * to call.
 */
package com.jalbevex.sime.ui.user.account;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalbevex.sime.R;

public class ChainedHideAnimator {

    private RelativeLayout relativeLayout;
    private LinearLayout linearLayout;
    private Context context;

    public ChainedHideAnimator(RelativeLayout relativeLayout, LinearLayout linearLayout, Context context) {
        this.relativeLayout = relativeLayout;
        this.linearLayout = linearLayout;
        this.context = context;
    }

    /**
     * Second stage of the chain, always called with linearLayout: it hides that view and then
     * hands off to hideView for relativeLayout. A new Animation is loaded on every call because
     * each one carries its own listener.
     */
    private void hideAndRevealRelative(final View layoutToAnimate) {
        Animation backOutAnimation = AnimationUtils.loadAnimation(context, R.anim.dynamic_animation_out);
        backOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE rather than GONE keeps the view's space, so the surrounding layout
                // does not shift while the next stage runs.
                layoutToAnimate.setVisibility(View.INVISIBLE);
                hideView(relativeLayout);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        layoutToAnimate.startAnimation(backOutAnimation);
    }

    /**
     * Last stage: its listener starts no further animation, so the chain ends once relativeLayout
     * is hidden.
     */
    private void hideView(final View layoutToAnimate) {
        Animation backOutAnimation = AnimationUtils.loadAnimation(context, R.anim.dynamic_animation_out);
        backOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layoutToAnimate.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        layoutToAnimate.startAnimation(backOutAnimation);
    }

    public void hideAndRevealLinear(final View layoutToAnimate) {
        Animation backOutAnimation = AnimationUtils.loadAnimation(context, R.anim.dynamic_animation_out);
        backOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layoutToAnimate.setVisibility(View.INVISIBLE);
                hideAndRevealRelative(linearLayout);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The caller's view only becomes INVISIBLE after its animation ends, not when this method
        // returns.
        layoutToAnimate.startAnimation(backOutAnimation);
    }
}
