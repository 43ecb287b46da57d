/*
 * Holds a ProgressWebView that shows an account detail page for the current account and area, and
 * starts hidden. loadData() loads the page at once. show() loads it only if setNeedReLoad(true)
 * was called since the last load through show().
 */
package com.velnonor.plat.life.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.velnonor.plat.life.utils.AccountAreaInfoRel;
import com.velnonor.plat.life.utils.Constant;
import com.velnonor.plat.melife.R;

import config.AppContext;

public class UsrZoneWidget extends LinearLayout{

	private ProgressWebView webView;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * 是否需要重新加载页面
	 */
	private boolean needReLoad = false;
	public UsrZoneWidget(Context context, AttributeSet attribute) {
		super(context, attribute);
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		init();
	}
	public void setNeedReLoad(boolean needReLoad) {
		this.needReLoad = needReLoad;
	}

	private View view;

	private void init() {

		view = inflater.inflate(R.layout.cart_widget, this, false);

		webView = (ProgressWebView) view.findViewById(R.id.common_webview);
		addView(view);
		setVisibility(View.GONE);
	}
	public void loadData(){
		// Loads nothing when there is no current area or no current account. The URL is
		// cityDomain() plus /pub/system/accdetail.do, with the account's mevalue and the area's
		// sid as query parameters.
		if(AccountAreaInfoRel.getInstance().getCurrentArea()!=null&&AppContext.currentAccount()!=null){
			String rul = Constant.Requrl.cityDomain()+"/pub/system/accdetail.do?mevalue="+AppContext.currentAccount().getMevalue()+"&areaSid="+AccountAreaInfoRel.getInstance().getCurrentArea().getSid();
			webView.load(rul);
		}
	}
	public void reload(){
		if(webView!=null){
			webView.reload();
		}
	}
	public void show(){
		setVisibility(View.VISIBLE);
		if(needReLoad){
			// The flag is cleared before the null checks. If the area or account is missing, the
			// pending load is dropped rather than retried on the next show().
			needReLoad = false;
			if(AccountAreaInfoRel.getInstance().getCurrentArea()!=null&&AppContext.currentAccount()!=null){
				String rul = Constant.Requrl.cityDomain()+"/pub/system/accdetail.do?mevalue="+AppContext.currentAccount().getMevalue()+"&areaSid="+AccountAreaInfoRel.getInstance().getCurrentArea().getSid();
				webView.load(rul);
			}
		}
	}
	public void hide(){
		setVisibility(View.GONE);
	}

}
