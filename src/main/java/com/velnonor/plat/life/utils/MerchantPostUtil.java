package com.velnonor.plat.life.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnonor.plat.life.MyApplication;
import com.velnonor.plat.life.bean.ForumNote;
import com.velnonor.plat.life.bean.Merchant;
import com.velnonor.plat.life.views.activity.NewGoodDetailActivity;
import com.velnonor.plat.life.views.activity.NewUsrShopActivity;
import com.velnonor.plat.life.views.adapter.MerchantPostHolderView;
import com.velnonor.plat.melife.R;

/**
 * Fills a MerchantPostHolderView from a post row (item_merchant, new_merchant_goods_item) and binds
 * a ForumNote to it. A tap on the row's main_content opens the goods detail screen. Views missing
 * from the row stay null and are skipped.
 */
public class MerchantPostUtil {

	/**
	 * Finds the holder's views in the row by the ids of the same name (imageView1-3 by
	 * imageview1-3) and makes main_content open the note it is bound to.
	 */
	public static void initWeiboContent(final Context context,
			MerchantPostHolderView holder, View convertView, ForumNote forumNote) {
		holder.main_content = convertView.findViewById(R.id.main_content);
		holder.name = (TextView) convertView.findViewById(R.id.name);
		holder.public_time = (TextView) convertView.findViewById(R.id.public_time);
		holder.lastCont = (TextView) convertView.findViewById(R.id.lastCont);
		holder.picture_ll = (LinearLayout) convertView.findViewById(R.id.picture_ll);
		holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageview1);
		holder.imageView2 = (ImageView) convertView.findViewById(R.id.imageview2);
		holder.imageView3 = (ImageView) convertView.findViewById(R.id.imageview3);
		holder.view_number = (TextView) convertView.findViewById(R.id.view_number);

		// The row is recycled for other notes, so the tap reads the note that was bound last.
		holder.main_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openGoodDetail(context, (ForumNote) v.getTag(R.id.main_content));
			}
		});
	}

	/** Shows the note's name, time, view count, text and up to three pictures in the row. */
	public static void setMerchantPostContent(Context context,
			MerchantPostHolderView holder, View convertView, ForumNote forumNote) {
		holder.main_content.setTag(R.id.main_content, forumNote);
		setNoteContent(context, forumNote, holder.name, holder.public_time,
				holder.view_number, holder.lastCont, holder.picture_ll,
				new ImageView[] { holder.imageView1, holder.imageView2, holder.imageView3 });
	}

	/**
	 * Opens the goods detail screen for the note and its author's shop. The shop is the note's
	 * account (sid = accSid) on the note's city domain and at the note's coordinates, which
	 * NewUsrShopAdapter copies from the shop into each of its notes (0 when the note has none). On a
	 * shop page the shop's own merchant is passed instead, as it also has the telephone.
	 */
	private static void openGoodDetail(Context context, ForumNote forumNote) {
		Merchant merchant;
		if (context instanceof NewUsrShopActivity) {
			merchant = ((NewUsrShopActivity) context).getMerchant();
		} else {
			merchant = new Merchant();
			merchant.setSid(forumNote.getAccSid());
			merchant.setMerchantName(forumNote.getAccName());
			merchant.setAlongAreaSid(forumNote.getAlongAreaSid());
			merchant.setAreaName(forumNote.getAreaName());
			merchant.setType(1);
			merchant.setDomain(forumNote.getDomain());
			merchant.setLatItude(forumNote.getLatItude() == null ? 0.0 : forumNote
					.getLatItude().doubleValue());
			merchant.setLongItude(forumNote.getLongItude() == null ? 0.0 : forumNote
					.getLongItude().doubleValue());
		}
		context.startActivity(new Intent(context, NewGoodDetailActivity.class)
				.putExtra("forumnote", forumNote).putExtra("merchant", merchant));
	}

	/**
	 * Binds a note to a post row; shared with UsrPostUtil. Null views are skipped. Texts are
	 * always set (empty when the note has no value), because rows are recycled.
	 */
	static void setNoteContent(Context context, ForumNote forumNote,
			TextView name, TextView publicTime, TextView viewNumber,
			TextView lastCont, View pictureLl, ImageView[] images) {
		if (name != null) {
			name.setText(NullUtil.isStrNotNull(forumNote.getAccName()) ? forumNote
					.getAccName() : "");
		}
		if (publicTime != null) {
			if (forumNote.getCreateDate() != null && forumNote.getCreateDate() > 100) {
				publicTime.setText(BaseTools.getChajuDate(forumNote.getCreateDate()));
			} else {
				publicTime.setText("");
			}
		}
		if (viewNumber != null) {
			Integer number = forumNote.getViewNumber() == null ? Integer.valueOf(0)
					: forumNote.getViewNumber();
			// Counts above 9999 show a fixed text instead of the digits.
			viewNumber.setText(context.getString(R.string.view_number)
					+ (number > 9999 ? context.getString(R.string.much_more_view_number)
							: String.valueOf(number)));
		}
		if (lastCont != null) {
			lastCont.setText(NullUtil.isStrNotNull(forumNote.getGoodsContent()) ? forumNote
					.getGoodsContent() : "");
		}

		// Pictures: the first three names of the comma separated photo array.
		String[] pics = NullUtil.isStrNotNull(forumNote.getGoodsPhotoArray()) ? forumNote
				.getGoodsPhotoArray().split(",") : new String[0];
		if (pictureLl != null) {
			pictureLl.setVisibility(pics.length > 0 ? View.VISIBLE : View.GONE);
		}
		int[] size = SizeUtil.weibo_picture_size_small(context);
		MyApplication app = (MyApplication) context.getApplicationContext();
		for (int i = 0; i < images.length; i++) {
			ImageView iv = images[i];
			if (iv == null) {
				continue;
			}
			if (i < pics.length) {
				iv.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams lp = iv.getLayoutParams();
				if (lp != null) {
					lp.width = size[0];
					lp.height = size[1];
					iv.setLayoutParams(lp);
				}
				MeImageLoader.displayImage(pics[i].trim(), iv, app.getWeiIconOption());
			} else {
				iv.setVisibility(View.GONE);
			}
		}
	}
}
