package com.velnonor.plat.life.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnonor.plat.life.bean.Category;
import com.velnonor.plat.melife.R;

import java.util.List;

/**
 * Grid of goods categories on the around page: one cell per category showing its name.
 */
public class NewZoneMainFunctionAdapter extends VelnoNorLoadAdapter<Category> {
	private LayoutInflater inflater;

	public NewZoneMainFunctionAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Shows the categories after the present ones when append is true, in their place otherwise.
	 */
	public void load(List<Category> list, boolean append) {
		if (!append) {
			getList().clear();
		}
		load(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.main_category_gridview_item,
					parent, false);
		}
		TextView nameTv = (TextView) convertView.findViewById(R.id.function_name);
		nameTv.setText(getItem(position).getCategoryName());
		return convertView;
	}
}
