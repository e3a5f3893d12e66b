// Stand-in for the app's backend, the start: address discovery, metadata and the start-up settings.
package com.bu54.stub.server;

import com.bu54.net.vo.AreaResponse;
import com.bu54.net.vo.ConfigVO;
import com.bu54.net.vo.FamousTeacherTagSVO;
import com.bu54.net.vo.GradeVO;
import com.bu54.net.vo.LevelListResponse;
import com.bu54.net.vo.ProtectionListResponse;
import com.bu54.net.vo.SubjectTypeVO;
import com.bu54.net.vo.TeachModelListResponse;
import com.bu54.net.vo.TeacherTagVO;
import com.bu54.stub.server.BackendStub.Reply;
import com.bu54.stub.server.BackendStub.Request;

import org.json.JSONObject;

/** The calls the app makes while it starts: address discovery, metadata, and the small start-up settings. */
class StartCalls {

	static void register(final BackendStub stub) {
		final Store store = stub.store;
		stub.raw("ubus/second/services/userinfo/url", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) {
				String base = stub.base();
				return Reply.ok(null, BackendStub.json("file.upload.img", base + "/api/", "img.host", base + "/",
						"server.url", base + "/api/", "wap.host", base + "/wap/", "thumbnail.host", base + "/"));
			}
		});
		stub.zjson("api/metadata/version", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) {
				return Reply.okString(String.valueOf(store.metaVersion));
			}
		});
		metadata(stub, "api/user/app/getArea", AreaResponse.class, "areas");
		metadata(stub, "api/user/app/protectionList", ProtectionListResponse.class, "protections");
		metadata(stub, "api/subject/gradetype", SubjectTypeVO.class, "subjects");
		metadata(stub, "api/subject/grade/list", GradeVO.class, "grades");
		metadata(stub, "api/user/teacher/levelList", LevelListResponse.class, "levels");
		metadata(stub, "api/user/app/teachModelList", TeachModelListResponse.class, "models");
		metadata(stub, "api/teacher/tag", TeacherTagVO.class, "tags");
		metadata(stub, "api/teacher/second/teacher/famoustag/getall", FamousTeacherTagSVO.class, "famousTags");
		stub.zjson("api/user/underconstruction", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) {
				return Reply.okString(stub.base() + "/wap/");
			}
		});
		stub.zjson("api/pay/iskq", new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) {
				JSONObject config = store.first("settings", "name", "weixinPay");
				return Reply.of(ConfigVO.class, BackendStub.json("ifkq", config == null ? 0 : config.optInt("value")));
			}
		});
		stub.ubus("ubus/services/connectDevices", new BackendStub.UbusCall() {
			@Override
			public JSONObject call(JSONObject body, Request request) {
				store.table("devices").add(body);
				return BackendStub.ok();
			}
		});
	}

	private static void metadata(BackendStub stub, String route, final Class<?> type, final String table) {
		final Store store = stub.store;
		stub.zjson(route, new BackendStub.ZJsonCall() {
			@Override
			public Reply call(Request request) {
				return Reply.list(type, store.table(table));
			}
		});
	}
}
