/*
 * Supplies a RecyclerView with one row per history entry. Each row shows the device name from the
 * shared history result, the entry's time and hint text, and an icon loaded with Picasso. The hint
 * and image URL come from the item's own methods, which take the result's item_class and images.
 * Taps go to the ItemClickListener passed to setClickListener. That call must come before any row
 * is tapped, because the click handler calls the listener without a null check.
 */
package com.lantedex.android.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.lantedex.android.api.responses.GetHistoryResult;
import com.lantedex.android.history.fragment_route.ItemClickListener;
import com.lantedex.android.models.HistoryItem;
import com.smartlocalizav2.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HistoryItemAdapter extends RecyclerView.Adapter<HistoryItemAdapter.ViewHolder> {
    private static final String TAG = "HistoryItemAdapter";
    /**
     * Shared by all rows: supplies the device name, item_class and images.
     */
    private GetHistoryResult mGetHistoryResult;
    private ArrayList<HistoryItem> mHistoryList;
    private Context mContext;

    public HistoryItemAdapter(Context context, ArrayList<HistoryItem> historyList, GetHistoryResult result) {
        this.mContext = context;
        this.mHistoryList = historyList;
        this.mGetHistoryResult = result;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows rather than failing.
        if (mHistoryList == null)
            return 0;
        return mHistoryList.size();
    }

    /**
     * Holds the four view lookups made once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView date;
        public TextView hint;
        public ImageView icon;


        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.text_name);
            date = itemView.findViewById(R.id.text_date);

            hint = itemView.findViewById(R.id.text_hint);
            icon = itemView.findViewById(R.id.image_icon);


        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View itemView = inflater.inflate(R.layout.history_item_log, parent, false);

        return new ViewHolder(itemView);
    }

    private LatLng mLatlng;
    private ItemClickListener clickListener;


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final HistoryItem historyItem = mHistoryList.get(position);



        // Every row shows the same device name.
        holder.name.setText(mGetHistoryResult.device.name);

        if (historyItem != null) {
            String time = historyItem.raw_time;
            String timeText = time;
             // A duration is appended only for Driving and Parked hints. For example, raw_time
             // "10:15" with show "12 min" gives "10:15 (12 min)".
             if (historyItem.getHint(mGetHistoryResult.item_class).equals("Driving") || historyItem.getHint(mGetHistoryResult.item_class).equals("Parked")) {
                timeText = time + " (" + historyItem.show + ")";
            }
            holder.date.setText(timeText);
            holder.hint.setText( historyItem.getHint(mGetHistoryResult.item_class) + "");

            Log.i(TAG, historyItem.getHint(mGetHistoryResult.item_class) + "");
            // Picasso loads the image in the background and places it into the holder's icon.
            Picasso.get().load(historyItem.getImageUrl(mGetHistoryResult.images)).into(holder.icon);


        } else {
            Log.e(TAG, "getView: item == null");
        }

        // The captured item, which may be null, is what the listener receives.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(historyItem);
            }
        });
    }
    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
