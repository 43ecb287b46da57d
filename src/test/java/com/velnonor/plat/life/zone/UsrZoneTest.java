/*
 * Checks the user zone page in three cases: logged out, one's own zone, and another user's zone.
 * `zone` builds the activity with an optional Account extra, and `loaded` waits until the nickname
 * shows. `click` taps a view and returns the Intent that tap started, or null when none was
 * started. Tests change the server's store under its lock before logging in, then compare the
 * page's texts, icons and started Intents. Some tests also check the local database rows and the
 * current account held by AppContext.
 */
package com.velnonor.plat.life.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.JsonObject;
import com.velnonor.plat.life.ServerTestCase;
import com.velnonor.plat.life.bean.Account;
import com.velnonor.plat.life.bean.AreaInfo;
import com.velnonor.plat.life.bean.Merchant;
import com.velnonor.plat.life.bean.MessageNumber;
import com.velnonor.plat.life.service.MeMessageService;
import com.velnonor.plat.life.utils.AccountAreaInfoRel;
import com.velnonor.plat.life.views.activity.*;
import com.velnonor.plat.melife.R;

import config.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** NewUsrZoneActivity: the logged-out page, one's own zone and another user's zone. */
public class UsrZoneTest extends ServerTestCase {

	/** Opens the zone the way a post's author link does: an Account with the author's sid. */
	private ActivityController<NewUsrZoneActivity> zone(Long sid) {
		// With a null sid no account extra is put, which opens the page for the current user or
		// the logged-out page.
		Intent intent = new Intent();
		if (sid != null) {
			Account account = new Account();
			account.setSid(sid);
			intent.putExtra("account", account);
		}
		return Robolectric.buildActivity(NewUsrZoneActivity.class, intent).setup();
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private NewUsrZoneActivity loaded(final Long sid, final String name) throws Exception {
		final NewUsrZoneActivity a = zone(sid).get();
		// Polls until the nickname equals `name`, which shows that the zone's data has loaded.
		waitFor("zone of " + name, () -> text(a, R.id.nick_name).equals(name));
		return a;
	}

	private Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		// The shadow's queue hands out each started Intent once, so a second call sees only later
		// starts.
		return shadowOf(a).getNextStartedActivity();
	}

	private int iconOf(Activity a, int id) {
		// Gives the drawable resource id the image was created from, for comparison with an
		// R.drawable id.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Width of the head picture shown; the seed picture is 4 px wide, an uploaded one 200. */
	private int headWidth(Activity a) {
		Object shown = ((ImageView) a.findViewById(R.id.usr_header)).getDrawable();
		// Returns 0 when the image is not a BitmapDrawable, so a poll keeps waiting instead of
		// failing.
		return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap().getWidth() : 0;
	}

	@Test
	public void loggedOutPageOpensLoginAndRegister() throws Exception {
		Account guest = login(null);
		NewUsrZoneActivity a = zone(null).get();
		// Logged out, the counts are zero, the head shows the default icon, and the address is the
		// current area's name.
		assertEquals("浏览：0", text(a, R.id.view_number));
		assertEquals("粉丝：0", text(a, R.id.fans_number));
		assertEquals(R.drawable.man_selected, iconOf(a, R.id.usr_header));
		assertEquals("望京花园", text(a, R.id.shop_addr));
		for (int id : new int[] { R.id.about_me_ll, R.id.my_publish_rl, R.id.my_concern_rl, R.id.message_center_rl,
				R.id.area_open_shop_rl, R.id.usr_logout, R.id.modify_pwd_rl }) {
			assertFalse(a.findViewById(id).isShown());
		}
		for (int id : new int[] { R.id.my_cart_rl, R.id.myorder_rl, R.id.setting_ll, R.id.login_tv }) {
			assertTrue(a.findViewById(id).isShown());
		}
		Intent loginPage = click(a, R.id.login_tv);
		assertEquals(CommonWebActivity.class.getName(), loginPage.getComponent().getClassName());
		assertTrue(loginPage.getStringExtra("requrl").endsWith(
				"/pub/system/reglogin.do?mevalue=" + guest.getMevalue() + "&areaSid=101"));
		// Register opens RegisterActivity and also finishes the zone page.
		assertEquals(RegisterActivity.class.getName(), click(a, R.id.register_tv).getComponent().getClassName());
		assertTrue(a.isFinishing());
		// With every stored area deleted and no current area, the login URL must end at the
		// mevalue, with no areaSid.
		new Delete().from(AreaInfo.class).execute();
		AccountAreaInfoRel.getInstance().changeCurrentArea(null);
		assertTrue(click(a, R.id.login_tv).getStringExtra("requrl").endsWith("/pub/system/reglogin.do?mevalue=" + guest.getMevalue()));
	}

	@Test
	public void registerWithoutFollowedAreaOnlyToasts() throws Exception {
		synchronized (server.store()) {
			// User 1004 is given an empty list of followed areas, so register is refused with a
			// toast and nothing is started. The page still finishes.
			server.store().focusAreas.put(1004L, new ArrayList<Long>());
		}
		login("guest1004");
		NewUsrZoneActivity a = zone(null).get();
		assertNull(click(a, R.id.register_tv));
		assertEquals("请先关注一个小区", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void ownZoneShowsDetailOpensEntriesAndLogsOut() throws Exception {
		Account me = login("zhangsan");
		NewUsrZoneActivity a = loaded(1001L, "张三");
		assertEquals("热爱生活", text(a, R.id.checktxt));
		assertEquals("浏览：25", text(a, R.id.view_number));
		assertEquals("粉丝：1", text(a, R.id.fans_number));
		assertEquals("望京花园", text(a, R.id.shop_addr));
		assertEquals(R.drawable.man_selected, iconOf(a, R.id.usr_sex));
		assertFalse(a.findViewById(R.id.focusAccount).isShown());
		assertEquals("小区开店", text(a, R.id.area_open_shop_tv));
		// Pairs of entry view id and the activity class its tap must start.
		Object[][] entries = { { R.id.my_concern_rl, ConcernActivity.class }, { R.id.message_center_rl, AboutMeActivity.class },
				{ R.id.area_open_shop_rl, AreaOpenShopAcitity.class }, { R.id.surgestion, SuggestionActivity.class },
				{ R.id.user_protocal, UserProtocalActivity.class }, { R.id.about_500me, About500MeActivity.class },
				{ R.id.modify_pwd_rl, ModifyPasswordActivity.class } };
		for (Object[] entry : entries) {
			assertEquals(((Class<?>) entry[1]).getName(), click(a, (Integer) entry[0]).getComponent().getClassName());
		}
		Intent publish = click(a, R.id.my_publish_rl);
		assertEquals(UsrPublishActivity.class.getName(), publish.getComponent().getClassName());
		// My posts passes the current account's sid, 1001, as the `account` extra.
		assertEquals(1001L, ((Account) publish.getSerializableExtra("account")).getSid().longValue());
		// Cart and order URLs both end with the account sid and its mevalue as query parameters.
		String query = "accSid=1001&mevalue=" + me.getMevalue();
		assertTrue(click(a, R.id.my_cart_rl).getStringExtra("requrl").endsWith("/pub/wap/cart/list.do?" + query));
		assertTrue(click(a, R.id.myorder_rl).getStringExtra("requrl").endsWith("/pub/mallApp/myOrderList.do?" + query));

		// Logout finishes the page, and the stored row for this mevalue must have its login flag
		// cleared.
		a.findViewById(R.id.usr_logout).performClick();
		assertTrue(a.isFinishing());
		List<Account> stored = new Select().from(Account.class).where("mevalue=?", me.getMevalue()).execute();
		assertFalse(stored.get(0).getIsUsrLogin());
		// a new guest account becomes current and the zone opens logged out
		waitFor("a guest", () -> !AppContext.currentAccount().getMevalue().equals(me.getMevalue()));
		assertFalse(AppContext.currentAccount().getIsUsrLogin());
		assertTrue(zone(null).get().findViewById(R.id.login_tv).isShown());
	}

	@Test
	public void offlineLogoutStaysLoggedOutOnTheNextStart() throws Exception {
		Account me = login("zhangsan");
		NewUsrZoneActivity a = loaded(1001L, "张三");
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// Logging out with no network must still clear the login flag at once.
		shadowOf(cm).setActiveNetworkInfo(null);
		a.findViewById(R.id.usr_logout).performClick();
		idleFor(300);
		assertFalse(AppContext.currentAccount().getIsUsrLogin());
		shadowOf(cm).setActiveNetworkInfo(network);
		// After the network returns, the main activity's start runs. Waiting for its around list
		// to fill gives that start time to finish before the account is checked again.
		ListView around = Robolectric.buildActivity(MeLifeMainActivity.class).setup().get().findViewById(R.id.around_Xlist_view);
		waitFor("the around posts", () -> around.getAdapter().getCount() > 4);
		assertFalse(AppContext.currentAccount().getIsUsrLogin());
		// A different mevalue shows that the start did not bring back the logged-out account.
		assertFalse(me.getMevalue().equals(AppContext.currentAccount().getMevalue()));
	}

	@Test
	public void shopOwnerManagesHisShop() throws Exception {
		login("lisi");
		NewUsrZoneActivity a = loaded(1002L, "李四");
		// For a shop owner the open-shop entry reads as shop management and opens his shop: domain
		// "lisishop", sid 1002.
		assertEquals("管理店铺", text(a, R.id.area_open_shop_tv));
		Intent shop = click(a, R.id.area_open_shop_rl);
		assertEquals(NewUsrShopActivity.class.getName(), shop.getComponent().getClassName());
		Merchant merchant = (Merchant) shop.getSerializableExtra("merchant");
		assertEquals("lisishop", merchant.getDomain());
		assertEquals(1002L, merchant.getSid().longValue());
	}

	@Test
	public void redDotsFollowMessageNumberAndTapsClearThem() throws Exception {
		login("zhangsan");
		// The message box is loaded first, so MessageNumber has counts before the zone shows its
		// red dots.
		MeMessageService.instance().loadMessageBox();
		waitFor("message box counted", () -> MessageNumber.getUsrMessageNumber() != null);
		final NewUsrZoneActivity a = zone(1001L).get();
		waitFor("red dots", () -> a.findViewById(R.id.message_center_rh).isShown());
		assertTrue(a.findViewById(R.id.my_concern_rh).isShown());
		// Each tap hides its dot and sets its count in MessageNumber to 0.
		click(a, R.id.message_center_rl);
		assertFalse(a.findViewById(R.id.message_center_rh).isShown());
		assertEquals(0, MessageNumber.getUsrMessageNumber().getMessageCenterNumber().intValue());
		click(a, R.id.my_concern_rl);
		assertFalse(a.findViewById(R.id.my_concern_rh).isShown());
		assertEquals(0, MessageNumber.getUsrMessageNumber().getMyConcernNumber().intValue());
	}

	@Test
	public void headPictureIsPickedUploadedAndStored() throws Exception {
		login("zhangsan");
		final NewUsrZoneActivity a = loaded(1001L, "张三");
		// The seeded head picture is 4 px wide, so the page has shown it before the new one is
		// picked.
		waitFor("stored head picture", () -> headWidth(a) == 4);
		File picked = new File(a.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(picked);
		// A 40 by 30 PNG is written to the cache directory as the file the picker returns.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		a.findViewById(R.id.usr_header).performClick();
		// Tapping the head starts a GET_CONTENT picker for a result. `receiveResult` answers it
		// with the file's URI.
		Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// The upload sets the account's head path to an uploaded path, which the store must hold
		// for both the account and its pictures.
		waitFor("upload", () -> AppContext.currentAccount().getHeadPicture().startsWith("/G1/M00/up/"));
		String path = AppContext.currentAccount().getHeadPicture();
		synchronized (server.store()) {
			assertEquals(path, Store.str(server.store().accounts.get(1001L), "headPicture"));
			assertTrue(server.store().pictures.containsKey(path));
		}
		// The width shown ends at 200, not the picked file's 40.
		assertEquals(200, headWidth(a));
	}

	@Test
	public void othersZoneFollowsUnfollowsAndMessages() throws Exception {
		login("lisi");
		final NewUsrZoneActivity a = loaded(1001L, "张三");
		// Viewing another user shows the follow button and hides the cart and settings.
		assertEquals("+ 关注", text(a, R.id.focusAccount));
		assertFalse(a.findViewById(R.id.my_cart_rl).isShown());
		assertFalse(a.findViewById(R.id.setting_ll).isShown());
		// Following raises the fans count from 1 to 2 and the store records the follow.
		// Unfollowing brings it back to 1.
		a.findViewById(R.id.focusAccount).performClick();
		waitFor("follow", () -> text(a, R.id.fans_number).equals("粉丝：2"));
		assertEquals("已关注", text(a, R.id.focusAccount));
		synchronized (server.store()) {
			assertTrue(server.store().isFollowing(1002L, 2, 1001L));
		}
		a.findViewById(R.id.focusAccount).performClick();
		waitFor("unfollow", () -> text(a, R.id.fans_number).equals("粉丝：1"));
		// Each change broadcasts the followed sid 1001 with `isConcerned`. The two broadcasts must
		// be true then false, in that order.
		List<Intent> broadcasts = shadowOf(a.getApplication()).getBroadcastIntents();
		List<Boolean> states = new ArrayList<Boolean>();
		for (Intent b : broadcasts) {
			if ("com.velnonor.plat.melife.post.usr.foucs.change".equals(b.getAction())) {
				assertEquals(1001L, b.getLongExtra("accSid", 0));
				states.add(b.getBooleanExtra("isConcerned", false));
			}
		}
		assertEquals("[true, false]", states.toString());

		// The fans count opens MyLinkedUsrActivity with a Merchant extra whose sid is the viewed
		// user's, 1001.
		Intent fans = click(a, R.id.fans_number);
		assertEquals(MyLinkedUsrActivity.class.getName(), fans.getComponent().getClassName());
		assertEquals(1001L, ((Merchant) fans.getSerializableExtra("merchant")).getSid().longValue());
		assertEquals("私信他", text(a, R.id.send_message));
		Intent message = click(a, R.id.send_message);
		assertEquals(PrivateMessageActivity.class.getName(), message.getComponent().getClassName());
		assertEquals(1001L, ((Account) message.getSerializableExtra("account")).getSid().longValue());
	}

	@Test
	public void loggedOutViewerCanNeitherFollowNorMessage() throws Exception {
		synchronized (server.store()) {
			// User 1003 follows no area, so the zone must load even when the viewed user has none.
			server.store().focusAreas.put(1003L, new ArrayList<Long>()); // a user who follows no area
		}
		login(null);
		final NewUsrZoneActivity a = loaded(1003L, "王五");
		// Logged out, follow only toasts: the count and button text are unchanged and nothing is
		// broadcast.
		a.findViewById(R.id.focusAccount).performClick();
		waitFor("follow refused", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("粉丝：0", text(a, R.id.fans_number));
		assertEquals("+ 关注", text(a, R.id.focusAccount));
		assertTrue(shadowOf(a.getApplication()).getBroadcastIntents().isEmpty());
		// The toast record is cleared so the next assertion sees a toast from the message tap and
		// not the earlier one.
		ShadowToast.reset();
		assertNull(click(a, R.id.send_message));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// All Account rows are deleted, and the zone must still load for the viewed user and keep
		// the cart hidden.
		new Delete().from(Account.class).execute(); // and with no account at all
		assertFalse(loaded(1003L, "王五").findViewById(R.id.my_cart_rl).isShown());
	}

	@Test
	public void headerShowsWomanIconsAndMuchMoreCounts() throws Exception {
		synchronized (server.store()) {
			JsonObject wangwu = server.store().accounts.get(1003L);
			// Counts of 12000 and 10000 both exceed 9999, so both must display as "9999+".
			wangwu.addProperty("viewNumber", 12000);
			wangwu.addProperty("fansNumber", 10000);
		}
		login("zhangsan");
		NewUsrZoneActivity a = loaded(1003L, "王五");
		assertEquals("浏览：9999+", text(a, R.id.view_number));
		assertEquals("粉丝：9999+", text(a, R.id.fans_number));
		assertEquals("三里屯小区", text(a, R.id.shop_addr));
		// A female user's sex and head both show the woman icon, and the message entry's text
		// changes with her sex.
		assertEquals(R.drawable.woman_selected, iconOf(a, R.id.usr_sex));
		assertEquals(R.drawable.woman_selected, iconOf(a, R.id.usr_header));
		assertEquals("私信她", text(a, R.id.send_message));
	}

	@Test
	public void unknownUserIsToldAndPageStaysEmpty() throws Exception {
		login("zhangsan");
		// Sid 4242 has no account in the store: the page toasts and keeps an empty nickname and no
		// follow button.
		NewUsrZoneActivity a = zone(4242L).get();
		waitFor("refusal", () -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(a, R.id.nick_name));
		assertFalse(a.findViewById(R.id.focusAccount).isShown());
	}
}
