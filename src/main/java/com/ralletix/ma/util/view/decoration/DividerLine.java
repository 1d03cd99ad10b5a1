/*
 * Draws a horizontal divider between the items of a vertical RecyclerView. getItemOffsets leaves a
 * gap of size pixels under each item except the adapter's last one. onDraw fills that gap with
 * paint, from the parent's left padding to its width minus its right padding. Until setColor is
 * called the paint uses Paint's default colour, black.
 */
package com.ralletix.ma.util.view.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 纵向列表各行之间的分隔线
 */
public class DividerLine extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private int size = 1;

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With 5 items, positions 0 to 3 get a bottom gap of size and position 4 gets none.
        outRect.set(0, 0, 0, parent.getChildAdapterPosition(view) < state.getItemCount() - 1 ? size : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                    child.getBottom() + size, paint);
        }
    }
}
