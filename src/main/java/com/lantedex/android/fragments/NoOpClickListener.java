/*
 * A click listener that ignores every click, shared through a single stateless instance.
 */
package com.lantedex.android.fragments;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    /**
     * Private so that INSTANCE is the only object ever made.
     */
    private NoOpClickListener() {
    }

    @Override
    public final void onClick(View view) {
    }
}
