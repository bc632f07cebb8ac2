package com.torrovel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

/**
 * The IM tab's page: gg13/getGroupInfo answers the signed-in user's contact groups with their
 * classes and members (data.json "imGroups", by user id).
 */
public class ImEndpoints {

    public static void register(StubServer s) {
        s.on("gg13/getGroupInfo", r -> {
            String userId = r.param("userId");
            if (!BaseEndpoints.signedIn(s, userId, r.headers.get("TOKEN"))) return BaseEndpoints.answer(401, false, "token overdue", null);
            JsonElement groups = s.data.getAsJsonObject("imGroups").get(userId);
            return BaseEndpoints.answer(200, true, "", groups == null ? new JsonArray() : groups);
        });
    }
}
