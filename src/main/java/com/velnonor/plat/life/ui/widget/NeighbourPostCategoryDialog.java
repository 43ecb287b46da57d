/*
 * Builds a small popup that lists forum categories and reports the one the user taps. The
 * constructor keeps the context and the caller's ForumInfo list. onCreate then inflates one row
 * per entry into the container layout: a synthetic all-categories row first, then the caller's
 * forums in list order. Each row's click handler passes its ForumInfo to the listener, which may
 * be set at any time before a tap.
 */
package com.velnonor.plat.life.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velnonor.plat.life.bean.ForumInfo;
import com.velnonor.plat.life.utils.DensityUtil;
import com.velnonor.plat.melife.R;

import java.util.List;

public class NeighbourPostCategoryDialog extends Dialog {
	private ListView categoryListView;
	/**
	 * Forum categories supplied by the caller. This must be non-null by the time onCreate runs; an
	 * empty list leaves only the all-categories row.
	 */
	private List<ForumInfo> lst ;
	private Context context;
	/**
	 * Read when a row is tapped rather than captured during onCreate, so setting it after show
	 * still works; while it is null, taps do nothing and the dialog stays open.
	 */
	private OnForumInfoSelectedListener onForumInfoSelectedListener;
	private LinearLayout container;
	private LayoutInflater inflater;

	public NeighbourPostCategoryDialog(Context context ,List<ForumInfo> lstf) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		lst = lstf;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.neighbour_post_category_dailog);
		categoryListView = (ListView) findViewById(R.id.list_view);
		container = (LinearLayout) findViewById(R.id.container);
		
		// Entry for "all categories", marked by sid -1
		final ForumInfo allForumInfo = new ForumInfo();
		// Only the sid is set and no forum name, so the sid is the only field that separates this
		// entry from a real forum.
		allForumInfo.setSid(-1l);
		View allView = inflater.inflate(R.layout.neighbour_post_category_list_item,null);
		TextView allCategoryTv = (TextView) allView.findViewById(R.id.category_name_tv);
		allCategoryTv.setText(context.getResources().getString(R.string.all_category));
		allView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (onForumInfoSelectedListener != null) {
					onForumInfoSelectedListener.onSelectedForumInfo(allForumInfo);
				}
			}
		});
		
		// Added before the loop so the all-categories row always sits at the top.
		container.addView(allView);
		// The final loop variable is captured by each row's click listener, so every row reports
		// its own ForumInfo rather than the last one in the list.
		for (final ForumInfo fi:lst){
			View view = inflater.inflate(R.layout.neighbour_post_category_list_item,null);
			TextView textView = (TextView) view.findViewById(R.id.category_name_tv);
			textView.setText(fi.getForumName());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (onForumInfoSelectedListener != null) {
						onForumInfoSelectedListener.onSelectedForumInfo(fi);
					}
				}
			});
			container.addView(view);
		}
		Window win = getWindow();
		// Zeroing the decor padding lets the content fill the fixed width set below. The height
		// wraps to the number of rows, one more than the list size.
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = DensityUtil.dip2px(context, 200);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
	}

	public ListView getCategoryListView() {
		return categoryListView;
	}

	public void setCategoryListView(ListView categoryListView) {
		this.categoryListView = categoryListView;
	}

	public interface OnForumInfoSelectedListener {
		void onSelectedForumInfo(ForumInfo forumInfo);
	}

	public OnForumInfoSelectedListener getOnForumInfoSelectedListener() {
		return onForumInfoSelectedListener;
	}

	public void setOnForumInfoSelectedListener(OnForumInfoSelectedListener onForumInfoSelectedListener) {
		this.onForumInfoSelectedListener = onForumInfoSelectedListener;
	}


}
