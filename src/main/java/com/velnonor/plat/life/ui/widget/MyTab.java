package com.velnonor.plat.life.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnonor.plat.melife.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal row of tab texts built from a list of Tab. The checked tab is drawn selected and
 * reported through OnTabListener, both when the row is built and when another tab is clicked.
 */
public class MyTab extends LinearLayout implements View.OnClickListener {

	private LayoutInflater inflater;
	private OnTabListener onCheckListener;
	private List<Tab> tabs = new ArrayList<Tab>();
	private Tab nowTab;

	public MyTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		inflater = LayoutInflater.from(context);
	}

	public void setOnCheckListener(OnTabListener listener) {
		this.onCheckListener = listener;
	}

	/**
	 * Replaces the tabs with one text per Tab, then checks the first tab marked selected (or the
	 * first tab when none is) and reports it. An empty list shows no tab and reports nothing.
	 */
	public void loadZoneTab(List<Tab> tabList) {
		removeAllViews();
		tabs = tabList;
		nowTab = null;
		Tab checked = null;
		for (Tab tab : tabs) {
			TextView tabTv = (TextView) inflater.inflate(R.layout.mytab_item,
					this, false);
			tabTv.setText(tab.getName());
			tabTv.setTag(tab);
			tabTv.setOnClickListener(this);
			addView(tabTv);
			if (checked == null && tab.isSelected()) {
				checked = tab;
			}
		}
		if (checked == null && !tabs.isEmpty()) {
			checked = tabs.get(0);
		}
		if (checked != null) {
			check(checked);
		}
	}

	@Override
	public void onClick(View v) {
		Tab tab = (Tab) v.getTag();
		if (tab != nowTab) {
			check(tab);
		}
	}

	private void check(Tab tab) {
		nowTab = tab;
		int size = tabs.size();
		for (int i = 0; i < size; i++) {
			Tab t = tabs.get(i);
			boolean isNow = t == tab;
			t.setSelected(isNow);
			TextView tabTv = (TextView) getChildAt(i);
			tabTv.setSelected(isNow);
			tabTv.setTextColor(getResources().getColor(
					isNow ? R.color.font_red : R.color.assist_txt_color));
		}
		if (onCheckListener != null) {
			onCheckListener.onCheckedChanged(tab);
		}
	}

	public interface OnTabListener {
		void onCheckedChanged(Tab tb);
	}
}
