/*
 * Exercises the screen that sends GPRS commands to a device and checks the JSON the stub server
 * records for each send. setUp waits for the device field's adapter; each test then picks a device
 * with pickDevice, which completes the dropdown and waits for the command spinner's adapter, and a
 * command either by title with pickCommand or through offer, which installs one parsed
 * DeviceCommand. The parameter fields are built inside llParameterContainer, so find and findAll
 * search that view tree. send clicks the send view and polls until the server holds the given
 * total of commands, so the counts passed within one test run 1, 2, 3 and so on.
 */
package com.lantedex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lantedex.android.models.DeviceCommand;
import com.lantedex.android.stubserver.StubServer;
import com.lantedex.android.testing.Poll;
import com.lantedex.android.testing.StubSession;
import com.smartlocalizav2.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GpsSendActivityTest {

    @Rule
    public StubSession session = new StubSession();

    private StubServer stub;
    private GpsSendActivity activity;

    @Before
    public void setUp() {
        stub = session.server;
        activity = Robolectric.buildActivity(GpsSendActivity.class).setup().get();
        // The device list loads asynchronously, and pickDevice reads this adapter, so nothing can
        // start before it is set.
        Poll.until(() -> activity.actvDeviceName.getAdapter() != null);
    }

    @Test
    public void commandWithoutParametersIsSent() {
        pickDevice("Truck 1");
        pickCommand("Engine stop");
        activity.vSend.performClick();
        // The result appears in a snackbar; snackbar() returns null until its text view is in the
        // window's decor view.
        Poll.until(() -> snackbar() != null);
        assertEquals(activity.getString(R.string.gprsCommandSent), snackbar());
        JsonObject sent = stub.gprsCommands().get(0);
        // Picking "Truck 1" sends device_id 1, and a command with no parameters goes out with its
        // type alone.
        assertEquals(1, sent.get("device_id").getAsInt());
        assertEquals("engineStop", sent.get("type").getAsString());
    }

    @Test
    public void selectTextAndIntegerParametersAreSentAsEntered() {
        pickDevice("Truck 1");
        pickCommand("Set timezone");
        // find returns the first Spinner or EditText in depth-first order, so each setting lands
        // on the command's first field of that kind.
        find(Spinner.class).setSelection(2);
        send(1);
        pickCommand("SOS number");
        find(Spinner.class).setSelection(1);
        find(EditText.class).setText("+37060000009");
        send(2);
        pickCommand("Custom command");
        find(EditText.class).setText("RESET#");
        send(3);
        pickCommand("Speed limit");
        find(EditText.class).setText("80");
        send(4);
        List<JsonObject> sent = stub.gprsCommands();
        // Timezone position 2 goes out as "GMT+1", while SOS position 1 goes out as index "2", so
        // the sent value is not the spinner position itself.
        assertEquals("GMT+1", sent.get(0).getAsJsonObject("params").get("timezone").getAsString());
        assertEquals("2", sent.get(1).getAsJsonObject("params").get("index").getAsString());
        assertEquals("+37060000009", sent.get(1).getAsJsonObject("params").get("phone").getAsString());
        assertEquals("RESET#", sent.get(2).getAsJsonObject("params").get("data").getAsString());
        // The speed limit's number travels under "data", with setSpeedLimit as the type.
        assertEquals("setSpeedLimit", sent.get(3).get("type").getAsString());
        assertEquals("80", sent.get(3).getAsJsonObject("params").get("data").getAsString());
    }

    @Test
    public void commandToOfflineDeviceShowsOfflineMessage() {
        pickDevice("Truck 2");
        pickCommand("Engine stop");
        activity.vSend.performClick();
        Poll.until(() -> snackbar() != null);
        assertEquals(activity.getString(R.string.deviceOffline), snackbar());
        // An offline device gets the deviceOffline message and the server records no command.
        assertTrue(stub.gprsCommands().isEmpty());
    }

    @Test
    public void emptyOrUnreadableNumberShowsMessageAndSendsNothing() {
        pickDevice("Truck 1");
        pickCommand("Periodic reporting");
        activity.vSend.performClick();
        // With the number field left empty, the toast is shown at once on the click, with no
        // request.
        assertEquals(activity.getString(R.string.error_not_all_fields_entered), ShadowToast.getTextOfLatestToast());
        find(EditText.class).setText("-");
        activity.vSend.performClick();
        // The unreadable "-" is refused the same way, which makes the second toast.
        assertEquals(2, ShadowToast.shownToastCount());
        // Idling gives any request that was started time to reach the server before the request
        // log is checked for send_gprs_command.
        Poll.idleFor(500);
        assertFalse(stub.requests().contains("send_gprs_command"));
    }

    @Test
    public void selectWithOneOrNoOptionsIsSentWithItsNumber() {
        pickDevice("Truck 1");
        // String.format fills the options of the first attribute: first a list with one option,
        // then null.
        String command = "{type: 'positionPeriodic', title: 'Periodic', attributes: [{name: 'unit', title: 'Unit', type: 'select',"
                + " options: %s}, {name: 'frequency', title: 'Frequency', type: 'string'}]}";
        // With a single option the sent unit is that option's id, "hour", though no spinner was
        // touched.
        offer(String.format(command, "[{id: 'hour', title: 'Hour'}]"));
        find(EditText.class).setText("5");
        send(1);
        // With null options the command still sends; the typed frequency comes through as "6".
        offer(String.format(command, "null"));
        find(EditText.class).setText("6");
        send(2);
        List<JsonObject> sent = stub.gprsCommands();
        assertEquals("hour", sent.get(0).getAsJsonObject("params").get("unit").getAsString());
        assertEquals("6", sent.get(1).getAsJsonObject("params").get("frequency").getAsString());
    }

    @Test
    public void stringCommandWithAnOddAttributeCountSendsEachCardUnderItsOwnKeys() {
        pickDevice("Truck 1");
        offer("{type: 'setOdometer', title: 'Odometer', attributes: [{name: 'a', title: 'A', type: 'string'},"
                + " {name: 'b', title: 'B', type: 'string'}, {name: 'c', title: 'C', type: 'string'}]}");
        // findAll keeps layout order, so the three fields get v0, v1 and v2 in the order they are
        // laid out.
        List<EditText> fields = findAll(activity.llParameterContainer, EditText.class, new ArrayList<>());
        assertEquals(3, fields.size());
        for (int i = 0; i < 3; i++) fields.get(i).setText("v" + i);
        send(1);
        JsonObject params = stub.gprsCommands().get(0).getAsJsonObject("params");
        // The keys carry the card index: a and b share card 0 and c sits alone in card 1, so an
        // odd count leaves the last card with one field.
        assertEquals("{\"a[0]\":\"v0\",\"b[0]\":\"v1\",\"c[1]\":\"v2\"}", params.toString());
    }

    @Test
    public void commandWithAnEmptyAttributeListSendsOnlyItsType() {
        pickDevice("Truck 1");
        offer("{type: 'engineStop', title: 'Stop', attributes: []}");
        send(1);
        // An empty attribute list still sends a command carrying its type.
        assertEquals("engineStop", stub.gprsCommands().get(0).get("type").getAsString());
    }

    /** Offers the one command, as the device's command list does, and selects it. */
    private void offer(String json) {
        // Gson's fromJson reads leniently, which lets these strings use single quotes and unquoted
        // names.
        DeviceCommand command = new Gson().fromJson(json, DeviceCommand.class);
        // The spinner shows only the title, and the listener gets a list in the same order, so
        // position 0 maps to this command.
        activity.sssType.setAdapter(new ArrayAdapter<>(activity, R.layout.spinner_item, Collections.singletonList(command.getTitle())));
        activity.setTypeSpinnerListeners(activity.sssType, new ArrayList<>(Collections.singletonList(command)));
        activity.sssType.setSelection(0);
        // The idle lets the selection listener build the parameter fields before the test fills
        // them.
        Poll.idleFor(50);
    }

    private void pickDevice(String name) {
        Adapter adapter = activity.actvDeviceName.getAdapter();
        // setListSelection acts on the shown dropdown, and performCompletion then takes the
        // selected row as the device.
        activity.actvDeviceName.showDropDown();
        Poll.idleFor(50);
        for (int i = 0; i < adapter.getCount(); i++) {
            // With no match the selection stays unset; with several, the last match wins.
            if (adapter.getItem(i).toString().equals(name)) activity.actvDeviceName.setListSelection(i);
        }
        Poll.idleFor(50);
        activity.actvDeviceName.performCompletion();
        // The command spinner gets its adapter only once the chosen device's commands arrive, and
        // pickCommand reads it.
        Poll.until(() -> activity.sssType.getAdapter() != null);
    }

    private void pickCommand(String title) {
        Adapter adapter = activity.sssType.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items are compared with the title string; a title not offered leaves the current
            // selection in place.
            if (adapter.getItem(i).equals(title)) activity.sssType.setSelection(i);
        }
        Poll.idleFor(50);
    }

    private void send(int count) {
        activity.vSend.performClick();
        // count is the total recorded since the test began, not the number sent by this click.
        Poll.until(() -> stub.gprsCommands().size() == count);
    }

    private String snackbar() {
        TextView text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private <T extends View> T find(Class<T> type) {
        return find(activity.llParameterContainer, type);
    }

    private static <T extends View> List<T> findAll(View view, Class<T> type, List<T> found) {
        // Pre-order walk: a view is added before its children, so the list follows layout order,
        // the container itself included.
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) findAll(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Returns the first match depth-first, the starting view included, or null when none is
        // found.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
