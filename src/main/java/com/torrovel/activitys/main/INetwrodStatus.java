package com.torrovel.activitys.main;

import com.utils.networkstatus.NetworkStatusBroadcast;

/**
 * A main-screen tab that hears of network changes.
 */
public interface INetwrodStatus {
    void updateNetwordStatus(NetworkStatusBroadcast nk);
}
