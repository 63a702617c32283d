/*
 * Backs an animated expandable list of device groups, each row showing a group title with its
 * device count and each child showing one device's state, online status and ignition. Checking a
 * device or a whole group changes the local active flag at once, tells the listener, then sends
 * the change to the server; if the request fails or is rejected, the flag is flipped back and a
 * toast is shown. mItems is what the list shows, while original is the full list the filter starts
 * from. setArray can sort groups by title and devices by engine state before they are shown.
 */
package com.lantedex.android.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.lantedex.android.api.API;
import com.lantedex.android.api.responses.GetDevicesItem;
import com.lantedex.android.interfaces.IDeviceListener;
import com.lantedex.android.models.Device;
import com.lantedex.android.utils.DataSaver;
import com.lantedex.android.utils.LanguageHelper;
import com.lantedex.android.utils.MainApplication;
import com.lantedex.android.utils.MyPreferenceManager;
import com.smartlocalizav2.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ObjectsAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    /**
     * Log tag used by every debug message in this adapter.
     */
    private static final String TAG = "ObjectsAdapter";
    /**
     * A group with at least this many devices gets the arrow indicator in getGroupView instead of
     * the plus or minus icon.
     */
    public static final int MAX_NUMBER_OF_DEVICES = 150;
    public Context mContext;
    private LayoutInflater inflater;
    /**
     * The groups the list currently shows. This is replaced by setArray and by filter results,
     * while original stays as the source for filtering.
     */
    ArrayList<GetDevicesItem> mItems;
    /**
     * Starts as the same list object as mItems. The filter always works from this list, so a
     * filter applied after setArray starts from these groups, not the sorted ones.
     */
    public ArrayList<GetDevicesItem> original;
    /**
     * Stays null when the two-argument constructor is used, so every listener call in the adapter
     * then only logs.
     */
    private IDeviceListener mListener = null;
    private boolean shouldSortByABC = false;
    private boolean shouldSortByEngine = false;
    /**
     * Preference manager that getRealChildView writes the bound device's units into.
     */
    private MyPreferenceManager prefs = MainApplication.get().getPrefManager();
    /**
     * Device ids whose active flag toggleCheckedDevice has flipped locally; a second toggle of the
     * same id removes it without flipping the flag back.
     */
    private ArrayList<Integer> mReversedCheckedDevices = new ArrayList<>();
    ItemFilter mFilter = new ItemFilter();


    /**
     * Builds an adapter with no listener; mItems and original both refer to the passed list.
     */
    public ObjectsAdapter(Context context, ArrayList<GetDevicesItem> items) {
        mContext = context;
        mItems = items;
        original = items;
        inflater = (LayoutInflater) context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Same as the other constructor, but device selection and active-state changes are reported to
     * the listener.
     */
    public ObjectsAdapter(Context context, ArrayList<GetDevicesItem> items, IDeviceListener listener) {
        mContext = context;
        mItems = items;
        original = items;
        inflater = (LayoutInflater) context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mListener = listener;
    }



    @Override
    public int getGroupCount() {
        return mItems.size();
    }


    @Override
    public GetDevicesItem getGroup(int groupPosition) {
        return mItems.get(groupPosition);
    }

    @Override
    public Device getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).items.get(childPosition);
    }

    /**
     * Ids are positions, so a group's id changes whenever sorting or filtering moves it.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * The listener is removed before the checkbox is reset and bound, so a recycled row's old
     * listener does not fire for the new group. The group checkbox shows checked only when every
     * device in the group has active == 1.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GetDevicesItem item = getGroup(groupPosition);
        GroupViewHolder holder;


        if (convertView == null){
            Log.d(TAG, "getGroupView: convertView == null");
            convertView = inflater .inflate(R.layout.item_adapter_expandable_parent, parent, false);
            holder = new GroupViewHolder();

            holder.tvTitle = convertView.findViewById(R.id.title);
            holder.cbChecked = convertView.findViewById(R.id.checkbox);
            holder.ivExpandIndicator = convertView.findViewById(R.id.expand_indicator);

            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView .getTag();
        }
        holder.tvTitle.setText("");
        holder.tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color._text_black));
        holder.cbChecked.setOnCheckedChangeListener(null);
        holder.cbChecked.setChecked(false);
        holder.ivExpandIndicator.setImageResource(R.drawable.expandable_group_minus);
        // The title carries the device count, for example "Trucks (3)" for a group of three
        // devices.
        holder.tvTitle.setText(item.title + " (" + item.items.size() + ")");

        holder.tvTitle.setTextColor(isExpanded ? ContextCompat.getColor(mContext, R.color._primary) : ContextCompat.getColor(mContext, R.color._text_black));
        holder.cbChecked.setChecked(areAllDevicesSelected(groupPosition));

        // Large groups get the arrow so they are shown differently from groups that expand in
        // place. Smaller groups show minus when expanded and plus when collapsed.
        if (getChildrenCount(groupPosition) >= MAX_NUMBER_OF_DEVICES)
            holder.ivExpandIndicator.setImageResource(R.drawable.arrow_right_blue);

            else
            holder.ivExpandIndicator.setImageResource(isExpanded ? R.drawable.expandable_group_minus : R.drawable.expandable_group_plus);

        holder.cbChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d(TAG, "onCheckedChanged: groupPosition=" + groupPosition + ", isPressed=" + buttonView.isPressed());

                Log.d(TAG, "onCheckedChanged: isPressed=" + buttonView.isPressed());
                // isPressed is true only for a user tap, so calls to setChecked while binding do
                // not send requests.
                if(buttonView.isPressed()){
                    onGroupCheckedChanged(isChecked, groupPosition);
                    // onGroupCheckedChanged has already set the flags; this call sets them again,
                    // notifies the listener and sends one request for the whole group.
                    changeActiveDevice(getGroup(groupPosition).items, isChecked);
                }
            }
        });

        return convertView;
    }

    /**
     * Updates the UI first: sets the flag, refreshes the list and tells the listener before the
     * request is sent. A null device only logs.
     */
    public void changeActiveDevice(final Device item, final boolean active){

        if(item != null) {
            item.device_data.active = active ? 1 : 0;
            notifyDataSetChanged();
            if(mListener != null)
                mListener.onDeviceChangeActive(item.id, active);
            else
                Log.d(TAG, "mListener == null");
            // Sends the stored api_key and the current language with the device id. A non-success
            // status or a network failure both run the single-device rollback.
            API.get(mContext).changeActiveDevice(
                    (String) DataSaver.getInstance(mContext).load("api_key"),
                    LanguageHelper.getLanguage(mContext),
                    item.id,
                    active
            ).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    Log.d(TAG, "onResponse: ");
                    if(!response.isSuccessful()){
                        Log.d(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                        onChangeActiveDeviceFailure(item, active, item.id);
                    }

                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    Log.d(TAG, "onFailure: ");
                    onChangeActiveDeviceFailure(item, active, item.id);
                }
            });
        } else
            Log.d(TAG, "changeActiveDevice: item == null");
    }

    /**
     * Applies the same update to many devices and sends all their ids in one request. A list of
     * exactly one device goes through the single-device overload, and a null or empty list only
     * logs.
     */
    public void changeActiveDevice(final ArrayList<Device> items, final boolean active){

        if(items != null && items.size() > 0) {
            if(items.size() > 1){
                final ArrayList<Integer> itemIds = new ArrayList<>();
                for (Device item : items) {
                    item.device_data.active = active ? 1 : 0;
                    itemIds.add(item.id);
                }
                notifyDataSetChanged();
                if(mListener != null)
                    mListener.onDeviceChangeActive(itemIds, active);
                else
                    Log.d(TAG, "mListener == null");
                API.get(mContext).changeActiveDevice(
                        (String) DataSaver.getInstance(mContext).load("api_key"),
                        LanguageHelper.getLanguage(mContext),
                        itemIds,
                        active
                ).enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        Log.d(TAG, "onResponse: ");
                        if(!response.isSuccessful()){
                            Log.d(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                            onChangeActiveDeviceFailure(items, active, itemIds);
                        }

                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        Log.d(TAG, "onFailure: ");
                        onChangeActiveDeviceFailure(items, active, itemIds);

                    }
                });
            }else
                changeActiveDevice(items.get(0), active);

        } else
            Log.d(TAG, "changeActiveDevice: items == null");
    }

    /**
     * Rolls back by setting each flag to the opposite of the requested state, not to a saved
     * earlier value. For example, if active = true was requested, every device gets 0 and the
     * listener hears false for the same ids.
     */
    public void onChangeActiveDeviceFailure(ArrayList<Device> items, boolean active, ArrayList<Integer> itemIds){
        for (Device item : items) {
            item.device_data.active = !active ? 1 : 0;
        }

        notifyDataSetChanged();

        if(mListener != null)
            mListener.onDeviceChangeActive(itemIds, !active);
        else
            Log.d(TAG, "mListener == null");

        Toast.makeText(mContext, mContext.getString(R.string.error_failed_checking), Toast.LENGTH_SHORT).show();
    }

    /**
     * Single-device form of the rollback: with active = false requested, the device is set back to
     * 1 and the listener gets its id with true.
     */
    public void onChangeActiveDeviceFailure(Device item, boolean active, Integer itemId){
        item.device_data.active = !active ? 1 : 0;

        notifyDataSetChanged();

        if(mListener != null)
            mListener.onDeviceChangeActive(itemId.intValue(), !active);
        else
            Log.d(TAG, "mListener == null");

        Toast.makeText(mContext, mContext.getString(R.string.error_failed_checking), Toast.LENGTH_SHORT).show();
    }


    /**
     * Views are inflated once per recycled row and kept in a ChildViewHolder. Listeners are
     * cleared, the checkbox is unchecked and the engine icon is hidden before binding, so nothing
     * carries over from the device the row showed earlier.
     */
    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder holder;
        if(convertView == null){
            convertView = inflater .inflate(R.layout.item_adapter_objects_child, parent, false);
            holder = new ChildViewHolder();
            holder.tvTitle = convertView.findViewById(R.id.title);
            holder.cbChecked = convertView.findViewById(R.id.checkbox);
            holder.vThreeDots = convertView.findViewById(R.id.three_dots_clickzone);
            holder.ivEngine = convertView.findViewById(R.id.engine_status);
            holder.vOnline = convertView.findViewById(R.id.onlineImageView);
            holder.tvOnline = convertView.findViewById(R.id.tvOnline);
            holder.vStop_duration = convertView.findViewById(R.id.stop_duration);
            holder.vTime = convertView.findViewById(R.id.time);
            holder.vIgnition = convertView.findViewById(R.id.ignition);            convertView.setTag(holder);
        } else{
            holder = (ChildViewHolder) convertView.getTag();
        }
        final Device child = getChild(groupPosition, childPosition);


        // Each bound device writes its distance, capacity, altitude and speed units to the shared
        // preferences, so the last device bound sets them for everyone who reads them.
        prefs.setUnitOfDistance(child.unit_of_distance);
        prefs.setUnitOfCapacity(child.unit_of_capacity);
        prefs.setUnitOfAltitude(child.unit_of_altitude);
        prefs.setUnitOfSpeed(child.distance_unit_hour);

        holder.tvTitle.setText("");

        holder.cbChecked.setOnCheckedChangeListener(null);
        holder.cbChecked.setChecked(false);

        holder.vThreeDots.setOnClickListener(null);

        holder.ivEngine.setVisibility(View.INVISIBLE);
        holder.vStop_duration.setText("");
        holder.vTime.setText("");
        holder.vIgnition.setText("");
        holder.tvOnline.setText("");
        // Name, stop duration, time, ignition text and online state are bound only when the device
        // has a name; otherwise those views stay empty.
        if (child.name != null) {
            holder.tvTitle.setText(child.name);

            holder.vStop_duration.setText(child.stop_duration);
            holder.vTime.setText(child.time);
            holder.vIgnition.setText(child.engine_status);
            holder.tvOnline.setText(child.online);

            // The online string picks the dot color and label: "online" is green with the
            // in-motion label, "engine" is blue with stop, "ack" is yellow with communicating, and
            // anything else is red with offline.
            if(child.online.equals("online")) {
                holder.vOnline.getBackground().setColorFilter(ContextCompat.getColor(mContext, R.color._green), android.graphics.PorterDuff.Mode.SRC_IN);
                holder.tvOnline.setText(R.string.In_motion);
                holder.tvOnline.setTextColor(ContextCompat.getColor(mContext, R.color._green));
            } else if (child.online.equals("engine")) {
                holder.vOnline.getBackground().setColorFilter(ContextCompat.getColor(mContext, R.color._blue), android.graphics.PorterDuff.Mode.SRC_IN);
                holder.tvOnline.setText(R.string.stop);
                holder.tvOnline.setTextColor(ContextCompat.getColor(mContext, R.color._blue));
            } else if (child.online.equals("ack")) {
                holder.vOnline.getBackground().setColorFilter(ContextCompat.getColor(mContext, R.color._yellow), android.graphics.PorterDuff.Mode.SRC_IN);
                holder.tvOnline.setText(R.string.Communicating);
                holder.tvOnline.setTextColor(ContextCompat.getColor(mContext, R.color._yellow));
            } else {
                holder.vOnline.getBackground().setColorFilter(ContextCompat.getColor(mContext, R.color._red), android.graphics.PorterDuff.Mode.SRC_IN);
                holder.tvOnline.setText(R.string.deviceOffline);
                holder.tvOnline.setTextColor(ContextCompat.getColor(mContext, R.color._red));
            }
        }

        // "true" or "false", ignoring case, shows the engine icon and replaces the ignition text
        // with the on or off string. Only "true" sets the active engine image. Any other value
        // leaves the icon hidden and keeps the raw engine_status text.
        if(child.engine_status != null) {
            if(child.engine_status.equalsIgnoreCase("true")) {
                holder.ivEngine.setVisibility(View.VISIBLE);
                holder.vIgnition.setText(R.string.ignition_on);
                holder.ivEngine.setImageResource(R.drawable.engine_active);
            }else if (child.engine_status.equalsIgnoreCase("false")){
                holder.ivEngine.setVisibility(View.VISIBLE);
                holder.vIgnition.setText(R.string.ignition_off);
            }
        }
        holder.cbChecked.setChecked(child.device_data.active == 1);

        // The three-dots area reports the device id to the listener with false as the second
        // argument.
        holder.vThreeDots.setOnClickListener(v -> {
            if(mListener != null)
                mListener.onDeviceSelected(child.id, false);
            else
                Log.d(TAG, "mListener == null");
        });

        holder.cbChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d(TAG, "onCheckedChanged: childPosition=" + childPosition + "\n"
                        + ", isPressed=" + buttonView.isPressed());
                // Only a user tap sends the change, so the setChecked call just above does not
                // trigger a request while the row is bound.
                if(buttonView.isPressed())
                    changeActiveDevice(child, isChecked);

            }
        });
        return convertView;
    }

    /**
     * Returns true for a group with no devices, because the loop finds no device that is not
     * active.
     */
    private boolean areAllDevicesSelected(int groupPosition){

        ArrayList<Device> children = getChildrenForGroup(groupPosition);
        for (Device child : children) {
            if(child.device_data.active != 1)
                return false;
        }
        return true;
    }

    /**
     * Only sets every device's active flag in the group to match the checkbox. The caller
     * refreshes the list and sends the request through changeActiveDevice.
     */
    public void onGroupCheckedChanged(boolean isChecked, int groupPosition){
        ArrayList<Device> children = getChildrenForGroup(groupPosition);

        final ArrayList<Integer> itemIds = new ArrayList<>();

        for (int i = 0; i < children.size(); i++) {
            Device item = children.get(i);
            itemIds.add(children.get(i).id);
            item.device_data.active = isChecked ? 1 : 0;
            itemIds.add(item.id);
        }
    }

    /**
     * If the id is not yet recorded, the flag is flipped between 0 and 1, the id is recorded and
     * the list is refreshed. If it is already recorded, the id is only removed and the flag is
     * left as it is.
     */
    private void toggleCheckedDevice(final Device device){
        if(!findInReversedCheckedDevicesList(device.id)){
            device.device_data.active = device.device_data.active == 1 ? 0 : 1;
            Log.d(TAG, "onResponse: device_data.active=" + device.device_data.active);
            if(!addToReversedCheckedDevicesList(device.id))
                Log.d(TAG, "toggleCheckedDevice: error in addToReversedCheckedDevicesList() ");
            notifyDataSetChanged();
        } else {
            if(!removeFromReversedCheckedDevicesList(device.id))
                Log.d(TAG, "toggleCheckedDevice: error in removeFromReversedCheckedDevicesList() ");
        }

    }

    /**
     * Removes the first matching id and reports whether one was found. Each stored Integer is
     * unboxed for the == comparison with the int.
     */
    private boolean removeFromReversedCheckedDevicesList(int deviceId){
        for (int i = 0; i < mReversedCheckedDevices.size(); i++) {
            Integer id = mReversedCheckedDevices.get(i);
            if(id == deviceId) {
                mReversedCheckedDevices.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false and adds nothing when the id is already present, so each id appears in the
     * list at most once.
     */
    private boolean addToReversedCheckedDevicesList(int deviceId){
        for (int i = 0; i < mReversedCheckedDevices.size(); i++) {
            Integer id = mReversedCheckedDevices.get(i);
            if(id == deviceId)
                return false;
        }
        mReversedCheckedDevices.add(deviceId);
        return true;
    }


    /**
     * Linear scan of the list; returns true as soon as a matching id is found.
     */
    private boolean findInReversedCheckedDevicesList(int deviceId){
        for (int i = 0; i < mReversedCheckedDevices.size(); i++) {
            Integer id = mReversedCheckedDevices.get(i);
            if(id == deviceId)
                return true;
        }
        return false;
    }


    /**
     * Counts the devices in the group; the animated base adapter uses this count for child rows.
     */
    @Override
    public int getRealChildrenCount(int groupPosition) {
        return getGroup(groupPosition).items.size();
    }

    private ArrayList<Device> getChildrenForGroup(int groupPosition){
        return getGroup(groupPosition).items;
    }

    /**
     * Child rows cannot be selected; users act on them only through the checkbox and the
     * three-dots area.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    private static final class GroupViewHolder {
        TextView tvTitle;
        CheckBox cbChecked;
        ImageView ivExpandIndicator;

    }

    private static final class ChildViewHolder {
        TextView tvTitle;
        CheckBox cbChecked;
        View vThreeDots;
        ImageView ivEngine;
        View vOnline;
        TextView tvOnline;
        /**
         * vSpeed and follow_object are never set by getRealChildView and stay null.
         */
        TextView vSpeed;
        TextView vStop_duration;
        ImageView follow_object;
        TextView vTime;
        TextView vIgnition;

    }


    /**
     * Returns the one ItemFilter created with the adapter, so every filter request uses the same
     * instance.
     */
    public Filter getFilter() {
        return mFilter;
    }

    public ArrayList<GetDevicesItem> getArray(){
        return mItems;
    }

    /**
     * Copies only the outer list, so reordering groups does not change the caller's list. The
     * engine sort, however, reorders each group's device list in place, and those lists are shared
     * with the passed groups. mItems is replaced without calling notifyDataSetChanged, so the
     * caller must refresh the view.
     */
    public void setArray(ArrayList<GetDevicesItem> items){
        ArrayList<GetDevicesItem> temp = new ArrayList<>(items);
        if(shouldSortByABC)
            Collections.sort(temp,(p1,p2)-> p1.title.compareToIgnoreCase(p2.title));

        if(shouldSortByEngine) {
            for (int i = 0; i < temp.size(); i++) {
                // Within a group, devices with a null engine_status come first, then those whose
                // status does not parse as true, then those that parse as true. For example,
                // [true, null, false] becomes [null, false, true]. Devices with the same rank keep
                // their order, because Collections.sort is stable.
                Collections.sort(temp.get(i).items, new Comparator<Device>() {
                    @Override
                    public int compare(Device o1, Device o2) {

                        if (o1.engine_status == null && o2.engine_status == null)
                            return 0;
                        if (o1.engine_status == null) return -1;
                        if (o2.engine_status == null) return 1;
                        boolean isFirstOn = Boolean.parseBoolean(o1.engine_status);
                        boolean isSecondOn = Boolean.parseBoolean(o2.engine_status);
                        if (isFirstOn && !isSecondOn)
                            return 1;
                        if (!isFirstOn && isSecondOn)
                            return -1;
                        return 0;
                    }

                });
            }
        }
        mItems = temp;
    }

    public void setShouldSortByABC(boolean shouldSortByABC) {
        this.shouldSortByABC = shouldSortByABC;
    }

    public boolean getShouldSortByABC(){
        return this.shouldSortByABC;
    }

    public boolean getShouldSortByEngine() {
        return shouldSortByEngine;
    }

    public void setShouldSortByEngine(boolean shouldSortByEngine) {
        this.shouldSortByEngine = shouldSortByEngine;
    }

    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // Work on copies so the original groups keep all their devices
            ArrayList<GetDevicesItem> filteredGroups = new ArrayList<>();
            for (GetDevicesItem group : original) {
                filteredGroups.add(new GetDevicesItem(group));
            }


            // Devices that do not match are removed from each copied group, and then any group
            // left with no devices is dropped. For example, a group whose two devices both fail
            // the test is removed from the result.
            Iterator iter = filteredGroups.iterator();
            while (iter.hasNext()) {
                GetDevicesItem item = (GetDevicesItem) iter.next();
                for (Iterator iterator = item.items.iterator(); iterator.hasNext(); ) {
                    Device d =  (Device) iterator.next();
                        if(!d.fitForFilter(filterString))
                            iterator.remove();
                }

                if(item.items.size() == 0)
                    iter.remove();
            }
            results.values = filteredGroups;
            // count holds the number of groups that remain, not the number of devices.
            results.count = filteredGroups.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The displayed list becomes the filtered groups; original is left unchanged for the
            // next filter request.
            mItems = (ArrayList<GetDevicesItem>) results.values;
            notifyDataSetChanged();
        }

    }
}
