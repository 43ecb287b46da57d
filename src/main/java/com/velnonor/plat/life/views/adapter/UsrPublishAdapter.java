/*
 * Shows the user's ForumNote posts as rows. A null entry in the list stands for a load-more footer
 * that uses its own layout and is never bound. The two view types keep ListView from reusing a
 * footer view for a post, or a post view for the footer. Post rows are set up by UsrPostUtil once
 * when inflated and filled again on every bind.
 */
package com.velnonor.plat.life.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnonor.plat.life.bean.ForumNote;
import com.velnonor.plat.life.utils.UsrPostUtil;
import com.velnonor.plat.melife.R;

public class UsrPublishAdapter extends VelnoNorLoadAdapter<ForumNote>{
	private Context mContext;
	private LayoutInflater inflater;

	public interface IViewType {
		int MYZONE_CONT = 0;// 内容
		int MYZONE_FOOTER = 1;// 更多
	}

	public UsrPublishAdapter(Context ctx) {
		this.mContext = ctx;
		this.inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getViewTypeCount() {
		// This must match the number of IViewType values, because getItemViewType has to return a
		// value from 0 to this count minus one.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		ForumNote forumNote = getItem(position);
		int type;
		if (forumNote != null) {
			type = IViewType.MYZONE_CONT;
		} else {
			type = IViewType.MYZONE_FOOTER;
		}
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ForumNote item = getItem(position);
		UsrPostHolderView holder;
		if (convertView == null) {
			holder = new UsrPostHolderView();
			// The view type split means a recycled convertView is always of the same kind as the
			// item, so this choice is made only on inflation.
			if (item != null) {
				convertView = inflater.inflate(R.layout.merchant_goods_item,
						parent, false);
				// One-time setup of the post row's views into the holder; the data is bound below
				// on every call.
				UsrPostUtil.initWeiboContent(mContext, holder, convertView, item);
			} else {// 底部加载更多
				convertView = inflater
						.inflate(R.layout.included_cont_item_footer, parent,
								false);
			}
			// The footer also gets an empty holder tag, so a recycled footer takes the else branch
			// without a failed cast.
			convertView.setTag(holder);
		} else {
			holder = (UsrPostHolderView) convertView.getTag();
		}
		// Every note is rebound, also one with no goods text and no photo array, as a recycled row
		// still shows the previous note.
		if (item != null) {
			UsrPostUtil.setWeiboContent(mContext, holder, convertView, item, null);
		}
		return convertView;
	}
}
