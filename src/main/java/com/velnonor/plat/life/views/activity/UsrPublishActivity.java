/*
 * Loads the posts of one account page by page into a pull-to-refresh list. initView reads the
 * account and wires the list to this listener and the adapter, initComponent starts the first
 * load, and onRefresh and onLoadMore both go through loadPosts. loadPosts shares pageNo, isEnd and
 * isLoading with its network callback: page 0 replaces the rows, later pages are appended, and a
 * short page marks the end with a null footer row. Every path through loadPosts calls onLoad, so
 * the list's refresh and load-more indicators always stop.
 */
package com.velnonor.plat.life.views.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velnonor.plat.life.bean.Account;
import com.velnonor.plat.life.bean.ForumNote;
import com.velnonor.plat.life.net.callback.UICallback;
import com.velnonor.plat.life.net.reqbean.GetChatMessageReq;
import com.velnonor.plat.life.net.resbean.ForumNoteResponse;
import com.velnonor.plat.life.net.service.RequestBean;
import com.velnonor.plat.life.ui.widget.BackWidget;
import com.velnonor.plat.life.ui.widget.listview.XListView;
import com.velnonor.plat.life.utils.Constant;
import com.velnonor.plat.life.views.adapter.UsrPublishAdapter;
import com.velnonor.plat.melife.R;

import config.AppContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Posts of one account (extra "account"), loaded page by page; a null item at the end is the
 * footer once a page comes back empty or short.
 */
public class UsrPublishActivity extends BaseActivity implements
		XListView.IXListViewListener {

	/** A page with fewer posts than this is the last one. */
	private static final int PAGE_SIZE = 10;

	private Account account;
	private XListView mListView;
	private UsrPublishAdapter adapter;
	/**
	 * Last page shown; it is set only on success, so a failed load-more asks for the same page
	 * again next time.
	 */
	private int pageNo = 0;
	private boolean isEnd = false;
	/**
	 * Blocks a second request while one is in flight; each callback clears it.
	 */
	private boolean isLoading = false;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.usr_publish_layout);
		account = (Account) getIntent().getSerializableExtra("account");
		mListView = (XListView) findViewById(R.id.list_view);
		adapter = new UsrPublishAdapter(this);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setAdapter(adapter);
	}

	@Override
	protected void initComponent() {
		loadPosts(true);
	}

	@Override
	protected void initHead(BackWidget back_btn, TextView rightImg,
			View RightImaView, TextView rightText, TextView title,
			View titleLayout) {
		Account me = AppContext.currentAccount();
		// Sids are compared by longValue because == on two Long objects compares references, not
		// numbers.
		if (account == null || me == null
				|| me.getSid().longValue() == account.getSid().longValue()) {
			title.setText(R.string.usrzone_my_publish);
		} else {
			title.setText(account.getAccName());
		}
	}

	/**
	 * isUp reloads from page 0; otherwise the next page is appended unless the end was reached.
	 */
	private void loadPosts(final boolean isUp) {
		// A dropped request still calls onLoad so the spinner started by the pull gesture stops.
		if (account == null || isLoading || (!isUp && isEnd)) {
			onLoad();
			return;
		}
		// After pages 0 and 1 have loaded, pageNo is 1, so load-more asks for page 2; a refresh
		// always asks for page 0.
		final int page = isUp ? 0 : pageNo + 1;
		GetChatMessageReq req = new GetChatMessageReq();
		req.setAccSid(account.getSid());
		req.setPageNo(page);

		RequestBean<ForumNoteResponse> requestBean = new RequestBean<ForumNoteResponse>();
		requestBean.setRequestBody(req);
		requestBean.setResponseBody(ForumNoteResponse.class);
		requestBean.setURL(Constant.Requrl.getUsrPublishList());

		isLoading = true;
		requestServer(requestBean, new UICallback<ForumNoteResponse>() {

			@Override
			public void onSuccess(ForumNoteResponse respose) {
				isLoading = false;
				onLoad();
				List<ForumNote> notes = new ArrayList<ForumNote>();
				if (respose.getList() != null) {
					notes.addAll(respose.getList());
				}
				pageNo = page;
				// With 7 posts, 7 < 10 ends the list and a null footer row is added; a full page
				// of 10 leaves it open, so the next load-more may come back empty and only then
				// add the footer.
				isEnd = notes.size() < PAGE_SIZE;
				if (isEnd) {
					notes.add(null);
				}
				// Clearing only after the response keeps the old rows on screen until the new page
				// arrives, and it also drops the earlier footer.
				if (isUp) {
					adapter.clear();
				}
				adapter.load(notes);
			}

			@Override
			public void onError(String message) {
				isLoading = false;
				onLoad();
				showToast(message);
			}

			@Override
			public void onOffline(String message) {
				isLoading = false;
				onLoad();
				showToast(message);
			}
		});
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA).format(new Date()));
	}

	@Override
	public void onRefresh() {
		loadPosts(true);
	}

	@Override
	public void onLoadMore() {
		loadPosts(false);
	}

}
