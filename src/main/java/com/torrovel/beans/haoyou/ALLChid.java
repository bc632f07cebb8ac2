/*
 * Holds two ints, groupID and ISBJ, fixed at construction, plus three string fields assigned
 * afterwards.
 */
package com.torrovel.beans.haoyou;

public class ALLChid {

    public final int groupID;
    public final int ISBJ;
    public String XM;
    public String XH;
    public String Name;

    public ALLChid(int groupID, int ISBJ) {
        this.groupID = groupID;
        this.ISBJ = ISBJ;
    }
}
