package igs.android.healthsleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppConfig2;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void loginOpensMainWithTheBoundSensor() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.ET_UserName)).setText("13800000001");
        ((EditText) activity.findViewById(R.id.ET_Password)).setText("123456");
        activity.findViewById(R.id.BT_Login).performClick();
        StandIn.await(() -> shadowOf(activity).getNextStartedActivity() != null || activity.isFinishing());
        assertEquals("13800000001", AppConfig2.tempUser.UserID);
        assertEquals("S0001", AppConfig2.lastResponse);
    }
}
