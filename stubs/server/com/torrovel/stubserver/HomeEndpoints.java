package com.torrovel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The home tab's pages: banners (carouselInterface), app groups and apps (getGroupApp, getApp),
 * each user's desktop (getMyApp, addApp, removeApp, updateDesktop with ORDERPOS), the permission
 * check (isPermission: APPTARGET against the user type), app use (monitorApp, getLast) and the
 * badge count page that an app's BADGE url names (badge/count).
 */
public class HomeEndpoints {

    /** each user's desktop: APPID to ORDERPOS, in the order the apps were added */
    static final Map<String, Map<String, Integer>> desktops = new LinkedHashMap<>();
    /** each user's last used APPIDs, the latest first */
    static final Map<String, List<String>> lastUsed = new LinkedHashMap<>();

    public static void register(StubServer s) {
        reset(s);
        s.on("carouselInterface", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.data.getAsJsonArray("homeBanners")) {
                JsonObject b = new JsonObject();
                b.add("URL", e);
                list.add(b);
            }
            return BaseEndpoints.answer(200, true, "", list);
        });
        s.on("getGroupApp", r -> BaseEndpoints.answer(200, true, "", s.data.get("homeGroups")));
        s.on("getApp", r -> {
            List<JsonObject> apps = new ArrayList<>();
            for (JsonElement e : s.data.getAsJsonArray("homeApps"))
                if (e.getAsJsonObject().get("APPGROUPID").getAsString().equals(r.param("groupId"))) apps.add(e.getAsJsonObject());
            return BaseEndpoints.answer(200, true, "", page(apps, r));
        });
        s.on("getMyApp", r -> {
            List<JsonObject> apps = new ArrayList<>();
            synchronized (desktops) {
                for (Map.Entry<String, Integer> d : desktop(r.param("userId")).entrySet()) {
                    JsonObject app = app(s, d.getKey()).deepCopy();
                    app.addProperty("ORDERPOS", d.getValue());
                    apps.add(app);
                }
            }
            return BaseEndpoints.answer(200, true, "", page(apps, r));
        });
        s.on("getLast", r -> {
            JsonArray list = new JsonArray();
            synchronized (desktops) {
                for (String id : lastUsed.getOrDefault(r.param("userId"), new ArrayList<>())) list.add(app(s, id));
            }
            return BaseEndpoints.answer(200, true, "", list);
        });
        s.on("addApp", r -> {
            synchronized (desktops) {
                Map<String, Integer> desk = desktop(r.param("userId"));
                if (app(s, r.param("appId")) == null) return BaseEndpoints.answer(200, false, "没有该应用", null);
                if (desk.containsKey(r.param("appId"))) return BaseEndpoints.answer(200, false, "该应用已在桌面", null);
                int last = -1;
                for (int pos : desk.values()) last = Math.max(last, pos);
                desk.put(r.param("appId"), last + 1);
            }
            return BaseEndpoints.answer(200, true, "", null);
        });
        s.on("removeApp", r -> {
            synchronized (desktops) {
                if (desktop(r.param("userId")).remove(r.param("appId")) == null)
                    return BaseEndpoints.answer(200, false, "该应用不在桌面", null);
            }
            return BaseEndpoints.answer(200, true, "", null);
        });
        s.on("updateDesktop", r -> {
            synchronized (desktops) {
                for (JsonElement e : JsonParser.parseString(r.param("data")).getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    Map<String, Integer> desk = desktop(o.get("userid").getAsString());
                    if (desk.containsKey(o.get("appid").getAsString()))
                        desk.put(o.get("appid").getAsString(), o.get("orderPos").getAsInt());
                }
            }
            return BaseEndpoints.answer(200, true, "", null);
        });
        s.on("isPermission", r -> {
            JsonObject app = app(s, r.param("appId"));
            boolean may = false;
            for (String target : app == null ? new String[0] : app.get("APPTARGET").getAsString().split(","))
                for (String type : String.valueOf(r.param("userType")).split(","))
                    may |= target.equals("0") || target.equals(type);
            return BaseEndpoints.answer(200, true, "", new JsonPrimitive(may ? 1 : 0));
        });
        s.on("monitorApp", r -> {
            synchronized (desktops) {
                List<String> last = lastUsed.computeIfAbsent(r.param("userId"), id -> new ArrayList<>());
                last.remove(r.param("appId"));
                last.add(0, r.param("appId"));
            }
            return BaseEndpoints.answer(200, true, "", null);
        });
        s.on("badge/count", r -> {
            JsonElement count = s.data.getAsJsonObject("homeBadges").get(r.param("appId"));
            return BaseEndpoints.answer(200, true, "", count == null ? new JsonPrimitive(0) : count);
        });
    }

    /** Puts the desktops and the last used apps back as data.json has them. */
    public static void reset(StubServer s) {
        synchronized (desktops) {
            desktops.clear();
            for (Map.Entry<String, JsonElement> d : s.data.getAsJsonObject("homeDesktops").entrySet()) {
                Map<String, Integer> desk = desktop(d.getKey());
                for (JsonElement id : d.getValue().getAsJsonArray()) desk.put(id.getAsString(), desk.size());
            }
            lastUsed.clear();
            for (Map.Entry<String, JsonElement> d : s.data.getAsJsonObject("homeLastUsed").entrySet()) {
                List<String> last = new ArrayList<>();
                for (JsonElement id : d.getValue().getAsJsonArray()) last.add(id.getAsString());
                lastUsed.put(d.getKey(), last);
            }
        }
    }

    /** The ORDERPOS that updateDesktop stored for this user's app, or null when it is not on the desktop. */
    public static Integer orderPos(String userId, String appId) {
        synchronized (desktops) {
            return desktop(userId).get(appId);
        }
    }

    private static Map<String, Integer> desktop(String userId) {
        return desktops.computeIfAbsent(userId == null ? "" : userId, id -> new LinkedHashMap<>());
    }

    private static JsonObject app(StubServer s, String appId) {
        for (JsonElement e : s.data.getAsJsonArray("homeApps"))
            if (e.getAsJsonObject().get("APPID").getAsString().equals(appId)) return e.getAsJsonObject();
        return null;
    }

    /** The limit apps from offset on. */
    private static JsonArray page(List<JsonObject> apps, StubServer.Request r) {
        int offset = Integer.parseInt(r.param("offset"));
        int limit = Integer.parseInt(r.param("limit"));
        JsonArray list = new JsonArray();
        for (int i = offset; i < apps.size() && i - offset < limit; i++) list.add(apps.get(i));
        return list;
    }
}
