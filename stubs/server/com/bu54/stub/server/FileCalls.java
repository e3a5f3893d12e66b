// Stand-in for the app's backend, files: multipart uploads and the image host that serves them back.
package com.bu54.stub.server;

import com.bu54.stub.server.BackendStub.Reply;
import com.bu54.stub.server.BackendStub.Request;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Uploads (HttpUtils_2.postPic: multipart, file part "upfile", text parts such as certType and token) and the
 * image host that serves them back. Each upload is kept in table "uploads" {fileId, path, user_id, certType, ...
 * the other text parts}, its bytes under its path; the reply is {"status":"success","data":{"fileId","path"}}.
 */
class FileCalls {

	static void register(final BackendStub stub) {
		BackendStub.ZJsonCall upload = new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				return uploaded(store(stub.store, request));
			}
		};
		stub.raw("ubus/services/uploadFile", upload);
		stub.raw("ubus/second/services/uploadFile", upload);
	}

	/** Parses the multipart upload, keeps the file and records it; returns the record. */
	static JSONObject store(Store store, Request request) throws Exception {
		Map<String, String> fields = new HashMap<String, String>();
		byte[] file = parse(request, fields);
		long id = store.newId();
		String name = fields.containsKey("upfile") ? fields.remove("upfile") : "";
		String path = "upload/" + id + (name.toLowerCase().endsWith(".png") ? ".png" : ".jpg");
		store.files.put(path, file);
		JSONObject record = new JSONObject(fields).put("fileId", id).put("path", path);
		JSONObject user = AccountCalls.user(store, fields.get("token"));
		if (user != null) {
			record.put("user_id", user.get("user_id"));
		}
		store.table("uploads").add(record);
		return record;
	}

	/** The reply to an upload: {"status":"success","data":{"fileId","path"}}. */
	static Reply uploaded(JSONObject record) {
		return Reply.ok(null, BackendStub.json("status", "success", "data", Store.pick(record, "fileId", "path")));
	}

	/** The file part's bytes; text parts go into fields, the file's name under "upfile". */
	private static byte[] parse(Request request, Map<String, String> fields) {
		String type = request.contentType == null ? "" : request.contentType;
		int at = type.indexOf("boundary=");
		if (at < 0) {
			return new byte[0];
		}
		String boundary = "--" + type.substring(at + 9).replace("\"", "");
		// ISO-8859-1 keeps one char per byte, so offsets in the text are offsets in the body.
		String body = new String(request.raw, StandardCharsets.ISO_8859_1);
		byte[] file = new byte[0];
		int start = body.indexOf(boundary);
		while (start >= 0) {
			int next = body.indexOf(boundary, start + boundary.length());
			if (next < 0) {
				break;
			}
			String part = body.substring(start + boundary.length() + 2, next - 2);
			int split = part.indexOf("\r\n\r\n");
			String head = part.substring(0, split);
			String content = part.substring(split + 4);
			String name = between(head, "name=\"", "\"");
			String fileName = between(head, "filename=\"", "\"");
			if (fileName != null) {
				fields.put(name, fileName);
				file = content.getBytes(StandardCharsets.ISO_8859_1);
			} else if (name != null) {
				fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
			start = next;
		}
		return file;
	}

	private static String between(String text, String from, String to) {
		int a = text.indexOf(from);
		if (a < 0) {
			return null;
		}
		a += from.length();
		return text.substring(a, text.indexOf(to, a));
	}

	/** The bytes the image host serves for a path, thumbnails ("<path>_<w>x<h>.<ext>") included; null if none. */
	static byte[] image(Store store, String route) {
		byte[] file = store.files.get(route);
		if (file == null) {
			file = store.files.get(route.replaceFirst("_\\d+x\\d+\\.(jpg|png)$", ""));
		}
		return file;
	}
}
