package igs.android.healthsleep;

/**
 * Robolectric ends every test with Application.onTerminate, which the app answers with exitApp
 * and System.exit; Android itself never calls it on a device. The tests run the app's own
 * onCreate and leave the JVM running.
 */
public class TestHealthSleepApplication extends HealthSleepApplication {
    @Override
    public void onTerminate() {
    }
}
