/*
 * Plain holder for a user response: a status code, a result flag, a message and an array of user
 * records, each with an id, token, name, type and expiry.
 */
package com.beans;

public class UserBean {
	public int code;

	public boolean result;

	public String msg;

	public UserInfo[] data;

	public static class UserInfo{
		public String userId ;

		public String token;

		public String userName ;

		public String userType;

		public long expireIn;

		public boolean userLoaclCheck = false;
	}

}
