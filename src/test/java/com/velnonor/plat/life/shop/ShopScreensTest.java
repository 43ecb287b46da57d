/*
 * Exercises the screens reached from the shop page of merchant 1002, namely leave messages and
 * goods detail, plus the sale goods and photo preview screens. A screen is reached by clicking in
 * a real activity, reading the intent it started, and building that activity from the intent,
 * since Robolectric records started activities rather than launching them. The page field always
 * holds the screen the current step opened, and the tap and send helpers act on it. Each test
 * checks list contents, the stub store, broadcasts, toasts and started intents.
 */
package com.velnonor.plat.life.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.google.gson.JsonObject;
import com.velnonor.plat.life.ServerTestCase;
import com.velnonor.plat.life.bean.Account;
import com.velnonor.plat.life.bean.Merchant;
import com.velnonor.plat.life.bean.SaleGoods;
import com.velnonor.plat.life.bean.ForumNote;
import com.velnonor.plat.life.utils.Constant;
import com.velnonor.plat.life.views.activity.NewGoodDetailActivity;
import com.velnonor.plat.life.views.activity.NewUsrShopActivity;
import com.velnonor.plat.life.views.activity.PreviewPhotoActivity;
import com.velnonor.plat.life.views.activity.SaleGoodListDetailActivity;
import com.velnonor.plat.life.views.activity.SaleGoodsListActivity;
import com.velnonor.plat.life.views.activity.UsrShopLeaveMessageActivity;
import com.velnonor.plat.life.views.adapter.ChatMsgViewAdapter;
import com.velnonor.plat.life.views.adapter.NewGoodDetailAdapter;
import com.velnonor.plat.life.views.adapter.SaleGoodsListAdapter;
import com.velnonor.plat.melife.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** The screens a shop page leads to: leave messages, goods detail; and the sale goods and photo preview screens. */
@Config(qualifiers = "w360dp-h2000dp")
public class ShopScreensTest extends ServerTestCase {
	NewUsrShopActivity shop;
	/**
	 * The screen the current step opened; tap and send read it, so each helper that opens a screen
	 * replaces it.
	 */
	Activity page;

	/** Opens the shop page of merchant 1002 as its callers do and waits for its goods. */
	void openShop() throws Exception {
		Merchant merchant = new Merchant();
		merchant.setSid(1002L);
		merchant.setDomain("lisishop");
		shop = Robolectric.buildActivity(NewUsrShopActivity.class, new Intent().putExtra("merchant", merchant))
				.setup().get();
		// More than three entries means goods rows arrived beyond the list's header and footer
		// places.
		waitFor("the shop's goods", () -> ((ListView) shop.findViewById(R.id.list_view)).getCount() > 3);
	}

	/** Taps the shop's leave message action and opens the screen it starts. */
	ChatMsgViewAdapter openLeaveMessages() throws Exception {
		openShop();
		shop.findViewById(R.id.leave_msg_ll).performClick();
		// The intent the shop recorded is replayed into a real activity, so the test sees exactly
		// what the shop passes on.
		page = Robolectric.buildActivity(UsrShopLeaveMessageActivity.class, shadowOf(shop).getNextStartedActivity())
				.setup().get();
		ChatMsgViewAdapter messages = (ChatMsgViewAdapter) wrapped(page);
		waitFor("the messages", () -> messages.getCount() > 0);
		return messages;
	}

	/**
	 * A ListView wraps its adapter in HeaderViewListAdapter once headers or footers are added; the
	 * cast fails for a list without them. getWrappedAdapter returns the app's own adapter, whose
	 * items the tests read.
	 */
	static Object wrapped(Activity activity) {
		return ((HeaderViewListAdapter) ((ListView) activity.findViewById(R.id.list_view)).getAdapter()).getWrappedAdapter();
	}

	void send(String message) {
		((EditText) page.findViewById(R.id.edittext)).setText(message);
		page.findViewById(R.id.submit).performClick();
	}

	/**
	 * Reads the count under the store's lock, the same monitor held when the store is edited.
	 */
	int leaveMessagesInStore() {
		synchronized (server.store()) {
			return server.store().leaveMessages.size();
		}
	}

	/** Taps the goods row of the shop's first tab and opens the goods detail it starts. */
	NewGoodDetailAdapter openGoodsDetail(long goodsSid) throws Exception {
		openShop();
		ListView list = shop.findViewById(R.id.list_view);
		// Only rows laid out as children are searched, and each row's main_content view carries
		// its ForumNote as a tag. If no laid-out row matches, nothing is clicked and the intent
		// replayed below is null.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i).findViewById(R.id.main_content);
			if (row != null && ((ForumNote) row.getTag(R.id.main_content)).getGoodsSid() == goodsSid) {
				row.performClick();
			}
		}
		page = Robolectric.buildActivity(NewGoodDetailActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
		NewGoodDetailAdapter detail = (NewGoodDetailAdapter) wrapped(page);
		waitFor("the comments", () -> detail.getCount() > 2);
		return detail;
	}

	Intent tap(int id) {
		page.findViewById(id).performClick();
		return shadowOf(page).getNextStartedActivity();
	}

	@Test
	public void leaveMessagesAreListedSentAndCopied() throws Exception {
		login("zhangsan");
		synchronized (server.store()) {
			// Pads the first stored message with spaces; the copy check at the end expects the
			// clipboard to hold it trimmed.
			server.store().leaveMessages.get(0).addProperty("content", "  请问晚上几点关门？ ");
		}
		ChatMsgViewAdapter messages = openLeaveMessages();
		assertEquals(3, messages.getCount());
		assertEquals("王五", messages.getItem(0).getAccName());
		assertFalse(messages.getItem(1).isMyMessage());
		assertTrue(messages.getItem(2).isMyMessage());
		send("明天开门吗");
		waitFor("the sent message", () -> messages.getCount() == 4);
		assertEquals("明天开门吗", messages.getItem(3).getContent());
		assertTrue(messages.getItem(3).isMyMessage());
		synchronized (server.store()) {
			// Index 3 is the message just sent. It must carry account 1001, merchant 1002 and area
			// 101.
			JsonObject sent = server.store().leaveMessages.get(3);
			assertEquals(1001L, sent.get("accSid").getAsLong());
			assertEquals(1002L, sent.get("alongMerchantSid").getAsLong());
			assertEquals(101L, sent.get("alongAreaSid").getAsLong());
		}

		ListView list = page.findViewById(R.id.list_view);
		// Child 0 is the list header, so child 1 shows the first message, the one padded above.
		TextView others = list.getChildAt(1).findViewById(R.id.tv_chatcontent);
		assertTrue(others.performLongClick());
		ShadowDialog.getLatestDialog().findViewById(R.id.copy_tv).performClick();
		ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("请问晚上几点关门？", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void anEmptyMessageIsRefusedAndALoggedOutUserGetsTheLoginPage() throws Exception {
		login("zhangsan");
		openLeaveMessages();
		send("");
		// An empty message only toasts; the idle and the unchanged count of 3 show that no request
		// reached the store.
		assertEquals("不能发送空消息", ShadowToast.getTextOfLatestToast());
		idleFor(300);
		assertEquals(3, leaveMessagesInStore());

		// login(null) leaves a logged out user whose mevalue is still known; the login URL must
		// carry it, followed by the area 101.
		String mevalue = login(null).getMevalue();
		openLeaveMessages();
		send("你好");
		Intent login = shadowOf(page).getNextStartedActivity();
		assertEquals(Constant.Requrl.reglogin() + "?mevalue=" + mevalue + "&areaSid=101", login.getStringExtra("requrl"));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		new Delete().from(Account.class).execute(); // no account at all
		ShadowToast.reset();
		send("你好");
		// With no account stored, the URL carries only the area.
		assertEquals(Constant.Requrl.reglogin() + "?areaSid=101", shadowOf(page).getNextStartedActivity().getStringExtra("requrl"));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		idleFor(300);
		assertEquals(3, leaveMessagesInStore());
	}

	@Test
	public void goodsDetailShowsPraisesAndPagedCommentsTakesAPraiseAndActsForTheMerchant() throws Exception {
		login("wangwu");
		synchronized (server.store()) {
			server.store().comments.removeIf(c -> Store.lng(c, "goodsSid") == 5001 && Store.lng(c, "alongAccSid") == 1003
					&& Store.lng(c, "commentType") == 1);// wangwu's praise of 5001
		}
		NewGoodDetailAdapter detail = openGoodsDetail(5001);
		assertEquals("李四便利店", ((TextView) page.findViewById(R.id.name)).getText().toString());
		assertEquals("浏览：320", ((TextView) page.findViewById(R.id.view_number)).getText().toString());
		assertFalse(((TextView) page.findViewById(R.id.public_time)).getText().toString().isEmpty());
		assertEquals(Constant.Requrl.getGoodsHtmlDesc() + "?sid=5001",
				shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		LinearLayout praises = page.findViewById(R.id.container_ll);
		assertEquals(1, praises.getChildCount());
		assertEquals("张三", ((TextView) praises.getChildAt(0)).getText().toString());
		// 12 entries are two leading places and the 10 comments of page 0, newest first, so index
		// 2 holds "评论12".
		assertEquals(12, detail.getCount());
		assertTrue(detail.getItem(2).getCommentCont().startsWith("评论12"));
		detail.loadComments(false);
		detail.loadComments(true); // a refresh while page 1 loads drops page 1's reply
		detail.loadComments(false); // a load-more while the refresh loads waits for it
		// Waiting for 12 and then idling shows that the dropped page 1 reply was never appended.
		waitFor("page 0 again", () -> detail.getCount() == 12);
		idleFor(300);
		assertEquals(12, detail.getCount());
		assertTrue(detail.getItem(2).getCommentCont().startsWith("评论12"));
		// Page 1 adds the last two comments, giving 14 with "评论1" at index 13. The next, empty
		// page adds one null entry, giving 15.
		detail.onLoadMore();
		waitFor("comments page 1", () -> detail.getCount() == 14);
		assertTrue(detail.getItem(13).getCommentCont().startsWith("评论1"));
		detail.onLoadMore();
		waitFor("the empty page", () -> detail.getCount() == 15);
		assertNull(detail.getItem(14));

		// A logged in praise appends the user to the praise row and broadcasts addpraise with the
		// goods sid.
		page.findViewById(R.id.praise_im).performClick();
		waitFor("the praise", () -> praises.getChildCount() == 2);
		assertEquals("王五", ((TextView) praises.getChildAt(1)).getText().toString());
		List<Intent> sent = shadowOf(page.getApplication()).getBroadcastIntents();
		assertEquals("com.velnonor.plat.melife.addpraise", sent.get(sent.size() - 1).getAction());
		assertEquals(5001L, sent.get(sent.size() - 1).getSerializableExtra("goods_sid"));

		assertEquals(Uri.parse("tel:010-64701234"), tap(R.id.telephone_ll).getData());
		assertTrue(tap(R.id.how_to_go_ll).getComponent().getClassName().endsWith("MerchantMapActivity"));
		assertTrue(tap(R.id.middle).getComponent().getClassName().endsWith("NewUsrShopActivity"));
	}

	@Test
	public void aLoggedOutPraiseOpensTheLoginPage() throws Exception {
		login(null);
		openGoodsDetail(5002);
		Intent login = tap(R.id.praise_im);
		assertTrue(login.getStringExtra("requrl").startsWith(Constant.Requrl.reglogin() + "?mevalue="));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saleGoodsListOpensItsDetailWhoseCartOpensTheCart() throws Exception {
		// Built without extras, the list shows a fixed first entry.
		page = Robolectric.buildActivity(SaleGoodsListActivity.class).setup().get();
		assertEquals("香芒果冰茶", ((TextView) page.findViewById(R.id.goodName)).getText().toString());
		assertEquals("已售20", ((TextView) page.findViewById(R.id.soldNumber)).getText().toString());
		SaleGoodsListAdapter goods = (SaleGoodsListAdapter) wrapped(page);
		// Loads a blank SaleGoods, then asks for row 1 reusing the view of row 0. Empty name and
		// price must overwrite the text that view held.
		goods.load(Collections.singletonList(new SaleGoods()));
		ListView list = page.findViewById(R.id.list_view);
		View recycled = goods.getView(1, goods.getView(0, null, list), list);
		assertEquals("", ((TextView) recycled.findViewById(R.id.goodName)).getText().toString());
		assertEquals("", ((TextView) recycled.findViewById(R.id.goodPrice)).getText().toString());
		Intent detail = tap(R.id.container);
		assertEquals(SaleGoodListDetailActivity.class.getName(), detail.getComponent().getClassName());
		page = Robolectric.buildActivity(SaleGoodListDetailActivity.class, detail).setup().get();
		assertTrue(tap(R.id.shop_cart).getComponent().getClassName().endsWith("MyShopCartActivity"));
	}

	@Test
	public void previewShowsARemoteOrALocalPictureAndATapClosesIt() throws Exception {
		// A fileUrl shows the remote picture and hides the local view; a tap anywhere on the frame
		// finishes the screen.
		page = Robolectric.buildActivity(PreviewPhotoActivity.class,
				new Intent().putExtra("fileUrl", "/G1/M00/00/01/goods-a.png")).setup().get();
		ImageView remote = page.findViewById(R.id.url_picture);
		waitFor("the remote picture", () -> remote.getDrawable() != null);
		assertEquals(View.GONE, page.findViewById(R.id.pictureview).getVisibility());
		page.findViewById(R.id.fl_photo_view).performClick();
		assertTrue(page.isFinishing());

		File file = File.createTempFile("preview", ".png");
		FileOutputStream out = new FileOutputStream(file);
		// A 40x30 PNG is written so that the local view's width of 40 proves this file was
		// decoded.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		page = Robolectric.buildActivity(PreviewPhotoActivity.class, new Intent().putExtra("filePath", file.getPath()))
				.setup().get();
		ImageView local = page.findViewById(R.id.pictureview);
		assertEquals(40, local.getDrawable().getIntrinsicWidth());
		assertEquals(View.GONE, page.findViewById(R.id.url_picture).getVisibility());
	}
}
