/*
 * Exercises the WebViewClient of a CommonWebActivity by handing URLs straight to
 * shouldOverrideUrlLoading. Each test then checks the screen, extras, toast, dialog, broadcast or
 * server change the URL brings. open builds the page on its first call and keeps it in page and
 * view, so all calls of a test drive one WebView; setting page to null makes the next call build a
 * new page. command wraps URL-encoded JSON in the native bridge path, started waits for and takes
 * the next started activity, and broadcasts filters the application's sent broadcasts by action.
 */
package com.velnonor.plat.life.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.velnonor.plat.life.ServerTestCase;
import com.velnonor.plat.life.bean.Account;
import com.velnonor.plat.life.bean.Merchant;
import com.velnonor.plat.life.utils.AccountAreaInfoRel;
import com.velnonor.plat.life.utils.Constant;
import com.velnonor.plat.life.utils.alipay.PayResult;
import com.velnonor.plat.life.views.activity.CommonWebActivity;
import com.velnonor.plat.life.views.activity.MeLifeMainActivity;
import com.velnonor.plat.melife.R;

import com.activeandroid.query.Select;

import config.AppContext;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J8 MyWebViewClient: every bridge URL a page opens, driven through shouldOverrideUrlLoading of a CommonWebActivity. */
public class MyWebViewClientTest extends ServerTestCase {
	/**
	 * Built by the first open of a test; finishing state and the shadow's reload count accumulate
	 * over all calls of that test.
	 */
	private CommonWebActivity page;
	private WebView view;

	private boolean open(String url) throws Exception {
		if (page == null) {
			page = WebPageTest.open(CommonWebActivity.class, Constant.Requrl.cityDomain() + "/pub/wap/index.do", "优选");
			view = WebPageTest.webView(page);
		}
		// True when the client handles the URL itself instead of letting the WebView load it.
		return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
	}

	/** A page's call of the app: .../sdk/yl/native(<json>), URL-encoded as a page link is. */
	private boolean command(String json) throws Exception {
		// URLEncoder turns spaces into '+' and quotes and braces into %XX escapes, as a page link
		// carries them, so the client has to decode before it reads the JSON.
		return open(Constant.Requrl.cityDomain() + "/sdk/yl/native(" + URLEncoder.encode(json, "UTF-8") + ")");
	}

	private Intent started() throws Exception {
		// peek leaves the intent queued for the get below; the wait covers screens started only
		// after a server reply.
		waitFor("a started activity", () -> shadowOf(page).peekNextStartedActivity() != null);
		return shadowOf(page).getNextStartedActivity();
	}

	private static String b64(String s) throws Exception {
		// URL_SAFE and NO_WRAP give one line with '-' and '_' in place of '+' and '/', so the
		// value sits in the JSON unescaped; fields named in a command's decode are sent this way.
		return Base64.encodeToString(s.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
	}

	@Test
	public void routesOpenTheirScreensWithTheirExtras() throws Exception {
		login("zhangsan");
		String h = Constant.Requrl.cityDomain();
		// Each row holds the URL, the expected activity's simple class name (null for the dial
		// intent, which has no component), then pairs of extra key and expected value.
		String[][] routes = {
				{ h + "/sdk/yl/native/forummerchant?category=3&category_name=%E7%BE%8E%E9%A3%9F", "ForumMerchantActivity",
						"category", "3", "category_name", "美食" },
				{ h + "/sdk/yl/native/shq", "NeighbourMapActivity" },
				{ h + "/sdk/yl/native/myconcern", "ConcernActivity" },
				{ h + "/sdk/yl/native/usrcenter", "IsMeUsrInforActivity" },
				{ h + "/pub/wap/order/confirmOrder.do?goodsid=5001", "CommonWebActivity", "webpagetitle", "确认支付",
						"requrl", h + "/pub/wap/order/confirmOrder.do?goodsid=5001" },
				{ h + "/pub/wap/order/purchase.do?goodsid=5001", "CommonWebActivity", "webpagetitle", "确认支付" },
				{ h + "/pub/wap/order/orderGoodsView.do?logisticsStatus=4&orderno=202406010002&viewid=5013",
						"CommentWebActivity", "webpagetitle", "商品详情", "reqfromorder", "true" },
				{ h + "/pub/wap/order/orderGoodsView.do?orderno=202406010001", "CommonWebActivity", "webpagetitle", "商品详情",
						"requrl", h + "/pub/wap/order/orderGoodsView.do?orderno=202406010001" },
				{ h + "/pub/wap/cart/immediatelyPurchase.do?goodsid=5001", "CommonWebActivity", "webpagetitle", "立即购买" },
				{ h + "/sdk/yl/url(" + URLEncoder.encode("{\"title\":\"帮助\",\"url\":\"" + h + "/pub/help.do\"}", "UTF-8") + ")",
						"CommonWebActivity", "webpagetitle", "帮助", "requrl", h + "/pub/help.do" },
				{ h + "/pub/wap/goods/view.do?goodsid=5001", "CommonWebActivity", "webpagetitle", "商品详情" },
				{ h + "/pub/wap/category/goodslist.do?accSid=1001&categorySid=201", "CommonWebActivity", "webpagetitle", "分类商品" },
				{ h + "/pub/wap/goods/yl/image/1/" + h + "/G1/a.png," + h + "/G1/b.png", "ImagePreviewActivity",
						"image_index", "1", "fileUrls", h + "/G1/a.png," + h + "/G1/b.png" },
				{ h + "/pub/wap/goods/yl/telphone?phone=010-64701234", null },
				{ h + "/sdk/yl/native/mypublish", "UsrPublishActivity" },
				{ h + "/pub/wap/goods/list.do", "CommonWebActivity", "webpagetitle", "商品列表",
						"requrl", h + "/pub/wap/category/list.do?accSid=1001" } };
		for (String[] route : routes) {
			assertTrue(route[0], open(route[0]));
			Intent intent = shadowOf(page).getNextStartedActivity();
			// getShortClassName may be relative or full; removing everything up to the last dot
			// leaves the simple name in both cases, e.g. .views.activity.ConcernActivity becomes
			// ConcernActivity.
			assertEquals(route[0], route[1], intent.getComponent() == null ? null
					: intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
			for (int i = 2; i < route.length; i += 2) {
				// String.valueOf compares booleans and longs as text, so reqfromorder true matches
				// "true" and an absent extra gives "null".
				assertEquals(route[0], route[i + 1], String.valueOf(intent.getExtras().get(route[i])));
			}
			if (route[1] == null) {
				assertEquals("a page's number opens the dialer", "android.intent.action.DIAL", intent.getAction());
				assertEquals("tel:010-64701234", intent.getDataString());
			} else if (route[1].equals("UsrPublishActivity")) {
				assertEquals(Long.valueOf(1001), ((Account) intent.getSerializableExtra("account")).getSid());
			}
		}
		// The goods list route comes last, so the earlier routes all ran on a page that was not
		// finishing.
		assertTrue("goods list closes its page", page.isFinishing());
		// A URL of no known route is left to the WebView.
		assertFalse(open(h + "/pub/wap/order/other.do"));
	}

	@Test
	public void nativeCommandsOfThePage() throws Exception {
		// The toast text is Base64 because decode names the toast field.
		assertTrue(command("{\"toast\":\"" + b64("已加入购物车") + "\",\"decode\":\"toast\"}"));
		assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
		command("{\"refresh\":\"yes\"}");
		// refresh:yes and the /yl/refresh link each reload the view once, so the count goes from 1
		// to 2.
		assertEquals(1, shadowOf(view).getReloadInvocations());
		open(Constant.Requrl.cityDomain() + "/yl/refresh");
		assertEquals(2, shadowOf(view).getReloadInvocations());

		// Only the title is named in decode, so the content travels plain; tapping the tip message
		// view dismisses the dialog.
		command("{\"tip\":{\"title\":\"" + b64("运费说明") + "\",\"content\":\"满50包邮\"},\"decode\":\"title\"}");
		View tip = ShadowDialog.getLatestDialog().findViewById(R.id.tip_message);
		assertEquals("运费说明", ((TextView) tip.findViewById(R.id.title_tv)).getText().toString());
		assertEquals("满50包邮", ((TextView) tip.findViewById(R.id.content_tv)).getText().toString());
		tip.performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// With showcomment yes the command opens CommentWebActivity with the decoded url and title
		// and the viewSid; with showcomment no and nothing to decode it opens CommonWebActivity.
		command("{\"title\":\"" + b64("评价") + "\",\"url\":\"" + b64("http://bj.shopserver.example/pub/c.do")
				+ "\",\"decode\":\"title,url\",\"showcomment\":\"yes\",\"viewSid\":5001}");
		Intent comment = shadowOf(page).getNextStartedActivity();
		assertEquals("CommentWebActivity", comment.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		assertEquals("http://bj.shopserver.example/pub/c.do", comment.getStringExtra("requrl"));
		assertEquals("评价", comment.getStringExtra("webpagetitle"));
		assertEquals(5001L, comment.getLongExtra("viewSid", -1));
		command("{\"title\":\"规则\",\"url\":\"http://bj.shopserver.example/pub/r.do\",\"showcomment\":\"no\"}");
		assertEquals("CommonWebActivity", shadowOf(page).getNextStartedActivity().getComponent().getShortClassName()
				.replaceAll(".*\\.", ""));

		final boolean[] cancelled = new boolean[1];
		// The one-element array lets the anonymous handler record the call; the client has to
		// cancel on an SSL error.
		shadowOf(view).getWebViewClient().onReceivedSslError(view, new SslErrorHandler() {
			@Override
			public void cancel() {
				cancelled[0] = true;
			}
		}, null);
		assertTrue(cancelled[0]);

		assertFalse(page.isFinishing());
		command("{\"close\":\"self\"}");
		assertTrue(page.isFinishing());
	}

	@Test
	public void loginPageReloadsTheUserAndMainPagesFollow() throws Exception {
		// Built directly instead of through the launcher; waiting for a current area makes sure
		// the guest start is done before the command.
		MeLifeMainActivity main = Robolectric.buildActivity(MeLifeMainActivity.class).setup().get();
		waitFor("guest", () -> AccountAreaInfoRel.getInstance().getCurrentArea() != null);
		main.setSelectedAround(true);
		// reloadusr logs in the account of that mevalue; loadmain me finishes this page and
		// selects the me tab of main, which was on around, and the account brings two areas,
		// current 102, plus an area-change broadcast.
		command("{\"reloadusr\":{\"mevalue\":\"mv-zhangsan-1001\",\"loadmain\":\"me\"}}");
		waitFor("the me page", () -> page.isFinishing());
		Account account = AppContext.currentAccount();
		assertEquals("张三", account.getAccName());
		assertTrue(account.getIsUsrLogin());
		assertEquals(2, AccountAreaInfoRel.getInstance().getAreas().size());
		assertEquals(Long.valueOf(102), AccountAreaInfoRel.getInstance().getCurrentArea().getSid());
		assertTrue(main.findViewById(R.id.usr_zone_tv).isSelected());
		assertEquals(View.GONE, page.findViewById(R.id.progress_rl).getVisibility());
		assertFalse(broadcasts("com.velnonor.plat.melife.areachangedbroadcast").isEmpty());
		main.findViewById(R.id.menu_index_txt).performClick();
		waitFor("the main page of the new area", () -> "中关村小区"
				.equals(((TextView) main.findViewById(R.id.title)).getText().toString()));

		// The stored account is marked logged out and a new page built; a second reloadusr with
		// the same mevalue logs it in again and leaves one Account row.
		account.setIsUsrLogin(false);
		account.save();
		page = null;
		command("{\"reloadusr\":{\"mevalue\":\"mv-zhangsan-1001\"}}");
		waitFor("the stored user logged in", () -> AppContext.currentAccount().getIsUsrLogin());
		assertEquals(1, new Select().from(Account.class).where("mevalue=?", "mv-zhangsan-1001").execute().size());
	}

	private int payStatus(String orderNo) {
		synchronized (server.store()) {
			// Read under the store's lock; an unknown order number throws a NullPointerException.
			return server.store().orders.get(orderNo).get("payStatus").getAsInt();
		}
	}

	@Test
	public void payingThroughThePaymentService() throws Exception {
		// payType 1 goes through PayTask; this first result carries 6001, which leaves payStatus 3
		// and shows the failure toast with that code.
		String pay = "{\"pay\":{\"payType\":1,\"orderNo\":\"202406010001\",\"totalprice\":12.5}}";
		command(pay);
		waitFor("not paid", () -> payStatus("202406010001") == 3);
		waitFor("its toast", () -> "支付失败:6001".equals(ShadowToast.getTextOfLatestToast()));

		// Status 8000 only toasts that the result is being confirmed and leaves payStatus 3.
		PayTask.setNextResult("resultStatus={8000};memo={};result={}");
		command(pay);
		waitFor("pending", () -> "支付结果确认中".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, payStatus("202406010001"));

		// Status 9000 with the order's out_trade_no sets payStatus 2 and shows the success toast.
		PayTask.setNextResult("resultStatus={9000};memo={};result={out_trade_no=\"202406010001\"}");
		command(pay);
		waitFor("paid", () -> payStatus("202406010001") == 2);
		waitFor("its toast", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));

		// payType 2 only toasts the given text.
		command("{\"pay\":{\"payType\":2,\"toast\":\"货到付款\"}}");
		assertEquals("货到付款", ShadowToast.getTextOfLatestToast());
		// PayResult takes resultStatus from inside its braces and gives null when that key is
		// absent.
		assertEquals("9000", new PayResult("resultStatus={9000};memo={};result={}").getResultStatus());
		assertNull(new PayResult("memo={}").getResultStatus());
	}

	private static List<Intent> broadcasts(String action) {
		// The list is copied so removeIf leaves the shadow's record alone; only intents whose
		// action equals the given one stay.
		List<Intent> sent = new ArrayList<Intent>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents());
		sent.removeIf(i -> !action.equals(i.getAction()));
		return sent;
	}

	@Test
	public void serverBackedLinks() throws Exception {
		login("zhangsan");
		String h = Constant.Requrl.cityDomain() + "/pub/wap/goods/yl/";
		// Praise of goods 5003 sends one addpraise broadcast with goods_sid and reloads the view
		// once; praising it again toasts the server's refusal.
		open(h + "praise/5003");
		waitFor("addpraise", () -> broadcasts("com.velnonor.plat.melife.addpraise").size() == 1);
		Intent praised = broadcasts("com.velnonor.plat.melife.addpraise").get(0);
		assertEquals(5003L, praised.getLongExtra("goods_sid", 0));
		assertEquals(1, shadowOf(view).getReloadInvocations());
		open(h + "praise/5003");
		waitFor("refusal", () -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));

		// concern then unconcern of account 1003 send one broadcast each, carrying accSid and
		// isConcerned true then false; the default passed to getBooleanExtra is the opposite of
		// the expected value, so a missing extra fails.
		open(h + "concern/1003");
		String focus = "com.velnonor.plat.melife.post.usr.foucs.change";
		waitFor("follow", () -> broadcasts(focus).size() == 1);
		assertTrue(server.store().isFollowing(1001L, 2, 1003));
		open(h + "unconcern/1003");
		waitFor("unfollow", () -> broadcasts(focus).size() == 2);
		assertFalse(server.store().isFollowing(1001L, 2, 1003));
		List<Intent> broadcasts = broadcasts(focus);
		for (int i = 0; i < 2; i++) {
			assertEquals(1003L, broadcasts.get(i).getLongExtra("accSid", 0));
			assertEquals(i == 0, broadcasts.get(i).getBooleanExtra("isConcerned", i != 0));
		}

		// gowhere opens the merchant map with merchant 2001, name and domain filled in;
		// merchantInfo and accountInfo open the shop and zone screens for ids 1002 and 1003.
		open(h + "gowhere?merchantSid=2001");
		Intent map = started();
		assertEquals("MerchantMapActivity", map.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		assertEquals("望京水果铺", ((Merchant) map.getSerializableExtra("merchant")).getMerchantName());
		assertEquals("bj", ((Merchant) map.getSerializableExtra("merchant")).getDomain());
		open(h + "merchantInfo?merchantSid=1002");
		Intent shop = started();
		assertEquals("NewUsrShopActivity", shop.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		assertEquals(Long.valueOf(1002), ((Merchant) shop.getSerializableExtra("merchant")).getSid());
		open(h + "accountInfo?accSid=1003");
		Intent zone = started();
		assertEquals("NewUsrZoneActivity", zone.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		assertEquals("王五", ((Account) zone.getSerializableExtra("account")).getAccName());

		// Ids the server does not know toast instead of opening a screen.
		open(h + "merchantInfo?merchantSid=9999");
		waitFor("unknown shop", () -> "商户不存在".equals(ShadowToast.getTextOfLatestToast()));
		open(h + "accountInfo?accSid=9999");
		waitFor("unknown user", () -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
	}
}
