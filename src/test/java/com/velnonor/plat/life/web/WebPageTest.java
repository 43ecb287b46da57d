/*
 * Drives the web-page activities through Robolectric and checks what they load and do. `open`
 * builds each page from an Intent whose `requrl` and `webpagetitle` extras give the address and
 * the title. The tests then inspect the WebView shadow's last loaded URL and reload count, the
 * popup entries, the toasts and the Intents the page starts. Payment and comment tests check their
 * effect by reading the server's store while holding a lock on the store object. Offline cases set
 * the ConnectivityManager shadow's active network to null and later put back the network saved at
 * the start.
 */
package com.velnonor.plat.life.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velnonor.plat.life.ServerTestCase;
import com.velnonor.plat.life.ui.widget.ProgressWebView;
import com.velnonor.plat.life.utils.ActivityHelper;
import com.velnonor.plat.life.utils.Constant;
import com.velnonor.plat.life.views.activity.CommentWebActivity;
import com.velnonor.plat.life.views.activity.CommonWebActivity;
import com.velnonor.plat.life.views.activity.MeLifeMainActivity;
import com.velnonor.plat.melife.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J1 CommonWebActivity, J2 CommentWebActivity and the ProgressWebView they host, against the stub server. */
public class WebPageTest extends ServerTestCase {

	/**
	 * `setup()` takes the activity through create, start and resume before returning it, so the
	 * page has already handled its Intent and begun loading. The extra keys are the ones the page
	 * activities read.
	 */
	static <T extends Activity> T open(Class<T> type, String url, String title) {
		return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)
				.putExtra("requrl", url).putExtra("webpagetitle", title)).setup().get();
	}

	static WebView webView(Activity activity) {
		// The WebView is nested inside the `common_webview` view (the ProgressWebView, as the
		// offline test casts it), so it is found by the inner `webview` id within that view.
		return (WebView) activity.findViewById(R.id.common_webview).findViewById(R.id.webview);
	}

	/**
	 * Reads under the store's monitor so the order map is not read while request handling changes
	 * it.
	 */
	private int payStatus(String orderNo) {
		synchronized (server.store()) {
			return server.store().orders.get(orderNo).get("payStatus").getAsInt();
		}
	}

	@Test
	public void commonPageLoadsUnderItsTitleAndItsButtonsWork() {
		// The page must show the title from the extra in its title bar and hand the URL to the
		// WebView unchanged.
		String url = Constant.Requrl.cityDomain() + "/pub/wap/goods/view.do?goodsid=5001";
		CommonWebActivity page = open(CommonWebActivity.class, url, "商品详情");
		assertEquals("商品详情", ((TextView) page.findViewById(R.id.title)).getText().toString());
		assertEquals(url, shadowOf(webView(page)).getLastLoadedUrl());

		// The overflow button shows a popup, fetched as the application's latest popup. Its reload
		// entry must close the popup and call `reload()` exactly once.
		page.findViewById(R.id.more_function).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.reload_ll).performClick();
		assertFalse(popup.isShowing());
		assertEquals(1, shadowOf(webView(page)).getReloadInvocations());
		// A second popup is needed because the first is already dismissed; its back entry must
		// finish the page.
		page.findViewById(R.id.more_function).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.back_tv).performClick();
		assertTrue(page.isFinishing());

		CommonWebActivity other = open(CommonWebActivity.class, url, "x");
		other.findViewById(R.id.back_btn).performClick();
		assertTrue(other.isFinishing());
		// the app exits and is opened again in the same process
		ActivityHelper.exitAll();
		// A page opened after `exitAll` must not be finishing, so the exit must not leave state
		// that closes later pages.
		assertFalse(open(CommonWebActivity.class, url, "y").isFinishing());
	}

	@Test
	public void paymentResultsUpdateTheOrder() throws Exception {
		login("zhangsan");
		final CommonWebActivity page = open(CommonWebActivity.class, Constant.Requrl.cityDomain()
				+ "/pub/wap/order/confirmOrder.do?orderno=202406010001", "确认支付");

		// A message with what 1 carries the pay result as text: the status in braces, then the
		// order number after the last comma. Status 8000 only toasts and leaves `payStatus` at 1.
		// Because nothing changes that a poll could detect, a fixed idle is used instead.
		page.putMessage(Message.obtain(null, 1, "resultStatus={8000};memo={};result={},202406010001"));
		idleFor(300);
		assertEquals("支付结果确认中", ShadowToast.getTextOfLatestToast());
		assertEquals(1, payStatus("202406010001"));

		// Status 4000 must move the stored order to `payStatus` 3, toast the failure with its
		// code, and keep the page open.
		page.putMessage(Message.obtain(null, 1, "resultStatus={4000};memo={};result={},202406010001"));
		waitFor("paystatus 3", () -> payStatus("202406010001") == 3);
		assertEquals("支付失败:4000", ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());

		// Status 9000 sets `payStatus` 2 and finishes the page. It also starts a CommonWebActivity
		// on the order list, whose URL carries the logged-in account's sid 1001 and its mevalue.
		page.putMessage(Message.obtain(null, 1, "resultStatus={9000};memo={};result={},202406010001"));
		waitFor("my orders", page::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, payStatus("202406010001"));
		Intent orders = shadowOf(page).getNextStartedActivity();
		assertEquals(CommonWebActivity.class.getName(), orders.getComponent().getClassName());
		assertEquals(Constant.Requrl.cityDomain() + "/pub/mallApp/myOrderList.do?accSid=1001&mevalue=mv-zhangsan-1001",
				orders.getStringExtra("requrl"));
		assertEquals("我的订单", orders.getStringExtra("webpagetitle"));
	}

	@Test
	public void offlinePageShowsErrorPanelAndRetryLoadsItOnceOnline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The real network info is kept so it can be restored after the offline part.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		String url = Constant.Requrl.cityDomain() + "/pub/wap/index.do";
		CommonWebActivity page = open(CommonWebActivity.class, url, "优选");
		View panel = page.findViewById(R.id.net_error_rl);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(View.GONE, webView(page).getVisibility());
		// Offline, the page shows the error panel, hides the WebView and loads nothing at all.
		assertEquals(null, shadowOf(webView(page)).getLastLoadedUrl());

		// Retry while still offline keeps the panel up. Only the retry after the network returns
		// loads the original URL.
		page.findViewById(R.id.reload_tv).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		shadowOf(cm).setActiveNetworkInfo(network);
		page.findViewById(R.id.reload_tv).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(View.VISIBLE, webView(page).getVisibility());
		assertEquals(url, shadowOf(webView(page)).getLastLoadedUrl());
		// a link followed online, then a refresh: the page shown reloads, not the offline address
		String other = Constant.Requrl.cityDomain() + "/pub/wap/category/list.do";
		webView(page).loadUrl(other);
		page.findViewById(R.id.reload_tv).performClick();
		assertEquals(other, shadowOf(webView(page)).getLastLoadedUrl());
		// One reload and a last URL of `other` show that the retry reloaded the current page
		// instead of loading the start URL again.
		assertEquals(1, shadowOf(webView(page)).getReloadInvocations());

		// A one-element array lets the lambda set a flag, since a lambda can only capture
		// effectively final locals.
		final boolean[] done = new boolean[1];
		ProgressWebView progressWebView = (ProgressWebView) page.findViewById(R.id.common_webview);
		progressWebView.setDoneListener(() -> done[0] = true);
		View overlay = page.findViewById(R.id.progress_rl);
		// Calls the chrome client directly: progress 40 keeps the overlay up and the done listener
		// uncalled, while 100 hides it and calls the listener.
		shadowOf(webView(page)).getWebChromeClient().onProgressChanged(webView(page), 40);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertFalse(done[0]);
		shadowOf(webView(page)).getWebChromeClient().onProgressChanged(webView(page), 100);
		assertEquals(View.GONE, overlay.getVisibility());
		assertTrue(done[0]);

		shadowOf(cm).setActiveNetworkInfo(null);
		// The main activity's category tab must follow the same rule: the error panel offline,
		// then the WebView once a second tap finds the network back.
		MeLifeMainActivity main = Robolectric.buildActivity(MeLifeMainActivity.class).setup().get();
		main.findViewById(R.id.cartegory_tv).performClick();
		View category = main.findViewById(R.id.category_fl);
		assertEquals(View.VISIBLE, category.findViewById(R.id.net_error_rl).getVisibility());
		shadowOf(cm).setActiveNetworkInfo(network);
		main.findViewById(R.id.cartegory_tv).performClick();
		assertEquals(View.GONE, category.findViewById(R.id.net_error_rl).getVisibility());
		assertEquals(View.VISIBLE, category.findViewById(R.id.webview).getVisibility());
	}

	/**
	 * Types into the EditText inside the `send_message` view, then taps submit, as a user would.
	 */
	private void send(Activity page, String text) {
		((EditText) page.findViewById(R.id.send_message).findViewById(R.id.edittext)).setText(text);
		page.findViewById(R.id.submit).performClick();
	}

	/**
	 * Counts stored comments on `goodsSid` whose text equals `text` exactly. Entries without
	 * `commentCont` are skipped, so they do not fail on a missing field.
	 */
	private int comments(long goodsSid, String text) {
		int n = 0;
		synchronized (server.store()) {
			for (com.google.gson.JsonObject c : server.store().comments) {
				if (c.get("goodsSid").getAsLong() == goodsSid && c.has("commentCont")
						&& c.get("commentCont").getAsString().equals(text)) {
					n++;
				}
			}
		}
		return n;
	}

	@Test
	public void orderCommentGoesToTheServerForTheViewedGoods() throws Exception {
		login("zhangsan");
		String url = Constant.Requrl.cityDomain()
				+ "/pub/wap/order/orderGoodsView.do?logisticsStatus=4&orderno=202406010002&viewid=5013";
		// No `viewSid` extra is given, so the goods sid must come from `viewid=5013` in the URL. A
		// successful send then reloads the page once.
		CommentWebActivity byUrl = Robolectric.buildActivity(CommentWebActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CommentWebActivity.class).putExtra("requrl", url)
						.putExtra("webpagetitle", "商品详情").putExtra("reqfromorder", true)).setup().get();
		send(byUrl, "很新鲜");
		waitFor("comment on 5013", () -> comments(5013, "很新鲜") == 1);
		waitFor("reload", () -> shadowOf(webView(byUrl)).getReloadInvocations() == 1);

		// Here `viewSid` 5001 is given with the same URL, and it must win over `viewid=5013`: the
		// comment lands on 5001 and none on 5013.
		CommentWebActivity bySid = Robolectric.buildActivity(CommentWebActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CommentWebActivity.class).putExtra("requrl", url)
						.putExtra("viewSid", Long.valueOf(5001)).putExtra("reqfromorder", true)).setup().get();
		send(bySid, "不错");
		waitFor("comment on 5001", () -> comments(5001, "不错") == 1);
		assertEquals(0, comments(5013, "不错"));

		// A text of one space must be refused with the empty-content toast.
		send(bySid, " ");
		waitFor("refusal", () -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void loggedOutCommentOpensTheLoginPage() throws Exception {
		login(null);
		CommentWebActivity page = Robolectric.buildActivity(CommentWebActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CommentWebActivity.class)
						.putExtra("requrl", Constant.Requrl.cityDomain() + "/pub/wap/goods/view.do?viewid=5001")
						.putExtra("viewSid", Long.valueOf(5001)).putExtra("reqfromorder", true)).setup().get();
		// The comment count is taken before sending, so the idle at the end can show that nothing
		// was stored.
		int before = server.store().comments.size();
		send(page, "好");
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		Intent login = shadowOf(page).getNextStartedActivity();
		assertEquals(CommonWebActivity.class.getName(), login.getComponent().getClassName());
		// Logged out, the login page URL must carry the current guest's mevalue and end with the
		// current area's sid, 101.
		assertTrue(login.getStringExtra("requrl").startsWith(Constant.Requrl.reglogin() + "?mevalue=mv-guest-"));
		assertTrue(login.getStringExtra("requrl").endsWith("&areaSid=101"));
		idleFor(300);
		assertEquals(before, server.store().comments.size());
	}
}
