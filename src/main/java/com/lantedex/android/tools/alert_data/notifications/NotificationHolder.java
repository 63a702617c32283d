/*
 * Looks up a notification row's five views once, when the holder is created. The adapter can then
 * reuse them each time it rebinds the row.
 */
package com.lantedex.android.tools.alert_data.notifications;

import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.smartlocalizav2.R;

/**
 * Views of one notification row: title, explanation, its input and its check box, all in one card.
 */
public class NotificationHolder extends RecyclerView.ViewHolder {
    TextView itemText;
    EditText itemEditText;
    TextView explainText;
    View cardSelf;
    CheckBox itemCheckbox;
    /**
     * The holder never sets this itself, so it stays null until the adapter stores the watcher
     * attached to itemEditText.
     */
    TextWatcher textWatcher;

    /**
     * findViewById returns null for any id missing from the row layout, and that field then stays
     * null.
     */
    public NotificationHolder(View itemView) {
        super(itemView);
        itemText = itemView.findViewById(R.id.notification_title);
        itemEditText = itemView.findViewById(R.id.notification_input);
        explainText = itemView.findViewById(R.id.notification_description);
        cardSelf = itemView.findViewById(R.id.notification_card);
        itemCheckbox = itemView.findViewById(R.id.notification_checkbox);
    }
}
