package com.torrovel.beans;

/**
 * 用户
 */
public class UserBean extends com.beans.UserBean {
}
