package standin;

import com.google.gson.JsonObject;

/** The stand-in's account actions: log in, and the sensor bound to a user. */
public class AccountActions {
    static void register(StandInServer s) {
        s.on("LoginHandler", "Login", p -> {
            JsonObject user = s.find("users", "UserID", p.get("UserID"));
            if (user == null || !user.get("Password").getAsString().equals(p.get("Password"))) {
                throw new StandInServer.Reply(2, "用户名或密码错误！");
            }
            JsonObject login = new JsonObject();
            login.addProperty("key", s.newSession(p.get("UserID")));
            login.add("User", user);
            return login;
        });
        s.on("SensorHandler", "GetSensorByUserID", p -> {
            s.userOf(p);
            return s.find("sensors", "UserID", p.get("UserID"));
        });
    }
}
