/*
 * Drives the add-driver screen against a stub server through Robolectric. One test checks that a
 * bad email is turned away and a good one saves a driver for the picked device. The other checks
 * that with no devices the screen shows a message and sends no request.
 */
package com.lantedex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.lantedex.android.models.Device;
import com.lantedex.android.testing.Poll;
import com.lantedex.android.testing.StubSession;
import com.smartlocalizav2.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddDriverActivityTest {

    @Rule
    public StubSession session = new StubSession();

    @Test
    public void addsADriverForTheChosenDeviceAndRejectsAnInvalidEmail() {
        Activity activity = Robolectric.buildActivity(AddDriverActivity.class).setup().get();
        // The form is used only after the content layout shows, which is after the device list has
        // loaded.
        StubSession.waitFor(() -> activity.findViewById(R.id.contentLayout).getVisibility() == View.VISIBLE);
        Spinner devices = activity.findViewById(R.id.device);
        // The stub account has four devices. Picking index 2 and keeping the selected Device lets
        // the test later check the saved device_id.
        assertEquals(4, devices.getCount());
        devices.setSelection(2);
        Device device = (Device) devices.getSelectedItem();
        ((EditText) activity.findViewById(R.id.name)).setText("Mark Night");
        ((EditText) activity.findViewById(R.id.phone)).setText("+37063333333");
        ((EditText) activity.findViewById(R.id.email)).setText("mark@");
        activity.findViewById(R.id.addDriver).performClick();
        assertEquals(activity.getString(R.string.invalidEmail), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.email)).setText("mark@example.com");
        activity.findViewById(R.id.addDriver).performClick();
        // A valid email lets the request go through. The screen then finishes with RESULT_OK.
        StubSession.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<JsonObject> drivers = session.server.drivers();
        // The stub held two drivers before, so a size of 3 and index 2 pick out the new one.
        assertEquals(3, drivers.size());
        JsonObject driver = drivers.get(2);
        assertEquals("Mark Night", driver.get("name").getAsString());
        // Links the driver to the Device read from the spinner, not to a fixed id.
        assertEquals(device.id, driver.get("device_id").getAsInt());
        assertEquals("mark@example.com", driver.get("email").getAsString());
        assertEquals(activity.getString(R.string.userDriverAdded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addWithNoDevicesShowsAMessageAndSendsNothing() {
        Activity activity = Robolectric.buildActivity(AddDriverActivity.class).setup().get();
        StubSession.waitFor(() -> activity.findViewById(R.id.contentLayout).getVisibility() == View.VISIBLE);
        // as an account with no devices gets it
        ((Spinner) activity.findViewById(R.id.device)).setAdapter(new ArrayAdapter<>(activity, R.layout.spinner_item, new ArrayList<Device>()));
        ((EditText) activity.findViewById(R.id.name)).setText("Mark Night");
        activity.findViewById(R.id.addDriver).performClick();
        // Only the name is filled in, and with no device selected the screen shows the
        // not-all-fields message.
        assertEquals(activity.getString(R.string.error_not_all_fields_entered), ShadowToast.getTextOfLatestToast());
        // Idles for a short while so that a request sent late would still reach the stub before
        // the check below.
        Poll.idleFor(300);
        assertFalse(session.server.requests().contains("add_user_driver"));
    }
}
