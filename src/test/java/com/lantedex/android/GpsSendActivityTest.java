package com.lantedex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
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
        Poll.until(() -> activity.actvDeviceName.getAdapter() != null);
    }

    @Test
    public void commandWithoutParametersIsSent() {
        pickDevice("Truck 1");
        pickCommand("Engine stop");
        activity.vSend.performClick();
        Poll.until(() -> snackbar() != null);
        assertEquals(activity.getString(R.string.gprsCommandSent), snackbar());
        JsonObject sent = stub.gprsCommands().get(0);
        assertEquals(1, sent.get("device_id").getAsInt());
        assertEquals("engineStop", sent.get("type").getAsString());
    }

    @Test
    public void selectTextAndIntegerParametersAreSentAsEntered() {
        pickDevice("Truck 1");
        pickCommand("Set timezone");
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
        assertEquals("GMT+1", sent.get(0).getAsJsonObject("params").get("timezone").getAsString());
        assertEquals("2", sent.get(1).getAsJsonObject("params").get("index").getAsString());
        assertEquals("+37060000009", sent.get(1).getAsJsonObject("params").get("phone").getAsString());
        assertEquals("RESET#", sent.get(2).getAsJsonObject("params").get("data").getAsString());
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
        assertTrue(stub.gprsCommands().isEmpty());
    }

    @Test
    public void emptyFieldShowsMessageAndSendsNothing() {
        pickDevice("Truck 1");
        pickCommand("Periodic reporting");
        activity.vSend.performClick();
        assertEquals(activity.getString(R.string.error_not_all_fields_entered), ShadowToast.getTextOfLatestToast());
        Poll.idleFor(500);
        assertFalse(stub.requests().contains("send_gprs_command"));
    }

    private void pickDevice(String name) {
        Adapter adapter = activity.actvDeviceName.getAdapter();
        activity.actvDeviceName.showDropDown();
        Poll.idleFor(50);
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).toString().equals(name)) activity.actvDeviceName.setListSelection(i);
        }
        Poll.idleFor(50);
        activity.actvDeviceName.performCompletion();
        Poll.until(() -> activity.sssType.getAdapter() != null);
    }

    private void pickCommand(String title) {
        Adapter adapter = activity.sssType.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).equals(title)) activity.sssType.setSelection(i);
        }
        Poll.idleFor(50);
    }

    private void send(int count) {
        activity.vSend.performClick();
        Poll.until(() -> stub.gprsCommands().size() == count);
    }

    private String snackbar() {
        TextView text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private <T extends View> T find(Class<T> type) {
        return find(activity.llParameterContainer, type);
    }

    private static <T extends View> T find(View view, Class<T> type) {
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
