/*
 * Opens a user's post list and post details through Robolectric and checks them against the
 * server's stored posts, comments and praises. `publish` builds the list activity for an account
 * sid and waits for its first page. `detail` taps a post in that list and builds the detail page
 * from the Intent the tap started. `items` unwraps the ListView's adapter to the activity's own
 * adapter, which the tests count and index. The qualifiers give a tall screen, so the lists have
 * room to lay out more rows as child views for `texts` to read.
 */
package com.velnonor.plat.life.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velnonor.plat.life.ServerTestCase;
import com.velnonor.plat.life.bean.Account;
import com.velnonor.plat.life.bean.ForumNote;
import com.velnonor.plat.life.views.activity.*;
import com.velnonor.plat.life.views.adapter.PostDetailAdapter;
import com.velnonor.plat.melife.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** UsrPublishActivity (a user's posts) and the post detail screen it opens. */
@Config(qualifiers = "w360dp-h1600dp")
public class UsrPublishTest extends ServerTestCase {

	/**
	 * A ListView with a footer wraps the adapter it is given in a HeaderViewListAdapter.
	 * Unwrapping returns the page's own adapter, whose count leaves out the footer.
	 */
	private static ListAdapter items(Activity a) {
		return ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.list_view)).getAdapter()).getWrappedAdapter();
	}

	/** Taps the list's own "more" footer, as a user does at the end of the list. */
	private static void more(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.list_view);
		// The outer adapter's count includes the footer, so the position count - 1 is the footer's
		// view.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	/**
	 * Depth-first over the view tree, appending each shown TextView's text followed by '|'. A
	 * group holding shown "a" and "b" yields "a|b|". Subclasses of TextView count too.
	 */
	private static String texts(View view) {
		StringBuilder b = new StringBuilder();
		if (view.isShown() && view instanceof TextView) {
			b.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				b.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return b.toString();
	}

	private UsrPublishActivity publish(Long accSid) throws Exception {
		Account account = new Account();
		account.setSid(accSid);
		// The Account carries only a sid, which is all the page needs to request that user's
		// posts.
		final UsrPublishActivity a = Robolectric.buildActivity(UsrPublishActivity.class,
				new Intent().putExtra("account", account)).setup().get();
		waitFor("posts of " + accSid, () -> items(a).getCount() > 0);
		return a;
	}

	/** Opens the detail of a post by tapping it in its author's post list. */
	private PostDetailActivity detail(long accSid, long goodsSid) throws Exception {
		UsrPublishActivity list = publish(accSid);
		// Null items are skipped because some list positions hold null, such as the last one.
		for (int i = 0; i < items(list).getCount(); i++) {
			ForumNote note = (ForumNote) items(list).getItem(i);
			if (note != null && note.getGoodsSid().longValue() == goodsSid) {
				items(list).getView(i, null, (ViewGroup) list.findViewById(R.id.list_view))
						.findViewById(R.id.main_content).performClick();
			}
		}
		// The detail page is built from the Intent the tap put in the shadow's started-activity
		// queue.
		final PostDetailActivity a = Robolectric.buildActivity(PostDetailActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		boolean praised = false;
		synchronized (server.store()) {
			for (JsonObject c : server.store().comments) {
				// The praise wait is needed only when the store holds a commentType 1 entry for
				// this post.
				praised |= Store.lng(c, "goodsSid") == goodsSid && Store.lng(c, "commentType") == 1;
			}
		}
		// the praises come first (their reply reloads the comments), then the comments
		final boolean waitForPraise = praised;
		// The page is ready when praises have arrived if any exist, and the list has more than two
		// items. Beyond that, either the third item is a real entry or the last one is the null
		// end marker.
		waitFor("praises and comments of " + goodsSid, () -> (!waitForPraise
				|| ((ViewGroup) a.findViewById(R.id.container_ll)).getChildCount() > 0) && items(a).getCount() > 2
				&& (items(a).getItem(2) != null || items(a).getItem(items(a).getCount() - 1) == null));
		return a;
	}

	@Test
	public void myPublishListsPostsPageByPage() throws Exception {
		synchronized (server.store()) {
			server.store().notes.get(5014L).remove("goodsContent"); // a post with no text and no picture
		}
		login("lisi");
		Account lisi = new Account();
		lisi.setSid(1002L);
		final NewUsrZoneActivity zone = Robolectric.buildActivity(NewUsrZoneActivity.class,
				new Intent().putExtra("account", lisi)).setup().get();
		// The zone is ready once its nickname has text. The publish entry is tapped only after
		// that.
		waitFor("zone", () -> ((TextView) zone.findViewById(R.id.nick_name)).getText().length() > 0);
		zone.findViewById(R.id.my_publish_rl).performClick();
		final UsrPublishActivity a = Robolectric.buildActivity(UsrPublishActivity.class,
				shadowOf(zone).getNextStartedActivity()).setup().get();
		waitFor("page 0", () -> items(a).getCount() > 0);
		assertEquals("我的发布", ((TextView) a.findViewById(R.id.title)).getText().toString());
		// The first page holds 10 posts, starting with post 5013.
		assertEquals(10, items(a).getCount());
		assertEquals(5013L, ((ForumNote) items(a).getItem(0)).getGoodsSid().longValue());
		assertTrue(texts(a.findViewById(R.id.list_view)).contains("新品1 进口咖啡豆"));
		ListView rows = a.findViewById(R.id.list_view);
		// Row 0's view is rebound as row 1, and `lastCont` must come back empty instead of keeping
		// row 0's text.
		View recycled = items(a).getView(1, items(a).getView(0, null, rows), rows);
		assertEquals("", ((TextView) recycled.findViewById(R.id.lastCont)).getText().toString());
		more(a);
		waitFor("page 1", () -> items(a).getCount() > 10);
		// The second page brings the total to 15, and a null at index 14 marks the end.
		assertEquals(15, items(a).getCount());
		assertNull(items(a).getItem(14));
		// A load-more past the end adds nothing. A fixed idle is used because there is no change
		// to wait for.
		more(a);
		idleFor(300);
		assertEquals(15, items(a).getCount());

		// Tapping a post's `main_content` opens PostDetailActivity with that post as the
		// `forumnote` extra.
		items(a).getView(0, null, (ViewGroup) a.findViewById(R.id.list_view)).findViewById(R.id.main_content)
				.performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(5013L, ((ForumNote) detail.getSerializableExtra("forumnote")).getGoodsSid().longValue());
	}

	@Test
	public void postDetailShowsPostPraisesCommentsAndPraises() throws Exception {
		login("lisi");
		final PostDetailActivity a = detail(1001L, 6001L);
		String header = texts(a.findViewById(R.id.middle));
		// The header must start with the author's name and end with the view count.
		assertTrue(header, header.startsWith("张三|") && header.endsWith("浏览：44|"));
		assertTrue(a.findViewById(R.id.imageview1).isShown());
		assertFalse(a.findViewById(R.id.imageview2).isShown());
		WebView desc = (WebView) a.findViewById(R.id.goods_html_desc).findViewById(R.id.webview);
		// The post's HTML description is loaded from the URL ending in `htmlDesc.do` with the
		// post's sid.
		assertTrue(shadowOf(desc).getLastLoadedUrl().endsWith("/goods/htmlDesc.do?sid=6001"));
		assertEquals("王五|", texts(a.findViewById(R.id.container_ll)));
		String list = texts(a.findViewById(R.id.list_view));
		assertTrue(list, list.contains("李四|") && list.contains("就在我店门口|") && list.contains("真漂亮，明天去看|"));
		more(a);
		// Loading more until the last item is null gives 5 items in all.
		waitFor("last comment page", () -> items(a).getItem(items(a).getCount() - 1) == null);
		assertEquals(5, items(a).getCount());

		// A praise must add the current user (sid 1002) after the existing name. The stored entry
		// must be commentType 1 on post 6001 by that user.
		a.findViewById(R.id.praise_im).performClick();
		waitFor("praise", () -> "赞一下成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("王五|李四|", texts(a.findViewById(R.id.container_ll)));
		synchronized (server.store()) {
			JsonObject praise = server.store().comments.get(server.store().comments.size() - 1);
			assertEquals("6001 1002 1", Store.lng(praise, "goodsSid") + " " + Store.lng(praise, "alongAccSid") + " "
					+ Store.lng(praise, "commentType"));
		}
		// Both the message entry and the header open screens about the author, sid 1001.
		a.findViewById(R.id.message_him_ll).performClick();
		Intent message = shadowOf(a).getNextStartedActivity();
		assertEquals(PrivateMessageActivity.class.getName(), message.getComponent().getClassName());
		assertEquals(1001L, ((Account) message.getSerializableExtra("account")).getSid().longValue());
		a.findViewById(R.id.middle).performClick();
		Intent author = shadowOf(a).getNextStartedActivity();
		assertEquals(NewUsrZoneActivity.class.getName(), author.getComponent().getClassName());
		assertEquals(1001L, ((Account) author.getSerializableExtra("account")).getSid().longValue());
	}

	@Test
	public void overlappingCommentLoadsSkipNoPage() throws Exception {
		synchronized (server.store()) {
			// Ten copies of comment 7202 give post 6001 enough comments to need a second page: 12
			// items on page 0 and 14 after page 1.
			JsonObject comment = server.store().comments.stream().filter(c -> Store.lng(c, "sid") == 7202).findFirst().get();
			for (int i = 0; i < 10; i++) {
				server.store().comments.add(comment.deepCopy());
			}
		}
		login("lisi");
		final PostDetailActivity a = detail(1001L, 6001L);
		PostDetailAdapter comments = (PostDetailAdapter) items(a);
		waitFor("page 0", () -> items(a).getCount() == 12);
		comments.loadComments(false);
		comments.loadComments(true); // a refresh while page 1 loads drops page 1's reply
		comments.loadComments(false); // a load-more while the refresh loads waits for it
		// After the refresh the count is 12 again and stays 12 after an idle, so no page was added
		// twice.
		waitFor("page 0 again", () -> items(a).getCount() == 12);
		idleFor(300);
		assertEquals(12, items(a).getCount());
		// A later load-more must still fetch page 1, bringing the count to 14.
		more(a);
		waitFor("page 1", () -> items(a).getCount() == 14);
	}

	@Test
	public void merchantPostAuthorOpensHisShop() throws Exception {
		login("wangwu");
		PostDetailActivity a = detail(1002L, 5013L);
		// For a merchant's post, the logo area opens NewUsrShopActivity with the author's
		// merchant, sid 1002.
		a.findViewById(R.id.merchantlogo_and_star_fl).performClick();
		Intent shop = shadowOf(a).getNextStartedActivity();
		assertEquals(NewUsrShopActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(1002L, ((com.velnonor.plat.life.bean.Merchant) shop.getSerializableExtra("merchant")).getSid()
				.longValue());
	}

	@Test
	public void ownPostHidesMessageHimAndShowsAtMostThreePicturesOfPlainPosts() throws Exception {
		synchronized (server.store()) {
			JsonObject post = server.store().notes.get(6001L);
			// Four photo paths, with repeats, and 12000 views on post 6001. Post 6002 gets one
			// photo and is flagged as HTML.
			post.addProperty("goodsPhotoArray", "/G1/M00/00/02/post-a.png,/G1/M00/00/02/post-b.png,"
					+ "/G1/M00/00/02/post-a.png,/G1/M00/00/02/post-b.png");
			post.addProperty("viewNumber", 12000);
			JsonObject htmlPost = server.store().notes.get(6002L);
			htmlPost.addProperty("goodsPhotoArray", "/G1/M00/00/02/post-a.png");
			htmlPost.addProperty("ishtml", 1);
		}
		login("zhangsan");
		PostDetailActivity a = detail(1001L, 6001L);
		// The reader is the post's author, so the message entry is hidden. A third picture slot
		// shows for four photos, and 12000 views display as "9999+".
		assertFalse(a.findViewById(R.id.message_him_ll).isShown());
		assertTrue(a.findViewById(R.id.imageview3).isShown());
		assertEquals("浏览：9999+", ((TextView) a.findViewById(R.id.view_number)).getText().toString());
		// An HTML post shows no picture row even though it has a photo.
		assertFalse(detail(1001L, 6002L).findViewById(R.id.picture_ll).isShown());
	}

	@Test
	public void loggedOutReaderIsSentToLoginToPraiseOrMessage() throws Exception {
		Account guest = login(null);
		PostDetailActivity a = detail(1001L, 6001L);
		a.findViewById(R.id.message_him_ll).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// The message entry only toasts and starts nothing, unlike praise, which opens the login
		// page.
		assertNull(shadowOf(a).getNextStartedActivity());
		int comments;
		synchronized (server.store()) {
			comments = server.store().comments.size();
		}
		a.findViewById(R.id.praise_im).performClick();
		Intent login = shadowOf(a).getNextStartedActivity();
		// The login URL carries the guest's mevalue and area sid 101. The comment count is
		// unchanged after an idle, so no praise was stored.
		assertTrue(login.getStringExtra("requrl").endsWith("reglogin.do?mevalue=" + guest.getMevalue() + "&areaSid=101"));
		idleFor(300);
		synchronized (server.store()) {
			assertEquals(comments, server.store().comments.size());
		}
	}

	@Test
	public void failedPageIsToldAndPullRefreshLoadsAgain() throws Exception {
		login("zhangsan");
		String port = System.getProperty("http.proxyPort");
		// The old proxy port is saved, then set to 1 so the page's first request fails with a
		// toast starting with the failure text. The list stays empty.
		System.setProperty("http.proxyPort", "1");
		Account zhangsan = new Account();
		zhangsan.setSid(1001L);
		final UsrPublishActivity a = Robolectric.buildActivity(UsrPublishActivity.class,
				new Intent().putExtra("account", zhangsan)).setup().get();
		waitFor("error", () -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请求失败"));
		assertEquals(0, items(a).getCount());
		// The port is put back before `autoRefresh`, so the pull-refresh succeeds: four items,
		// with the last (index 3) null.
		System.setProperty("http.proxyPort", port);
		((com.velnonor.plat.life.ui.widget.listview.XListView) a.findViewById(R.id.list_view)).autoRefresh();
		waitFor("posts after refresh", () -> items(a).getCount() == 4);
		assertNull(items(a).getItem(3));
	}
}
