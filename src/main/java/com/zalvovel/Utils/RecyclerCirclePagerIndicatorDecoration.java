/*
 * getItemOffsets reserves a 16 dp strip below every item, and onDrawOver draws the dots into that
 * strip after the items, so they sit on top. All sizes are scaled by the system display density.
 */
package com.zalvovel.Utils;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a row of dots under a horizontal pager-like RecyclerView, one per item, with the dot of
 * the first visible item filled.
 */
public class RecyclerCirclePagerIndicatorDecoration extends RecyclerView.ItemDecoration {

    private final float density = Resources.getSystem().getDisplayMetrics().density;
    private final int indicatorHeight = (int) (density * 16);
    private final float radius = density * 4;
    private final float spacing = density * 8;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        if (parent.getAdapter() == null) return;
        int itemCount = parent.getAdapter().getItemCount();
        // The width is one diameter per dot plus one gap between neighbours: with 3 items it is
        // 2*4*3 + 8*2 = 40 dp. The max keeps zero items from producing a negative gap.
        float totalWidth = 2 * radius * itemCount + spacing * Math.max(0, itemCount - 1);
        // This centres the row and then moves to the first dot's centre, because drawCircle takes
        // centre coordinates.
        float startX = (parent.getWidth() - totalWidth) / 2f + radius;
        float y = parent.getHeight() - indicatorHeight / 2f;
        // The cast requires a LinearLayoutManager. findFirstVisibleItemPosition returns -1 when
        // nothing is shown, and in that case no dot is filled.
        int active = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        for (int i = 0; i < itemCount; i++) {
            paint.setColor(i == active ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(startX + i * (2 * radius + spacing), y, radius, paint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = indicatorHeight;
    }
}
