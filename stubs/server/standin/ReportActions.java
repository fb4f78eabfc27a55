package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The stand-in's report actions, in place of the data-center server's ReportHandler,
 * BloodPressureHandler and BloodSugarHandler: the day reports of each user (sleep sessions,
 * environment, traditional medicine) from reports.json, the week's grades and sleep times taken
 * from them, and the blood pressure and blood sugar readings, which the app adds and reads back by
 * date range.
 */
public class ReportActions {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd H:mm:ss");
    static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(StandInServer s) {
        // The lists join those of the same name other areas seed (the health tab's day reports).
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                ReportActions.class.getResourceAsStream("/reports.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> list : seed.entrySet()) {
            s.list(list.getKey()).addAll(list.getValue().getAsJsonArray());
        }
        s.on("ReportHandler", "GetBasicReports", p -> day(s, p, "BasicReports"));
        s.on("ReportHandler", "GetHouseholdEnvironmentReport", p -> day(s, p, "EnvironmentReport"));
        s.on("ReportHandler", "GetTraditionalChineseMedicineReport", p -> day(s, p, "TraditionalReport"));
        s.on("ReportHandler", "GetPhaseGrades", p -> {
            // The grade of each day is that of its longest sleep, keyed by the day.
            Map<String, Double> grades = new TreeMap<>();
            for (JsonObject day : days(s, p, LocalDate.parse(p.get("StartTime")), LocalDate.parse(p.get("EndTime")))) {
                JsonObject longest = null;
                for (JsonElement e : day.getAsJsonArray("BasicReports")) {
                    JsonObject r = e.getAsJsonObject();
                    if (longest == null || seconds(r) > seconds(longest)) {
                        longest = r;
                    }
                }
                if (longest != null) {
                    grades.put(day.get("Date").getAsString(), longest.get("Grade").getAsDouble());
                }
            }
            return grades;
        });
        s.on("ReportHandler", "GetSleepTime_new", p -> {
            // Each sleep of the user that ends inside the week.
            JsonArray times = new JsonArray();
            LocalDate from = LocalDate.parse(p.get("StartTime"));
            LocalDate to = LocalDate.parse(p.get("EndTime"));
            for (JsonObject day : days(s, p, LocalDate.MIN, LocalDate.MAX)) {
                for (JsonElement e : day.getAsJsonArray("BasicReports")) {
                    LocalDate end = time(e.getAsJsonObject().get("EndTime").getAsString()).toLocalDate();
                    if (end.isBefore(from) || end.isAfter(to)) {
                        continue;
                    }
                    JsonObject time = new JsonObject();
                    time.add("StartTime", e.getAsJsonObject().get("StartTime"));
                    time.add("EndTime", e.getAsJsonObject().get("EndTime"));
                    times.add(time);
                }
            }
            return times;
        });
        s.on("BloodPressureHandler", "GetBloodPressures", p -> {
            List<JsonObject> readings = readings(s, p, "bloodPressures");
            JsonObject report = new JsonObject();
            range(report, readings, "SYS", "SYS", null);
            range(report, readings, "DIA", "DIA", null);
            report.add("BloodPressures", array(readings));
            return report;
        });
        s.on("BloodPressureHandler", "AddBloodPressure", p -> {
            JsonObject reading = reading(s, p);
            reading.addProperty("SYS", number(p.get("SYS")));
            reading.addProperty("DIA", number(p.get("DIA")));
            reading.addProperty("PUL", number(p.get("PUL")));
            s.list("bloodPressures").add(reading);
            return null;
        });
        s.on("BloodSugarHandler", "GetBloodSugars", p -> {
            List<JsonObject> readings = readings(s, p, "bloodSugars");
            JsonObject report = new JsonObject();
            // Type 2 is the reading before a meal (GLU), any other the one after (PPG).
            range(report, readings, "GLU", "Value", 2);
            range(report, readings, "PPG", "Value", 1);
            report.add("BloodSugars", array(readings));
            return report;
        });
        s.on("BloodSugarHandler", "AddBloodSugar", p -> {
            JsonObject reading = reading(s, p);
            reading.addProperty("BloodSugarType", "2".equals(p.get("BloodSugarType")) ? 2 : 1);
            reading.addProperty("Value", number(p.get("Value")));
            s.list("bloodSugars").add(reading);
            return null;
        });
    }

    /** The named part of the user's report on the asked day; a day without one is a message. */
    static JsonElement day(StandInServer s, Map<String, String> p, String part) {
        s.userOf(p);
        for (JsonElement e : s.list("dayReports")) {
            JsonObject day = e.getAsJsonObject();
            if (day.get("UserID").getAsString().equals(p.get("UserID"))
                    && day.get("Date").getAsString().equals(p.get("Date")) && day.has(part)) {
                return day.get(part);
            }
        }
        throw new StandInServer.Reply(2, "这一天没有睡眠数据。");
    }

    /** The user's day reports with sleeps from one day to another, both included. */
    static List<JsonObject> days(StandInServer s, Map<String, String> p, LocalDate from, LocalDate to) {
        s.userOf(p);
        List<JsonObject> days = new ArrayList<>();
        for (JsonElement e : s.list("dayReports")) {
            JsonObject day = e.getAsJsonObject();
            LocalDate date = LocalDate.parse(day.get("Date").getAsString());
            if (day.get("UserID").getAsString().equals(p.get("UserID")) && day.has("BasicReports")
                    && !date.isBefore(from) && !date.isAfter(to)) {
                days.add(day);
            }
        }
        return days;
    }

    static long seconds(JsonObject report) {
        return Duration.between(LocalDateTime.parse(report.get("StartTime").getAsString(), TIME),
                LocalDateTime.parse(report.get("EndTime").getAsString(), TIME)).getSeconds();
    }

    /** The user's readings from StartTime to EndTime, in the asked Order of their DataTime. */
    static List<JsonObject> readings(StandInServer s, Map<String, String> p, String list) {
        s.userOf(p);
        LocalDateTime from = time(p.get("StartTime"));
        LocalDateTime to = time(p.get("EndTime"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.list(list)) {
            JsonObject r = e.getAsJsonObject();
            LocalDateTime at = time(r.get("DataTime").getAsString());
            if (r.get("UserID").getAsString().equals(p.get("UserID")) && !at.isBefore(from) && !at.isAfter(to)) {
                found.add(r);
            }
        }
        Comparator<JsonObject> byTime = Comparator.comparing(r -> time(r.get("DataTime").getAsString()));
        found.sort("desc".equalsIgnoreCase(p.get("Order")) ? byTime.reversed() : byTime);
        return found;
    }

    /** Sets <prefix>_MAX and <prefix>_MIN from the field of the readings (of the given type), 0 with none. */
    static void range(JsonObject report, List<JsonObject> readings, String prefix, String field, Integer type) {
        Float max = null;
        Float min = null;
        for (JsonObject r : readings) {
            if (type != null && (r.get("BloodSugarType").getAsInt() == 2) != (type == 2)) {
                continue;
            }
            float v = r.get(field).getAsFloat();
            max = max == null || v > max ? v : max;
            min = min == null || v < min ? v : min;
        }
        report.addProperty(prefix + "_MAX", max == null ? 0 : max);
        report.addProperty(prefix + "_MIN", min == null ? 0 : min);
    }

    /** A new reading of the user at DataTime, stamped with the time it is stored. */
    static JsonObject reading(StandInServer s, Map<String, String> p) {
        s.userOf(p);
        JsonObject reading = new JsonObject();
        reading.addProperty("UserID", p.get("UserID"));
        reading.addProperty("DataTime", time(p.get("DataTime")).format(SHOWN));
        reading.addProperty("InsertTime", LocalDateTime.now().format(SHOWN));
        return reading;
    }

    static LocalDateTime time(String text) {
        try {
            return LocalDateTime.parse(text, TIME);
        } catch (DateTimeParseException | NullPointerException e) {
            throw new StandInServer.Reply(5, "请求参数有误！");
        }
    }

    static float number(String text) {
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException | NullPointerException e) {
            throw new StandInServer.Reply(5, "请求参数有误！");
        }
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }
}
