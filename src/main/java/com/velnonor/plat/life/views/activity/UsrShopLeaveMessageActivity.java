/*
 * Shows the message board of the merchant passed in the "merchant" intent extra, and lets a
 * logged-in user post to it. initComponent sets up a pull-to-refresh list and asks it to refresh.
 * onRefresh runs loadMessages, whose response goes to loadDataDone, which marks the user's own
 * messages and replaces the list's contents. The isLoading flag is set before each fetch and
 * cleared in each of its callbacks, so a second fetch cannot start while one is pending. Sending
 * first checks the account: with no account, or one not logged in as a user, it opens the web
 * login page; otherwise it posts the text and reloads the board on success.
 */
package com.velnonor.plat.life.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velnonor.plat.life.bean.Account;
import com.velnonor.plat.life.bean.AreaInfo;
import com.velnonor.plat.life.bean.ChatMessage;
import com.velnonor.plat.life.bean.Merchant;
import com.velnonor.plat.life.net.callback.UICallback;
import com.velnonor.plat.life.net.reqbean.MerchantLeaveMessageReq;
import com.velnonor.plat.life.net.reqbean.SendMerchantLeaveMessageReq;
import com.velnonor.plat.life.net.resbean.NormalResponse;
import com.velnonor.plat.life.net.resbean.ReceiveChatMessageResponse;
import com.velnonor.plat.life.net.service.RequestBean;
import com.velnonor.plat.life.service.MeMessageService;
import com.velnonor.plat.life.ui.widget.BackWidget;
import com.velnonor.plat.life.ui.widget.SendMessageWidget;
import com.velnonor.plat.life.ui.widget.listview.XListView;
import com.velnonor.plat.life.utils.AccountAreaInfoRel;
import com.velnonor.plat.life.utils.Constant;
import com.velnonor.plat.life.utils.MeUtil;
import com.velnonor.plat.life.views.adapter.ChatMsgViewAdapter;
import com.velnonor.plat.melife.R;

import config.AppContext;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 商家留言信息界面
 * 
 */
public class UsrShopLeaveMessageActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {
	/**
	 * True from just before a fetch is sent until one of its callbacks runs. loadMessages does
	 * nothing while it is set.
	 */
	private boolean isLoading = false;
	private ChatMsgViewAdapter mMessageAdapter;
	private XListView mListView;
	private Merchant merchant;
	private SendMessageWidget sendMessage;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.usr_shop_leave_message_layout);
		mListView = (XListView) findViewById(R.id.list_view);
		// loadMessages and sendMessage later read this merchant's sid and coordinates.
		merchant = (Merchant) getIntent().getSerializableExtra("merchant");
		sendMessage = (SendMessageWidget) findViewById(R.id.send_message);
		// Forwards the text typed in the widget to this activity's sendMessage, which checks the
		// login state and rejects empty text.
		sendMessage.setOnSendMessageClickListener(new SendMessageWidget.OnSendMessageClickListener() {

			@Override
			public void onSendMessageClick(String message) {

				UsrShopLeaveMessageActivity.this.sendMessage(message);
			}

		});
	}

	@Override
	protected void initComponent() {

		mMessageAdapter = new ChatMsgViewAdapter(mContext);
		mMessageAdapter.setMerchant(merchant);
		// Only pull-to-refresh is enabled. With load-more and auto-load off, the board is fetched
		// as a whole; the request carries no page number.
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(false);
		mListView.setAutoLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(getTime());
		mListView.setAdapter(mMessageAdapter);
		mListView.autoRefresh();
	}

	@Override
	protected void initHead(BackWidget back_btn, TextView rightImg,
			View RightImaView, TextView rightText, TextView title,
			View titleLayout) {

		title.setText("商家留言");

	}

	int pageNo = 0;

	/**
	 * Builds a request that carries only the merchant sid and sends it through MeMessageService. A
	 * call made while a previous fetch is still pending is dropped, not queued.
	 */
	private synchronized void loadMessages() {

		if (!isLoading) {
			MerchantLeaveMessageReq merchantReq = new MerchantLeaveMessageReq();
			merchantReq.setMerchantId(merchant.getSid());
			RequestBean<ReceiveChatMessageResponse> requestBean = new RequestBean<ReceiveChatMessageResponse>();
			requestBean.setRequestBody(merchantReq);
			requestBean.setResponseBody(ReceiveChatMessageResponse.class);
			requestBean.setURL(Constant.Requrl.getMerchantLeaveMessage());
			// Set only once the request is fully built and just before it is handed off.
			isLoading = true;
			MeMessageService.instance().requestServer(requestBean,
					new UICallback<ReceiveChatMessageResponse>() {

						@Override
						public void onSuccess(ReceiveChatMessageResponse respose) {
							// An exception while showing the data is printed and swallowed so that
							// isLoading is still cleared below. Without this, every later refresh
							// would be skipped.
							try {
								UsrShopLeaveMessageActivity.this.loadDataDone(respose);

							} catch (Exception e) {
								e.printStackTrace();
							}
							UsrShopLeaveMessageActivity.this.isLoading = false;
						}

						@Override
						public void onError(String message) {
							// On failure the list keeps its earlier messages. onLoad only ends the
							// refresh state and stamps the time.
							UsrShopLeaveMessageActivity.this.onLoad();
							UsrShopLeaveMessageActivity.this.isLoading = false;
						}

						@Override
						public void onOffline(String message) {
							UsrShopLeaveMessageActivity.this.onLoad();
							UsrShopLeaveMessageActivity.this.isLoading = false;
						}
					});
		}
	}

	/**
	 * Ends the refresh state first. Then, only if the response holds at least one message and an
	 * account exists, flags each message as mine when its account sid equals the current account's
	 * sid: with current sid 42, a message with accSid 42 gets true and one with 17 gets false.
	 * Clearing the adapter before load replaces the list instead of appending to it. The selection
	 * then moves to messages.size(), toward the end of the list.
	 */
	private synchronized void loadDataDone(ReceiveChatMessageResponse respose) {
		onLoad();
		List<ChatMessage> messages = respose.getList();
		if (messages != null && messages.size() > 0) {
			Account account = AppContext.currentAccount();
			if (account != null) {
				long csid = account.getSid();
				for (ChatMessage chatMessage : messages) {
					if (csid == chatMessage.getAccSid()) {
						chatMessage.setMyMessage(true);
					} else {
						chatMessage.setMyMessage(false);
					}

				}
				mMessageAdapter.clear();
				mMessageAdapter.load(messages);
				mListView.setSelection(messages.size());
			}
		}
	}

	/**
	 * Ends both the refresh and the load-more states and resets the last-refreshed label to now.
	 * The success path and both failure paths call it.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getTime());
	}

	/**
	 * Returns the pattern two-digit month and day, then hour (00 to 23) and minute, for the
	 * refresh label.
	 */
	private String getTime() {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
				.format(new Date());
	}

	@Override
	public void onRefresh() {
		loadMessages();
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 发送留言
	 */
	private void sendMessage(String message) {

		// Three cases: no account, an account not logged in as a user, and a logged-in user. The
		// first two both show the need-login toast and open CommonWebActivity on the login and
		// register page.
		if (AppContext.currentAccount() == null) {
			Account account = AppContext.currentAccount();
			if (account == null) {
				MeUtil.showToast(this,
						getString(R.string.need_login_first));
				String title = "登录注册";
				// The first branch passes only the current area's sid. The second branch below
				// also puts the account's mevalue into the URL.
				String rUrl = Constant.Requrl.reglogin() + "?areaSid="
						+ AccountAreaInfoRel.getInstance()
								.getCurrentArea().getSid();
				Intent intent = new Intent(this, CommonWebActivity.class);
				intent.putExtra("requrl", rUrl);
				intent.putExtra("webpagetitle", title);
				startActivity(intent);
			}

		} else if (!AppContext.currentAccount().getIsUsrLogin()) {
			Account account = AppContext.currentAccount();
			if (account != null && !account.getIsUsrLogin()) {
				MeUtil.showToast(this,
						getString(R.string.need_login_first));
				String title = "登录注册";
				String rUrl = Constant.Requrl.reglogin()
						+ "?mevalue="
						+ account.getMevalue()
						+ "&areaSid="
						+ AccountAreaInfoRel.getInstance()
								.getCurrentArea().getSid();
				Intent intent = new Intent(this,
						CommonWebActivity.class);
				intent.putExtra("requrl", rUrl);
				intent.putExtra("webpagetitle", title);
				startActivity(intent);
			}

		} else {
			// Any non-empty string is sent, including whitespace only. An empty string gets a
			// toast instead.
			if (message.length() > 0) {
				SendMerchantLeaveMessageReq entity = new SendMerchantLeaveMessageReq();
				// The message is filed under the area AppContext picks for the merchant's latitude
				// and longitude, not the user's current area.
				AreaInfo ai = AppContext.nearMerchantArea(
						merchant.getLatItude(), merchant.getLongItude());
				entity.setAlongAreaSid(ai.getSid());
				entity.setAlongMerchantSid(merchant.getSid());
				entity.setContent(message);
				entity.setMevalue(AppContext.currentAccount().getMevalue());
				RequestBean<NormalResponse> requestBean = new RequestBean<NormalResponse>();
				requestBean.setRequestBody(entity);
				requestBean.setResponseBody(NormalResponse.class);
				requestBean.setURL(Constant.Requrl.getAddMerchantLeaveMessage());
				MeMessageService.instance().requestServer(requestBean,
						new UICallback<NormalResponse>() {

							@Override
							public void onSuccess(NormalResponse respose) {
								try {
									// A successful post reloads the board so the new message can
									// show. If a fetch is already pending, the isLoading check
									// skips this reload.
									UsrShopLeaveMessageActivity.this.loadMessages();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onError(String message) {
								// A failed send is only reported by toast, and the board is not
								// reloaded.
								MeUtil.showToast(mContext, message);
							}

							@Override
							public void onOffline(String message) {
								MeUtil.showToast(mContext, message);
							}
						});

			} else {
				MeUtil.showToast(mContext,
						mContext.getString(R.string.can_not_send_empty_message));
			}

		}
	}
}
