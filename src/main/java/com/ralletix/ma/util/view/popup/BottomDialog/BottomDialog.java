/*
 * A dialog shown with the bottom-dialog style that holds a content frame plus cancel and confirm
 * buttons. The frame is filled either with a vertical RecyclerView of strings or with a
 * caller-supplied view whose height is capped at half the screen. List item clicks and button
 * clicks all go to one BottomDialogClickListener as an index. List items pass their position, and
 * the buttons pass INDEX_CANCEL or INDEX_COMMIT. Setters return this for chaining, and dismiss
 * empties the frame, so content must be set again before the dialog is shown again.
 */
package com.ralletix.ma.util.view.popup.BottomDialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralletix.ma.module.R;
import com.ralletix.ma.util.tool.app.AppUtil;
import com.ralletix.ma.util.view.decoration.DividerLine;

import java.util.List;

/*
底部的弹出菜单,可定制性高,支持普通的初级菜单和自定义的布局展现（contentView）
*/
public class BottomDialog extends Dialog implements View.OnClickListener {
    /**
     * 菜单弹窗中的“取消”的索引值
     */
    public static final int INDEX_CANCEL = 100;
    /**
     * 菜单弹窗中的“确定”的索引值
     */
    public static final int INDEX_COMMIT = 101;
    //菜单的选项的事件接口
    BottomDialogClickListener bottomDialogClickListener;
    //内容View
    private FrameLayout mFrContent;
    //给定的自定义的内容view
    View contentView;
    /**
     * These flags start false and initBottomMenu runs inside the constructor, so its checks never
     * fire there; until showCancelButton or showConfirmButton is called, the buttons keep the
     * visibility the layout gives them.
     */
    private boolean mShowConfirm;
    private boolean mShowCancel;
    //取消按钮
    private TextView tvCancel;
    //确定的按钮
    private TextView tvConfirm;
    private String mConfirmText;
    private String mCancelText;

    /**
     * 实例化底部弹出式的菜单弹窗
     *
     * @param context 上下文对象
     */
    public BottomDialog(Context context) {
        super(context, R.style.utils_ldview_style_bottom_dialog);
        // At this point contentView has not been assigned by anything, so the branch below does
        // not run from this constructor.
        initBottomMenu();
        if (contentView != null) {
            setBottomContentView(contentView);
        }
    }

    /**
     * 实例化底部弹出式的菜单弹窗
     *
     * @param context 上下文对象
     */
    public BottomDialog(Context context, List<String> arrData) {
        super(context, R.style.utils_ldview_style_bottom_dialog);
        initBottomMenu();
        // A null or empty list leaves the content frame exactly as the layout defines it.
        if (arrData != null && arrData.size() > 0) {
            setBottomContentView(arrData);
        }
    }

    /**
     * Must run right after super so the views exist; every later setter checks the views for null
     * and only updates them once this has run.
     */
    private void initBottomMenu() {
        setContentView(R.layout.utils_ldview_dialog_bottom);
        mFrContent = (FrameLayout) findViewById(R.id.frytDialogContent);
        tvCancel = (TextView) findViewById(R.id.tvDialogCancel);
        tvConfirm = (TextView) findViewById(R.id.tvDialogCommit);
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        if (mShowCancel) {
            showCancelButton(true);
        }
        if (mShowConfirm) {
            showConfirmButton(true);
        }
    }

    /**
     * 设置底部菜单的多选项的菜单的内容的显示集合列表
     *
     * @param arrData 没有，请不要调用本方法
     * @return 返回当前菜单弹窗，用于链式操作
     */
    public BottomDialog setBottomContentView(List<String> arrData) {
        if (mFrContent != null) {
            // Clearing first makes a repeated call replace the previous content instead of
            // stacking a second list under it.
            mFrContent.removeAllViews();
            mFrContent.setVisibility(View.VISIBLE);
            // The list and its layout manager are built with the context from AppUtil, not the
            // dialog's own context.
            RecyclerView recyclerView = new RecyclerView(AppUtil.getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            recyclerView.setLayoutParams(params);

            LinearLayoutManager layout = new LinearLayoutManager(AppUtil.getContext());
            layout.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layout);
            recyclerView.setHasFixedSize(true);
            DividerLine divider = new DividerLine();
            // Rows are separated by a 1dp divider drawn in the app background floor colour.
            divider.setColor(AppUtil.getContext().getResources().getColor(R.color.util_theme_color_app_bg_floor));
            divider.setSize(AppUtil.dip2px(1));
            recyclerView.addItemDecoration(divider);
            mFrContent.addView(recyclerView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));

            MyRecyclerAdapter listAdapter = new MyRecyclerAdapter(AppUtil.getContext(), arrData);
            recyclerView.setAdapter(listAdapter);
            // The position given is the 0-based adapter position, so a list of three entries
            // reports 0, 1 or 2. A list longer than 100 entries produces positions equal to
            // INDEX_CANCEL and INDEX_COMMIT.
            listAdapter.setOnItemClickListener(new MyRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (bottomDialogClickListener != null) {
                        bottomDialogClickListener.onBottomDialogSelected(position, view);
                    }
                }
            });
        }
        return this;
    }

    /**
     * 设置菜单弹窗中的中间的自定义内容的View的显示
     *
     * @param v 自定义的内容Vivew
     * @return 返回当前菜单弹窗的对象，用于链式调用
     */
    public BottomDialog setBottomContentView(View v) {
        // The view is stored even when the frame does not exist, so getBottomContentView still
        // returns it.
        contentView = v;
        if (mFrContent != null) {
            mFrContent.removeAllViews();
            mFrContent.setVisibility(View.VISIBLE);
            //单独的处理内容的尺寸的问题,特别是其RecyclerView和ListView
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            // The view is measured at exactly the screen width. The height spec uses the largest
            // size a MeasureSpec can hold, with AT_MOST, so lists report their full content height
            // instead of being clipped.
            int width = View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY);
            int height = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
            v.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            v.measure(width, height);
            // With a screen 1920px tall the cap is 960. A view measuring 1200 is added with a
            // fixed height of 960, while one measuring 800 keeps its wrap-content height.
            if (v.getMeasuredHeight() > metrics.heightPixels / 2) {
                mFrContent.addView(v, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        metrics.heightPixels / 2));
            } else {
                // Uses the match-parent / wrap-content params set just above.
                mFrContent.addView(v);
            }
        }
        return this;
    }

    /**
     * 获取当前dialog的内容的View
     *
     * @return 获取当前dialog的内容的View
     */
    public View getBottomContentView() {
        return contentView;
    }

    /**
     * 菜单弹窗中显示取消按钮
     *
     * @param showCancel true显示取消按钮
     * @return 返回当前菜单弹窗的对象，用于链式调用
     */
    public BottomDialog showCancelButton(boolean showCancel) {
        // The flag is kept even if the button does not exist yet, but nothing reapplies it after
        // initBottomMenu.
        mShowCancel = showCancel;
        if (tvCancel != null) {
            tvCancel.setVisibility(mShowCancel ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * 菜单弹窗中显示确定按钮
     *
     * @param showConfirm true显示确定按钮
     * @return 返回当前菜单弹窗的对象，用于链式调用
     */
    public BottomDialog showConfirmButton(boolean showConfirm) {
        mShowConfirm = showConfirm;
        if (tvConfirm != null) {
            tvConfirm.setVisibility(mShowConfirm ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * 获取当前确定按钮中的显示文本
     *
     * @return 获取当前确定按钮中的显示文本
     */
    public String getConfirmText() {
        return mConfirmText;
    }

    /**
     * 设置底部菜单弹窗中的确定按钮的内容文本
     *
     * @param confirmText 确定按钮的显示文本
     * @return 返回当前菜单弹窗的对象，用于链式调用
     */
    public BottomDialog setConfirmText(String confirmText) {
        mConfirmText = confirmText;
        // A null text is still stored, so the getter returns null, but the button keeps its
        // previous label.
        if ((tvConfirm != null) && (mConfirmText != null)) {
            tvConfirm.setText(mConfirmText);
        }
        return this;
    }

    /**
     * 获取当前取消按钮中的显示文本
     *
     * @return 获取当前取消按钮中的显示文本
     */
    public String getCancelText() {
        return mCancelText;
    }

    /**
     * 设置底部菜单弹窗中的取消按钮的内容文本
     *
     * @param cancelText 取消按钮的显示文本
     * @return 返回当前菜单弹窗的对象，用于链式调用
     */
    public BottomDialog setCancelText(String cancelText) {
        mCancelText = cancelText;
        if ((tvCancel != null) && (mCancelText != null)) {
            // Setting cancel text also forces the cancel button visible; setConfirmText does not
            // do this for the confirm button.
            showCancelButton(true);
            tvCancel.setText(mCancelText);
        }
        return this;
    }

    /**
     * 设置底部菜单弹窗中的按钮事件的监听器
     *
     * @param listener 菜单弹窗中的按钮事件的监听器，该参数为null将清除当前的监听器
     * @return 返回当前菜单弹窗的对象，用于链式调用
     */
    public BottomDialog setBottomDialogClickListener(BottomDialogClickListener listener) {
        this.bottomDialogClickListener = listener;
        return this;
    }

    @Override
    public void dismiss() {
        // After dismissing, the frame is emptied so a reshow starts blank, while contentView still
        // holds the last custom view.
        super.dismiss();
        if (mFrContent != null) {
            mFrContent.removeAllViews();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // When a listener is set, the dialog does not dismiss itself on either button, so the
        // listener must call dismiss if it wants the dialog closed.
        if (id == R.id.tvDialogCommit) {
            if (bottomDialogClickListener != null) {
                bottomDialogClickListener.onBottomDialogSelected(INDEX_COMMIT, v);
            } else {
                dismiss();
            }

        } else if (id == R.id.tvDialogCancel) {
            if (bottomDialogClickListener != null) {
                bottomDialogClickListener.onBottomDialogSelected(INDEX_CANCEL, v);
            } else {
                dismiss();
            }
        }
    }

    /**
     * Binds each string to one inflated row and forwards row clicks to the single listener the
     * dialog installs.
     */
    private static class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.MyHolder> {
        private List<String> list;//列表的数据
        private LayoutInflater inflater;//布局解释器,用于将布局文件生成view树
        private OnItemClickListener mListener;//条目的监听器

        //传入上下文对象和列表的数据
        public MyRecyclerAdapter(Context context, List<String> list) {
            this.list = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = inflater.inflate(R.layout.util_ldview_item_list_bottom_dialog, parent, false);
            return new MyHolder(inflate);
        }

        @Override
        public void onBindViewHolder(final MyHolder holder, final int position) {
            holder.textView.setText(list.get(position));
            //给item设置点击事件监听器,将点击事件扩散出去
            if (mListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is captured when the row is bound, and the row's root view
                        // is passed on rather than the clicked child.
                        mListener.onItemClick(holder.itemView, position);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty, so no rows are created.
            return list == null ? 0 : list.size();
        }

        /**
         * 获取Item的查看的对象
         */
        class MyHolder extends RecyclerView.ViewHolder {
            public TextView textView;

            public MyHolder(View inflate) {
                super(inflate);
                // Each row layout must contain a TextView with the id tvBottomDialog, or
                // onBindViewHolder fails on the null reference.
                textView = (TextView) inflate.findViewById(R.id.tvBottomDialog);
            }
        }

        /**
         * 条目的点击事件的监听器
         */
        public interface OnItemClickListener {
            /**
             * 条目的事件的监听回调方法
             *
             * @param view     当前的事件的对应的View
             * @param position 当前点击事件的条目的索引
             */
            void onItemClick(View view, int position);
        }

        /**
         * 添加条目的点击事件的监听器
         *
         * @param mListener 条目的点击事件的监听器
         */
        public void setOnItemClickListener(OnItemClickListener mListener) {
            // Replaces any earlier listener. Rows already bound keep the handler they were given
            // until they are bound again.
            this.mListener = mListener;
        }
    }

    /**
     * 底部弹出式的菜单的单击事件的回调方法
     */
    public interface BottomDialogClickListener {
        /**
         * 底部弹出式的菜单的单击事件的回调方法
         *
         * @param index 当前菜单弹窗被点击的选项对应的索引值
         * @param view  当被点击的选项对象的View
         */
        void onBottomDialogSelected(int index, View view);
    }
}
