/*
 * Builds one show or hide transition for a view by pairing an alpha fade with a vertical slide of
 * the same duration inside an AnimationSet. A listener makes the view visible as soon as the set
 * starts and sets its final visibility when it ends. The caller supplies the view, the direction
 * and the duration, then starts the set on that same view.
 */
package com.devbrackets.android.exomedia.ui.animation;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public class FadeViewHideShowAnimation extends AnimationSet {
    private View animationView;
    private boolean toVisible;

    private class Listener implements Animation.AnimationListener {
        public void onAnimationEnd(Animation animation) {
            // Ends on GONE rather than INVISIBLE, so a hidden view also stops taking up layout
            // space.
            FadeViewHideShowAnimation.this.animationView.setVisibility(FadeViewHideShowAnimation.this.toVisible ? View.VISIBLE : View.GONE);
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
            // A GONE view draws nothing, so it is made visible first; both the fade-in and the
            // fade-out need the view on screen while they play.
            FadeViewHideShowAnimation.this.animationView.setVisibility(View.VISIBLE);
        }
    }

    public FadeViewHideShowAnimation(View view, boolean fadeIn, long duration) {
        // Passing false lets each child keep its own interpolator, so the easing given to the
        // slide below is not replaced by a shared one.
        super(false);
        this.toVisible = fadeIn;
        this.animationView = view;
        float toAlpha = 0.0f;
        float fromAlpha = this.toVisible ? 0.0f : 1.0f;
        if (fadeIn) {
            toAlpha = 1.0f;
        }
        AlphaAnimation alphaAnim = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnim.setDuration(duration);
        // The deltas are fractions of the view's own height, so it slides in from, or out to, one
        // height above its place.
        int fromYDelta = this.toVisible ? -1 : 0;
        int toYDelta = fadeIn ? 0 : -1;
        TranslateAnimation slideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, fromYDelta, Animation.RELATIVE_TO_SELF, toYDelta);
        // Showing eases into rest, while hiding speeds up as the view leaves.
        Interpolator interpolator = fadeIn ? new LinearOutSlowInInterpolator() : new FastOutLinearInInterpolator();
        slideAnim.setInterpolator(interpolator);
        slideAnim.setDuration(duration);
        addAnimation(alphaAnim);
        addAnimation(slideAnim);
        setAnimationListener(new Listener());
    }
}
