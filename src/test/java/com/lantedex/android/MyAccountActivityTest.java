package com.lantedex.android;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.lantedex.android.stubserver.StubServer;
import com.lantedex.android.testing.Wait;
import com.lantedex.android.utils.DataSaver;
import com.lantedex.android.utils.MainApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {

    private StubServer server;

    @Before
    public void signIn() throws Exception {
        server = new StubServer();
        server.start(0);
        DataSaver saver = DataSaver.getInstance(ApplicationProvider.getApplicationContext());
        saver.save("api_key", server.apiKey());
        saver.save("server_base", server.url());
        MainApplication.get().getPrefManager().setAPIKey(server.apiKey());
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void showsTheAccountsEmail() throws Exception {
        MyAccountActivity activity = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        Wait.until(() -> activity.loading_layout.getVisibility() == View.GONE);

        View row = activity.expandable_list.getExpandableListAdapter().getChildView(0, 0, false, null, activity.expandable_list);
        assertEquals("E-mail", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals(server.email(), ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
    }
}
