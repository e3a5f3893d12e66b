package com.bu54.stub.server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
			JSONObject seed = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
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
