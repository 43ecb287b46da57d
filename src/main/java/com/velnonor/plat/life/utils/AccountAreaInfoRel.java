/*
 * Keeps, in one shared instance, the user's followed residential areas and the selected current
 * area, loaded from the server and mirrored into the local ActiveAndroid table for AreaInfo.
 * loadFocusArea sends the current account's sid and mevalue to the concern-area endpoint. On
 * success it replaces the whole stored table, caches the list, makes its last entry current and
 * reports through the listener. getCurrentArea falls back to the last stored row when nothing is
 * held in memory.
 */
package com.velnonor.plat.life.utils;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.velnonor.plat.life.bean.Account;
import com.velnonor.plat.life.bean.AreaInfo;
import com.velnonor.plat.life.net.callback.UICallback;
import com.velnonor.plat.life.net.reqbean.ConcernAreaListReq;
import com.velnonor.plat.life.net.resbean.MyFocusAreaResponse;
import com.velnonor.plat.life.net.service.RequestBean;
import com.velnonor.plat.life.service.MeMessageService;

import config.AppContext;

import java.util.ArrayList;
import java.util.List;

public class AccountAreaInfoRel {
	public interface OnLoadFocusAreaListener {
		void onLoadFocusAreaDone(boolean isSuccess, String message,
				List<AreaInfo> lstAreas);
	}

	private static AccountAreaInfoRel instance = new AccountAreaInfoRel();

	public static AccountAreaInfoRel getInstance() {
		return instance;
	}

	private List<AreaInfo> lstAreas;
	private AreaInfo currentArea;// 当前小区

	private AccountAreaInfoRel() {
	}

	public List<AreaInfo> getAreas() {
		// Before any successful load this returns a new empty list rather than null; afterwards it
		// returns the cached list itself, so changes made by a caller show up here.
		return lstAreas == null ? new ArrayList<AreaInfo>() : lstAreas;
	}

	public AreaInfo getCurrentArea() {
		// The fallback takes the last stored row, the same entry loadFocusArea picks; with nothing
		// stored and nothing set, the result is null.
		if (currentArea == null) {
			List<AreaInfo> storedAreas = new Select().from(AreaInfo.class)
					.execute();
			if (storedAreas != null && storedAreas.size() > 0) {
				currentArea = storedAreas.get(storedAreas.size() - 1);
			}
		}
		return currentArea;
	}

	public void changeCurrentArea(AreaInfo ai) {
		// Only the in-memory choice changes; the stored table is left as it is.
		this.currentArea = ai;
	}

	public synchronized void loadFocusArea(
			final OnLoadFocusAreaListener loadFocusAreaListener) {
		Account account = AppContext.currentAccount();
		// Without an account the listener gets a failure at once and no request is built.
		if (account == null) {
			if (loadFocusAreaListener != null) {
				loadFocusAreaListener.onLoadFocusAreaDone(false, "当前无用户可操作",
						null);
			}
			return;
		}

		ConcernAreaListReq concernAreaListReq = new ConcernAreaListReq();
		concernAreaListReq.setAccSid(account.getSid());
		concernAreaListReq.setMevalue(account.getMevalue());

		RequestBean<MyFocusAreaResponse> requestBean = new RequestBean<MyFocusAreaResponse>();
		requestBean.setRequestBody(concernAreaListReq);
		requestBean.setResponseBody(MyFocusAreaResponse.class);
		requestBean.setURL(Constant.Requrl.getConcernAreaList());
		// When the message service is not ready, no request is sent and the listener is not
		// called.
		if (MeMessageService.isReady()) {
			MeMessageService.instance().requestServer(requestBean,
					new UICallback<MyFocusAreaResponse>() {
						@Override
						public void onSuccess(MyFocusAreaResponse respose) {
							// Any exception in this block, such as from a null or empty list, is
							// passed to the listener as a failure carrying its message.
							try {
								if (respose.isSuccess()) {
									lstAreas = respose.getList();
									// Clearing the table before saving makes it an exact copy of
									// the latest server list.
									new Delete().from(AreaInfo.class)
											.execute();
									for (AreaInfo ai : lstAreas) {
										ai.save();
									}
									currentArea = lstAreas
											.get(lstAreas.size() - 1);
									if (loadFocusAreaListener != null) {
										loadFocusAreaListener
												.onLoadFocusAreaDone(true, null,
														lstAreas);
									}
								} else {
									if (loadFocusAreaListener != null) {
										loadFocusAreaListener
												.onLoadFocusAreaDone(false,
														respose.getMsg(), null);
									}
								}
							} catch (Exception e) {
								if (loadFocusAreaListener != null) {
									loadFocusAreaListener.onLoadFocusAreaDone(
											false, e.getMessage(), null);
								}
							}
						}

						@Override
						public void onError(String message) {
							// onError and onOffline both report a failure with the message they
							// receive.
							if (loadFocusAreaListener != null) {
								loadFocusAreaListener.onLoadFocusAreaDone(false,
										message, null);
							}
						}

						@Override
						public void onOffline(String message) {

							if (loadFocusAreaListener != null) {
								loadFocusAreaListener.onLoadFocusAreaDone(false,
										message, null);
							}
						}
					});
		}

	}

}
