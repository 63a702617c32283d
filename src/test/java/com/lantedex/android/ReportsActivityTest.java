/*
 * Drives the reports screen against the stub server that the StubSession rule supplies.
 * openReports builds ReportsActivity and waits for its list to show. press and openForm click a
 * row button and then build the InputReportActivity that the click started. choose and save fill
 * in and submit that form. press and openForm read the reports controller, so openReports must run
 * first in each test. Results are checked in the list rows and in the reports the stub server has
 * stored.
 */
package com.lantedex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lantedex.android.testing.StubSession;
import com.smartlocalizav2.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportsActivityTest {

    @Rule
    public StubSession session = new StubSession();

    /**
     * Set by openReports; null until then, and read by press, openForm and the pause/resume step.
     */
    private ActivityController<ReportsActivity> reports;

    private ListAdapter openReports() {
        reports = Robolectric.buildActivity(ReportsActivity.class).setup();
        ListView list = reports.get().findViewById(R.id.listview);
        // The adapter is returned only after the list becomes visible. The tests keep polling this
        // same adapter object for count changes.
        StubSession.waitFor(() -> list.getVisibility() == View.VISIBLE);
        return list.getAdapter();
    }

    /** Presses the button with the id in the report list's row at the position. */
    private void press(int position, int id) {
        ListView list = reports.get().findViewById(R.id.listview);
        // Builds a fresh row view from the adapter and clicks the button inside it, so the row
        // need not be on screen.
        list.getAdapter().getView(position, null, list).findViewById(id).performClick();
    }

    /** Opens the report form that ReportsActivity started and waits for its choices. */
    private InputReportActivity openForm() {
        // The form is built from the intent ReportsActivity actually started, so it receives
        // whatever extras the add or settings button put in.
        Intent started = shadowOf(reports.get()).getNextStartedActivity();
        InputReportActivity form = Robolectric.buildActivity(InputReportActivity.class, started).setup().get();
        StubSession.waitFor(() -> form.findViewById(R.id.expandable_list).getVisibility() == View.VISIBLE);
        return form;
    }

    /** Taps the choice in the form's group, opening the group first. */
    private static void choose(InputReportActivity form, int group, int child) {
        ExpandableListView list = form.findViewById(R.id.expandable_list);
        list.expandGroup(group);
        // The click position is the child's flat position, which only counts its rows once the
        // group is expanded. This is why expandGroup comes first.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), child);
    }

    private static void save(InputReportActivity form, String title) {
        ((EditText) form.findViewById(R.id.report_title)).setText(title);
        form.findViewById(R.id.save_report).performClick();
        // Returns only once the form is finishing, so the server's store is read after the save
        // has gone through.
        StubSession.waitFor(form::isFinishing);
    }

    @Test
    public void listsReportsAndDeletesOne() {
        ListAdapter rows = openReports();
        // The stub server starts with three reports, and the row at index 1 is Depot visits.
        assertEquals(3, rows.getCount());
        View row = rows.getView(1, null, null);
        assertEquals("Depot visits", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("Geofence in/out", ((TextView) row.findViewById(R.id.type)).getText().toString());
        assertEquals("XLS", ((TextView) row.findViewById(R.id.formatValue)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.geofencesValue)).getText().toString());
        assertEquals("Daily", ((TextView) row.findViewById(R.id.scheduleValue)).getText().toString());

        // Deleting row 1 must shrink both the adapter and the server's store from three to two and
        // drop that title.
        press(1, R.id.delete);
        StubSession.waitFor(() -> rows.getCount() == 2);
        assertEquals(2, session.server.reports().size());
        assertFalse(session.server.reports().toString().contains("Depot visits"));
    }

    @Test
    public void addsAReportAndEditsOne() {
        ListAdapter rows = openReports();
        reports.get().findViewById(R.id.addReport).performClick();
        InputReportActivity form = openForm();
        // Choices are by group and child index. Groups 3 and 4 each get child 2 and then child 0,
        // and the server is expected to store both id lists as [3,1].
        choose(form, 1, 2);
        choose(form, 3, 2);
        choose(form, 3, 0);
        choose(form, 4, 2);
        choose(form, 4, 0);
        save(form, "Speed check");
        List<JsonObject> saved = session.server.reports();
        assertEquals(4, saved.size());
        // The new report is expected last, at index 3 after the original three.
        JsonObject added = saved.get(3);
        assertEquals("Speed check", added.get("title").getAsString());
        assertEquals(3, added.get("type").getAsInt());
        assertEquals("[3,1]", added.get("devices").toString());
        assertEquals("[3,1]", added.get("geofences").toString());

        // The list is refreshed through a pause and a resume; the wait then expects the fourth
        // row.
        reports.pause().resume();
        StubSession.waitFor(() -> rows.getCount() == 4);
        // Row 2 is the report titled Speeding, and its settings button opens the form with that
        // report filled in.
        press(2, R.id.settings);
        form = openForm();
        assertEquals("Speeding", ((EditText) form.findViewById(R.id.report_title)).getText().toString());
        choose(form, 5, 0);
        save(form, "Speeding daily");
        // The edit replaces the report at index 2 instead of adding one. Group 5 child 0 is the
        // choice checked as daily = 1, and format and devices are checked as html and [3].
        JsonObject edited = session.server.reports().get(2);
        assertEquals("Speeding daily", edited.get("title").getAsString());
        assertEquals(1, edited.get("daily").getAsInt());
        assertEquals("html", edited.get("format").getAsString());
        assertEquals("[3]", edited.get("devices").toString());
    }
}
