/*
 * RelativeLayout that puts a translucent circle view behind its children. Starting the ripple
 * shows the circle and loops a grow-and-fade animation on it. Stopping clears the animation and
 * hides the circle again.
 */
package com.ralletix.ma.module.recorder;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

/**
 * 录音时在内容后方显示向外扩散的波纹
 */
public class RippleBackground extends RelativeLayout {
    private final View ripple;

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        ripple = new View(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        // The top byte of this ARGB value, 0x66, is the alpha, so the circle is partly
        // transparent.
        circle.setColor(0x661E88E5);
        ripple.setBackground(circle);
        ripple.setVisibility(INVISIBLE);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Index 0 puts the circle first, so it is drawn under any views added later.
        addView(ripple, 0, params);
    }

    public void startRippleAnimation() {
        // true makes the scale and the fade share one interpolator.
        AnimationSet set = new AnimationSet(true);
        // Grows from 40% to full size around the view's own center.
        ScaleAnimation scale = new ScaleAnimation(0.4f, 1f, 0.4f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setRepeatCount(Animation.INFINITE);
        AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
        alpha.setRepeatCount(Animation.INFINITE);
        set.addAnimation(scale);
        set.addAnimation(alpha);
        // Set on the AnimationSet, the 1500 ms applies to both animations, so each cycle grows and
        // fades in step.
        set.setDuration(1500);
        ripple.setVisibility(VISIBLE);
        ripple.startAnimation(set);
    }

    public void stopRippleAnimation() {
        ripple.clearAnimation();
        // Without hiding, the cleared circle would stay on screen at full size and opacity.
        ripple.setVisibility(INVISIBLE);
    }
}
