/*
 * Draws a title with an arrow and toggles an open state on each tap. Its own click handler is
 * installed through super.setOnClickListener, while the overridden setOnClickListener only stores
 * the caller's listener. As a result, the state and the arrow's selected look always change before
 * the caller's listener runs. setOpen syncs the state from code without a click.
 */
package com.ralletix.ma.module.media.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralletix.ma.module.R;

public class MediaPickTitleView extends LinearLayout {

    private TextView mTvTitle;
    private ImageView mIvArrow;

    public MediaPickTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSelf(context);
    }

    public MediaPickTitleView(Context context) {
        super(context);
        initSelf(context);
    }

    /**
     * Starts closed; the arrow's selected state mirrors it.
     */
    private boolean isOpen = false;

    private void initSelf(Context context) {
        inflate(context, R.layout.module_media_arrowtitle, this);
        mTvTitle = (TextView) findViewById(R.id.model_media_arrowtitle_tvTitle);
        mIvArrow = (ImageView) findViewById(R.id.model_media_arrowtitle_ivArrow);

        // 2. 在此设置要设置 Listener. 否则对外 所设置的 Listener 不起作用
        super.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggled before the outer listener runs, so isOpen() inside that listener already
                // returns the new state.
                isOpen = !isOpen;
                mIvArrow.setSelected(isOpen);

                // 3.2 在外部重新设置过 Listener 后, 会直接将其赋值给此处
                if (mListener != null) {
                    mListener.onClick(v);
                }
            }
        });
    }

    public void setTitle(String title) {
        // Null or empty titles are ignored and the previous text stays.
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }
    }

    public boolean isOpen() {
        return isOpen;
    }

    /** 设置展开状态, 同步箭头的选中状态 */
    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
        mIvArrow.setSelected(isOpen);
    }

    // 1. 定义一个 OnClickListener
    private OnClickListener mListener;

    // 3.1 重写此方法, 他原本是为本身设置 OnclickListener的,
    // 但本类 已重置点击事件, 所以,需要手动执行.
    @Override
    public void setOnClickListener(OnClickListener l) {
        // Passing null removes only the outer listener; the internal toggle keeps working.
        mListener = l;
    }

}
