package com.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;

/**
 * The app's shared Gson. Protected fields are left out with the static and transient ones: they
 * are the list bookkeeping of AbstractDataProvider.Data (its `data` field points back at the item
 * itself, which plain Gson would follow for ever).
 */
public class GsonUtils {

	private static final Gson gson = new GsonBuilder()
			.excludeFieldsWithModifiers(Modifier.STATIC, Modifier.TRANSIENT, Modifier.PROTECTED)
			.create();

	public static Gson getGson() {
		return gson;
	}
}
