/*
 * Keeps the app's reference data (teaching models, subjects, grades, teacher levels and tags,
 * areas, protections, famous-teacher tags) in one local SQLite database reached through a single
 * shared MetaDataDbHelper, along with saved logins, alarm ids, per-user search tags and cached
 * online-teacher profiles. Bulk loaders wipe a table and refill it from a list inside one
 * transaction. Getters read whole tables back into fresh bean lists, which the lookup helpers then
 * scan in memory. Each method that touches the database opens it from the helper, does one unit of
 * work and closes it in finally, so nothing stays open between calls. Errors are caught and
 * printed, and callers get an empty list, null, false, "" or -1 instead of an exception.
 */
package com.bu54.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.bu54.bean.LoginInfoBean;
import com.bu54.net.vo.FamousTeacherSVO;
import com.bu54.net.vo.FamousTeacherTagSVO;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Process-wide singleton whose constructor is private, so getInstance is the only way to obtain
 * it.
 */
public class MetaDbManager {
    /**
     * Passed to MetaDataDbHelper as the database version, together with dbName, when the single
     * helper is built.
     */
    private static int dbVersion = 11;
    /**
     * Name of the database the helper opens; every table read or written in this class lives in
     * it.
     */
    private static String dbName = "meta_database";
    /**
     * The one helper every method asks for a readable or writable handle; it is created once in
     * the constructor and never replaced.
     */
    MetaDataDbHelper dbHelper;
    /**
     * The sole instance, created on first use and guarded by the static synchronized getInstance.
     */
    private static MetaDbManager manager = null;

    private MetaDbManager(Context context) {

        dbHelper = new MetaDataDbHelper(context, dbName, null, dbVersion);
        initDataBase();
    }

    /**
     * Builds the manager only on the first call, so the helper is created with the Context given
     * then and contexts passed on later calls are ignored. Because the method is static
     * synchronized, two threads racing on the first call still end up sharing one instance.
     */
    public static synchronized MetaDbManager getInstance(Context context) {
        if (manager == null) {
            manager = new MetaDbManager(context);
        }
        return manager;
    }

    /**
     * Replaces the whole teach_model table with listTm. The delete and every insert share one
     * transaction, so if anything in the try throws, endTransaction runs without
     * setTransactionSuccessful and the old rows stay. An empty list skips the delete and inserts
     * nothing, leaving the table as it was. A null list also skips the delete, then throws at the
     * loop; that is caught and printed with nothing changed.
     */
    public void insertOrUpdateTeacherModel(List<MetaTeacherModel> listTm) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            // Guarding the delete on a non-empty list means an empty incoming list never clears
            // the cached rows.
            if (listTm != null && listTm.size() > 0) {
                db.delete("teach_model", null,
                        null);
            }
            for (MetaTeacherModel tm : listTm) {
                ContentValues cvs = new ContentValues();
                cvs.put("id", tm.getId());
                cvs.put("model", tm.getModel());
                // With CONFLICT_REPLACE, a row that collides on a unique column with one already
                // present replaces it instead of aborting the batch.
                db.insertWithOnConflict(
                        "teach_model", null,
                        cvs, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // Reached only when every step above succeeded; without this call, endTransaction in
            // finally rolls the delete and all inserts back together.
            db.setTransactionSuccessful();
        } catch (Exception exp) {
            exp.printStackTrace();
        } finally {
            // db is null only when getWritableDatabase itself threw; in that case no transaction
            // was begun and there is nothing to end or close.
            if (db != null) {
                // endTransaction must run before close; it commits or rolls back depending on
                // whether setTransactionSuccessful was reached.
                db.endTransaction();
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
    }

    /**
     * Same wipe-and-refill transaction and empty/null handling as insertOrUpdateTeacherModel, for
     * subject_type. The gradetype stored here is what getSubject_typeByGrade filters on and what
     * getGradeBySubjectCode joins to grade.id. The sort value is what getSubjectDistinct_type
     * orders by.
     */
    public void insertOrUpdateSubject_type(List<MetaSubject_type> listSt) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            if (listSt != null && listSt.size() > 0) {
                db.delete("subject_type", null,
                        null);
            }
            for (MetaSubject_type st : listSt) {
                ContentValues cvs = new ContentValues();
                cvs.put("gradetype", st.getGradetype());
                cvs.put("institutionprice",
                        st.getInstitutionprice());
                cvs.put("remark", st.getRemark());
                cvs.put("subjectcode", st.getSubjectcode());
                cvs.put("subjectdesc", st.getSubjectdesc());
                cvs.put("subjectname", st.getSubjectname());
                cvs.put("id", st.getId());
                cvs.put("sort", st.getSort());
                db.insertWithOnConflict(
                        "subject_type", null,
                        cvs, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } catch (Exception exp) {
            exp.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
    }

    /**
     * Wipe-and-refill of the grade table inside one transaction, with the same rollback and
     * empty/null rules as the other bulk loaders.
     */
    public void insertOrUpdateGrade(List<MetaGrade> grades) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            if (grades != null && grades.size() > 0) {
                db.delete("grade", null, null);
            }
            for (MetaGrade grade : grades) {
                ContentValues cvs = new ContentValues();
                // The keys are wrapped in single quotes so the generated INSERT names each column
                // quoted; group, one of these columns, is a SQL keyword.
                cvs.put("'id'", grade.getId());
                cvs.put("'name'", grade.getName());
                cvs.put("'group'", grade.getGroup());
                cvs.put("'rank'", grade.getRank());
                db.insertWithOnConflict("grade", null,
                        cvs, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } catch (Exception exp) {
            exp.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
    }

    /**
     * Replaces teacher_level with listTl in one transaction; getTeacherLevelById later finds these
     * rows by the id written here.
     */
    public void insertOrUpdateTeacherLevel(List<MetaTeacherLevel> listTl) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            if (listTl != null && listTl.size() > 0) {
                db.delete("teacher_level", null,
                        null);
            }
            for (MetaTeacherLevel tl : listTl) {
                ContentValues cvs = new ContentValues();
                cvs.put("level_code", tl.getLevel_code());
                cvs.put("level_name", tl.getLevel_name());
                cvs.put("remark", tl.getRemark());
                cvs.put("id", tl.getId());
                db.insertWithOnConflict(
                        "teacher_level", null,
                        cvs, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } catch (Exception exp) {
            exp.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
    }

    /**
     * Replaces teacher_tag with listTt in one transaction; only tag_name and id are stored, and
     * they are what getTeacherTag reads back.
     */
    public void insertOrUpdateTeacherTag(List<MetaTeacherTag> listTt) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            if (listTt != null && listTt.size() > 0) {
                db.delete("teacher_tag", null,
                        null);
            }
            for (MetaTeacherTag tt : listTt) {
                ContentValues cvs = new ContentValues();
                cvs.put("tag_name", tt.getTag_name());
                cvs.put("id", tt.getId());
                db.insertWithOnConflict(
                        "teacher_tag", null, cvs,
                        SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } catch (Exception exp) {
            exp.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
    }

    /**
     * Replaces the area table in one transaction. parent_id and price_rate are stored as given and
     * returned unchanged by getArea; no tree is built from parent_id here.
     */
    public void insertOrUpdateArea(List<MetaArea> listA) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            if (listA != null && listA.size() > 0) {
                db.delete("area", null, null);
            }
            for (MetaArea area : listA) {
                ContentValues cvs = new ContentValues();
                cvs.put("id", area.getId());
                cvs.put("city", area.getCity());
                cvs.put("city_code", area.getCity_code());
                cvs.put("parent_id", area.getParent_id());
                cvs.put("price_rate", area.getPrice_rate());
                db.insertWithOnConflict("area", null,
                        cvs, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } catch (Exception exp) {
            exp.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
    }

    /**
     * Replaces the protection table with listP in one transaction, following the same empty-list
     * and null-list rules as the other loaders.
     */
    public void insertOrUpdateProtection(List<MetaProtection> listP) {

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            if (listP != null && listP.size() > 0) {
                db.delete("protection", null, null);
            }
            for (MetaProtection p : listP) {
                ContentValues cvs = new ContentValues();
                cvs.put("id", p.getId());
                cvs.put("protection", p.getProtection());
                cvs.put("remark", p.getRemark());
                db.insertWithOnConflict(
                        "protection", null, cvs,
                        SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } catch (Exception exp) {
            exp.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
    }

    /**
     * Appends one login_info row per bean with a plain insert, so unlike the loaders it neither
     * clears the table nor replaces on conflict. Whether a repeated username adds a second row
     * depends on the table's own constraints. A null list throws at the loop, is printed, and
     * leaves the table unchanged.
     */
    public void insertLoginInfo(List<LoginInfoBean> listLogin) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            for (LoginInfoBean p : listLogin) {
                ContentValues cvs = new ContentValues();
                cvs.put("username", p.getUserName());
                cvs.put("password", p.getPassword());
                cvs.put("statue", p.getStatue());
                db.insert(
                        "login_info", null, cvs);
            }
            db.setTransactionSuccessful();
        } catch (Exception exp) {
            exp.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
    }
    /**
     * Records one alarm id in alarm_info so that SelectAlarm can later report it as present. The
     * transaction wraps a single insert, so an insert that throws leaves nothing behind.
     */
    public void insertAlarm(String id)
    {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
                ContentValues cvs = new ContentValues();
                cvs.put("alarmid", id);
                db.insert(
                        "alarm_info", null, cvs);
            db.setTransactionSuccessful();
        } catch (Exception exp) {
            exp.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
    }
    /**
     * Removes every alarm_info row whose alarmid equals id. It runs without a transaction because
     * it is a single statement, and finding no matching row is not an error.
     */
    public void DeleteAlarm(String id)
    {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();

            db.delete("alarm_info","alarmid=?",new String[]{id});

        } catch (Exception exp) {
            exp.printStackTrace();
        } finally {
            if (db != null  && db.isOpen()) {
                db.close();
            }
        }
    }
    /**
     * Reports whether any alarm_info row has this alarmid. No row, or any caught exception, falls
     * through to false, so the boxed result is never null.
     */
    public Boolean SelectAlarm(String id)
    {
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = dbHelper.getWritableDatabase();


            c = db.rawQuery("SELECT * FROM alarm_info WHERE alarmid=?" ,
                    new String[] { id });
            // The loop body returns at once, so it never goes past the first row; the early return
            // turns any match into true, and finally still closes the cursor and database before
            // the value leaves.
            while (c.moveToNext()) {
                return true;
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        } finally {
               if(c != null && !c.isClosed())
                   c.close();
            if (db != null  && db.isOpen()) {
                db.close();
            }
        }
        return false;
    }
    /**
     * Returns every login_info row saved under userName, with statue read as an int. An unknown
     * name or a caught error gives an empty list, because the list is created before the query
     * runs.
     */
    public  List<LoginInfoBean> GetLoginInfo(String userName){
        synchronized (this) {
            List<LoginInfoBean> logins = new ArrayList<LoginInfoBean>();
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                db = dbHelper.getReadableDatabase();

                c = db.rawQuery("SELECT * FROM login_info WHERE username=?" ,
                        new String[] { userName });
                while (c.moveToNext()) {
                    LoginInfoBean login = new LoginInfoBean();
                    login.setUserName(c.getString(c
                            .getColumnIndex("username")));
                    login.setPassword(c.getString(c
                            .getColumnIndex("password")));
                    login.setStatue(c.getInt(c.getColumnIndex("statue")));
                    logins.add(login);
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            } finally {
                if(c != null && !c.isClosed())
                    c.close();
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
            return logins;
        }
    }

    /**
     * Reads every saved login, not just one user's, into new beans under the manager's lock.
     */
    public  List<LoginInfoBean> GetLoginAllInfo(){
        synchronized (this) {
            List<LoginInfoBean> logins = new ArrayList<LoginInfoBean>();
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                db = dbHelper.getReadableDatabase();

                // ORDER BY ID desc puts the highest id first; SQLite matches column names
                // regardless of case.
                c = db.rawQuery("SELECT * FROM login_info ORDER BY ID desc" ,null);
                while (c.moveToNext()) {
                    LoginInfoBean login = new LoginInfoBean();
                    login.setUserName(c.getString(c
                            .getColumnIndex("username")));
                    login.setPassword(c.getString(c
                            .getColumnIndex("password")));
                    login.setStatue(c.getInt(c.getColumnIndex("statue")));
                    logins.add(login);
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            } finally {
                if(c != null && !c.isClosed())
                      c.close();
                if (db != null  && db.isOpen()) {
                    db.close();
                }
            }
            return logins;
        }
    }

    /**
     * Writes statue and password from the first element of listp onto every login_info row whose
     * username matches that element's name; any other elements are ignored. No match updates
     * nothing and inserts nothing. An empty or null list throws at get(0), which is caught.
     * Nothing is ever added to the returned list, so callers always receive an empty list.
     */
    public  List<LoginInfoBean>   UpdateLoginInfo(List<LoginInfoBean> listp){

        synchronized (this) {
            List<LoginInfoBean> logins = new ArrayList<LoginInfoBean>();
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();

                ContentValues values = new ContentValues();
                values.put("statue", listp.get(0).getStatue());
                values.put("password", listp.get(0).getPassword());
                db.update("login_info", values, "username=?", new String[] { listp.get(0).getUserName() });
            } catch (Exception exp) {
                exp.printStackTrace();
            } finally {
                if (db != null  && db.isOpen()) {
                    db.close();
                }
            }
            return logins;
        }
    }
    /**
     * Reads all of teach_model into new beans; an empty table or an error gives an empty list,
     * never null. Getters hold the manager's lock, so two of them never run at once, but the
     * insertOrUpdate loaders do not take that lock.
     */
    public List<MetaTeacherModel> getTeacherModel() {
        synchronized (this) {
            List<MetaTeacherModel> listTm = new ArrayList<MetaTeacherModel>();
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                db = dbHelper.getReadableDatabase();

                c = db.rawQuery("SELECT * FROM teach_model", null);
                while (c.moveToNext()) {
                    MetaTeacherModel tm = new MetaTeacherModel();
                    tm.setId(c.getInt(c
                            .getColumnIndex("id")));
                    tm.setModel(c.getString(c
                            .getColumnIndex("model")));
                    listTm.add(tm);
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            } finally {
                if(c != null && !c.isClosed())
                    c.close();
                if (db != null  && db.isOpen()) {
                    db.close();
                }
            }
            return listTm;
        }
    }

    /**
     * Loads every subject_type row in table order. getSubjectName and getSubjectCode scan this
     * list, so each of their calls re-reads the whole table.
     */
    public List<MetaSubject_type> getSubject_type() {
        synchronized (this) {
            List<MetaSubject_type> listSt = new ArrayList<MetaSubject_type>();
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                db = dbHelper.getReadableDatabase();

                c = db.rawQuery("SELECT * FROM subject_type", null);
                while (c.moveToNext()) {
                    MetaSubject_type st = new MetaSubject_type();
                    st.setId(c.getInt(c
                            .getColumnIndex("id")));
                    st.setGradetype(c.getString(c
                            .getColumnIndex("gradetype")));

                    st.setSubjectcode(c.getString(c
                            .getColumnIndex("subjectcode")));
                    st.setSubjectname(c.getString(c
                            .getColumnIndex("subjectname")));
                    st.setSubjectdesc(c.getString(c
                            .getColumnIndex("subjectdesc")));
                    st.setRemark(c.getString(c
                            .getColumnIndex("remark")));
                    st.setInstitutionprice(c.getString(c
                            .getColumnIndex("institutionprice")));
                    st.setSort(c.getInt(c.getColumnIndex("sort")));
                    listSt.add(st);
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            } finally {
                if(c != null && !c.isClosed())
                    c.close();
                if (db != null  && db.isOpen()) {
                    db.close();
                }
            }
            return listSt;
        }
    }



    /**
     * Builds one pair per distinct (subjectcode, subjectname) combination, with the code as the
     * pair's name and the subject name as its value, ordered by sort ascending. Example: rows
     * (math, Math, sort 2) stored for two grades and (eng, English, sort 1) give [eng=English,
     * math=Math]; the two math rows collapse into one pair.
     */
    public List<NameValuePair> getSubjectDistinct_type() {
        synchronized (this) {
            List<NameValuePair> listSt = new ArrayList<NameValuePair>();
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                db = dbHelper.getReadableDatabase();

                // Columns are read by position, 0 for the code and 1 for the name, so reordering
                // the select list would swap the pair's name and value.
                c = db.rawQuery("select distinct subjectcode,subjectname from subject_type order by subject_type.sort asc ", null);
                while (c.moveToNext()) {
                    listSt.add(new BasicNameValuePair(c.getString(0), c
                            .getString(1)));
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            } finally {
                if(c != null && !c.isClosed())
                    c.close();
                if (db != null  && db.isOpen()) {
                    db.close();
                }
            }
            return listSt;
        }
    }

    /**
     * Same mapping as getSubject_type, limited to rows whose gradetype equals gradeid compared as
     * bound text; a grade with no rows gives an empty list.
     */
    public List<MetaSubject_type> getSubject_typeByGrade(String gradeid) {
        synchronized (this) {
            List<MetaSubject_type> listSt = new ArrayList<MetaSubject_type>();
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                db = dbHelper.getReadableDatabase();

                c = db.rawQuery(
                        "SELECT * FROM subject_type WHERE gradetype=?", new String[] { gradeid });
                while (c.moveToNext()) {
                    MetaSubject_type st = new MetaSubject_type();
                    st.setId(c.getInt(c
                            .getColumnIndex("id")));
                    st.setGradetype(c.getString(c
                            .getColumnIndex("gradetype")));

                    st.setSubjectcode(c.getString(c
                            .getColumnIndex("subjectcode")));
                    st.setSubjectname(c.getString(c
                            .getColumnIndex("subjectname")));
                    st.setSubjectdesc(c.getString(c
                            .getColumnIndex("subjectdesc")));
                    st.setRemark(c.getString(c
                            .getColumnIndex("remark")));
                    st.setInstitutionprice(c.getString(c
                            .getColumnIndex("institutionprice")));
                    st.setSort(c.getInt(c.getColumnIndex("sort")));
                    listSt.add(st);
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            } finally {
                if(c != null && !c.isClosed())
                    c.close();
                if (db != null  && db.isOpen()) {
                    db.close();
                }
            }
            return listSt;
        }
    }

    /**
     * Reads the grade table ordered by id ascending. The grade lookup helpers below re-run this
     * full read on every call, and every id they look up adds another read.
     */
    public List<MetaGrade> getGrade() {
        synchronized (this) {
            List<MetaGrade> grades = new ArrayList<MetaGrade>();
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                db = dbHelper.getReadableDatabase();

                c = db.rawQuery("SELECT * FROM grade order by id asc" , null);
                while (c.moveToNext()) {
                    MetaGrade grade = new MetaGrade();
                    grade.setId(c.getInt(c.getColumnIndex("id")));
                    grade.setName(c.getString(c.getColumnIndex("name")));
                    grade.setGroup(c.getInt(c.getColumnIndex("group")));
                    grade.setRank(c.getInt(c
                            .getColumnIndex("rank")));
                    grades.add(grade);
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            } finally {
                if(c != null && !c.isClosed())
                    c.close();
                if (db != null  && db.isOpen()) {
                    db.close();
                }
            }
            return grades;
        }
    }

    /**
     * Joins subject_type to grade on gradetype = grade.id and returns (grade id, grade name) pairs
     * for every subject_type row with subjectCode, ordered by grade id. There is no DISTINCT, so
     * two subject_type rows with the same code and grade list that grade twice. A subject_type row
     * whose gradetype matches no grade drops out of the inner join.
     */
    public List<NameValuePair> getGradeBySubjectCode(String subjectCode) {
        synchronized (this) {
            List<NameValuePair> gradePairs = new ArrayList<NameValuePair>();
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                db = dbHelper.getReadableDatabase();


                c = db.rawQuery("select grade.id,grade.name  from subject_type inner join grade on subject_type.gradetype=grade.id where subject_type.subjectcode=? order by grade.id asc" , new String[]{subjectCode});
                while (c.moveToNext()) {
                   gradePairs.add(new BasicNameValuePair(c.getString(0), c
                            .getString(1)));
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            } finally {
                 if(c != null && !c.isClosed())
                       c.close();
                if (db != null  && db.isOpen()) {
                    db.close();
                }
            }
            return gradePairs;
        }
    }



    /**
     * Reads every teacher_level row into new beans; an empty table or a caught error gives an
     * empty list.
     */
    public List<MetaTeacherLevel> getTeacherLevel() {
        synchronized (this) {
            List<MetaTeacherLevel> listTl = new ArrayList<MetaTeacherLevel>();
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                db = dbHelper.getReadableDatabase();

                c = db.rawQuery(
                        "SELECT * FROM teacher_level",
                        null);
                while (c.moveToNext()) {
                    MetaTeacherLevel tl = new MetaTeacherLevel();
                    tl.setId(c.getInt(c
                            .getColumnIndex("id")));
                    tl.setLevel_code(c.getString(c
                            .getColumnIndex("level_code")));
                    tl.setLevel_name(c.getString(c
                            .getColumnIndex("level_name")));
                    tl.setRemark(c.getString(c
                            .getColumnIndex("remark")));
                    listTl.add(tl);
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            } finally {
                if(c != null && !c.isClosed())
                    c.close();
                if (db != null  && db.isOpen()) {
                    db.close();
                }
            }
            return listTl;
        }
    }

    /**
     * Looks up one teacher level by id. No match or a caught error gives null, so callers must
     * check before use.
     */
    public MetaTeacherLevel getTeacherLevelById(String id) {
        synchronized (this) {
            // Checked before any database handle is taken; equalsIgnoreCase also rejects "NULL"
            // and "Null".
            if(TextUtils.isEmpty(id) || id.equalsIgnoreCase("null"))
                return null;
            MetaTeacherLevel tl = null;
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                db = dbHelper.getReadableDatabase();
                    c = db.rawQuery(
                            "SELECT * FROM teacher_level where id=?",
                            new String[]{id});

                    // moveToFirst takes only the first row, so any further rows with the same id
                    // are ignored.
                    if (c.moveToFirst()) {
                        tl = new MetaTeacherLevel();
                        tl.setId(c.getInt(c
                                .getColumnIndex("id")));
                        tl.setLevel_code(c.getString(c
                                .getColumnIndex("level_code")));
                        tl.setLevel_name(c.getString(c
                                .getColumnIndex("level_name")));
                        tl.setRemark(c.getString(c
                                .getColumnIndex("remark")));
                        }
            } catch (Exception exp) {
                exp.printStackTrace();
                // Clearing tl here means a failure partway through filling the bean returns null
                // rather than a half-filled level.
                tl = null;
            } finally {
                if (c != null && !c.isClosed())
                    c.close();
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
            return tl;
        }
    }

    /**
     * Reads every teacher_tag row into beans with id and tag_name; an empty table or an error
     * gives an empty list.
     */
    public List<MetaTeacherTag> getTeacherTag() {
        synchronized (this) {
            List<MetaTeacherTag> listTt = new ArrayList<MetaTeacherTag>();
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                db = dbHelper.getReadableDatabase();

                c = db.rawQuery(
                        "SELECT * FROM teacher_tag",
                        null);
                while (c.moveToNext()) {
                    MetaTeacherTag tt = new MetaTeacherTag();
                    tt.setId(c.getInt(c.getColumnIndex("id")));
                    tt.setTag_name(c.getString(c
                            .getColumnIndex("tag_name")));
                    listTt.add(tt);
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            } finally {
                if(c != null && !c.isClosed())
                    c.close();
                if (db != null  && db.isOpen()) {
                    db.close();
                }
            }
            return listTt;
        }
    }

    /**
     * Reads every area row. price_rate is read back with getFloat, so whatever numeric value the
     * loader stored is returned as a float, and parent_id comes back as an int.
     */
    public List<MetaArea> getArea() {
        synchronized (this) {
            List<MetaArea> lista = new ArrayList<MetaArea>();
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                db = dbHelper.getReadableDatabase();

                c = db.rawQuery("SELECT * FROM area", null);
                while (c.moveToNext()) {
                    MetaArea a = new MetaArea();
                    a.setId(c.getInt(c.getColumnIndex("id")));
                    a.setParent_id(c.getInt(c
                            .getColumnIndex("parent_id")));
                    a.setCity(c.getString(c.getColumnIndex("city")));
                    a.setCity_code(c.getString(c
                            .getColumnIndex("city_code")));
                    a.setPrice_rate(c.getFloat(c
                            .getColumnIndex("price_rate")));
                    lista.add(a);
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            } finally {
                if(c != null && !c.isClosed())
                    c.close();
                if (db != null  && db.isOpen()) {
                    db.close();
                }
            }
            return lista;
        }
    }

    /**
     * Reads every protection row into beans with id, protection and remark; an empty table or an
     * error gives an empty list.
     */
    public List<MetaProtection> getProtection() {
        synchronized (this) {
            List<MetaProtection> listp = new ArrayList<MetaProtection>();
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                db = dbHelper.getReadableDatabase();

                c = db.rawQuery("SELECT * FROM protection", null);
                while (c.moveToNext()) {
                    MetaProtection p = new MetaProtection();
                    p.setId(c.getInt(c.getColumnIndex("id")));
                    p.setProtection(c.getString(c
                            .getColumnIndex("protection")));
                    p.setRemark(c.getString(c
                            .getColumnIndex("remark")));
                    listp.add(p);
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            } finally {
                if(c != null && !c.isClosed())
                    c.close();
                if (db != null  && db.isOpen()) {
                    db.close();
                }
            }
            return listp;
        }
    }

    private void initDataBase() {
    }

    /**
     * Finds a grade's name by a linear scan of a fresh getGrade result. No match, an empty table
     * or a read error gives "". Example: grades [(1, A), (2, B)] with id 2 return B.
     */
    public String getGradeName(int id) {
        List<MetaGrade> gradeList = getGrade();
        if (gradeList == null || gradeList.size() == 0) {
            return "";
        }

        for (MetaGrade g : gradeList) {
            if (g.getId() == id) {
                return g.getName();
            }
        }

        return "";
    }

    /**
     * Returns the subjectname of the first subject_type row, in table order, whose subjectcode
     * equals subjectCode. If several rows share the code across grade types, the first one wins.
     * Empty input or no match gives "".
     */
    public String getSubjectName(String subjectCode) {
        if (TextUtils.isEmpty(subjectCode)) {
            return "";
        }
        List<MetaSubject_type> subjectList = getSubject_type();
        if (subjectList == null || subjectList.size() == 0) {
            return "";
        }

        for (MetaSubject_type g : subjectList) {
            if (g.getSubjectcode().equals(subjectCode)) {
                return g.getSubjectname();
            }
        }

        return "";
    }
    /**
     * Maps a subject_type row id, passed as text, to its subjectcode by comparing
     * String.valueOf(id) with subjectId. The match is exact text: "7" finds id 7, but "07" or " 7"
     * does not. Empty input or no match gives "".
     */
    public String getSubjectCode(String subjectId) {
        if (TextUtils.isEmpty(subjectId)) {
            return "";
        }
        List<MetaSubject_type> subjectList = getSubject_type();
        if (subjectList == null || subjectList.size() == 0) {
            return "";
        }

        for (MetaSubject_type g : subjectList) {
            if (String.valueOf(g.getId()).equals(subjectId)) {
                return g.getSubjectcode();
            }
        }

        return "";
    }
    /**
     * Returns the whole MetaGrade whose id equals id, found by scanning a fresh getGrade result;
     * no match or an empty table gives null.
     */
    public MetaGrade getGradeByCode(int id) {
        List<MetaGrade> gradeList = getGrade();
        if (gradeList == null || gradeList.size() == 0) {
            return null;
        }

        for (MetaGrade g : gradeList) {
            if (g.getId() == id) {
                return g;
            }
        }

        return null;
    }


    /**
     * Joins grade ids into comma-separated text without touching the database. For ids 3 and 5 the
     * loop builds "3,5,", and deleting the last comma leaves "3,5". Null or empty input returns
     * "". getGradesByIdText and getGradeTextsByIdText parse this same format.
     */
    public static String getGradeCodesText(ArrayList<MetaGrade> grades) {
        String str = "";
        if (grades != null && grades.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (MetaGrade grade : grades) {
                sb.append(grade.getId() + ",");
            }
            // The loop always leaves a trailing comma, and this step runs only when at least one
            // id was appended, so lastIndexOf always finds one.
            sb.deleteCharAt(sb.lastIndexOf(","));
            str = sb.toString();
        }
        return str;

    }

    /**
     * Parses comma-separated grade ids back into MetaGrade objects in input order. "3,,5" splits
     * into 3, an empty piece that is skipped, and 5. An id that matches no grade adds a null entry
     * rather than being dropped. A non-numeric piece makes Integer.valueOf throw
     * NumberFormatException, which is not caught here. Empty input returns null, not an empty
     * list.
     */
    public ArrayList<MetaGrade> getGradesByIdText(String gradeIdText) {
        if (TextUtils.isEmpty(gradeIdText)) {
            return null;
        }
        ArrayList<MetaGrade> result = new ArrayList<MetaGrade>();
        String[] grade = gradeIdText.split(",");
        for (int i = 0; i < grade.length; i++) {
            if (!TextUtils.isEmpty(grade[i])) {
                MetaGrade gradeByCode = getGradeByCode(Integer
                        .valueOf(grade[i]));
                result.add(gradeByCode);
            }
        }
        return result;
    }
    /**
     * Turns comma-separated grade ids into comma-separated grade names, skipping ids that match no
     * grade. Example: with grade 3 named X and grade 5 named Y, "3,9,5" gives "X,Y", since 9 is
     * skipped. "3," splits to just 3 because split drops trailing empty pieces. Text without a
     * comma is looked up as a single id. A non-numeric piece throws NumberFormatException out of
     * this method.
     */
    public String getGradeTextsByIdText(String gradeIdText) {
        if (TextUtils.isEmpty(gradeIdText)) {
            return "";
        }
        StringBuffer buffer=new StringBuffer();
        if(gradeIdText.contains(",")){
            String[] grade = gradeIdText.split(",");
            for (int i = 0; i < grade.length; i++) {
                if (!TextUtils.isEmpty(grade[i])) {
                    MetaGrade gradeByCode = getGradeByCode(Integer.valueOf(grade[i]));
                    if (gradeByCode == null) continue;
                    buffer.append(gradeByCode.getName());
                    buffer.append(",");
                }
            }
            // Strips the comma after the last name. The length check covers input whose ids all
            // went unmatched, where nothing was appended and there is no comma to remove.
            if (buffer.length() > 0)
                buffer.deleteCharAt(buffer.length()-1);
        }else {
            MetaGrade gradeByCode = getGradeByCode(Integer.valueOf(gradeIdText));
            if (gradeByCode != null)
                buffer.append(gradeByCode.getName());
        }
        return buffer.toString();
    }


    /**
     * Wipe-and-refill of teacher_famous_tag from the SVO list, with the same transaction,
     * empty-list and null-list rules as the other loaders.
     */
    public void insertOrUpdateTeacherFamousTag(List<FamousTeacherTagSVO> listTt) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            if (listTt != null && listTt.size() > 0) {
                db.delete("teacher_famous_tag", null,
                        null);
            }
            for (FamousTeacherTagSVO tt : listTt) {
                ContentValues cvs = new ContentValues();
                cvs.put("name", tt.getName());
                cvs.put("type", tt.getType());
                cvs.put("id", tt.getId());
                db.insertWithOnConflict(
                        "teacher_famous_tag", null, cvs,
                        SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } catch (Exception exp) {
            exp.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
    }

    /**
     * Reads every teacher_famous_tag row back into SVOs with id, name and type; an empty table or
     * an error gives an empty list.
     */
    public List<FamousTeacherTagSVO> getTeacherFamousTag() {
        synchronized (this) {
            List<FamousTeacherTagSVO> listTm = new ArrayList<FamousTeacherTagSVO>();
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                db = dbHelper.getReadableDatabase();

                c = db.rawQuery("SELECT * FROM teacher_famous_tag", null);
                while (c.moveToNext()) {
                    FamousTeacherTagSVO tf = new FamousTeacherTagSVO();
                    tf.setId(c.getInt(c
                            .getColumnIndex("id")));
                    tf.setName(c.getString(c
                            .getColumnIndex("name")));
                    tf.setType(c.getInt(c
                            .getColumnIndex("type")));

                    listTm.add(tf);
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            } finally {
                if(c != null && !c.isClosed())
                    c.close();
                if (db != null  && db.isOpen()) {
                    db.close();
                }
            }
            return listTm;
        }
    }

    /**
     * Stores a search tag for userName using a plain insert. Whether a second row is added for the
     * same user therefore depends on the table's constraints, and getSearchTag reads only the
     * first matching row.
     */
    public  void   insertSearchTag(String searchTag,String userName){
        // An empty name is replaced by one fixed fallback name. The other three search-tag methods
        // use the same value, so calls made without a user all meet on one key; the four must stay
        // identical or those rows would no longer be found.
        if(TextUtils.isEmpty(userName)) userName="123456789";
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            ContentValues cvs = new ContentValues();
            cvs.put("username", userName);
            // sreachtag is the column name that updateSearchTag and getSearchTag also use; the
            // spelling must match across them.
            cvs.put("sreachtag", searchTag);
            db.insert(
                    "search_tag", null,
                    cvs);
            db.setTransactionSuccessful();
        } catch (Exception exp) {
            exp.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
    }
    /**
     * Overwrites the tag on every search_tag row for userName. If no row exists, nothing is
     * written, so the first tag for a user has to come from insertSearchTag.
     */
    public void updateSearchTag(String searchTag,String userName){
        if(TextUtils.isEmpty(userName)) userName="123456789";
        synchronized (this){
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();

                ContentValues values = new ContentValues();
                values.put("sreachtag",searchTag);
                db.update("search_tag", values, "username=?", new String[] { userName });
            } catch (Exception exp) {
                exp.printStackTrace();
            } finally {
                if (db != null  && db.isOpen()) {
                    db.close();
                }
            }
        }
    }
    /**
     * Returns the sreachtag value of the first row for userName, or "" when there is none or the
     * read fails. Returning from inside the try still runs finally, so the cursor and database are
     * closed before the value reaches the caller.
     */
    public String getSearchTag(String userName){
        if(TextUtils.isEmpty(userName)) userName="123456789";
        synchronized (this) {
            String searchTag="";
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                db = dbHelper.getReadableDatabase();

                c = db.rawQuery(
                        "SELECT * FROM search_tag WHERE username=?",
                        new String[]{userName});
                if (c.moveToNext()) {
                    searchTag=c.getString(c.getColumnIndex("sreachtag"));
                    return searchTag;
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            } finally {
                if (c != null && !c.isClosed())
                    c.close();
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
            return "";
        }
    }

    /**
     * Removes every search_tag row for userName, or for the fallback name when userName is empty;
     * finding no rows is not an error.
     */
    public void   deleteSearchTag(String userName){
        if(TextUtils.isEmpty(userName)) userName="123456789";
        synchronized (this){
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                db.delete("search_tag","username=?",new String[]{userName});
            } catch (Exception exp) {
                exp.printStackTrace();
            } finally {
                if (db != null  && db.isOpen()) {
                    db.close();
                }
            }
        }
    }

    /**
     * Caches one teacher profile in teacher_online, with the chat username stored as huanxin_id.
     * With CONFLICT_REPLACE, a new row that collides on a unique column replaces the old one
     * instead of failing. Grade, subject and level are stored in their formatted form, and
     * getHuanxinId hands them back through setGrade, setSubject and setLevelFormat. A null fts
     * throws at the first getter, is printed, and writes nothing.
     */
    public void insertOrUpdateHuanxinId(FamousTeacherSVO fts) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            ContentValues cvs = new ContentValues();
            // As in insertOrUpdateGrade, the keys carry single quotes so every column name appears
            // quoted in the generated INSERT.
            cvs.put("'huanxin_id'", fts.getChatUsername());
            cvs.put("'tech_range_id'", fts.getTech_range_id());
            cvs.put("'avg_score'", fts.getAvg_score());
            cvs.put("'famous_tag'", fts.getFamous_tag());
            cvs.put("'grade'", fts.getGradeFormat());
            cvs.put("'subject'", fts.getSubjectFormat());
            cvs.put("'nickname'", fts.getTeacher_alias());
            cvs.put("'avatar'", fts.getAvatar());
            cvs.put("'level'", fts.getLevelFormat());
            cvs.put("'gender'", fts.getGender());
            db.insertWithOnConflict("teacher_online",
                    null, cvs, SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } catch (Exception exp) {
            exp.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
    }
    /**
     * Rebuilds a FamousTeacherSVO from the first teacher_online row with this huanxin_id, reading
     * each column with getString. An empty id returns null without taking the lock or opening the
     * database, and no row or a read error also gives null.
     */
    public FamousTeacherSVO getHuanxinId(String huanxinId){

        if(TextUtils.isEmpty(huanxinId)){
            return null;
        }else {
            synchronized (this) {
                FamousTeacherSVO svo = null;
                SQLiteDatabase db = null;
                Cursor c = null;
                try {
                    db = dbHelper.getReadableDatabase();

                    c = db.rawQuery("SELECT * FROM teacher_online WHERE huanxin_id=?" ,
                            new String[] { huanxinId });
                    if (c.moveToNext()) {
                        svo = new FamousTeacherSVO();
                        svo.setTech_range_id(c.getString(c.getColumnIndex("tech_range_id")));
                        svo.setChatUsername(c.getString(c.getColumnIndex("huanxin_id")));
                        svo.setAvg_score(c.getString(c.getColumnIndex("avg_score")));
                        svo.setFamous_tag(c.getString(c.getColumnIndex("famous_tag")));
                        svo.setGrade(c.getString(c.getColumnIndex("grade")));
                        svo.setSubject(c.getString(c.getColumnIndex("subject")));
                        svo.setTeacher_alias(c.getString(c.getColumnIndex("nickname")));
                        svo.setAvatar(c.getString(c.getColumnIndex("avatar")));
                        svo.setLevelFormat(c.getString(c.getColumnIndex("level")));
                        svo.setGender(c.getString(c.getColumnIndex("gender")));
                    }
                } catch (Exception exp) {
                    exp.printStackTrace();
                    // Resetting svo means a failure partway through filling the object returns
                    // null rather than a partly filled profile.
                    svo = null;
                } finally {
                    if(c != null && !c.isClosed())
                           c.close();
                    if (db != null  && db.isOpen()) {
                        db.close();
                    }
                }
                return svo;
            }
        }
    }

    /**
     * Deletes the cached profile rows for huanxinId and returns how many rows were removed, so 0
     * means none matched. An empty id returns -1 without touching the database, and so does a
     * caught exception, which falls through to the final return. finally closes the database after
     * the delete count has been computed.
     */
    public int deleteHuanxinId(String huanxinId){

        if(TextUtils.isEmpty(huanxinId)){
            return -1;
        }else{
        synchronized (this) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
               return db.delete("teacher_online", "huanxin_id=?", new String[]{huanxinId});
            } catch (Exception exp) {
                exp.printStackTrace();
            } finally {
                if (db != null  && db.isOpen()) {
                    db.close();
                }
            }
        }
        }
        return -1;
    }


}
