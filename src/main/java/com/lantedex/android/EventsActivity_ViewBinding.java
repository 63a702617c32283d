/*
 * Binds the views of an EventsActivity screen to the activity's fields and later clears them.
 * Construction walks a view tree, looks up each required id and stores the result straight into
 * the activity's fields. unbind reverses that once by nulling those fields and the stored target.
 * Construction has to come first, and unbind may run only once per binding.
 */
package com.lantedex.android;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smartlocalizav2.R;

public class EventsActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind; null afterwards marks the binding as cleared.
     */
    private EventsActivity target;

    public EventsActivity_ViewBinding(EventsActivity target) {
        // Searches the whole window, so the activity's content must already be set or the required
        // lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    public EventsActivity_ViewBinding(EventsActivity target, View source) {
        this.target = target;

        // Each lookup fails when the id is absent from source or the view is not of the given
        // class; the quoted string names the field in that error.
        target.todayLabel = Utils.findRequiredViewAsType(source, R.id.today_label, "field 'todayLabel'", TextView.class);
        target.yesterdyaLabel = Utils.findRequiredViewAsType(source, R.id.yesterday_label, "field 'yesterdyaLabel'", TextView.class);
        target.weekLabel = Utils.findRequiredViewAsType(source, R.id.week_label, "field 'weekLabel'", TextView.class);
        target.monthLabel = Utils.findRequiredViewAsType(source, R.id.month_label, "field 'monthLabel'", TextView.class);
        target.intervalLabel = Utils.findRequiredViewAsType(source, R.id.interval_label, "field 'intervalLabel'", TextView.class);
        target.fromToLayout = Utils.findRequiredViewAsType(source, R.id.from_to_layout, "field 'fromToLayout'", FrameLayout.class);
        // Bound as a plain View with no type check, as are clearAllEvents and the three layout
        // fields.
        target.back = Utils.findRequiredView(source, R.id.imageView_back, "field 'back'");
        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
        target.clearAllEvents = Utils.findRequiredView(source, R.id.clearAllEvents, "field 'clearAllEvents'");
        target.content_layout = Utils.findRequiredView(source, R.id.content_layout, "field 'content_layout'");
        target.loading_layout = Utils.findRequiredView(source, R.id.loading_layout, "field 'loading_layout'");
        target.nodata_layout = Utils.findRequiredView(source, R.id.nodata_layout, "field 'nodata_layout'");
        target.linearLayoutInterval = Utils.findRequiredViewAsType(source, R.id.interval_layout, "field 'linearLayoutInterval'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        EventsActivity target = this.target;
        // A second unbind throws here instead of silently clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field drops the activity's references to the views.
        target.todayLabel = null;
        target.yesterdyaLabel = null;
        target.weekLabel = null;
        target.monthLabel = null;
        target.intervalLabel = null;
        target.fromToLayout = null;
        target.back = null;
        target.list = null;
        target.clearAllEvents = null;
        target.content_layout = null;
        target.loading_layout = null;
        target.nodata_layout = null;
        target.linearLayoutInterval = null;
    }
}
