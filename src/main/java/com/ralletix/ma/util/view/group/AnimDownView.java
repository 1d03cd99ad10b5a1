/*
 * Slides the content in from above instead of fading it. Only the animation is replaced;
 * visibility, timing and listeners still come from AnimShowView.
 */
package com.ralletix.ma.util.view.group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 下拉式显示内容的面板
 */
public class AnimDownView extends AnimShowView {

    public AnimDownView(Context context) {
        super(context);
    }

    public AnimDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected Animation createAnimation(boolean show) {
        // Y is relative to the content's own height: showing moves it from -1 to 0 (one height
        // above, down into place), and hiding moves it back from 0 to -1; X stays at 0.
        return new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, show ? -1 : 0, Animation.RELATIVE_TO_SELF, show ? 0 : -1);
    }
}
