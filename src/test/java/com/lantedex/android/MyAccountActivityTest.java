/*
 * Checks that the account screen shows the signed-in account's e-mail. The activity is set up
 * against the StubSession rule's server, and the first child row of its expandable list is read
 * once loading ends.
 */
package com.lantedex.android;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.lantedex.android.testing.StubSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {

    @Rule
    public StubSession session = new StubSession();

    @Test
    public void showsTheAccountsEmail() {
        MyAccountActivity activity = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        StubSession.waitFor(() -> activity.loading_layout.getVisibility() == View.GONE);

        // Builds child 0 of group 0 straight from the adapter with no convert view, so the group
        // never has to be expanded or laid out on screen.
        View row = activity.expandable_list.getExpandableListAdapter().getChildView(0, 0, false, null, activity.expandable_list);
        assertEquals("E-mail", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals(session.server.email(), ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
    }
}
