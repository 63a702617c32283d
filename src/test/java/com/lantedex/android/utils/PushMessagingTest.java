/*
 * Robolectric tests that drive the app's Firebase messaging service directly. messagingService
 * looks up the service the manifest registers for the MESSAGING_EVENT action, then builds and
 * creates it, and each test hands it an Intent through handleIntent. One test delivers a data
 * message and checks the notification that gets posted: its channel, its title, the activity a tap
 * opens and the stored notification count. The other test delivers a new token and waits until the
 * StubSession rule's server has received it.
 */
package com.lantedex.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.lantedex.android.EventsActivity;
import com.lantedex.android.StartApp;
import com.lantedex.android.testing.StubSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushMessagingTest {

    @Rule
    public StubSession session = new StubSession();

    private final Context context = ApplicationProvider.getApplicationContext();

    /** The service Firebase hands messages and new tokens to, found as Firebase finds it. */
    @SuppressWarnings("unchecked")
    private FirebaseMessagingService messagingService() throws Exception {
        // setPackage limits resolution to this app, so the result is the app's own service rather
        // than one in another package.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveService(event, 0);
        Class<? extends FirebaseMessagingService> type =
                (Class<? extends FirebaseMessagingService>) Class.forName(info.serviceInfo.name);
        // create() runs the service's onCreate before any intent is handed to it.
        return Robolectric.buildService(type).create().get();
    }

    @Test
    public void pushMessageShowsNotificationOpeningEvents() throws Exception {
        MyPreferenceManager prefs = MainApplication.get().getPrefManager();
        // The count is read before delivery so the last assertion checks for an increase of one,
        // not an absolute value.
        int count = prefs.getKeyNotificationsCount();

        messagingService().handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("title", "Overspeed").putExtra("content", "Van 1: 95 kph"));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // If nothing was posted under id 100 this returns null, and the next line fails with a
        // NullPointerException.
        Notification notification = shadowOf(manager).getNotification(100);
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        assertEquals("Overspeed", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(EventsActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(count + 1, prefs.getKeyNotificationsCount());
    }

    @Test
    public void newTokenReachesTheServer() throws Exception {
        // Robolectric starts manifest providers only on demand: start them, Firebase's among them, as Android would
        StartApp.startProviders();
        assertNotNull(FirebaseMessaging.getInstance());
        messagingService().handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-2"));
        StubSession.waitFor(() -> "token-2".equals(session.server.fcmToken()));
    }
}
