package com.velnonor.plat.life.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnonor.plat.life.bean.ForumNote;
import com.velnonor.plat.life.views.activity.PostDetailActivity;
import com.velnonor.plat.life.views.adapter.UsrPostHolderView;
import com.velnonor.plat.melife.R;

/**
 * Fills a UsrPostHolderView from a user's post row (merchant_goods_item) and binds a ForumNote to
 * it. A tap on the row's main_content opens the post detail screen. Views missing from the row stay
 * null and are skipped.
 */
public class UsrPostUtil {

	/**
	 * Finds the holder's views in the row by the ids of the same name (imageView1-3 by
	 * imageview1-3) and makes main_content open the note it is bound to.
	 */
	public static void initWeiboContent(final Context context,
			UsrPostHolderView holder, View convertView, ForumNote forumNote) {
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
				context.startActivity(new Intent(context, PostDetailActivity.class)
						.putExtra("forumnote", (ForumNote) v.getTag(R.id.main_content)));
			}
		});
	}

	/**
	 * Shows the note's name, time, view count, text and up to three pictures in the row. The last
	 * argument is not used (its caller passes null).
	 */
	public static void setWeiboContent(Context context, UsrPostHolderView holder,
			View convertView, ForumNote forumNote, Object extra) {
		holder.main_content.setTag(R.id.main_content, forumNote);
		MerchantPostUtil.setNoteContent(context, forumNote, holder.name,
				holder.public_time, holder.view_number, holder.lastCont,
				holder.picture_ll, new ImageView[] { holder.imageView1,
						holder.imageView2, holder.imageView3 });
	}
}
