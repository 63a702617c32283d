/*
 * Checks under Robolectric that DataSaver gives back a saved list of integers equal to the
 * original when load is given the generic type List<Integer>, and that a key never saved loads as
 * null.
 */
package com.lantedex.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataSaverTest {

    @Test
    public void storedListComesBackTypedAndMissingKeyGivesNull() {
        DataSaver saver = new DataSaver(ApplicationProvider.getApplicationContext());
        saver.save("ids", new ArrayList<>(Arrays.asList(3, 5)));

        // The full generic type is passed so the elements come back as Integer values; the cast
        // itself stays unchecked.
        @SuppressWarnings("unchecked")
        List<Integer> ids = (List<Integer>) saver.load("ids", new TypeToken<List<Integer>>() {}.getType());
        assertEquals(Arrays.asList(3, 5), ids);
        assertNull(saver.load("nothing"));
    }
}
