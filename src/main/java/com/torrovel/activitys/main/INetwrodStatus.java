package com.torrovel.activitys.main;

import com.utils.networkstatus.NetworkStatusBroadcast;

/**
 * A main-screen tab that is told when the network status changes.
 */
public interface INetwrodStatus {
    void updateNetwordStatus(NetworkStatusBroadcast nk);
}
