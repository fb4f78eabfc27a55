/*
 * Static helpers used across the app: linear scaling and elapsed-time arithmetic, single-entry
 * request maps, a toast shortcut, logging wrappers that join a message with a code or detail,
 * string and StringBuilder concatenation, and quiet closing of streams. None of them keep state;
 * the methods that take a StringBuilder write into the caller's builder, so its earlier contents
 * stay at the front of the returned string.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import igs.android.healthsleep.RegisterActivity;

import java.io.Closeable;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class AppUtils {
    /**
     * Linear map of progress: with progress 5, origin 2, scale 3 and offset 1 the result is (5 -
     * 2) * 3 + 1 = 10.
     */
    public static float scaleOffset(float progress, float origin, float scale, float offset) {
        return (progress - origin) * scale + offset;
    }

    /**
     * Integer division truncates, so a time 90,000 ms after the calendar's with unit 60,000 gives
     * 1; a time before the calendar gives a negative count, and unit 0 throws ArithmeticException.
     */
    public static long elapsedUnits(Calendar calendar, long timeInMillis, long unit) {
        return (timeInMillis - calendar.getTimeInMillis()) / unit;
    }

    public static StringBuilder pushAndAppend(String title, String token, Context context, String appId) {
        // The returned builder holds only appId; title and token are not used.
        return new StringBuilder().append(appId);
    }

    /**
     * Shows the dialog before building the map, so the spinner is up while the caller adds more
     * request parameters to the returned mutable map.
     */
    public static HashMap showDialogMap(ProgressDialog dialog, String key, String value) {
        dialog.show();
        HashMap map = new HashMap();
        map.put(key, value);
        return map;
    }

    public static HashMap singleEntryMap(String key, String value) {
        HashMap map = new HashMap();
        map.put(key, value);
        return map;
    }

    public static void showToast(RegisterActivity activity, String message, int duration) {
        Context applicationContext = activity.getApplicationContext();
        Toast.makeText(applicationContext, message, duration).show();
    }

    /**
     * The code follows the message directly with no separator, so the shown caller ends its
     * message with a colon.
     */
    public static void logError(String msg, int errorCode, Exception ex) {
        Logger.logError(msg + errorCode, ex);
    }

    public static void logDebug(String msg, String detail) {
        Logger.logMessage(msg + detail);
    }

    /**
     * Appends the fragment's toString() to the caller's builder, which keeps it, and logs the
     * whole builder with str as the tag.
     */
    public static void appendFragmentLog(StringBuilder sb, Fragment fragment, String str) {
        sb.append(fragment);
        Log.d(str, sb.toString());
    }

    public static String concatWithFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + (fragment) + suffix;
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String concat3(String a, String b, String c) {
        return a + b + c;
    }

    /**
     * The builder is not cleared first, so anything already in it precedes num and str in the
     * result.
     */
    public static String appendIntAndString(StringBuilder sb, int num, String str) {
        sb.append(num);
        sb.append(str);
        return sb.toString();
    }

    public static String appendAndJoin(StringBuilder sb, String first, String second) {
        sb.append(first);
        sb.append(second);
        return sb.toString();
    }

    public static String describeParser(XmlPullParser parser, StringBuilder sb, String str) {
        sb.append(parser.getPositionDescription());
        sb.append(str);
        return sb.toString();
    }

    public static StringBuilder newBuilder(String str) {
        return new StringBuilder().append(str);
    }

    public static StringBuilder newBuilderWithParts(String a, int num, String b) {
        return new StringBuilder().append(a).append(num).append(b);
    }

    /** Closes a stream that may be null, as a download's finally does, ignoring a failure to close. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
