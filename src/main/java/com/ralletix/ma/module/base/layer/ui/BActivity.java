/*
 * Base activity that drives each page's setup in onCreate and ties together three parts supplied
 * by subclasses: view resources, a view holder and a business object. onCreate styles the support
 * action bar and runs two optional checks that can close the page with a toast. It then sets the
 * layout from the view resources, creates the holder and business, and may register a broadcast
 * receiver that onDestroy removes. Static helpers give menu items a clickable text action view,
 * and a one-shot bundle passes arguments to be taken once later.
 */
package com.ralletix.ma.module.base.layer.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;

import com.ralletix.ma.module.R;
import com.ralletix.ma.module.base.broadcastbus.BroadcastBus;
import com.ralletix.ma.module.base.layer.business.BBusiness;
import com.ralletix.ma.module.base.layer.business.BizResult;

/**
 * activity基类
 * <p>同时也是所有页面的控制器</p>
 */
public abstract class BActivity<V extends BViewRes, H extends BViewHolder, B extends BBusiness>
        extends AppCompatActivity implements View.OnClickListener {

    /**
     * Shared by every activity and resolved from the theme's actionBarSize the first time an
     * activity is created; it stays 0 if the attribute does not resolve, so later activities keep
     * retrying.
     */
    public static int barHeight;

    protected V viewRes;
    protected H viewHolder;
    protected B business;

    private Bundle fragmentBundle;

    protected TextView tvTitle;

    /// 再支持系统mActionBar基础上多设置属性，但隐藏actionbar依旧使用系统的
    protected ActionBar mActionBar;

    /**
     * Only delegates to the framework action bar; the AppCompat bar that the rest of this class
     * styles is mActionBar.
     */
    @Deprecated
    @Override
    public android.app.ActionBar getActionBar() {
        return super.getActionBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            initActionBar(getTitle());
            getSupportActionBar().setElevation(0f);//去阴影
        }
        if (barHeight <= 0) {
            TypedValue typedValue = new TypedValue();
            if (getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true)) {
                barHeight = TypedValue.complexToDimensionPixelSize(
                        typedValue.data, getResources().getDisplayMetrics());
            }

        }
        //初始化之前 业务决定页面继续加载
        BizResult result = doBeforeSetUp();
        // A null result means the check passed; only an explicit failure closes the page, showing
        // its message if it is non-empty.
        if (result != null && !result.isSuccess()) {
            String msg = result.getMsg();
            if (msg != null && msg.length() > 0) {
                showShortToast(msg);
            }
            finish();
            return;
        }
        //初始化分中的视图资源
        viewRes = getViewRes();
        if (viewRes == null) {
            showShortToast("初始化失败：缺少关键属性");
            finish();
            return;
        }

        result = doBeforeSetContentView();
        if (result != null && !result.isSuccess()) {
            String msg = result.getMsg();
            if (msg != null && msg.length() > 0) {
                showShortToast(msg);
            }
            finish();
            return;
        }

        //设置view 内容
        setContentViewByResID();

        viewHolder = getViewHolder();
        business = getBusiness();
        // Both are required; when either is missing the page closes, so later lifecycle methods of
        // a finishing page may see them null.
        if (viewHolder == null || business == null) {
            showShortToast("初始化失败：缺少关键属性");
            finish();
            return;
        }

        // One-element array used as an out-parameter: an override of needRegistBroadcastBus
        // returns true and writes the code to register for into codes[0].
        int[] codes = new int[1];
        if (needRegistBroadcastBus(codes)) {
            localBroadcastReceiver = BroadcastBus.get().regist(this, codes[0]);
        }
    }

    protected BroadcastReceiver localBroadcastReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when registration was not requested or onCreate returned early, so only a receiver
        // that was registered is removed.
        if (localBroadcastReceiver != null) {
            BroadcastBus.get().unregist(localBroadcastReceiver);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up button acts as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 默认使用contentviewid作为setcontentview的参数，可以通过重写该方法实现个性化实现
     */
    public void setContentViewByResID() {
        setContentView(viewRes.getContentViewID());
    }

    /**
     * 获取buiness代理
     */
    protected abstract B getBusiness();

    /**
     * 返回视图控制器
     */
    protected abstract H getViewHolder();

    /**
     * 返回资源
     */
    protected abstract V getViewRes();

    /**
     * 在使用viewres代表的资源进行初始化之前， 你可以进行信息校验
     * 如果校验不通过，则返回失败的结果，可将错误提示保存在msg中，系统会在错误提示后自动关闭页面
     */
    protected BizResult<?> doBeforeSetUp() {
        return null;
    }

    /**
     * 在设置activty的view 的内容之前， 你可以进行信息校验， 同 校验是否初始化之前
     */
    protected BizResult<?> doBeforeSetContentView() {
        return null;
    }

    /**
     * 设置个性化的title显示
     */
    protected void initActionBar(CharSequence title) {
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        tvTitle = new TextView(getApplicationContext());
        tvTitle.setText(title);
        tvTitle.setGravity(Gravity.CENTER);
        TypedValue value = new TypedValue();
        // Falls back to the module title color when the theme does not define textColorPrimary. A
        // color state list gives its default color.
        int textColor = getTheme().resolveAttribute(android.R.attr.textColorPrimary, value, true)
                ? (value.resourceId != 0 ? AppCompatResources.getColorStateList(this, value.resourceId).getDefaultColor() : value.data)
                : getResources().getColor(R.color.model_base_title_color);
        tvTitle.setTextColor(textColor);
        // A bare number passed to setTextSize is read in sp.
        tvTitle.setTextSize(getResources().getInteger(R.integer.util_theme_dimens_text_actionbar_title_int));
        mActionBar.setCustomView(tvTitle, params);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        // Replaces all display options with the custom-view flag alone, so the home icon and
        // system title stay hidden and only tvTitle shows.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setDisplayShowCustomEnabled(true);


    }

    /**
     * 用来实现通过xml文件定义的item 设置actionview后不能点击的问题
     */
    public static void setCustomeActionView(final Activity cxt, final MenuItem item) {
        setCustomeActionView(cxt, item, R.drawable.module_base_selector_actionbar_menuitem_bg, R.color.util_theme_selector_text_clickable);
    }


    public static void setCustomeActionView(final Activity cxt, final MenuItem item, int selectorbgID, int selectorcolorID) {
        // Only the text color falls back to the default selector when not positive; the background
        // ID is used as given.
        if (selectorcolorID <= 0) {
            selectorcolorID = R.color.util_theme_selector_text_clickable;
        }
        TextView tvMenuItem = new TextView(cxt);
        tvMenuItem.setBackgroundResource(selectorbgID);
        tvMenuItem.setText(item.getTitle());
        // 10dp in pixels; at a density of 2 this is 20px, giving 20px side padding and 5px top and
        // bottom padding on the text.
        int paddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, cxt.getResources().getDisplayMetrics());
        tvMenuItem.setPadding(paddingLeft, paddingLeft / 4, paddingLeft, paddingLeft / 4);
        tvMenuItem.setTextColor(cxt.getResources().getColorStateList(selectorcolorID));
        tvMenuItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);

        FrameLayout flw = new FrameLayout(cxt);
        flw.setPadding(0, 0, paddingLeft, 0);
        flw.addView(tvMenuItem);

        item.setActionView(flw);

        // Tapping the wrapper forwards the item to the activity's onOptionsItemSelected, as a tap
        // on a plain menu item would.
        flw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cxt.onOptionsItemSelected(item);
            }
        });
    }

    /**
     * 是否需要UI监听广播事件
     *
     * @return true 需要， 默认 false
     */
    protected boolean needRegistBroadcastBus(int[] codes) {
        return false;
    }

    protected final boolean showShortToast(final String msg) {
        // Toasts must be shown on the main thread; from any other thread the same toast is posted
        // with runOnUiThread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
        // Always returns true, whichever thread it was called from.
        return true;
    }

    protected final void showLongToast(final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * 由于有时候某些操作依赖activity中对于view的初始化，而有时候又不直接在activity中初始化，
     * 所以在子activity的构造函数中无法对其进行操作，继而在onresume或onstart中对其接触绑定，
     * 而往往这一连串的操作只需要被操作一次，甚至有时候我们并不需要，我们可以将参数保存到activity，
     * 视初始化情况， 一次性取出该bundle
     */
    public Bundle getFragmentBundle() {
        if (fragmentBundle == null) {
            return null;
        }
        // Returns a copy, then empties and drops the stored bundle, so the Bundle object given to
        // setFragmentBundle is cleared and a second call returns null.
        Bundle bundle = new Bundle(fragmentBundle);
        fragmentBundle.clear();
        fragmentBundle = null;
        return bundle;
    }

    public void setFragmentBundle(Bundle fragmentBundle) {
        // Replaces any bundle not yet taken; it is held by reference until getFragmentBundle takes
        // it.
        this.fragmentBundle = fragmentBundle;
    }
}
