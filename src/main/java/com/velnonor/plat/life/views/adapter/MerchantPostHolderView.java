/*
 * Plain holder of public view references for one merchant goods row, with no logic of its own.
 */
package com.velnonor.plat.life.views.adapter;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * NewUsrShopAdapter creates one per row, passes it to MerchantPostUtil's init and content calls,
 * and stores it as the row view's tag so a recycled row can reuse it.
 */
public class MerchantPostHolderView {
	public TextView  view_number,
	 public_time;
	public View ok_number_rl,comment_number_rl;
	public View uinfo_ll, phone_number, forumNameContainer;
	public TextView del_goods;
	public LinearLayout merchantTag;
	public LinearLayout picture_ll,pageIndiecator;
	public TextView name, forumName, categoryName, commentNumber,
			okNumber, lastCont, focusMerchant;
	public ImageView imageView1, imageView2, imageView3,usr_sex_img;
	public ViewPager mViewPager;
	public View phone_number_rl, merchantAddressLl;
	public TextView merchantAddr, merchantDistance;
	public ImageView merchantLogo,adv;
	public View merchant_star;
	public View main_content;

}
