/*
 * Forces a height from the width to keep a width-to-height ratio. Any ratio of zero or less leaves
 * measuring to RelativeLayout, as does a parent that gives no width limit.
 */
package com.ralletix.ma.util.view.group;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 保持宽高比(宽/高)的布局, 比例为-1时不限制
 */
public class WHRatioView extends RelativeLayout {
    private float ratio = -1;

    public WHRatioView(Context context) {
        super(context);
    }

    public WHRatioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        // A new ratio has to be measured again, or it would not apply until some other layout
        // pass.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // Example: a 300 px width with ratio 1.5 gives an exact height of 200. The cast
            // truncates, so 1.6 gives 187.
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) / ratio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
