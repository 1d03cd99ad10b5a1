/*
 * A title row with text and an arrow icon that toggles an open state on each click, turning the
 * arrow half a turn in a 200 ms animation. The internal click handler owns the toggle, and
 * setOnClickListener only stores an extra listener that is called after the state flips. Toggles
 * are refused while the arrow or a bound AnimShowView is still animating, which keeps the arrow in
 * step with the view it controls. setOpen changes the state from code without calling that
 * listener.
 */
package com.ralletix.ma.util.view.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralletix.ma.module.R;
import com.ralletix.ma.util.tool.AppLog;
import com.ralletix.ma.util.view.group.AnimShowView;

import java.lang.ref.WeakReference;

/**
 * 右侧带箭头的标题形式View
 */

public class TextArrowView extends LinearLayout {

    private TextView mTvTitle;
    private ImageView mIvArrow;

    /**
     * Mirrored into the view's selected state, which a ViewGroup passes on to its children, so
     * selector drawables and color lists can follow it.
     */
    private boolean isOpen = false;
    private boolean isAnimating = false;

    private View.OnClickListener mListener;
    private Animation animOn;
    private Animation animOff;

    /**
     * Held weakly so this view does not keep the bound view alive.
     */
    private WeakReference<AnimShowView> animDownView;

    public TextArrowView(Context context) {
        super(context);
        initSelf(context, null);

    }

    public TextArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSelf(context, attrs);
    }

    public TextArrowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSelf(context, attrs);
    }

    private void initSelf(Context context, AttributeSet attrs) {
        try {
            this.setGravity(Gravity.CENTER);
            inflate(context, R.layout.utils_ldview_arrowtitle, this);

            mTvTitle = (TextView) findViewById(R.id.tv_title_title);
            mIvArrow = (ImageView) findViewById(R.id.iv_title_arrow);

            // Registered through super because this class overrides setOnClickListener to store
            // the caller's listener instead.
            super.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAnimating) {
                        return;
                    }
                    if (animDownView != null && animDownView.get() != null
                            && animDownView.get().isAnimating()) {
                        return;
                    }
                    isOpen = !isOpen;
                    setSelected(isOpen);
                    // Set before the animation starts, so a second tap that arrives before
                    // onAnimationStart is ignored too.
                    isAnimating = true;
                    mIvArrow.startAnimation(isOpen ? animOn : animOff);

                    if (mListener != null) {
                        mListener.onClick(v);
                    }
                }
            });

            if (attrs != null) {
                TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TextArrowView);
                float textSize = ta.getDimensionPixelSize(R.styleable.TextArrowView_text_size, 0);
                if (textSize > 0) {
                    mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
                ColorStateList colors = ta.getColorStateList(R.styleable.TextArrowView_text_color);
                if (colors != null) {
                    mTvTitle.setTextColor(colors);
                }
                String title = ta.getString(R.styleable.TextArrowView_arrow_text);
                if (title != null) {
                    mTvTitle.setText(title);
                }
                int offset = ta.getDimensionPixelSize(R.styleable.TextArrowView_arrowPadding, 0);
                if (offset != 0) {
                    ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) mTvTitle.getLayoutParams();
                    mp.rightMargin = offset;
                }

                Drawable drawable = ta.getDrawable(R.styleable.TextArrowView_arrowIcon);
                if (drawable != null) {
                    mIvArrow.setImageDrawable(drawable);
                }
                ta.recycle();
            }

            // The animations are created after the click handler is registered; the handler only
            // reads them once a click arrives.
            initAnim();
        } catch (Exception e) {
            AppLog.error(getClass(), e.getMessage(), e);
        }
    }

    private void initAnim() {
        // Both animations rotate about the arrow's center. setFillAfter keeps the arrow at -180
        // after opening and back at 0 after closing.
        animOn = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animOff = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animOn.setDuration(200);
        animOn.setFillAfter(true);
        animOff.setDuration(200);
        animOff.setFillAfter(true);

        Animation.AnimationListener animListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;
            }
        };

        animOn.setAnimationListener(animListener);
        animOff.setAnimationListener(animListener);
    }

    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }
    }

    public void setTitleColor(int color) {
        mTvTitle.setTextColor(color);
    }

    /**
     * setTextSize with a bare number uses sp units.
     */
    public void setTitileSize(int textSize) {
        mTvTitle.setTextSize(textSize);
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        // Has no effect when already in the requested state or while an animation runs, so a call
        // made during a toggle is dropped rather than queued.
        if (isOpen != open && !isAnimating) {
            if (animDownView != null && animDownView.get() != null
                    && animDownView.get().isAnimating()) {
                return;
            }
            isOpen = open;
            this.setSelected(isOpen);
            mIvArrow.startAnimation(isOpen ? animOn : animOff);
        }
    }

    public void bindAnimDownView(AnimShowView view) {
        this.animDownView = new WeakReference<>(view);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        mListener = l;
    }

}
