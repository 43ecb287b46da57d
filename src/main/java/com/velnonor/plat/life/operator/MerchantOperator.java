/*
 * When a MessageBox reports a positive merchant status, each merchant id it lists gets its stored
 * ConcernNumber count set to 1, with a new row for the current account if none exists. Ids
 * matching a merchant from AppContext.currentFocusMerchant also send one broadcast chosen by that
 * merchant's type. dealDone and the general merchant-status-change broadcast then run even when no
 * account is logged in.
 */
package com.velnonor.plat.life.operator;

import android.content.Context;
import android.content.Intent;

import com.velnonor.plat.life.bean.Account;
import com.velnonor.plat.life.bean.ConcernNumber;
import com.velnonor.plat.life.bean.Merchant;
import com.velnonor.plat.life.bean.MessageBox;

import config.AppContext;

import java.util.List;

public class MerchantOperator extends StatusChangeOperator {

	@Override
	public void dealMessageBox(Context mContext, MessageBox messageBox) {
		if(messageBox.getMerchantStatus()>0)
		{
			Account currentAccount = AppContext.currentAccount();
			if(currentAccount!=null)
			{
				Long accSid = currentAccount.getSid();
				List<Merchant> listSubs = AppContext.currentFocusMerchant();
				long[] merchantList = messageBox.getMerchantList();
				if(merchantList!=null&&merchantList.length>0)
				{
					for(int i=0;i<merchantList.length;i++)
					{
						long merchantId = merchantList[i];
						//更新关注商户未读数量
						List<ConcernNumber> list = ConcernNumber.getConcernAccSidConcernNumber(merchantId);
						// A null lookup result skips only the count update; the matching loop
						// below still runs.
						if(list!=null)
						{
							if(list.size()==0)
							{
								ConcernNumber number = new ConcernNumber();
								number.setAlongSid(accSid);
								number.setConcernAccSid(merchantId);
								number.setNumber(1);
								number.save();
							}else
							{
								// An existing row is set to 1 rather than incremented, so repeated
								// messages for one merchant leave it at 1.
								ConcernNumber number = list.get(0);
								number.setNumber(1);
								number.save();
							} 
						}
						//关注商户跟新
						for(Merchant merchant:listSubs)
						{
							long uid = merchant.getSid();
							if(uid==merchantId)
							{
								int subType = merchant.getType();
								// Types 1, 3 and 2 each map to their own action; other types send
								// nothing.
								if(1==subType)
								{
									Intent intent = new Intent();
									intent.setAction("com.velnonor.plat.melife.myfavoritemerchantstatuschange");
									mContext.sendBroadcast(intent);
								}else if(3==subType)
								{
									Intent intent = new Intent();
									intent.setAction("com.velnonor.plat.melife.yulinservicestatuschange");
									mContext.sendBroadcast(intent);
								}else if(2==subType)
								{
									Intent intent = new Intent();
									intent.setAction("com.velnonor.plat.melife.mylinkedfriendsstatuschange");
									mContext.sendBroadcast(intent);
								}
							}
						}
					}
				}
			}
			dealDone(mContext);
			Intent intent = new Intent();
			intent.setAction("com.velnonor.plat.melife.merchantstatuschange");
			mContext.sendBroadcast(intent);
		}
	}

}
