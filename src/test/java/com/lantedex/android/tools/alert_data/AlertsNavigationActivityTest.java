/*
 * Drives AlertsNavigationActivity against the stub server, both adding and editing alerts. Pages
 * are found by the tag makeFragmentName gives the pager, so tab(i) stays null until that page
 * exists. The pages used are 0 for name and devices, 1 for type and its values, 3 for schedules, 4
 * for notifications and 5 for command. Saving clicks the bottom bar and waits for the activity to
 * finish; the test then reads the JSON the stub server stored. open(-1) starts a new alert, while
 * other ids pass EXTRA_ALERT_ID for editing.
 */
package com.lantedex.android.tools.alert_data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.lantedex.android.AlertsActivity;
import com.lantedex.android.testing.StubSession;
import com.lantedex.android.tools.alert_data.command.CommandFragment;
import com.lantedex.android.tools.alert_data.model.add_alert.CheckableItemDTO;
import com.lantedex.android.tools.alert_data.notifications.NotificationsContract;
import com.lantedex.android.tools.alert_data.notifications.NotificationsFragment;
import com.lantedex.android.tools.alert_data.schedules.SchedulesFragment;
import com.lantedex.android.tools.alert_data.schedules.model.ScheduleItem;
import com.smartlocalizav2.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AlertsNavigationActivityTest {

    @Rule
    public StubSession stub = new StubSession();

    /**
     * Kept so a test can recreate the activity; after recreate the activity field has to be read
     * again from it.
     */
    private ActivityController<AlertsNavigationActivity> controller;
    private AlertsNavigationActivity activity;

    // Spinners call their listener as Android does: on layout, and never for an empty list.
    @BeforeClass
    public static void realSpinnerSelection() {
        // Set before any test in the class builds a spinner, and cleared after the class so other
        // test classes get the default shadow behaviour.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void shadowSpinnerSelection() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void addsACustomEventsAlertForTwoDevicesWithAScheduleAndAnEmailAndListsIt() {
        // Starts from the alerts list so that the editor is opened by the intent the list's add
        // button builds.
        ActivityController<AlertsActivity> list = Robolectric.buildActivity(AlertsActivity.class).setup();
        list.get().findViewById(R.id.addAlert).performClick();
        open(shadowOf(list.get()).getNextStartedActivity());
        // Device rows 0 and 1 are saved as ids [1,2].
        click(tab(0), R.id.devices_lv, 0);
        click(tab(0), R.id.devices_lv, 1);
        // Type position 2 is custom events, saved with type "custom".
        pickType(2);
        // Row 0 of the event list is a header, so row 1 is the first event, Door open, saved as
        // "1".
        click(tab(1), R.id.multiselect_lv, 1);
        show(3);
        // Turns scheduling on so the grid cells can be ticked. The cell at row 88, column 0 is
        // saved as monday ["88"].
        tab(3).findViewById(R.id.button_enable_scheduling).performClick();
        cell(88, 0).performClick();
        show(4);
        // Tapping the card ticks the e-mail notification; its input is filled next.
        emailRow().findViewById(R.id.notification_card).performClick();
        ((EditText) emailRow().findViewById(R.id.notification_input)).setText("fleet@example.com");
        // saved without a name, the server refuses; the ticks stay for the save that follows
        activity.findViewById(R.id.liniearLayout_bottom_button_container).performClick();
        // The snackbar shows that the nameless save was refused while the activity stayed open;
        // the second save below reuses the same ticks.
        until(() -> activity.getString(R.string.errorHappened).equals(snackbar()));
        ((EditText) tab(0).findViewById(R.id.name_et)).setText("Door watch");
        save();

        JsonObject alert = last();
        assertEquals("Door watch", alert.get("name").getAsString());
        assertEquals("custom", alert.get("type").getAsString());
        assertEquals("[1,2]", alert.get("devices").toString());
        assertEquals("[\"1\"]", alert.get("values").toString());
        assertEquals(1, alert.get("schedule").getAsInt());
        assertEquals("{\"monday\":[\"88\"]}", alert.get("schedules").toString());
        assertEquals("{\"email\":{\"active\":1,\"input\":\"fleet@example.com\"}}", alert.get("notifications").toString());
        // Pausing and resuming makes the list reload. It then holds five alerts, with the new one
        // last at index 4.
        list.pause().resume();
        ListView alerts = list.get().findViewById(R.id.list);
        until(() -> alerts.getAdapter() != null && alerts.getAdapter().getCount() == 5);
        assertEquals("Door watch", alerts.getAdapter().getItem(4).toString());
    }

    @Test
    public void editingAnAlertShowsItsSavedChoicesAndSavesAChange() {
        open(3);
        // Waits for the stored name to load and for the type page to build its list, so the checks
        // below see the saved choices.
        until(() -> "Cargo doors".equals(((EditText) tab(0).findViewById(R.id.name_et)).getText().toString())
                && tab(1).findViewById(R.id.multiselect_lv) != null);
        // Of the four devices, the first two are ticked, matching ids 1 and 2.
        assertEquals("[true, true, false, false]", checks(tab(0), R.id.devices_lv));
        assertEquals(2, ((Spinner) tab(1).findViewById(R.id.type_auto_complete_text)).getSelectedItemPosition());
        // Custom events of trucks 1 and 2: header, Door open (1), Fuel drain (2), header, SOS button (7), Low battery (8)
        assertEquals("[false, true, false, false, true, false]", checks(tab(1), R.id.multiselect_lv));
        assertEquals(activity.getString(R.string.scheduling_enabled), ((TextView) tab(3).findViewById(R.id.button_enable_scheduling)).getText());
        // The two ticked monday rows of the saved schedule.
        assertEquals(Arrays.asList("88", "89"), ((SchedulesFragment) fragment(3)).getSelectedSchedules().getMonday());
        show(4);
        assertTrue(((CheckBox) emailRow().findViewById(R.id.notification_checkbox)).isChecked());
        assertEquals("night@example.com", ((EditText) emailRow().findViewById(R.id.notification_input)).getText().toString());

        show(0);
        ((EditText) tab(0).findViewById(R.id.name_et)).setText("Cargo doors at night");
        save();
        // Alert 3 is read back from index 2 of the stub's stored alerts.
        JsonObject alert = stub.server.alerts().get(2);
        assertEquals("Cargo doors at night", alert.get("name").getAsString());
        assertEquals("[1,2]", alert.get("devices").toString());
        // Values "1" and "7" are Door open and SOS button, left as they were loaded.
        assertEquals("[\"1\",\"7\"]", alert.get("values").toString());
        assertEquals("{\"monday\":[\"88\",\"89\"]}", alert.get("schedules").toString());
        assertEquals("{\"email\":{\"active\":1,\"input\":\"night@example.com\"}}", alert.get("notifications").toString());
    }

    @Test
    public void editingAGeofenceOrOverspeedAlertShowsItsSavedGeofencesOrValue() {
        open(4);
        until(() -> tab(1).findViewById(R.id.multiselect_lv) != null);
        // Type position 6 lists geofences instead of events.
        assertEquals(6, ((Spinner) tab(1).findViewById(R.id.type_auto_complete_text)).getSelectedItemPosition());
        // Depot (1), City center (2), Airport (3)
        assertEquals("[true, false, true]", checks(tab(1), R.id.multiselect_lv));
        // Opens a second editor in the same test. Alert 1 is an overspeed alert, whose value sits
        // in name_et on the type page, not on page 0.
        open(1);
        until(() -> tab(1).findViewById(R.id.name_et) != null);
        assertEquals("90", ((EditText) tab(1).findViewById(R.id.name_et)).getText().toString());
    }

    @Test
    public void addsAnOverspeedAlert() {
        open(-1);
        ((EditText) tab(0).findViewById(R.id.name_et)).setText("Too fast");
        // Device row 2 is saved as id 3.
        click(tab(0), R.id.devices_lv, 2);
        // Overspeed, type position 0, shows a value field instead of a list, so pickType does not
        // wait for multiselect_lv.
        pickType(0);
        ((EditText) tab(1).findViewById(R.id.name_et)).setText("110");
        save();

        JsonObject alert = last();
        assertEquals("Too fast", alert.get("name").getAsString());
        assertEquals("overspeed", alert.get("type").getAsString());
        assertEquals("110", alert.get("value").getAsString());
        assertEquals("[3]", alert.get("devices").toString());
    }

    @Test
    public void addsADriverChangeAlert() {
        open(-1);
        ((EditText) tab(0).findViewById(R.id.name_et)).setText("New driver");
        click(tab(0), R.id.devices_lv, 0);
        pickType(3);
        // In the driver type's list, row 1 is saved as the value "2".
        click(tab(1), R.id.multiselect_lv, 1);
        save();

        JsonObject alert = last();
        assertEquals("driver", alert.get("type").getAsString());
        assertEquals("[\"2\"]", alert.get("values").toString());
    }

    @Test
    public void customEventsOfADeviceWithoutItsOwnListAllOthers() {
        open(-1);
        // Row 3 is the fourth device. Its custom events come out as the "Protocol events" header
        // with SOS button and Low battery only.
        click(tab(0), R.id.devices_lv, 3);
        pickType(2);
        ListAdapter events = ((ListView) tab(1).findViewById(R.id.multiselect_lv)).getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < events.getCount(); i++) shown.add(((CheckableItemDTO) events.getItem(i)).getItemText());
        assertEquals(Arrays.asList("Protocol events", "SOS button", "Low battery"), shown);
    }

    @Test
    public void commandTabWithNoDeviceSelectedShowsItsError() {
        open(-1);
        click(tab(0), R.id.devices_lv, 0);
        show(5);
        // With a device ticked, the command spinner becomes visible once the device's commands
        // arrive.
        until(() -> tab(5).findViewById(R.id.command_spinner).getVisibility() == View.VISIBLE);
        show(0);
        tab(0).findViewById(R.id.deselectAll_btn).performClick();
        show(5);
        // After deselecting all devices, returning to the command page shows errorHappened and
        // hides the spinner.
        until(() -> activity.getString(R.string.errorHappened).equals(snackbar()));
        assertEquals(View.INVISIBLE, tab(5).findViewById(R.id.command_spinner).getVisibility());
    }

    @Test
    public void anEditedAlertTurnedBeforeSavingIsSavedWithItsChoices() {
        open(3);
        // Recreates the activity as a configuration change would. The old activity is destroyed,
        // so the field is refreshed from the controller.
        controller.recreate();
        activity = controller.get();
        until(() -> tab(0) != null && "Cargo doors".equals(((EditText) tab(0).findViewById(R.id.name_et)).getText().toString())
                && tab(1).findViewById(R.id.multiselect_lv) != null);
        save();
        // After recreation the loaded choices still save as devices [1,2] and values ["1","7"].
        assertEquals("[1,2]", stub.server.alerts().get(2).get("devices").toString());
        assertEquals("[\"1\",\"7\"]", stub.server.alerts().get(2).get("values").toString());
    }

    @Test
    public void savesACommandOfTwoOrThreeTextParametersOrOneNumber() {
        // Set APN has three parameters, Set phonebook two texts; saved untouched, they go with none
        commandAlert(2, "Set APN");
        // An untouched command with parameters is saved with an empty params object.
        save();
        assertEquals("{\"active\":1,\"type\":\"setApn\",\"params\":{}}", last().get("command").toString());
        commandAlert(0, "Set phonebook");
        save();
        assertEquals("setPhonebook", last().getAsJsonObject("command").get("type").getAsString());
        // Speed limit's one parameter is an integer, shown with its default
        commandAlert(2, "Speed limit");
        save();
        // The single integer parameter is saved with its default of 90, as a string.
        assertEquals("{\"active\":1,\"type\":\"setSpeedLimit\",\"params\":{\"speed\":\"90\"}}", last().get("command").toString());
    }

    @Test
    public void aSavedCommandTheDevicesNoLongerHaveLeavesThePlaceholderSelected() {
        // alert 1 keeps Speed limit, which Truck 2 has not
        open(1);
        show(5);
        Spinner commands = tab(5).findViewById(R.id.command_spinner);
        // Waits until the spinner has both an adapter and a laid-out selection; one more idle then
        // lets any late selection callback run before the check.
        until(() -> commands.getAdapter() != null && commands.getSelectedView() != null);
        idle();
        assertEquals("Select Command...", String.valueOf(commands.getSelectedItem()));
        // The presenter's command must still be the placeholder type, not the saved Speed limit.
        assertEquals("defaultType", ((CommandFragment) fragment(5)).getPresenter().getSelectedCommand().getType());
    }

    @Test
    public void typingInARecycledNotificationRowGoesToItsNewRowOnly() {
        open(-1);
        show(4);
        RecyclerView rv = tab(4).findViewById(R.id.notification_rv);
        // Position 2 holds the e-mail row and position 3 the SMS row.
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(2);
        // as after a scroll, the e-mail row's holder now shows the SMS row
        rv.getAdapter().bindViewHolder(holder, 3);
        ((EditText) holder.itemView.findViewById(R.id.notification_input)).setText("+37060000009");
        NotificationsContract.Presenter notifications = ((NotificationsFragment) fragment(4)).getPresenter();
        // Text typed into the rebound holder must reach the phone number and leave the e-mail as
        // it was.
        assertEquals("+37060000009", notifications.getPhoneNumber());
        assertNotEquals("+37060000009", notifications.getEmail());
    }

    /**
     * Builds a new overspeed alert with the value 110 for one device row, ticks the command as
     * active, and selects the command by its label. It returns once that command's parameter views
     * exist in rl_commands_items.
     */
    private void commandAlert(int device, String command) {
        open(-1);
        ((EditText) tab(0).findViewById(R.id.name_et)).setText("With a command");
        click(tab(0), R.id.devices_lv, device);
        pickType(0);
        ((EditText) tab(1).findViewById(R.id.name_et)).setText("110");
        show(5);
        Spinner commands = tab(5).findViewById(R.id.command_spinner);
        until(() -> commands.getAdapter() != null);
        ((CheckBox) tab(5).findViewById(R.id.active_checkbox)).setChecked(true);
        for (int i = 0; i < commands.getAdapter().getCount(); i++) {
            if (command.equals(commands.getAdapter().getItem(i).toString())) commands.setSelection(i);
        }
        until(() -> ((ViewGroup) tab(5).findViewById(R.id.rl_commands_items)).getChildCount() > 0);
    }

    private void open(int alertId) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), AlertsNavigationActivity.class);
        // -1 means a new alert, so no id extra is put.
        open(alertId == -1 ? intent : intent.putExtra(AlertsNavigationActivity.EXTRA_ALERT_ID, alertId));
    }

    private void open(Intent intent) {
        controller = Robolectric.buildActivity(AlertsNavigationActivity.class, intent).setup();
        activity = controller.get();
        // Rows in the device list mean both that page 0 has a view and that the server answered.
        until(() -> tab(0) != null && ((ListView) tab(0).findViewById(R.id.devices_lv)).getCount() > 0);
    }

    private Fragment fragment(int position) {
        // makeFragmentName gives the tag under which the pager added the page at this position.
        return activity.getSupportFragmentManager()
                .findFragmentByTag(activity.makeFragmentName(R.id.scrollableViewPager_container, position));
    }

    private View tab(int position) {
        // Null while the page is not created; callers either wait on this or use a page already
        // shown.
        return fragment(position) == null ? null : fragment(position).getView();
    }

    private void click(View tab, int listId, int position) {
        // Clicks the row through the ListView's item-click path, as a tap would.
        shadowOf((ListView) tab.findViewById(listId)).performItemClick(position);
    }

    private String checks(View tab, int listId) {
        ListAdapter adapter = ((ListView) tab.findViewById(listId)).getAdapter();
        List<Boolean> checks = new ArrayList<>();
        // Reads the ticks from the adapter's items rather than from views, so rows not laid out
        // are counted too.
        for (int i = 0; i < adapter.getCount(); i++) checks.add(((CheckableItemDTO) adapter.getItem(i)).isChecked());
        return checks.toString();
    }

    private void pickType(int position) {
        show(1);
        ((Spinner) tab(1).findViewById(R.id.type_auto_complete_text)).setSelection(position);
        // type_items_layout gets children once the chosen type's controls are built.
        // multiselect_lv is null for value types such as overspeed and must otherwise have rows.
        until(() -> ((ViewGroup) tab(1).findViewById(R.id.type_items_layout)).getChildCount() > 0
                && (tab(1).findViewById(R.id.multiselect_lv) == null
                || ((ListView) tab(1).findViewById(R.id.multiselect_lv)).getCount() > 0));
    }

    private JsonObject last() {
        List<JsonObject> alerts = stub.server.alerts();
        // The newest alert the stub holds; tests that add an alert read it right after saving.
        return alerts.get(alerts.size() - 1);
    }

    private void show(int position) {
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(position).select();
        // A short idle after selecting lets the pager act on the tab change.
        idle();
    }

    private View cell(int row, int column) {
        // Grid cells carry a ScheduleItem tag of type 2. The first one with this row and column is
        // found by a depth-first search of page 3.
        return find(tab(3), v -> v.getTag() instanceof ScheduleItem && ((ScheduleItem) v.getTag()).getType() == 2
                && ((ScheduleItem) v.getTag()).getRow() == row && ((ScheduleItem) v.getTag()).getColumn() == column);
    }

    private View emailRow() {
        RecyclerView rv = tab(4).findViewById(R.id.notification_rv);
        // Null unless the holder at position 2 is laid out, so the notifications page must be
        // shown first.
        return rv.findViewHolderForAdapterPosition(2).itemView;
    }

    private String snackbar() {
        // The snackbar text sits under the decor view; this returns null while no snackbar is
        // shown.
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private void save() {
        activity.findViewById(R.id.liniearLayout_bottom_button_container).performClick();
        // A save counts as done when the activity finishes; a refused save times out in Poll with
        // an AssertionError after 30 s.
        until(() -> activity.isFinishing());
    }

    /**
     * Pre-order depth-first search that returns the first match, or null.
     */
    private static View find(View v, java.util.function.Predicate<View> p) {
        if (p.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), p);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void idle() {
        // Advances the main looper by 10 ms, running whatever is due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    private static void until(BooleanSupplier condition) {
        // Adds a looper slice before each check, on top of the 16 ms frame that Poll runs.
        StubSession.waitFor(() -> {
            idle();
            return condition.getAsBoolean();
        });
    }
}
