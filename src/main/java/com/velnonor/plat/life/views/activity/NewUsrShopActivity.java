/*
 * Shows one merchant's shop page. The merchant comes in the launching intent and is reloaded from
 * the server on every resume. A successful reload chains into fetching its product list, which
 * builds a new NewUsrShopAdapter and sets the title and follow button. The follow button toggles
 * concern through MeUtil, adjusts the local fan count, tells the registered fans listener and
 * broadcasts the change. A receiver registered in initComponent refreshes the list on goods and
 * praise broadcasts, and onDestroy unregisters it and clears the static instance.
 */
package com.velnonor.plat.life.views.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.velnonor.plat.life.bean.Account;
import com.velnonor.plat.life.bean.AreaInfo;
import com.velnonor.plat.life.bean.ForumNote;
import com.velnonor.plat.life.bean.Merchant;
import com.velnonor.plat.life.bean.ProductInfo;
import com.velnonor.plat.life.net.callback.UICallback;
import com.velnonor.plat.life.net.reqbean.MerchantDetailReq;
import com.velnonor.plat.life.net.reqbean.ProductListAddReq;
import com.velnonor.plat.life.net.reqbean.ProductReq;
import com.velnonor.plat.life.net.resbean.MerchantDetailResponse;
import com.velnonor.plat.life.net.resbean.ProductResponse;
import com.velnonor.plat.life.net.service.RequestBean;
import com.velnonor.plat.life.service.MeMessageService;
import com.velnonor.plat.life.ui.widget.BackWidget;
import com.velnonor.plat.life.ui.widget.Tab;
import com.velnonor.plat.life.ui.widget.listview.XListView;
import com.velnonor.plat.life.utils.Constant;
import com.velnonor.plat.life.utils.MeUtil;
import com.velnonor.plat.life.views.adapter.NewUsrShopAdapter;
import com.velnonor.plat.melife.R;

import config.AppContext;

import java.util.ArrayList;
import java.util.List;

public class NewUsrShopActivity extends EditPhotoActivity implements
		OnClickListener {

	/**
	 * 主界面listview控件
	 */
	private XListView mListView;
	/**
	 * 点击加为关注
	 */
	private TextView foucsMerchant;

	private Merchant merchant;
	private NewUsrShopAdapter usrShopAdapter;
	private boolean isMe = false;
	/**
	 * Set in initView and cleared in onDestroy only while it still points at the activity being
	 * destroyed, so an older page's destruction never clears a newer page's reference.
	 */
	private static NewUsrShopActivity instance = null;

	/**
	 * Returns the activity last created through initView. It throws if none has been created yet
	 * in this process, or if that one has been destroyed.
	 */
	public static final NewUsrShopActivity instance() {
		if (null != instance) {
			return instance;
		}
		throw new RuntimeException("UsrShopActivity did not instanted yet!");
	}

	private TextView product_add;
	private View photoPosition;

	/** The shop's merchant, as last loaded from the server. */
	public Merchant getMerchant() {
		return merchant;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.new_usr_shop);
		instance = this;
		// The "merchant" extra must be present: the next lines and loadMerchantDetail dereference
		// it without a null check.
		merchant = (Merchant) getIntent().getSerializableExtra("merchant");
		forumNote = (ForumNote) getIntent().getSerializableExtra(
				"usrshopforumNote");
		Account meAccount = AppContext.currentAccount();
		// When the shop belongs to the signed-in account, loadProducts hides the follow button
		// instead of wiring it.
		if (merchant.getSid() == meAccount.getSid().longValue()) {
			isMe = true;
		}
		mListView = (XListView) this.findViewById(R.id.list_view);
		product_add = (TextView) findViewById(R.id.product_add);
		product_add.setOnClickListener(this);
		titleReturn = findViewById(R.id.title_return_rl);
		titleReturn.setOnClickListener(this);
		titleShopName = (TextView) findViewById(R.id.shop_name);

		foucsMerchant = (TextView) findViewById(R.id.focusMerchant);
		foucsMerchant.setOnClickListener(this);
		shareFl = findViewById(R.id.share_fl);
		shareFl.setOnClickListener(this);

	}

	@Override
	@SuppressLint("InlinedApi")
	protected void initComponent() {
		// Any registration failure is swallowed, so allBroadcasrReceiver can still be null when
		// onDestroy tries to unregister it.
		try {
			IntentFilter allAction = new IntentFilter();
			allAction
					.addAction("com.velnonor.plat.melife.goods.deleted");
			allAction
					.addAction("com.velnonor.plat.melife.goods.added");
			allAction.addAction("com.velnonor.plat.melife.addpraise");
			allAction.addAction("com.velnonor.plat.melife.addcomment");
			allAction
					.addAction("com.velnonor.plat.melife.focuschange");
			allBroadcasrReceiver = new MyBroadcastReceiver();
			registerReceiver(allBroadcasrReceiver, allAction);
		} catch (Exception ex) {
		}

	}

	

	@Override
	protected void onResume() {
		super.onResume();
		// Because this runs on every resume, coming back from another screen re-fetches the
		// merchant and products and replaces the adapter.
		loadMerchantDetail();
	}

	/** 返回按钮 */
	private View titleReturn;
	private TextView titleShopName;
	private View shareFl;

	private Tab nowTab;

	@Override
	protected void initHead(BackWidget back_btn, TextView rightImg,
			View RightImaView, TextView rightText, TextView title,
			View titleLayout) {

	}

	/** 设置关注 */
	private void setConcern() {
		// Shows the current state first, then replaces the click listener set in initView with one
		// that calls the server.
		if (merchant.getIsConcerned()) {
			foucsMerchant.setSelected(true);
			foucsMerchant.setText(R.string.have_concern);
		} else {
			foucsMerchant.setSelected(false);
			foucsMerchant.setText(R.string.add_concern);
		}
		foucsMerchant.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MeUtil.concernMerchant(NewUsrShopActivity.this, merchant,
						new MeUtil.ConcernResultListener() {
							@Override
							public void concernResult(boolean isConcern,
									boolean result) {
								// Nothing changes locally unless the server call succeeded; the
								// fan count is adjusted by one rather than re-fetched.
								if (result) {
									if (isConcern) {// 关注
										merchant.setIsConcerned(true);
										foucsMerchant.setSelected(true);
										foucsMerchant
												.setText(R.string.have_concern);
										merchant.setFansNumber(merchant
												.getFansNumber() + 1);
										int fansNumber = merchant
												.getFansNumber();
										// The flag tells the listener whether the new count is
										// above 9999: following at 9999 gives 10000 and reports
										// (true, true), while unfollowing at 10000 gives 9999 and
										// reports (false, false).
										if (fansNumber > 9999) {
											if (null != fansNumberChangedListener) {
												fansNumberChangedListener
														.onFansNumberChanged(
																true, true);
											}
										} else {
											if (null != fansNumberChangedListener) {
												fansNumberChangedListener
														.onFansNumberChanged(
																true, false);
											}
										}

									} else {// 取消关注
										merchant.setIsConcerned(false);
										foucsMerchant.setSelected(false);
										foucsMerchant
												.setText(R.string.add_concern);
										merchant.setFansNumber(merchant
												.getFansNumber() - 1);
										int fansNumber = merchant
												.getFansNumber();
										if (fansNumber > 9999) {
											if (null != fansNumberChangedListener) {
												fansNumberChangedListener
														.onFansNumberChanged(
																false, true);
											}
										} else {
											if (null != fansNumberChangedListener) {
												fansNumberChangedListener
														.onFansNumberChanged(
																false, false);
											}
										}

									}
									// Sent only after a successful toggle, so other screens
									// showing this merchant can update their follow state.
									Intent intent = new Intent();
									intent.setAction("com.velnonor.plat.melife.focuschange");
									intent.putExtra("merchantSid",
											merchant.getSid());
									intent.putExtra("isConcerned",
											merchant.getIsConcerned());
									sendBroadcast(intent);
								}
							}
						});
			}
		});
	}

	/** 加载商行信息 */
	private void loadMerchantDetail() {
		MerchantDetailReq merchantDetailReq = new MerchantDetailReq();
		merchantDetailReq.setMerchantSid(merchant.getSid());
		merchantDetailReq.setAccSid(AppContext.currentAccount().getSid());

		RequestBean<MerchantDetailResponse> requestBean = new RequestBean<MerchantDetailResponse>();
		requestBean.setRequestBody(merchantDetailReq);
		requestBean.setResponseBody(MerchantDetailResponse.class);
		// The merchant's domain is used as the host prefix, so the domain must already be set on
		// the merchant from the intent.
		String reqUrl = "http://" + merchant.getDomain()
				+ ".shopserver.example" + "/app/v1/merchant/getMerchantByAcc.do";
		requestBean.setURL(reqUrl);

		NewUsrShopActivity.this.requestServer(requestBean,
				new UICallback<MerchantDetailResponse>() {
					@Override
					public void onSuccess(MerchantDetailResponse respose) {
						try {
							if (respose.isSuccess()) {
								// The response's merchant replaces the field, so the domain is
								// saved first and copied back, and the type is forced to 1 before
								// products are requested with it.
								String domain =  merchant.getDomain();
								merchant = respose.getMerchant();
								merchant.setType(1);
								merchant.setDomain(domain);
								// Products are requested only after the detail load succeeds; a
								// failed detail load leaves the previous list on screen.
								loadProducts();
							} else {
								NewUsrShopActivity.this.showToast(respose
										.getMsg());
							}
						} catch (Exception ex) {
							NewUsrShopActivity.this.showToast(ex.getMessage());
						}
					}

					@Override
					public void onError(String message) {
						NewUsrShopActivity.this.showToast(message);
					}

					@Override
					public void onOffline(String message) {
						NewUsrShopActivity.this.showToast(message);
					}
				});
	}

	private void loadProducts() {
		ProductReq merchantProductReq = new ProductReq();
		merchantProductReq.setMerchantSid(merchant.getSid());
		RequestBean<ProductResponse> requestBean = new RequestBean<ProductResponse>();
		requestBean.setRequestBody(merchantProductReq);
		requestBean.setResponseBody(ProductResponse.class);
		String reqUrl = "http://" + merchant.getDomain()
				+ ".shopserver.example" + "/app/v1/goods/getProduct.do";
		requestBean.setURL(reqUrl);

		// This request goes through MeMessageService instead of the activity's own requestServer.
		MeMessageService.instance().requestServer(requestBean,
				new UICallback<ProductResponse>() {
					@Override
					public void onSuccess(ProductResponse respose) {
						// A null response or a null product list is ignored without any message to
						// the user.
						if (null != respose && null != respose.getList()) {
							try {
								List<ProductInfo> products = respose.getList();
								// Products travel to the adapter inside the merchant object rather
								// than through the list passed to load.
								merchant.setProducts(products);
								usrShopAdapter = new NewUsrShopAdapter(
										NewUsrShopActivity.this, merchant,
										mListView, forumNote, shareFl);
								// Title format is name followed by the area in parentheses, for
								// example "Shop(Area)".
								titleShopName.setText(merchant
										.getMerchantName()
										+ "("
										+ merchant.getAreaName() + ")");
								
								if (isMe) {
									foucsMerchant.setVisibility(View.GONE);
								} else {
									foucsMerchant.setVisibility(View.VISIBLE);
									setConcern();
								}

								List<ForumNote> list = new ArrayList<ForumNote>();
								// 这里作为下标0的元素，表示塞一个header_usr填充在数据头部
								list.add(null);
								usrShopAdapter.load(list);

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onError(String message) {
						NewUsrShopActivity.this.showToast(message);
					}

					@Override
					public void onOffline(String message) {
						NewUsrShopActivity.this.showToast(message);
					}
				});
	}

	/**
	 * Besides toggling the add button, this stores the tab whose product sid the add click reads,
	 * so it must be called before product_add can be clicked.
	 */
	public void showAddProduct(boolean isShow, Tab tab) {
		nowTab = tab;
		if (isShow) {
			product_add.setVisibility(View.VISIBLE);
		} else {
			product_add.setVisibility(View.GONE);
		}
	}

	private MyBroadcastReceiver allBroadcasrReceiver;
	private ForumNote forumNote;

	/**
	 * 广播接收器
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Added and deleted goods reload the list from scratch, while a praise only redraws
			// the adapter's current data.
			if (action.equals("com.velnonor.plat.melife.goods.deleted")) {
				if (null != mListView) {
					mListView.autoRefresh(); 
				}
			} else if (action
					.equals("com.velnonor.plat.melife.goods.added")) {
				if (null != mListView) {
					mListView.autoRefresh(); 
				}
			} else if (action.equals("com.velnonor.plat.melife.addpraise")) {
				if (usrShopAdapter != null) {
					usrShopAdapter.notifyDataSetChanged();
				}

			}

		}
	}

	private boolean needRefresh = false;

	/**
	 * While this flag is true, every regain of window focus triggers a list refresh; nothing here
	 * resets it.
	 */
	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && needRefresh) {
			mListView.autoRefresh(); 
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// Guarded because the receiver may be null or unregistered if initComponent failed.
			unregisterReceiver(allBroadcasrReceiver);
		} catch (Exception ex) {

		}
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	
		// The edited image's result is handled in photoUploadDone, which updates the adapter's
		// header picture.
		case R.id.usr_header:
			// 修改头像
			editPhoto(photoPosition, 100,
					100,
					Constant.Requrl.getModifyMerchantAvarta());
			break;
		case R.id.product_add:
			// The publish request combines the nearby area's sid, this merchant's sid, the
			// account's mevalue and the current tab's product sid.
			ProductListAddReq productAddReq = new ProductListAddReq();
			AreaInfo ai = AppContext.nearByArea();
			productAddReq.setAlongAreaSid(ai.getSid());
			productAddReq.setAlongMerchantSid(merchant.getSid());
			Account acc = AppContext.currentAccount();
			productAddReq.setMevalue(acc.getMevalue());
			productAddReq.setProductSid(nowTab.getProductSid());

			// publishType 2 is passed to PublishGoodsActivity together with the request.
			startActivity(new Intent(mContext, PublishGoodsActivity.class)
					.putExtra("mTab", productAddReq).putExtra("publishType",
							2));
			break;
		case R.id.title_return_rl:
			finish();
			break;
		}
	}

	@Override
	public void photoUploadDone(Bitmap newPhoto, String afterCompressUrl,
			String netUrlPath) {
		// 上传之后修改当前的头像为新头像
		if (null != usrShopAdapter) {
			usrShopAdapter.changeHeaderPicture(newPhoto);
		}

	}

	private OnFansNumberChangedListener fansNumberChangedListener;

	public OnFansNumberChangedListener getFansNumberChangedListener() {
		return fansNumberChangedListener;
	}

	public void setFansNumberChangedListener(
			OnFansNumberChangedListener fansNumberChangedListener) {
		this.fansNumberChangedListener = fansNumberChangedListener;
	}

	/**
	 * Called after each successful follow or unfollow with the direction of the change and whether
	 * the updated count exceeds 9999.
	 */
	public interface OnFansNumberChangedListener {
		/**
		 * 关注数量变化
		 * 
		 * @param isConcern
		 *            是否增加
		 * @param isLargeNumber
		 *            是否大于9999
		 */
		public void onFansNumberChanged(boolean isConcern,
				boolean isLargeNumber);
	}
}
