/*
 * Generic web screen that loads the URL passed as "requrl" under the title "webpagetitle", with a
 * back button and a more-functions popup. It registers in ActivityHelper group 1 like
 * CommentWebActivity. Other code can reload the page, show a tip dialog, or hand over a payment
 * result through putMessage. That result goes through a Handler to the UI thread. handleMessage
 * maps it to a paystatus and reports it with mksurePayResult, and a confirmed success opens the
 * order list and closes group 1.
 */
package com.velnonor.plat.life.views.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velnonor.plat.life.net.callback.UICallback;
import com.velnonor.plat.life.net.resbean.NormalResponse;
import com.velnonor.plat.life.net.service.RequestBean;
import com.velnonor.plat.life.service.MeMessageService;
import com.velnonor.plat.life.ui.widget.BackWidget;
import com.velnonor.plat.life.ui.widget.CommonWebTipDialog;
import com.velnonor.plat.life.ui.widget.ProgressWebView;
import com.velnonor.plat.life.utils.ActivityHelper;
import com.velnonor.plat.life.utils.Constant;
import com.velnonor.plat.life.utils.alipay.PayResult;
import com.velnonor.plat.melife.R;

import config.AppContext;

@SuppressLint("NewApi")
public class CommonWebActivity extends Activity {
	private String reqUrl;
	private ProgressWebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_web_view);
		reqUrl= getIntent().getStringExtra("requrl");
		System.out.println("===="+reqUrl);
		webView = (ProgressWebView)findViewById(R.id.common_webview);
		webView.setActivity(this);
		webView.load(reqUrl);
		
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
		final CommonWebMoreFuncton moreFuncton = new CommonWebMoreFuncton(this,more_function,webView);
		more_function.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				moreFuncton.showGdMoreFunctionPopupWindow();
			}
		});

		ActivityHelper.add(1,this);
	}

	@Override
	protected void onDestroy() {
		ActivityHelper.remove(1,this);
		super.onDestroy();
	}
	 
	public void reLoadWebView(){
		webView.reload();
	}
	
	public void loadTip(String title,String content){
		CommonWebTipDialog commonWebTipDialog = new CommonWebTipDialog(this,title,content);
		commonWebTipDialog.show();
	}
	 
	/**
	 * The Handler is created with the activity on the main thread, so handleMessage runs on the UI
	 * thread, where toasts and web view calls are allowed.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					// msg.obj is "<pay result>,<order number>"
					String[] rest =msg.obj.toString().split(",");
					// The order number is the second comma-separated field and goes into the
					// status update URL as orderno.
					String url = Constant.Requrl.cityDomain()+"/pub/wap/order/updateOrder.do?orderno="+rest[1];
					
					PayResult payResult = new PayResult(rest[0]);
					String resultStatus = payResult.getResultStatus();
					// Three cases: "9000" sends paystatus=2, "8000" only shows a pending toast and
					// sends nothing, and any other status sends paystatus=3. For example,
					// "4000,A1" would request
					// ...updateOrder.do?orderno=A1&paystatus=3&resultStatus=4000.
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(CommonWebActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
						url =url+"&paystatus="+2+"&resultStatus="+resultStatus;
						mksurePayResult(url);
					} else {
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(CommonWebActivity.this, "支付结果确认中",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(CommonWebActivity.this, "支付失败:"+resultStatus,
									Toast.LENGTH_LONG).show();
							url =url+"&paystatus="+3+"&resultStatus="+resultStatus;
							mksurePayResult(url);
						}
					}
					break;
				}
				default:
					break;
			}
		}
	};
	
	/**
	 * Callers of putMessage must set what to this value; any other what is ignored.
	 */
	private static final int SDK_PAY_FLAG = 1;
	
	/**
	 * Sends the status update with no request body, because everything is in the URL. Offline and
	 * error hide the progress and show their message.
	 */
	private void mksurePayResult(String url){
		RequestBean<NormalResponse>requestBean = new RequestBean<NormalResponse>();
		requestBean.setResponseBody(NormalResponse.class);
		requestBean.setURL(url);
		webView.showProgress(true);
		MeMessageService.instance().requestServer(requestBean, new UICallback<NormalResponse>() {
			@Override
			public void onSuccess(NormalResponse respose) {
				webView.showProgress(false);
				// Success is decided from the URL built in handleMessage, not from the response
				// body. A paystatus=3 report only hides the progress.
				if(url.contains("paystatus=2")){
					Intent intent = new Intent(CommonWebActivity.this,CommonWebActivity.class);
					// The order list URL carries the current account's sid and mevalue, so a
					// current account is required here.
					String rul = Constant.Requrl.cityDomain()+"/pub/mallApp/myOrderList.do?accSid="
					+ AppContext.currentAccount().getSid()+"&mevalue="+
					AppContext.currentAccount().getMevalue();
					intent.putExtra("requrl", rul);
					intent.putExtra("webpagetitle", CommonWebActivity.this.getResources().getString(R.string.my_order));
					intent.putExtra("needshowshare", false);
					startActivity(intent);
					// This closes the activities registered under group 1, including this one and
					// any CommentWebActivity, after the order list has been started.
					ActivityHelper.close(1);
				}
			}
			
			@Override
			public void onOffline(String message) {
				webView.showProgress(false);
				Toast.makeText(CommonWebActivity.this, message, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onError(String message) {
				webView.showProgress(false);
				Toast.makeText(CommonWebActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Safe to call from any thread, since the message is queued to mHandler. obj must be a string
	 * of the form "<pay result>,<order number>", or handleMessage fails on the split.
	 */
	public void putMessage(Message message) {  
		mHandler.sendMessage(message);
	}
}
