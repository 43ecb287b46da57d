/*
 * Holds the user-zone editing views: nickname fields, random-nickname image, info link and sex
 * selector, for reuse without repeated lookups.
 */
package com.velnonor.plat.life.views.adapter;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnonor.plat.life.ui.widget.MeRadioWidget;

/****
 * ViewHolder
 *
 */
public class UsrZoneHolderView {
	public EditText index_nickname,index_userchk;//昵称
	public ImageView srand_nickname;//随机昵称
	public TextView edit_my_info;//完善信息
	public MeRadioWidget sex_group;//性别
}
