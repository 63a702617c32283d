/*
 * Shows events in a RecyclerView, one inflated item row per event, and hands a tapped row's event
 * to the listener given at construction. The adapter keeps the caller's list object itself, so
 * clear and addAll change that same list and then redraw every row.
 */
package com.lantedex.android.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lantedex.android.fragments.AllEventsFragment;
import com.lantedex.android.models.Event;
import com.lantedex.android.utils.EventsUtils;
import com.smartlocalizav2.R;

import java.util.ArrayList;

public class AllEventsAdapter extends RecyclerView.Adapter<AllEventsAdapter.ViewHolder> {

    private final static String TAG = "AllEventsAdapter";

    private final ArrayList<Event> mList;
    private final AllEventsFragment.IEventClickListener mListener;

    public AllEventsAdapter(ArrayList<Event> list, AllEventsFragment.IEventClickListener listener) {
        mList = list;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself while
        // still applying the parent's layout params.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void clear() {
        mList.clear();
        // Sends one whole-data-set change rather than per-item changes, so every visible row is
        // rebound.
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<Event> events) {
        mList.addAll(events);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvDeviceName, tvDate, tvMessage, tvDetails;
        ImageView ivImage;

        ViewHolder(View v) {
            super(v);

            tvDeviceName = v.findViewById(R.id.textView_device_name);
            tvDate = v.findViewById(R.id.textView_date);
            tvMessage = v.findViewById(R.id.textView_message);
            tvDetails = v.findViewById(R.id.textView_details);
            ivImage = v.findViewById(R.id.imageView_event_icon);

            v.setOnClickListener(this);
        }

        void bind(Event event) {
            tvDeviceName.setText(event.device_name);
            // Drops the last three characters of the time string.
            tvDate.setText(event.time.substring(0, event.time.length() - 3));
            tvMessage.setText(event.name);
            tvDetails.setText(event.detail);
            // The icon resource is chosen from the event type by EventsUtils.
            ivImage.setImageResource(EventsUtils.getEventImageResource(event.type));
        }

        @Override
        public void onClick(View v) {
            // The position is NO_POSITION while the row is not bound to a current adapter item,
            // such as during removal, so such a click is ignored.
            int position = getAdapterPosition();

            if (position == RecyclerView.NO_POSITION) {
                Log.d(TAG, "onClick: position == RecyclerView.NO_POSITION");
                return;
            }
            Log.d(TAG, "onClick: position=" + position);

            Event event = mList.get(position);

            // Without a listener the tap only shows a generic error toast.
            if (mListener != null) {
                mListener.onEventClick(event);
            } else {
                Log.d(TAG, "onClick: mListener == null");
                Toast.makeText(v.getContext(), R.string.errorHappened, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
