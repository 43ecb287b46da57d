package com.velnonor.plat.life.views.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's list adapters: keeps the rows in a list that load() appends to (null rows
 * are allowed as header or footer places) and clear() empties. Subclasses write getView.
 */
public abstract class VelnoNorLoadAdapter<T> extends BaseAdapter {
	private List<T> mList = new ArrayList<T>();

	/**
	 * Appends the rows and redraws the list.
	 */
	public void load(List<T> list) {
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	/**
	 * Removes every row and redraws the list.
	 */
	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	/**
	 * The adapter's own row list, not a copy.
	 */
	public List<T> getList() {
		return mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
