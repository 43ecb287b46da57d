package com.velnonor.plat.life.bean;

import com.activeandroid.Model;
import com.activeandroid.query.Select;

import config.AppContext;

import java.util.List;

/**
 * Unread counters of an account (ORM row): message centre, followed merchants, and the user zone as a whole.
 */
public class MessageNumber extends Model {
	private Long accSid;
	private Integer messageCenterNumber;
	private Integer myConcernNumber;
	private Integer usrZoneNumber;

	public Integer getMessageCenterNumber() {
		return messageCenterNumber;
	}

	public Integer getMyConcernNumber() {
		return myConcernNumber;
	}

	/** The counters of the current account; null when there are none yet. */
	public static MessageNumber getUsrMessageNumber() {
		Account account = AppContext.currentAccount();
		if (account == null) {
			return null;
		}
		List<MessageNumber> list = new Select().from(MessageNumber.class)
				.where("accSid=?", account.getSid()).execute();
		return list.size() > 0 ? list.get(0) : null;
	}

	/** Adds a message box: comments, praises and private messages to the message centre, merchants to follows. */
	public static void count(MessageBox box) {
		Account account = AppContext.currentAccount();
		if (account == null) {
			return;
		}
		MessageNumber number = getUsrMessageNumber();
		if (number == null) {
			number = new MessageNumber();
			number.accSid = account.getSid();
		}
		int center = box.getCommentStatus() + box.getPriaseStatus() + box.getPrivateMessageStatus();
		number.messageCenterNumber = value(number.messageCenterNumber) + center;
		number.myConcernNumber = value(number.myConcernNumber) + box.getMerchantStatus();
		number.usrZoneNumber = value(number.usrZoneNumber) + center + box.getMerchantStatus();
		number.save();
	}

	public static void setUsrZoneNumberReaded() {
		MessageNumber number = getUsrMessageNumber();
		if (number != null) {
			number.usrZoneNumber = 0;
			number.save();
		}
	}

	public static void setMyConcernNumberReaded() {
		MessageNumber number = getUsrMessageNumber();
		if (number != null) {
			number.myConcernNumber = 0;
			number.save();
		}
	}

	public static void setMessageCenterReaded() {
		MessageNumber number = getUsrMessageNumber();
		if (number != null) {
			number.messageCenterNumber = 0;
			number.save();
		}
	}

	private static int value(Integer number) {
		return number == null ? 0 : number.intValue();
	}
}
