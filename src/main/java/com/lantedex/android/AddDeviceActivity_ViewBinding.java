/*
 * Butter Knife view binding for AddDeviceActivity: the constructor looks up five required views by
 * resource id under a root view and assigns them to the activity's fields, and unbind clears those
 * fields and the target reference.
 */
package com.lantedex.android;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smartlocalizav2.R;

public class AddDeviceActivity_ViewBinding implements Unbinder {
    private AddDeviceActivity target;

    public AddDeviceActivity_ViewBinding(AddDeviceActivity addDeviceActivity) {
        // With no root given, the activity window's decor view is searched, so the activity's
        // content view must already be set.
        this(addDeviceActivity, addDeviceActivity.getWindow().getDecorView());
    }

    public AddDeviceActivity_ViewBinding(AddDeviceActivity addDeviceActivity, View view) {
        this.target = addDeviceActivity;
        // Each lookup throws if the id is absent, and the quoted text names the field in that
        // error.
        addDeviceActivity.expandable_list = Utils.findRequiredViewAsType(view, R.id.expandable_list, "field 'expandable_list'", ExpandableListView.class);
        addDeviceActivity.add_device = Utils.findRequiredView(view, R.id.add_device, "field 'add_device'");
        addDeviceActivity.back = Utils.findRequiredView(view, R.id.imageView_back, "field 'back'");
        addDeviceActivity.content_layout = Utils.findRequiredView(view, R.id.content_layout, "field 'content_layout'");
        addDeviceActivity.loading_layout = Utils.findRequiredView(view, R.id.loading_layout, "field 'loading_layout'");
    }

    @Override
    public void unbind() {
        AddDeviceActivity addDeviceActivity = this.target;
        // A second unbind finds target null and throws instead of silently succeeding.
        if (addDeviceActivity != null) {
            this.target = null;
            addDeviceActivity.expandable_list = null;
            addDeviceActivity.add_device = null;
            addDeviceActivity.back = null;
            addDeviceActivity.content_layout = null;
            addDeviceActivity.loading_layout = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
