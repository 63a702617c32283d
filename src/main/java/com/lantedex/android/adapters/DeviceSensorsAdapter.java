/*
 * Renders a device's sensors as rows, each with an icon-font glyph, a label and a value. Every row
 * is first reset to placeholders and then overwritten from its Sensor. The sensor type selects the
 * glyph, and for battery and gsm the scale_value picks a level. The adapter keeps the list passed
 * to its constructor as its own backing list, so clear and addAll change that same list and then
 * ask the RecyclerView to redraw every row.
 */
package com.lantedex.android.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantedex.android.models.Sensor;
import com.lantedex.android.utils.FontManager;
import com.smartlocalizav2.R;

import java.util.ArrayList;

public class DeviceSensorsAdapter extends RecyclerView.Adapter<DeviceSensorsAdapter.ViewHolder>{
    private static final String TAG = DeviceSensorsAdapter.class.getSimpleName();
    /**
     * The caller's list itself, not a copy; clear and addAll mutate it.
     */
    private final ArrayList<Sensor> mList;
    private final Context mContext;

    public DeviceSensorsAdapter(ArrayList<Sensor> data, Context context) {
        mList = data;
        mContext = context;
    }

    @Override
    public DeviceSensorsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_sensor, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null element is allowed; bind then leaves the placeholders in place.
        Sensor sensor = mList.get(position);
        holder.bind(sensor);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvImage, tvTitle, tvValue;
        View vSeparator;

        ViewHolder(View itemView) {
            super(itemView);

            tvImage = itemView.findViewById(R.id.textView_sensor_icon);
            tvTitle = itemView.findViewById(R.id.textView_sensor_label);
            tvValue = itemView.findViewById(R.id.textView_sensor_value);
            vSeparator = itemView.findViewById(R.id.view_separator);
        }

        /**
         * Starts every row from the signal glyph and dashes because holders are reused; without
         * this reset a recycled row could show the previous sensor's icon or value.
         */
        void bind(Sensor item) {

            String icon = mContext.getString(R.string.icon_moon_signal);

            // The glyphs are characters of the icomoon.ttf font, so this typeface must be set for
            // the icon strings to render as pictures.
            Typeface myTypeFace = FontManager.getTypeface(mContext, FontManager.ICONMOON);
            tvImage.setTypeface(myTypeFace);
            tvImage.setText(icon);
            tvTitle.setText(Html.fromHtml("-"));
            tvValue.setText("-");

            // Hides the divider under the last row only, e.g. with three sensors the row at
            // position 2 gets GONE and positions 0 and 1 stay VISIBLE.
            if (getAdapterPosition() == mList.size() - 1) {
                vSeparator.setVisibility(View.GONE);
            } else {
                vSeparator.setVisibility(View.VISIBLE);
            }

            // Placeholders and separator state stay as set above when the item is null.
            if (item == null) {
                Log.d(TAG, "getView: item == null");
                return;
            }

            if (item.type != null) {
                // Types missing from this switch keep the signal glyph set at the start of bind.
                switch (item.type) {
                    case "speed":
                        icon = mContext.getString(R.string.icon_moon_speed);
                        break;
                    case "battery":

                        // scale_value is checked for null before the switch, which would otherwise
                        // unbox it; with null the signal glyph stays.
                        if (item.scale_value == null) {
                            Log.d(TAG, "getView: item.scale_value == null");
                        } else {
                            // Levels 0 to 5 map to their own glyph, e.g. 3 gives battery_3; any
                            // other number gives the generic battery glyph.
                            switch (item.scale_value) {
                                case 0:
                                    icon = mContext.getString(R.string.icon_moon_battery_0);
                                    break;
                                case 1:
                                    icon = mContext.getString(R.string.icon_moon_battery_1);
                                    break;
                                case 2:
                                    icon = mContext.getString(R.string.icon_moon_battery_2);
                                    break;
                                case 3:
                                    icon = mContext.getString(R.string.icon_moon_battery_3);
                                    break;
                                case 4:
                                    icon = mContext.getString(R.string.icon_moon_battery_4);
                                    break;
                                case 5:
                                    icon = mContext.getString(R.string.icon_moon_battery_5);
                                    break;
                                default:
                                    icon = mContext.getString(R.string.icon_moon_battery);
                                    break;
                            }
                        }

                        break;
                    case "engine_hours":
                        icon = mContext.getString(R.string.icon_moon_engine_hours);
                        break;
                    case "engine":
                        icon = mContext.getString(R.string.icon_moon_engine);
                        break;
                    case "ignition":
                        icon = mContext.getString(R.string.icon_moon_ignition);
                        break;
                    case "acc":
                        icon = mContext.getString(R.string.icon_moon_ignition);
                        break;
                    case "door":
                        icon = mContext.getString(R.string.icon_moon_doors);
                        break;
                    case "fuel_tank":
                        icon = mContext.getString(R.string.icon_moon_fuel);
                        break;
                    case "fuel_tank_calibration":
                        icon = mContext.getString(R.string.icon_moon_fuel);
                        break;
                    case "gsm":

                        if (item.scale_value == null) {
                            Log.d(TAG, "getView: item.scale_value == null");
                        } else {
                            // Levels 0 to 5 pick gsm_0 to gsm_5; out-of-range values also show
                            // gsm_5, unlike battery, which falls back to a generic glyph.
                            switch (item.scale_value) {
                                case 0:
                                    icon = mContext.getString(R.string.icon_moon_gsm_0);
                                    break;
                                case 1:
                                    icon = mContext.getString(R.string.icon_moon_gsm_1);
                                    break;
                                case 2:
                                    icon = mContext.getString(R.string.icon_moon_gsm_2);
                                    break;
                                case 3:
                                    icon = mContext.getString(R.string.icon_moon_gsm_3);
                                    break;
                                case 4:
                                    icon = mContext.getString(R.string.icon_moon_gsm_4);
                                    break;
                                case 5:
                                    icon = mContext.getString(R.string.icon_moon_gsm_5);
                                    break;
                                default:
                                    icon = mContext.getString(R.string.icon_moon_gsm_5);
                            }
                        }

                        break;

                    case "harsh_acceleration":
                        icon = mContext.getString(R.string.icon_moon_speed);
                        break;
                    case "harsh_breaking":
                        icon = mContext.getString(R.string.icon_moon_rpm);
                        break;

                    case "odometer":
                        icon = mContext.getString(R.string.icon_moon_odometer);
                        break;

                    case "satellites":
                        icon = mContext.getString(R.string.icon_moon_signal);
                        break;
                    case "seatbelt":
                        icon = mContext.getString(R.string.icon_moon_seatbelt);
                        break;
                    case "tachometer":
                        icon = mContext.getString(R.string.icon_moon_tachometer);
                        break;
                    case "temperature":
                        icon = mContext.getString(R.string.icon_moon_temperature);
                        break;
                    case "numerical":
                        icon = mContext.getString(R.string.icon_moon_odometer);
                        break;
                    case "textual":
                        icon = mContext.getString(R.string.icon_moon_textual);
                        break;
                    case "none":
                        icon = mContext.getString(R.string.icon_moon_signal);
                        break;
                }

                // Only reached with a non-null type; when type is null the row keeps its
                // placeholder icon, label and value even if name and value are set.
                tvImage.setText(icon);

                if (item.name != null) {
                    // The label keeps HTML formatting as styled text, while the value below is
                    // parsed and then turned into a plain string, so its markup is removed and no
                    // styling is kept.
                    tvTitle.setText(Html.fromHtml(item.name));
                }

                if (item.value != null) {
                    tvValue.setText(Html.fromHtml(item.value).toString());
                }
            } else {
                Log.d(TAG, "getView: item.type == null");
            }
        }
    }

    /**
     * Empties the shared list and redraws every row.
     */
    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * A null argument is ignored and the current rows stay; otherwise the contents are replaced
     * wholesale and every row is redrawn.
     */
    public void addAll(ArrayList<Sensor> data) {
        if (data != null) {
            mList.clear();
            mList.addAll(data);
            notifyDataSetChanged();
        }
    }
}
