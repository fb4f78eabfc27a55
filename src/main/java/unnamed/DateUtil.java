/*
 * Static date helpers that parse and format yyyy-MM-dd style strings with SimpleDateFormat in the
 * default locale. Most parsing goes through parseDate, which falls back to the current time, so
 * callers get a value instead of an exception. The formatRelative methods turn a timestamp string
 * into a display label chosen by comparing it with today.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * Shared by diffSeconds, secondsSince and formatMillis; every other method builds a new
     * SimpleDateFormat for each call.
     */
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**
     * Parses with fromPattern and formats with toPattern, so "14:05" from HH:mm to hh:mm gives
     * "02:05". On any failure it logs the three arguments and returns the input string unchanged.
     */
    public static String convertTime(String timeStr, String fromPattern, String toPattern) {
        try {
            Date parsedDate = new SimpleDateFormat(fromPattern, Locale.getDefault()).parse(timeStr);
            return new SimpleDateFormat(toPattern, Locale.getDefault()).format(parsedDate);
        } catch (Exception error) {
            Logger.logMessage("时间转换发生异常！" + timeStr + "==" + fromPattern + "==" + toPattern);
            return timeStr;
        }
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Both strings must match yyyy-MM-dd HH:mm:ss. Each moment is cut to whole seconds before
     * subtracting, and the result is first minus second: 10:00:30 against 10:00:00 gives 30, and
     * the reverse order gives -30.
     */
    public static int diffSeconds(String timeMillis1, String timeMillis2) {
        try {
            Date date1 = dateTimeFormat.parse(timeMillis1);
            Date date2 = dateTimeFormat.parse(timeMillis2);

            long seconds1 = date1.getTime() / 1000;
            long seconds2 = date2.getTime() / 1000;
            long diff = seconds1 - seconds2;

            // The int cast holds differences up to about 68 years of seconds.
            return (int) diff;
        } catch (Exception e) {
            Logger.logError("计算时间差值发生异常！", e);
            // A parse failure in either string returns 0, the same result as two equal times.
            return 0;
        }
    }

    /**
     * Clears hour, minute, second and millisecond in the default time zone. A null date skips the
     * clearing and returns the current moment rather than midnight.
     */
    public static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        if (date != null) {
            calendar.setTime(date);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }

        return calendar;
    }

    /**
     * An unparseable string falls back to the current time through parseDate. toPattern is only
     * inspected: exactly "yyyy-MM-dd" clears the time of day, and one without the substring "SSS"
     * clears milliseconds only.
     */
    public static java.util.Calendar parseCalendar(String calendarStr, String fromPattern, String toPattern) {
        java.util.Calendar calendar = java.util.Calendar.getInstance(Locale.getDefault());

        Date date = DateUtil.parseDate(calendarStr, fromPattern);
        calendar.setTime(date);

        if (toPattern.equals("yyyy-MM-dd")) {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        } else if (!toPattern.contains("SSS")) {
            calendar.set(Calendar.MILLISECOND, 0);
        }

        return calendar;
    }

    /**
     * fromPattern is parsed as a date-time value with the shared yyyy-MM-dd HH:mm:ss format. The
     * result is utcMillis minus that moment in fractional seconds, so 1500 ms later gives 1.5. A
     * parse failure returns 0.
     */
    public static float secondsSince(long utcMillis, String fromPattern) {
        try {
            Date date = dateTimeFormat.parse(fromPattern);
            return (utcMillis - date.getTime()) / 1000f;
        } catch (ParseException error) {
            AppUtils.logDebug("时间转换发生异常！", fromPattern);
            return 0;
        }
    }

    /**
     * Null or empty input is returned as is, and an unparseable string becomes now through
     * parseDate. The checks run in order: an earlier year gives a date with the year, an earlier
     * month gives month and day, and an earlier day of month gives the yesterday label or month
     * and day. The same day number gives a morning or afternoon prefix with a 12-hour time, and
     * anything else gives month and day.
     */
    public static String formatRelativeDate(String dateStr) {
        if (dateStr == null || dateStr.equals("")) {
            return dateStr;
        }

        Calendar itemDate = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        itemDate.setTime(DateUtil.parseDate(dateStr, "yyyy-MM-dd HH:mm:ss"));

        if (itemDate.get(Calendar.YEAR) < today.get(Calendar.YEAR)) {
            return DateUtil.formatDate(itemDate.getTime(), "yyyy年M月d日");
        } else if (itemDate.get(Calendar.MONTH) < today.get(Calendar.MONTH)) {
            return DateUtil.formatDate(itemDate.getTime(), "M月d日");
        } else if (itemDate.get(Calendar.DAY_OF_MONTH) < today.get(Calendar.DAY_OF_MONTH)) {
            // The day numbers are compared alone, so an item on day 14 seen on day 15 gives -1 and
            // the yesterday label.
            int diff = itemDate.get(Calendar.DAY_OF_MONTH) - today.get(Calendar.DAY_OF_MONTH);
            if (diff == -1) {
                // This pattern contains no pattern letters, so the output is just that literal
                // text with no time.
                return DateUtil.formatDate(itemDate.getTime(), "昨天 ");
            } else {
                return DateUtil.formatDate(itemDate.getTime(), "M月d日");
            }
        } else if (itemDate.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) {
            // AM_PM is 1 for afternoon, and hh is the 12-hour clock, so 14:05 gives the afternoon
            // prefix followed by 02:05.
            if (itemDate.get(Calendar.AM_PM) > 0)
                return AppUtils.newBuilder("下午").append(DateUtil.formatDate(itemDate.getTime(), "hh:mm")).toString();
            else {
                return AppUtils.newBuilder("上午").append(DateUtil.formatDate(itemDate.getTime(), "hh:mm")).toString();
            }
        } else {
            return DateUtil.formatDate(itemDate.getTime(), "M月d日");
        }
    }

    /**
     * Uses the same branch order as formatRelativeDate, but every branch adds the morning or
     * afternoon prefix and the hh:mm time. For example, a morning item from an earlier year gives
     * the year-month-day text, a space, the morning prefix and the time.
     */
    public static String formatRelativeDateTime(String dateStr) {
        if (dateStr == null || dateStr.equals("")) {
            return dateStr;
        }

        Calendar itemDate = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        java.util.Date parsedDate = DateUtil.parseDate(dateStr, "yyyy-MM-dd HH:mm:ss");
        itemDate.setTime(parsedDate);
        if (itemDate.get(Calendar.YEAR) < today.get(Calendar.YEAR)) {
            if (itemDate.get(Calendar.AM_PM) > 0)
                return DateUtil.formatDate(itemDate.getTime(), "yyyy年M月d日") + " 下午" + DateUtil.formatDate(itemDate.getTime(), "hh:mm");
            else
                return DateUtil.formatDate(itemDate.getTime(), "yyyy年M月d日") + " 上午" + DateUtil.formatDate(itemDate.getTime(), "hh:mm");
        } else if (itemDate.get(Calendar.MONTH) < today.get(Calendar.MONTH)) {
            if (itemDate.get(Calendar.AM_PM) > 0)
                return DateUtil.formatDate(itemDate.getTime(), "M月d日") + " 下午" + DateUtil.formatDate(itemDate.getTime(), "hh:mm");
            else
                return DateUtil.formatDate(itemDate.getTime(), "M月d日") + " 上午" + DateUtil.formatDate(itemDate.getTime(), "hh:mm");
        } else if (itemDate.get(Calendar.DAY_OF_MONTH) < today.get(Calendar.DAY_OF_MONTH)) {
            int diff = itemDate.get(Calendar.DAY_OF_MONTH) - today.get(Calendar.DAY_OF_MONTH);
            if (diff == -1) {
                if (itemDate.get(Calendar.AM_PM) > 0)
                    return AppUtils.newBuilder("昨天 下午").append(DateUtil.formatDate(itemDate.getTime(), "hh:mm")).toString();
                else
                    return AppUtils.newBuilder("昨天 上午").append(DateUtil.formatDate(itemDate.getTime(), "hh:mm")).toString();
            } else {
                if (itemDate.get(Calendar.AM_PM) > 0) {
                    return DateUtil.formatDate(itemDate.getTime(), "M月d日") + " 下午" + DateUtil.formatDate(itemDate.getTime(), "hh:mm");
                } else {
                    return DateUtil.formatDate(itemDate.getTime(), "M月d日") + " 上午" + DateUtil.formatDate(itemDate.getTime(), "hh:mm");
                }
            }
        } else if (itemDate.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) {
            if (itemDate.get(Calendar.AM_PM) > 0)
                return AppUtils.newBuilder("下午").append(DateUtil.formatDate(itemDate.getTime(), "hh:mm")).toString();
            else
                return AppUtils.newBuilder("上午").append(DateUtil.formatDate(itemDate.getTime(), "hh:mm")).toString();
        } else {
            if (itemDate.get(Calendar.AM_PM) > 0) {
                return DateUtil.formatDate(itemDate.getTime(), "M月d日") + " 下午" + DateUtil.formatDate(itemDate.getTime(), "hh:mm");
            } else {
                return DateUtil.formatDate(itemDate.getTime(), "M月d日") + " 上午" + DateUtil.formatDate(itemDate.getTime(), "hh:mm");
            }
        }
    }

    public static String formatDateOnly(Date date) {
        return dateFormat.format(date);
    }

    public static String formatTimeOnly(Date date) {
        return timeFormat.format(date);
    }

    /**
     * Formats epoch milliseconds with the shared yyyy-MM-dd HH:mm:ss format in the default time
     * zone.
     */
    public static String formatMillis(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return dateTimeFormat.format(calendar.getTime());
    }

    /**
     * Starts from the current time, so any failure, including a null string or pattern, prints the
     * stack trace and returns now instead of throwing.
     */
    public static Date parseDate(String dateStr, String pattern) {
        Date date = new java.util.Date();
        try {
            date = new SimpleDateFormat(pattern, Locale.getDefault()).parse(dateStr);
        } catch (Exception error) {
            error.printStackTrace();
        }
        return date;
    }
}
