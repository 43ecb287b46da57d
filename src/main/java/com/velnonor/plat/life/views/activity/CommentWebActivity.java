/*
 * Shows a web page in a ProgressWebView and lets the user post a comment on it from the
 * SendMessageWidget. onCreate reads the page URL, an optional viewSid, an order flag and a
 * ForumNote from the launching Intent. The send listener routes each message to addComment for
 * order pages, or to addCommentNotOrder when a ForumNote was passed. Both paths do nothing without
 * a current account, and send a logged-out user to the login page in CommonWebActivity instead of
 * posting. The screen registers itself with ActivityHelper under group 1 on create and removes
 * itself on destroy.
 */
package com.velnonor.plat.life.views.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.velnonor.plat.life.bean.Account;
import com.velnonor.plat.life.bean.ForumNote;
import com.velnonor.plat.life.net.callback.UICallback;
import com.velnonor.plat.life.net.reqbean.WebCommentReq;
import com.velnonor.plat.life.net.resbean.NormalResponse;
import com.velnonor.plat.life.net.service.RequestBean;
import com.velnonor.plat.life.service.MeMessageService;
import com.velnonor.plat.life.ui.widget.BackWidget;
import com.velnonor.plat.life.ui.widget.ProgressWebView;
import com.velnonor.plat.life.ui.widget.SendMessageWidget;
import com.velnonor.plat.life.utils.AccountAreaInfoRel;
import com.velnonor.plat.life.utils.ActivityHelper;
import com.velnonor.plat.life.utils.Constant;
import com.velnonor.plat.life.utils.MeUtil;
import com.velnonor.plat.melife.R;

import config.AppContext;

@SuppressLint("NewApi")
public class CommentWebActivity extends Activity {
	private String reqUrl;
	private boolean isFromOrder = false;
	private Long viewSid;
	private ForumNote forumNote;
	private ProgressWebView webView;
	private CommonWebMoreFuncton moreFuncton;
	private SendMessageWidget send_message ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_web_view);
		reqUrl= getIntent().getStringExtra("requrl");
		// getLongExtra returns -1 when the extra is absent, and the result is boxed, so viewSid is
		// never null here; addComment treats -1 as "take the view id from the URL".
		viewSid= getIntent().getLongExtra("viewSid", -1);
		isFromOrder = getIntent().getBooleanExtra("reqfromorder", false);
		forumNote = (ForumNote)getIntent().getSerializableExtra("forumnote");
		webView = (ProgressWebView)findViewById(R.id.common_webview);
		webView.setActivity(this);
		webView.load(reqUrl);
		send_message = (SendMessageWidget)findViewById(R.id.send_message);
		send_message.setOnSendMessageClickListener(new SendMessageWidget.OnSendMessageClickListener() {
			
			@Override
			public void onSendMessageClick(String message) {
				if(isFromOrder){
					addComment(message);
				}else{
					// A non-order page without a ForumNote has no goods or account sid to post
					// against, so the typed message is silently dropped.
					if(forumNote != null){
						addCommentNotOrder(2,message);
					}
				}
				
			}
		});
		TextView title = (TextView)findViewById(R.id.title);
		String titleName= getIntent().getStringExtra("webpagetitle");
		title.setText(titleName);
		
		BackWidget backWidget = (BackWidget)findViewById(R.id.back_btn);
		backWidget.setBackBtnClickListener(new BackWidget.OnBackBtnClickListener() {
			
			@Override
			public void onBackBtnClick() {
				finish();
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			}
		});
		View more_function = findViewById(R.id.more_function);
		// This local CommonWebMoreFuncton is captured by the click listener; the popup it shows
		// acts on the same webView.
		final CommonWebMoreFuncton moreFuncton = new CommonWebMoreFuncton(this,more_function,webView);
		more_function.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				moreFuncton.showGdMoreFunctionPopupWindow();
			}
		});
		// CommonWebActivity's payment flow calls ActivityHelper.close(1), and this screen shares
		// that group.
		ActivityHelper.add(1,this);
	}

	@Override
	protected void onDestroy() {
		ActivityHelper.remove(1,this);
		super.onDestroy();
	}

	/**
	 * Posts an order comment through MeMessageService. A logged-out user gets a toast and the
	 * login page, which is built from the account's mevalue and the current area sid; the typed
	 * message is not kept.
	 */
	private  void addComment(String message){
		Account account = AppContext.currentAccount();
		if(account != null){
			if(!account.getIsUsrLogin()){
				MeUtil.showToast(this, getString(R.string.need_login_first));
				String title = "登录注册";
				String rUrl= Constant.Requrl.reglogin()+"?mevalue="+account.getMevalue()+"&areaSid="+AccountAreaInfoRel.getInstance().getCurrentArea().getSid();
				Intent intent = new Intent(this,CommonWebActivity.class);
				intent.putExtra("requrl", rUrl);
				intent.putExtra("webpagetitle", title);
				this.startActivity(intent);
			}else{
				WebCommentReq req = new WebCommentReq();
				req.setAccSid(AppContext.currentAccount().getSid());
				req.setAreaName(AppContext.nearByArea().getAreaName());
				req.setContent(message);
				req.setMevalue(AppContext.currentAccount().getMevalue());
				// The view id then comes from the page URL, taking the text after the first '='
				// that follows "viewid". For example, "...detail.do?viewid=123" gives
				// "viewid=123", which splits into ["viewid", "123"], and the id is 123.
				if(viewSid == null || viewSid==-1){
					int viewidIndex= reqUrl.indexOf("viewid");
					String[] viewidParam = reqUrl.substring(viewidIndex, reqUrl.length()).split("=");
					req.setViewid(Long.parseLong(viewidParam[1]));
				}else{
					req.setViewid(viewSid);
				}
				RequestBean<NormalResponse> requestBean = new RequestBean<NormalResponse>();
				requestBean.setRequestBody(req);
				requestBean.setResponseBody(NormalResponse.class);
				requestBean.setURL(Constant.Requrl.getOrderGoodsComment());
				
				// The progress indicator is hidden again in each of the three callbacks below.
				webView.showProgress(true);
				MeMessageService.instance().requestServer(requestBean, new UICallback<NormalResponse>() {
					
					@Override
					public void onSuccess(NormalResponse respose) {
						webView.showProgress(false);
						// Only a failed response shows the server's message.
						if(respose.isSuccess()){
							webView.reload();
						}else{
							MeUtil.showToast(CommentWebActivity.this, respose.getMsg());
						}
					}
					
					// Offline and error reload the page without a message, so the user only sees
					// whether the comment appeared.
					@Override
					public void onOffline(String message) {
						webView.showProgress(false);
						webView.reload();
					}
					
					@Override
					public void onError(String message) {
						webView.showProgress(false);
						webView.reload();
					}
				});
				
			}
		}
	}


	/**
	 * 
	 * @param type
	 *            2: hide the soft keyboard before posting
	 */
	private void addCommentNotOrder(int type, String message) {
		// The null-account and logged-out handling matches addComment.
		Account account = AppContext.currentAccount();
		if (account != null) {
			if (!account.getIsUsrLogin()) {
				MeUtil.showToast(this, getString(R.string.need_login_first));
				String title = "登录注册";
				String rUrl = Constant.Requrl.reglogin() + "?mevalue="
						+ account.getMevalue() + "&areaSid="
						+ AccountAreaInfoRel.getInstance().getCurrentArea().getSid();
				Intent intent = new Intent(this, CommonWebActivity.class);
				intent.putExtra("requrl", rUrl);
				intent.putExtra("webpagetitle", title);
				this.startActivity(intent);
			} else {
				// The only caller passes 2, so the keyboard is always toggled off before posting
				// from the send widget.
				if(type==2){
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}

				// Comments are posted against the note's goods sid and account sid, not against a
				// view id.
				MeUtil.addCommentPraise(CommentWebActivity.this,
						forumNote.getGoodsSid(), forumNote.getAccSid(), message,
						new MeUtil.OnPraiseListener() {
							@Override
							public void OnPraiseed(boolean isOk, String message) {
								if (isOk) {
									// After a successful post the page is reloaded, and a
									// broadcast carrying the note's goods sid under "goods_sid" is
									// sent for any receiver of that action.
									webView.reload();
									Intent intent = new Intent();
									intent.setAction("com.velnonor.plat.melife.addcomment");
									intent.putExtra("goods_sid", forumNote.getGoodsSid());
									sendBroadcast(intent);
									
								} else {
									// The failure toast prefixes the listener's message with
									// "评论失败：".
									MeUtil.showToast(CommentWebActivity.this, "评论失败：" + message);
								}
							}
						});
			}
		}
	}
}
