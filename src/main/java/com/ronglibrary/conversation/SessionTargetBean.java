package com.ronglibrary.conversation;

import java.io.Serializable;

/**
 * Whom a chat (SessionActivity) is with: handed to it under the extra "STARGET_BEAN".
 */
public class SessionTargetBean implements Serializable {
    /** the chat screen's title */
    public String title;
    public String mTargetID;
    public String mTargetName;
}
