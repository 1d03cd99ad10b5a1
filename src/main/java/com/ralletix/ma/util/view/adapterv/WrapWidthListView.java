/*
 * Widens the list to fit its widest row. When an adapter is set, each row is measured with no size
 * limit, and the list takes the largest row width plus its left and right padding. That width is
 * capped at the offered width unless the parent gave no limit. ListView then measures at exactly
 * that width; without an adapter the incoming width spec is used unchanged.
 */
package com.ralletix.ma.util.view.adapterv;

import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 宽度为最宽一行的ListView
 */
public class WrapWidthListView extends ListView {

    public WrapWidthListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        ListAdapter adapter = getAdapter();
        if (adapter != null) {
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            for (int i = 0; i < adapter.getCount(); i++) {
                // Passing a null convertView builds a new row for every position on each measure
                // pass, so the cost grows with the adapter's count.
                View row = adapter.getView(i, null, this);
                row.measure(unspecified, unspecified);
                width = Math.max(width, row.getMeasuredWidth());
            }
            width += getPaddingLeft() + getPaddingRight();
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                // Example: rows of 80 and 120 px with 8 px padding on each side give 136; an
                // offered 100 px cuts it to 100.
                width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
