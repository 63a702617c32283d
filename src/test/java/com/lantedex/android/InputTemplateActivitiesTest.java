/*
 * Checks the two screens that add a message template, one for SMS and one for GPRS, against the
 * session's server. The add helper fills the title and message fields, presses add, waits for the
 * activity to finish with RESULT_OK and parses the "item" extra of its result. The tests then
 * compare that item and the server's template lists, which each hold 2 entries before the add.
 */
package com.lantedex.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
public class InputTemplateActivitiesTest {

    @Rule
    public StubSession session = new StubSession();

    /** Fills the form, presses add and waits for the screen to close; returns the item handed back. */
    private JsonObject add(Activity activity, String title, String message) {
        ((EditText) activity.findViewById(R.id.title)).setText(title);
        ((EditText) activity.findViewById(R.id.message)).setText(message);
        activity.findViewById(R.id.addNew).performClick();
        // The save is asynchronous; the screen finishes only after it, so the result intent is
        // read after that.
        StubSession.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The item comes back as a JSON string under "item".
        return JsonParser.parseString(shadowOf(activity).getResultIntent().getStringExtra("item")).getAsJsonObject();
    }

    @Test
    public void addsAnSmsTemplateAndAsksForAMissingTitle() {
        Activity activity = Robolectric.buildActivity(InputSmsTemplateActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.message)).setText("ENGINE STOP#");
        activity.findViewById(R.id.addNew).performClick();
        // A missing title is refused with a toast on the click itself; the later add on the same
        // screen shows the form is still usable.
        assertEquals(activity.getString(R.string.titleFieldRequired), ShadowToast.getTextOfLatestToast());

        JsonObject item = add(activity, "Stop engine", "ENGINE STOP#");
        assertEquals("Stop engine", item.get("title").getAsString());
        List<JsonObject> templates = session.server.smsTemplates();
        // The seed has 2 SMS templates, so the new one is third, at index 2.
        assertEquals(3, templates.size());
        assertEquals("Stop engine", templates.get(2).get("title").getAsString());
        assertEquals("ENGINE STOP#", templates.get(2).get("message").getAsString());
    }

    @Test
    public void addsAGprsTemplate() {
        Activity activity = Robolectric.buildActivity(InputGprsTemplateActivity.class).setup().get();
        JsonObject item = add(activity, "Slow tracking", "TIMER,60#");
        assertEquals("TIMER,60#", item.get("message").getAsString());
        List<JsonObject> templates = session.server.gprsTemplates();
        assertEquals(3, templates.size());
        assertEquals("Slow tracking", templates.get(2).get("title").getAsString());
        // Adding a GPRS template leaves the SMS list at its 2 seeded entries, so the two screens
        // write to separate lists.
        assertEquals(2, session.server.smsTemplates().size());
    }
}
