/*
 * Tests the shop page against the stub server: merchant header, product tabs, paged goods,
 * following, header actions, owner actions and broadcast refreshes. Each test logs a seed account
 * in, opens the shop with a Merchant carrying only sid and domain, and waits for the first tab's
 * goods. The rows helper turns the adapter's list into goods sids, with "-" for null entries, so
 * one string compare checks order, paging and the end marker. Fans counts are read from the
 * store's live merchant object under its lock.
 */
package com.velnonor.plat.life.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velnonor.plat.life.ServerTestCase;
import com.velnonor.plat.life.bean.ForumNote;
import com.velnonor.plat.life.bean.Merchant;
import com.velnonor.plat.life.ui.widget.listview.XListView;
import com.velnonor.plat.life.views.activity.NewUsrShopActivity;
import com.velnonor.plat.life.views.adapter.NewUsrShopAdapter;
import com.velnonor.plat.melife.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The shop page (NewUsrShopActivity with NewUsrShopAdapter) against the stub server. */
@Config(qualifiers = "w360dp-h2000dp")
public class ShopTest extends ServerTestCase {
	/**
	 * Action of the broadcast the page sends when the user follows or unfollows.
	 */
	static final String FOCUS = "com.velnonor.plat.melife.focuschange";
	NewUsrShopActivity shop;

	/** Opens the shop as the user zone's 'manage shop' and the web bridge do: a Merchant with sid and domain. */
	NewUsrShopActivity open(long sid, String domain) throws Exception {
		Merchant merchant = new Merchant();
		merchant.setSid(sid);
		merchant.setDomain(domain);
		shop = Robolectric.buildActivity(NewUsrShopActivity.class, new Intent().putExtra("merchant", merchant))
				.setup().get();
		// goods() is null until the list has an adapter; more than one entry means goods beyond
		// the header place arrived.
		waitFor("the first tab's goods", () -> goods() != null && goods().getCount() > 1);
		return shop;
	}

	NewUsrShopAdapter goods() {
		HeaderViewListAdapter list = (HeaderViewListAdapter) ((ListView) shop.findViewById(R.id.list_view)).getAdapter();
		return list == null ? null : (NewUsrShopAdapter) list.getWrappedAdapter();
	}

	/** Goods sids of the rows, "-" for the header place and the end footer. */
	static String rows(NewUsrShopAdapter adapter) {
		StringBuilder b = new StringBuilder();
		for (ForumNote note : adapter.getList()) {
			b.append(note == null ? "-" : note.getGoodsSid()).append(' ');
		}
		return b.toString().trim();
	}

	String text(int id) {
		return ((TextView) shop.findViewById(id)).getText().toString();
	}

	Intent clicked(int id) {
		shop.findViewById(id).performClick();
		return shadowOf(shop).getNextStartedActivity();
	}

	/**
	 * The object is the store's own merchant entry, so it reflects whatever the server wrote after
	 * a follow or unfollow.
	 */
	int fansInStore(JsonObject merchant) {
		synchronized (server.store()) {
			return merchant.get("fansNumber").getAsInt();
		}
	}

	@Test
	public void shopShowsMerchantProductTabsAndPagesGoods() throws Exception {
		login("zhangsan");
		open(1002, "bj");
		assertEquals("李四便利店(望京花园)", text(R.id.shop_name));
		ViewGroup tabs = shop.findViewById(R.id.mytab);
		assertEquals(2, tabs.getChildCount());
		assertEquals("热销商品", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("新品上架", ((TextView) tabs.getChildAt(1)).getText().toString());
		NewUsrShopAdapter goods = goods();
		assertEquals("- 5001 5002 5003 5004 5005 5006 5007 5008 5009 5010", rows(goods));
		// Page 1 adds 5011 and 5012 (13 entries); the empty page 2 adds a null (14); a refresh
		// returns to page 0's 11 entries.
		goods.onLoadMore();
		waitFor("page 1", () -> goods.getCount() == 13);
		assertTrue(rows(goods).endsWith("5010 5011 5012"));
		goods.onLoadMore();
		waitFor("the empty page 2", () -> goods.getCount() == 14);
		assertNull(goods.getItem(13));
		goods.onRefresh();
		waitFor("page 0 again", () -> goods.getCount() == 11);
		assertEquals("- 5001 5002 5003 5004 5005 5006 5007 5008 5009 5010", rows(goods));
	}

	/**
	 * A load-more asked while a refresh runs must not move the page, or the next one is skipped; a
	 * tab switched to while a page loads shows its own goods only.
	 */
	@Test
	public void loadMoreDuringARefreshSkipsNoPageAndATabSwitchDropsTheOldTabsPage() throws Exception {
		login("zhangsan");
		open(1002, "lisishop");
		NewUsrShopAdapter goods = goods();
		XListView list = shop.findViewById(R.id.list_view);
		TextView refreshHint = list.findViewById(R.id.header_hint_text);
		// A load-more asked during the refresh is expected to change nothing. The load-more after
		// it must then fetch page 1, and the expected string contains no duplicate or missing
		// goods.
		list.autoRefresh();
		goods.onLoadMore();
		waitFor("the refresh", () -> refreshHint.getText().toString().equals("下拉刷新"));
		goods.onLoadMore();
		waitFor("the next page", () -> goods.getCount() > 11);
		assertEquals("- 5001 5002 5003 5004 5005 5006 5007 5008 5009 5010 5011 5012", rows(goods));
		// This page is still loading when the second tab is tapped. The idle shows that its reply
		// never joins the second tab's rows.
		goods.onLoadMore();
		((ViewGroup) shop.findViewById(R.id.mytab)).getChildAt(1).performClick();
		waitFor("the second tab", () -> rows(goods).equals("- 5013 5014"));
		idleFor(300);
		assertEquals("- 5013 5014", rows(goods));
	}

	@Test
	public void followAndUnfollowChangeButtonFansServerAndBroadcast() throws Exception {
		login("zhangsan");
		open(1002, "lisishop");
		TextView follow = shop.findViewById(R.id.focusMerchant);
		JsonObject stored = server.store().merchants.get(1002L);
		assertEquals("已关注", follow.getText().toString());
		follow.performClick();
		// Unfollowing must change the button, the shown count, the store count and send the focus
		// broadcast. The default of true for isConcerned makes the false check prove the extra was
		// set.
		waitFor("unfollow", () -> !follow.isSelected());
		assertEquals("+ 关注", follow.getText().toString());
		assertEquals("0", text(R.id.fans_number_tv));
		assertEquals(0, fansInStore(stored));
		List<Intent> sent = shadowOf(shop.getApplication()).getBroadcastIntents();
		Intent focus = sent.get(sent.size() - 1);
		assertEquals(FOCUS, focus.getAction());
		assertEquals(1002L, focus.getLongExtra("merchantSid", 0));
		assertFalse(focus.getBooleanExtra("isConcerned", true));
		follow.performClick();
		waitFor("follow", follow::isSelected);
		assertEquals("已关注", follow.getText().toString());
		assertEquals("1", text(R.id.fans_number_tv));
		assertEquals(1, fansInStore(stored));
	}

	@Test
	public void fansPastNineThousandNineHundredNinetyNineShowMuchMoreAndAFailedFollowChangesNothing() throws Exception {
		login("wangwu");
		JsonObject stored = server.store().merchants.get(1002L);
		synchronized (server.store()) {
			stored.addProperty("fansNumber", 9999);
		}
		open(1002, "lisishop");
		TextView follow = shop.findViewById(R.id.focusMerchant);
		assertEquals("9999", text(R.id.fans_number_tv));
		follow.performClick();
		waitFor("follow", follow::isSelected);
		// The store goes from 9999 to 10000, and past 9999 the page shows "9999+".
		assertEquals("9999+", text(R.id.fans_number_tv));
		assertEquals(10000, fansInStore(stored));

		login(null);
		open(2001, "fruit");
		TextView guestFollow = shop.findViewById(R.id.focusMerchant);
		// Counting broadcasts first lets the test prove that the refused guest follow sent none.
		int broadcasts = shadowOf(shop.getApplication()).getBroadcastIntents().size();
		guestFollow.performClick();
		waitFor("the refusal", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("+ 关注", guestFollow.getText().toString());
		assertEquals("0", text(R.id.fans_number_tv));
		assertEquals(broadcasts, shadowOf(shop.getApplication()).getBroadcastIntents().size());
	}

	@Test
	public void headerActionsOfAVisitor() throws Exception {
		login("zhangsan");
		open(1002, "lisishop");
		// Two parallel arrays: each click must start the named activity with merchant 1002. The
		// leave message action, clicked last, also passes product 303.
		String[] lists = { "MerchantCommentListActivity", "MerchantPraiseListActivity", "MyLinkedUsrActivity",
				"MerchantMapActivity", "UsrShopLeaveMessageActivity" };
		int[] ids = { R.id.comment_number_rl, R.id.ok_number_rl, R.id.fans_number_rl, R.id.how_to_go_ll, R.id.leave_msg_ll };
		Intent started = null;
		for (int i = 0; i < ids.length; i++) {
			started = clicked(ids[i]);
			// Strips the package so that only the simple class name is compared.
			assertEquals(lists[i], started.getComponent().getShortClassName().replaceAll(".*\\.", ""));
			assertEquals(1002L, ((Merchant) started.getSerializableExtra("merchant")).getSid().longValue());
		}
		assertEquals(303L, started.getSerializableExtra("leaveMessageProductSid"));
		Intent call = clicked(R.id.telephone_ll);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:010-64701234"), call.getData());
		// Sharing starts no activity and only toasts.
		assertNull(clicked(R.id.share_fl));
		assertEquals("该功能即将开放", ShadowToast.getTextOfLatestToast());

		// The add button is hidden on the first tab and shown on the second. There it starts
		// publishing with type 2 and a tab holding area 102, merchant 1002, product 302 and the
		// user's mevalue.
		assertEquals(View.GONE, shop.findViewById(R.id.product_add).getVisibility());
		((ViewGroup) shop.findViewById(R.id.mytab)).getChildAt(1).performClick();
		waitFor("the personal tab's goods", () -> rows(goods()).equals("- 5013 5014"));
		assertEquals(View.VISIBLE, shop.findViewById(R.id.product_add).getVisibility());
		Intent publish = clicked(R.id.product_add);
		assertEquals(2, publish.getIntExtra("publishType", 0));
		assertEquals("{\"alongAreaSid\":102,\"alongMerchantSid\":1002,\"mevalue\":\"mv-zhangsan-1001\",\"productSid\":302}",
				new Gson().toJson(publish.getSerializableExtra("mTab")));
	}

	@Test
	public void mapNeedsALongitudeAndACallWithoutNumberToasts() throws Exception {
		login("zhangsan");
		synchronized (server.store()) {
			// A longitude of 0 stops the map from opening. This merchant, with no phone, toasts
			// instead of calling.
			server.store().merchants.get(2002L).addProperty("longItude", 0);
		}
		open(2002, "laundry");
		assertNull(clicked(R.id.how_to_go_ll));
		assertNull(clicked(R.id.telephone_ll));
		assertEquals("该商家暂未留下电话", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ownShopEditsInfoAddsProductsAndChangesItsHeadPicture() throws Exception {
		login("lisi");
		open(1002, "lisishop");
		// For the owner the follow button is hidden, edit opens the merchant info screen, and
		// adding uses product 301.
		assertEquals(View.GONE, shop.findViewById(R.id.focusMerchant).getVisibility());
		assertEquals("MerchantInfroActivity", clicked(R.id.shop_bianji_tv).getComponent().getShortClassName()
				.replaceAll(".*\\.", ""));
		assertTrue(new Gson().toJson(clicked(R.id.product_add).getSerializableExtra("mTab")).contains("\"productSid\":301"));

		// Tapping the head asks for content for a result. The test answers with an 8x8 PNG, and
		// the head must show a bitmap 200 wide. The store's logo must point at the uploaded
		// picture.
		shop.findViewById(R.id.merchant_head_fl).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(shop).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
		File picture = File.createTempFile("head", ".png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(shop).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		ImageView head = shop.findViewById(R.id.usr_header);
		waitFor("the new head picture", () -> head.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 200);
		synchronized (server.store()) {
			String logo = server.store().merchants.get(1002L).get("logoPic").getAsString();
			assertTrue(logo, logo.startsWith("/G1/M00/up/"));
			assertTrue(server.store().pictures.containsKey(logo));
		}
	}

	@Test
	public void goodsBroadcastsRefreshTheListAndAPraiseRedrawsIt() throws Exception {
		login("zhangsan");
		open(1002, "lisishop");
		NewUsrShopAdapter goods = goods();
		synchronized (server.store()) {
			// Removes 5001 from the store before the deleted broadcast, so the refreshed list
			// starts with 5002.
			server.store().notes.remove(5001L);
		}
		shop.sendBroadcast(new Intent("com.velnonor.plat.melife.goods.deleted"));
		waitFor("the refresh after a delete", () -> rows(goods).startsWith("- 5002 "));
		synchronized (server.store()) {
			// Adds a copy of 5002 as 5099, created now; after the added broadcast it must come
			// first.
			JsonObject added = server.store().notes.get(5002L).deepCopy();
			added.addProperty("goodsSid", 5099);
			added.addProperty("createDate", System.currentTimeMillis());
			server.store().notes.put(5099L, added);
		}
		shop.sendBroadcast(new Intent("com.velnonor.plat.melife.goods.added"));
		waitFor("the refresh after an add", () -> rows(goods).startsWith("- 5099 5002 "));
		// the rows show no praise count, so a redraw of the list is all a praise does here
		final int[] redraws = { 0 };
		// Counts onChanged calls, so one addpraise broadcast must redraw the list exactly once.
		goods.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				redraws[0]++;
			}
		});
		shop.sendBroadcast(new Intent("com.velnonor.plat.melife.addpraise"));
		idleFor(100);
		assertEquals(1, redraws[0]);
	}
}
