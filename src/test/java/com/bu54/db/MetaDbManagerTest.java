/*
 * Checks the metadata database: what it holds once created, how a sync replaces a table, and how
 * login history is saved and read back. The manager is a singleton built on the application
 * context, and it is forgotten after each test.
 */
package com.bu54.db;

import static org.junit.Assert.assertEquals;

import com.bu54.AppRun;
import com.bu54.bean.LoginInfoBean;

import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The metadata database: tables made and seeded on creation, replaced on sync, answering the screens' queries. */
@RunWith(RobolectricTestRunner.class)
public class MetaDbManagerTest {

	/**
	 * Building the manager creates its tables and seeds them.
	 */
	private final MetaDbManager db = MetaDbManager.getInstance(RuntimeEnvironment.getApplication());

	@After
	public void forget() throws Exception {
		// Clearing the static "manager" field means the next test gets a new manager instead of
		// this one.
		AppRun.forget(MetaDbManager.class, "manager");
	}

	@Test
	public void createdTablesAnswerGradeAndSubjectQueries() {
		assertEquals(6, db.getGrade().size());
		assertEquals("初中3年级", db.getGradeName(200303));
		// Comma-separated ids come back as names joined by commas, in the same order.
		assertEquals("小学6年级,高中3年级", db.getGradeTextsByIdText("100606,300303"));
		List<MetaSubject_type> primary = db.getSubject_typeByGrade("100105");
		assertEquals(3, primary.size());
		List<NameValuePair> gradesForChemistry = db.getGradeBySubjectCode("HX");
		assertEquals("200303", gradesForChemistry.get(0).getName());
		assertEquals("SX", db.getSubjectDistinct_type().get(0).getName());
	}

	@Test
	public void syncReplacesATableAndLoginHistoryIsKept() {
		MetaArea area = new MetaArea();
		area.setId(440100);
		area.setParent_id(440000);
		area.setCity("广州市");
		area.setCity_code("440100");
		area.setPrice_rate(1f);
		db.insertOrUpdateArea(Collections.singletonList(area));
		assertEquals("广州市", db.getArea().get(0).getCity());
		// A single row after the insert shows that the sync replaced the area table instead of
		// adding to it.
		assertEquals(1, db.getArea().size());

		LoginInfoBean login = new LoginInfoBean();
		login.setUserName("13800000001");
		login.setPassword("secret1");
		login.setStatue(1);
		db.insertLoginInfo(Collections.singletonList(login));
		// The login is looked up by user name and returns its saved password.
		assertEquals("secret1", db.GetLoginInfo("13800000001").get(0).getPassword());
		assertEquals(1, db.GetLoginAllInfo().size());
	}
}
