/*
 * Each request helper follows one pattern. It builds a request bean, wraps it in a RequestBean
 * with the response class and a Constant.Requrl address, and hands it to MeMessageService. The
 * onSuccess, onError and onOffline callbacks are then folded into exactly one call on the caller's
 * listener. Listeners are called without a null check, so callers must pass one.
 */
package com.velnonor.plat.life.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.Toast;

import com.activeandroid.query.Delete;
import com.velnonor.plat.life.bean.Account;
import com.velnonor.plat.life.bean.Merchant;
import com.velnonor.plat.life.net.callback.UICallback;
import com.velnonor.plat.life.net.reqbean.ConcernMerchantReq;
import com.velnonor.plat.life.net.reqbean.LoginReq;
import com.velnonor.plat.life.net.reqbean.WebCommentReq;
import com.velnonor.plat.life.net.resbean.NormalResponse;
import com.velnonor.plat.life.net.resbean.UsrDetailResponse;
import com.velnonor.plat.life.net.service.RequestBean;
import com.velnonor.plat.life.service.MeMessageService;
import com.velnonor.plat.life.ui.widget.MeRadioWidget;
import com.velnonor.plat.melife.R;

import config.AppContext;

/**
 * Small app-wide helpers: toasts, login, praise/comment, follow, sex radio and colour states.
 */
public class MeUtil {

	/**
	 * On success message is null; on failure it holds the server's msg or the error or offline
	 * text.
	 */
	public interface OnLoginListener {
		void onLogin(boolean isSuccess, String message);
	}

	/**
	 * isOk is the server's success flag; message is passed through in both cases.
	 */
	public interface OnPraiseListener {
		void OnPraiseed(boolean isOk, String message);
	}

	public interface ConcernResultListener {
		/** isConcern = the follow state now; result = whether the server took it. */
		void concernResult(boolean isConcern, boolean result);
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Logs the account in (null = a new guest account from the server) and stores the returned
	 * account, replacing the row with the same mevalue, as the newest one.
	 */
	public static void login(String account, final OnLoginListener listener) {
		LoginReq loginReq = new LoginReq();
		loginReq.setAccount(account);
		RequestBean<UsrDetailResponse> requestBean = new RequestBean<UsrDetailResponse>();
		requestBean.setRequestBody(loginReq);
		requestBean.setResponseBody(UsrDetailResponse.class);
		requestBean.setURL(Constant.Requrl.getLogin());
		MeMessageService.instance().requestServer(requestBean, new UICallback<UsrDetailResponse>() {

			@Override
			public void onSuccess(UsrDetailResponse response) {
				Account acc = response.getAccout();
				// A successful response with no account still counts as a failure and reports the
				// server's msg.
				if (!response.isSuccess() || acc == null) {
					listener.onLogin(false, response.getMsg());
					return;
				}
				// The delete runs before save, since it matches on mevalue and would also remove
				// the newly saved row if run after it.
				new Delete().from(Account.class).where("mevalue=?", acc.getMevalue()).execute();
				// Stamping the current time marks this account as the most recently used one.
				acc.setLastAccTime(System.currentTimeMillis());
				acc.save();
				listener.onLogin(true, null);
			}

			@Override
			public void onError(String message) {
				listener.onLogin(false, message);
			}

			@Override
			public void onOffline(String message) {
				listener.onLogin(false, message);
			}
		});
	}

	/** Praises (content null) or comments on a goods or post as the current account. */
	public static void addCommentPraise(Context context, Long goodsSid, Long accSid, String content,
			final OnPraiseListener listener) {
		WebCommentReq req = new WebCommentReq();
		req.setAccSid(accSid);
		req.setViewid(goodsSid);
		// A logged-in account is required here, since currentAccount() is dereferenced without a
		// check.
		req.setMevalue(AppContext.currentAccount().getMevalue());
		req.setContent(content);
		RequestBean<NormalResponse> requestBean = new RequestBean<NormalResponse>();
		requestBean.setRequestBody(req);
		requestBean.setResponseBody(NormalResponse.class);
		requestBean.setURL(Constant.Requrl.getAddCommentPraise());
		MeMessageService.instance().requestServer(requestBean, new UICallback<NormalResponse>() {

			@Override
			public void onSuccess(NormalResponse response) {
				listener.OnPraiseed(response.isSuccess(), response.getMsg());
			}

			@Override
			public void onError(String message) {
				listener.OnPraiseed(false, message);
			}

			@Override
			public void onOffline(String message) {
				listener.OnPraiseed(false, message);
			}
		});
	}

	/** Follows the merchant (or user) when it is not followed, else unfollows it. */
	public static void concernMerchant(final Context context, final Merchant merchant,
			final ConcernResultListener listener) {
		// concern is the target state, the opposite of the current one; a followed merchant (true)
		// gives false, meaning unfollow.
		final boolean concern = !merchant.getIsConcerned();
		Account account = AppContext.currentAccount();
		// With no account no request is sent; the listener gets the unchanged state with result
		// false.
		if (account == null) {
			showToast(context, context.getString(R.string.need_login_first));
			listener.concernResult(!concern, false);
			return;
		}
		ConcernMerchantReq req = new ConcernMerchantReq();
		req.setAccSid(account.getSid());
		req.setMevalue(account.getMevalue());
		req.setMerchantSid(merchant.getSid());
		// Type and subType go along so the server can tell a merchant from a user.
		req.setType(merchant.getType());
		req.setSubType(merchant.getSubType());
		req.setConcern(concern);
		RequestBean<NormalResponse> requestBean = new RequestBean<NormalResponse>();
		requestBean.setRequestBody(req);
		requestBean.setResponseBody(NormalResponse.class);
		requestBean.setURL(Constant.Requrl.getConcernMerchant());
		MeMessageService.instance().requestServer(requestBean, new UICallback<NormalResponse>() {

			@Override
			public void onSuccess(NormalResponse response) {
				// Only a rejected request shows a toast.
				if (!response.isSuccess()) {
					showToast(context, response.getMsg());
				}
				// For an unfollow (concern false), success reports false and true, while a
				// rejection reports true and false, keeping the old state.
				listener.concernResult(response.isSuccess() ? concern : !concern, response.isSuccess());
			}

			@Override
			public void onError(String message) {
				// Errors and offline both toast the message and report the unchanged state as
				// failed.
				showToast(context, message);
				listener.concernResult(!concern, false);
			}

			@Override
			public void onOffline(String message) {
				showToast(context, message);
				listener.concernResult(!concern, false);
			}
		});
	}

	/** Checks the radio of the sex value (1 man, 2 woman); null leaves it as it is. */
	public static void setSexGroup(Context context, MeRadioWidget sexGroup, Integer sex) {
		// Values other than 1 or 2 also change nothing, because setNowRadio ignores them.
		if (sex != null) {
			sexGroup.setNowRadio(sex.intValue());
		}
	}

	/** Text colours: pressed or selected shows the second colour, otherwise the first. */
	public static ColorStateList createColorSelectStateList(int normal, int pressed) {
		// ColorStateList uses the first state set that matches, so the empty set must stay last as
		// the catch-all. Pressed or selected gives pressed; otherwise normal applies. With the
		// empty set first, every state would get normal.
		return new ColorStateList(new int[][] { { android.R.attr.state_pressed },
				{ android.R.attr.state_selected }, {} }, new int[] { pressed, pressed, normal });
	}
}
