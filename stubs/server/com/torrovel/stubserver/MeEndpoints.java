/*
 * Stand-in for the school servers' parts that the me tab uses: the user records (gg05/getUserInfo),
 * the user photo (getUserZp), the user's pushes (getMyPush, removeMyPush), the push and sound
 * switches (getSettingPush, setting) and the sign-in page (oauth/authorize), which lists the users
 * and hands the picked one's UserBean JSON to the app's oauth2.responseOAuth2UserInfo bridge.
 * Data: the users and the me_* keys of data.json.
 */
package com.torrovel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class MeEndpoints {

    public static void register(StubServer s) {
        JsonObject d = s.data;
        s.on("gg05/getUserInfo", r -> {
            if (!signedIn(s, r)) return overdue();
            JsonObject user = user(d, r.param("userId"));
            JsonArray list = new JsonArray();
            if (user != null && ("," + r.param("userType") + ",").contains("," + user.get("userType").getAsString() + ","))
                list.add(d.getAsJsonObject("me_userinfo").get(r.param("userId")));
            return answer(true, "", list);
        });
        s.on("getUserZp", r -> {
            String id = new String(Base64.getMimeDecoder().decode(r.param("userId").trim()), StandardCharsets.UTF_8);
            JsonObject user = id.startsWith("uid_") ? user(d, id.substring(4)) : null;
            return user == null ? null : WebEndpoints.png(new Color(0x43A047));
        });
        s.on("getMyPush", r -> {
            if (!signedIn(s, r)) return overdue();
            JsonArray all = pushes(d, r.param("userId"));
            JsonArray page = new JsonArray();
            int offset = Integer.parseInt(r.param("offset")), limit = Integer.parseInt(r.param("limit"));
            synchronized (d) {
                for (int i = offset; i < all.size() && i < offset + limit; i++) page.add(all.get(i));
            }
            return answer(true, "", page);
        });
        s.on("removeMyPush", r -> {
            if (!signedIn(s, r)) return overdue();
            JsonArray all = pushes(d, r.param("userId"));
            synchronized (d) {
                for (JsonElement e : all)
                    if (e.getAsJsonObject().get("ID").getAsString().equals(r.param("msgId"))) {
                        all.remove(e);
                        return answer(true, "删除成功", null);
                    }
            }
            return answer(false, "消息不存在", null);
        });
        s.on("getSettingPush", r -> {
            if (!signedIn(s, r)) return overdue();
            JsonArray list = new JsonArray();
            for (int type = 1; type <= 2; type++) {
                JsonObject item = new JsonObject();
                item.addProperty("TYPE", type);
                item.addProperty("STATE", setting(d, r.param("userId"), String.valueOf(type)));
                list.add(item);
            }
            return answer(true, "", list);
        });
        s.on("setting", r -> {
            if (!signedIn(s, r)) return overdue();
            synchronized (d) {
                JsonObject all = d.getAsJsonObject("me_settings");
                if (!all.has(r.param("userId"))) all.add(r.param("userId"), new JsonObject());
                all.getAsJsonObject(r.param("userId")).addProperty(r.param("type"), Integer.parseInt(r.param("state")));
            }
            return answer(true, "设置成功", null);
        });
        s.on("oauth/authorize", r -> {
            StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>统一身份认证</title></head><body><h3>选择登录用户</h3>");
            for (JsonElement e : d.getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                JsonArray data = new JsonArray();
                data.add(u);
                JsonObject bean = answer(true, "", data);
                page.append("<p><button id=\"").append(u.get("userId").getAsString())
                        .append("\" data-user='").append(bean.toString().replace("&", "&amp;").replace("'", "&#39;"))
                        .append("' onclick=\"oauth2.responseOAuth2UserInfo(this.dataset.user)\">")
                        .append(u.get("userName").getAsString()).append("</button></p>");
            }
            return page.append("<p><button onclick=\"oauth2.responseOAuth2Cancel()\">取消</button></p></body></html>").toString();
        });
    }

    private static JsonObject user(JsonObject d, String userId) {
        for (JsonElement e : d.getAsJsonArray("users"))
            if (e.getAsJsonObject().get("userId").getAsString().equals(userId)) return e.getAsJsonObject();
        return null;
    }

    private static JsonArray pushes(JsonObject d, String userId) {
        JsonObject all = d.getAsJsonObject("me_pushes");
        return all.has(userId) ? all.getAsJsonArray(userId) : new JsonArray();
    }

    private static int setting(JsonObject d, String userId, String type) {
        JsonObject mine = d.getAsJsonObject("me_settings").getAsJsonObject(userId);
        return mine != null && mine.has(type) ? mine.get(type).getAsInt() : 1;
    }

    private static boolean signedIn(StubServer s, StubServer.Request r) {
        return BaseEndpoints.signedIn(s, r.param("userId"), r.headers.get("TOKEN"));
    }

    private static JsonObject overdue() {
        return BaseEndpoints.answer(401, false, "token overdue", null);
    }

    private static JsonObject answer(boolean result, String msg, JsonArray data) {
        return BaseEndpoints.answer(200, result, msg, data);
    }
}
