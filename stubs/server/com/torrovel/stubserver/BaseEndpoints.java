package com.torrovel.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * The base layer's pages: the IM token (gettoken), the app's update check and the portal's home
 * page (Home/Index) with its banner carousel.
 */
public class BaseEndpoints {

    public static void register(StubServer s) {
        s.on("gettoken", r -> {
            String userId = r.param("userId");
            if (!signedIn(s, userId, r.headers.get("TOKEN"))) return answer(401, false, "token overdue", null);
            return answer(200, true, "", new JsonPrimitive(imToken(userId)));
        });
        s.on("autoupdate/check", r -> s.data.get("appVersion"));
        s.on("Home/Index", r -> {
            StringBuilder page = new StringBuilder("<html><head><title>portal</title></head><body><div id=\"carousel\">");
            for (JsonElement e : s.data.getAsJsonObject("portal").getAsJsonArray("banners")) {
                JsonObject b = e.getAsJsonObject();
                page.append("<a href=\"").append(b.get("href").getAsString()).append("\"><img src=\"")
                        .append(b.get("src").getAsString()).append("\" title=\"")
                        .append(b.get("title").getAsString()).append("\"></a>");
            }
            return page.append("</div></body></html>").toString();
        });
    }

    /** The user's IM token, in the form that the IM client stand-in (RongIMClient) accepts. */
    public static String imToken(String userId) {
        return "imtoken-" + userId + "-" + Integer.toHexString(userId.hashCode());
    }

    /** Whether the token is the one that the sign-in gave this user. */
    public static boolean signedIn(StubServer s, String userId, String token) {
        for (JsonElement e : s.data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("userId").getAsString().equals(userId)) return u.get("token").getAsString().equals(token);
        }
        return false;
    }

    /** The API's answer: {code, result, msg, data}. */
    public static JsonObject answer(int code, boolean result, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("result", result);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", data);
        return o;
    }
}
