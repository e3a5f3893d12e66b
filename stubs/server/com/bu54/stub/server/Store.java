// Stand-in for the app's backend, its database: named tables of JSON records, filled from the seeds, changed by the calls.
package com.bu54.stub.server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The backend stand-in's memory: named tables of JSON records, first filled from the seed files
 * stubs/server/*.json (grades, subjects, areas, levels, models, tags, famous tags, teachers, ...), then
 * changed by the calls. Every reply is computed from these tables and the request.
 */
public class Store {

	/** Every *.json file here is seed data. */
	public static final String SEED_DIR = "stubs/server";

	/**
	 * A seed date, written relative to the Monday of the week the stand-in starts so that the seeds hold on any
	 * date and keep their week days: "{monday-23}" in a text is that day as "yyyy-MM-dd" (the rest of the text
	 * kept, e.g. "{monday-24} 10:00:00.0"), and the text "epoch:{monday-23}" is that day's local midnight in
	 * epoch ms, the form of the app's Date fields.
	 */
	private static final Pattern SEED_DAY = Pattern.compile("\\{monday([+-]\\d+)\\}");
	private static final Pattern SEED_EPOCH = Pattern.compile("\"epoch:" + SEED_DAY + "\"");

	/** The Monday of the week the stand-in starts, local midnight. */
	private final Calendar monday = Calendar.getInstance();

	{
		monday.set(Calendar.HOUR_OF_DAY, 0);
		monday.set(Calendar.MINUTE, 0);
		monday.set(Calendar.SECOND, 0);
		monday.set(Calendar.MILLISECOND, 0);
		monday.add(Calendar.DATE, -((monday.get(Calendar.DAY_OF_WEEK) + 5) % 7));
	}

	/** Bytes of the uploaded files by path, e.g. "upload/105.jpg" (see FileCalls). */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();

	private final Map<String, List<JSONObject>> tables = new LinkedHashMap<String, List<JSONObject>>();
	private long nextId = 100;

	/** The seed's metadata version, answered by api/metadata/version. */
	public long metaVersion;

	public static Store seeded() {
		Store store = new Store();
		File[] files = new File(SEED_DIR).listFiles();
		Arrays.sort(files);
		for (File file : files) {
			if (file.getName().endsWith(".json")) {
				store.load(file);
			}
		}
		return store;
	}

	/** Appends each array of the seed file to the table of that name. */
	private void load(File file) {
		try {
			String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			JSONObject seed = new JSONObject(dated(text));
			Iterator<String> keys = seed.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = seed.get(key);
				if (value instanceof JSONArray) {
					JSONArray array = (JSONArray) value;
					for (int i = 0; i < array.length(); i++) {
						table(key).add(array.getJSONObject(i));
					}
				}
			}
			metaVersion = seed.optLong("metaVersion", metaVersion);
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + file, e);
		}
	}

	/** The seed text with its dates (SEED_DAY, SEED_EPOCH) written out. */
	private String dated(String seed) {
		return days(days(seed, SEED_EPOCH, true), SEED_DAY, false);
	}

	private String days(String text, Pattern pattern, boolean epoch) {
		Matcher m = pattern.matcher(text);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			Calendar day = (Calendar) monday.clone();
			day.add(Calendar.DATE, Integer.parseInt(m.group(1)));
			m.appendReplacement(out, epoch ? String.valueOf(day.getTimeInMillis())
					: new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()));
		}
		return m.appendTail(out).toString();
	}

	public List<JSONObject> table(String name) {
		List<JSONObject> table = tables.get(name);
		if (table == null) {
			table = new ArrayList<JSONObject>();
			tables.put(name, table);
		}
		return table;
	}

	/** A new id, unique across tables. */
	public synchronized long newId() {
		return ++nextId;
	}

	/** The records of the table whose key equals the value (compared as text). */
	public List<JSONObject> where(String table, String key, Object value) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject record : table(table)) {
			if (record.has(key) && String.valueOf(record.opt(key)).equals(String.valueOf(value))) {
				found.add(record);
			}
		}
		return found;
	}

	/** The first record of the table whose key equals the value, or null. */
	public JSONObject first(String table, String key, Object value) {
		List<JSONObject> found = where(table, key, value);
		return found.isEmpty() ? null : found.get(0);
	}

	/** A copy of the record holding only the given keys (those it has). */
	public static JSONObject pick(JSONObject record, String... keys) {
		return copy(record, new JSONObject(), keys);
	}

	/** Puts into the target the given keys that the source has; returns the target. */
	static JSONObject copy(JSONObject source, JSONObject target, String... keys) {
		try {
			for (String key : keys) {
				if (source.has(key)) {
					target.put(key, source.get(key));
				}
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return target;
	}

	/** Page n (from 1) of the records, size records a page. */
	static List<JSONObject> page(List<JSONObject> records, int n, int size) {
		int from = Math.min(Math.max(n - 1, 0) * size, records.size());
		return records.subList(from, Math.min(from + size, records.size()));
	}
}
