// Stand-in for the SlideDateTimePicker library (com.github.jjobes.slidedatetimepicker), which is
// not served here: written from this app's calls.
package com.github.jjobes.slidedatetimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.Calendar;
import java.util.Date;

/**
 * A dialog with a date picker and a time picker, set to the initial date; OK hands the picked
 * date and time (seconds 0) to the listener, Cancel just closes it.
 */
public class SlideDateTimePicker {

    private static final String TAG = "slideDateTimePicker";

    private final FragmentManager mFragmentManager;
    private final SlideDateTimeListener mListener;
    private final Date mInitialDate;
    private final boolean mIs24HourTime;

    private SlideDateTimePicker(Builder builder) {
        mFragmentManager = builder.fragmentManager;
        mListener = builder.listener;
        mInitialDate = builder.initialDate != null ? builder.initialDate : new Date();
        mIs24HourTime = builder.is24HourTime;
    }

    public void show() {
        PickerDialogFragment dialog = new PickerDialogFragment();
        Bundle args = new Bundle();
        args.putLong(PickerDialogFragment.ARG_DATE, mInitialDate.getTime());
        args.putBoolean(PickerDialogFragment.ARG_24_HOUR, mIs24HourTime);
        dialog.setArguments(args);
        dialog.mListener = mListener;
        dialog.show(mFragmentManager, TAG);
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private SlideDateTimeListener listener;
        private Date initialDate;
        private boolean is24HourTime;

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setListener(SlideDateTimeListener listener) {
            this.listener = listener;
            return this;
        }

        /** Without it the pickers start at the current time. */
        public Builder setInitialDate(Date initialDate) {
            this.initialDate = initialDate;
            return this;
        }

        public Builder setIs24HourTime(boolean is24HourTime) {
            this.is24HourTime = is24HourTime;
            return this;
        }

        public SlideDateTimePicker build() {
            return new SlideDateTimePicker(this);
        }
    }

    /**
     * The dialog itself. A listener is not kept across recreation, so a recreated dialog's OK
     * only closes it.
     */
    public static class PickerDialogFragment extends DialogFragment {
        static final String ARG_DATE = "date";
        static final String ARG_24_HOUR = "is24HourTime";

        SlideDateTimeListener mListener;

        @SuppressWarnings("deprecation")
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(requireArguments().getLong(ARG_DATE));

            final DatePicker datePicker = new DatePicker(requireContext());
            datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
            final TimePicker timePicker = new TimePicker(requireContext());
            timePicker.setIs24HourView(requireArguments().getBoolean(ARG_24_HOUR));
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

            LinearLayout layout = new LinearLayout(requireContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(datePicker);
            layout.addView(timePicker);
            ScrollView scrollView = new ScrollView(requireContext());
            scrollView.addView(layout);

            // In this stub Cancel only closes the dialog and tells the listener nothing, whereas
            // the library calls the listener's onDateTimeCancel.
            return new AlertDialog.Builder(requireContext())
                    .setView(scrollView)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        if (mListener != null) {
                            Calendar picked = Calendar.getInstance();
                            picked.clear();
                            picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                    timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
                            mListener.onDateTimeSet(picked.getTime());
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }
    }
}
