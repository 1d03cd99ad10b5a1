/*
 * A composite list row that inflates a layout holding a left icon, top-left, top-right and bottom
 * texts and a right arrow, then configures them from XML attributes. Each constructor runs
 * initView, which reads the ITAView styleable for sizes, texts and visibility and the LDView
 * styleable for the icon resource. The public setters later change one child at a time. The
 * three-argument text setters treat non-positive sizes and the colors 0 and -1 as leaving the
 * current value.
 */
package com.ralletix.ma.util.view.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralletix.ma.module.R;
import com.ralletix.ma.util.tool.app.AppUtil;

/**
 * 列表每一项View（左图标，上标，下标，右上标）
 */

public class ITAView extends LinearLayout {

    /**
     * Children looked up by id in the inflated layout. They stay null if inflation throws, because
     * initView catches the exception.
     */
    private ImageView ivLeft;
    private TextView tvTopLeft;
    private TextView tvBottom;
    private TextView tvTopRight;
    private ImageView ivArrow;

    public ITAView(Context context) {
        super(context);
        initView(context, null);
    }

    public ITAView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ITAView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Any exception while inflating or reading attributes is logged and swallowed, so the view
        // is still created with whatever was set up before the failure.
        try {
            LayoutInflater.from(getContext()).inflate(R.layout.utils_ldview_itaview, this);
            ivLeft = (ImageView) this.findViewById(R.id.ldview_itaview_ivLeft);
            tvTopLeft = (TextView) this.findViewById(R.id.ldview_itaview_tvTopLeft);
            tvBottom = (TextView) this.findViewById(R.id.ldview_itaview_tvBottom);
            tvTopRight = (TextView) this.findViewById(R.id.ldview_itaview_tvTopRight);
            ivArrow = (ImageView) this.findViewById(R.id.ldview_itaview_ivArrow);
            if (attrs != null) {
                TypedArray taITA = context.obtainStyledAttributes(attrs, R.styleable.ITAView);
                TypedArray taLD = context.obtainStyledAttributes(attrs, R.styleable.LDView);
                //1.维持不变（默认值为自动匹配）
                //2.可变动大小（自定义尺寸）
                int iconSize = (int) taITA.getDimension(R.styleable.ITAView_iconSize, 0);
                // The left icon resource is read from the LDView styleable, not ITAView. A value
                // of 0 means none was given, and the layout's own image stays.
                int res = taLD.getResourceId(R.styleable.LDView_iconResID, 0);
                // Size 0, the default, keeps the layout's own dimensions. A positive pixel size
                // makes the icon square.
                if (iconSize > 0) {
                    LinearLayout.LayoutParams params = (LayoutParams) ivLeft.getLayoutParams();
                    params.width = iconSize;
                    params.height = iconSize;
                    ivLeft.setLayoutParams(params);
                }
                if (res > 0) {
                    ivLeft.setImageResource(res);
                }

                int padding = (int) taITA.getDimension(R.styleable.ITAView_iconPadding, 0);
                // Only the right margin changes, written into the icon's current params object.
                if (padding != 0) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ivLeft.getLayoutParams();
                    params.rightMargin = padding;
                }

                String topLeftText = taITA.getString(R.styleable.ITAView_topleft_text);
                // Text sizes are read as plain integers and applied in sp, so 16 means 16sp. The
                // defaults are 16 for top-left and 12 for the other two texts.
                int topLeftTS = taITA.getInt(R.styleable.ITAView_topleft_textSize, 16);
                int topLeftTC = taITA.getColor(R.styleable.ITAView_topleft_textColor, 0);
                boolean topLeftVisible = taITA.getBoolean(R.styleable.ITAView_topleft_visible, true);
                tvTopLeft.setText(topLeftText);
                tvTopLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, topLeftTS);
                // A color of 0 is the not-set default, so fully transparent black cannot be chosen
                // through this attribute.
                if (topLeftTC != 0) {
                    tvTopLeft.setTextColor(topLeftTC);
                }
                tvTopLeft.setVisibility(topLeftVisible ? View.VISIBLE : View.GONE);

                String topRightText = taITA.getString(R.styleable.ITAView_topright_text);
                int topRightTS = taITA.getInt(R.styleable.ITAView_topright_textSize, 12);
                int topRightTC = taITA.getColor(R.styleable.ITAView_topright_textColor, 0);
                boolean topRightVisible = taITA.getBoolean(R.styleable.ITAView_topright_visible, true);
                int topRightGravity = taITA.getInt(R.styleable.ITAView_topright_gravity, 0);
                tvTopRight.setText(topRightText);
                tvTopRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, topRightTS);
                if (topRightTC != 0) {
                    tvTopRight.setTextColor(topRightTC);
                }
                tvTopRight.setVisibility(topRightVisible ? View.VISIBLE : View.GONE);

                // The integer maps 1 to right and 2 to center. Any other value, including the
                // default 0, maps to left.
                if (topRightGravity == 1) {
                    tvTopRight.setGravity(Gravity.RIGHT);
                } else if (topRightGravity == 2) {
                    tvTopRight.setGravity(Gravity.CENTER);
                } else {
                    tvTopRight.setGravity(Gravity.LEFT);
                }

                String bottomText = taITA.getString(R.styleable.ITAView_bottom_text);
                int bottomTS = taITA.getInt(R.styleable.ITAView_bottom_textSize, 12);
                int bottomTC = taITA.getColor(R.styleable.ITAView_bottom_textColor, 0);
                boolean bottomVisible = taITA.getBoolean(R.styleable.ITAView_bottom_visible, true);
                tvBottom.setText(bottomText);
                tvBottom.setTextSize(TypedValue.COMPLEX_UNIT_SP, bottomTS);
                if (bottomTC != 0) {
                    tvBottom.setTextColor(bottomTC);
                }
                tvBottom.setVisibility(bottomVisible ? View.VISIBLE : View.GONE);

                boolean arrowVisible = taITA.getBoolean(R.styleable.ITAView_arrow_visible, true);
                ivArrow.setVisibility(arrowVisible ? View.VISIBLE : View.GONE);
                // The arrow's image, size and margin attributes are read only when the arrow is
                // visible.
                if (arrowVisible) {
                    int arrowResID = taITA.getResourceId(R.styleable.ITAView_arrow_ResID, 0);
                    if (arrowResID != 0) {
                        ivArrow.setImageResource(arrowResID);
                    }
                    // Unlike iconSize, which is truncated from getDimension, arrow dimensions use
                    // getDimensionPixelSize, which rounds to whole pixels.
                    int arrowSize = taITA.getDimensionPixelSize(R.styleable.ITAView_arrow_Size, 0);
                    if (arrowSize > 0) {
                        LinearLayout.LayoutParams params = (LayoutParams) ivArrow.getLayoutParams();
                        params.width = arrowSize;
                        params.height = arrowSize;
                        ivArrow.setLayoutParams(params);
                    }
                    int arrowPadding = taITA.getDimensionPixelSize(R.styleable.ITAView_arrow_Padding, 0);
                    if (arrowPadding > 0) {
                        MarginLayoutParams params = (MarginLayoutParams) ivArrow.getLayoutParams();
                        params.leftMargin = arrowPadding;
                        ivArrow.setLayoutParams(params);
                    }
                }
                taITA.recycle();
                taLD.recycle();
            }
        } catch (Exception e) {
            Log.e(getClass().getName(), "[initView]" + e.getMessage(), e);
        }
    }


    /**
     * Takes values that pass through AppUtil.dip2px, unlike the iconSize attribute, which is
     * already in pixels. A zero or negative value in either argument leaves the size unchanged.
     */
    public void setIconSize(int width, int height) {
        if (width > 0 && height > 0) {
            LinearLayout.LayoutParams params = (LayoutParams) ivLeft.getLayoutParams();
            params.width = AppUtil.dip2px(width);
            params.height = AppUtil.dip2px(height);
            ivLeft.setLayoutParams(params);
        }
    }

    /**
     * Non-positive ids are ignored, so this cannot clear the icon.
     */
    public void setIconResID(int res) {
        if (res > 0) {
            ivLeft.setImageResource(res);
        }
    }

    /**
     * Null is ignored, so this cannot clear the icon either.
     */
    public void setIcon(Drawable drawable) {
        if (drawable != null) {
            ivLeft.setImageDrawable(drawable);
        }
    }

    public void setTopLeftVisible(boolean visible) {
        tvTopLeft.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTopRightVisible(boolean visible) {
        tvTopRight.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTopLeftText(CharSequence text) {
        tvTopLeft.setText(text);
        // Requests a layout pass so the row re-measures for text of a different length.
        tvTopLeft.requestLayout();
    }

    public CharSequence getTopLeftText() {
        return tvTopLeft.getText();
    }

    public void setTopLeftTypeface(Typeface tf) {
        tvTopLeft.setTypeface(tf);
    }

    /**
     * textSize is in sp and applied only when positive. textColor is applied unless it is 0 or -1.
     * Colors with a nonzero alpha byte are negative ints and pass the check, e.g. 0xFF333333 is
     * -13421773 and is applied, while 0xFFFFFFFF equals -1 and is skipped.
     */
    public void setTopLeftText(String text, int textSize, int textColor) {
        tvTopLeft.setText(text);
        if (textSize > 0) {
            tvTopLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        if ((textColor > 0 || textColor < -1)) {
            tvTopLeft.setTextColor(textColor);
        }
        tvTopLeft.requestLayout();
    }

    public void setBottomVisible(boolean visible) {
        tvBottom.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBottomText(String text) {
        tvBottom.setText(text);
        tvBottom.requestLayout();
    }

    /**
     * Same rules as the top-left variant: the size is applied in sp only when positive, and the
     * color is skipped for 0 and -1.
     */
    public void setBottomText(String text, int textSize, int textColor) {
        tvBottom.setText(text);
        if (textSize > 0) {
            tvBottom.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        if ((textColor > 0 || textColor < -1)) {
            tvBottom.setTextColor(textColor);
        }
        tvBottom.requestLayout();
    }

    /**
     * Returns the child itself, so callers can style it beyond what these setters offer.
     */
    public TextView getTopLeftTextView() {
        return tvTopLeft;
    }

    public void setTopRightText(String text) {
        tvTopRight.setText(text);
        tvTopRight.requestLayout();
    }

    public CharSequence getTopRightText() {
        return tvTopRight.getText();
    }

    public void setTopRightText(String text, int textSize, int textColor) {
        tvTopRight.setText(text);
        if (textSize > 0) {
            tvTopRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        if ((textColor > 0 || textColor < -1)) {
            tvTopRight.setTextColor(textColor);
        }
        tvTopRight.requestLayout();
    }

    public void setArrowVisible(boolean visible) {
        ivArrow.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
