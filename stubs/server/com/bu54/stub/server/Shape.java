// Stand-in for the app's backend, its serialiser: a stored record written in the JSON types of the app's reply class.
package com.bu54.stub.server;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes a stored record in the JSON types that the app's reply class declares, the way a typed backend
 * serialises its own beans: the app fills fields by name and a JSON value of another type than the field's
 * is dropped (a number into a String field, text into an int). Keys the class lacks are left out.
 */
public class Shape {

	public static JSONObject of(Class<?> type, JSONObject record) {
		JSONObject out = new JSONObject();
		try {
			for (Field field : type.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || !record.has(field.getName())
						|| record.isNull(field.getName())) {
					continue;
				}
				Object value = value(field, record.get(field.getName()));
				if (value != null) {
					out.put(field.getName(), value);
				}
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return out;
	}

	public static JSONArray list(Class<?> type, Iterable<JSONObject> records) {
		JSONArray out = new JSONArray();
		for (JSONObject record : records) {
			out.put(of(type, record));
		}
		return out;
	}

	private static Object value(Field field, Object value) throws JSONException {
		Class<?> t = field.getType();
		String text = String.valueOf(value);
		if (t == String.class) {
			return text;
		}
		if (t == int.class || t == Integer.class) {
			return (int) Double.parseDouble(text);
		}
		if (t == long.class || t == Long.class || t == Date.class) {
			return (long) Double.parseDouble(text);
		}
		if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
			return Double.parseDouble(text);
		}
		if (t == boolean.class || t == Boolean.class) {
			return Boolean.parseBoolean(text);
		}
		if (t == BigDecimal.class) {
			return new BigDecimal(text);
		}
		if (List.class.isAssignableFrom(t) && value instanceof JSONArray) {
			Class<?> element = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
			JSONArray in = (JSONArray) value;
			JSONArray out = new JSONArray();
			for (int i = 0; i < in.length(); i++) {
				Object item = in.get(i);
				out.put(item instanceof JSONObject ? of(element, (JSONObject) item) : item);
			}
			return out;
		}
		if (value instanceof JSONObject) {
			return of(t, (JSONObject) value);
		}
		return null;
	}
}
