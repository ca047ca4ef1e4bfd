/*
 * Makes an ImageView pulse by fading between full and one-tenth opacity. startAnim runs the
 * fade-out, and each animation's end listener starts the other while cleared is false, giving a
 * loop of one-second fades. clearAnim stops the current animation and sets cleared, so the chain
 * does not restart.
 */
package com.welnenix.moxa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

public class ShadowImageView extends ImageView {
    private final int BREATH_INTERVAL_TIME = 1000; // 1000ms

    /**
     * Starts true so that nothing loops before startAnim is called; both end listeners read it.
     */
    private boolean cleared = true;

    private AlphaAnimation animationFadeIn;

    private AlphaAnimation animationFadeOut;

    public ShadowImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowImageView(Context context) {
        this(context, null);
    }

    public ShadowImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAnimation();
    }

    private void initAnimation() {
        animationFadeIn = new AlphaAnimation(0.1f, 1.0f);
        animationFadeIn.setDuration(BREATH_INTERVAL_TIME);
        animationFadeOut = new AlphaAnimation(1.0f, 0.1f);
        animationFadeOut.setDuration(BREATH_INTERVAL_TIME);

        animationFadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chains into the fade-out only while the loop is active; after clearAnim the
                // chain ends here.
                if (!cleared)
                    startAnimation(animationFadeOut);
            }
        });

        animationFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!cleared)
                    startAnimation(animationFadeIn);
            }
        });
    }

    public void clearAnim() {
        clearAnimation();
        cleared = true;
    }

    /**
     * cleared is set to false after starting the fade, which works because the flag is only read
     * when a fade ends, one second later.
     */
    public void startAnim() {
        startAnimation(animationFadeOut);
        cleared = false;
    }
}
