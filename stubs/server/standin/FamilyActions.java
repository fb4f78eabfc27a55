package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * Stand-in for the data-center server's family-circle, message and profile actions
 * (FamilyCircleHandler GetFamilyCircles, DeleteFamilyCircle; MessageHandler GetMessages,
 * AddMessage, DeleteMessage; UserHandler UpdateUserUserOpen). Family circles ("familyCircles":
 * OwnerID, MemberID, Authorization) and messages ("messages": MessageID, SenderID, ReceiverID,
 * MessageType, CreateDate) are kept per user: an invitation (type 1) goes into the receiver's
 * messages; its answer (4 accept, 7 refuse) replaces it with a message to the inviter, and an
 * accept makes the two family both ways.
 */
public class FamilyActions {
    static void register(StandInServer s) {
        int[] lastMessageId = {0};

        s.on("UserHandler", "UpdateUserUserOpen", p -> {
            String userId = s.userOf(p);
            JsonObject sent = JsonParser.parseString(p.get("User")).getAsJsonObject();
            if (!userId.equals(sent.get("UserID").getAsString())) {
                throw new StandInServer.Reply(5, "用户与登录不符！");
            }
            JsonObject user = s.find("users", "UserID", userId);
            for (String field : new String[]{"NickName", "Face", "IsPerfect", "UserOpen"}) {
                user.add(field, sent.get(field));
            }
            return "";
        });

        s.on("FamilyCircleHandler", "GetFamilyCircles", p -> {
            s.userOf(p);
            JsonArray circles = new JsonArray();
            for (JsonElement element : s.list("familyCircles")) {
                JsonObject circle = element.getAsJsonObject().deepCopy();
                if (circle.get("OwnerID").getAsString().equals(p.get("OwnerID"))) {
                    JsonObject member = s.find("users", "UserID", circle.get("MemberID").getAsString()).deepCopy();
                    member.remove("Password");
                    circle.add("Member", member);
                    circles.add(circle);
                }
            }
            return circles;
        });
        s.on("FamilyCircleHandler", "DeleteFamilyCircle", p -> {
            String owner = s.userOf(p);
            if (!owner.equals(p.get("OwnerID"))) {
                throw new StandInServer.Reply(5, "用户与登录不符！");
            }
            if (!isFamily(s, owner, p.get("MemberID"))) {
                throw new StandInServer.Reply(2, "该用户不是您的家庭圈成员！");
            }
            removeIf(s.list("familyCircles"), c -> pair(c, "OwnerID", owner, "MemberID", p.get("MemberID"))
                    || pair(c, "OwnerID", p.get("MemberID"), "MemberID", owner));
            return "";
        });

        s.on("MessageHandler", "GetMessages", p -> {
            String receiver = s.userOf(p);
            if (!receiver.equals(p.get("ReceiverID"))) {
                throw new StandInServer.Reply(5, "用户与登录不符！");
            }
            JsonArray own = new JsonArray();
            for (JsonElement message : s.list("messages")) {
                if (message.getAsJsonObject().get("ReceiverID").getAsString().equals(receiver)) {
                    own.add(message);
                }
            }
            return own;
        });
        s.on("MessageHandler", "AddMessage", p -> {
            String sender = s.userOf(p);
            String receiver = p.get("Receiver");
            if (!sender.equals(p.get("Sender"))) {
                throw new StandInServer.Reply(5, "用户与登录不符！");
            }
            if (s.find("users", "UserID", receiver) == null) {
                throw new StandInServer.Reply(2, "用户" + receiver + "不存在！");
            }
            String type = p.get("MessageType");
            if ("1".equals(type)) {
                if (receiver.equals(sender)) {
                    throw new StandInServer.Reply(2, "不能邀请自己！");
                }
                if (isFamily(s, sender, receiver)) {
                    throw new StandInServer.Reply(2, "用户" + receiver + "已是您的家庭圈成员！");
                }
            } else if ("4".equals(type) || "7".equals(type)) {
                // An answer takes the place of the invitation it answers.
                if (!removeIf(s.list("messages"), m -> m.get("MessageType").getAsInt() == 1
                        && pair(m, "SenderID", receiver, "ReceiverID", sender))) {
                    throw new StandInServer.Reply(2, "没有用户" + receiver + "的邀请！");
                }
                if ("4".equals(type)) {
                    s.list("familyCircles").add(circle(receiver, sender));
                    s.list("familyCircles").add(circle(sender, receiver));
                }
            } else {
                throw new StandInServer.Reply(5, "错误的消息类型：" + type);
            }
            JsonObject message = new JsonObject();
            message.addProperty("MessageID", String.valueOf(++lastMessageId[0]));
            message.addProperty("SenderID", sender);
            message.addProperty("ReceiverID", receiver);
            message.addProperty("MessageType", Integer.parseInt(type));
            message.addProperty("CreateDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            s.list("messages").add(message);
            return "";
        });
        s.on("MessageHandler", "DeleteMessage", p -> {
            String receiver = s.userOf(p);
            if (!removeIf(s.list("messages"), m -> pair(m, "MessageID", p.get("MessageID"), "ReceiverID", receiver))) {
                throw new StandInServer.Reply(2, "消息不存在！");
            }
            return "";
        });
    }

    static boolean isFamily(StandInServer s, String owner, String member) {
        for (JsonElement circle : s.list("familyCircles")) {
            if (pair(circle.getAsJsonObject(), "OwnerID", owner, "MemberID", member)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject circle(String owner, String member) {
        JsonObject circle = new JsonObject();
        circle.addProperty("OwnerID", owner);
        circle.addProperty("MemberID", member);
        circle.addProperty("Authorization", "1");
        return circle;
    }

    private static boolean pair(JsonObject o, String field1, String value1, String field2, String value2) {
        return o.get(field1).getAsString().equals(value1) && o.get(field2).getAsString().equals(value2);
    }

    private static boolean removeIf(JsonArray list, Predicate<JsonObject> which) {
        boolean removed = false;
        for (Iterator<JsonElement> it = list.iterator(); it.hasNext(); ) {
            if (which.test(it.next().getAsJsonObject())) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }
}
