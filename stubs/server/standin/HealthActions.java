package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the data-center server's health-tab actions: the day's health state per user and
 * date (ReportHandler GetHealthState; an empty state for a day without one), the news types a user
 * follows (NewsTypeHandler GetNewsTypesByUserID), the newest push of each type with its unread
 * count, and marking a type's pushes read (NewsPushHandler GetNewsPushHomes, UpdateIsRead). Its
 * data comes from health.json, whose day reports join those of ReportActions (which answers
 * GetBasicReports); the news pages are served under /app/news/, and the pictures the seed names
 * (NewsTypePic, TitlePic) as small PNG images under /app/ at the same names.
 */
public class HealthActions {
    static void register(StandInServer s) {
        JsonObject seed = seed("health.json");
        for (Map.Entry<String, JsonElement> list : seed.entrySet()) {
            if (list.getValue().isJsonArray()) {
                s.list(list.getKey()).addAll(list.getValue().getAsJsonArray());
            }
        }
        for (JsonElement news : s.list("news")) {
            JsonObject n = news.getAsJsonObject();
            s.files.put(n.get("Html").getAsString(), ("<html><head><title>" + n.get("Title").getAsString()
                    + "</title></head><body>" + n.get("NewsContent").getAsString() + "</body></html>")
                    .getBytes(StandardCharsets.UTF_8));
        }
        for (String[] pics : new String[][]{{"newsTypes", "NewsTypePic"}, {"news", "TitlePic"}}) {
            for (JsonElement item : s.list(pics[0])) {
                String name = item.getAsJsonObject().get(pics[1]).getAsString();
                if (!name.isEmpty()) {
                    s.files.put(name, png());
                }
            }
        }

        s.on("ReportHandler", "GetHealthState", p -> {
            s.userOf(p);
            JsonObject day = day(s, p);
            return day == null ? new JsonObject() : day.get("HealthState");
        });
        s.on("NewsTypeHandler", "GetNewsTypesByUserID", p -> {
            s.userOf(p);
            JsonArray types = new JsonArray();
            for (JsonElement type : s.list("newsTypes")) {
                if (type.getAsJsonObject().getAsJsonArray("UserIDs").contains(new JsonPrimitive(p.get("UserID")))) {
                    JsonObject copy = type.getAsJsonObject().deepCopy();
                    copy.remove("UserIDs");
                    if (!copy.get("NewsTypePic").getAsString().isEmpty()) {
                        copy.addProperty("NewsTypePic", url(s, copy.get("NewsTypePic").getAsString()));
                    }
                    types.add(copy);
                }
            }
            return types;
        });
        s.on("NewsPushHandler", "GetNewsPushHomes", p -> {
            s.userOf(p);
            String userId = p.get("UserID");
            List<String> typeIds = Arrays.asList(p.getOrDefault("NewsTypeIDs", "").split(","));
            JsonArray homes = new JsonArray();
            for (JsonElement type : s.list("newsTypes")) {
                String typeId = type.getAsJsonObject().get("NewsTypeID").getAsString();
                if (!typeIds.contains(typeId)) {
                    continue;
                }
                JsonObject newest = null;
                int unread = 0;
                for (JsonObject push : pushes(s, userId, typeId)) {
                    if (newest == null || push.get("PushTime").getAsString().compareTo(newest.get("PushTime").getAsString()) > 0) {
                        newest = push;
                    }
                    unread += push.get("IsRead").getAsInt() == 0 ? 1 : 0;
                }
                JsonObject home = new JsonObject();
                home.addProperty("NewsTypeID", Integer.parseInt(typeId));
                home.add("NewsPush", newest == null ? null : withNews(s, newest));
                home.addProperty("UnreadCount", unread);
                homes.add(home);
            }
            return homes;
        });
        s.on("NewsPushHandler", "UpdateIsRead", p -> {
            s.userOf(p);
            int marked = 0;
            for (JsonObject push : pushes(s, p.get("UserID"), p.get("NewsTypeID"))) {
                if (push.get("IsRead").getAsInt() == 0) {
                    push.addProperty("IsRead", 1);
                    marked++;
                }
            }
            return marked;
        });
    }

    /** The entry of dayReports with a health state for the UserID and Date asked for, or null. */
    private static JsonObject day(StandInServer s, Map<String, String> p) {
        for (JsonElement day : s.list("dayReports")) {
            JsonObject d = day.getAsJsonObject();
            if (d.get("UserID").getAsString().equals(p.get("UserID")) && d.get("Date").getAsString().equals(p.get("Date"))
                    && d.has("HealthState")) {
                return d;
            }
        }
        return null;
    }

    private static List<JsonObject> pushes(StandInServer s, String userId, String typeId) {
        List<JsonObject> pushes = new ArrayList<>();
        for (JsonElement push : s.list("newsPushes")) {
            JsonObject p = push.getAsJsonObject();
            if (p.get("UserID").getAsString().equals(userId) && p.get("NewsTypeID").getAsString().equals(typeId)) {
                pushes.add(p);
            }
        }
        return pushes;
    }

    /** The push as the app reads it: each of its news items (Service, Data, Analyze) and their titles. */
    private static JsonObject withNews(StandInServer s, JsonObject push) {
        JsonObject reply = push.deepCopy();
        reply.remove("IsRead");
        for (String part : new String[]{"Service", "Data", "Analyze"}) {
            if (push.has(part + "ID")) {
                JsonObject news = s.find("news", "NewsID", push.get(part + "ID").getAsString()).deepCopy();
                news.addProperty("Html", url(s, news.get("Html").getAsString()));
                if (!news.get("TitlePic").getAsString().isEmpty()) {
                    news.addProperty("TitlePic", url(s, news.get("TitlePic").getAsString()));
                }
                reply.add(part, news);
                reply.addProperty(part + "Title", news.get("Title").getAsString());
            }
        }
        return reply;
    }

    /** A small PNG image, served for each picture the seed names. */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static String url(StandInServer s, String path) {
        return "http://127.0.0.1:" + s.port() + "/app/" + path;
    }

    private static final Pattern DAY = Pattern.compile("\\{(-?\\d+)\\}");

    /** Reads a seed file beside the stand-in, turning each {n} into the date n days from today. */
    static JsonObject seed(String file) {
        try (InputStream in = HealthActions.class.getResourceAsStream("/" + file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            Matcher m = DAY.matcher(out.toString(StandardCharsets.UTF_8));
            StringBuilder text = new StringBuilder();
            while (m.find()) {
                Calendar day = Calendar.getInstance();
                day.add(Calendar.DATE, Integer.parseInt(m.group(1)));
                m.appendReplacement(text, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()));
            }
            m.appendTail(text);
            return JsonParser.parseString(text.toString()).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
