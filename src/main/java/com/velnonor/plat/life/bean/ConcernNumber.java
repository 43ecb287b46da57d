package com.velnonor.plat.life.bean;

import com.activeandroid.Model;
import com.activeandroid.query.Select;

import config.AppContext;

import java.util.List;

/**
 * Unread count of a followed merchant for an account (ORM row).
 */
public class ConcernNumber extends Model {
	private Long alongSid;
	private Long concernAccSid;
	private Integer number;

	public void setAlongSid(Long alongSid) {
		this.alongSid = alongSid;
	}

	public void setConcernAccSid(Long concernAccSid) {
		this.concernAccSid = concernAccSid;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}

	/** The rows of the current account for that merchant; null without a current account. */
	public static List<ConcernNumber> getConcernAccSidConcernNumber(long merchantSid) {
		Account account = AppContext.currentAccount();
		if (account == null) {
			return null;
		}
		return new Select().from(ConcernNumber.class)
				.where("alongSid=? and concernAccSid=?", account.getSid(), merchantSid).execute();
	}
}
