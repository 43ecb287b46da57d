/*
 * Holds the view references of one post row so a recycled row can be rebound without looking its
 * views up again. UsrPublishAdapter creates one for each inflated row, stores it as the view's
 * tag, and passes it with the row to UsrPostUtil.
 */
package com.velnonor.plat.life.views.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/****
 * ViewHolder
 *
 */
public class UsrPostHolderView {
	public View main_content,phone_number;    	//main_content:进入帖子的标识
	public View uinfo_ll, merchant_star;    //merchant_star:鹰币领区的标识
	public LinearLayout merchantTag;
	public ImageView merchantLogo,usr_sex_img; // 商户LOGO
	public ImageView imageView1, imageView2, imageView3, close_adv; // 图片
	public LinearLayout picture_ll;
	public TextView merchantAddr, public_time; // 来自，发表时间
	public TextView name,focusMerchant;	//名称；
	public TextView lastCont;//内容
	public TextView categoryName; // 类型名
	public TextView forumName; // 版块名

	public TextView commentNumber, okNumber, view_number,del_goods;
	public View comment_number_rl, ok_number_rl, phone_number_rl,forumNameContainer;
	
	public View adv_fl;
	public ImageView adv;

}
