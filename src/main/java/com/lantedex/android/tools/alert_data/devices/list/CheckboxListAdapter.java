/*
 * Backs a list of checkbox rows with CheckableItemDTO items and narrows them by a case-insensitive
 * substring search on each item's text. The adapter keeps a full list and a shown list; both start
 * as the same list object, and the filter swaps only the shown one. Filtered results hold the same
 * DTO objects as the full list, so a checked state changed through either list shows in both. Rows
 * are built by getView, which reuses recycled views through a holder kept in each view's tag.
 */
package com.lantedex.android.tools.alert_data.devices.list;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.lantedex.android.tools.alert_data.model.add_alert.CheckableItemDTO;
import com.smartlocalizav2.R;

import java.util.ArrayList;
import java.util.List;

public class CheckboxListAdapter extends BaseAdapter implements Filterable {
    /**
     * Full list that every search runs against; it is only assigned in the constructor.
     */
    private List<CheckableItemDTO> mOriginalCheckableItemDTOs;
    /**
     * List the ListView actually shows; getCount, getItem and getView read positions from this
     * one, so a row index is an index into the current search results.
     */
    private List<CheckableItemDTO> mFilteredCheckableItemDTOs;
    private Context context;
    private CustomFilter mFilter;

    public CheckboxListAdapter(Context context, List<CheckableItemDTO> itemList) {
        this.context = context;
        this.mOriginalCheckableItemDTOs = itemList;
        this.mFilteredCheckableItemDTOs = itemList;
    }

    @Override
    public int getCount() {
        if (mFilteredCheckableItemDTOs != null)
            return mFilteredCheckableItemDTOs.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (mFilteredCheckableItemDTOs != null) return mFilteredCheckableItemDTOs.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions in the current shown list, so the same item can get a different id
        // after a search.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ListViewItemViewHolder listViewItemViewHolder;
        // A recycled view already carries its holder in the tag, so the inflate, font load and
        // view lookups below happen only for new rows.
        if (view != null) {
            listViewItemViewHolder = (ListViewItemViewHolder) view.getTag();
        } else {
            view = View.inflate(context, R.layout.item_device_list_checkbox, null);

            TextView itemText = view.findViewById(R.id.list_view_item_text);
            Typeface tf = ResourcesCompat.getFont(context, R.font.opensans_regular);
            itemText.setTypeface(tf);

            listViewItemViewHolder = new ListViewItemViewHolder(view);
            listViewItemViewHolder.setItemCheckbox(view.findViewById(R.id.list_view_item_checkbox));
            listViewItemViewHolder.setItemTextView(itemText);

            view.setTag(listViewItemViewHolder);
        }

        CheckableItemDTO checkableItemDTO = mFilteredCheckableItemDTOs.get(position);

        listViewItemViewHolder.getItemCheckbox().setChecked(checkableItemDTO.isChecked());
        listViewItemViewHolder.getItemTextView().setText(checkableItemDTO.getItemText());

        return view;
    }

    @Override
    public Filter getFilter() {
        // One filter per adapter: it drops a pending older text and publishes results in order.
        if (mFilter == null) mFilter = new CustomFilter();
        return mFilter;
    }

    public class CustomFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                ArrayList<CheckableItemDTO> filterCheckableItemDTOs = new ArrayList<>();

                for (int i = 0; i < mOriginalCheckableItemDTOs.size(); i++) {
                    String itemText = mOriginalCheckableItemDTOs.get(i).getItemText();
                    // Matching is a lowercase substring test: with item text "North Gate", the
                    // search "GATE" becomes "gate" and matches, and so does "th g".
                    if (itemText.toLowerCase().contains(constraint)) {
                        filterCheckableItemDTOs.add(mOriginalCheckableItemDTOs.get(i));
                    }
                }

                result.count = filterCheckableItemDTOs.size();
                result.values = filterCheckableItemDTOs;
            } else {
                // An empty search hands back the full list object itself, not a copy, which
                // restores the unfiltered view.
                result.count = mOriginalCheckableItemDTOs.size();
                result.values = mOriginalCheckableItemDTOs;
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            mFilteredCheckableItemDTOs = (ArrayList<CheckableItemDTO>) results.values;
            notifyDataSetChanged();
        }
    }
}
