/*
 * Holds the check box and text of a list row. The constructor leaves both views null, so they are
 * filled only through the setters.
 */
package com.lantedex.android.tools.alert_data.devices.list;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Views of one checkable row, kept in the row's tag.
 */
public class ListViewItemViewHolder {
    private CheckBox mItemCheckbox;
    private TextView mItemTextView;

    /**
     * The passed view is not read here.
     */
    public ListViewItemViewHolder(View view) {
    }

    public CheckBox getItemCheckbox() {
        return mItemCheckbox;
    }

    public void setItemCheckbox(CheckBox itemCheckbox) {
        mItemCheckbox = itemCheckbox;
    }

    public TextView getItemTextView() {
        return mItemTextView;
    }

    public void setItemTextView(TextView itemTextView) {
        mItemTextView = itemTextView;
    }
}
