package com.velnonor.plat.life.ui.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnonor.plat.melife.R;

/**
 * ListView with pull-to-refresh and load-more. Pulling the list down past the header's height
 * (vw_header) and letting go, or autoRefresh(), shows the refreshing header and calls
 * IXListViewListener.onRefresh(); a click on the footer (vw_footer), or a scroll that comes to
 * rest at the end when auto load is on, calls onLoadMore(). stopRefresh() and stopLoadMore()
 * end those states.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** The header grows by the finger's move divided by this. */
	private static final float OFFSET_RADIO = 1.8f;

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_REFRESHING = 2;

	private IXListViewListener mListViewListener;
	private float mLastY = -1;

	/** The header's container; its height is the shown part of the header. */
	private View mHeaderContainer;
	private View mHeaderContent;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderHintText;
	private TextView mHeaderTime;
	/** Full height of the header content, from vw_header. */
	private int mHeaderHeight;
	private int mHeaderState = -1;

	private View mFooterView;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterHintText;
	private boolean mIsFooterReady = false;

	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mEnableAutoLoad = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		View header = inflater.inflate(R.layout.vw_header, this, false);
		mHeaderContainer = header.findViewById(R.id.header_ll);
		mHeaderContent = header.findViewById(R.id.header_content);
		mHeaderArrow = (ImageView) header.findViewById(R.id.header_arrow);
		mHeaderProgressBar = (ProgressBar) header
				.findViewById(R.id.header_progressbar);
		mHeaderHintText = (TextView) header.findViewById(R.id.header_hint_text);
		mHeaderTime = (TextView) header.findViewById(R.id.header_hint_time);
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		setHeaderState(STATE_NORMAL);
		setHeaderHeight(0);
		addHeaderView(header, null, false);

		mFooterView = inflater.inflate(R.layout.vw_footer, this, false);
		mFooterProgressBar = (ProgressBar) mFooterView
				.findViewById(R.id.footer_progressbar);
		mFooterHintText = (TextView) mFooterView
				.findViewById(R.id.footer_hint_text);
		mFooterView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setPullLoadEnable(false);

		setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, before the first adapter, so it stays the last row.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	/**
	 * Turns pulling down to refresh on or off; when off the header shows nothing.
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Shows or hides the load-more footer.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mPullLoading = false;
		mFooterProgressBar.setVisibility(View.GONE);
		if (enable) {
			mFooterHintText.setText("查看更多");
			mFooterHintText.setVisibility(View.VISIBLE);
		} else {
			mFooterHintText.setVisibility(View.GONE);
		}
	}

	/**
	 * When on, a scroll that stops with the last row shown loads more.
	 */
	public void setAutoLoadEnable(boolean enable) {
		mEnableAutoLoad = enable;
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText("最近更新：" + time);
	}

	/**
	 * Shows the refreshing header and calls onRefresh(), as a pull would.
	 */
	public void autoRefresh() {
		if (mEnablePullRefresh && !mPullRefreshing) {
			setHeaderHeight(mHeaderHeight);
			startRefresh();
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterHintText.setText("查看更多");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// At the top, pulling down opens the header and pushing up closes it again.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			}
			break;
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing
						&& getHeaderHeight() > mHeaderHeight) {
					startRefresh();
				}
				resetHeaderHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && mEnableAutoLoad
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	private void startRefresh() {
		mPullRefreshing = true;
		setHeaderState(STATE_REFRESHING);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			mFooterProgressBar.setVisibility(View.VISIBLE);
			mFooterHintText.setText("正在加载...");
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	private void updateHeaderHeight(float delta) {
		setHeaderHeight((int) delta + getHeaderHeight());
		if (!mPullRefreshing) {
			setHeaderState(getHeaderHeight() > mHeaderHeight ? STATE_READY
					: STATE_NORMAL);
		}
		setSelection(0);
	}

	/**
	 * Closes the header, or leaves it at its full height while refreshing.
	 */
	private void resetHeaderHeight() {
		setHeaderHeight(mPullRefreshing ? mHeaderHeight : 0);
	}

	private int getHeaderHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		lp.height = height < 0 ? 0 : height;
		mHeaderContainer.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		if (state == mHeaderState) {
			return;
		}
		if (state == STATE_REFRESHING) {
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgressBar.setVisibility(View.VISIBLE);
			mHeaderHintText.setText("正在刷新...");
		} else {
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgressBar.setVisibility(View.INVISIBLE);
			mHeaderHintText.setText(state == STATE_READY ? "松开刷新数据"
					: "下拉刷新");
		}
		mHeaderState = state;
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
