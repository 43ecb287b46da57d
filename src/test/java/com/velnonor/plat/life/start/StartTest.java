/*
 * Drives the app's launcher screen under Robolectric against the server data that ServerTestCase
 * exposes through server.store(). It checks a first start as a guest and as a stored account, the
 * around list with its category pager and paging, and the page switches made by the web bridge. It
 * also checks that every activity in the manifest builds. launch finds the launcher activity
 * through the package manager, and startApp adds a wait for the first posts, so most tests begin
 * from a loaded screen. tapPost, text and url drive or read views of that screen, while accounts
 * reads the server's account count under the same store lock the tests take when they edit the
 * store.
 */
package com.velnonor.plat.life.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnonor.plat.life.ServerTestCase;
import com.velnonor.plat.life.bean.Account;
import com.velnonor.plat.life.bean.Category;
import com.velnonor.plat.life.bean.ForumNote;
import com.velnonor.plat.life.bean.Merchant;
import com.velnonor.plat.life.net.reqbean.ProductListAddReq;
import com.velnonor.plat.life.views.activity.ForumMerchantActivity;
import com.velnonor.plat.life.views.activity.MeLifeMainActivity;
import com.velnonor.plat.life.views.activity.NewGoodDetailActivity;
import com.velnonor.plat.melife.R;

import config.AppContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The start: the launcher's main screen and its pages, and every registered screen opening from its callers' extras. */
public class StartTest extends ServerTestCase {
	/**
	 * Root of every page URL the screens are expected to load; assertions append a path to it, so
	 * it has to equal the domain the app resolves for the current city.
	 */
	static final String CITY = "http://bj.shopserver.example";

	/** Starts the app as Android does: the launcher activity that the manifest names. */
	static MeLifeMainActivity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The intent comes from the manifest's launcher entry, so a change of launcher class is
		// picked up here; if the package declares none, getLaunchIntentForPackage returns null and
		// the next line throws a NullPointerException.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		// setup() runs create, start, resume and visible, so the returned screen is laid out; the
		// cast fails with ClassCastException if the launcher is not MeLifeMainActivity.
		return (MeLifeMainActivity) Robolectric.buildActivity(type, launch).setup().get();
	}

	private MeLifeMainActivity startApp() throws Exception {
		MeLifeMainActivity main = launch();
		ListView around = main.findViewById(R.id.around_Xlist_view);
		// Header, footer, category and description rows account for four, so a count above four
		// means at least one post from the server's first reply is in the list.
		waitFor("the around posts", () -> around.getAdapter().getCount() > 4);
		return main;
	}

	/**
	 * Each id is searched inside the view found by the previous one, and the last view is read as
	 * a TextView; an id not found gives a NullPointerException, and with no ids root itself is
	 * cast.
	 */
	static String text(View root, int... ids) {
		for (int id : ids) {
			root = root.findViewById(id);
		}
		return ((TextView) root).getText().toString();
	}

	/**
	 * Reads the URL that Robolectric's WebView shadow last recorded for the webview inside the
	 * given page; no network load takes place.
	 */
	private static String url(View page) {
		return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	/**
	 * The count is read under the store's lock, the same one the tests hold when they change the
	 * store.
	 */
	private int accounts() {
		synchronized (server.store()) {
			return server.store().accounts.size();
		}
	}

	/** Shows the around page, scrolls to its nth post (0 = the first one; after the list header and two rows) and taps it. */
	private Intent tapPost(MeLifeMainActivity main, int n) throws Exception {
		main.setSelectedAround(true);
		ListView around = main.findViewById(R.id.around_Xlist_view);
		// Positions 0 to 2 are the list header and two rows, so post n sits at 3 + n (n = 1
		// selects position 4); after the idle that post is the list's first child, which is why
		// getChildAt(0) is tapped.
		around.setSelection(3 + n);
		idleFor(100);
		around.getChildAt(0).findViewById(R.id.main_content).performClick();
		// getNextStartedActivity removes the intent from the shadow's queue, so a second call
		// returns the next started one or null.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void launcherStartsAGuestOnTheIndexPageWithAreaAndWeather() throws Exception {
		int before = accounts();
		MeLifeMainActivity main = startApp();
		View screen = main.getWindow().getDecorView();
		assertEquals("望京花园", text(screen, R.id.title));
		assertTrue(main.findViewById(R.id.index_widget).isShown());
		assertEquals(CITY + "/pub/wap/index.do", url(main.findViewById(R.id.web_view)));
		// A guest start adds exactly one account to the server store, and that account is not
		// logged in.
		assertEquals(before + 1, accounts());
		assertFalse(AppContext.currentAccount().getIsUsrLogin());
	}

	@Test
	public void aStoredAccountIsLoggedInAgain() throws Exception {
		login("zhangsan");
		int before = accounts();
		synchronized (server.store()) {
			// The name is changed only on the server, so reading it back from currentAccount shows
			// the app refreshed the stored account at start; the unchanged count shows no new
			// account was made.
			server.store().accounts.get(1001L).addProperty("accName", "张三丰");
		}
		MeLifeMainActivity main = startApp();
		assertEquals(before, accounts());
		assertEquals("张三丰", AppContext.currentAccount().getAccName());
		assertEquals("中关村小区", text(main.getWindow().getDecorView(), R.id.title));
	}

	@Test
	public void everyRegisteredActivityOpensWithItsCallersExtras() throws Exception {
		MeLifeMainActivity main = startApp();
		// Post 1 opens a shop's goods, and the extras of that intent are the base for every screen
		// below.
		Intent tapped = tapPost(main, 1); // a shop's goods: "forumnote" and the shop as "merchant"
		Account other = new Account();
		other.setSid(1003L);
		other.setAccName("王五");
		other.setSex(2);
		Category category = AppContext.currentCategorys(10L).get(0);
		List<String> failed = new ArrayList<String>();
		ActivityInfo[] activities = main.getPackageManager().getPackageInfo(main.getPackageName(),
				PackageManager.GET_ACTIVITIES).activities;
		for (ActivityInfo info : activities) {
			// new Intent(tapped) copies the post's extras and setClassName aims the copy at one
			// manifest activity; the added extras cover keys other screens read, so every screen
			// builds from the same intent.
			Intent intent = new Intent(tapped).setClassName(main, info.name).putExtra("account", other)
					.putExtra("requrl", CITY + "/pub/wap/index.do").putExtra("webpagetitle", "标题")
					.putExtra("reqfromorder", true).putExtra("viewSid", 5001L).putExtra("category", category)
					.putExtra("fileUrls", "/G1/M00/00/01/goods-a.png").putExtra("image_index", 0)
					.putExtra("mTab", new ProductListAddReq()).putExtra("publishType", 2)
					.putExtra("linked_load_type", 1).putExtra("linkedtitle", "粉丝").putExtra("suggestion_type", 2);
			// Any Throwable, errors included, is collected with the class name instead of thrown,
			// so one broken screen does not hide the others.
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
				Robolectric.buildActivity(type, intent).setup();
				idleFor(100);
			} catch (Throwable e) {
				failed.add(info.name + ": " + e);
			}
		}
		idleFor(1000);
		// Comparing the list's text with "[]" makes a failure print every class name and exception
		// at once.
		assertEquals("[]", failed.toString());
		// Keeps the loop from passing trivially when the package info lists few activities.
		assertTrue(activities.length > 30);
	}

	@Test
	public void aroundPageShowsCategoryPagesAndPagedPosts() throws Exception {
		MeLifeMainActivity main = startApp();
		main.findViewById(R.id.around_tv).performClick();
		idleFor(100);
		ListView around = main.findViewById(R.id.around_Xlist_view);
		assertTrue(around.isShown());
		assertFalse(main.findViewById(R.id.index_widget).isShown());

		ViewGroup dots = main.findViewById(R.id.category_page_indicator);
		assertEquals(View.VISIBLE, dots.getVisibility());
		// Two dots and two pager pages, because the categories fill more than one grid page.
		assertEquals(2, dots.getChildCount());
		ViewPager pager = main.findViewById(R.id.category_viewPager);
		assertEquals(2, pager.getAdapter().getCount());
		GridView grid = null;
		// The grid whose adapter holds six items is kept; pages with another count leave grid as
		// it was, so if no page holds six, grid stays null and the click below throws.
		for (int i = 0; i < pager.getChildCount(); i++) {
			GridView page = pager.getChildAt(i).findViewById(R.id.main_gridview);
			grid = page.getAdapter().getCount() == 6 ? page : grid;
		}
		// After moving to page 1 the first dot's background is the unfocused drawable and the
		// second's the focused one.
		pager.setCurrentItem(1);
		assertEquals(R.drawable.page_indicator_unfocused, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.page_indicator_focused, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		// Clicking position 2 of that grid starts ForumMerchantActivity with that grid item's
		// category as a serialized extra.
		grid.performItemClick(null, 2, 2);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(ForumMerchantActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("水果", ((Category) started.getSerializableExtra("category")).getCategoryName());

		// list header and footer, the category and description rows, then a page of posts
		assertEquals(2 + 2 + 10, around.getAdapter().getCount());
		started = tapPost(main, 0);
		assertEquals(NewGoodDetailActivity.class.getName(), started.getComponent().getClassName());
		ForumNote note = (ForumNote) started.getSerializableExtra("forumnote");
		assertEquals(note.getAccSid(), ((Merchant) started.getSerializableExtra("merchant")).getSid());

		// One load-more takes the count from 14 (2 + 2 + 10) to 24; a second one leaves it at 24.
		main.onLoadMore();
		waitFor("the second page", () -> around.getAdapter().getCount() == 2 + 2 + 19 + 1);
		main.onLoadMore();
		idleFor(300);
		assertEquals(2 + 2 + 19 + 1, around.getAdapter().getCount());

		synchronized (server.store()) {
			// subList(3, 9) clears six categories, end exclusive, leaving few enough for one pager
			// page; after the refresh the list is back to 14 rows, the indicator is GONE and the
			// pager holds one page.
			server.store().categories.subList(3, 9).clear();
		}
		main.onRefresh();
		waitFor("the refresh", () -> around.getAdapter().getCount() == 2 + 2 + 10);
		around.setSelection(0);
		idleFor(200);
		assertEquals(View.GONE, ((View) main.findViewById(R.id.category_page_indicator)).getVisibility());
		assertEquals(1, ((ViewPager) main.findViewById(R.id.category_viewPager)).getAdapter().getCount());
	}

	@Test
	public void theWebBridgesLoadmainSwitchesPages() throws Exception {
		MeLifeMainActivity main = startApp();
		View index = main.findViewById(R.id.web_view);
		WebView web = index.findViewById(R.id.webview);
		Account guest = AppContext.currentAccount();
		// Each bridge call hands the index page's WebViewClient a native URL with a loadmain
		// value, which shows one widget and hides the last; the me page loads with the guest's
		// mevalue and area 101, the category page with the guest's sid.
		bridge(web, "me");
		assertTrue(main.findViewById(R.id.usr_zone_widget).isShown());
		assertFalse(main.findViewById(R.id.index_widget).isShown());
		assertEquals(CITY + "/pub/system/accdetail.do?mevalue=" + guest.getMevalue() + "&areaSid=101",
				url(main.findViewById(R.id.usr_zone_widget)));
		bridge(web, "category");
		assertTrue(main.findViewById(R.id.category_fl).isShown());
		assertFalse(main.findViewById(R.id.usr_zone_widget).isShown());
		assertEquals(CITY + "/pub/wap/category/list.do?accSid=" + guest.getSid(), url(main.findViewById(R.id.category_fl)));
		bridge(web, "index");
		assertTrue(main.findViewById(R.id.index_widget).isShown());
		assertFalse(main.findViewById(R.id.category_fl).isShown());

		main.setSelectedAround(true);
		assertTrue(main.findViewById(R.id.around_Xlist_view).isShown());
		main.setSelectedAround(false);
		assertTrue(main.findViewById(R.id.index_widget).isShown());
		// loadYouxuan leaves the index WebView as it is until setNeedRefreshIndex(true); loading
		// about:blank first makes a reload visible as a change of the last loaded URL.
		web.loadUrl("about:blank");
		main.loadYouxuan();
		assertEquals("about:blank", url(index));
		main.setNeedRefreshIndex(true);
		main.loadYouxuan();
		assertEquals(CITY + "/pub/wap/index.do", url(index));
	}

	private void bridge(WebView web, String page) throws Exception {
		// The JSON goes into the URL unencoded, unlike the encoded command links in the web
		// client's own test.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				CITY + "/sdk/yl/native({\"loadmain\":\"" + page + "\"})");
		idleFor(50);
	}
}
