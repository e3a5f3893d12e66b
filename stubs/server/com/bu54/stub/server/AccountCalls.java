package com.bu54.stub.server;

import com.bu54.net.vo.TeacherDetail;
import com.bu54.stub.server.BackendStub.Reply;
import com.bu54.stub.server.BackendStub.Request;

import org.json.JSONObject;

/** Accounts: sign-in with the hashed password, sessions by token, and the signed-in user's profile detail. */
class AccountCalls {

	static void register(BackendStub stub) {
		final Store store = stub.store;
		stub.ubus("ubus/second/services/signIn", new BackendStub.UbusCall() {
			@Override
			public JSONObject call(JSONObject body, Request request) throws Exception {
				JSONObject user = store.first("users", "user_account", body.optString("useraccount"));
				if (user == null || !user.optString("pwd").equals(body.optString("pwd"))) {
					return BackendStub.refused("用户名或密码错误");
				}
				String token = "t" + store.newId();
				store.table("sessions").add(BackendStub.json("token", token, "user_id", user.get("user_id")));
				JSONObject params = new JSONObject(user.toString());
				params.remove("pwd");
				params.put("yid", body.optString("yid"));
				return BackendStub.ok().put("token", token).put("params", params);
			}
		});
		stub.zjson("api/teacher/profile/detail/filterPrivacy", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) {
				return Reply.of(TeacherDetail.class, profile(store, request.dataObject().optString("userId")));
			}
		});
	}

	/** The signed-in user of the request's token, or null. */
	static JSONObject user(Store store, Request request) {
		JSONObject session = store.first("sessions", "token", request.token());
		return session == null ? null : store.first("users", "user_id", session.opt("user_id"));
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
}
