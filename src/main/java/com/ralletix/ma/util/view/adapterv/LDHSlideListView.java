/*
 * Horizontal scroll view that lays out every row from a ListAdapter inside one LinearLayout. A
 * data set observer rebuilds all rows whenever the adapter reports a change. Each row's click goes
 * to an optional item click listener, along with its position and item ID.
 */
package com.ralletix.ma.util.view.adapterv;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向滑动的列表, 每行由ListAdapter生成
 */
public class LDHSlideListView extends HorizontalScrollView {
    private final LinearLayout container;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener listener;
    /**
     * Both a change and an invalidation lead to a full rebuild.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRows();
        }

        @Override
        public void onInvalidated() {
            fillRows();
        }
    };

    public LDHSlideListView(Context context) {
        this(context, null);
    }

    public LDHSlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        // The scroll view holds this single child; a new LinearLayout is horizontal by default, so
        // the rows sit side by side.
        addView(container);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // Unregistering the old adapter stops its changes from rebuilding the rows of the new
            // one.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Runs even for null, which empties the list.
        fillRows();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    private void fillRows() {
        container.removeAllViews();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            final int position = i;
            // No view is passed in for reuse, so every rebuild asks the adapter for fresh views.
            final View row = adapter.getView(i, null, container);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so a listener set after the rows were
                    // built still gets clicks.
                    if (listener != null) {
                        // There is no AdapterView here, so the parent argument is null; the item
                        // ID comes from the adapter current at click time.
                        listener.onItemClick(null, row, position, adapter.getItemId(position));
                    }
                }
            });
            container.addView(row);
        }
    }
}
