/*
 * Checks that a language and country saved on the setup screen become the locale of the next
 * activity built. Both groups of the list are expanded, one child of each is tapped by flat
 * position, and saving must finish the screen.
 */
package com.lantedex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {

    @Test
    public void savedLanguageAndCountryAreUsedByTheNextScreen() {
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        ExpandableListView list = setup.expandable_list;
        list.expandGroup(0);
        list.expandGroup(1);
        int languages = list.getExpandableListAdapter().getChildrenCount(0);
        // flat positions: group 0, its children, group 1, its children
        list.performItemClick(null, 1 + 2, 0);              // es
        // Group 1's child 6 follows group 0's header, its languages children and group 1's header.
        // With 10 languages, for example, that gives 1 + 10 + 1 + 6 = 18.
        list.performItemClick(null, 1 + languages + 1 + 6, 0); // MX
        setup.saveChanges.performClick();
        assertTrue(setup.isFinishing());

        ToolsActivity next = Robolectric.buildActivity(ToolsActivity.class).setup().get();
        assertEquals(new Locale("es", "MX"), next.getResources().getConfiguration().getLocales().get(0));
    }
}
