package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the data-center server's account actions (LoginHandler, UserHandler, RestHandler,
 * SensorHandler/GetSensorByUserID) and the update file under /app/: log in and out, register,
 * look up a user, send and validate a code per phone (kept in the "captchas" list, no SMS is
 * sent), reset and change a password. Users live in the "users" list seeded from seed.json.
 */
public class AccountActions {
    /** The key SendCaptcha's sign is made with; the app's config holds the same value. */
    public static final String SIGN_KEY = "HealthSleep";
    private static final SecureRandom random = new SecureRandom();

    static void register(StandInServer s) {
        s.files.put(s.data.getAsJsonObject("update").get("File").getAsString(),
                s.data.getAsJsonObject("update").get("UpdateBean").toString().getBytes(StandardCharsets.UTF_8));

        s.on("LoginHandler", "Login", p -> {
            JsonObject user = s.find("users", "UserID", p.get("UserID"));
            if (user == null || !user.get("Password").getAsString().equals(p.get("Password"))) {
                throw new StandInServer.Reply(2, "用户名或密码错误！");
            }
            user.addProperty("DeviceToken", p.get("DeviceToken"));
            return session(s, user);
        });
        s.on("LoginHandler", "Register", p -> {
            String userId = required(p, "UserID");
            if (s.find("users", "UserID", userId) != null) {
                throw new StandInServer.Reply(2, "用户名已存在！");
            }
            JsonObject user = new JsonObject();
            user.addProperty("UserID", userId);
            user.addProperty("Phone", userId);
            user.addProperty("Password", required(p, "Password"));
            user.addProperty("IsPerfect", 0);
            user.addProperty("RegisiterDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            s.list("users").add(user);
            return session(s, user);
        });
        s.on("LoginHandler", "Logout", p -> {
            s.userOf(p);
            s.sessions.remove(p.get("key"));
            return "";
        });
        s.on("UserHandler", "GetUserIDByUserID", p -> {
            JsonObject user = s.find("users", "UserID", required(p, "UserID"));
            return user == null ? null : user.get("UserID").getAsString();
        });
        s.on("RestHandler", "SendCaptcha", p -> {
            String phone = required(p, "phone");
            String time = required(p, "time");
            int last4 = Integer.parseInt(phone.substring(phone.length() - 4));
            if (!md5(SIGN_KEY + (last4 + Long.parseLong(time)) + phone).equals(p.get("sign"))) {
                throw new StandInServer.Reply(5, "签名验证失败！");
            }
            JsonObject captcha = s.find("captchas", "phone", phone);
            if (captcha == null) {
                captcha = new JsonObject();
                captcha.addProperty("phone", phone);
                s.list("captchas").add(captcha);
            }
            captcha.addProperty("captcha", String.format(Locale.US, "%06d", random.nextInt(1000000)));
            return "";
        });
        s.on("RestHandler", "ValidateCaptcha", p -> {
            JsonObject captcha = s.find("captchas", "phone", required(p, "phone"));
            if (captcha == null || !captcha.get("captcha").getAsString().equals(p.get("captcha"))) {
                throw new StandInServer.Reply(2, "验证码错误！");
            }
            for (Iterator<JsonElement> it = s.list("captchas").iterator(); it.hasNext(); ) {
                if (it.next() == captcha) {
                    it.remove();
                }
            }
            return "";
        });
        s.on("UserHandler", "ResetPassword", p -> {
            JsonObject user = s.find("users", "UserID", required(p, "UserID"));
            if (user == null) {
                throw new StandInServer.Reply(2, "用户名不存在！");
            }
            user.addProperty("Password", required(p, "Password"));
            return "";
        });
        s.on("UserHandler", "UpdatePassword", p -> {
            String userId = s.userOf(p);
            if (!userId.equals(p.get("UserID"))) {
                throw new StandInServer.Reply(5, "用户与登录不符！");
            }
            JsonObject user = s.find("users", "UserID", userId);
            if (!user.get("Password").getAsString().equals(p.get("Password_old"))) {
                throw new StandInServer.Reply(2, "原密码错误！");
            }
            user.addProperty("Password", required(p, "Password_new"));
            return "";
        });
        s.on("SensorHandler", "GetSensorByUserID", p -> {
            s.userOf(p);
            return s.find("sensors", "UserID", p.get("UserID"));
        });
    }

    private static JsonObject session(StandInServer s, JsonObject user) {
        JsonObject login = new JsonObject();
        login.addProperty("key", s.newSession(user.get("UserID").getAsString()));
        login.add("User", user);
        return login;
    }

    private static String required(Map<String, String> params, String name) {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new StandInServer.Reply(5, "缺少参数" + name + "！");
        }
        return value;
    }

    /** Uppercase hex MD5 of the UTF-8 text. */
    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
