/*
 * Checks the tools screen's list against a fixed expectation. Each row is clicked in turn, and the
 * test records both its label and the activity that the click started; both lists must match in
 * order. The back control must then finish the screen.
 */
package com.lantedex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolsActivityTest {

    @Test
    public void eachEntryOpensItsScreenAndBackCloses() {
        ToolsActivity activity = Robolectric.buildActivity(ToolsActivity.class).setup().get();

        List<String> titles = new ArrayList<>();
        List<String> opened = new ArrayList<>();
        // Each click's intent is taken off the queue by getNextStartedActivity before the next
        // click, so rows and intents pair up one to one. An extra or missing row is caught by the
        // list comparisons below, not by this loop.
        for (int i = 0; i < activity.listview.getCount(); i++) {
            titles.add((String) activity.listview.getItemAtPosition(i));
            // The click passes a null view and uses i as both the position and the id.
            activity.listview.performItemClick(null, i, i);
            Intent started = shadowOf(activity).getNextStartedActivity();
            // The started component must be in this app's own package, so an intent into another
            // app fails here even if the class names matched.
            assertEquals(activity.getPackageName(), started.getComponent().getPackageName());
            opened.add(started.getComponent().getClassName());
        }
        assertEquals(Arrays.asList("Reports", "Send SMS commands", "Tasks", "Add a driver",
                "Add an SMS template", "Add a GPRS template"), titles);
        assertEquals(Arrays.asList("com.lantedex.android.ReportsActivity", "com.lantedex.android.SmsSendActivity",
                "com.lantedex.android.Tasks.TasksActivity", "com.lantedex.android.AddDriverActivity",
                "com.lantedex.android.InputSmsTemplateActivity", "com.lantedex.android.InputGprsTemplateActivity"), opened);

        activity.back.performClick();
        assertTrue(activity.isFinishing());
    }
}
