/*
 * A ListView that reports the full height of all its rows, so an enclosing ScrollView scrolls it
 * as part of the page instead of clipping it.
 */
package com.lantedex.android.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewForEmbeddingInScrollView extends ListView {

    public ListViewForEmbeddingInScrollView(Context context) {
        super(context);
    }

    public ListViewForEmbeddingInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewForEmbeddingInScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //Переустанавливание списка высоты, чтобы ScrollView мог обмотать и читать весь список полностью.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // MeasureSpec keeps the mode in the top two bits and the size in the lower 30.
        // Integer.MAX_VALUE >> 4 is 134217727, which fits, while MAX_VALUE itself would overflow
        // into the mode bits. With AT_MOST and that bound, ListView measures every row and sums
        // their heights.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 4,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }


}
