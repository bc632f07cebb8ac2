/*
 * Converts between JSON and beans with Gson and copies arrays into lists. json2Bean builds a plain
 * Gson while bean2json takes its Gson from GsonUtils, so the two may not share settings.
 */
package com.torrovel.sutils;

import com.google.gson.Gson;
import com.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * javabean工具类
 */
public class ModelUtils {

	/**
	 * json转化为object对象组(必须包含其Class类型)
	 * @param json
	 * @param classType
	 * @return
	 */
	public static <T> T json2Bean(String json,Class<T> classType) {
		// Null or empty json, and any parse failure, give null.
		T result = null;
		try {
			if (isNotEmpty(json)) {
				Gson gson = new Gson();
				result = gson.fromJson(json, classType);
			}
		} catch (Exception ex) {
		}
		return result;
	}
	
	public static String bean2json(Object obj){
		Gson go = GsonUtils.getGson();
		return go.toJson(obj);
	}
	
	public static <T> List<T> array2List(T[] obj){
		List<T> list = new ArrayList<T>();
		if(obj != null && obj.length > 0 ){
			for(int i = 0 ; i < obj.length ; i++){
				list.add(obj[i]);
			}
		}
		return list ;
	}
	
	// 返回true表示对象不为null且不是空字符串
	public static boolean isNotEmpty(Object obj) {
		// A non-null object of any other type counts as not empty; among Strings only "" is empty.
		return obj != null && (!(obj instanceof String) || !"".equals(obj));
	}

	
}
