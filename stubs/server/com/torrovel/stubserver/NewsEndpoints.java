package com.torrovel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The news server's part: the news classes a user type may read (data.json "newsClasses", TARGET
 * "0" for everyone), the news of a class paged by limit and offset ("newsItems"), and the notice
 * server's read marks and unread count of class "1" per user, kept while the server runs.
 */
public class NewsEndpoints {
    static final String NOTICE_CLASS = "1";
    private final StubServer server;
    private final Map<String, Set<String>> readByUser = new ConcurrentHashMap<>();

    private NewsEndpoints(StubServer server) {
        this.server = server;
    }

    public static void register(StubServer server) {
        NewsEndpoints n = new NewsEndpoints(server);
        server.on("gg03/getNewsClass", n::newsClass);
        server.on("gg03/getNews", n::news);
        server.on("notice/checkRead", n::checkRead);
        server.on("notice/getNumber", n::number);
    }

    private static JsonObject reply(boolean result, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("code", result ? 200 : 404);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    private Object newsClass(StubServer.Request rq) {
        String type = rq.param("userType");
        List<String> types = Arrays.asList(type == null ? new String[0] : type.split(","));
        JsonArray data = new JsonArray();
        for (JsonElement e : server.data.getAsJsonArray("newsClasses")) {
            for (String t : e.getAsJsonObject().get("TARGET").getAsString().split(",")) {
                if ("0".equals(t) || types.contains(t)) {
                    data.add(e);
                    break;
                }
            }
        }
        return reply(true, "", data);
    }

    private Object news(StubServer.Request rq) {
        int limit = Integer.parseInt(rq.param("limit"));
        int offset = Integer.parseInt(rq.param("offset"));
        JsonArray data = new JsonArray();
        int i = 0;
        for (JsonElement e : server.data.getAsJsonArray("newsItems")) {
            if (!e.getAsJsonObject().get("GROUPID").getAsString().equals(rq.param("groupId"))) continue;
            if (i >= offset && i < offset + limit) data.add(e);
            i++;
        }
        return reply(true, "", data);
    }

    private boolean isNotice(String id) {
        for (JsonElement e : server.data.getAsJsonArray("newsItems")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("ID").getAsString().equals(id)) return NOTICE_CLASS.equals(o.get("GROUPID").getAsString());
        }
        return false;
    }

    private Object checkRead(StubServer.Request rq) {
        String id = rq.param("ID");
        if (!isNotice(id)) return reply(false, "no such notice: " + id, null);
        readByUser.computeIfAbsent(String.valueOf(rq.param("USERID")), u -> ConcurrentHashMap.newKeySet()).add(id);
        return reply(true, "", new JsonPrimitive(id));
    }

    private Object number(StubServer.Request rq) {
        Set<String> read = readByUser.getOrDefault(String.valueOf(rq.param("USERID")), ConcurrentHashMap.newKeySet());
        int unread = 0;
        for (JsonElement e : server.data.getAsJsonArray("newsItems")) {
            JsonObject o = e.getAsJsonObject();
            if (NOTICE_CLASS.equals(o.get("GROUPID").getAsString()) && !read.contains(o.get("ID").getAsString())) unread++;
        }
        return reply(true, "", new JsonPrimitive(String.valueOf(unread)));
    }
}
