/*
 * Pulls eight kinds of reference metadata (areas, protections, subject types, grades, teacher
 * levels, teacher models, teacher tags and famous-teacher tags) from the server, stores them
 * through MetaDbManager, and then tells a Handler that all of them are done. refresh() records the
 * application context, zeroes the counter, and fires one HttpUtils_2.httpPost per kind, each with
 * its own static callback. Each callback turns the response list into the matching db objects and
 * writes them in a block synchronized on the MetaDbManager. Every onSuccess, onError and onFinshed
 * is reported to countCallback. The Handler passed to the constructor is held statically and
 * receives the completion message.
 */
package com.bu54.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bu54.application.Bu54Application;
import com.bu54.db.MetaArea;
import com.bu54.db.MetaDbManager;
import com.bu54.db.MetaGrade;
import com.bu54.db.MetaProtection;
import com.bu54.db.MetaSubject_type;
import com.bu54.db.MetaTeacherLevel;
import com.bu54.db.MetaTeacherModel;
import com.bu54.db.MetaTeacherTag;
import com.bu54.net.vo.AreaResponse;
import com.bu54.net.vo.FamousTeacherTagSVO;
import com.bu54.net.vo.GradeVO;
import com.bu54.net.vo.LevelListResponse;
import com.bu54.net.vo.ProtectionListResponse;
import com.bu54.net.vo.SubjectTypeVO;
import com.bu54.net.vo.TeachModelListResponse;
import com.bu54.net.vo.TeacherTagVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * All state here is static, so every instance shares one handler, counter and context.
 * Constructing a second instance replaces the handler for callbacks that are still pending.
 */
public class RefreshMetaData {

	/**
	 * Counts callback invocations since the last refresh(). countCallback notifies the handler
	 * only when this reaches 16, one onSuccess or onError and one onFinshed for each of the eight
	 * requests.
	 */
	private static int callbackCount = 0;
	/**
	 * Set only by refresh(). The callbacks pass it to MetaDbManager.getInstance instead of the ctx
	 * given to the refresh methods, so a famous-tag request sent through the public method before
	 * any refresh() reaches getInstance with null.
	 */
	private static Context mContext = null;

	private static Handler handler;

	/**
	 * Must run before any callback fires, because countCallback dereferences handler without a
	 * null check.
	 */
	public RefreshMetaData(Handler mHandler) {
		handler = mHandler;
	}

	public static void refresh() {
		// When the application instance is null, nothing is sent and the counter keeps its old
		// value, so the handler gets no message for this call.
		Context context = Bu54Application.getInstance();
		if (context == null) {
			return;
		}
		mContext = context;
		// The counter is reset before the requests are issued, because their callbacks run on
		// HttpUtils_2's threads and can arrive before refresh() returns.
		callbackCount = 0;

		// Each request has its own callback and writes only its own table, so one kind failing
		// does not stop the others from being stored.
		refreshArea(context);
		refreshProtection(context);
		refreshSubject_type(context);
		refreshGrade(context);
		refreshTeacherLevel(context);
		refreshTeacherModel(context);
		refreshTeacherTag(context);
		refreshTeacherFamousTag(context);
	}

	/**
	 * city_code is turned into a String with toString() and price_rate into a float with
	 * floatValue(). A null in either field throws out of onSuccess, and none of the batch is
	 * written.
	 */
	private static BaseRequestCallback onRequestAreaListener = new BaseRequestCallback() {

		@Override
		public void onSuccess(int request_code, Object obj) {
			// Every callback counts first, so the call is counted even when the mapping below
			// throws.
			countCallback();
			LogUtil.d("flags", "onRequestAreaListener=onSuccess");
			List<MetaArea> listA = new ArrayList<MetaArea>();
			@SuppressWarnings("unchecked")
			List<AreaResponse> list = (List<AreaResponse>) obj;
			// A null list writes nothing, while an empty list still calls insertOrUpdateArea with
			// no rows.
			if (list != null) {

				for (AreaResponse areaResponse : list) {
					MetaArea metaArea = new MetaArea();
					metaArea.setCity(areaResponse.getCity());
					metaArea.setCity_code(areaResponse.getCity_code().toString());
					metaArea.setId(areaResponse.getId());
					metaArea.setParent_id(areaResponse.getParent_id());
					metaArea.setPrice_rate(areaResponse.getPrice_rate().floatValue());

					listA.add(metaArea);
				}

				MetaDbManager dbManager = MetaDbManager
						.getInstance(mContext);
				// The write holds the monitor of the object that getInstance returned. It
				// therefore cannot overlap any other block synchronized on that object, such as
				// the other callbacks' writes.
				synchronized (dbManager) {
					dbManager.insertOrUpdateArea(listA);
				}
			}
		}

		@Override
		public void onError(int request_code, String error_msg) {
			countCallback();
			LogUtil.d("flags", "onRequestAreaListener=onError");
		}

		@Override
		public void onFinshed(int request_code, Object obj) {
			countCallback();
		}
	};

	/**
	 * Each refresh method posts ZJsonRequest.getDefault(). The methods differ only in the function
	 * constant and in the callback, which decides the table that gets written.
	 */
	private static void refreshArea(Context ctx) {
		ZJsonRequest request = ZJsonRequest.getDefault();

		HttpUtils_2.httpPost(ctx, HttpUtils_2.FUNCTION_META_AREA, request,
				onRequestAreaListener);
	}

	/**
	 * id, protection and remark are copied across with no conversion.
	 */
	private static BaseRequestCallback onRequestProtectionListener = new BaseRequestCallback() {

		@Override
		public void onSuccess(int request_code, Object obj) {
			countCallback();
			LogUtil.d("flags", "onRequestProtectionListener=onSuccess");
			
			List<MetaProtection> listP = new ArrayList<MetaProtection>();
			@SuppressWarnings("unchecked")
			List<ProtectionListResponse> list = (List<ProtectionListResponse>) obj;
			if (list != null) {

				for (ProtectionListResponse resp : list) {
					MetaProtection metaProtection = new MetaProtection();
					metaProtection.setId(resp.getId());
					metaProtection.setProtection(resp.getProtection());
					metaProtection.setRemark(resp.getRemark());

					listP.add(metaProtection);
				}

				MetaDbManager dbManager = MetaDbManager
						.getInstance(mContext);
				synchronized (dbManager) {
					dbManager.insertOrUpdateProtection(listP);
				}
			}
		}

		@Override
		public void onError(int request_code, String error_msg) {
			countCallback();
			LogUtil.d("flags", "onRequestProtectionListener=onError");

		}

		@Override
		public void onFinshed(int request_code, Object obj) {
			countCallback();
		}
	};

	private static void refreshProtection(Context ctx) {
		ZJsonRequest request = ZJsonRequest.getDefault();

		HttpUtils_2.httpPost(ctx, HttpUtils_2.FUNCTION_META_PROTECTION, request,
				onRequestProtectionListener);
	}

	/**
	 * The id arrives as a String and goes through Integer.parseInt. A null or non-numeric id
	 * throws NumberFormatException out of onSuccess, and the rows built so far are never written.
	 * Example: "12" becomes 12, but "12a" aborts the whole batch.
	 */
	private static BaseRequestCallback onRequestSubject_typeListener = new BaseRequestCallback() {

		@Override
		public void onSuccess(int request_code, Object obj) {
			countCallback();
			LogUtil.d("flags", "onRequestSubject_typeListener=onSuccess");
			
			List<MetaSubject_type> listSt = new ArrayList<MetaSubject_type>();
			@SuppressWarnings("unchecked")
			List<SubjectTypeVO> list = (List<SubjectTypeVO>) obj;
			if (list != null) {

				for (SubjectTypeVO resp : list) {
					MetaSubject_type metaSubject = new MetaSubject_type();
					metaSubject.setId(Integer.parseInt(resp.getId()));
					metaSubject.setGradetype(resp.getGradetype());
					metaSubject.setInstitutionprice(resp.getInstitutionprice());
					metaSubject.setSubjectcode(resp.getSubjectcode());
					metaSubject.setSubjectdesc(resp.getSubjectdesc());
					metaSubject.setSubjectname(resp.getSubjectname());
					metaSubject.setRemark(resp.getRemark());
					listSt.add(metaSubject);
				}

				MetaDbManager dbManager = MetaDbManager
						.getInstance(mContext);
				synchronized (dbManager) {
					dbManager.insertOrUpdateSubject_type(listSt);
				}
			}

		}

		@Override
		public void onError(int request_code, String error_msg) {
			countCallback();
			LogUtil.d("flags", "onRequestSubject_typeListener=onError");

		}

		@Override
		public void onFinshed(int request_code, Object obj) {
			countCallback();
		}
	};

	private static void refreshSubject_type(Context ctx) {
		ZJsonRequest request = ZJsonRequest.getDefault();

		HttpUtils_2.httpPost(ctx, HttpUtils_2.FUNCTION_META_SUBJECT_TYPE, request,
				onRequestSubject_typeListener);
	}

	/**
	 * id, group and rank are all parsed from Strings. Any one of them that is not a decimal
	 * integer aborts the batch before insertOrUpdateGrade runs.
	 */
	private static BaseRequestCallback onRequestGradeListener = new BaseRequestCallback() {

		@Override
		public void onSuccess(int request_code, Object obj) {
			countCallback();
			LogUtil.d("flags", "onRequestGradeListener=onSuccess");
			
			List<MetaGrade> listG = new ArrayList<MetaGrade>();
			@SuppressWarnings("unchecked")
			List<GradeVO> list = (List<GradeVO>) obj;
			if (list != null) {

				for (GradeVO resp : list) {
					MetaGrade metaGrade = new MetaGrade();
					metaGrade.setId(Integer.parseInt(resp.getId()));
					metaGrade.setGroup(Integer.parseInt(resp.getGroup()));
					metaGrade.setName(resp.getName());
					metaGrade.setRank(Integer.parseInt(resp.getRank()));
					listG.add(metaGrade);
				}

				MetaDbManager dbManager = MetaDbManager
						.getInstance(mContext);
				synchronized (dbManager) {
					dbManager.insertOrUpdateGrade(listG);
				}
			}
		}

		@Override
		public void onError(int request_code, String error_msg) {

			countCallback();
			LogUtil.d("flags", "onRequestGradeListener=onError");

		}

		@Override
		public void onFinshed(int request_code, Object obj) {
			countCallback();
		}
	};

	private static void refreshGrade(Context ctx) {
		ZJsonRequest request = ZJsonRequest.getDefault();

		HttpUtils_2.httpPost(ctx, HttpUtils_2.FUNCTION_META_GRADE, request,
				onRequestGradeListener);
	}

	/**
	 * Only id is parsed; level_code, level_name and remark are copied unchanged.
	 */
	private static BaseRequestCallback onRequestTeacherLevelListener = new BaseRequestCallback() {

		@Override
		public void onSuccess(int request_code, Object obj) {
			countCallback();
			LogUtil.d("flags", "onRequestTeacherLevelListener=onSuccess");
			
			List<MetaTeacherLevel> listTl = new ArrayList<MetaTeacherLevel>();
			@SuppressWarnings("unchecked")
			List<LevelListResponse> list = (List<LevelListResponse>) obj;
			if (list != null) {

				for (LevelListResponse resp : list) {
					MetaTeacherLevel metaLevel = new MetaTeacherLevel();
					metaLevel.setId(Integer.parseInt(resp.getId()));
					metaLevel
							.setLevel_code(resp.getLevel_code());
					metaLevel
							.setLevel_name(resp.getLevel_name());
					metaLevel.setRemark(resp.getRemark());
					listTl.add(metaLevel);
				}

				MetaDbManager dbManager = MetaDbManager
						.getInstance(mContext);
				synchronized (dbManager) {
					dbManager.insertOrUpdateTeacherLevel(listTl);
				}
			}
		}

		@Override
		public void onError(int request_code, String error_msg) {
			countCallback();
			LogUtil.d("flags", "onRequestTeacherLevelListener=onError");
		}

		@Override
		public void onFinshed(int request_code, Object obj) {
			countCallback();
		}
	};

	private static void refreshTeacherLevel(Context ctx) {
		ZJsonRequest request = ZJsonRequest.getDefault();

		HttpUtils_2.httpPost(ctx, HttpUtils_2.FUNCTION_META_TEACHERLEVEL, request,
				onRequestTeacherLevelListener);
	}

	/**
	 * id and model are copied without conversion, so this mapping has no parse step that can stop
	 * the write.
	 */
	private static BaseRequestCallback onRequestTeacherModelListener = new BaseRequestCallback() {

		@Override
		public void onSuccess(int request_code, Object obj) {
			countCallback();
			LogUtil.d("flags", "onRequestTeacherModelListener=onSuccess");
			List<MetaTeacherModel> listTm = new ArrayList<MetaTeacherModel>();
			@SuppressWarnings("unchecked")
			List<TeachModelListResponse> list = (List<TeachModelListResponse>) obj;
			if (list != null) {

				for (TeachModelListResponse resp : list) {
					MetaTeacherModel tm = new MetaTeacherModel();
					tm.setId(resp.getId());
					tm.setModel(resp.getModel());
					listTm.add(tm);
				}

				MetaDbManager dbManager = MetaDbManager
						.getInstance(mContext);
				synchronized (dbManager) {
					dbManager.insertOrUpdateTeacherModel(listTm);
				}

			}

		}

		@Override
		public void onError(int request_code, String error_msg) {
			countCallback();
			LogUtil.d("flags", "onRequestTeacherModelListener=onError");

		}

		@Override
		public void onFinshed(int request_code, Object obj) {
			countCallback();
		}
	};

	private static void refreshTeacherModel(Context ctx) {
		ZJsonRequest request = ZJsonRequest.getDefault();

		HttpUtils_2.httpPost(ctx, HttpUtils_2.FUNCTION_META_TEACHERMODEL, request,
				onRequestTeacherModelListener);
	}

	/**
	 * id is parsed from a String, as with the grade and subject ids; tag_name is copied.
	 */
	private static BaseRequestCallback onRequestTeacherTagListener = new BaseRequestCallback() {

		@Override
		public void onSuccess(int request_code, Object obj) {
			countCallback();
			LogUtil.d("flags", "onRequestTeacherTagListener=onSuccess");
			
			List<MetaTeacherTag> listTt = new ArrayList<MetaTeacherTag>();
			@SuppressWarnings("unchecked")
			List<TeacherTagVO> list = (List<TeacherTagVO>) obj;
			if (list != null) {

				for (TeacherTagVO resp : list) {
					MetaTeacherTag tt = new MetaTeacherTag();
					tt.setId(Integer.parseInt(resp.getId()));
					tt.setTag_name(resp.getTag_name());
					listTt.add(tt);
				}

				MetaDbManager dbManager = MetaDbManager
						.getInstance(mContext);
				synchronized (dbManager) {
					dbManager.insertOrUpdateTeacherTag(listTt);
				}
			}
		}

		@Override
		public void onError(int request_code, String error_msg) {
			countCallback();
			LogUtil.d("flags", "onRequestTeacherTagListener=onError");
		}

		@Override
		public void onFinshed(int request_code, Object obj) {
			countCallback();

		}
	};

	private static void refreshTeacherTag(Context ctx) {
		ZJsonRequest request = ZJsonRequest.getDefault();

		HttpUtils_2.httpPost(ctx, HttpUtils_2.FUNCTION_META_TEACHERTAG, request,
				onRequestTeacherTagListener);
	}

	/**
	 * Only logs and counts; the response is neither read nor stored. refresh() does not send this
	 * request, so calling refreshTeachFee while a refresh is pending adds its two calls to the
	 * same counter.
	 */
	private static BaseRequestCallback onRequestTeachFeeListener = new BaseRequestCallback() {

		@Override
		public void onSuccess(int request_code, Object obj) {
			countCallback();
			LogUtil.d("flags", "onRequestTeachFeeListener=onSuccess");
		}

		@Override
		public void onError(int request_code, String error_msg) {
			countCallback();
			LogUtil.d("flags", "onRequestTeachFeeListener=onError");

		}

		@Override
		public void onFinshed(int request_code, Object obj) {
			countCallback();
		}
	};

	public static void refreshTeachFee(Context ctx) {
		ZJsonRequest request = ZJsonRequest.getDefault();

		HttpUtils_2.httpPost(ctx, HttpUtils_2.FUNCTION_META_TEACHERFEE, request,
				onRequestTeachFeeListener);
	}
	
	
	/**
	 * Builds a new FamousTeacherTagSVO for each item with only id, name and type set. It passes
	 * these copies to insertOrUpdateTeacherFamousTag, so any other field stays at the default of a
	 * new object.
	 */
	private static BaseRequestCallback onRequestTeacherFamousTagistener = new BaseRequestCallback() {

		@Override
		public void onSuccess(int request_code, Object obj) {
			countCallback();
			LogUtil.d("flags", "onRequestTeacherFamousTagistener=onSuccess");
			
			List<FamousTeacherTagSVO> listTt = new ArrayList<FamousTeacherTagSVO>();
			@SuppressWarnings("unchecked")
			List<FamousTeacherTagSVO> list = (List<FamousTeacherTagSVO>) obj;
			if (list != null) {

				for (FamousTeacherTagSVO resp : list) {
					FamousTeacherTagSVO tt = new FamousTeacherTagSVO();
					tt.setId(resp.getId());
					tt.setName(resp.getName());
					tt.setType(resp.getType());
					listTt.add(tt);
				}
				MetaDbManager dbManager = MetaDbManager.getInstance(mContext);
				synchronized (dbManager) {
					dbManager.insertOrUpdateTeacherFamousTag(listTt);
				}
			}
		}

		@Override
		public void onError(int request_code, String error_msg) {
			countCallback();
			LogUtil.d("flags", "onRequestTeacherFamousTagistener=onError");
		}

		@Override
		public void onFinshed(int request_code, Object obj) {
			countCallback();

		}
	};
	
	public static void refreshTeacherFamousTag(Context ctx){
		ZJsonRequest request = ZJsonRequest.getDefault();
		HttpUtils_2.httpPost(ctx, HttpUtils_2.FUNCTION_META_TEACHERFEE_FAMOUSTAG, request,
				onRequestTeacherFamousTagistener);
	}

	/**
	 * Sends message what=10 only on the step from 15 to 16, so it waits for every request sent by
	 * refresh() to finish. Example: eight requests that each call onSuccess and onFinshed raise
	 * callbackCount to 16, and the message goes out at 16.
	 */
	public static synchronized void countCallback() {
		// The class lock makes each increment visible to the next caller, so two callbacks
		// finishing together cannot both read 15 and miss 16.
		callbackCount++;
		LogUtil.d("flag", "flag=" + callbackCount);
		// The test is equality. Counts above 16 from a later request never send a second message,
		// and a run that stops short of 16 sends none.
		if (8 * 2 == callbackCount) {
			// what=10 is the code the receiving handler has to check for.
			Message msg = handler.obtainMessage();
			msg.what = 10;
			handler.sendMessage(msg);
		}
	}

}
