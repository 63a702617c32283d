/*
 * Tests the SMS send screen against the stub server. The template spinner and the device picker
 * are filled from the server, and tick selects device rows. Send is pressed once with an empty
 * message and once after a template has filled it. A second test makes the template request fail
 * and expects an error toast and a finished screen.
 */
package com.lantedex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.lantedex.android.testing.StubSession;
import com.smartlocalizav2.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmsSendActivityTest {

    @Rule
    public StubSession session = new StubSession();

    /** Ticks the device row at the position as a tap does (the row reacts only to pressed boxes). */
    private static void tick(AutoCompleteTextView devices, int position) {
        CheckBox box = (CheckBox) devices.getAdapter().getView(position, null, null);
        box.setPressed(true);
        box.performClick();
    }

    @Test
    public void sendsATemplatesTextToTwoDevicesAndRefusesAnEmptyMessage() {
        SmsSendActivity activity = Robolectric.buildActivity(SmsSendActivity.class).setup().get();
        Spinner templates = activity.findViewById(R.id.sameSelectionSpinner_type);
        // The device adapter is read only after the template spinner has one; the test relies on
        // the device rows being ready by then.
        StubSession.waitFor(() -> templates.getAdapter() != null);
        AutoCompleteTextView devices = activity.findViewById(R.id.autoCompleteTextView_devices_name);
        ListAdapter rows = devices.getAdapter();
        assertEquals("Truck 1", rows.getItem(0).toString());
        assertEquals("Van 1", rows.getItem(2).toString());
        tick(devices, 0);
        // Rows 0 and 2 are Truck 1 and Van 1, and the server later records them as device ids
        // [1,3].
        tick(devices, 2);

        activity.findViewById(R.id.imageView_send).performClick();
        // With no message text, sending only shows the empty-message toast. The single recorded
        // command below shows this press sent nothing.
        assertEquals(activity.getString(R.string.message_is_empty), ShadowToast.getTextOfLatestToast());

        EditText message = activity.findViewById(R.id.message_text);
        // The template at spinner position 2 puts WHERE# into the message box, and the wait holds
        // until it does.
        templates.setSelection(2);
        StubSession.waitFor(() -> message.getText().toString().equals("WHERE#"));
        activity.findViewById(R.id.imageView_send).performClick();
        StubSession.waitFor(activity::isFinishing);
        List<JsonObject> sent = session.server.smsCommands();
        assertEquals(1, sent.size());
        assertEquals("[1,3]", sent.get(0).get("devices").toString());
        assertEquals("WHERE#", sent.get(0).get("message").getAsString());
        // The message goes out as an SMS command only; the GPRS command list stays empty.
        assertTrue(session.server.gprsCommands().isEmpty());
    }

    @Test
    public void aRefusedTemplateListShowsAnErrorAndLeaves() {
        // The template request answers 500 before the activity is built, so its first load fails.
        session.server.fail("get_user_gprs_templates", 500);
        SmsSendActivity activity = Robolectric.buildActivity(SmsSendActivity.class).setup().get();
        StubSession.waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.errorHappened), ShadowToast.getTextOfLatestToast());
    }
}
