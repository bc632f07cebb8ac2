/*
 * Constant holder for a photo save directory and file name, plus private 640x480 preview size
 * values.
 */
package com.torrovel.activitys.useronlinecheck.util;

public class FaceLoginUtil {
    private static int PREVIEW_WIDTH=640;
    private static int PREVIEW_HEIGHT=480;
    /*照片保存数据*/
    public static final String path="/storage/emulated/0/11";
    public static final String filename="img.jpeg";

}
