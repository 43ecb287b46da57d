/*
 * Adapter that shows each ForumInfo's forum name as one row. A tap on a row does not open anything
 * itself: it sends a broadcast with the action "com.velnonor.plat.melife.foruminfochange" and the
 * tapped ForumInfo in the extra "foruminfor". Any receiver registered for that action decides what
 * happens next.
 */
package com.velnonor.plat.life.views.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnonor.plat.life.bean.ForumInfo;
import com.velnonor.plat.melife.R;

public class NeighburPostCategoryListAdapter  extends VelnoNorLoadAdapter<ForumInfo> {
	private Context mContext;
	private LayoutInflater inflater;

	public NeighburPostCategoryListAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup par) {
		final ForumInfo item = getItem(position);

		Holder holder;
		// A row is inflated and its holder tagged only on first use; recycled rows fetch the same
		// holder back from the tag.
		if (convertview == null) {
			holder = new Holder();
			if(item != null){
			convertview = inflater.inflate(
					R.layout.neighbour_post_category_list_item, null);
			holder.categoryName = (TextView) convertview
					.findViewById(R.id.category_name_tv);
			convertview.setTag(holder);}
		} else {
			holder = (Holder) convertview.getTag();
		}

		if(item != null){
			holder.categoryName.setText(item
					.getForumName());
			
			// The listener is set again on every bind, so a recycled row broadcasts the item it
			// now shows, not the item it was built for.
			convertview.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {

					Intent intent = new Intent();
					intent.setAction("com.velnonor.plat.melife.foruminfochange");
					// putExtra with an object compiles only because ForumInfo is Serializable or
					// Parcelable, so the receiver gets its own copy of the item rather than this
					// instance.
					intent.putExtra("foruminfor", item);
					mContext.sendBroadcast(intent);
				}});
		} 

		return convertview;
	}

	class Holder {
		public TextView categoryName;
	}

}
