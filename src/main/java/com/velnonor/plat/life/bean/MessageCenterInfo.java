package com.velnonor.plat.life.bean;

import com.velnonor.plat.life.net.callback.UICallback;
import com.velnonor.plat.life.net.reqbean.UsrDetailReq;
import com.velnonor.plat.life.net.resbean.MessageCenterInfoResponse;
import com.velnonor.plat.life.net.service.RequestBean;
import com.velnonor.plat.life.service.MeMessageService;
import com.velnonor.plat.life.utils.Constant;

import config.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact with new private messages; the latest list is kept here.
 */
public class MessageCenterInfo {

	private static List<MessageCenterInfo> newContactUsrList = new ArrayList<MessageCenterInfo>();

	public static List<MessageCenterInfo> getNewContactUsrList() {
		return newContactUsrList;
	}

	/**
	 * Loads the contacts with new messages of the current account and keeps them. Its one caller
	 * passes null for the argument.
	 */
	public static void loadNewContactUsr(Object param) {
		Account account = AppContext.currentAccount();
		if (account == null || !MeMessageService.isReady()) {
			return;
		}
		UsrDetailReq req = new UsrDetailReq();
		req.setAccSid(account.getSid());
		req.setMevalue(account.getMevalue());
		RequestBean<MessageCenterInfoResponse> requestBean = new RequestBean<MessageCenterInfoResponse>();
		requestBean.setRequestBody(req);
		requestBean.setResponseBody(MessageCenterInfoResponse.class);
		requestBean.setURL(Constant.Requrl.getNewContactUsr());
		MeMessageService.instance().requestServer(requestBean,
				new UICallback<MessageCenterInfoResponse>() {

					@Override
					public void onSuccess(MessageCenterInfoResponse response) {
						if (response.getList() != null) {
							newContactUsrList = response.getList();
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
