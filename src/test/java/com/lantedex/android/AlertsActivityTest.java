/*
 * Checks that the alerts screen lists each alert's name from the stub server, in server order, and
 * that tapping the second row opens the editor with that alert's id.
 */
package com.lantedex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lantedex.android.testing.StubSession;
import com.lantedex.android.tools.alert_data.AlertsNavigationActivity;
import com.smartlocalizav2.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlertsActivityTest {

    @Rule
    public StubSession stub = new StubSession();

    @Test
    public void listsTheAccountsAlertsAndOpensOneForEditing() {
        AlertsActivity activity = Robolectric.buildActivity(AlertsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        // The adapter is set only once the alerts have loaded, so its presence is the signal to
        // read the list.
        StubSession.waitFor(() -> list.getAdapter() != null);

        List<String> expected = new ArrayList<>();
        for (JsonObject alert : stub.server.alerts()) expected.add(alert.get("name").getAsString());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) shown.add(list.getAdapter().getItem(i).toString());
        // Compares whole lists, so order, count and each name must all match.
        assertEquals(expected, shown);

        shadowOf(list).performItemClick(1);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertNotNull(edit);
        // -1 is the default when the extra is missing, so a missing id fails unless the stub
        // alert's id were -1.
        assertEquals(stub.server.alerts().get(1).get("id").getAsInt(), edit.getIntExtra(AlertsNavigationActivity.EXTRA_ALERT_ID, -1));
    }
}
