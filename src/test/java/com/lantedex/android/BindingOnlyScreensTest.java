/*
 * Opens each of eleven screens in turn. It checks by reflection that every View field declared on
 * the screen is set, then taps its back view and expects the screen to finish.
 */
package com.lantedex.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BindingOnlyScreensTest {

    @Test
    public void eachScreenOpensWithItsViewsBoundAndBackCloses() throws Exception {
        List<Class<? extends Activity>> screens = Arrays.asList(ObjectsActivity.class, AddDeviceActivity.class,
                EditObjectActivity.class, ObjectInfoActivity.class, POIActivity.class, AddPOIMarkerActivity.class,
                ShowPointActivity.class, AddGeofenceActivity.class, AddCustomEventActivity.class,
                HistoryItemDetailsActivity.class, ViewHistoryChartActivity.class);
        for (Class<? extends Activity> screen : screens) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            // getDeclaredFields sees only fields the class declares itself. field.get runs without
            // setAccessible, so a private View field would throw IllegalAccessException and fail
            // the test.
            for (Field field : screen.getDeclaredFields()) {
                if (View.class.isAssignableFrom(field.getType())) {
                    assertNotNull(screen.getSimpleName() + "." + field.getName(), field.get(activity));
                }
            }
            ((View) screen.getDeclaredField("back").get(activity)).performClick();
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }
}
