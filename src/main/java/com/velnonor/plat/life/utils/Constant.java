/*
 * Holds the request enums and the Requrl builders that callers use for each server address. All
 * API addresses are the fixed API root plus a path, so they never change at runtime. cityDomain
 * and reglogin read the current area from AccountAreaInfoRel on every call, so their result
 * follows whatever area is current at that moment.
 */
package com.velnonor.plat.life.utils;

import com.velnonor.plat.life.bean.AreaInfo;

/**
 * Request settings and the server addresses the app talks to.
 */
public class Constant {

	/**
	 * POST is the only method the enum offers.
	 */
	public static enum HTTP_METHOD {
		POST
	}

	/** JSON sends the request bean as a JSON body; FORM sends its fields as form fields. */
	public static enum HTTP_DATA_FORMAT {
		JSON, FORM
	}

	public static class Requrl {
		/**
		 * The API host and every city host share this suffix.
		 */
		private static final String HOST_SUFFIX = ".shopserver.example";
		/**
		 * The API root is "api" joined to the suffix, followed by /app/v1; getLogin, for one,
		 * appends /account/login.do to it.
		 */
		private static final String API = "http://api" + HOST_SUFFIX + "/app/v1";

		/** The current city's web host, e.g. http://bj.shopserver.example; www before an area is known. */
		public static String cityDomain() {
			AreaInfo area = AccountAreaInfoRel.getInstance().getCurrentArea();
			// A known area with no city domain also falls back to www, not only a missing area.
			String domain = area == null || area.getCityDomain() == null ? "www"
					: area.getCityDomain();
			// The result has no trailing slash, so callers must add a leading slash to any path
			// they append.
			return "http://" + domain + HOST_SUFFIX;
		}

		/**
		 * Each getter builds a new string per call from constant parts, so the same getter always
		 * gives the same address.
		 */
		public static String getLogin() {
			return API + "/account/login.do";
		}

		public static String getConcernAreaList() {
			return API + "/area/concernList.do";
		}

		public static String getUsrDetail() {
			return API + "/account/detail.do";
		}

		public static String getModifyAccount() {
			return API + "/account/modify.do";
		}

		public static String getRandName() {
			return API + "/account/randName.do";
		}

		public static String getModifyUsrAvarta() {
			return API + "/account/modifyAvarta.do";
		}

		public static String getMerchantDetail() {
			return API + "/merchant/detail.do";
		}

		public static String getModifyMerchantAvarta() {
			return API + "/merchant/modifyAvarta.do";
		}

		public static String getConcernMerchant() {
			return API + "/merchant/concern.do";
		}

		public static String getMerchantLeaveMessage() {
			return API + "/merchant/leaveMessageList.do";
		}

		public static String getAddMerchantLeaveMessage() {
			return API + "/merchant/addLeaveMessage.do";
		}

		public static String getMerchantGoodsList() {
			return API + "/goods/getGoodsByPrdSid.do";
		}

		public static String getGoodDesc() {
			return API + "/goods/desc.do";
		}

		public static String getGoodsHtmlDesc() {
			return API + "/goods/htmlDesc.do";
		}

		public static String getGoodsPraiseList() {
			return API + "/goods/praiseList.do";
		}

		public static String getGoodsCommentList() {
			return API + "/goods/commentList.do";
		}

		public static String getAddCommentPraise() {
			return API + "/goods/addCommentPraise.do";
		}

		public static String getOrderGoodsComment() {
			return API + "/order/goodsComment.do";
		}

		public static String getAreaForumNotes() {
			return API + "/forum/areaNotes.do";
		}

		public static String getUsrPublishList() {
			return API + "/forum/usrNotes.do";
		}

		public static String getCategoryList() {
			return API + "/category/list.do";
		}

		public static String getMessageBox() {
			return API + "/message/box.do";
		}

		public static String getNewContactUsr() {
			return API + "/message/newContact.do";
		}

		public static String getweather() {
			return API + "/weather/get.do";
		}

		/**
		 * Unlike the others this goes to the city host, so its address changes when the current
		 * area changes.
		 */
		public static String reglogin() {
			return cityDomain() + "/pub/system/reglogin.do";
		}
	}
}
