/*
 * A vertical layout that inflates a seek bar and a text label, reads range, scaling, text style
 * and drawables from XML attributes, and shows a mapped value over the thumb. The shown value is
 * progressBeginValue + progress * progressFactor, formatted with textFormat. onSizeChanged
 * computes the pixel distance per progress step, and moveTextView uses it to slide the label with
 * the thumb. The inner change listener updates and places the label, then forwards each event to
 * the optional external listener.
 */
package com.ralletix.ma.util.view.progress;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralletix.ma.module.R;
import com.ralletix.ma.util.tool.AppLog;
import com.ralletix.ma.util.tool.app.AppUtil;

import java.util.IllegalFormatException;

/**
 * 可定制范围值，显示进度值的seekbar
 */
@SuppressLint("NewApi")
public class CustomSeekBar extends LinearLayout {

    private Drawable seekbarThumb;// 自定义进度time
    private Drawable seekbarProgressDrawable;// 自定义进度条
    private int defualProgress;// 默认进度值
    private int maxProgress;// 最大进度值，默认为100，值太大之后请设置progressBeginValue和progressFactor进行缩放（比如除以某值缩小）
    private int progressBeginValue;// 进度条替换值的起始值
    /**
     * Example: with begin value 10 and factor 5, raw progress 3 maps to 10 + 3 * 5 = 25.
     */
    private int progressFactor;// 系数，会乘上系数以扩大值（比如：seekbar的progress值*progressFactor=得到的值）
    private int textColor;// 进度值字体色
    private float textSize;// 进度值字号
    private String textFormat;// 进度值显示的样式（默认%d是值，因为值由seekbar自动传入）
    private TextView textView;// 进度显示值
    private SeekBar seekbar;// seekbar
    private SeekBar.OnSeekBarChangeListener listener;// 滑动seekbar监听

    /**
     * Only set in onSizeChanged, so it stays 0 until the first layout pass and the label ignores
     * progress until then.
     */
    private float transXper;// 每单位进度的移动距离
    private boolean hideWhenGetEnds;// 当seeker滑到头尾的时候，是否要隐藏值

    public CustomSeekBar(Context context, AttributeSet attrs) {
        // Passes -1 as the default style, so XML inflation and the one-argument constructor both
        // run the three-argument setup.
        this(context, attrs, -1);
    }

    public CustomSeekBar(Context context) {
        this(context, null);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.utils_ldview_custom_seekbar, this);
        TypedArray tarry = context.obtainStyledAttributes(attrs, R.styleable.customSeekbar);
        // The 12dp default is converted to pixels here and later applied with COMPLEX_UNIT_PX, so
        // it is not scaled a second time.
        textSize = tarry.getDimension(R.styleable.customSeekbar_showTextSize, AppUtil.dip2px(12));
        textColor = tarry.getColor(R.styleable.customSeekbar_showTextColor, Color.BLACK);
        textFormat = tarry.getString(R.styleable.customSeekbar_showTextFormat);
        if (TextUtils.isEmpty(textFormat))
            textFormat = "%d";
        seekbarThumb = tarry.getDrawable(R.styleable.customSeekbar_seekbarThumb);
        seekbarProgressDrawable = tarry.getDrawable(R.styleable.customSeekbar_seekbarProgressDrawable);
        defualProgress = tarry.getInt(R.styleable.customSeekbar_defualProgress, 0);
        maxProgress = tarry.getInt(R.styleable.customSeekbar_maxProgress, 100);
        progressBeginValue = tarry.getInt(R.styleable.customSeekbar_progressBeginValue, 0);
        progressFactor = tarry.getInt(R.styleable.customSeekbar_progressFactor, 1);

        // Negative defaults become 0, and a maximum of 0 or less falls back to 100; e.g. default
        // 150 with max 100 raises the max to 150.
        if (defualProgress < 0)
            defualProgress = 0;
        if (maxProgress <= 0)
            maxProgress = 100;
        if (defualProgress > maxProgress)
            maxProgress = defualProgress;// 默认进度条大于了最大进度，说明设置出错，按照默认进度自动设置最大进度

        // A factor of 0 or less becomes 1, so different raw positions still map to different
        // values.
        if (progressFactor <= 0)
            progressFactor = 1;

        hideWhenGetEnds = tarry.getBoolean(R.styleable.customSeekbar_hideWhenGetEnds, false);// 默认false，显示值。

        // Every attribute is read before this recycle; the TypedArray must not be used after it.
        tarry.recycle();

        textView = (TextView) findViewById(R.id.ldview_customseekbar_tv);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(textColor);
        textView.setGravity(Gravity.CENTER);
        try {
            // Example: default 3, factor 5, begin 10 with "%d" shows "25"; if the format fails,
            // the error is logged and the label keeps its layout text.
            textView.setText(String.format(textFormat, defualProgress * progressFactor + progressBeginValue));
        } catch (IllegalFormatException e) {
            AppLog.error(getClass(), "传入的textFormat属性格式不正确：" + textFormat + ", 应为:字符串+%d+字符串格式，其中%d自动匹配seekbar的值", e);
        }
        seekbar = (SeekBar) findViewById(R.id.ldview_customseekbar_sb);
        // 设置seekbar的样式
        if (seekbarThumb == null) {
            // On Jelly Bean and later the seek bar's own thumb is read back; earlier versions get
            // a bundled drawable. Either way seekbarThumb has a width to use when placing the
            // label.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                seekbarThumb = seekbar.getThumb();
            } else {
                seekbarThumb = getResources().getDrawable(R.drawable.utils_ldview_customseekbar_defualt_thumb);
                seekbar.setThumb(seekbarThumb);
            }
        } else
            seekbar.setThumb(seekbarThumb);
        if (seekbarProgressDrawable != null)
            seekbar.setProgressDrawable(seekbarProgressDrawable);
        // 设置当前值
        seekbar.setMax(maxProgress);
        seekbar.setProgress(defualProgress);
        // Hides the label at start when the default sits at either end and end-hiding is on.
        if (hideWhenGetEnds && (defualProgress == 0 || defualProgress == maxProgress)) {// 默认值为0或头
            showValue(false);
        }

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null)
                    listener.onStopTrackingTouch(seekBar);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null)
                    listener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                moveTextView(seekBar);
                // The label shows unless end-hiding is on and progress is 0 or the max; INVISIBLE
                // keeps its layout space so nothing shifts.
                if (!hideWhenGetEnds || (progress != 0 && progress != seekbar.getMax())) {
                    textView.setVisibility(VISIBLE);
                    try {
                        textView.setText(String.format(textFormat, getTotalProgress()));
                    } catch (IllegalFormatException e) {
                        AppLog.error(CustomSeekBar.class, "传入的textFormat属性格式不正确：" + textFormat, e);
                    }
                } else
                    textView.setVisibility(INVISIBLE);
                // Forwarded only after the label is updated, so the external listener sees the new
                // text and position.
                if (listener != null)
                    listener.onProgressChanged(seekBar, progress, fromUser);
            }

        });
    }

    /**
     * 移动到当前点位置
     * 
     * @param seekBar
     */
    private void moveTextView(SeekBar seekBar) {
        if (seekbarThumb != null) {
            // Half the thumb offset, plus the per-step distance times progress, plus half the
            // thumb width, minus half the label width centres the label over the thumb.
            float x = seekbar.getThumbOffset() / 2.0f + transXper * seekBar.getProgress() + seekbarThumb.getIntrinsicWidth() / 2.0f
                    - textView.getMeasuredWidth() / 2.0f;
            textView.setTranslationX(x);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Usable track width divided by the step count; e.g. w 500, thumb offset 16, thumb width
        // 24, max 100 gives 4.6 px per step.
        transXper = (w - seekbar.getThumbOffset() * 1.0f - seekbarThumb.getIntrinsicWidth()) / seekbar.getMax();
        // 移动textview到当前值
        float x = seekbar.getThumbOffset() / 2.0f + transXper * seekbar.getProgress() + seekbarThumb.getIntrinsicWidth() / 2.0f
                - textView.getMeasuredWidth() / 2.0f;
        // Repositions the label for the current progress, since no progress change fires on
        // resize.
        textView.setTranslationX(x);
    }

    /**
     * 设置滑动监听
     * 
     * @param listener
     */
    public void setListener(SeekBar.OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 控制值的显示，隐藏
     * 
     * @param show
     */
    public void showValue(boolean show) {
        // INVISIBLE rather than GONE, so the label keeps its height.
        textView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 重置为默认值
     */
    public void reset() {
        // Goes through setProgress, so when the value changes the inner listener updates the label
        // and forwards the change.
        setProgress(defualProgress);
    }

    /**
     * 设置当前进度
     * 
     * @param progress
     */
    public void setProgress(int progress) {
        // Takes a raw, unmapped position; SeekBar clamps it to the range 0 to max.
        seekbar.setProgress(progress);
    }

    /**
     * 得到当前结果值
     * 
     * @return
     */
    public int getTotalProgress() {
        // Mapped value shown in the label, from the live seek bar position.
        return progressBeginValue + seekbar.getProgress() * progressFactor;
    }

    /**
     * 得到默认设置值
     * 
     * @return
     */
    public int getDefaultProgress() {
        // Raw clamped default, not mapped by begin value or factor.
        return defualProgress;
    }

    /**
     * 得到最大值
     * 
     * @return
     */
    public int getMaxProgress() {
        // Raw max of the seek bar, not mapped.
        return seekbar.getMax();
    }

    /**
     * 得到底层seekbar的实时值
     * 
     * @return
     */
    public int getRealProgress() {
        // Unmapped position, as passed to the listener callbacks.
        return seekbar.getProgress();
    }
}
