/*
 * Drives the events screen under Robolectric against the server that the StubSession rule
 * provides, and checks what its list shows and hands back. Each test builds and sets up the
 * activity, then goes through openEvents, which waits for the content layout before returning the
 * list, so adapter counts are read only after the events have loaded. The tests cover the switch
 * from today to the week, the result returned when a row is tapped, icon reuse in a recycled row,
 * and the adapter's filter after the switch.
 */
package com.lantedex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lantedex.android.adapters.EventsAdapter;
import com.lantedex.android.models.Event;
import com.lantedex.android.testing.StubSession;
import com.smartlocalizav2.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventsActivityTest {

    @Rule
    public StubSession session = new StubSession();

    private ListView openEvents(EventsActivity activity) {
        // Waiting on the content layout rather than on the list matters: the list exists earlier,
        // and counting its adapter then would read an unfinished load.
        StubSession.waitFor(() -> activity.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
        return activity.findViewById(R.id.list);
    }

    @Test
    public void showsTodaysEventsThenTheWeeks() {
        EventsActivity activity = Robolectric.buildActivity(EventsActivity.class).setup().get();
        ListView list = openEvents(activity);
        // the seed has two events today, three more in the last week and older ones
        assertEquals(2, list.getAdapter().getCount());
        // The week label swaps the list's contents, so the count grows from today's 2 to 5, which
        // is today's 2 plus the week's other 3.
        activity.findViewById(R.id.week_label).performClick();
        assertEquals(5, list.getAdapter().getCount());
    }

    @Test
    public void tappingAnEventReturnsItsJsonToTheMap() {
        EventsActivity activity = Robolectric.buildActivity(EventsActivity.class).setup().get();
        ListView list = openEvents(activity);
        // Item 1 is read before the click so its id can be compared with the one the activity
        // returns.
        Event shown = (Event) list.getAdapter().getItem(1);
        shadowOf(list).performItemClick(1);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // MapActivity.EXTRA_EVENT
        String json = shadowOf(activity).getResultIntent().getStringExtra("com.smartlocalizaaclient.androidevent");
        Event returned = new Gson().fromJson(json, Event.class);
        assertEquals(shown.id, returned.id);
        // The returned id must also equal the server's event at index 1, so the list keeps the
        // server's order at least up to that row.
        assertEquals(session.server.events().get(1).get("id").getAsInt(), returned.id);
    }

    @Test
    public void aRowReusedForAnEventOfAnotherTypeShowsNoOldIcon() {
        EventsActivity activity = Robolectric.buildActivity(EventsActivity.class).setup().get();
        ListView list = openEvents(activity);
        EventsAdapter adapter = (EventsAdapter) list.getAdapter();
        // Giving item 1 another type, then binding position 0 and reusing that same row for
        // position 1, reproduces a recycled view; the icon set for the first event must not stay
        // in the row.
        adapter.getItem(1).type = "offline";
        View row = adapter.getView(0, null, list);
        adapter.getView(1, row, list);
        assertNull(((ImageView) row.findViewById(R.id.event_icon)).getDrawable());
    }

    @Test
    public void filteringStartsFromTheEventsShownLast() {
        EventsActivity activity = Robolectric.buildActivity(EventsActivity.class).setup().get();
        ListView list = openEvents(activity);
        activity.findViewById(R.id.week_label).performClick();
        // A one-element array lets the callback lambda write the count; -1 means the callback has
        // not run yet, since filter results arrive asynchronously.
        int[] found = {-1};
        ((EventsAdapter) list.getAdapter()).getFilter().filter("", count -> found[0] = count);
        StubSession.waitFor(() -> found[0] >= 0);
        // An empty constraint after the switch must give the week's 5, not today's 2.
        assertEquals(5, found[0]);
    }
}
