/*
 * Shows one row per history point, filling the time from raw_time and appending sensor units to
 * speed and altitude. The units come from a sensor list parsed once from JSON in the constructor
 * and searched by id on each bind. Taps are forwarded, as the row's current adapter position, to a
 * listener set through setItemClickLiistener.
 */
package com.lantedex.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lantedex.android.models.HistoryItemCoord;
import com.lantedex.android.models.HistorySensor;
import com.smartlocalizav2.R;

import java.util.ArrayList;

/**
 * RecyclerView adapter for the points of a history: time, speed and altitude of each, with the
 * units of the "speed" and "altitude" sensors given as JSON; a tap reports the row's position.
 */
public class ItemHistoryAdapter extends RecyclerView.Adapter<ItemHistoryAdapter.ViewHolder> {
    private ArrayList<HistoryItemCoord> mCoords;
    private ArrayList<HistorySensor> mSensors;
    private Context mContext;
    private ItemPositionClickListener clickListener;

    public ItemHistoryAdapter(Context context, ArrayList<HistoryItemCoord> coords, String sensorsJson) {
        this.mContext = context;
        this.mCoords = coords;
        // A null JSON string makes Gson return null, which sufix treats as having no sensors.
        this.mSensors = new Gson().fromJson(sensorsJson, new TypeToken<ArrayList<HistorySensor>>() {
        }.getType());
    }

    public interface ItemPositionClickListener {
        void onItemClick(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView time;
        public TextView speed;
        public TextView altitude;

        public ViewHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.text_time);
            speed = itemView.findViewById(R.id.text_speed);
            altitude = itemView.findViewById(R.id.text_altitude);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list instead of failing.
        if (mCoords == null)
            return 0;
        return mCoords.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_coord, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        HistoryItemCoord coord = mCoords.get(position);
        holder.time.setText(coord.raw_time);
        // With a "speed" sensor whose sufix is " kph" and a speed of 60, the row reads "60 kph";
        // with no such sensor it reads "60".
        holder.speed.setText(coord.speed + sufix("speed"));
        holder.altitude.setText(coord.altitude + sufix("altitude"));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so a row moved since binding reports where it
                // is now; a row already removed gives RecyclerView.NO_POSITION.
                if (clickListener != null)
                    clickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    /**
     * The unit of the sensor with this id, or "" when the list has no such sensor.
     */
    private String sufix(String sensorId) {
        if (mSensors != null) {
            for (HistorySensor sensor : mSensors) {
                // A sensor with the right id but a null sufix is passed over and the search goes
                // on; the first match that has a unit wins.
                if (sensorId.equals(sensor.id) && sensor.sufix != null)
                    return sensor.sufix;
            }
        }
        return "";
    }

    public void setItemClickLiistener(ItemPositionClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
