/*
 * A multi-line text field with a button that pops up a list of suggested phrases. Picking a phrase
 * dismisses the popup and hands the chosen item to a listener. initView inflates the edit text and
 * button and applies attributes from the LocutionEditText and CheckView styleables. The popup and
 * its list are built on the first button click that finds a non-empty list, and setLocutions
 * refreshes the adapter after that. show places the popup above the button, or below it when there
 * is no room above.
 */
package com.ralletix.ma.util.view.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralletix.ma.module.R;
import com.ralletix.ma.util.view.adapterv.WrapWidthListView;

import java.util.ArrayList;

/**
 * 点击按钮弹出文字建议内容的可编辑文本框
 * <p>
 * 可根据实际需要，对外开放editext
 */
public class LocutionEditText<T> extends FrameLayout implements View.OnClickListener {


    private EditText et;
    private Button btn;
    /**
     * Kept for building the list, adapter and popup after construction.
     */
    private Context context;

    private PopupWindow pop;
    private ListView lv;
    /**
     * Shown through ArrayAdapter, which displays each item's toString. The same list is indexed to
     * find the clicked item.
     */
    private ArrayList<T> locutions;
    private OnLocutionItemClickListener<T> mListener;

    /**
     * Constructor
     */
    public LocutionEditText(Context context) {
        super(context);
        initView(context, null);
    }

    /**
     * Constructor
     */
    public LocutionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Constructor
     */
    public LocutionEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }


    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater.from(this.getContext()).inflate(R.layout.utils_ldview_locutionedittext, this);
        et = (EditText) this.findViewById(R.id.et);
        btn = (Button) this.findViewById(R.id.btn);
        btn.setOnClickListener(this);
        et.setGravity(Gravity.TOP);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LocutionEditText);
            TypedArray ta2 = context.obtainStyledAttributes(attrs, R.styleable.CheckView);
            // -1 marks an attribute that was not given, leaving the layout's value. lines is
            // applied after minLines and maxLines, so it overrides both.
            int minLines = ta.getInt(R.styleable.LocutionEditText_minLines, -1);
            if (minLines != -1) {
                et.setMinLines(minLines);
            }
            int maxLines = ta.getInt(R.styleable.LocutionEditText_maxLines, -1);
            if (maxLines != -1) {
                et.setMaxLines(maxLines);
            }
            int lines = ta.getInt(R.styleable.LocutionEditText_lines, -1);
            if (lines != -1) {
                et.setLines(lines);
            }
            String hint = ta.getString(R.styleable.LocutionEditText_hint);
            if (!TextUtils.isEmpty(hint)) {
                et.setHint(hint);
            }
            int color = ta.getColor(R.styleable.LocutionEditText_textColor, -1);
            // hasValue is checked instead of comparing with the -1 default, because -1 is also
            // opaque white, a valid color.
            if (ta.hasValue(R.styleable.LocutionEditText_textColor)) {
                et.setTextColor(color);
            }

            Drawable btnbg = ta.getDrawable(R.styleable.LocutionEditText_btnBackgroud);
            if (btnbg != null) {
                btn.setBackgroundDrawable(btnbg);
            }
            String btnText = ta.getString(R.styleable.LocutionEditText_btnText);
            if (!TextUtils.isEmpty(btnText)) {
                btn.setText(btnText);
            }
            int btnColor = ta.getColor(R.styleable.LocutionEditText_btnTextColor, -1);
            if (ta.hasValue(R.styleable.LocutionEditText_btnTextColor)) {
                btn.setTextColor(btnColor);
            }
            int btnTextsize = ta.getDimensionPixelSize(R.styleable.LocutionEditText_btnTextSize, -1);
            if (btnTextsize != -1) {
                btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextsize);
            }

            // Text size and initial text come from the CheckView styleable rather than
            // LocutionEditText.
            int textSize = ta2.getDimensionPixelSize(R.styleable.CheckView_textSize, -1);
            if (textSize != -1) {
                et.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            String text = ta2.getString(R.styleable.CheckView_text);
            if (!TextUtils.isEmpty(text)) {
                et.setText(text);
            }
            ta2.recycle();
            ta.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The edit text is measured with an unspecified height, then the frame is measured at
        // exactly that height. The frame's height therefore always follows the edit text, whatever
        // height the parent offers.
        measureChild(et, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(et.getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    public Editable getText() {
        return et.getText();
    }

    public EditText getEditText() {
        return et;
    }

    public void setLocutions(ArrayList<T> texts) {
        // The popup is built once, on first click; a later list replaces its adapter.
        locutions = texts;
        if (lv != null) {
            lv.setAdapter(new ArrayAdapter(context, android.R.layout.simple_list_item_1, locutions));
        }
    }

    public ArrayList<T> getLocutions() {
        return locutions;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public void onClick(View v) {
        // With no list, or an empty one, a click does nothing.
        if (locutions != null && !locutions.isEmpty()) {
            if (pop == null) {
                initPop();
            }
            show(pop, lv, btn);
        }
    }

    private void initPop() {
        // Runs at most once, and only after locutions holds at least one item, so the adapter
        // below starts with real data.
        lv = new WrapWidthListView(context);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lv.setLayoutParams(lp);
        lv.setBackgroundResource(android.R.drawable.alert_light_frame);
        lv.setAdapter(new ArrayAdapter(context, android.R.layout.simple_list_item_1, locutions));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes before the listener runs, so the listener is free to show other
                // UI or change the list.
                pop.dismiss();
                if (mListener != null) {
                    mListener.onLocutionItemClick(parent, view, position, locutions.get(position));
                }
            }
        });
        pop = new PopupWindow(lv);
        pop.setAnimationStyle(R.style.Animations_GrowFromBottomRight);
        // Focusable and outside-touchable with a background drawable, so the popup takes key
        // events and can be dismissed by a touch outside it.
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);

        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        pop.setBackgroundDrawable(colorDrawable);
        //设置未获取到宽高时，能够使控件展示出来
        pop.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    public void setOnLocutionItemClickListener(OnLocutionItemClickListener<T> mListener) {
        this.mListener = mListener;
    }


    public interface OnLocutionItemClickListener<T> {
        void onLocutionItemClick(AdapterView<?> parent, View view, int position, T item);
    }

    private void show(PopupWindow pop, View view, View anchor) {
        int[] location = new int[2];
        // 获取anchor在屏幕上的位置
        anchor.getLocationOnScreen(location);
        // 生成一个Rect，左上角是坐标值loc[0]，loc[1]，右下角坐标是location[0]+view.getWidth(),
        // loc[1]+view.getHeight()
        Rect rectAnchor = new Rect(location[0], location[1], location[0]
                + anchor.getWidth(), location[1] + anchor.getHeight());

        // Before the first showing the list has not been measured. It is then measured here with a
        // 10000 px AT_MOST bound in both directions to get its wrap-content size.
        int mWidth = view.getMeasuredWidth();
        int mHeight = view.getMeasuredHeight();
        if (mWidth == 0 || mHeight == 0) {
            int w = View.MeasureSpec.makeMeasureSpec(10000,
                    View.MeasureSpec.AT_MOST);
            int h = View.MeasureSpec.makeMeasureSpec(10000,
                    View.MeasureSpec.AT_MOST);
            view.measure(w, h);
            mWidth = view.getMeasuredWidth();
            mHeight = view.getMeasuredHeight();
        }

        // Example: an anchor at (600, 800) sized 80x40 with a 300x200 list gives y = 800 - 200 +
        // 22 = 622, overlapping the anchor's top by 22 px. With the anchor's top at 100, y would
        // be -78, so the popup goes below at 140 - 22 = 118.
        int y = rectAnchor.top - mHeight;
        int diff = 22;
        y += diff;
        if (y < 0) {
            y = rectAnchor.bottom - diff;
        }
        // The popup's right edge lands 25 px right of the anchor's left edge. With the numbers
        // above, x = 600 - 300 + 25 = 325.
        int x = rectAnchor.left - mWidth + 25;
        pop.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }
}
