/*
 * Shows pickers and popups the way their callers do and checks the rows, selection state,
 * broadcasts and closing. Dialogs and adapters are hosted on a plain Activity built for each test
 * instance. The shop popup uses a NewUsrShopActivity opened with a merchant read from the server's
 * store. Forum and publish-type lists are parsed from JSON literals with Gson, so each test starts
 * from fresh objects.
 */
package com.velnonor.plat.life.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velnonor.plat.life.ServerTestCase;
import com.velnonor.plat.life.bean.ForumInfo;
import com.velnonor.plat.life.bean.Merchant;
import com.velnonor.plat.life.bean.PublishType;
import com.velnonor.plat.life.ui.widget.NeighbourPostCategoryDialog;
import com.velnonor.plat.life.views.activity.NewUsrShopActivity;
import com.velnonor.plat.life.views.activity.UsrShopMoreFunction;
import com.velnonor.plat.life.views.activity.UsrZoneMoreFunction;
import com.velnonor.plat.life.views.adapter.NeighburPostCategoryListAdapter;
import com.velnonor.plat.life.views.adapter.PublishTypeAdapter;
import com.velnonor.plat.melife.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Pickers and popups whose host screens lie outside this part, each shown as a caller would. */
public class PickersTest extends ServerTestCase {
	/**
	 * Gson's `fromJson` parses leniently, which lets the fixture JSON use unquoted names and
	 * single-quoted strings.
	 */
	private final Gson gson = new Gson();
	/**
	 * JUnit creates a new instance for each test, so every test gets its own host activity and its
	 * own forum list.
	 */
	private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<ForumInfo> forums = gson.fromJson("[{sid:21,forumName:'二手'},{sid:22,forumName:'拼车'}]",
			new TypeToken<List<ForumInfo>>() {
			}.getType());

	@Test
	public void categoryDialogListsAllCategoriesFirstAndReportsTheTappedRow() {
		// The dialog puts an extra "all categories" row ahead of the given forums. Row 0 is
		// therefore that entry, and row 2 is `forums.get(1)`.
		NeighbourPostCategoryDialog dialog = new NeighbourPostCategoryDialog(host, forums);
		final List<ForumInfo> picked = new ArrayList<ForumInfo>();
		dialog.setOnForumInfoSelectedListener(new NeighbourPostCategoryDialog.OnForumInfoSelectedListener() {
			public void onSelectedForumInfo(ForumInfo forumInfo) {
				picked.add(forumInfo);
			}
		});
		dialog.show();
		LinearLayout rows = (LinearLayout) dialog.findViewById(R.id.container);
		assertEquals("全部分类 二手 拼车", text(rows, 0) + " " + text(rows, 1) + " " + text(rows, 2));
		rows.getChildAt(0).performClick();
		rows.getChildAt(2).performClick();
		// The first pick, from the prepended row, must serialize with sid -1.
		assertEquals(-1, gson.toJsonTree(picked.get(0)).getAsJsonObject().get("sid").getAsLong());
		// The dialog must report the very object it was given, not a copy.
		assertSame(forums.get(1), picked.get(1));
	}

	@Test
	public void categoryListRowTapBroadcastsItsForumInfo() {
		NeighburPostCategoryListAdapter adapter = new NeighburPostCategoryListAdapter(host);
		adapter.load(forums);
		// A null convertView makes the adapter inflate a new row; position 1 is the second forum.
		View row = adapter.getView(1, null, new FrameLayout(host));
		assertEquals("拼车", ((TextView) row.findViewById(R.id.category_name_tv)).getText().toString());
		row.performClick();
		// Only the latest broadcast is checked: its action and its `foruminfor` extra holding the
		// tapped forum.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		assertEquals("com.velnonor.plat.melife.foruminfochange", last.getAction());
		assertEquals("拼车", ((ForumInfo) last.getSerializableExtra("foruminfor")).getForumName());
	}

	@Test
	public void publishTypeKeepsOneChoice() {
		PublishTypeAdapter adapter = new PublishTypeAdapter(host);
		// The first description has surrounding spaces and the second type starts out selected.
		adapter.load(gson.<List<PublishType>>fromJson("[{sid:1,forumName:'邻里',forumDesc:' 聊聊 '},"
				+ "{sid:2,forumName:'闲置',forumDesc:'转让',selected:true},{sid:3,forumName:'求助',forumDesc:'帮忙'}]",
				new TypeToken<List<PublishType>>() {
				}.getType()));
		ViewGroup parent = new FrameLayout(host);
		View first = adapter.getView(0, null, parent);
		// The description must appear trimmed of its spaces.
		assertEquals("聊聊", ((TextView) first.findViewById(R.id.type_desc)).getText().toString());
		// Tapping row 2 must clear the preselected row 1, leaving exactly one type selected.
		adapter.getView(2, null, parent).performClick();
		assertEquals("false false true", chosen(adapter));
		first.performClick();
		assertEquals("true false false", chosen(adapter));
		// Passing `first` as convertView checks that a recycled row is rebound to show its tick
		// for the selected type.
		assertEquals(View.VISIBLE, adapter.getView(0, first, parent).findViewById(R.id.choice_type).getVisibility());
		assertEquals(View.GONE, adapter.getView(2, null, parent).findViewById(R.id.choice_type).getVisibility());
	}

	@Test
	public void moreFunctionPopupsShowTheirEntriesAndCloseOnBackOrTouch() throws Exception {
		login("zhangsan");
		// The merchant is converted from the store's JSON into the Merchant bean the shop page
		// expects as its `merchant` extra.
		Merchant shop = gson.fromJson(server.store().merchants.get(1002L), Merchant.class);
		NewUsrShopActivity shopPage = Robolectric.buildActivity(NewUsrShopActivity.class,
				new Intent(host, NewUsrShopActivity.class).putExtra("merchant", shop)).setup().get();
		UsrShopMoreFunction shopMore = new UsrShopMoreFunction(shopPage, shopPage.getLayoutInflater(),
				shopPage.findViewById(R.id.share_fl));
		// Each popup is shown twice, closed once by back and once by touch, so reopening after a
		// dismissal is covered too.
		for (boolean back : new boolean[] { true, false }) {
			shopMore.showUsrShopMoreFunction();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertEquals("留言 分享", text(popup, R.id.leave_message_tv) + " " + text(popup, R.id.share_tv));
			close(popup, back);
		}

		UsrZoneMoreFunction zoneMore = new UsrZoneMoreFunction(host, host.getLayoutInflater(),
				host.findViewById(android.R.id.content));
		for (boolean back : new boolean[] { true, false }) {
			zoneMore.showUsrZoneMoreFunction();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertEquals("小区开店", text(popup, R.id.open_shop_tv));
			close(popup, back);
		}
	}

	/** Presses back in, or touches, the popup's window; it must close. */
	private static void close(PopupWindow popup, boolean back) {
		// Pending main-looper tasks are run first so the popup is fully shown before it is checked
		// and closed.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(popup.isShowing());
		// The events go to the root of the popup's content, which is the popup window's own view
		// tree.
		View window = popup.getContentView().getRootView();
		if (back) {
			window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else {
			long now = SystemClock.uptimeMillis();
			// Only an ACTION_DOWN at (5, 5) in window coordinates is sent, with no matching up
			// event.
			window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		}
		assertFalse(popup.isShowing());
	}

	private static String text(PopupWindow popup, int id) {
		TextView view = (TextView) popup.getContentView().findViewById(id);
		// Asserting `isShown` means a hidden entry fails the test even if its text is right.
		assertTrue(view.isShown());
		return view.getText().toString();
	}

	/**
	 * Reads the category name of the row at `index` in the dialog's container.
	 */
	private static String text(ViewGroup rows, int index) {
		return ((TextView) rows.getChildAt(index).findViewById(R.id.category_name_tv)).getText().toString();
	}

	/**
	 * Joins the selection flags in list order with single spaces, e.g. "false false true" when
	 * only the third type is chosen.
	 */
	private static String chosen(PublishTypeAdapter adapter) {
		StringBuilder sb = new StringBuilder();
		for (PublishType type : adapter.getList()) {
			sb.append(sb.length() == 0 ? "" : " ").append(type.isSelected());
		}
		return sb.toString();
	}
}
