package igs.android.healthsleep;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import standin.StandInServer;
import unnamed.AppConfig2;

/** Starts the server stand-in on this machine and points the app's server settings at it. */
public class StandIn extends ExternalResource {
    public StandInServer server;

    @Override
    protected void before() throws Throwable {
        server = new StandInServer().start();
        AppConfig2.serviceHelper.dcHost = "127.0.0.1";
        AppConfig2.serviceHelper.dcPort = server.port();
        AppConfig2.serviceHelper.dcHostAlias = "127.0.0.1";
        AppConfig2.serviceHelper.dcPortAlias = server.port();
        AppConfig2.serviceHelper.dcUrl = server.dcUrl();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, as the app's requests finish on other threads. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
