/*
 * Binds the views of AllEventsFragment. ButterKnife.bind in onCreateView creates this class: the
 * constructor finds each bound id in the inflated view and assigns the matching field, and unbind
 * clears those fields again.
 */
package com.lantedex.android.fragments;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smartlocalizav2.R;

public class AllEventsFragment_ViewBinding implements Unbinder {
    private AllEventsFragment target;

    public AllEventsFragment_ViewBinding(AllEventsFragment target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field if the id is absent from the layout
        // or has a different view type.
        target.rvList = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'rvList'", RecyclerView.class);
        target.srlContainer = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout_container, "field 'srlContainer'", SwipeRefreshLayout.class);
        target.pbLoading = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'pbLoading'", ProgressBar.class);
        target.tvNoData = Utils.findRequiredViewAsType(source, R.id.textView_no_data, "field 'tvNoData'", TextView.class);
        target.tvFailedToDownloadData = Utils.findRequiredViewAsType(source, R.id.textView_failed_to_download_data, "field 'tvFailedToDownloadData'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AllEventsFragment target = this.target;
        // A binding can be cleared only once; a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is dropped first, so the check above catches any later call.
        this.target = null;

        // Nulling the fields stops the fragment from holding views of a hierarchy it no longer
        // shows.
        target.rvList = null;
        target.srlContainer = null;
        target.pbLoading = null;
        target.tvNoData = null;
        target.tvFailedToDownloadData = null;
    }
}
