/*
 * Wraps one integer passed in at construction and read through getCount.
 */
package com.torrovel.beans.subscribetag;

public class MainActivityTzgg {
    int count = 0;

    public MainActivityTzgg(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
