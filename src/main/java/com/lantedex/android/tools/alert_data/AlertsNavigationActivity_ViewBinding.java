/*
 * Finds the activity's pager, back button and bottom button container in its layout and assigns
 * them to its fields, and unbind clears them. Each lookup is required: Utils throws when an id is
 * absent or the view has another type. The one-argument constructor searches the window's decor
 * view, so it needs the layout already set.
 */
package com.lantedex.android.tools.alert_data;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smartlocalizav2.R;

public class AlertsNavigationActivity_ViewBinding implements Unbinder {
    private AlertsNavigationActivity target;

    public AlertsNavigationActivity_ViewBinding(AlertsNavigationActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AlertsNavigationActivity_ViewBinding(AlertsNavigationActivity target, View source) {
        this.target = target;

        target.svpPager = Utils.findRequiredViewAsType(source, R.id.scrollableViewPager_container, "field 'svpPager'", ScrollableViewPager.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.imageView_back, "field 'ivBack'", ImageView.class);
        target.llBottomButtonContainer = Utils.findRequiredViewAsType(source, R.id.liniearLayout_bottom_button_container, "field 'llBottomButtonContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        AlertsNavigationActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind throw.
        this.target = null;

        target.svpPager = null;
        target.ivBack = null;
        target.llBottomButtonContainer = null;
    }
}
