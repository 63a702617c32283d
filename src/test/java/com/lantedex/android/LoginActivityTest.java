/*
 * Checks where a start with no saved credentials leads and what signing in stores. Before each
 * test the saved api_key and server_base, and the preference manager, are cleared, and the stub
 * server's port is passed on through the stub.port system property. The tests cover
 * StartApp.launch's target, the splash screen on an older SDK when storage is denied for good, a
 * successful remembered sign-in that puts the key in both stores, and a wrong password that stores
 * nothing.
 */
package com.lantedex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.lantedex.android.testing.StubSession;
import com.lantedex.android.utils.DataSaver;
import com.lantedex.android.utils.MainApplication;
import com.smartlocalizav2.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.net.URI;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public StubSession session = new StubSession();

    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void signedOut() {
        // Nothing stored, as on a first start; the login screen's server list points at the stub
        DataSaver.getInstance(context).save("api_key", null);
        DataSaver.getInstance(context).save("server_base", null);
        // The key is kept both by DataSaver and by the preference manager, so both are cleared.
        MainApplication.get().getPrefManager().clear();
        // Only the port is taken from the server's URL, through URI.getPort.
        System.setProperty("stub.port", String.valueOf(URI.create(session.server.url()).getPort()));
    }

    @Test
    public void aFirstStartOpensTheLoginScreen() throws Exception {
        // launch returns the intent a start would use; with nothing stored its component is the
        // login screen.
        assertEquals(LoginActivity.class.getName(), StartApp.launch().getComponent().getClassName());
    }

    @Test
    public void belowAndroid9StorageDeniedForGoodGoesOnToTheLoginScreen() {
        // SDK_INT is a static field and would stay changed for later tests, so the old value is
        // kept and put back in finally.
        int sdk = Build.VERSION.SDK_INT;
        // O_MR1 is API 27, one below Android 9.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O_MR1);
        try {
            SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
            // Robolectric records the permission request as a started activity; taking it off here
            // lets the next read return what the splash starts after the answer.
            shadowOf(splash).getNextStartedActivity(); // the system's permission screen
            // the system's answer, denied with "don't ask again" (so with no rationale to show)
            int[] denied = new int[asked.requestedPermissions.length];
            Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
            // The hidden Activity method is called through reflection with the result extras the
            // framework uses, so the splash gets the answer as it would from the permission
            // screen.
            ReflectionHelpers.callInstanceMethod(Activity.class, splash, "dispatchRequestPermissionsResult",
                    ClassParameter.from(int.class, asked.requestCode), ClassParameter.from(Intent.class, new Intent()
                            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", denied)));
            assertEquals(new ComponentName(splash, LoginActivity.class), shadowOf(splash).getNextStartedActivity().getComponent());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void signingInWithRememberMeOpensTheMapAndARestartGoesStraightThere() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        StartApp.signIn(login, session.server.email(), session.server.password());
        StubSession.waitFor(login::isFinishing);
        assertEquals(MapActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Remember-me puts the server's key in both stores, and a second launch then goes straight
        // to the map.
        assertEquals(session.server.apiKey(), DataSaver.getInstance(context).load("api_key"));
        assertEquals(session.server.apiKey(), MainApplication.get().getPrefManager().getAPIKey());
        assertEquals(MapActivity.class.getName(), StartApp.launch().getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordShowsItsMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        StartApp.signIn(login, session.server.email(), "wrong");
        StubSession.waitFor(() -> login.findViewById(R.id.snackbar_text) != null);
        assertEquals(login.getString(R.string.login_wrong_credentials),
                ((TextView) login.findViewById(R.id.snackbar_text)).getText().toString());
        // After a failed sign-in no key has been stored.
        assertNull(DataSaver.getInstance(context).load("api_key"));
    }
}
