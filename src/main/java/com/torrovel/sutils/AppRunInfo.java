/*
 * A single shared tracker adds up how long the user stays on each main-screen tab. updateTab()
 * credits the time since the last mark to the tab being left, then switches; onPause() does the
 * same, stops counting and uploads the totals; onResume() restarts the clock only once a tab has
 * been chosen. onDestroy() uploads as onPause() does, then forgets the tab so that a later
 * onResume() counts nothing until updateTab() is called again. Example: updateTab(2) at 1500 ms
 * credits nothing, since no tab was current; onPause() at 4500 ms then uploads tab 2 with 3000 ms.
 */
package com.torrovel.sutils;

import com.allavex.BaseApplication;
import com.framework.xutils.common.AbsCallback;
import com.torrovel.Applica;
import com.torrovel.configs.API;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 页面停留统计: the time spent on each main-screen tab, sent with API.sendCountInfo when the
 * screen goes to the background or closes.
 */
public class AppRunInfo {
    private static AppRunInfo instan;

    /**
     * Insertion-ordered, so tabs are uploaded in the order they were first visited.
     */
    private final Map<Integer, Long> tabTime = new LinkedHashMap<>();
    private int curTab = -1;
    private long tabStart = 0;
    private boolean running = false;

    public static synchronized AppRunInfo getInstan() {
        if (instan == null) instan = new AppRunInfo();
        return instan;
    }

    public void start() {
        running = true;
        tabStart = System.currentTimeMillis();
    }

    public void updateTab(int pos) {
        count();
        curTab = pos;
    }

    public void onPause() {
        count();
        running = false;
        send();
    }

    public void onResume() {
        if (curTab >= 0) start();
    }

    public void onDestroy() {
        onPause();
        curTab = -1;
    }

    /** Adds the time since the last mark to the current tab. */
    private void count() {
        long now = System.currentTimeMillis();
        // Time is credited only while running and with a tab chosen, but the mark below is reset
        // in every case, so time from before start() or between tabs is never credited later.
        if (running && curTab >= 0) {
            Long t = tabTime.get(curTab);
            tabTime.put(curTab, (t == null ? 0 : t) + now - tabStart);
        }
        tabStart = now;
    }

    private void send() {
        if (tabTime.isEmpty()) return;
        try {
            JSONArray tabs = new JSONArray();
            for (Map.Entry<Integer, Long> e : tabTime.entrySet())
                tabs.put(new JSONObject().put("tab", e.getKey()).put("time", e.getValue()));
            JSONObject data = new JSONObject()
                    .put("userId", ((Applica) BaseApplication.getInstance()).getUserId_2())
                    .put("tabs", tabs);
            // The totals are emptied before the request goes out, so the next upload holds only
            // time counted after this one.
            tabTime.clear();
            new API.sendCountInfo(new Object[]{data.toString()}).sendRequestPost(new AbsCallback<String>() {
                @Override
                public void onFinished() {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
