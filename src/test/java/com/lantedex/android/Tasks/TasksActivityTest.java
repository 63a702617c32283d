/*
 * Tests the task list and the add-task form against the stub server, with HostGeocoder shadowing
 * the geocoder so map points resolve to addresses registered with put. openList builds
 * TasksActivity and waits for the first page of ten tasks. choose, pickPlace and pickTime drive
 * the form's list dialogs, the place picker activity, and the date and time dialogs. Activities
 * started for a result get that result back by hand through receiveResult, because Robolectric
 * delivers none itself. Checks read both the adapter's current list and what the stub server
 * recorded or stored.
 */
package com.lantedex.android.Tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.gpswox.com.gpswoxclientv3.models.tasks.AddTaskItem;
import android.gpswox.com.gpswoxclientv3.models.tasks.TaskData;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lantedex.android.Tasks.addTask.AddTaskActivity;
import com.lantedex.android.Tasks.addTask.AddTaskRepository;
import com.lantedex.android.testing.HostGeocoder;
import com.lantedex.android.testing.Poll;
import com.lantedex.android.testing.StubSession;
import com.smartlocalizav2.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
public class TasksActivityTest {

    @Rule
    public StubSession session = new StubSession();

    private TasksActivity openList() {
        TasksActivity activity = Robolectric.buildActivity(TasksActivity.class).setup().get();
        // Ten is the first page's size, and later waits count against it.
        StubSession.waitFor(() -> activity.getAdapter().getCurrentList().size() == 10);
        return activity;
    }

    @Test
    public void showsTheFirstPageAndTheSecondWhenScrolledToTheEnd() {
        TasksActivity activity = openList();
        NestedScrollView scroll = activity.findViewById(R.id.nsvContainer);
        StubSession.waitFor(() -> ((RecyclerView) activity.findViewById(R.id.rvTasks)).getChildCount() == 10);
        // Scrolls until the bottom of the content meets the bottom of the viewport, the end of the
        // list that should fetch the next page.
        scroll.scrollTo(0, scroll.getChildAt(0).getBottom() - scroll.getHeight());
        // the next drawn frame tells the scroll listeners; Robolectric draws none
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        // 14 is the first page of 10 plus a second page of 4.
        StubSession.waitFor(() -> activity.getAdapter().getCurrentList().size() == 14);
    }

    @Test
    public void aTaskWhoseDetailsChangeIsShownAnew() {
        TasksActivity activity = openList();
        RecyclerView rows = activity.findViewById(R.id.rvTasks);
        StubSession.waitFor(() -> rows.getChildCount() == 10);
        // The list is copied, and its first task is rebuilt through a Gson round trip with a new
        // invoice number. The submitted list therefore holds a new object that differs in that
        // field, and the wait passes once the row shows INV-NEW.
        List<TaskData> tasks = new ArrayList<>(activity.getAdapter().getCurrentList());
        JsonObject changed = (JsonObject) new Gson().toJsonTree(tasks.get(0));
        changed.addProperty("invoice_number", "INV-NEW");
        tasks.set(0, new Gson().fromJson(changed, TaskData.class));
        activity.getAdapter().submitList(tasks);
        StubSession.waitFor(() -> ((TextView) rows.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tvInvoiceNumberSelf)).getText().toString().equals("INV-NEW"));
    }

    @Test
    public void refusedRequestsOfTheListAndTheAddFormShowAnError() {
        session.server.fail("get_tasks", 500);
        TasksActivity list = Robolectric.buildActivity(TasksActivity.class).setup().get();
        // Exactly one toast comes from the failed get_tasks, and loading must be switched off
        // afterwards.
        StubSession.waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertFalse(list.getSharedViewModel().isLoading());

        for (String path : Arrays.asList("get_devices", "get_task_priorities", "get_task_statuses")) session.server.fail(path, 500);
        AddTaskActivity form = Robolectric.buildActivity(AddTaskActivity.class).setup().get();
        form.getViewModel().getStatuses();
        // the server's own check refuses a task with no fields (422)
        new AddTaskRepository(form.getApplication(), form.getViewModel()).saveTask(new AddTaskItem());
        // Five toasts in all: one from the list, one for each of the three failed form requests,
        // and one for the save the server refuses.
        StubSession.waitFor(() -> ShadowToast.shownToastCount() == 5);
        assertEquals(form.getString(R.string.errorHappened), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filtersByInvoiceNumber() {
        TasksActivity activity = openList();
        activity.findViewById(R.id.fabFilter).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etFilterInvoiceNumber)).setText("INV-200");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Four tasks in the stub data have invoice numbers starting with INV-200, and each listed
        // task is checked for that prefix.
        StubSession.waitFor(() -> activity.getAdapter().getCurrentList().size() == 4);
        for (TaskData task : activity.getAdapter().getCurrentList()) {
            assertTrue(task.getInvoiceNumber(), task.getInvoiceNumber().startsWith("INV-200"));
        }
    }

    @Test
    public void closingTheAddFormWithoutSavingKeepsTheFilteredList() {
        TasksActivity activity = openList();
        // Applies the INV-200 filter through the shared view model instead of through the dialog.
        activity.getSharedViewModel().getFilteredTasks("", "INV-200");
        StubSession.waitFor(() -> activity.getAdapter().getCurrentList().size() == 4);
        activity.findViewById(R.id.fabAdd).performClick();
        Intent add = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The add form is never built; a cancelled result is handed straight to the list.
        shadowOf(activity).receiveResult(add, Activity.RESULT_CANCELED, null);
        Poll.idleFor(300);
        assertEquals(4, activity.getAdapter().getCurrentList().size());
        // The four filtered rows must survive the cancel. The server saw get_tasks only twice, for
        // the first load and for the filter, so the cancel caused no reload.
        assertEquals(2, Collections.frequency(session.server.requests(), "get_tasks"));
    }

    @Test
    public void addsATaskThatIsSavedAndListed() {
        TasksActivity list = openList();
        list.findViewById(R.id.fabAdd).performClick();
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        // The form must be started for a result with ADD_EDIT_REQUEST, the code the list later
        // receives the result under.
        assertEquals(TasksActivity.ADD_EDIT_REQUEST, add.requestCode);
        AddTaskActivity form = Robolectric.buildActivity(AddTaskActivity.class, add.intent).setup().get();
        ((EditText) form.findViewById(R.id.etTaskTitle)).setText("Garden chairs");
        choose(form, R.id.cvBtnDevices, "Van 1");
        choose(form, R.id.cvBtnTaskPriority, "High");
        // Both points are registered with the host geocoder before picking, so each picker's
        // address text can fill in.
        HostGeocoder.put(54.6857, 25.2877, "Cathedral Square 1, Vilnius");
        HostGeocoder.put(54.643, 25.279, "Airport Road 10, Vilnius");
        pickPlace(form, R.id.cvBtnTaskPickupAddress, AddTaskActivity.REQUEST_PICKUP_ADDRESS, 54.6857, 25.2877);
        pickPlace(form, R.id.cvBtnTaskDeliveryAddress, AddTaskActivity.REQUEST_DELIVERY_ADDRESS, 54.643, 25.279);
        // Each date and time dialog is confirmed with what it opens on, so all four cards are
        // expected to show the pick-from card's text.
        String time = pickTime(form, R.id.cvBtnTaskPickFromTime, R.id.tvPickFromTimeValue);
        for (int[] card : new int[][]{{R.id.cvBtnTaskPickToTime, R.id.tvPickToTimeValue},
                {R.id.cvBtnTaskDeliverFromTime, R.id.tvDeliverFromTimeValue}, {R.id.cvBtnTaskDeliverToTime, R.id.tvDeliverToTimeValue}}) {
            assertEquals(time, pickTime(form, card[0], card[1]));
        }

        form.findViewById(R.id.fabSave).performClick();
        StubSession.waitFor(form::isFinishing);
        List<JsonObject> tasks = session.server.tasks();
        // The new task is expected to be the last one stored.
        JsonObject saved = tasks.get(tasks.size() - 1);
        assertEquals("Garden chairs", saved.get("title").getAsString());
        // Van 1 is device id 3 and High is priority 3 in the stub data.
        assertEquals(3, saved.get("device_id").getAsInt());
        assertEquals(3, saved.get("priority").getAsInt());
        assertEquals("Cathedral Square 1, Vilnius", saved.get("pickup_address").getAsString());
        assertEquals(54.6857, saved.get("pickup_address_lat").getAsDouble(), 1e-6);
        assertEquals("Airport Road 10, Vilnius", saved.get("delivery_address").getAsString());
        assertEquals(25.279, saved.get("delivery_address_lng").getAsDouble(), 1e-6);
        for (String field : Arrays.asList("pickup_time_from", "pickup_time_to", "delivery_time_from", "delivery_time_to")) {
            assertEquals(time, saved.get(field).getAsString());
        }

        // The form's result goes back to the list, which must then show ten rows with the new task
        // first.
        shadowOf(list).receiveResult(add.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        StubSession.waitFor(() -> list.getAdapter().getCurrentList().size() == 10
                && list.getAdapter().getCurrentList().get(0).getTitle().equals("Garden chairs"));
    }

    @Test
    public void saveWithARequiredFieldEmptyShowsItsMessageAndSendsNothing() {
        AddTaskActivity form = Robolectric.buildActivity(AddTaskActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.etTaskTitle)).setText("Garden chairs");
        form.findViewById(R.id.fabSave).performClick();
        // Only the title is filled, and the toast must name the delivery address as required.
        assertEquals("Delivery address is required", ShadowToast.getTextOfLatestToast());
        Poll.idleFor(300);
        assertFalse(form.isFinishing());
        // The form stays open, and no add_task request reaches the server.
        assertFalse(session.server.requests().contains("add_task"));
    }

    /** Opens a picker card once its list has loaded and taps the named item. */
    private static void choose(Activity form, int card, String item) {
        // The card gets a click listener only once its list has loaded, so clicking earlier would
        // open nothing.
        StubSession.waitFor(() -> form.findViewById(card).hasOnClickListeners());
        form.findViewById(card).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Finds the item's index by its text among the dialog's items and clicks that index.
        shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(item));
    }

    /** Opens the place picker from the card, centres its map on the point and returns the pick. */
    private static void pickPlace(Activity form, int card, int request, double lat, double lng) {
        form.findViewById(card).performClick();
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(request, started.requestCode);
        PlacePickerActivity picker = Robolectric.buildActivity(PlacePickerActivity.class, started.intent).setup().get();
        SupportMapFragment map = (SupportMapFragment) picker.getSupportFragmentManager().findFragmentById(R.id.map);
        // Moving the camera sets the point that the picker turns into an address through the
        // shadowed geocoder.
        map.getMapAsync(googleMap -> googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lng))));
        TextView address = picker.findViewById(R.id.addressTv);
        StubSession.waitFor(() -> address.length() > 0);
        picker.findViewById(R.id.done).performClick();
        // The picker's result reaches the form under the request code it was started with.
        shadowOf(form).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Confirms the date dialog and then the time dialog the card opens; returns what the card shows. */
    private static String pickTime(Activity form, int card, int value) {
        form.findViewById(card).performClick();
        // Two passes, one for the date dialog and one for the time dialog. Idling the main looper
        // after each confirmation lets the next dialog open and the card update.
        for (int dialog = 0; dialog < 2; dialog++) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The card's text is returned so that callers can compare the cards.
        return ((TextView) form.findViewById(value)).getText().toString();
    }
}
