package com.torrovel.configs;

import android.net.Uri;
import android.util.Base64;

public class API {
    /**
     * Not final, so it can be changed at runtime; BaseAPI reads it in its constructor, so only
     * endpoint objects built after a change pick up the new base.
     */
    public static String BASE_URL = "http://m.school.example/mpp/app/api/mobile/";

    public static final String NEWS_HOST = "";

    /**
     * A single name here is a one-element array, so the constructor needs exactly one value, or
     * null.
     */
    @BHttp(paramsName = "data", path = "monitorApkPage")
    public static class sendCountInfo extends BaseAPI<String> {

        public sendCountInfo(Object[] paramsValue) {
            super(paramsValue);
        }
    }

    /**
     * An empty name list means the constructor accepts only an empty array or null, and no
     * parameters are sent. The absolute path bypasses BASE_URL.
     */
    @BHttp(paramsName = {}, path = "http://ip.chinaz.com/getip.aspx")
    public static class getIP2Address extends BaseAPI<String> {

        public getIP2Address(Object[] paramsValue) {
            super(paramsValue);
        }
    }

    @BHttp(paramsName = {}, path = "carouselInterface")
    public static class getBanner extends BaseAPI<String> {

        public getBanner(Object[] paramsValue) {
            super(paramsValue);
        }
    }

    @BHttp(paramsName = {}, path = "getGroupApp")
    public static class getGroupApp extends BaseAPI<String> {

        public getGroupApp(Object[] paramsValue) {
            super(paramsValue);
        }
    }

    /**
     * Values are paired with names by index, so the array must give limit, offset, groupId, userId
     * and userType in exactly this order.
     */
    @BHttp(paramsName = {"limit", "offset", "groupId", "userId", "userType"}, path = "getApp")
    public static class getApp extends BaseAPI<String> {

        public getApp(Object[] paramsValue) {
            super(paramsValue);
        }
    }

    @BHttp(paramsName = {"limit", "offset", "userId"}, path = "getMyApp")
    public static class getMyApp extends BaseAPI<String> {

        public getMyApp(Object[] paramsValue) {
            super(paramsValue);
        }
    }

    @BHttp(paramsName = {"userId"}, path = "getLast")
    public static class getLast extends BaseAPI<String> {

        public getLast(Object[] paramsValue) {
            super(paramsValue);
        }
    }

    /**
     * The subfolder is part of the path, so the URL becomes BASE_URL followed by
     * "gg03/getNewsClass".
     */
    @BHttp(paramsName = {"userId", "userType"}, path = "gg03/getNewsClass")
    public static class getNewsClass extends BaseAPI<String> {

        public getNewsClass(Object[] paramsValue) {
            super(paramsValue);
        }
    }

    @BHttp(paramsName = {"limit", "offset", "groupId"}, path = "gg03/getNews")
    public static class getNews extends BaseAPI<String> {

        public getNews(Object[] paramsValue) {
            super(paramsValue);
        }
    }

    @BHttp(paramsName = {"userId", "userType"}, path = "gg05/getUserInfo")
    public static class getUserInfo extends BaseAPI<String> {

        public getUserInfo(Object[] paramsValue) {
            super(paramsValue);
        }
    }

    @BHttp(paramsName = {"limit", "offset", "userId"}, path = "getMyPush")
    public static class getMyPush extends BaseAPI<String> {

        public getMyPush(Object[] paramsValue) {
            super(paramsValue);
        }
    }

    @BHttp(paramsName = {"userId", "appId"}, path = "addApp")
    public static class addApp extends BaseAPI<String> {

        public addApp(Object[] paramsValue) {
            super(paramsValue);
        }
    }

    @BHttp(paramsName = {"userId", "appId"}, path = "removeApp")
    public static class removeApp extends BaseAPI<String> {

        public removeApp(Object[] paramsValue) {
            super(paramsValue);
        }
    }

    @BHttp(paramsName = "userId", path = "getSettingPush")
    public static class getSettingPush extends BaseAPI<String> {
        /**
         * Same values 1 and 2 as the constants in setting; nothing in the shown code reads these
         * two.
         */
        public static final int PUST_TYPE = 1;
        public static final int SW_TYPE = 2;

        public getSettingPush(Object[] paramsValue) {
            super(paramsValue);
        }
    }

    /**
     * Three values, in the order userId, type, state; setting.PUST_TYPE and SW_TYPE hold 1 and 2.
     */
    @BHttp(paramsName = {"userId", "type", "state"}, path = "setting")
    public static class setting extends BaseAPI<String> {
        public static final int PUST_TYPE = 1;
        public static final int SW_TYPE = 2;

        public setting(Object[] paramsValue) {
            super(paramsValue);
        }
    }

    @BHttp(paramsName = {"userId", "userName"}, path = "gettoken")
    public static class gettoken extends BaseAPI<String> {

        public gettoken(Object[] paramsValue) {
            super(paramsValue);
        }
    }

    @BHttp(paramsName = {"userId", "userType"}, path = "gg13/getGroupInfo")
    public static class getGroupInfo extends BaseAPI<String> {

        public getGroupInfo(Object[] paramsValue) {
            super(paramsValue);
        }
    }

    @BHttp(paramsName = {"userId", "msgId"}, path = "removeMyPush")
    public static class removeMyPush extends BaseAPI<String> {

        public removeMyPush(Object[] paramsValue) {
            super(paramsValue);
        }
    }

    @BHttp(paramsName = {"userId", "userType"}, path = "getWorkInfo")
    public static class getWorkInfo extends BaseAPI<String> {

        public getWorkInfo(Object[] paramsValue) {
            super(paramsValue);
        }
    }

    @BHttp(paramsName = "data", path = "updateDesktop")
    public static class updateDesktop extends BaseAPI<String> {

        public updateDesktop(Object[] paramsValue) {
            super(paramsValue);
        }
    }

    @BHttp(paramsName = "userId", path = "gg05/getUserName")
    public static class getUserName extends BaseAPI<String> {

        public getUserName(Object[] paramsValue) {
            super(paramsValue);
        }
    }

    @BHttp(paramsName = {"userId", "userType", "appId", "os", "time"}, path = "monitorApp")
    public static class monitorApp extends BaseAPI<String> {

        public monitorApp(Object[] paramsValue) {
            super(paramsValue);
        }
    }

    @BHttp(paramsName = "data", path = "collectingEquipmentInfo")
    public static class collectingEquipmentInfo extends BaseAPI<String> {

        public collectingEquipmentInfo(Object[] paramsValue) {
            super(paramsValue);
        }
    }

    @BHttp(paramsName = "userId", path = "getUserZp")
    public static class getUserHeader extends BaseAPI<String> {

        public getUserHeader(Object[] paramsValue) {
            super(paramsValue);
        }

        /**
         * Builds a GET URL by hand from the given userId and ignores paramsValue. Example: userId
         * "42" becomes "uid_42", which Base64 turns into "dWlkXzQy", which has nothing to escape,
         * giving url + "?userId=dWlkXzQy".
         */
        public String getUrl(String userId) {
            StringBuffer sb = new StringBuffer(url + "?userId=");
            String userID = "uid_" + userId;
            // NO_WRAP keeps the encoded text on one line so no newline ends up inside the query
            // string. getBytes uses the platform default charset.
            String encodeUID = Base64.encodeToString(userID.getBytes(), Base64.NO_WRAP);
            // Base64 output can contain '+', '/' and '=', so it is percent-escaped before going
            // into the query.
            sb.append(Uri.encode(encodeUID));
            return sb.toString();
        }
    }

    /**
     * An absolute URL on another host, with upper-case parameter names; the values go in the order
     * USERID, ID.
     */
    @BHttp(paramsName = {"USERID", "ID"}, path = "http://my.school.example/app/mobile/notice/checkRead")
    public static class checkRead extends BaseAPI<String> {

        public checkRead(Object[] paramsValue) {
            super(paramsValue);
        }
    }

    @BHttp(paramsName = "USERID", path = "http://my.school.example/app/mobile/notice/getNumber")
    public static class getNumber extends BaseAPI<String> {
        public getNumber(Object[] paramsValue) {
            super(paramsValue);
        }
    }

    @BHttp(paramsName = {"userId", "userType", "appId"}, path = "isPermission")
    public static class appCanRuning extends BaseAPI<String> {
        // Builds the value array itself in the annotation's order, so the count always matches the
        // three names.
        public appCanRuning(String userId, String userType, String appId) {
            super(new String[]{userId, userType, appId});
        }
    }
}
