/*
 * Drives the app's in-app web screens under Robolectric: bu54: links opened through AppRun, the
 * home page's banner and H5 tiles, and the JSContacts bridge called straight from the test. Each
 * test first starts the app as the seed user. The two private helpers read a screen's WebView
 * through its Robolectric shadow, one for the bridge object and one for the last URL handed to
 * loadUrl. Nothing is fetched, so every check is on the URL a WebView got, a view's visibility, or
 * the intent a screen started, read back with AppRun.started.
 */
package com.bu54.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.bu54.AppRun;
import com.bu54.CertificateBigPicActivity;
import com.bu54.H5MainActivity;
import com.bu54.JigouWebSite;
import com.bu54.LoginActivity;
import com.bu54.MainActivity;
import com.bu54.TeacherDeatailActivity;
import com.bu54.TeacherListActivity;
import com.bu54.WebBrowseActivity;
import com.bu54.jssupport.JSContacts;
import com.bu54.start.LoadDateActivity;
import com.bu54.util.GlobalCache;
import com.bu54.util.ShareDialogActivity;
import com.bu54.view.UrlDialog;
import com.shiquanshimei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In-app web pages, the JS bridge and bu54: links. No page is fetched: the WebViews only take their URLs. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends AppRun.RunPerTest {

	/**
	 * Returns the object the screen registered with addJavascriptInterface under the name
	 * "jscontact", and the tests call its methods as a page script would; the cast throws
	 * ClassCastException if another type was registered.
	 */
	private static JSContacts bridge(Activity page, int webView) {
		return (JSContacts) shadowOf((WebView) page.findViewById(webView)).getJavascriptInterface("jscontact");
	}

	/**
	 * Gives the last URL passed to loadUrl, or null when the screen loaded none, which is how
	 * otherLinks checks that a link was refused.
	 */
	private static String url(Activity page, int webView) {
		return shadowOf((WebView) page.findViewById(webView)).getLastLoadedUrl();
	}

	/** A bu54: link opens its page; the page opens a teacher link, which leads to her detail and its price page. */
	@Test
	public void linkToPageToTeacherDetail() throws Exception {
		run.startAsSeedUser(People.XIAOGANG);
		String page = run.server.base() + "/wap/do/ask/list/";
		Activity browse = AppRun.openLink(page.replace("http:", "bu54:"));
		assertEquals(page, url(browse, R.id.webview_browse_webview));

		bridge(browse, R.id.webview_browse_webview)
				.openInWebActivity("bu54://wap/?action=teacherdetail&teacherId=10001");
		// The bridge call starts a second browser screen, which hands the teacherdetail action on
		// to the detail screen and finishes itself, as the next two lines check.
		Activity link = AppRun.next(browse, WebBrowseActivity.class);
		TeacherDeatailActivity detail = AppRun.next(link, TeacherDeatailActivity.class);
		assertTrue(link.isFinishing());
		AppRun.waitForText(detail, R.id.textview_username, "王老师");
		AppRun.clickPastQuickClickGuard(detail, R.id.textview_price_org);
		assertEquals(JigouWebSite.class.getName(), AppRun.started(detail).getComponent().getClassName());
	}

	/** The home page's banner and tiles open H5 pages; the bridge's methods reach their screens. */
	@Test
	public void bannerTilesAndTheBridge() throws Exception {
		final MainActivity main = run.startAsSeedUser(People.XIAOGANG);
		// Clicks are repeated until one leaves a started activity pending, so the test does not
		// depend on when the banner becomes clickable.
		AppRun.waitFor("the banner link", () -> {
			main.findViewById(R.id.index_view_banner_item).performClick();
			return shadowOf(main).peekNextStartedActivity() != null;
		});
		Activity banner = AppRun.next(main, H5MainActivity.class);
		assertEquals(run.server.base() + "/wap/do/activity/summer/", url(banner, R.id.webview_h5));
		AppRun.clickPastQuickClickGuard(main, R.id.layout_answer_free);
		Activity h5 = AppRun.next(main, H5MainActivity.class);
		// The answer-free tile adds the cached login token as a query parameter, so the expected
		// URL is built from GlobalCache at run time.
		assertEquals(run.server.base() + "/wap/do/ask/list/?token=" + GlobalCache.getInstance().getToken(),
				url(h5, R.id.webview_h5));

		JSContacts js = bridge(h5, R.id.webview_h5);
		js.alertUrl(run.server.base() + "/wap/do/rule/");
		assertEquals(run.server.base() + "/wap/do/rule/",
				url(AppRun.next(h5, UrlDialog.class), R.id.activity_url_dialog_webview));
		js.share("暑期活动", run.server.base() + "/wap/do/activity/summer/", "7", "shared");
		Intent share = AppRun.started(h5);
		assertEquals(ShareDialogActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(3, share.getIntExtra("intent", 0));
		assertEquals("暑期活动|7|shared", share.getStringExtra("content") + "|" + share.getStringExtra("id") + "|"
				+ share.getStringExtra("callBack"));
		js.showBigImagesWithDesc("a.jpg,b.jpg", "证书", 1);
		Intent images = AppRun.started(h5);
		assertEquals(CertificateBigPicActivity.class.getName(), images.getComponent().getClassName());
		assertEquals("a.jpg,b.jpg|证书|1", images.getStringExtra("images") + "|" + images.getStringExtra("title") + "|"
				+ images.getIntExtra("moveto", 0));
		js.commond();
		assertEquals(TeacherListActivity.class.getName(), AppRun.started(h5).getComponent().getClassName());
		js.call("4000000000");
		// The dialer intent carries the number as a tel: URI in its data, not in an extra.
		assertEquals("tel:4000000000", AppRun.started(h5).getData().toString());
		js.startLoginActivity(run.server.base() + "/wap/do/coupon/");
		assertEquals(LoginActivity.class.getName(), AppRun.started(h5).getComponent().getClassName());
		js.setVisibility(false);
		// AppRun.idle lets pending main-thread work run, and the visibility is only read after
		// that.
		AppRun.idle();
		assertEquals(View.GONE, h5.findViewById(R.id.webview_h5).getVisibility());
		js.closePage();
		assertTrue(h5.isFinishing());
	}

	/** Links the browser screen routes itself, an opaque link and another site's link (not loaded), and no link; a URL window without a URL. */
	@Test
	public void otherLinks() throws Exception {
		run.startAsSeedUser(People.XIAOGANG);
		Activity launcher = AppRun.openLink("bu54://wap/?action=luncher");
		assertEquals(LoadDateActivity.class.getName(), AppRun.started(launcher).getComponent().getClassName());
		assertTrue(launcher.isFinishing());
		// An opaque bu54: URI with no host and a link to another host both leave the WebView with
		// nothing loaded.
		assertNull(url(AppRun.openLink("bu54:notes"), R.id.webview_browse_webview));
		assertNull(url(AppRun.openLink("bu54://pages.other.example/ask/"), R.id.webview_browse_webview));
		// With no URL in the intent the browser hides its WebView and keeps the title, and the URL
		// dialog closes itself at once.
		Activity none = AppRun.start(new Intent(launcher, WebBrowseActivity.class));
		assertEquals(View.VISIBLE, none.findViewById(R.id.webview_browse_title).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.webview_browse_webview).getVisibility());
		assertTrue(AppRun.start(new Intent(launcher, UrlDialog.class)).isFinishing());
	}
}
