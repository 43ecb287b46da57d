/*
 * Reacts to a broadcast carrying ConnectivityManager.EXTRA_NO_CONNECTIVITY: once MeMessageService
 * is ready and no current area is set while connected, it logs in again with the most recently
 * used stored account. A successful login loads the focus areas, and a successful load calls
 * ActivityHelper.close(1) and then loadCategory on MeLifeMainActivity.instance(). Each step
 * continues only on success; a failure ends the chain without feedback.
 */
package com.velnonor.plat.life.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.activeandroid.query.Select;
import com.velnonor.plat.life.bean.Account;
import com.velnonor.plat.life.bean.AreaInfo;
import com.velnonor.plat.life.utils.AccountAreaInfoRel;
import com.velnonor.plat.life.utils.AccountAreaInfoRel.OnLoadFocusAreaListener;
import com.velnonor.plat.life.utils.ActivityHelper;
import com.velnonor.plat.life.utils.MeUtil;
import com.velnonor.plat.life.utils.MeUtil.OnLoginListener;
import com.velnonor.plat.life.views.activity.MeLifeMainActivity;

import java.util.List;

public class NetworkManager extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if(!MeMessageService.isReady()) return;
		// The extra defaults to false when absent, so a broadcast without it counts as connected.
		Boolean lNoConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
		
		if(!lNoConnectivity && AccountAreaInfoRel.getInstance().getCurrentArea()==null)
		{
			initAccount();

		}

	}
	/**
	 * 初始化缓存账号
	 */
	private void initAccount() {
		// Ordering by lastAccTime descending puts the most recently used account first; an empty
		// table means no login attempt.
		List<Account> listAccount=new Select().from(Account.class).orderBy("lastAccTime desc").execute();	
		if(listAccount != null && listAccount.size()>0)
		{
			Account acc=listAccount.get(0);
			MeUtil.login(acc.getAccount(), new OnLoginListener() {
				
				@Override
				public void onLogin(boolean isSuccess, String message) {
					if(isSuccess)
					{
						
						AccountAreaInfoRel.getInstance().loadFocusArea(new OnLoadFocusAreaListener() {
							
							@Override
							public void onLoadFocusAreaDone(boolean isSuccess,
									String message, List<AreaInfo> linkedAreas) {
                                    if(isSuccess)
                                    {
                                    	ActivityHelper.close(1);
                                    	MeLifeMainActivity.instance().loadCategory();
                                    }
								
							}
						});
					}
				}
			});
								
	
		
		}
	}
}
