// Stand-in for the app's backend, accounts: sign-in, sessions, SMS codes, registration, passwords, the bound phone, sign-out.
package com.bu54.stub.server;

import com.bu54.net.vo.TeacherDetail;
import com.bu54.stub.server.BackendStub.Reply;
import com.bu54.stub.server.BackendStub.Request;

import java.util.Random;

import org.json.JSONObject;

/**
 * Accounts: sign-in with the hashed password, sessions by token, the signed-in user's profile detail, SMS codes
 * (one per phone in table "sms_codes", read by the tests as a user reads the SMS), registration, password
 * changes, the bound phone and sign-out.
 */
class AccountCalls {

	private static final Random CODES = new Random();

	static void register(BackendStub stub) {
		final Store store = stub.store;
		stub.ubus("ubus/second/services/signIn", new BackendStub.UbusCall() {
			@Override
			public JSONObject call(JSONObject body, Request request) throws Exception {
				JSONObject user = store.first("users", "user_account", body.optString("useraccount"));
				if (user == null || !user.optString("pwd").equals(body.optString("pwd"))) {
					return BackendStub.refused("用户名或密码错误");
				}
				return signedIn(store, user, body.optString("yid"));
			}
		});
		stub.zjson("api/teacher/profile/detail/filterPrivacy", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) {
				return Reply.of(TeacherDetail.class, profile(store, request.dataObject().optString("userId")));
			}
		});
		stub.ubus("ubus/services/signOut", new BackendStub.UbusCall() {
			@Override
			public JSONObject call(JSONObject body, Request request) {
				JSONObject session = store.first("sessions", "token", body.optString("token"));
				if (session == null) {
					return BackendStub.refused("未登录");
				}
				store.table("sessions").remove(session);
				return BackendStub.ok();
			}
		});
		// A new phone gets a code for registration; a registered one for password recovery and phone change.
		stub.ubus("ubus/services/obtainCode", sendCode(store, false));
		stub.ubus("ubus/services/createobtainCode", sendCode(store, true));
		stub.ubus("ubus/services/verificationSMSCode", new BackendStub.UbusCall() {
			@Override
			public JSONObject call(JSONObject body, Request request) {
				return codeMatches(store, body.optString("primobile"), body.optString("vericode")) ? BackendStub.ok()
						: BackendStub.refused("验证码错误");
			}
		});
		stub.ubus("ubus/services/register", new BackendStub.UbusCall() {
			@Override
			public JSONObject call(JSONObject body, Request request) throws Exception {
				String phone = body.optString("primobile");
				if (!codeMatches(store, phone, body.optString("content"))) {
					return BackendStub.refused("验证码错误");
				}
				if (registered(store, phone) != null) {
					return BackendStub.refused("该手机号已注册");
				}
				store.table("sms_codes").remove(store.first("sms_codes", "phone", phone));
				long id = store.newId();
				int role = "2".equals(body.optString("role")) ? 2 : 1;
				JSONObject user = BackendStub.json("user_id", id, "user_account", phone, "pwd", body.optString("passpwd"),
						"role", role, "nickname", body.optString("nickname"), "c_name", "", "gender",
						body.optString("gender"), "pri_mobile", phone, "avatar", "", "status", "1", "ChatUsername",
						"u" + id, "ChatPassword", "c" + id, "invitecode", body.optString("invitecode"));
				user.put(role == 2 ? "teacherid" : "studentid", store.newId());
				store.table("users").add(user);
				if (role == 2) {
					CertifyCalls.newTeacher(store, user);
				}
				return signedIn(store, user, body.optString("yid"));
			}
		});
		stub.ubus("ubus/services/userinfo/resetLoginPwd", new BackendStub.UbusCall() {
			@Override
			public JSONObject call(JSONObject body, Request request) throws Exception {
				JSONObject user = store.first("users", "user_account", body.optString("useraccount"));
				if (user == null) {
					return BackendStub.refused("该手机号未注册");
				}
				user.put("pwd", body.optString("newpwd"));
				return BackendStub.ok();
			}
		});
		stub.ubus("ubus/services/resetLoginPassPwd", new BackendStub.UbusCall() {
			@Override
			public JSONObject call(JSONObject body, Request request) throws Exception {
				JSONObject user = store.first("users", "user_id", body.optString("userid"));
				if (user == null || !user.optString("pwd").equals(body.optString("oldpwd"))) {
					return BackendStub.refused("原密码错误");
				}
				user.put("pwd", body.optString("newpwd"));
				return BackendStub.ok();
			}
		});
		stub.zjson("ubus/services/userinfo/resetPhonenum", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) throws Exception {
				JSONObject user = user(store, request);
				JSONObject vo = request.dataObject();
				String phone = vo.optString("newphoneno");
				if (user == null) {
					return Reply.error(4011, "请先登录");
				}
				if (!codeMatches(store, user.optString("pri_mobile"), vo.optString("vercode"))) {
					return Reply.error(4001, "验证码错误");
				}
				if (registered(store, phone) != null) {
					return Reply.error(4091, "该手机号已注册");
				}
				user.put("pri_mobile", phone);
				JSONObject teacher = store.first("teachers", "userId", user.get("user_id"));
				if (teacher != null) {
					teacher.put("priMobile", phone);
				}
				return Reply.okString(phone);
			}
		});
	}

	/** The signed-in user of the request's token, or null. */
	static JSONObject user(Store store, Request request) {
		return user(store, request.token());
	}

	/** The signed-in user of the token, or null. */
	static JSONObject user(Store store, String token) {
		JSONObject session = store.first("sessions", "token", token);
		return session == null ? null : store.first("users", "user_id", session.opt("user_id"));
	}

	/** A call for the signed-in user of the request's token; refused without one. */
	abstract static class SignedIn implements BackendStub.ZJsonCall {
		final Store store;

		SignedIn(Store store) {
			this.store = store;
		}

		@Override
		public Reply call(Request request) throws Exception {
			JSONObject user = user(store, request);
			return user == null ? Reply.error(4011, "请先登录") : call(request, user.get("user_id"));
		}

		abstract Reply call(Request request, Object userId) throws Exception;
	}

	/** A teacher's profile, or for anyone else the profile fields their account holds. */
	static JSONObject profile(Store store, Object userId) {
		JSONObject teacher = store.first("teachers", "userId", userId);
		if (teacher != null) {
			return teacher;
		}
		JSONObject user = store.first("users", "user_id", userId);
		if (user == null) {
			return new JSONObject();
		}
		return BackendStub.json("userId", user.opt("user_id"), "nickname", user.opt("nickname"), "cName",
				user.opt("c_name"), "gender", user.opt("gender"), "priMobile", user.opt("pri_mobile"), "userAccount",
				user.opt("user_account"), "avatar", user.opt("avatar"));
	}

	/** A new session for the user: {"status":"ok", token, params: the account without its password}. */
	private static JSONObject signedIn(Store store, JSONObject user, String yid) throws Exception {
		String token = "t" + store.newId();
		store.table("sessions").add(BackendStub.json("token", token, "user_id", user.get("user_id")));
		JSONObject params = new JSONObject(user.toString());
		params.remove("pwd");
		params.put("yid", yid);
		return BackendStub.ok().put("token", token).put("params", params);
	}

	private static JSONObject registered(Store store, String phone) {
		JSONObject user = store.first("users", "user_account", phone);
		return user != null ? user : store.first("users", "pri_mobile", phone);
	}

	/** Issues a new 4-digit code for the phone, which must be registered (or must not be). */
	private static BackendStub.UbusCall sendCode(final Store store, final boolean mustBeRegistered) {
		return new BackendStub.UbusCall() {
			@Override
			public JSONObject call(JSONObject body, Request request) {
				String phone = body.optString("outboundtelno");
				if ((registered(store, phone) != null) != mustBeRegistered) {
					return BackendStub.refused(mustBeRegistered ? "该手机号未注册" : "该手机号已注册");
				}
				store.table("sms_codes").remove(store.first("sms_codes", "phone", phone));
				store.table("sms_codes").add(BackendStub.json("phone", phone, "code",
						String.format("%04d", CODES.nextInt(10000))));
				return BackendStub.ok();
			}
		};
	}

	private static boolean codeMatches(Store store, String phone, String code) {
		JSONObject sent = store.first("sms_codes", "phone", phone);
		return sent != null && sent.optString("code").equals(code);
	}
}
