/*
 * Drives the family-circle features of MainActivity end to end under Robolectric. Each test seeds
 * circle and message rows on the StandIn rule's server, logs a user in with main(), opens the
 * family menu with openMenu() and works the member and message rows as a finger would. It then
 * checks both the screen and the server lists. Because main() restarts the app before every login,
 * a second call in one test sees only what the app wrote to disk, such as the cached circle file.
 * The touch helpers build real MotionEvents and move the main looper's clock, and that decides
 * whether a press is a tap or a long press.
 */
package igs.android.healthsleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import unnamed.AppConfig2;
import unnamed.BaseLazyFragment;
import unnamed.CacheFiles;
import unnamed.HealthServiceFragment;

@RunWith(RobolectricTestRunner.class)
public class FamilyTest {
    /**
     * main() gives ONE its password and every other user the other one, so only these two accounts
     * can log in through it.
     */
    static final String ONE = "13800000001", TWO = "13800000002";

    @Rule
    public StandIn standIn = new StandIn();

    /** Logs in on a fresh app, as on the user's own phone, and opens MainActivity. */
    static MainActivity main(String user) {
        // Called before every login, including a second one in the same test, which then starts
        // from what the app left on disk, as the cache test relies on.
        StandIn.restart();
        // logIn returns the Intent that login would start; building MainActivity from it keeps the
        // extras login set, and setup() runs create, start and resume.
        return Robolectric.buildActivity(MainActivity.class, StandIn.logIn(user, user.equals(ONE) ? "123456" : "654321")).setup().get();
    }

    /** Opens the family menu as a user does, from the health page, and waits for both lists. */
    static void openMenu(MainActivity main) {
        main.findViewById(R.id.LL_Select1).performClick();
        idle();
        // The reference is kept, not the contents: the wait below ends once the load assigns a new
        // messages list, even if that list holds the same messages as before.
        Object before = main.messages;
        HealthServiceFragment.instance.backView.performClick();
        // Without this wait the asserts after openMenu would read the lists before the server's
        // replies arrived.
        StandIn.await(() -> main.messages != before);
        // Lets the list views lay out the rows that the replies just filled, so that getChildAt
        // finds them.
        idle();
    }

    static void idle() {
        // Robolectric's main looper is paused, so nothing posted runs until this; idle() runs
        // every task already due without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Seeds the relation in both directions, one row owned by a and one by b; the row owned by a
     * ends up at index 0 of familyCircles.
     */
    void family(String a, String b) {
        for (String[] pair : new String[][]{{a, b}, {b, a}}) {
            JsonObject circle = new JsonObject();
            circle.addProperty("OwnerID", pair[0]);
            circle.addProperty("MemberID", pair[1]);
            circle.addProperty("Authorization", "1");
            standIn.server.list("familyCircles").add(circle);
        }
    }

    /**
     * In these tests type 1 is the invitation the receiver answers through a dialog, and 7 is the
     * kind the app sends back to the inviter on a refusal.
     */
    void message(String id, String from, String to, int type) {
        JsonObject m = new JsonObject();
        m.addProperty("MessageID", id);
        m.addProperty("SenderID", from);
        m.addProperty("ReceiverID", to);
        m.addProperty("MessageType", type);
        m.addProperty("CreateDate", "2026-12-02 08:00:00");
        standIn.server.list("messages").add(m);
    }

    /** A finger on the view in the list: down at its centre, held for the given time, then up. */
    static void press(ListView list, View view, long millis) {
        Rect rect = new Rect();
        // getDrawingRect gives the rect in the view's own coordinates; the next line converts it
        // to the list's, since the events go to the list and must land on this child.
        view.getDrawingRect(rect);
        list.offsetDescendantRectToMyCoords(view, rect);
        // Both events share this down time, as one gesture needs; the up event's own time is read
        // after the clock has moved.
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, rect.exactCenterX(), rect.exactCenterY(), 0));
        // Moving the clock decides the gesture: 50 ms ends as a tap, while 900 ms passes the
        // long-press timeout and fires the long-click handler before the up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, rect.exactCenterX(), rect.exactCenterY(), 0));
        idle();
    }

    /** Holds a finger on the row's name past the long-press timeout. */
    static void longPress(ListView list, int row) {
        press(list, list.getChildAt(row).findViewById(R.id.TV_NickName), 900);
    }

    String rowText(ListView list, int row, int id) {
        // getChildAt counts visible children, so row equals the adapter position only while the
        // list is scrolled to its top, as these short lists are.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void familyListComesFromServerThenFromTheCache() {
        family(ONE, TWO);
        MainActivity main = main(ONE);
        // Row 0 is the logged-in user, and the member from the server is row 1, making two.
        StandIn.await(() -> main.familyMembers.size() == 2);
        assertEquals(TWO, main.familyMembers.get(1).UserID);
        File cache = new File(CacheFiles.cacheDir + ONE + File.separator + "GetFamilyCircles.xml");
        assertTrue(cache.exists());
        openMenu(main);
        assertEquals("李四", rowText(main.familyListView, 1, R.id.TV_NickName));

        // The other side ends the relation while the cache still holds it.
        standIn.server.list("familyCircles").remove(0);
        // The fresh login reads the family list from the cache file first, so the removed row
        // still shows as two members until the menu reloads.
        MainActivity again = main(ONE);
        assertEquals(2, again.familyMembers.size());
        openMenu(again);
        // The menu's reload replaces the cached list with the server's reply, which here leaves no
        // members and no rows at all.
        assertEquals(0, again.familyMembers.size());
        assertEquals(0, again.familyListView.getChildCount());
    }

    @Test
    public void memberProfileOpensReadOnlyFromTheMenu() {
        family(ONE, TWO);
        MainActivity one = main(ONE);
        openMenu(one);
        // TV_UserInfo opens that member's profile instead of switching to them.
        one.familyListView.getChildAt(1).findViewById(R.id.TV_UserInfo).performClick();
        // Robolectric does not start the requested activity by itself, so the test takes the
        // queued intent and builds the activity from it.
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class,
                shadowOf(one).getNextStartedActivity()).setup().get();
        assertEquals("李四", info.nickNameInput.getText().toString());
        assertTrue(info.rightOption.isSelected());
        assertFalse(info.nickNameInput.isEnabled() || info.photoView.isEnabled() || info.rightOption.isEnabled()
                || info.heightInput.isEnabled() || info.weightInput.isEnabled() || info.birthdayInput.isEnabled());
        // In read-only mode the submit button only closes the screen.
        info.submitButton.performClick();
        assertTrue(info.isFinishing());
    }

    @Test
    public void switchingMemberReloadsEveryPageForThem() {
        family(ONE, TWO);
        MainActivity one = main(ONE);
        openMenu(one);
        // A 50 ms press is a tap, and a tap on a member's name switches the viewed user to that
        // member.
        press(one.familyListView, one.familyListView.getChildAt(1).findViewById(R.id.TV_NickName), 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(TWO, AppConfig2.currentUserId);
        assertFalse(one.familyMenu.menuOpen);
        assertEquals("切换为用户【李四】成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("李四", HealthServiceFragment.instance.nicknameView.getText().toString());
        // tabs[i - 1] opens fragments.get(i); fragment 0 is the health page, which is already
        // shown.
        int[] tabs = {R.id.LL_Select2, R.id.LL_Community, R.id.LL_Select3, R.id.LL_Select4};
        for (int i = 1; i <= 4; i++) {
            BaseLazyFragment page = (BaseLazyFragment) one.fragments.get(i);
            // After a switch no other page is loaded; each one loads only when its tab is clicked.
            assertFalse(page.initialized);
            one.findViewById(tabs[i - 1]).performClick();
            idle();
            assertTrue(page.initialized && page.visibleToUser);
        }
    }

    @Test
    public void acceptedInvitationMakesTheTwoFamily() {
        MainActivity one = main(ONE);
        one.addMemberView.performClick();
        AddFamilyMemeberActivity add = Robolectric.buildActivity(AddFamilyMemeberActivity.class,
                shadowOf(one).getNextStartedActivity()).setup().get();
        add.etInput.setText(TWO);
        add.btnSubmit.performClick();
        // The activity finishes once the server has answered, and only then is the toast checked.
        StandIn.await(add::isFinishing);
        assertEquals("成功发送邀请！", ShadowToast.getTextOfLatestToast());

        MainActivity two = main(TWO);
        openMenu(two);
        assertEquals("用户13800000001邀请您加入他的家庭圈，是否同意？", rowText(two.messageListView, 0, R.id.TV_MessageContent));
        // performItemClick calls the item listener directly, with no touch, and opens the answer
        // dialog, where the positive button accepts.
        two.messageListView.performItemClick(two.messageListView.getChildAt(0), 0, 0);
        StandIn.clickDialog(DialogInterface.BUTTON_POSITIVE);
        StandIn.await(() -> two.familyMembers.size() == 2);
        assertEquals(ONE, two.familyMembers.get(1).UserID);
        // Answering removes the invitation from TWO's messages.
        assertTrue(two.messages.isEmpty());

        MainActivity again = main(ONE);
        openMenu(again);
        assertEquals(TWO, again.familyMembers.get(1).UserID);
        assertEquals("用户13800000002同意加入您的家庭圈。", rowText(again.messageListView, 0, R.id.TV_MessageContent));
    }

    @Test
    public void refusedInvitationTellsTheInviter() {
        message("9", ONE, TWO, 1);
        MainActivity two = main(TWO);
        openMenu(two);
        // A click on the content view opens the same answer dialog as an item click, and the
        // neutral button refuses.
        two.messageListView.getChildAt(0).findViewById(R.id.TV_MessageContent).performClick();
        StandIn.clickDialog(DialogInterface.BUTTON_NEUTRAL);
        StandIn.await(() -> two.messages.isEmpty());
        assertEquals(0, standIn.server.list("familyCircles").size());
        // Index 0 is now the reply: the invitation seeded there was deleted when it was answered.
        JsonObject answer = standIn.server.list("messages").get(0).getAsJsonObject();
        assertEquals(ONE, answer.get("ReceiverID").getAsString());
        assertEquals(7, answer.get("MessageType").getAsInt());
    }

    @Test
    public void messagesAreDeletedOneByOneOrAllAtOnce() {
        message("1", TWO, ONE, 4);
        message("2", TWO, ONE, 7);
        message("3", TWO, ONE, 4);
        MainActivity one = main(ONE);
        openMenu(one);
        assertEquals(View.VISIBLE, one.clearMessagesView.getVisibility());
        // Row 1 is message "2", the middle one of the three seeded in order.
        one.messageListView.getChildAt(1).findViewById(R.id.TV_DeleteMessage).performClick();
        StandIn.clickDialog(DialogInterface.BUTTON_POSITIVE);
        StandIn.await(() -> one.messages.size() == 2);
        assertEquals("[1, 3]", ids(standIn.server.list("messages")));

        one.clearMessagesView.performClick();
        StandIn.clickDialog(DialogInterface.BUTTON_POSITIVE);
        StandIn.await(() -> one.messages.isEmpty());
        assertEquals(0, standIn.server.list("messages").size());
        // With no messages left the clear-all control is INVISIBLE, so it keeps its layout space.
        assertEquals(View.INVISIBLE, one.clearMessagesView.getVisibility());
    }

    @Test
    public void longPressThenDeleteRemovesAMember() {
        family(ONE, TWO);
        MainActivity one = main(ONE);
        openMenu(one);
        File cache = new File(CacheFiles.cacheDir + ONE + File.separator + "GetFamilyCircles.xml");
        assertTrue(cache.exists());
        longPress(one.familyListView, 1);
        View delete = one.familyListView.getChildAt(1).findViewById(R.id.TV_DeleteFamilyRelation);
        assertEquals(View.VISIBLE, delete.getVisibility());
        press(one.familyListView, delete, 50);
        StandIn.clickDialog(DialogInterface.BUTTON_POSITIVE);
        StandIn.await(() -> one.familyMembers.size() == 1);
        // Both rows that family() seeded are gone, so the relation is removed for each side.
        assertEquals(0, standIn.server.list("familyCircles").size());
        // Deleting also removes the cached family file, so a next login cannot show the member
        // from disk.
        assertFalse(cache.exists());
    }

    @Test
    public void messagesShowByTypeAndAnAnswerIsDeletedOnClick() {
        message("1", TWO, ONE, 7);
        message("2", TWO, ONE, 2);
        MainActivity one = main(ONE);
        openMenu(one);
        assertEquals("1、", rowText(one.messageListView, 0, R.id.TV_Index));
        assertEquals("用户13800000002拒绝加入您的家庭圈。", rowText(one.messageListView, 0, R.id.TV_MessageContent));
        // The type 2 message is reported in a dialog, while the type 7 one is row 0, numbered from
        // 1.
        assertEquals("错误的消息类型：2", StandIn.dialogMessage());
        // A click on an answer row deletes it at once, with no confirmation dialog.
        one.messageListView.performItemClick(one.messageListView.getChildAt(0), 0, 0);
        StandIn.await(() -> one.messages.size() == 1);
        assertEquals("[2]", ids(standIn.server.list("messages")));
    }

    @Test
    public void invitationWithoutNameOrToAnUnknownUserSendsNothing() {
        // The keyboard's Done key sends as the button does.
        MainActivity one = main(ONE);
        // The first round sends a blank name with the button, and the second sends an unknown user
        // ID with the keyboard's Done action.
        for (String name : new String[]{"  ", "13900000000"}) {
            one.addMemberView.performClick();
            AddFamilyMemeberActivity add = Robolectric.buildActivity(AddFamilyMemeberActivity.class,
                    shadowOf(one).getNextStartedActivity()).setup().get();
            add.etInput.setText(name);
            if (name.trim().isEmpty()) {
                add.btnSubmit.performClick();
            } else {
                add.etInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
            }
            // Both rounds still finish the activity, so each round waits for that before the next
            // one starts.
            StandIn.await(add::isFinishing);
        }
        // The latest toast comes from the second round; showedToast finds the first round's toast
        // among all that were shown.
        assertEquals("发送邀请失败！用户13900000000不存在！", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.showedToast("输入的用户名为空，未添加任何人。"));
        assertEquals(0, standIn.server.list("messages").size());
    }

    @Test
    public void ownRowCannotBeRemovedAndReselectingTheViewedUserOnlyToasts() {
        family(ONE, TWO);
        MainActivity one = main(ONE);
        openMenu(one);
        longPress(one.familyListView, 0);
        View row = one.familyListView.getChildAt(0);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.TV_DeleteFamilyRelation).getVisibility());
        // Row 0 is also the user being viewed, so tapping its photo does not start a switch.
        press(one.familyListView, row.findViewById(R.id.IV_Photo), 50);
        assertEquals("已经切换到该用户了！", ShadowToast.getTextOfLatestToast());
        // No progress dialog means that no switch request was started.
        assertNull(one.progressDialog);
    }

    @Test
    public void removingTheViewedMemberReturnsToOwnData() {
        family(ONE, TWO);
        MainActivity one = main(ONE);
        openMenu(one);
        press(one.familyListView, one.familyListView.getChildAt(1).findViewById(R.id.TV_NickName), 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        openMenu(one); // reloads the list, as every opening does
        // openMenu rebuilt the list, so the long press goes to the new row 1.
        longPress(one.familyListView, 1);
        press(one.familyListView, one.familyListView.getChildAt(1).findViewById(R.id.TV_DeleteFamilyRelation), 50);
        StandIn.clickDialog(DialogInterface.BUTTON_POSITIVE);
        StandIn.await(() -> one.familyMembers.size() == 1);
        // Removing the member being viewed switches back to the logged-in user and reloads the
        // health page for them.
        assertEquals(ONE, AppConfig2.currentUserId);
        assertEquals("张三", HealthServiceFragment.instance.nicknameView.getText().toString());
    }

    /**
     * Collects MessageID values in server order; List.toString renders them as, for example, "[1,
     * 3]" for comparison.
     */
    static String ids(JsonArray messages) {
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (JsonElement m : messages) {
            ids.add(m.getAsJsonObject().get("MessageID").getAsString());
        }
        return ids.toString();
    }
}
