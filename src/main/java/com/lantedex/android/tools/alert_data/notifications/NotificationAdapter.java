/*
 * Shows one card per Notification row, with a title, an optional description and an optional text
 * field, and turns card taps and typing into calls on a NotificationsContract.AdapterView. Rows
 * are told apart only by position: indexes 0 to 4 map to the sound, push, email, sms and webhook
 * callbacks, so the list passed in must keep that order. The adapter keeps the list it is given
 * rather than building its own, and getItemCount reads that list's current size.
 */
package com.lantedex.android.tools.alert_data.notifications;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantedex.android.tools.alert_data.model.add_alert.Notification;
import com.smartlocalizav2.R;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationHolder> {

    private Context context;
    private List<Notification> itemsList;
    private final NotificationsContract.AdapterView mListener;

    public NotificationAdapter(Context context, List<Notification> itemsList, NotificationsContract.AdapterView listener) {
        this.context = context;
        this.itemsList = itemsList;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public NotificationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_notification, parent, false);
        return new NotificationHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationHolder notificationHolder, final int position) {
        // A recycled holder drops the watcher of the row it showed before, so neither the text set
        // below nor later typing reaches that row's callback.
        notificationHolder.itemEditText.removeTextChangedListener(notificationHolder.textWatcher);
        // An input of "-" marks a row with no text field, so only non-null inputs other than "-"
        // are written into the field.
        String itemInput = itemsList.get(position).getInput();
        notificationHolder.itemText.setText(itemsList.get(position).getTitle());
        if(itemInput != null && !itemsList.get(position).getInput().equals("-")) {
            notificationHolder.itemEditText.setText(itemsList.get(position).getInput());
        }

        // For a null input, equals throws NullPointerException and the catch hides the field, so a
        // null input and "-" both end up GONE.
        try {
            if (itemInput.equals("-")) {
                notificationHolder.itemEditText.setVisibility(View.GONE);
            } else {
                notificationHolder.itemEditText.setVisibility(View.VISIBLE);
            }
        } catch (NullPointerException e) {
            notificationHolder.itemEditText.setVisibility(View.GONE);
        }

        // A null or empty description hides the explanation line instead of leaving a blank gap.
        if (itemsList.get(position).getDescription() != null && !itemsList.get(position).getDescription().equals("")) {
            notificationHolder.explainText.setText(itemsList.get(position).getDescription());
            notificationHolder.explainText.setVisibility(View.VISIBLE);
        } else {
            notificationHolder.explainText.setVisibility(View.GONE);
        }

        // The listener captures the position it was bound with, so after the list changes a row
        // reports the index it had at bind time. A tap both tells the listener and flips the
        // checkbox; the model's active flag is not re-read here.
        notificationHolder.cardSelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(position == 0) {
                    mListener.onSoundToggled();
                } else if(position == 1) {
                    mListener.onPushToggled();
                } else if(position == 2) {
                    mListener.onEmailToggled();
                } else if(position == 3) {
                    mListener.onSmsToggled();
                } else if(position == 4) {
                    mListener.onWebhookToggled();
                }
                notificationHolder.itemCheckbox.setChecked(!notificationHolder.itemCheckbox.isChecked());
            }
        });

        // The checkbox is set from the model's active flag on every bind, so a recycled holder
        // never keeps the previous row's state.
        notificationHolder.itemCheckbox.setChecked(itemsList.get(position).getActive());

        // One watcher per bind, kept on the holder so the next bind can remove it.
        notificationHolder.itemEditText.addTextChangedListener(notificationHolder.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // This fires after every edit, not only when focus leaves the field, so the listener
            // always holds the latest text; rows 0 and 1 send nothing.
            @Override
            public void afterTextChanged(Editable s) {
                if (position == 2) {
                    mListener.onEmailEntered(s.toString());
                } else if (position == 3 ) {
                    mListener.onPhoneNumberEntered(s.toString());
                } else if (position == 4) {
                    mListener.onWebhookUrlEntered(s.toString());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }
}
