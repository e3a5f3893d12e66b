/*
 * Builds and versions the app's local SQLite database through Android's SQLiteOpenHelper. That
 * class calls onCreate for a new database file and onUpgrade when the stored version is lower than
 * the one given to the constructor. Each create method returns one CREATE TABLE statement as a
 * string. onCreate and the rebuild methods run those statements, then fill area, grade and
 * subject_type with fixed rows through the init methods. The inserts give values by position, so
 * they depend on the column order in the create strings, and they can only run after the tables
 * exist.
 */
package com.bu54.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bu54.util.LogUtil;

public class MetaDataDbHelper extends SQLiteOpenHelper {

	/**
	 * Passes every argument straight to SQLiteOpenHelper. That class opens the file lazily, so
	 * onCreate or onUpgrade only runs on the first getReadableDatabase or getWritableDatabase
	 * call.
	 */
	public MetaDataDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// One try covers every step. If any statement throws, all the creates and inserts after it
		// are skipped and the exception is only logged. onCreate then returns normally, and the
		// tables made so far stay as they are.
		try {
			// 地区表
			db.execSQL(createArea());
			// 证件表
			db.execSQL(createProtection());
			// 学科表
			db.execSQL(createSubject_type());
			// 年级表
			db.execSQL(createGrade());
			// 老师级别表
			db.execSQL(createTeacherLevel());
			// 授课模式
			db.execSQL(createTeacherModel());
			// 老师标签
			db.execSQL(createTeacherTag());
			// 登录信息
			db.execSQL(createLoginInfo());
			// 提醒信息
			db.execSQL(createAlarmInfo());
			//老师名师标签
			db.execSQL(createTeacherFamousTag());
			//创建搜索标签表
			db.execSQL(createSearchTag());
			//创建在线老师表
			db.execSQL(createTeacherOnline());
			
			// Seeding has to follow the CREATE statements because these inserts target area, grade
			// and subject_type. The other tables start empty.
			initArea(db);
			initGrade(db);
			initSubType(db);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		
	}

	/**
	 * Both oldVersion and newVersion are checked. Upgrading from below 8 drops and rebuilds every
	 * table and reseeds it, so stored rows are lost. Crossing into 9 or later from below 9 rebuilds
	 * login_info and search_tag. Upgrades starting at 9 or later change nothing.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Example: old 7 and new 9 run reCreateTable and then reCreateTable_v9, so login_info is
		// dropped and created twice. Old 8 and new 9 run only the second call.
		if(oldVersion < 8){
			 reCreateTable(db);
		}
		if(oldVersion < 9 && newVersion >= 9){
			  reCreateTable_v9(db);
		}
	}
	
	/**
	 * Each DROP has its own try, so a failure on one table still lets the later drops run. IF
	 * EXISTS keeps a table that is absent from raising at all. search_tag is neither dropped nor
	 * created here; onUpgrade builds it through reCreateTable_v9 when the new version is 9 or
	 * more.
	 */
	private void reCreateTable(SQLiteDatabase db){
			try {
				db.execSQL("drop table if exists  teach_model");
			} catch (Exception e) {
				LogUtil.e(e.getMessage());
			}
			
			try {
				db.execSQL("drop table if exists  subject_type");
			} catch (Exception e) {
				LogUtil.e(e.getMessage());
			}
			
			try {
				db.execSQL("drop table if exists  grade");
			} catch (Exception e) {
				LogUtil.e(e.getMessage());
			}
			
			try {
				db.execSQL("drop table if exists  teacher_level");
			} catch (Exception e) {
				LogUtil.e(e.getMessage());
			}
			
			try {
				db.execSQL("drop table if exists  teacher_tag");
			} catch (Exception e) {
				LogUtil.e(e.getMessage());
			}
			
			try {
				db.execSQL("drop table if exists  area");
			} catch (Exception e) {
				LogUtil.e(e.getMessage());
			}
			
			try {
				db.execSQL("drop table if exists  protection");
			} catch (Exception e) {
				LogUtil.e(e.getMessage());
			}
			
			try {
				db.execSQL("drop table if exists  login_info");
			} catch (Exception e) {
				LogUtil.e(e.getMessage());
			}
			
			try {
				db.execSQL("drop table if exists  alarm_info");
			} catch (Exception e) {
				LogUtil.e(e.getMessage());
			}
			
			try {
				db.execSQL("drop table if exists  teacher_famous_tag");
			} catch (Exception e) {
				LogUtil.e(e.getMessage());
			}
			
			try {
				db.execSQL("drop table if exists  teacher_online");
			} catch (Exception e) {
				LogUtil.e(e.getMessage());
			}
			
			// The creates and seed inserts share one try, as in onCreate, so the first failure
			// skips everything after it. The order matches onCreate except that search_tag is left
			// out.
			try {
				db.execSQL(createArea());
				db.execSQL(createProtection());
				db.execSQL(createSubject_type());
				db.execSQL(createGrade());
				db.execSQL(createTeacherLevel());
				db.execSQL(createTeacherModel());
				db.execSQL(createTeacherTag());
				db.execSQL(createLoginInfo());
				db.execSQL(createAlarmInfo());
				db.execSQL(createTeacherFamousTag());
				db.execSQL(createTeacherOnline());
				
				initArea(db);
				initGrade(db);
				initSubType(db);
			} catch (Exception e) {
				LogUtil.e(e.getMessage());
			}
	}
	
	/**
	 * Rebuilds only login_info and search_tag, which discards their rows. All other tables keep
	 * their data.
	 */
	private void reCreateTable_v9(SQLiteDatabase db){
		try {
			db.execSQL("drop table if exists  login_info");
			} catch (Exception e) {
				LogUtil.e(e.getMessage());
			}
		try {
			db.execSQL("drop table if exists  search_tag");
			} catch (Exception e) {
				LogUtil.e(e.getMessage());
			}
			try {
				db.execSQL(createLoginInfo());
				db.execSQL(createSearchTag());
			} catch (Exception e) {
				LogUtil.e(e.getMessage());
			}
	}

	/**
	 * 授课模式
	 */
	private String createTeacherModel() {
		StringBuilder s = new StringBuilder();
		// SQLite accepts single-quoted names as identifiers in CREATE TABLE. It gives int(11)
		// INTEGER affinity and nvarchar(64) TEXT affinity, and it does not enforce the lengths.
		s.append("CREATE TABLE 'teach_model'( ");
		s.append("'id' int(11) NOT NULL ,");
		s.append("'model' nvarchar(64) NOT NULL,");
		s.append("PRIMARY KEY ('id')");
		s.append(") ");
		return s.toString();
	}

	/**
	 * 学科类型
	 */
	private String createSubject_type() {
		// initSubType inserts eight values per row by position into these columns. Adding,
		// removing or reordering a column here means editing every insert there.
		StringBuilder s = new StringBuilder();
		s.append("CREATE TABLE 'subject_type' ( ");
		s.append(" 'id' int(11) NOT NULL, ");
		s.append(" 'gradetype' nnvarchar(20) , ");
		s.append(" 'subjectcode' nvarchar(20) , ");
		s.append(" 'subjectname' nvarchar(100) , ");
		s.append(" 'subjectdesc' nvarchar(100) , ");
		s.append(" 'remark' nvarchar(40) , ");
		s.append(" 'institutionprice' nvarchar(200) , ");
		s.append(" 'sort' int , ");
		s.append("  PRIMARY KEY ('id') ");
		s.append(") ");
		return s.toString();
	}

	/**
	 * 年级表
	 */
	private String createGrade() {
		// 'group' is an SQL keyword and works as a column name only because it is quoted. group
		// and rank are NOT NULL, so each of initGrade's four-value inserts must supply both.
		StringBuilder s = new StringBuilder();
		s.append("CREATE TABLE 'grade' ( ");
		s.append(" 'id' int(11) NOT NULL, ");
		s.append(" 'name' varchar(255) NOT NULL, ");
		s.append(" 'group' int(11) NOT NULL , ");
		s.append(" 'rank' int(11) NOT NULL , ");
		s.append("  PRIMARY KEY ('id') ");
		s.append(") ");
		return s.toString();
	}

	/**
	 * 老师等级
	 */
	private String createTeacherLevel() {
		// Only id is required. Nothing in this class seeds teacher_level.
		StringBuilder s = new StringBuilder();
		s.append("CREATE TABLE 'teacher_level' ( ");
		s.append(" 'id' int(11) NOT NULL , ");
		s.append(" 'level_code' nvarchar(40) , ");
		s.append(" 'level_name' nvarchar(60) , ");
		s.append("  'remark' nvarchar(40) , ");
		s.append("  PRIMARY KEY ('id') ");
		s.append(") ");
		return s.toString();
	}

	/**
	 * 老师 标签
	 */
	private String createTeacherTag() {
		// id has no AUTOINCREMENT, so whoever inserts must supply it. No rows are seeded here.
		StringBuilder s = new StringBuilder();
		s.append("CREATE TABLE 'teacher_tag' ( ");
		s.append(" 'id' int(11) NOT NULL , ");
		s.append("'tag_name' nvarchar(64) NOT NULL, ");
		s.append(" PRIMARY KEY ('id') ");
		s.append(")  ");
		return s.toString();
	}

	/**
	 * 地区表
	 */
	private String createArea() {
		// Column order matches initArea's five positional values. parent_id defaults to 0 only
		// when an insert names its columns and leaves parent_id out, which initArea never does.
		StringBuilder s = new StringBuilder();
		s.append("CREATE TABLE 'area' ( ");
		s.append(" 'id' int(11) NOT NULL, ");
		s.append("  'parent_id' int(11) DEFAULT (0) , ");
		s.append("  'city' nvarchar(30) NOT NULL , ");
		s.append("  'city_code' nvarchar(10) NOT NULL , ");
		s.append("  'price_rate' float NOT NULL , ");
		s.append("  PRIMARY KEY ('id') ");
		s.append("\t) ");
		return s.toString();
	}

	/**
	 * 证件表
	 */
	private String createProtection() {
		// id defaults to 0 when omitted. A second insert without an id would therefore collide
		// with the first on the primary key.
		StringBuilder s = new StringBuilder();
		s.append("CREATE TABLE 'protection' ( ");
		s.append(" 'id' int(11) NOT NULL DEFAULT(0), ");
		s.append(" 'protection' nvarchar(64)  NOT NULL, ");
		s.append(" 'remark' nvarchar(256) , ");
		s.append(" PRIMARY KEY ('id') ");
		s.append(") ");
		return s.toString();
	}
	/**
	 * 登录相关
	 */
	//登录信息表
	private String createLoginInfo() {
		// AUTOINCREMENT makes SQLite assign ids that are not reused after rows are deleted. The
		// built statement is also printed to standard output before it is returned.
		StringBuilder s = new StringBuilder();
		s.append("CREATE TABLE 'login_info' ( ");
		s.append(" 'id' INTEGER PRIMARY KEY AUTOINCREMENT, ");
		s.append(" 'username' nvarchar(30)  NOT NULL, ");
		s.append(" 'password' nvarchar(16) NOT NULL,");
		s.append(" 'statue' int(2) NOT NULL");
		s.append(") ");
		System.out.println(s);
		return s.toString();
	}
	//提醒信息表
	private String createAlarmInfo() {
		// Like login_info, id is generated by SQLite, so inserts need to provide only alarmid.
		StringBuilder s = new StringBuilder();
		s.append("CREATE TABLE 'alarm_info' ( ");
		s.append(" 'id' INTEGER PRIMARY KEY AUTOINCREMENT, ");
		s.append(" 'alarmid' nvarchar(30)  NOT NULL");
		s.append(") ");
		return s.toString();
	}
	
	//名师标签
	private String createTeacherFamousTag(){
		// id is supplied by the caller rather than generated, unlike the AUTOINCREMENT tables.
		StringBuilder s = new StringBuilder();
		s.append("CREATE TABLE 'teacher_famous_tag' ( ");
		s.append(" 'id' int(11) NOT NULL , ");
		s.append("'name' nvarchar(100) NOT NULL, ");
		s.append(" 'type' int(1) NOT NULL , ");
		s.append(" PRIMARY KEY ('id') ");
		s.append(")  ");
		return s.toString();
	}
	//搜索标签信息表
	private String createSearchTag() {
		// Created in onCreate and by reCreateTable_v9, but not by reCreateTable.
		StringBuilder s = new StringBuilder();
		s.append("CREATE TABLE 'search_tag' ( ");
		s.append(" 'id' INTEGER PRIMARY KEY AUTOINCREMENT, ");
		s.append(" 'username' nvarchar(30) NOT NULL, ");
		s.append(" 'sreachtag' nvarchar NOT NULL ");
		s.append(")  ");
		return s.toString();
	}
	//在线老师信息表
	private String createTeacherOnline(){
		// Only huanxin_id is required and every other column may be null. All of them have TEXT
		// affinity, so numeric values such as avg_score are stored and returned as text.
		StringBuilder s = new StringBuilder();
		s.append("CREATE TABLE 'teacher_online' ( ");
		s.append(" 'id' INTEGER PRIMARY KEY AUTOINCREMENT, ");
		s.append(" 'huanxin_id' nvarchar NOT NULL, ");
		s.append(" 'tech_range_id' nvarchar, ");
		s.append(" 'avg_score' nvarchar, ");
		s.append(" 'famous_tag' nvarchar, ");
		s.append(" 'grade' nvarchar, ");
		s.append(" 'subject' nvarchar, ");
		s.append(" 'nickname' nvarchar, ");
		s.append(" 'avatar' nvarchar, ");
		s.append(" 'level' nvarchar, ");
		s.append(" 'gender' nvarchar");
		s.append(")  ");
		return s.toString();
	}
	
	/**
	 * 初始化区域
	 */
	private void initArea(SQLiteDatabase db) {
		// Values map by position to id, parent_id, city, city_code and price_rate. Column affinity
		// stores the quoted '110000', '86' and '1.200' as the numbers 110000, 86 and 1.2.
		db.execSQL(" INSERT INTO area VALUES ('110000', '86', '北京市', '110000', '1.200')");
		db.execSQL(" INSERT INTO area VALUES ('120000', '86', '天津市', '120000', '0.500')");
	}
	
	/**
	 * 初始化年级
	 */
	
	private void initGrade(SQLiteDatabase db){
		// Rows come in pairs for groups 1, 2 and 3, with rank 0 and then rank 1. Their ids are the
		// gradetype values that initSubType uses, for example 200303 for 初中3年级.
		db.execSQL(" INSERT INTO grade VALUES ('100105', '小学1~5年级', '1', '0')");
		db.execSQL("INSERT INTO grade VALUES ('100606', '小学6年级', '1', '1')");
		db.execSQL("INSERT INTO grade VALUES ('200102', '初中1~2年级', '2', '0')");
		db.execSQL("INSERT INTO grade VALUES ('200303', '初中3年级', '2', '1')");
		db.execSQL("INSERT INTO grade VALUES ('300102', '高中1~2年级', '3', '0')");
		db.execSQL("INSERT INTO grade VALUES ('300303', '高中3年级', '3', '1')");
	}
	
	
	/**初始化科目年级*/
	private void initSubType(SQLiteDatabase db ){
		// Each row holds id, gradetype (a grade id from initGrade), subjectcode, subjectname,
		// subjectdesc, remark, institutionprice and sort. subjectdesc is null in every row. For
		// example, row 1 links 数学 to grade 100105 with price '105' and sort 1. Each subject keeps
		// the same sort value in every grade: SX 1, WL 2, YY 3 and so on.
		db.execSQL(" INSERT INTO subject_type VALUES ('1', '100105', 'SX', '数学', null,  '小学（1至6年级）包括：语文 数学 英语', '105',1)");
		db.execSQL(" INSERT INTO subject_type VALUES ('2', '100105', 'YW', '语文', null,  '小学（1至6年级）包括：语文 数学 英语', '105',4)");
		db.execSQL(" INSERT INTO subject_type VALUES ('3', '100105', 'YY', '英语', null,  '小学（1至6年级）包括：语文 数学 英语', '105',3)");
		db.execSQL(" INSERT INTO subject_type VALUES ('4', '200102', 'YW', '语文', null,  '初中（1至3年级）包括：语文 数学 英语 物理 生物 政治 历史 地理', '105',4)");
		db.execSQL(" INSERT INTO subject_type VALUES ('5', '200102', 'SX', '数学', null,  null, '105',1)");
		db.execSQL(" INSERT INTO subject_type VALUES ('6', '200102', 'YY', '英语', null,  null, '105',3)");
		db.execSQL(" INSERT INTO subject_type VALUES ('7', '200102', 'SW', '生物', null,  null, '105',6)");
		db.execSQL(" INSERT INTO subject_type VALUES ('8', '200102', 'WL', '物理', null,  null, '105',2)");
		db.execSQL(" INSERT INTO subject_type VALUES ('9', '200102', 'ZZ', '政治', null,  null, '105',9)");
		db.execSQL(" INSERT INTO subject_type VALUES ('10', '200102', 'LS', '历史', null,  null, '105',8)");
		db.execSQL(" INSERT INTO subject_type VALUES ('11', '200102', 'DL', '地理', null,  null, '105',7)");
		db.execSQL(" INSERT INTO subject_type VALUES ('12', '300102', 'YW', '语文', null,  '高中（1至3年级）包括：语文 数学 英语 物理 化学 生物 政治 历史 地理', '105',4)");
		db.execSQL(" INSERT INTO subject_type VALUES ('13', '300102', 'SX', '数学', null,  null, '105',1)");
		db.execSQL(" INSERT INTO subject_type VALUES ('14', '300102', 'YY', '英语', null,  null, '105',3)");
		db.execSQL(" INSERT INTO subject_type VALUES ('15', '300102', 'WL', '物理', null,  null, '105',2)");
		db.execSQL(" INSERT INTO subject_type VALUES ('16', '300102', 'HX', '化学', null,  null, '105',5)");
		db.execSQL(" INSERT INTO subject_type VALUES ('17', '300102', 'SW', '生物', null,  null, '105',6)");
		db.execSQL(" INSERT INTO subject_type VALUES ('18', '300102', 'ZZ', '政治', null,  null, '105',9)");
		db.execSQL(" INSERT INTO subject_type VALUES ('19', '300102', 'LS', '历史', null,  null, '105',8)");
		db.execSQL(" INSERT INTO subject_type VALUES ('20', '300102', 'DL', '地理', null,  null, '105',7)");
		db.execSQL(" INSERT INTO subject_type VALUES ('21', '100606', 'SX', '数学', null,  '小升初数学', '105',1)");
		db.execSQL(" INSERT INTO subject_type VALUES ('22', '100606', 'YW', '语文', null,  '小升初语文', '105',4)");
		db.execSQL(" INSERT INTO subject_type VALUES ('23', '100606', 'YY', '英语', null,  '小升初英语', '105',3)");
		db.execSQL(" INSERT INTO subject_type VALUES ('24', '200303', 'YW', '语文', null,  null, '105',4)");
		db.execSQL(" INSERT INTO subject_type VALUES ('25', '200303', 'SX', '数学', null,  null, '105',1)");
		db.execSQL(" INSERT INTO subject_type VALUES ('26', '200303', 'YY', '英语', null,  null, '105',3)");
		db.execSQL(" INSERT INTO subject_type VALUES ('27', '200303', 'SW', '生物', null,  null, '105',6)");
		
		// Insert order does not matter, because id is the primary key and 29 before 28 still gives
		// one row each. A repeated id would throw and, through the caller's try, stop the
		// remaining seed steps.
		db.execSQL(" INSERT INTO subject_type VALUES ('29', '200303', 'ZZ', '政治', null,  null, '105',9)");
		db.execSQL(" INSERT INTO subject_type VALUES ('28', '200303', 'WL', '物理', null,  null, '105',2)");
		db.execSQL(" INSERT INTO subject_type VALUES ('30', '200303', 'LS', '历史', null,  null, '105',8)");
		db.execSQL(" INSERT INTO subject_type VALUES ('31', '200303', 'DL', '地理', null,  null, '105',7)");
		db.execSQL(" INSERT INTO subject_type VALUES ('32', '200303', 'HX', '化学', null,  null, '105',5)");
		db.execSQL(" INSERT INTO subject_type VALUES ('33', '300303', 'YW', '语文', null,  null, '105',4)");
		db.execSQL(" INSERT INTO subject_type VALUES ('34', '300303', 'SX', '数学', null,  null, '105',1)");
		db.execSQL(" INSERT INTO subject_type VALUES ('35', '300303', 'YY', '英语', null,  null, '105',3)");
		db.execSQL(" INSERT INTO subject_type VALUES ('36', '300303', 'WL', '物理', null,  null, '105',2)");
		db.execSQL(" INSERT INTO subject_type VALUES ('37', '300303', 'HX', '化学', null,  null, '105',5)");
		db.execSQL(" INSERT INTO subject_type VALUES ('38', '300303', 'SW', '生物', null,  null, '105',6)");
		
		
		db.execSQL(" INSERT INTO subject_type VALUES ('40', '300303', 'ZZ', '政治', null,  null, '105',9)");
		db.execSQL(" INSERT INTO subject_type VALUES ('41', '300303', 'LS', '历史', null,  null, '105',8)");
		db.execSQL(" INSERT INTO subject_type VALUES ('42', '300303', 'DL', '地理', null,  null, '105',7)");
	}

}
