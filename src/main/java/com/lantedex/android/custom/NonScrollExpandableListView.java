/*
 * Expandable list view that measures itself to the full height of its rows instead of keeping a
 * fixed, scrollable height, while keeping the base class behaviour for everything else.
 */
package com.lantedex.android.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.lantedex.android.adapters.AnimatedExpandableListView;

public class NonScrollExpandableListView extends AnimatedExpandableListView {
	public NonScrollExpandableListView(Context context) {
		super(context);
	}

	public NonScrollExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NonScrollExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, because its top two
		// bits hold the mode, so AT_MOST with it lets the list grow to fit every row.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		ViewGroup.LayoutParams params = getLayoutParams();
		// Storing the measured height in the layout params keeps that full height for the parent's
		// next layout pass.
		params.height = getMeasuredHeight();
	}
}
