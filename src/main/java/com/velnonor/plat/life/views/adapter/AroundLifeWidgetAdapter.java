/*
 * Feeds a pull-to-refresh list of merchant forum posts, with a swipeable category grid fixed at
 * row 0 and a description row at row 1. Each later row shows a post, or a footer when getItem
 * returns null for that position. getView picks the layout by position, and at row 0 it rebuilds
 * the category pages through initCategory. Those pages are six-cell grids, each with a click
 * listener that opens ForumMerchantActivity for the tapped category. Building the adapter also
 * turns on pull refresh and pull load and attaches it to the given list.
 */
package com.velnonor.plat.life.views.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velnonor.plat.life.bean.Category;
import com.velnonor.plat.life.bean.ForumNote;
import com.velnonor.plat.life.ui.widget.listview.XListView;
import com.velnonor.plat.life.utils.AccountAreaInfoRel;
import com.velnonor.plat.life.utils.MerchantPostUtil;
import com.velnonor.plat.life.views.activity.ForumMerchantActivity;
import com.velnonor.plat.melife.R;

import config.AppContext;

import java.util.ArrayList;
import java.util.List;

public class AroundLifeWidgetAdapter extends VelnoNorLoadAdapter<ForumNote> {

	/**
	 * Row kinds returned by getItemViewType; they must stay within 0 to 3 to match the count of 4
	 * from getViewTypeCount.
	 */
	public interface IViewType {
		public int CATEGORY = 0;
		public int AROUND_LIFE_DES = 1;
		public int AROUND_LIFE_CONTENT = 2;
		public int FOOTER = 3;
	}

	private Context mContext;
	private LayoutInflater mInflater;
	private XListView mListView;
	private AroundLifeWidgetAdapter adapter;

	/**
	 * Creating the adapter attaches it to the list right away, so the caller does not call
	 * setAdapter.
	 */
	public AroundLifeWidgetAdapter(Context context, XListView listview) {
		super();
		this.mContext = context;
		this.mListView = listview;
		this.mInflater = LayoutInflater.from(mContext);
		adapter=this;
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setAdapter(adapter);
	}

	@Override
	public int getItemViewType(int position) {
		// Rows 0 and 1 are decided by position alone, so their item is not checked; from row 2 on,
		// a null item means the footer.
		ForumNote post = getItem(position);
		int type = 1;
		if (position == 0) {
			type = IViewType.CATEGORY;
		} else if (position == 1) {
			type = IViewType.AROUND_LIFE_DES;
		} else if (post != null) {
			type = IViewType.AROUND_LIFE_CONTENT;
		} else {
			type = IViewType.FOOTER;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ForumNote post = getItem(position);
		MerchantPostHolderView holderView = null;
		// The layout is chosen only when a row is first inflated; a recycled view keeps its holder
		// through the tag.
		if (convertView == null) {
			holderView = new MerchantPostHolderView();
			if (position == 0) {
				convertView = mInflater.inflate(R.layout.around_life_category,
						null);
				holderView.pageIndiecator = (LinearLayout) convertView
						.findViewById(R.id.category_page_indicator);
				holderView.mViewPager = (ViewPager) convertView
						.findViewById(R.id.category_viewPager);
			} else if (position == 1) {
				convertView = mInflater.inflate(R.layout.discount_describe,
						null);
			} else if (post != null) {
				convertView = mInflater.inflate(R.layout.item_merchant, null);
				// The post row's holder fields are set up once here against the inflated view, and
				// reused when the row is recycled.
				MerchantPostUtil
						.initWeiboContent(mContext, holderView, convertView,
								post);
			} else {
				convertView = mInflater.inflate(
						R.layout.included_cont_item_footer, null);
			}
			convertView.setTag(holderView);
		} else {
			holderView = (MerchantPostHolderView) convertView.getTag();
		}
		// The category pages are rebuilt on every bind of row 0, which makes new grid views and
		// adapters each time.
		if (position == 0) {
			initCategory(holderView);
		}
		// Post content is bound for every post, as a recycled row still shows the previous one.
		if (position > 1 && post != null) {
			MerchantPostUtil.setMerchantPostContent(mContext, holderView,
					convertView, post);
		}
		return convertView;
	}

	/**
	 * Number of categories per pager page; it sets both the page count and each page's slice.
	 */
	private int categorySize = 6;

	private void initCategory(final MerchantPostHolderView holderView) {
		final LinearLayout pageIndiecator = holderView.pageIndiecator;
		final ViewPager mViewPager = holderView.mViewPager;
		List<Category> category = AppContext
				.currentCategorys(AccountAreaInfoRel.getInstance()
						.getCurrentArea().getAlongCitySid());

		List<Category> okCategory = new ArrayList<Category>();

		for (Category c : category) {
			// Only categories whose home display flag is 0 are offered in the grid.
			if(c.getHomeDisplay()==0){
				okCategory.add(c);
			}
		}
		
		int cSize = okCategory.size();

		// number of pages, categorySize categories per page
		int size = cSize % categorySize == 0 ? cSize / categorySize : cSize
				/ categorySize + 1;
		// A single page needs no dots, so the indicator is hidden; for two or more it is shown.
		if (size == 1) {
			pageIndiecator.setVisibility(View.GONE);
		} else {
			pageIndiecator.setVisibility(View.VISIBLE);
		}
		pageIndiecator.removeAllViews();
		boolean isBuildIndiecator = true;
		// The indicator was just cleared, so its child count is 0 here and a dot is built for
		// every page.
		int dotcount = pageIndiecator.getChildCount();
		if (dotcount > 0) {
			isBuildIndiecator = false;
		}
		ImageView dot = null;
		LinearLayout.LayoutParams layOutParames = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layOutParames.setMargins(7, 0, 7, 0);
		final List<View> mViews = new ArrayList<View>();
		for (int i = 0; i < size; i++) {
			if (isBuildIndiecator) {
				dot = new ImageView(mContext);
				dot.setLayoutParams(layOutParames);
				if (i == 0) {
					dot.setBackgroundResource(R.drawable.page_indicator_focused);
				} else {
					dot.setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
				pageIndiecator.addView(dot);
			}
			View view = mInflater.inflate(
					R.layout.neighbour_right_forum_gridview, null);
			mViews.add(view);
			GridView main_gridview = (GridView) view
					.findViewById(R.id.main_gridview);
			// A transparent selector hides the default highlight on grid taps.
			main_gridview.setSelector(new ColorDrawable(0));
			NewZoneMainFunctionAdapter zoneMainFunctionAdapter = new NewZoneMainFunctionAdapter(
					mContext);
			main_gridview.setAdapter(zoneMainFunctionAdapter);
			List<Category> pCategorys = new ArrayList<Category>();
			int st = i * categorySize;
			// The end index is capped at the category count, so with 14 categories page 2 takes
			// indices 12 to 13 and not 12 to 17.
			int end = ((i + 1) * categorySize) > cSize ? cSize
					: (i + 1) * categorySize;
			for (int j = st; j < end; j++) {
				pCategorys.add(okCategory.get(j));
			}
			zoneMainFunctionAdapter.load(pCategorys,false);
			setOnGridViewItemListener(main_gridview, zoneMainFunctionAdapter);
		}
		mViewPager.setAdapter(new PagerAdapter() {

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView(mViews.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page view is its own key, which is why isViewFromObject compares by
				// identity.
				container.addView(mViews.get(position), 0);
				return mViews.get(position);
			}

			@Override
			public int getCount() {
				return mViews.size();
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Dots line up with pages by index, so the selected page's dot is focused and the
				// rest unfocused.
				int size = pageIndiecator.getChildCount();
				for (int i = 0; i < size; i++) {
					ImageView imageView = (ImageView) pageIndiecator
							.getChildAt(i);
					if (arg0 == i) {
						imageView
								.setBackgroundResource(R.drawable.page_indicator_focused);
					} else {
						imageView
								.setBackgroundResource(R.drawable.page_indicator_unfocused);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private void setOnGridViewItemListener(GridView main_gridview,
			NewZoneMainFunctionAdapter zoneMainFunctionAdapter) {
		zoneMainFunctionAdapter.getList();
		MyOnItemClickListener onItemClickListener = new MyOnItemClickListener();
		onItemClickListener
				.setZoneMainFunctionAdapter(zoneMainFunctionAdapter);
		main_gridview.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * Each grid gets its own listener that holds that grid's adapter, so a tap position maps to
	 * the category in that page's slice.
	 */
	class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		private NewZoneMainFunctionAdapter zAdapter;

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long id) {
			Category category = zAdapter.getItem(position);
			zAdapter.getList();
			// The tapped Category goes to ForumMerchantActivity as the "category" extra.
			mContext.startActivity(new Intent(mContext,ForumMerchantActivity.class).putExtra("category", category));
		}

		public NewZoneMainFunctionAdapter getZoneMainFunctionAdapter() {
			return zAdapter;
		}

		public void setZoneMainFunctionAdapter(
				NewZoneMainFunctionAdapter zoneMainFunctionAdapter) {
			zAdapter = zoneMainFunctionAdapter;
		}

	}

}
