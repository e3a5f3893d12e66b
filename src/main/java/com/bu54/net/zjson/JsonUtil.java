package com.bu54.net.zjson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Date;

/**
 * Writes an object as strict JSON, the form ObjectMapper reads back: a bean becomes an object of
 * its fields (inherited ones included; static, transient and null fields left out), a Date its
 * epoch milliseconds, a list an array.
 */
public class JsonUtil {

	public static String getJsonFromObject(Object object) {
		Object value = toJsonValue(object);
		if (value instanceof String) {
			return JSONObject.quote((String) value);
		}
		return value == null ? "null" : value.toString();
	}

	private static Object toJsonValue(Object value) {
		if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
				|| value instanceof JSONObject || value instanceof JSONArray) {
			return value;
		}
		if (value instanceof Date) {
			return ((Date) value).getTime();
		}
		if (value instanceof Collection) {
			JSONArray array = new JSONArray();
			for (Object item : (Collection<?>) value) {
				array.put(item == null ? JSONObject.NULL : toJsonValue(item));
			}
			return array;
		}
		try {
			JSONObject json = new JSONObject();
			for (Class<?> c = value.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					int modifiers = field.getModifiers();
					if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
							|| json.has(field.getName())) {
						continue;
					}
					field.setAccessible(true);
					Object fieldValue = field.get(value);
					if (fieldValue != null) {
						json.put(field.getName(), toJsonValue(fieldValue));
					}
				}
			}
			return json;
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException(e);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
