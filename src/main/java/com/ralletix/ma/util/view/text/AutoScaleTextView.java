/*
 * Shrinks the text size of a single TextView so the current text fits in the width inside its
 * padding. Each time the text or the width changes, refitText measures the text with a private
 * copy of the view's paint. It tries the preferred size first, then the minimum, and otherwise
 * binary-searches between the two before applying a pixel size.
 */
package com.ralletix.ma.util.view.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.ralletix.ma.module.R;

/**
 * 自动缩放文字大小
 */
public class AutoScaleTextView extends TextView {
    private Paint textPaint;   //文本画笔
    /**
     * Captured once from the view's size at construction and never updated by the setTextSize
     * calls here, so every refit starts again from this size.
     */
    private float preferredTextSize;   //首选字体大小
    private float minTextSize; //最小像素


    public AutoScaleTextView(Context context) {
        this(context, null);
    }


    public AutoScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }


    public AutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint = new Paint();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoScaleTextView, defStyle, 0);
        minTextSize = a.getDimension(R.styleable.AutoScaleTextView_minTextSize, 10f); //默认值可以改变，我这里默认是 10.0px。
        a.recycle();
        preferredTextSize = getTextSize();  //默认使用该标签已经设定的文字大小。
    }


    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }


    /**
     * Callers pass the full view width. A zero or negative width (view not yet laid out) or empty
     * text returns without changing anything.
     */
    private void refitText(String text, int textWidth) {
        if (textWidth <= 0 || text == null || text.length() == 0) {
            return;
        }
        int targetWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();

        //进行字体缩小宽度适配有如下3中情况
        //1. 文本长度小于控件宽度，使用画笔默认的首选字体；
        //2. 文本长度大于控件宽度，使用最小字体仍大于宽度，直接使用最小字体；
        //3. 文本长度大于控件宽度，控件字体范围(minTextSize,preferredTextSize)。在范围中采用二分判断法适配宽度;

        textPaint.set(this.getPaint());
        // Measuring with a copy of the view's paint keeps the typeface and style identical to what
        // is drawn, while sizes are tried without touching the view itself.
        textPaint.setTextSize(preferredTextSize);

        //如果没有缩放宽度正好适配控件宽度，那么就采用现在的预选字体大小。
        if (textPaint.measureText(text) <= targetWidth) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, preferredTextSize);
            return;
        }

        //如果缩放到最小，文本宽度仍大于控件宽度，那么就不适配，用最小的字体代价;
        textPaint.setTextSize(minTextSize);
        if (textPaint.measureText(text) >= targetWidth) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
            return;
        }

        //二分查找法，找到适配最小单位宽度的字体大小，单位最小宽度设置0.5px，即误差大小。
        float textSize_Max = preferredTextSize;
        float textSize_Min = minTextSize;
        final float threshold = 0.5f;
        float targetSize;
        // Each pass halves the range and keeps textSize_Min a size known to fit. For example,
        // preferred 40 and minimum 10 try 25 first, then 32.5 or 17.5, and stop after six passes
        // when the gap is 0.46875 px.
        while ((textSize_Max - textSize_Min) > threshold) {
            targetSize = (textSize_Min + textSize_Max) / 2;
            textPaint.setTextSize(targetSize);
            if (textPaint.measureText(text) >= targetWidth) {
                textSize_Max = targetSize;
            } else {
                textSize_Min = targetSize;
            }
        }
        // textSize_Min is the largest tried size whose measured width stayed below targetWidth.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_Min);
    }


    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Uses the current width, so text set before the first layout is skipped by refitText and
        // fitted later in onSizeChanged.
        refitText(text.toString(), this.getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Height-only changes cannot affect the fit, so they skip the measuring.
        if (w != oldw) {
            refitText(this.getText().toString(), w);
        }
    }


}
