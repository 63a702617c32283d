/*
 * Binds the views of BulkDevicesFragment. ButterKnife.bind creates this class in onCreateView: the
 * constructor assigns the list, close button and search box from the inflated view, and unbind
 * sets them back to null.
 */
package com.lantedex.android.fragments;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smartlocalizav2.R;

public class BulkDevicesFragment_ViewBinding implements Unbinder {
    private BulkDevicesFragment target;

    /**
     * Annotated for the main thread, since it reads views of the inflated hierarchy.
     */
    @UiThread
    public BulkDevicesFragment_ViewBinding(BulkDevicesFragment target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field if the id is missing or the view
        // type differs.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.closeDrawer = Utils.findRequiredViewAsType(source, R.id.close_drawer_button, "field 'closeDrawer'", ImageView.class);
        target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BulkDevicesFragment target = this.target;
        // Calling unbind twice throws; the target is cleared before the fields so later calls are
        // caught.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.closeDrawer = null;
        target.searchView = null;
    }
}
