/*
 * Looks up AlertsActivity's views by id inside a root view and stores them in the activity's
 * fields, and unbind later clears those fields so a second unbind throws.
 */
package com.lantedex.android;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smartlocalizav2.R;

public class AlertsActivity_ViewBinding implements Unbinder {
    private AlertsActivity target;

    public AlertsActivity_ViewBinding(AlertsActivity target) {
        // With no root given, the search runs over the activity window's decor view, so it only
        // finds views once the activity's layout has been set.
        this(target, target.getWindow().getDecorView());
    }

    public AlertsActivity_ViewBinding(AlertsActivity target, View source) {
        this.target = target;

        target.back = Utils.findRequiredView(source, R.id.imageView_back, "field 'back'");
        target.addAlert = Utils.findRequiredView(source, R.id.addAlert, "field 'addAlert'");
        // Only list is checked and cast to ListView; the other fields receive plain View
        // references.
        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
        target.content_layout = Utils.findRequiredView(source, R.id.content_layout, "field 'content_layout'");
        target.loading_layout = Utils.findRequiredView(source, R.id.loading_layout, "field 'loading_layout'");
        target.nodata_layout = Utils.findRequiredView(source, R.id.nodata_layout, "field 'nodata_layout'");
    }

    @Override
    public void unbind() {
        AlertsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields are nulled, so a repeated unbind reaches the
        // null check and throws instead of silently clearing again.
        this.target = null;

        target.back = null;
        target.addAlert = null;
        target.list = null;
        target.content_layout = null;
        target.loading_layout = null;
        target.nodata_layout = null;
    }
}
