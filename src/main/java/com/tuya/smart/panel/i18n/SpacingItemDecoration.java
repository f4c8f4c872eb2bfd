/*
 * Adds space around list items, sized by the divider drawable's intrinsic height.
 */
package com.tuya.smart.panel.i18n;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends DividerItemDecoration {

    public int orientation = 0;

    public SpacingItemDecoration(Context context, int orientation) {
        super(context, orientation);
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With no drawable, items get no space at all.
        if (getDrawable() == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (orientation == LinearLayoutManager.VERTICAL) {
            int childLayoutPosition = parent.getChildLayoutPosition(view);
            // In vertical lists the first item also gets space above it, so with height 8 it gets
            // 8 above and 8 below while later items get 8 below only.
            if (childLayoutPosition == 0) {
                outRect.set(0, getDrawable().getIntrinsicHeight(), 0, getDrawable().getIntrinsicHeight());
            } else {
                outRect.set(0, 0, 0, getDrawable().getIntrinsicHeight());
            }

        } else {
            // Horizontal lists use the drawable's height as each item's right offset.
            outRect.set(0, 0, getDrawable().getIntrinsicHeight(), 0);
        }
    }
}
