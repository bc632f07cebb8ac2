/*
 * Holds the accepted custom URI schemes, which checkScheme tests, and a javascript: call template.
 */
package com.ui.webview;

import android.net.Uri;

/**
 * 功能:一些 处理信息
 */
public class JSUtils {
    /***
     * 功能:常量 支持 得头 名字
     */
    public static final String JS_SCHEME = "js,jy";

    /***
     * 功能:判断是不是有效头
     */
    public static boolean checkScheme(Uri uri){
        // Any exception, such as one from a null scheme, is swallowed and gives false; "js" and
        // "jy" must match exactly, case included.
        try{
            String[] sch = JS_SCHEME.split("[,]");
            for (int i = 0; i < sch.length; i ++) {
                if(uri.getScheme().equals(sch[i])){
                    return true;
                }
            }
        }catch (Exception e){
        }
        return false;
    }

    /***
     * 功能:jsloadjs 返回 需要执行模版
     */
    public static final String JS_LOADJS_REGIST_FUNC = "javascript:%s('%s')";
}
