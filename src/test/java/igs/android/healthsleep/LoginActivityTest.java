/*
 * Checks that LoginActivity opens from its layout and that its setup alone created the app
 * database with the expected tables, which are listed from sqlite_master.
 */
package igs.android.healthsleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AppConfig2;
import unnamed.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void loginScreenOpensFromItsLayoutWithTheDatabaseCreated() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText userName = activity.findViewById(R.id.ET_UserName);
        assertNotNull(userName);
        assertNotNull(activity.findViewById(R.id.BT_Login));
        assertNotNull(AppConfig2.databaseHelper);

        List<String> tables = new ArrayList<>();
        // try-with-resources closes the cursor.
        try (Cursor cursor = DatabaseHelper.query("select name from sqlite_master where type='table'")) {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        }
        // The found table list is the assert's message, so a failure shows which tables exist.
        assertTrue(tables.toString(), tables.containsAll(Arrays.asList("VersionInfos", "LogsInfos", "HealthNews",
                "FileInfos", "HealthServiceTypes", "HealthServiceRelation", "HealthServicePush")));
    }
}
