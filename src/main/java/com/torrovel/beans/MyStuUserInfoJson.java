/*
 * Student profile reply; each record's annotated fields carry a label and order, and DataSort
 * returns just those fields sorted by order.
 */
package com.torrovel.beans;

import com.torrovel.activitys.main.fragments.navtab3.annotations.MyUserInfoAnnot;

import java.lang.reflect.Field;
import java.util.List;

public class MyStuUserInfoJson {
		public boolean result;
		public int code;
		public String msg;
	
		public List<MyStuUserInfo> data;
		
		public static class MyStuUserInfo{
			/**
			 * Orders 0 to 5 cover the six fields, with only the student number marked isTop.
			 */
			@MyUserInfoAnnot(name = "学号",order = 0,isTop=true)
			public String USERID; 
			@MyUserInfoAnnot(name = "姓名",order = 1)
			public String USERNAME;
			@MyUserInfoAnnot(name = "身份证号",order = 2)
			public String SFZJH;
			@MyUserInfoAnnot(name = "民族",order = 3)
			public String MZ;
			@MyUserInfoAnnot(name = "籍贯",order = 4)
			public String JG;
			@MyUserInfoAnnot(name = "所属班级",order = 5)
			public String BJMC;
			
			public static Field [] DataSort(Field [] fields){
				int len = 0;
				// The count pass sizes the array so the copy pass fills it with no gaps.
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
				
				// Bubble sort ascending by order, stable for ties; e.g. [MZ(3), USERID(0),
				// BJMC(5)] becomes [USERID, MZ, BJMC].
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
				
				// Fields lacking the annotation are absent here, and empty input gives an empty
				// array.
				return temF;
			}
		}
}
