package com.lantedex.android.testing;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.lantedex.android.stubserver.StubServer;
import com.lantedex.android.utils.DataSaver;
import com.lantedex.android.utils.MainApplication;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * A test's stub server, and the app left as a sign-in leaves it: the key under DataSaver "api_key"
 * and in the preferences, the server's url under "server_base".
 */
public class StubSession extends ExternalResource {

    public StubServer server;

    @Override
    protected void before() throws Throwable {
        // DataSaver keeps one instance for the process: give each test the preferences of its own app
        Field instance = DataSaver.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = new StubServer();
        server.start(0);
        Context context = ApplicationProvider.getApplicationContext();
        DataSaver.getInstance(context).save("server_base", server.url());
        DataSaver.getInstance(context).save("api_key", server.apiKey());
        MainApplication.get().getPrefManager().setAPIKey(server.apiKey());
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, the server's answers arriving meanwhile. */
    public static void waitFor(BooleanSupplier condition) {
        Poll.until(condition);
    }
}
