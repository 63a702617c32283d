package com.lantedex.android.fragments;

import android.view.View;

/**
 * One shared, stateless instance. Its click handler does nothing, so assigning it makes a view
 * clickable with no action.
 */
public final class $$Lambda$HistoryFragment$4$htkk8wkWxuBgDfnJ80LenqpBetk implements View.OnClickListener {
    public static final $$Lambda$HistoryFragment$4$htkk8wkWxuBgDfnJ80LenqpBetk INSTANCE = new $$Lambda$HistoryFragment$4$htkk8wkWxuBgDfnJ80LenqpBetk();

    private $$Lambda$HistoryFragment$4$htkk8wkWxuBgDfnJ80LenqpBetk() {
    }

    @Override
    public final void onClick(View view) {
    }
}
