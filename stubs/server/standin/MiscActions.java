package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the data-center server's FeedBackHandler/AddFeedBack (feedback and crash reports)
 * and NearDoctorInfoHandler/AddNearDoctorInfo (notes on a nearby doctor). Each stores what is
 * sent in the "feedbacks" or "nearDoctors" list and answers with the number of the entry. A crash
 * report may come before any login: the app then sends the UserID "NULL", and no session is asked.
 */
public class MiscActions {
    static void register(StandInServer s) {
        s.on("FeedBackHandler", "AddFeedBack", p -> {
            String userId = "NULL".equals(p.get("UserID")) ? "NULL" : s.userOf(p);
            return store(s.list("feedbacks"), userId, "FeedBackText", p);
        });
        s.on("NearDoctorInfoHandler", "AddNearDoctorInfo", p ->
                store(s.list("nearDoctors"), s.userOf(p), "NearDoctorInfoText", p));
    }

    private static String store(JsonArray list, String userId, String textField, Map<String, String> params) {
        String text = params.get(textField);
        if (text == null || text.isEmpty()) {
            throw new StandInServer.Reply(5, "缺少参数" + textField + "！");
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("UserID", userId);
        entry.addProperty(textField, text);
        entry.addProperty("AddTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        list.add(entry);
        return String.valueOf(list.size());
    }
}
