package igs.android.healthsleep;

/**
 * Robolectric ends every test with Application.onTerminate, which the app answers with exitApp
 * and System.exit; Android itself never calls it on a device. The tests run the app's own
 * onCreate, and record an exit instead of ending the JVM.
 */
public class TestHealthSleepApplication extends HealthSleepApplication {
    public boolean exited;

    @Override
    public void onTerminate() {
    }

    @Override
    public void exitApp() {
        exited = true;
    }
}
