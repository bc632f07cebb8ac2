/*
 * Stand-in for the runtime-permission library's listener interface (com.permission): the
 * interface alone; BaseActivity.requestPermiss does the asking.
 */
package com.permission;

import java.util.List;

public interface AcpListener {
    void onGranted();

    void onDenied(List<String> permissions);
}
