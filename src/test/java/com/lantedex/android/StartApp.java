package com.lantedex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.test.core.app.ApplicationProvider;

import com.lantedex.android.stubserver.StubServer;
import com.lantedex.android.testing.ShadowTextBoundsPaint;
import com.lantedex.android.testing.StubSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/**
 * The command that starts the app (see README), not part of the test run: with -Dtest=StartApp it
 * starts the stub server on localhost at -Dstub.port (default: any free port), launches the app
 * the way the launcher does and prints the screen it reaches. With -Demail and -Dpassword it then
 * signs in there with remember me and prints the screen a second start reaches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTextBoundsPaint.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        StubServer server = new StubServer();
        // The login screen's server list reads the same setting
        System.setProperty("stub.port", String.valueOf(server.start(Integer.parseInt(System.getProperty("stub.port", "0")))));
        try {
            Activity screen = show(launch());
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            if (System.getProperty("email") != null && screen instanceof LoginActivity) {
                signIn((LoginActivity) screen, System.getProperty("email"), System.getProperty("password", ""));
                StubSession.waitFor(screen::isFinishing);
                System.out.println("Screen: " + show(launch()).getClass().getSimpleName());
            }
        } finally {
            server.stop();
        }
    }

    /** Launches the app's launcher activity, allows what it asks for, and returns the screen it opens. */
    public static Intent launch() throws ClassNotFoundException {
        Application app = ApplicationProvider.getApplicationContext();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        ShadowActivity shadow = shadowOf(launcher.get());
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        if (asked != null) {
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            launcher.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }
        return shadow.getNextStartedActivity();
    }

    private static Activity show(Intent screen) throws Exception {
        startProviders();
        return Robolectric.buildActivity(Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class), screen)
                .setup().get();
    }

    /** Starts the providers that the app's manifest declares, as an app's process does; Robolectric starts none by itself. */
    public static void startProviders() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
    }

    /** Fills in the login screen with remember me on and presses sign in. */
    static void signIn(LoginActivity login, String email, String password) {
        login.username.setText(email);
        login.password.setText(password);
        login.rememberMeCheckBox.setChecked(true);
        login.signin.performClick();
    }
}
