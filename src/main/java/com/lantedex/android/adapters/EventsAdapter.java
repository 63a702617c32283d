/*
 * Binds event rows into the list_item_events layout and narrows them through a text filter.
 * setArray stores each new list both as the shown array and as the full source set. ItemFilter
 * matches that source set with each event's fitForFilter and publishes through the superclass
 * setArray, which leaves the source set unchanged. Row clicks go to the fragment given in the
 * two-argument constructor; otherwise they are only logged. setArray must be called before
 * filtering, because performFiltering reads the stored source list.
 */
package com.lantedex.android.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantedex.android.fragments.EventsFragment;
import com.lantedex.android.models.Event;
import com.smartlocalizav2.R;

import java.util.ArrayList;

/**
 * Row adapter for the events list; filtering narrows the shown array while keeping the last array
 * set as the source to filter from.
 */
public class EventsAdapter extends AwesomeAdapter<Event> {


    private static final String TAG = "EventsAdapter";
    /**
     * Full list from the last setArray call; the filter reads it and never writes it.
     */
    ArrayList<Event> original;
    /**
     * One filter instance serves every getFilter call.
     */
    ItemFilter mFilter = new ItemFilter();

    /**
     * Leaves mEventsFragment null, so row clicks only write a debug log.
     */
    public EventsAdapter(Context context) {
        super(context);
    }

    @Override

    public void setArray(ArrayList<Event> array) {
        super.setArray(array);
        // Each new data set becomes the unfiltered source; filter results bypass this method.
        original = array;
    }

    private EventsFragment mEventsFragment;

    /**
     * Row clicks from this adapter are passed to the fragment's onEventClick.
     */
    public EventsAdapter(Context context, EventsFragment eventsListFragment) {
        super(context);
        mEventsFragment = eventsListFragment;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // A view is inflated only when there is no recycled row to reuse.
        if (rowView == null) {
            rowView = getLayoutInflater().inflate(R.layout.list_item_events, parent, false);
        }


        Event item = getItem(position);
        if (item != null) {
            RelativeLayout rowContainer = rowView.findViewById(R.id.relativeLayout_container);
            // The listener is set again on every bind, so a recycled row never keeps an earlier
            // position. It looks up getItem(position) at click time, so it reports whatever is
            // shown at that position after a filter change.
            rowContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEventsFragment != null) {
                        mEventsFragment.onEventClick(getItem(position));
                    } else {
                        Log.d(TAG, "onClick: mEventsFragment == null");
                    }
                }
            });
            TextView textView_device_name = rowView.findViewById(R.id.device_name);
            textView_device_name.setText(item.device_name);

            // For example "12:30:45" is shown as "12:30". A time under three characters long
            // throws StringIndexOutOfBoundsException.
            TextView textView_date = rowView.findViewById(R.id.date);

            // Drops the last three characters of the time string.
            textView_date.setText(item.time.substring(0, item.time.length() - 3));

            TextView textView_message = rowView.findViewById(R.id.message);

            textView_message.setText(item.name);

            TextView textView_details = rowView.findViewById(R.id.details);

            textView_details.setText(item.detail);

            ImageView icon = rowView.findViewById(R.id.event_icon);

            // Types other than these five show no icon.
            if (item.type.equalsIgnoreCase("zone_in"))
                icon.setImageResource(R.drawable.event_zone_in_arrow);
            else if (item.type.equalsIgnoreCase("zone_out"))
                icon.setImageResource(R.drawable.event_zone_out_arrow);
            else if (item.type.equalsIgnoreCase("driver"))
                icon.setImageResource(R.drawable.event_change_driver);
            else if (item.type.equalsIgnoreCase("custom"))
                icon.setImageResource(R.drawable.event_sos);
            else if (item.type.equalsIgnoreCase("overspeed"))
                icon.setImageResource(R.drawable.event_overspeed);
            else
                icon.setImageDrawable(null);
        }


        return rowView;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // The constraint is lowercased before each event's fitForFilter sees it.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // Filters against the original array, not the currently shown one, so each new
            // constraint starts from the full set.
            final ArrayList<Event> list = original;

            // The size is read once before the loop, and events are checked in list order.
            int count = list.size();
            final ArrayList<Event> filteredList = new ArrayList<Event>();

            Event event;

            // Matches keep their source order, and an empty result gives a count of zero.
            for (int i = 0; i < count; i++) {
                event = list.get(i);
                if (event.fitForFilter(filterString)) {
                    filteredList.add(event);
                }
            }

            results.values = filteredList;
            results.count = filteredList.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces only the shown array, so original keeps the full set.
            EventsAdapter.super.setArray((ArrayList<Event>) results.values);
            // Tells the list view to redraw from the newly published array.
            notifyDataSetChanged();
        }
    }
}
