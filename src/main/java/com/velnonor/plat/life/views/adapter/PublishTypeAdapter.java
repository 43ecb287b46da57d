/*
 * Shows PublishType entries as rows with a name, a trimmed description and a check image that is
 * visible only for the selected entry. Tapping a row selects that entry and clears every other,
 * matching by sid, then redraws the list. Row views are reused through a holder stored in the
 * view's tag.
 */
package com.velnonor.plat.life.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnonor.plat.life.bean.PublishType;
import com.velnonor.plat.melife.R;

import java.util.List;

public class PublishTypeAdapter extends VelnoNorLoadAdapter<PublishType> {
	private LayoutInflater inflater;
	private Context mContext;

	public PublishTypeAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PublishType item = getItem(position);
		final HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = inflater.inflate(R.layout.item_publish_type, parent,
					false);
			holder.type_name = (TextView) convertView
					.findViewById(R.id.type_name);
			holder.type_desc = (TextView) convertView
					.findViewById(R.id.type_desc);
			holder.choice_type = (ImageView) convertView
					.findViewById(R.id.choice_type);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		holder.type_name.setText(item.getForumName());
		// getForumDesc must not return null here, since trim is called on it.
		holder.type_desc.setText(item.getForumDesc().trim());
		if (item.isSelected()) {
			holder.choice_type.setVisibility(View.VISIBLE);
		} else {
			holder.choice_type.setVisibility(View.GONE);
		}

		// A new listener is set on each bind so it captures this position's item, not the one the
		// recycled view was first made for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<PublishType> lstCategory = getList();
				for (PublishType publishType : lstCategory) {
					// Entries are matched by sid, so with distinct sids exactly one entry ends up
					// selected.
					if (item.getSid() == publishType.getSid()) {
						publishType.setSelected(true);
					} else {
						publishType.setSelected(false);
					}
				}
				// Redrawing makes each row's check image follow the new selection flags.
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	private class HolderView {
		public TextView type_name, type_desc;
		public ImageView choice_type;
	}

}
