package com.hello.octopus.common;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dream.base.common.ScreenUtils;

/**
 * Leaves a gap of the given dp below every item of a RecyclerView (and above the first one).
 */
public class CommonItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public CommonItemDecoration(Context context, int spaceDp) {
        space = ScreenUtils.dip2px(context, spaceDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = space;
        }
        outRect.bottom = space;
    }
}
