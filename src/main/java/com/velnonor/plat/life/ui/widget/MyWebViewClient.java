/*
 * Intercepts navigation in the app's web pages and turns matching links into native actions:
 * opening screens, dialing, fetching user or merchant details, praising, following, and running
 * JSON command objects. shouldOverrideUrlLoading URL-decodes each link and tests it against a
 * fixed sequence of substrings. The first match returns true so the WebView does not load the
 * link, and unmatched links return false and load normally. Links under "sdk/yl/native" carry a
 * JSON object in parentheses, which processJsonObject executes key by key. Payment, user reload,
 * praise and follow paths finish later through server callbacks that share the context, the
 * progress view, the optional host activity and a Handler. setActivity must run before refresh,
 * tip and close commands can act.
 */
package com.velnonor.plat.life.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.activeandroid.query.Select;
import com.velnonor.plat.life.bean.Account;
import com.velnonor.plat.life.bean.AreaInfo;
import com.velnonor.plat.life.bean.Merchant;
import com.velnonor.plat.life.net.callback.UICallback;
import com.velnonor.plat.life.net.reqbean.MerchantDetailReq;
import com.velnonor.plat.life.net.reqbean.UsrDetailReq;
import com.velnonor.plat.life.net.resbean.MerchantDetailResponse;
import com.velnonor.plat.life.net.resbean.NormalResponse;
import com.velnonor.plat.life.net.resbean.UsrDetailResponse;
import com.velnonor.plat.life.net.service.RequestBean;
import com.velnonor.plat.life.service.MeMessageService;
import com.velnonor.plat.life.utils.AccountAreaInfoRel;
import com.velnonor.plat.life.utils.ActivityHelper;
import com.velnonor.plat.life.utils.Constant;
import com.velnonor.plat.life.utils.MeUtil;
import com.velnonor.plat.life.utils.URLBase64;
import com.velnonor.plat.life.utils.WebParamUtil;
import com.velnonor.plat.life.utils.alipay.PayResult;
import com.velnonor.plat.life.utils.alipay.PayUtil;
import com.velnonor.plat.life.views.activity.CommentWebActivity;
import com.velnonor.plat.life.views.activity.CommonWebActivity;
import com.velnonor.plat.life.views.activity.ConcernActivity;
import com.velnonor.plat.life.views.activity.ForumMerchantActivity;
import com.velnonor.plat.life.views.activity.ImagePreviewActivity;
import com.velnonor.plat.life.views.activity.IsMeUsrInforActivity;
import com.velnonor.plat.life.views.activity.MeLifeMainActivity;
import com.velnonor.plat.life.views.activity.MerchantMapActivity;
import com.velnonor.plat.life.views.activity.NeighbourMapActivity;
import com.velnonor.plat.life.views.activity.NewUsrShopActivity;
import com.velnonor.plat.life.views.activity.NewUsrZoneActivity;
import com.velnonor.plat.life.views.activity.UsrPublishActivity;
import com.velnonor.plat.melife.R;

import config.AppContext;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWebViewClient extends WebViewClient {
	/**
	 * Context used to start every screen, show toasts and send broadcasts, both from the URL
	 * handler and from the server callbacks.
	 */
	private Context mContext;
	/**
	 * The page's own view, used to toggle the progress indicator during a user reload and to
	 * reload after a praise or follow succeeds; it is this field, not the view argument of
	 * shouldOverrideUrlLoading, that these callbacks touch.
	 */
	private ProgressWebView webView;

	/**
	 * Both arguments are kept for the client's lifetime; the host activity is supplied separately
	 * through setActivity.
	 */
	public MyWebViewClient(Context act, ProgressWebView pv) {
		mContext = act;
		webView = pv;
	}

	/**
	 * Optional host screen, null until setActivity runs. Refresh, tip, close and the goods-list
	 * redirect check it for null, but the pay command hands it to PayUtil as is. Refresh and tip
	 * cast it to CommonWebActivity, so for those keys it must be one, or the cast throws and the
	 * remaining keys are skipped.
	 */
	private Activity activity;

	public void setActivity(Activity act) {
		activity = act;
	}

	/**
	 * Any certificate error cancels the load, so a page with a bad certificate is never shown.
	 */
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		handler.cancel();
	}

	/**
	 * Runs one command object with its keys handled in a fixed order: toast, refresh, tip, url,
	 * loadmain, pay, reloadusr, close. For example, {"url":...,"close":"self"} opens the new
	 * screen before finishing this one. A missing required field or wrong JSON type throws out of
	 * here, and the keys after it do not run.
	 */
	private void processJsonObject(JSONObject jsonObject) throws Exception {

		// "decode" names, comma separated, the string fields that hold Base64 text to decode
		// first; "toast,title" gives [toast, title]. Matching is exact, so "toast, title" leaves "
		// title" unmatched and the title undecoded.
		List<String> decodes = new ArrayList<String>();
		if (jsonObject.has("decode")) {
			String dcs = jsonObject.getString("decode");
			String[] ds = dcs.split(",");
			for (String str : ds) {
				decodes.add(str);
			}
		}

		// The toast text is shown directly, or after decoding when "toast" is listed in decode.
		if (jsonObject.has("toast")) {
			String toast = jsonObject.getString("toast");
			if (decodes.contains("toast")) {
				toast = new String(URLBase64.decode(toast));
			}
			MeUtil.showToast(mContext, toast);
		}
		if (jsonObject.has("refresh")) {
			String refresh = jsonObject.getString("refresh");
			// Only the exact string "yes" reloads the host page, and only when a host is set.
			if ("yes".equals(refresh) && activity != null) {
				CommonWebActivity commonWebActivity = (CommonWebActivity) activity;
				commonWebActivity.reLoadWebView();

			}
		}
		// The tip title and content are each optional and stay null when absent; the pair still
		// goes to the host's loadTip even if both are null.
		if (jsonObject.has("tip")) {
			JSONObject tipJson = jsonObject.getJSONObject("tip");
			String title = null;
			String content = null;
			if (tipJson.has("title")) {
				title = tipJson.getString("title");
				if (decodes.contains("title")) {
					title = new String(URLBase64.decode(title));
				}
			}
			if (tipJson.has("content")) {
				content = tipJson.getString("content");
				if (decodes.contains("content")) {
					content = new String(URLBase64.decode(content));
				}
			}
			if (activity != null) {
				CommonWebActivity commonWebActivity = (CommonWebActivity) activity;
				commonWebActivity.loadTip(title, content);
			}
		}
		// loadWebActivity reads the title and url from the same object and chooses which screen to
		// open.
		if (jsonObject.has("url")) {
			loadWebActivity(jsonObject);
		}
		// The loadmain value is passed to loadMain, which closes screens and switches the main
		// tab.
		if (jsonObject.has("loadmain")) {
			String loadmain = jsonObject.getString("loadmain");
			loadMain(loadmain);
		}

		// payType 1 starts a payment through PayUtil, and getInt throws if payType is missing. Any
		// other payType runs the pay object itself as a nested command through this same method.
		if (jsonObject.has("pay")) {
			final JSONObject payJson = jsonObject.getJSONObject("pay");
			int payType = payJson.getInt("payType");
			if (1 == payType) {
				final String orderNo = payJson.getString("orderNo");
				// Formats the amount with two decimals; 12.5 becomes "12.50" and 3 becomes "3.00".
				DecimalFormat myformat = new DecimalFormat("0.00");
				final String price = myformat.format(payJson
						.getDouble("totalprice"));
				// Return address for the payment, built on the current city domain.
				final String retUrl = new StringBuilder()
						.append(Constant.Requrl.cityDomain())
						.append("/pub/wap/order/payOrderUpdate.do").toString();
				PayUtil.pay(price, orderNo, retUrl, activity,
						new PayUtil.PayResultListener() {

							@Override
							public void payResult(String resultCode) {
								// Base update URL for this order, with status parameters appended
								// per outcome. Order A1 with status 9000 gives
								// .../updateOrder.do?orderno=A1&paystatus=2&resultStatus=9000.
								String url = new StringBuilder()
										.append(Constant.Requrl.cityDomain())
										.append("/pub/wap/order/updateOrder.do?orderno=")
										.append(orderNo).toString();
								PayResult payResult = new PayResult(resultCode);
								final String resultStatus = payResult.getResultStatus();
								// Status "9000" shows a success toast and reports paystatus 2.
								// "8000" only shows a pending toast and sends no update. Any other
								// status shows a failure toast with the code and reports paystatus
								// 3.
								if (TextUtils.equals(resultStatus, "9000")) {
									// The toasts are posted through the Handler, so they run on
									// the thread that created this client, whichever thread
									// delivers payResult.
									handler.post(new Runnable() {
										@Override
										public void run() {
											MeUtil.showToast(mContext, "支付成功");
										}
									});

									url = new StringBuilder().append(url)
											.append("&paystatus=")
											.append(2)
											.append("&resultStatus=")
											.append(resultStatus).toString();

									// Once the server accepts the update, the pay object is run as
									// a command, so its own toast, url or close keys act as
									// follow-ups.
									mksurePayResult(url, payJson);

								} else if (TextUtils.equals(resultStatus, "8000")) {
									handler.post(new Runnable() {
										@Override
										public void run() {
											MeUtil.showToast(mContext, "支付结果确认中");
										}
									});
								} else {
									handler.post(new Runnable() {

										@Override
										public void run() {
											MeUtil.showToast(mContext,"支付失败:"+ resultStatus);
										}
									});
									url = new StringBuilder().append(url)
											.append("&paystatus=")
											.append(3)
											.append("&resultStatus=")
											.append(resultStatus).toString();
									mksurePayResult(url, payJson);
								}

							}
						});

			} else {
				processJsonObject(payJson);
			}
		}
		// The reloadusr value is a JSON string that is parsed a second time, and mevalue is
		// required. The progress indicator stays on until the focus-area reload finishes or the
		// request fails.
		if (jsonObject.has("reloadusr")) {
			String reloadusr = jsonObject.getString("reloadusr");
			final JSONObject jsonLu = new JSONObject(reloadusr);
			final String mevalue = jsonLu.getString("mevalue");

			UsrDetailReq usrDetailReq = new UsrDetailReq();
			usrDetailReq.setMevalue(mevalue);
			RequestBean<UsrDetailResponse> requestBean = new RequestBean<UsrDetailResponse>();
			requestBean.setRequestBody(usrDetailReq);
			requestBean.setResponseBody(UsrDetailResponse.class);
			requestBean.setURL(Constant.Requrl.getUsrDetail());
			webView.showProgress(true);
			MeMessageService.instance().requestServer(requestBean,
					new UICallback<UsrDetailResponse>() {

						@Override
						public void onSuccess(UsrDetailResponse respose) {
							if (respose.isSuccess()) {
								// Marks the main screen for an index refresh before the local
								// account data changes.
								MeLifeMainActivity.instance().setNeedRefreshIndex(true);
								MeLifeMainActivity.instance().setSelectedAround(false);

								// The server copy of the account is the source for the fields
								// written below.
								Account saveAcc = respose.getAccout();
								// 保存或更新
								List<Account> listAccount = new Select()
										.from(Account.class)
										.where("mevalue=?", mevalue).execute();
								// Every stored account with this mevalue is updated from the
								// server copy and marked logged in. If none exists, the server
								// account is saved as a new row. In both cases the last access
								// time is set to the current clock.
								if (listAccount != null && listAccount.size() > 0) {
									for (Account acc : listAccount) {
										acc.setLastAccTime(System.currentTimeMillis());
										acc.setAccName(saveAcc.getAccName());
										acc.setHeadPicture(saveAcc.getHeadPicture());
										acc.setAddress(saveAcc.getAddress());
										acc.setSignatureName(saveAcc
												.getSignatureName());
										acc.setIsUsrLogin(true);
										acc.setAccount(saveAcc.getAccount());
										acc.setAccType(saveAcc.getAccType());
										acc.setSid(saveAcc.getSid());
										acc.save();
									}
								} else {
									saveAcc.setLastAccTime(System.currentTimeMillis());
									saveAcc.setIsUsrLogin(true);
									saveAcc.save();
								}
								// Reloads the followed areas. Only when that finishes is the
								// progress hidden, the area-changed broadcast sent and the
								// optional loadmain from the reloadusr object applied, whatever
								// isSuccess is.
								AccountAreaInfoRel.getInstance().loadFocusArea(
										new AccountAreaInfoRel.OnLoadFocusAreaListener() {

											@Override
											public void onLoadFocusAreaDone(
													boolean isSuccess,
													String message,
													List<AreaInfo> linkedAreas) {
												webView.showProgress(false);
												Intent intent = new Intent();
												intent.setAction("com.velnonor.plat.melife.areachangedbroadcast");
												mContext.sendBroadcast(intent);
												if(jsonLu.has("loadmain")) {
													try {
														loadMain(jsonLu.getString("loadmain"));
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}
											}
										});

							} else {
								webView.showProgress(false);
								MeUtil.showToast(mContext, respose.getMsg());
							}
						}

						@Override
						public void onError(String message) {
							MeUtil.showToast(mContext, message);
							webView.showProgress(false);
						}

						@Override
						public void onOffline(String message) {
							webView.showProgress(false);
							MeUtil.showToast(mContext, message);
						}
					});
		}
		// close acts only on "self" with a host set, and it runs last, so the other keys have
		// already started their screens or requests.
		if (jsonObject.has("close")) {
			String close = jsonObject.getString("close");
			if (close.equals("self") && activity != null) {
				activity.finish();
			}
		}
	}

	/**
	 * Every check uses the URL-decoded text, and order matters because broader substrings also
	 * match more specific links. For example, "sdk/yl/native/shq" must be caught before the
	 * generic "sdk/yl/native" command path.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		try {
			String decodedUrl = URLDecoder.decode(url, "UTF-8");
			if (decodedUrl.contains("sdk/yl/native/forummerchant")) {
				// params[0] becomes the category and params[1] its display name; with fewer than
				// two params the lookup throws into the catch.
				String[] params = WebParamUtil.getParams(decodedUrl);
				mContext.startActivity(new Intent(mContext,
						ForumMerchantActivity.class)
						.putExtra("category", params[0])
						.putExtra("category_name", params[1]));
				return true;
			}
			if (decodedUrl.contains("sdk/yl/native/shq")) {
				mContext.startActivity(new Intent(mContext,
						NeighbourMapActivity.class));
				return true;
			}
			if (decodedUrl.contains("sdk/yl/native/mypublish")) {
				// The current account is passed along, so the publish list belongs to the
				// signed-in user.
				mContext.startActivity(new Intent(mContext,
						UsrPublishActivity.class).putExtra("account",
						AppContext.currentAccount()));

				return true;
			}
			if (decodedUrl.contains("sdk/yl/native/myconcern")) {
				mContext.startActivity(new Intent(mContext,
						ConcernActivity.class));

				return true;
			}
			if (decodedUrl.contains("sdk/yl/native/usrcenter")) {
				mContext.startActivity(new Intent(mContext,
						IsMeUsrInforActivity.class));
				return true;
			}
			// For a generic command link, the text between the first "(" and the first ")" must be
			// a JSON object; ...sdk/yl/native({"toast":"hi"}) yields {"toast":"hi"}. A ")" inside
			// the JSON cuts it short, and a missing parenthesis throws into the catch.
			if (decodedUrl.contains("sdk/yl/native")) {
				String tUrl = decodedUrl.substring(decodedUrl.indexOf("(") + 1, decodedUrl.indexOf(")"));
				JSONObject jsonObject = new JSONObject(tUrl);
				processJsonObject(jsonObject);
				return true;
			}
			// Order confirmation and purchase pages open in a new web screen titled with the
			// confirm-pay string and with sharing hidden.
			if (decodedUrl.contains("/pub/wap/order/confirmOrder.do")) {
				Intent intent = new Intent(mContext, CommonWebActivity.class);
				intent.putExtra("requrl", decodedUrl);
				intent.putExtra("webpagetitle",
						mContext.getString(R.string.make_sure_pay));
				intent.putExtra("needshowshare", false);
				mContext.startActivity(intent);
				return true;
			}
			if (decodedUrl.contains("/pub/wap/order/purchase.do")) {
				Intent intent = new Intent(mContext, CommonWebActivity.class);
				intent.putExtra("requrl", decodedUrl);
				intent.putExtra("webpagetitle",
						mContext.getString(R.string.make_sure_pay));
				intent.putExtra("needshowshare", false);
				mContext.startActivity(intent);
				return true;
			}
			// The goods list is replaced by the category list for the current account's sid, and
			// the host screen is then finished if one is set.
			if (decodedUrl.contains("/pub/wap/goods/list.do")) {
				Intent intent = new Intent(mContext, CommonWebActivity.class);
				String rul = new StringBuilder().append(Constant.Requrl.cityDomain())
						.append("/pub/wap/category/list.do?accSid=")
						.append(AppContext.currentAccount().getSid()).toString();
				intent.putExtra("requrl", rul);
				intent.putExtra("webpagetitle",
						mContext.getString(R.string.good_list));
				intent.putExtra("needshowshare", false);
				mContext.startActivity(intent);
				if (activity != null) {
					activity.finish();
				}
				return true;
			}
			// This logisticsStatus=4 check must come before the general orderGoodsView check,
			// which also matches it. It opens the comment screen flagged as coming from an order.
			if (decodedUrl.contains("/pub/wap/order/orderGoodsView.do?logisticsStatus=4")) {
				Intent intent = new Intent(mContext, CommentWebActivity.class);
				intent.putExtra("requrl", decodedUrl);
				intent.putExtra("webpagetitle",
						mContext.getString(R.string.goods_detail_info));
				intent.putExtra("reqfromorder", true);
				mContext.startActivity(intent);
				return true;
			}
			if (decodedUrl.contains("/pub/wap/order/orderGoodsView.do")) {
				Intent intent = new Intent(mContext, CommonWebActivity.class);
				intent.putExtra("requrl", decodedUrl);
				intent.putExtra("webpagetitle",
						mContext.getString(R.string.goods_detail_info));
				intent.putExtra("needshowshare", false);
				mContext.startActivity(intent);
				return true;
			}
			if (decodedUrl.contains("/pub/wap/cart/immediatelyPurchase.do")) {
				Intent intent = new Intent(mContext, CommonWebActivity.class);
				intent.putExtra("requrl", decodedUrl);
				intent.putExtra("webpagetitle",
						mContext.getString(R.string.purchase_good));
				intent.putExtra("needshowshare", false);
				mContext.startActivity(intent);
				return true;
			}

			// Reloads the view that asked, without opening anything.
			if (decodedUrl.contains("/yl/refresh")) {
				view.reload();
				return true;
			}
			if (decodedUrl.contains("sdk/yl/native/forummerchant")) {
				String[] params = WebParamUtil.getParams(decodedUrl);
				mContext.startActivity(new Intent(mContext,
						ForumMerchantActivity.class).putExtra("category",
						params[0]));
				return true;
			}
			// The first parameter is parsed as the merchant id, and a non-numeric id throws into
			// the catch. gowhere opens the merchant on the map, while merchantInfo below opens its
			// shop page.
			if (decodedUrl.contains("/pub/wap/goods/yl/gowhere")) {
				long merchantId = Long.parseLong(WebParamUtil.getParams(decodedUrl)[0]);
				loadMerchantDetail(merchantId, true);
				return true;
			}
			// ACTION_DIAL only fills the dialer with the number; the user still places the call.
			if (decodedUrl.contains("/pub/wap/goods/yl/telphone")) {
				String[] param = WebParamUtil.getParams(decodedUrl);
				Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + param[0]));
				mContext.startActivity(phoneIntent);
				return true;
			}
			if (decodedUrl.contains("/pub/wap/goods/yl/merchantInfo")) {
				long merchantId = Long.parseLong(WebParamUtil.getParams(decodedUrl)[0]);
				loadMerchantDetail(merchantId, false);
				return true;
			}
			if (decodedUrl.contains("/pub/wap/goods/yl/accountInfo")) {
				long accountId = Long.parseLong(WebParamUtil.getParams(decodedUrl)[0]);
				loadUsrDetail(accountId);
				return true;
			}
			// getParamV2 supplies the starting image index first and the file URL list second.
			if (decodedUrl.contains("/pub/wap/goods/yl/image")) {
				String[] param = WebParamUtil.getParamV2(decodedUrl);
				int index = Integer.parseInt(param[0]);
				Intent intent = new Intent(mContext, ImagePreviewActivity.class);
				intent.putExtra("fileUrls", param[1]);
				intent.putExtra("image_index", index);
				mContext.startActivity(intent);
				return true;
			}
			// Praising uses the signed-in account's sid. On success the page reloads and a
			// broadcast carries the goods sid for listeners; on failure the message is shown.
			if (decodedUrl.contains("/yl/praise")) {
				final Long goodsSid = Long.parseLong(WebParamUtil
						.getParamV2(decodedUrl)[0]);
				MeUtil.addCommentPraise(mContext, goodsSid, AppContext.currentAccount().getSid(), null,
						new MeUtil.OnPraiseListener() {

							@Override
							public void OnPraiseed(boolean isOk,
												   String message) {
								if (isOk) {
									webView.reload();
									Intent intent = new Intent();
									intent.setAction("com.velnonor.plat.melife.addpraise");
									intent.putExtra("goods_sid", goodsSid);
									mContext.sendBroadcast(intent);
								} else {
									MeUtil.showToast(mContext, message);
								}
							}
						});

				return true;
			}
			// Builds a Merchant in the current area with type and subType 2. This branch differs
			// from the unconcern branch only by passing isConcerned false instead of true. On
			// success the page reloads and a broadcast carries the sid and the reported state.
			if (decodedUrl.contains("/yl/concern")) {
				final Long concernAccSid = Long.parseLong(WebParamUtil
						.getParamV2(decodedUrl)[0]);
				final Merchant merchant = new Merchant();
				merchant.setSid(concernAccSid);
				merchant.setAlongAreaSid(AccountAreaInfoRel.getInstance()
						.getCurrentArea().getSid());
				merchant.setAreaName(AccountAreaInfoRel.getInstance()
						.getCurrentArea().getAreaName());
				merchant.setSubType(2);
				merchant.setType(2);
				merchant.setIsConcerned(false);
				MeUtil.concernMerchant(mContext, merchant, new MeUtil.ConcernResultListener() {

					@Override
					public void concernResult(boolean isConcern, boolean result) {
						if (result) {
							webView.reload();
							Intent intent = new Intent();
							intent.setAction("com.velnonor.plat.melife.post.usr.foucs.change");
							intent.putExtra("accSid", concernAccSid);
							intent.putExtra("isConcerned", isConcern);
							mContext.sendBroadcast(intent);
						}
					}
				});
				return true;
			}
			if (decodedUrl.contains("/yl/unconcern")) {

				final Long concernAccSid = Long.parseLong(WebParamUtil
						.getParamV2(decodedUrl)[0]);
				final Merchant merchant = new Merchant();
				merchant.setSid(concernAccSid);
				merchant.setAlongAreaSid(AccountAreaInfoRel.getInstance()
						.getCurrentArea().getSid());
				merchant.setAreaName(AccountAreaInfoRel.getInstance()
						.getCurrentArea().getAreaName());
				merchant.setSubType(2);
				merchant.setType(2);
				merchant.setIsConcerned(true);
				MeUtil.concernMerchant(mContext, merchant, new MeUtil.ConcernResultListener() {

					@Override
					public void concernResult(boolean isConcern, boolean result) {
						if (result) {
							webView.reload();
							Intent intent = new Intent();
							intent.setAction("com.velnonor.plat.melife.post.usr.foucs.change");
							intent.putExtra("accSid", concernAccSid);
							intent.putExtra("isConcerned", isConcern);
							mContext.sendBroadcast(intent);
						}
					}
				});
				return true;
			}

			// Uses the same parenthesis rule as the command path. title and url are required keys,
			// and the target opens in a web screen without sharing.
			if (decodedUrl.contains("/sdk/yl/url")) {
				String tUrl = decodedUrl.substring(decodedUrl.indexOf("(") + 1, decodedUrl.indexOf(")"));
				JSONObject jsonObject = new JSONObject(tUrl);
				String title = jsonObject.getString("title");
				String rUrl = jsonObject.getString("url");
				Intent intent = new Intent(mContext, CommonWebActivity.class);
				intent.putExtra("requrl", rUrl);
				intent.putExtra("webpagetitle", title);
				intent.putExtra("needshowshare", false);
				mContext.startActivity(intent);
				return true;
			}
			if (decodedUrl.contains("/pub/wap/goods/view.do?goodsid")) {
				Intent intent = new Intent(mContext, CommonWebActivity.class);
				intent.putExtra("requrl", decodedUrl);
				intent.putExtra("webpagetitle",
						mContext.getString(R.string.goods_detail_info));
				intent.putExtra("needshowshare", false);
				mContext.startActivity(intent);
				return true;
			}
			// Per-account goods lists also carry the extra addactivitycontainer set to 1.
			if (decodedUrl.contains("/pub/wap/category/goodslist.do?accSid=")) {
				Intent intent = new Intent(mContext, CommonWebActivity.class);
				intent.putExtra("requrl", decodedUrl);
				intent.putExtra("addactivitycontainer",1);
				intent.putExtra("webpagetitle",
						mContext.getString(R.string.goods_list));
				intent.putExtra("needshowshare", false);
				mContext.startActivity(intent);
				return true;
			}


		} catch (Exception e1) {
			e1.printStackTrace();
			// A native command the app could not read is still no page to load.
			return url.contains("sdk/yl/native");
		}

		// No rule matched, so the WebView loads the URL itself.
		return false;
	}

	/**
	 * Requires title and url, and either may be Base64 text when named in decode. showcomment
	 * "yes" opens the comment screen and requires viewSid. Any other value, or no showcomment key,
	 * opens the common web screen.
	 */
	private void loadWebActivity(JSONObject jsonObject) throws Exception {

		List<String> decodes = new ArrayList<String>();
		if (jsonObject.has("decode")) {
			String dcs = jsonObject.getString("decode");
			String[] ds = dcs.split(",");
			for (String str : ds) {
				decodes.add(str);
			}
		}
		String title = jsonObject.getString("title");
		if (decodes.contains("title")) {
			title = new String(URLBase64.decode(title));
		}
		String rUrl = jsonObject.getString("url");
		if (decodes.contains("url")) {
			rUrl = new String(URLBase64.decode(rUrl));
		}
		Intent intent = null;
		if (jsonObject.has("showcomment")) {
			String sc = jsonObject.getString("showcomment");
			if ("yes".equals(sc)) {
				Long viewSid = jsonObject.getLong("viewSid");
				intent = new Intent(mContext, CommentWebActivity.class);
				intent.putExtra("viewSid", viewSid);
				intent.putExtra("reqfromorder", true);
			} else {
				intent = new Intent(mContext, CommonWebActivity.class);
			}
		} else {
			intent = new Intent(mContext, CommonWebActivity.class);
		}
		intent.putExtra("requrl", rUrl);
		intent.putExtra("webpagetitle", title);
		mContext.startActivity(intent);
	}

	/**
	 * Fetches a user by sid as a POST form request and opens that user's zone screen. An exception
	 * while starting the screen is dropped, and failures show the server or network message.
	 */
	private void loadUsrDetail(long sid) {
		UsrDetailReq usrDetailReq = new UsrDetailReq();
		usrDetailReq.setSid(sid);
		RequestBean<UsrDetailResponse> requestBean = new RequestBean<UsrDetailResponse>();
		requestBean.setHttpMethod(Constant.HTTP_METHOD.POST);
		requestBean.setRequestBody(usrDetailReq);
		requestBean.setRequsetFormat(Constant.HTTP_DATA_FORMAT.FORM);
		requestBean.setResponseBody(UsrDetailResponse.class);
		requestBean.setURL(Constant.Requrl.getUsrDetail());
		MeMessageService.instance().requestServer(requestBean,
				new UICallback<UsrDetailResponse>() {

					@Override
					public void onSuccess(UsrDetailResponse respose) {
						if (respose.isSuccess()) {
							try {
								Account account = respose.getAccout();
								mContext.startActivity(new Intent(mContext,
										NewUsrZoneActivity.class).putExtra(
										"account", account));
							} catch (Exception e) {
							}
						} else {
							MeUtil.showToast(mContext, respose.getMsg());
						}
					}

					@Override
					public void onError(String message) {
						MeUtil.showToast(mContext, message);

					}

					@Override
					public void onOffline(String message) {

						MeUtil.showToast(mContext, message);
					}
				});
	}

	/**
	 * Fetches a merchant by id and stamps it with the current area's city domain before passing it
	 * on. isToMap picks the map screen over the shop screen, and any exception is shown as a toast
	 * with its message.
	 */
	private void loadMerchantDetail(long merchantId, final boolean isToMap) {
		MerchantDetailReq merchantDetailReq = new MerchantDetailReq();
		merchantDetailReq.setMerchantSid(merchantId);
		RequestBean<MerchantDetailResponse> requestBean = new RequestBean<MerchantDetailResponse>();
		requestBean.setRequestBody(merchantDetailReq);
		requestBean.setResponseBody(MerchantDetailResponse.class);
		requestBean.setURL(Constant.Requrl.getMerchantDetail());
		MeMessageService.instance().requestServer(requestBean,
				new UICallback<MerchantDetailResponse>() {

					@Override
					public void onSuccess(MerchantDetailResponse respose) {
						try {
							if (respose.isSuccess()) {

								Merchant merchant = respose.getMerchant();
								merchant.setDomain(AccountAreaInfoRel
										.getInstance().getCurrentArea()
										.getCityDomain());
								if (isToMap) {
									mContext.startActivity(new Intent(
											mContext, MerchantMapActivity.class)
											.putExtra("merchant", merchant));
								} else {
									mContext.startActivity(new Intent(
											mContext, NewUsrShopActivity.class).putExtra(
											"merchant", merchant));
								}
							} else {
								MeUtil.showToast(mContext, respose.getMsg());
							}
						} catch (Exception e) {
							MeUtil.showToast(mContext, e.getMessage());
						}

					}

					@Override
					public void onError(String message) {
						MeUtil.showToast(mContext, message);

					}

					@Override
					public void onOffline(String message) {
						MeUtil.showToast(mContext, message);
					}
				});
	}

	/**
	 * First closes screens through ActivityHelper.close(1), then switches the main screen to "me",
	 * "category" or the index tab. Any other value only closes.
	 */
	private void loadMain(String res) {
		ActivityHelper.close(1);
		if (res.equals("me")) {
			MeLifeMainActivity.instance().loadMe();
		} else if (res.equals("category")) {
			MeLifeMainActivity.instance().loadCategory();
		} else if (res.equals("index")) {
			MeLifeMainActivity.instance().loadYouxuan();
		}

	}

	/**
	 * Created together with the object, so it posts to the thread that constructed this client.
	 */
	private Handler handler = new Handler();

	/**
	 * 确认支付结果
	 *
	 * @param url
	 * @param jsonObject
	 */
	private void mksurePayResult(String url, final JSONObject jsonObject) {
		// Sends the built update URL. Only a successful response runs the pay object's follow-up
		// commands; errors and offline results do nothing.
		RequestBean<NormalResponse> requestBean = new RequestBean<NormalResponse>();
		requestBean.setResponseBody(NormalResponse.class);
		requestBean.setURL(url);
		MeMessageService.instance().requestServer(requestBean,
				new UICallback<NormalResponse>() {

					@Override
					public void onSuccess(NormalResponse respose) {
						try {
							processJsonObject(jsonObject);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String message) {

					}

					@Override
					public void onOffline(String message) {
					}
				});
	}
}
