package com.torrovel.activitys.main.fragments.navtab3.fragments;

import com.beans.UserBean;

/**
 * A page of the me tab that follows the signed-in user: NavTab3Fragment hands it each user change.
 */
public interface IUpdateUser {
    void updateUser(UserBean.UserInfo user);
}
