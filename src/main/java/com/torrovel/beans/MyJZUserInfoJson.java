/*
 * Parent profile reply whose records hold an account and a name, each annotated with a label and
 * sort order; DataSort reduces a field array to those annotated fields in ascending order.
 */
package com.torrovel.beans;

import com.torrovel.activitys.main.fragments.navtab3.annotations.MyUserInfoAnnot;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 我-个人信息-家长
 */
public class MyJZUserInfoJson {
    public boolean result;
    public int code;
    public String msg;
    public List<MyJZUserInfo> data;

    public static class MyJZUserInfo {
        /**
         * isTop is set only on the account field.
         */
        @MyUserInfoAnnot(name = "账号", order = 0, isTop = true)
        public String USERID;
        @MyUserInfoAnnot(name = "姓名", order = 1)
        public String USERNAME;

        public static Field[] DataSort(Field[] fields) {
            // Counting first sizes the result array exactly; unannotated fields never enter it.
            int len = 0;
            for (int i = 0; i < fields.length; i++) {
                MyUserInfoAnnot annot = fields[i].getAnnotation(MyUserInfoAnnot.class);
                if (annot != null) {
                    len++;
                }
            }

            Field[] temF = new Field[len];

            int len1 = 0;
            for (int i = 0; i < fields.length; i++) {
                MyUserInfoAnnot annot = fields[i].getAnnotation(MyUserInfoAnnot.class);
                if (annot != null) {
                    temF[len1++] = fields[i];
                }
            }

            // Ascending bubble sort on order with swaps only when strictly greater, so the input
            // order does not matter: [USERNAME(1), USERID(0)] becomes [USERID, USERNAME].
            for (int i = 0; i < temF.length; i++) {
                for (int j = 0; j < temF.length - i - 1; j++) {
                    MyUserInfoAnnot f1 = temF[j].getAnnotation(MyUserInfoAnnot.class);
                    MyUserInfoAnnot f2 = temF[j + 1].getAnnotation(MyUserInfoAnnot.class);

                    int index1 = f1.order();
                    int index2 = f2.order();

                    if (index1 > index2) {
                        Field temField = temF[j];
                        temF[j] = temF[j + 1];
                        temF[j + 1] = temField;
                    }
                }
            }

            // No annotated fields gives an empty array.
            return temF;
        }
    }
}
