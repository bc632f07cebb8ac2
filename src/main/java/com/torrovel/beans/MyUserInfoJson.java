/*
 * Staff profile reply holding a result flag, code, message and a list of records. Each record
 * field carries a display label and sort order in its annotation, and DataSort turns a field array
 * into the annotated fields sorted by that order.
 */
package com.torrovel.beans;

import com.torrovel.activitys.main.fragments.navtab3.annotations.MyUserInfoAnnot;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 我-个人信息
 */
public class MyUserInfoJson {

    public boolean result;
    public int code;
    public String msg;

    public List<MyUserInfo> data;


    public static class MyUserInfo{
        /**
         * Only the id field is marked isTop; orders run 0 to 8 with no gaps.
         */
        @MyUserInfoAnnot(name = "职工号",order = 0,isTop=true)
        public String USERID;
        @MyUserInfoAnnot(name = "姓名",order = 1)
        public String USERNAME;
        @MyUserInfoAnnot(name = "身份证号",order = 2)
        public String SFZJH;
        @MyUserInfoAnnot(name = "来校日期",order = 3)
        public String LXRQ;
        @MyUserInfoAnnot(name = "从教日期",order = 4)
        public String CJRQ;
        @MyUserInfoAnnot(name = "民族",order = 5)
        public String MZ;
        @MyUserInfoAnnot(name = "籍贯",order = 6)
        public String JG;
        @MyUserInfoAnnot(name = "文化程度",order = 7)
        public String WHCD;
        @MyUserInfoAnnot(name = "所属部门",order = 8)
        public String DWMC;

        public static Field [] DataSort(Field [] fields){
            int len = 0;
            // First pass counts annotated fields so the result array has exactly that length;
            // fields without the annotation are left out.
            for(int i=0;i<fields.length;i++){
                MyUserInfoAnnot annot = fields[i].getAnnotation(MyUserInfoAnnot.class);
                if(annot != null){
                    len ++;
                }
            }

            Field [] temF = new Field[len];

            int len1 = 0;
            for(int i=0;i<fields.length;i++){
                MyUserInfoAnnot annot = fields[i].getAnnotation(MyUserInfoAnnot.class);
                if(annot != null){
                    temF[len1++] = fields[i];
                }
            }

            // Bubble sort ascending by order; equal orders keep input order, e.g. [USERNAME(1),
            // SFZJH(2), USERID(0)] becomes [USERID, USERNAME, SFZJH].
            for(int i=0;i<temF.length;i++){
                for(int j=0;j<temF.length-i-1;j++){
                    MyUserInfoAnnot f1 = temF[j].getAnnotation(MyUserInfoAnnot.class);
                    MyUserInfoAnnot f2 = temF[j+1].getAnnotation(MyUserInfoAnnot.class);

                    int index1 = f1.order();
                    int index2 = f2.order();

                    if(index1 > index2){
                        Field temField = temF[j];
                        temF[j] = temF[j+1];
                        temF[j+1] = temField;
                    }
                }
            }

            // An input with no annotated fields yields an empty array.
            return temF;
        }
    }

}
