/*
 * Shows a searchable list of devices. Each row has a checkbox that switches the device's active
 * state on the server through an asynchronous API call, and a menu zone that reports the chosen
 * device to the fragment and to the host. Two lists are kept: the full list from the constructor
 * and the shown list, which filter rebuilds from it; both hold the same Device objects. A failed
 * or rejected request flips the checkbox back through toggleCheckedDevice, which also records the
 * device id in mReversedCheckedDevices. While an id is recorded, the next handled checkbox change
 * for it sends no request and only drops the id.
 */
package com.lantedex.android.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lantedex.android.api.API;
import com.lantedex.android.fragments.BulkDevicesFragment;
import com.lantedex.android.interfaces.IDeviceListener;
import com.lantedex.android.models.Device;
import com.lantedex.android.utils.DataSaver;
import com.lantedex.android.utils.IconColorHelper;
import com.lantedex.android.utils.LanguageHelper;
import com.smartlocalizav2.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BulkDevicesAdapter extends RecyclerView.Adapter<BulkDevicesAdapter.MyViewHolder> {
    private static final String TAG = BulkDevicesAdapter.class.getSimpleName();
    /**
     * Rows currently shown; filter clears and refills it, and getItemCount and onBindViewHolder
     * read it, so positions always refer to this list.
     */
    private ArrayList<Device> deviceArrayList;
    /**
     * Unfiltered rows, never changed after construction; filter always rebuilds from it, so a
     * narrowed search can be widened again.
     */
    private ArrayList<Device> originalDeviceArrayList;
    private Context context;
    private BulkDevicesFragment fragment;

    /**
     * Device ids whose next handled checkbox change is skipped; each id appears at most once
     * because addToReversedCheckedDevicesList refuses duplicates.
     */
    private ArrayList<Integer> mReversedCheckedDevices = new ArrayList<>();

    boolean valid = false;

    public BulkDevicesAdapter(
            ArrayList<Device> deviceArrayList,
            Context context,
            BulkDevicesFragment fragment
    ){
        // Both lists are fresh copies, so clearing the shown list in filter leaves the caller's
        // list and the unfiltered list intact, while the Device objects themselves are shared
        // between them.
        this.deviceArrayList = new ArrayList<>(deviceArrayList);
        this.originalDeviceArrayList = new ArrayList<>(deviceArrayList);
        this.context = context;
        this.fragment = fragment;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public CheckBox checkBox;
        public TextView title;
        public View onlineImageView;
        public View threeDots;


        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            onlineImageView = view.findViewById(R.id.onlineImageView);
            checkBox = view.findViewById(R.id.checkbox);
            threeDots = view.findViewById(R.id.three_dots_clickzone);

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_adapter_objects_child, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // The status dot's background drawable, tinted further down with the colour chosen for
        // this device.
        final Drawable bgShape = holder.onlineImageView.getBackground();

        final CheckBox checkBox = holder.checkBox;
        final Device device = deviceArrayList.get(position);

        // The filtered list may be shorter, so look the device up in the original list by id
        Device matchingOriginal = device;
        for (Device candidate : originalDeviceArrayList) {
            if (candidate.id == device.id) {
                matchingOriginal = candidate;
                break;
            }
        }
        // Falls back to the shown device when no id matches, so the active flag below is still
        // written to an existing object.
        final Device originalDevice = matchingOriginal;

        // Set before the new listener is attached; a recycled holder still carries the previous
        // row's listener, and the isPressed check below makes that listener ignore this change.
        checkBox.setChecked(device.device_data.active == 1);
        checkBox.setTag(device);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d(TAG, "onCheckedChanged: ");

                // Only touches by the user pass, and the roll-back flip of toggleCheckedDevice,
                // whose recorded id is dropped below; setChecked calls from binding report not
                // pressed and stop here, so they never send a request.
                if(!buttonView.isPressed() && !findInReversedCheckedDevicesList(device.id)){
                    Log.d(TAG, "onCheckedChanged: buttonView.isPressed()=false");
                    return;
                }

                // A recorded id means this change is swallowed: no request is sent and the id is
                // removed instead.
                if(!findInReversedCheckedDevicesList(device.id)) {
                    // User has clicked on checkbox

                    API.get(context).changeActiveDevice(
                            (String) DataSaver.getInstance(context).load("api_key"),
                            LanguageHelper.getLanguage(context),
                            device.id,
                            isChecked
                    ).enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            Log.d(TAG, "onResponse: ");

                            // Check if the checkbox change is a valid one
                            if(response.isSuccessful()) {

                                // The flag is inverted rather than set from isChecked, e.g. active
                                // 1 becomes 0; the same value is copied to the unfiltered entry so
                                // a later filter binds the new state.
                                device.device_data.active = (device.device_data.active == 1) ? 0 : 1;
                                originalDevice.device_data.active = device.device_data.active;

                            }else{
                                Log.d(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());

                                // Roll-back the switch, unless scrolling has rebound its row since
                                if(checkBox.getTag() == device && checkBox.isChecked() == isChecked) toggleCheckedDevice(device.id, checkBox);
                                Toast.makeText(context, context.getString(R.string.error_failed_checking), Toast.LENGTH_SHORT).show();

                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            Log.d(TAG, "onFailure: ");
                            // Roll-back the switch, unless scrolling has rebound its row since
                            if(checkBox.getTag() == device && checkBox.isChecked() == isChecked) toggleCheckedDevice(device.id, checkBox);
                            Toast.makeText(context, context.getString(R.string.error_failed_checking), Toast.LENGTH_SHORT).show();

                        }
                    });

                }else{
                    if(!removeFromReversedCheckedDevicesList(device.id)){
                        Log.d(TAG, "toggleCheckedDevice: error in removeFromReversedCheckedDevicesList() ");

                    }
                }

            }
        });

        // The menu zone reports the device id to the fragment and, when the hosting context
        // implements IDeviceListener, also to the host with true.
        holder.threeDots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.itemSelected(device.id);
                if(context instanceof IDeviceListener){
                    ((IDeviceListener)context).onDeviceSelected(device.id, true);
                }
            }
        });

        int colorCode;
        // Devices with icon_colors are coloured by online status after those colours are mapped;
        // others use their single icon_color.
        if(device.icon_colors != null){

            IconColorHelper.mapIconColorByActiveState(context, device.icon_colors);
            colorCode = IconColorHelper.getColorCodeByOnlineStatus(context, device.online);

        }else{
            colorCode = IconColorHelper.getColorCode(context, device.icon_color);
        }

        // -1 means no colour was resolved, so the dot falls back to red; SRC_IN then keeps the
        // drawable's shape and replaces only its colour.
        if(colorCode == -1) colorCode = ContextCompat.getColor(context, R.color._red);
        bgShape.setColorFilter(colorCode, PorterDuff.Mode.SRC_IN);

        holder.title.setText(deviceArrayList.get(position).name);
    }

    @Override
    public int getItemCount() {
        return deviceArrayList.size();
    }

    /**
     * Matching is a case-insensitive substring test on name, e.g. query "Van" keeps "Delivery
     * van"; an empty query restores every device. notifyDataSetChanged then rebinds all rows.
     */
    public void filter(String query) {
        deviceArrayList.clear();

        if(query.isEmpty()){
            deviceArrayList.addAll(originalDeviceArrayList);

        } else {

            query = query.toLowerCase();
            for(Device device : originalDeviceArrayList){
                if(device.name.toLowerCase().contains(query)){
                    deviceArrayList.add(device);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Called after a failed or rejected request. For an unrecorded id it records the id and flips
     * the checkbox back; for a recorded id it only removes the record and leaves the checkbox as
     * it is.
     */
    public void toggleCheckedDevice(int id, CheckBox checkBox){
        if(!findInReversedCheckedDevicesList(id)){
            if(!addToReversedCheckedDevicesList(id)){
                Log.d(TAG, "toggleCheckedDevice: error in addToReversedCheckedDevicesList() ");
            }

            // Either the API returned an error or the call failed --> Roll-back the object state
            checkBox.setChecked(!checkBox.isChecked());

        }else{
            if(!removeFromReversedCheckedDevicesList(id)){
                Log.d(TAG, "toggleCheckedDevice: error in removeFromReversedCheckedDevicesList() ");

            }
        }
    }

    /**
     * Linear scan. Comparing the Integer element with the int id unboxes it, so values are
     * compared, and remove(index) takes the int-position overload, so it removes that slot rather
     * than searching for a matching value. Returns false when the id was absent.
     */
    public boolean removeFromReversedCheckedDevicesList(int id){
        boolean found = false;
        for (int index = 0; index < mReversedCheckedDevices.size(); index++) {
            if(mReversedCheckedDevices.get(index) == id){
                mReversedCheckedDevices.remove(index);
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Returns false and adds nothing when the id is already listed, which keeps each id unique.
     */
    private boolean addToReversedCheckedDevicesList(int id){
        for (int index = 0; index < mReversedCheckedDevices.size(); index++) {
            if(mReversedCheckedDevices.get(index) == id){
                return false;
            }
        }
        mReversedCheckedDevices.add(id);
        return true;
    }

    /**
     * Linear scan over the recorded ids; returns whether id is present.
     */
    public boolean findInReversedCheckedDevicesList(int id){
        boolean found = false;
        for (int index = 0; index < mReversedCheckedDevices.size(); index++) {
            if(mReversedCheckedDevices.get(index) == id){
                found = true;
                break;
            }
        }
        return found;
    }
}
