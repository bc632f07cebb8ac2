package com.torrovel.stubserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The start's and the main screen's reports: the device info (collectingEquipmentInfo) and the time
 * spent on each tab (monitorApkPage). Both keep the "data" they get.
 */
public class StartEndpoints {

    public static final List<String> equipmentInfo = new CopyOnWriteArrayList<>();
    public static final List<String> pageTimes = new CopyOnWriteArrayList<>();

    public static void register(StubServer s) {
        s.on("collectingEquipmentInfo", r -> keep(equipmentInfo, r));
        s.on("monitorApkPage", r -> keep(pageTimes, r));
    }

    private static Object keep(List<String> into, StubServer.Request r) {
        into.add(r.param("data"));
        return BaseEndpoints.answer(200, true, "", null);
    }
}
