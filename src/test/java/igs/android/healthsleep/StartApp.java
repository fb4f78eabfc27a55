package igs.android.healthsleep;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtil;

/**
 * Starts the app as Android does, with the server stand-in running: Robolectric creates
 * HealthSleepApplication, then the launcher activity of the manifest (CheckUpdateActivity) is
 * created; each activity it routes to is followed until the app settles. Prints the screen that
 * shows with its visible texts and writes it to target/screen.png.
 * <p>
 * Run: {@code mvn -B test -Dtest=StartApp}. A fresh install opens the guide. With
 * {@code -Dstart.user=13800000001 -Dstart.password=123456} the app starts as it does for a
 * returning user whose account it remembers (auto-login); with {@code -Dstart.again=true} as a
 * second start with no account remembered.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void start() throws Exception {
        HealthSleepApplication app = (HealthSleepApplication) RuntimeEnvironment.getApplication();
        String user = System.getProperty("start.user");
        if (user != null || Boolean.getBoolean("start.again")) {
            // What an earlier start left: the installed version recorded, and the account that
            // LoginActivity remembers after a login.
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            DensityUtil.saveVersionInfo(info.versionCode, info.versionName);
        }
        if (user != null) {
            unnamed.AppConfig2.preferences.edit().putString("UserName_IGS", user)
                    .putString("Password_IGS", System.getProperty("start.password", ""))
                    .putBoolean("Bool_AutoLogin_IGS", true).apply();
        }

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        while (intent != null) {
            System.out.println("start: " + intent.getComponent().getShortClassName());
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            intent = settle(activity);
        }

        System.out.println("screen: " + activity.getClass().getSimpleName());
        for (String text : texts(activity.getWindow().getDecorView(), new ArrayList<>())) {
            System.out.println("  " + text);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        }
        File png = new File("target/screen.png");
        save(activity.getWindow().getDecorView(), png);
        System.out.println("picture: " + png.getAbsolutePath());
    }

    /**
     * Runs the app until it starts another activity (returned), or until it has waited for no
     * request for two seconds (null): the launcher waits for its update check, a progress dialog
     * for its request.
     */
    private static Intent settle(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        long quiet = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            boolean showing = dialog != null && dialog.isShowing();
            if ((showing && dialog instanceof ProgressDialog) || (activity instanceof CheckUpdateActivity && !showing)) {
                quiet = System.currentTimeMillis() + 2000;
            } else if (System.currentTimeMillis() > quiet) {
                return null;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** The texts a user sees: shown text views inside the window, with an empty field's hint in brackets. */
    private static List<String> texts(View view, List<String> out) {
        if (!view.isShown()) {
            return out;
        }
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            TextView textView = (TextView) view;
            if (textView.getText().length() > 0) {
                out.add(textView.getText().toString().replace('\n', ' '));
            } else if (view instanceof EditText && textView.getHint() != null) {
                out.add("[" + textView.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static void save(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
