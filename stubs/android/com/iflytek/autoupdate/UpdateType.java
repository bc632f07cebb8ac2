/*
 * Stand-in for the update type of the vendor's auto-update SDK (not served by any registry):
 * whether the newest version asks for an update. See UpdateManager.
 */
package com.iflytek.autoupdate;

public enum UpdateType {
    /** The installed version is the newest (or the user put the newest off). */
    NoNeed,
    /** A newer version can be installed. */
    Normal
}
