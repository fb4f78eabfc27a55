/*
 * Drives MainActivity and PersonalInfoActivity under Robolectric against the StandIn rule's
 * server: tab switching and the back key, the forced profile edit for an incomplete user, and the
 * settings path into the same profile screen. Each MainActivity is built from the intent
 * StandIn.logIn returns. Its pages are kept in static instance fields, so freshPages must run
 * before a second MainActivity is built in one test. The static helpers main, idle, tap and
 * activityInfo hold the steps the tests share; idle drains the main looper so posted clicks and
 * fragment work have run before assertions.
 */
package igs.android.healthsleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import igs.android.bean.data.UserBean;
import unnamed.AppConfig2;
import unnamed.BaseLazyFragment;
import unnamed.CommunityFragment;
import unnamed.DataCenterFragment;
import unnamed.DeviceFragment;
import unnamed.HealthServiceFragment;
import unnamed.SettingFragment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * JUnit makes a new test instance, and so a new rule, for each test method; its server field
     * is read and edited directly to set up users.
     */
    @Rule
    public StandIn standIn = new StandIn();

    /** Forgets the pages, which live in static fields, so that another MainActivity can hold them. */
    static void freshPages() {
        HealthServiceFragment.instance = null;
        DataCenterFragment.instance = null;
        CommunityFragment.instance = null;
        DeviceFragment.instance = null;
        SettingFragment.instance = null;
    }

    static MainActivity main(String user, String password) {
        // setup() runs create, start and resume, so the activity is on screen and anything it
        // started on launch is already queued on its shadow.
        return Robolectric.buildActivity(MainActivity.class, StandIn.logIn(user, password)).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachTabShowsItsPageAndBackGoesToBackground() {
        MainActivity main = main("13800000001", "123456");
        // The order of these ids must match main.fragments, since index i is used both for the
        // clicked tab and for the page expected to show; LL_Select3, the device tab, is index 3.
        int[] tabs = {R.id.LL_Select1, R.id.LL_Select2, R.id.LL_Community, R.id.LL_Select3, R.id.LL_Select4};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            idle();
            BaseLazyFragment page = (BaseLazyFragment) main.fragments.get(i);
            assertEquals(i, main.currentPage);
            assertTrue(main.findViewById(tabs[i]).isSelected());
            // A page counts as shown only when it is resumed, its view is on screen and its own
            // visibleToUser flag is set.
            assertTrue(page.isResumed() && page.getView().isShown() && page.visibleToUser);
        }
        main.findViewById(R.id.LL_Select1).performClick();
        // The health page's back view opens the family menu; the first back key must close that
        // menu rather than begin the exit sequence, which is why no toast is expected yet.
        HealthServiceFragment.instance.backView.performClick();
        assertTrue(main.familyMenu.menuOpen);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertFalse(main.familyMenu.menuOpen);
        assertFalse(ShadowToast.showedToast("再按一次退出程序"));
        // The second back shows the exit hint; only the third, a repeat press after the hint,
        // moves the task to the background, and even then the activity is not finished.
        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(main).isTaskMovedToBack());
        main.dispatchKeyEvent(back);
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
    }

    @Test
    public void incompleteProfileIsEditedAndSaved() {
        // The stored user record is edited in place before login, so MainActivity sees IsPerfect 0
        // and starts PersonalInfoActivity at once.
        JsonObject stored = standIn.server.find("users", "UserID", "13800000001");
        stored.addProperty("IsPerfect", 0);
        MainActivity main = main("13800000001", "123456");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonalInfoActivity.class.getName(), next.getComponent().getClassName());
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class, next).setup().get();

        info.photoView.performClick();
        Intent photos = shadowOf(info).getNextStartedActivityForResult().intent;
        HeadPhotoListActivity list = Robolectric.buildActivity(HeadPhotoListActivity.class, photos).setup().get();
        // The third row (index 2) must come back as tag person3; it is hit through the list's own
        // touch handling rather than performItemClick.
        View third = list.listView.getChildAt(2);
        tap(list.listView, third.getLeft() + 1, third.getTop() + 1);
        assertTrue(list.isFinishing());
        // The list's result is delivered back by hand, since the two activities were built
        // separately.
        shadowOf(info).receiveResult(photos, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("person3", info.photoView.getTag());

        tap(info.birthdayInput, 1, 1);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 6 is July and the field must read
        // 1990-07-15.
        picker.updateDate(1990, 6, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1990-07-15", info.birthdayInput.getText().toString());
        info.leftOption.performClick();
        info.nickNameInput.setText("小李");
        info.heightInput.setText("165");
        // Weight is left empty, yet the saved record below ends with Weight 60; height 165 is
        // stored as a number.
        info.weightInput.setText("");
        info.submitButton.performClick();
        // Submission finishes the screen only after the server replies, so the stored record is
        // checked only once the screen is finishing.
        StandIn.await(info::isFinishing);

        assertEquals(1, stored.get("IsPerfect").getAsInt());
        assertEquals("person3", stored.get("Face").getAsString());
        assertEquals("小李", stored.get("NickName").getAsString());
        JsonObject open = stored.getAsJsonObject("UserOpen");
        assertEquals(1, open.get("Sex").getAsInt());
        assertEquals(165, open.get("Height").getAsDouble(), 0);
        assertEquals(60, open.get("Weight").getAsDouble(), 0);
        assertEquals("1990-07-15", open.get("Birthdate").getAsString());
        // The pages belong to the one MainActivity, which the user goes back to.
        Intent back = shadowOf(info).getNextStartedActivity();
        // Reads the manifest entry of the activity that intent names, through activityInfo.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, activityInfo(info, back).launchMode);
        // After saving, loginUser and currentUser are one object, so the new nickname is seen
        // through both.
        assertSame(AppConfig2.loginUser, AppConfig2.currentUser);
        assertEquals("小李", AppConfig2.loginUser.NickName);
    }

    @Test
    public void settingsTabOpensOwnProfileForEditing() {
        MainActivity main = main("13800000001", "123456");
        main.findViewById(R.id.LL_Select4).performClick();
        idle();
        SettingFragment.instance.personalInfoLayout.performClick();
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The existing profile fills the fields: height prints as a double, 172.0, leftOption
        // starts selected, and the button text has a full-width space between its two characters.
        assertEquals("张三", info.nickNameInput.getText().toString());
        assertEquals("172.0", info.heightInput.getText().toString());
        assertTrue(info.nickNameInput.isEnabled() && info.photoView.isEnabled() && info.leftOption.isSelected());
        assertEquals("保　存", info.submitButton.getText().toString());
    }

    @Test
    public void profileIsAskedForOnlyWhenIncompleteAndNoDeviceIsToBeBound() {
        StandIn.logIn("13800000001", "123456");
        UserBean user = AppConfig2.loginUser;
        // Each case changes the logged-in user in memory and builds a new MainActivity: a full
        // profile opens nothing, an empty Face or a null UserOpen opens the profile, and asking to
        // bind a device suppresses it even with UserOpen still null.
        assertFalse(opensProfile(false));
        user.Face = "";
        assertTrue(opensProfile(false));
        user.Face = "person1";
        user.UserOpen = null;
        assertTrue(opensProfile(false));
        assertFalse(opensProfile(true));
    }

    boolean opensProfile(boolean bindDevice) {
        freshPages();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("Bool_NeedBindDevice", bindDevice);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // With Bool_NeedBindDevice set the screen starts on page 3, the device tab; otherwise on
        // page 0.
        assertEquals(bindDevice ? 3 : 0, main.currentPage);
        boolean opened = false;
        // Every queued start is drained and checked, so the profile screen counts wherever it sits
        // in the queue.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            opened |= next.getComponent().getClassName().equals(PersonalInfoActivity.class.getName());
        }
        return opened;
    }

    static ActivityInfo activityInfo(Activity activity, Intent intent) {
        try {
            return activity.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing manifest entry becomes a test failure instead of a checked exception every
            // caller would have to declare.
            throw new AssertionError(e);
        }
    }

    static void tap(View view, float x, float y) {
        // Down and up share one downTime t and land on the same point 50 ms apart, so the view
        // sees a short tap; idle then runs any click the touch handling posted.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void backOnAMainScreenLeftWithoutUserAsksForASecondPress() {
        // With no logged-in user and no intent extras the activity must still come up, and the
        // first back press shows the exit hint.
        AppConfig2.loginUser = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
    }
}
