/*
 * Drives HistorySearch against the stub server. The device spinner fills from the server, and
 * dates are entered through the Material date and time pickers, found by their fragment tags. The
 * search button then either starts HistoryDetail with the chosen device and range, or shows the
 * errorHappened toast and starts nothing. assertSearchRefused clears earlier toasts first, so a
 * toast left over from loading cannot pass for the refusal.
 */
package com.lantedex.android.history.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;

import com.lantedex.android.history.details.HistoryDetail;
import com.lantedex.android.testing.StubSession;
import com.lantedex.android.utils.DataSaver;
import com.smartlocalizav2.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** History search: a device and a range picked, then HistoryDetail for them. */
@RunWith(RobolectricTestRunner.class)
public class HistorySearchTest {

    @Rule
    public StubSession session = new StubSession();

    @Test
    public void opensHistoryDetailForTheDeviceAndRangePicked() {
        HistorySearch activity = Robolectric.buildActivity(HistorySearch.class).setup().get();
        Spinner devices = activity.findViewById(R.id.deviceSpinner);
        // Four devices are expected from the stub; waiting on the count also ensures the server's
        // answer has been handled.
        StubSession.waitFor(() -> devices.getCount() == 4);
        for (int i = 0; i < devices.getCount(); i++) {
            // Selects by label, so the test does not depend on list order. Van 1 must come out as
            // DEVICE_ID 3.
            if (devices.getItemAtPosition(i).toString().equals("Van 1")) devices.setSelection(i);
        }

        // the start: today in the date picker, then 06:00 typed into the time picker
        activity.findViewById(R.id.text_date_from).performClick();
        StubSession.waitFor(() -> dialog(activity, "getCustomFromDate") != null);
        // Confirming the date picker untouched keeps today, and the activity then shows a time
        // picker under the tag "TESTE".
        dialog(activity, "getCustomFromDate").requireDialog().findViewById(com.google.android.material.R.id.confirm_button).performClick();
        StubSession.waitFor(() -> dialog(activity, "TESTE") != null);
        View time = dialog(activity, "TESTE").requireDialog().getWindow().getDecorView();
        // Switches the time picker to keyboard mode so the hour can be typed instead of picked on
        // the dial.
        time.findViewById(com.google.android.material.R.id.material_timepicker_mode_button).performClick();
        ((EditText) time.findViewById(com.google.android.material.R.id.material_hour_text_input)
                .findViewById(com.google.android.material.R.id.material_timepicker_edit_text)).setText("6");
        time.findViewById(com.google.android.material.R.id.material_timepicker_ok_button).performClick();
        // The from field fills only after the time picker's OK handler has run, so this wait
        // orders the search click after it.
        StubSession.waitFor(() -> !((TextView) activity.findViewById(R.id.text_date_from)).getText().toString().isEmpty());

        activity.findViewById(R.id.button_start_search).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(HistoryDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("DEVICE_ID", 0));
        // Only the start was set: the end date of today and the end time of 23:45 asserted below
        // are what the screen supplies by itself.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, detail.getStringExtra("FROM_DATE"));
        assertEquals("06:00", detail.getStringExtra("FROM_TIME"));
        assertEquals(today, detail.getStringExtra("TO_DATE"));
        assertEquals("23:45", detail.getStringExtra("TO_TIME"));
    }

    @Test
    public void unreadableDatesAreReportedInsteadOfSearched() {
        HistorySearch activity = Robolectric.buildActivity(HistorySearch.class).setup().get();
        Spinner devices = activity.findViewById(R.id.deviceSpinner);
        StubSession.waitFor(() -> devices.getCount() == 4);
        TextView from = activity.findViewById(R.id.text_date_from);
        TextView to = activity.findViewById(R.id.text_date_to);
        // Empties only the end field while the start still holds the date set on launch.
        to.setText("");
        assertSearchRefused(activity);
        // Copies the start value back into the end field and empties the start, so each field is
        // checked alone.
        to.setText(from.getText());
        from.setText("");
        assertSearchRefused(activity);
    }

    @Test
    public void aRefusedDeviceListIsReportedAndSearchWithNoDeviceToo() {
        // Replaces the key StubSession stored, so the device request is expected to fail and the
        // spinner to stay empty.
        DataSaver.getInstance(ApplicationProvider.getApplicationContext()).save("api_key", "revoked");
        HistorySearch activity = Robolectric.buildActivity(HistorySearch.class).setup().get();
        // A hidden progress bar marks the finished request, after which the error toast can be
        // read.
        StubSession.waitFor(() -> activity.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE);
        assertEquals(activity.getString(R.string.errorHappened), ShadowToast.getTextOfLatestToast());
        // Both dates are filled in the screen's "dd-MM-yyyy - HH:mm" form, so the refusal below
        // comes from there being no device, not from the dates.
        String now = new SimpleDateFormat("dd-MM-yyyy - HH:mm").format(new Date());
        ((TextView) activity.findViewById(R.id.text_date_from)).setText(now);
        ((TextView) activity.findViewById(R.id.text_date_to)).setText(now);
        assertSearchRefused(activity);
    }

    /** Search pressed: the error is shown and HistoryDetail is not opened. */
    private static void assertSearchRefused(HistorySearch activity) {
        // Clears earlier toasts so only the one raised by this click can match.
        ShadowToast.reset();
        activity.findViewById(R.id.button_start_search).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.errorHappened), ShadowToast.getTextOfLatestToast());
    }

    private static DialogFragment dialog(HistorySearch activity, String tag) {
        // Null until the picker with that tag has been shown.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
