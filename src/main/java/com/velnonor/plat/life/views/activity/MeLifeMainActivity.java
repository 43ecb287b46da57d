package com.velnonor.plat.life.views.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.velnonor.plat.life.bean.Account;
import com.velnonor.plat.life.bean.AreaInfo;
import com.velnonor.plat.life.bean.ForumNote;
import com.velnonor.plat.life.net.callback.UICallback;
import com.velnonor.plat.life.net.reqbean.CategoryForumReq;
import com.velnonor.plat.life.net.reqbean.GetChatMessageReq;
import com.velnonor.plat.life.net.resbean.CategoryListResponse;
import com.velnonor.plat.life.net.resbean.ForumNoteResponse;
import com.velnonor.plat.life.net.service.RequestBean;
import com.velnonor.plat.life.service.MeMessageService;
import com.velnonor.plat.life.ui.widget.PopWeatherWidget;
import com.velnonor.plat.life.ui.widget.ProgressWebView;
import com.velnonor.plat.life.ui.widget.UsrZoneWidget;
import com.velnonor.plat.life.ui.widget.WeatherWidget;
import com.velnonor.plat.life.ui.widget.listview.XListView;
import com.velnonor.plat.life.utils.AccountAreaInfoRel;
import com.velnonor.plat.life.utils.Constant;
import com.velnonor.plat.life.utils.MeUtil;
import com.velnonor.plat.life.views.adapter.AroundLifeWidgetAdapter;
import com.velnonor.plat.melife.R;

import config.AppContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Main screen (launcher). A title bar with the weather, four pages (index web page with the
 * weather strip, around-life list, category web page, me page) and a bottom tab row. At start it
 * logs the newest stored account in again (or gets a guest account), loads its focus areas and
 * then the pages.
 */
public class MeLifeMainActivity extends Activity implements
		View.OnClickListener, XListView.IXListViewListener {

	private static final int PAGE_INDEX = 0;
	private static final int PAGE_AROUND = 1;
	private static final int PAGE_CATEGORY = 2;
	private static final int PAGE_ME = 3;

	/** A page of around posts with fewer posts than this is the last one. */
	private static final int PAGE_SIZE = 10;

	private static MeLifeMainActivity instance = null;

	/** The main screen, or null while none exists. */
	public static MeLifeMainActivity instance() {
		return instance;
	}

	public static boolean isInstanciated() {
		return instance != null;
	}

	private TextView title;
	private PopWeatherWidget popWeatherWidget;

	private View indexPage;
	private WeatherWidget weatherWidget;
	private ProgressWebView indexWebView;
	private XListView aroundListView;
	private AroundLifeWidgetAdapter aroundAdapter;
	private ProgressWebView categoryWebView;
	private UsrZoneWidget usrZoneWidget;

	private TextView indexTab;
	private TextView aroundTab;
	private TextView categoryTab;
	private TextView meTab;

	private int nowPage = PAGE_INDEX;
	private boolean needRefreshIndex = false;

	private int pageNo = 0;
	private boolean isEnd = false;
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_life_main_layout);
		instance = this;

		title = (TextView) findViewById(R.id.title);
		popWeatherWidget = (PopWeatherWidget) findViewById(R.id.right_widget);
		indexPage = findViewById(R.id.index_widget);
		weatherWidget = (WeatherWidget) findViewById(R.id.top_header);
		indexWebView = (ProgressWebView) findViewById(R.id.web_view);
		aroundListView = (XListView) findViewById(R.id.around_Xlist_view);
		categoryWebView = (ProgressWebView) findViewById(R.id.category_fl);
		usrZoneWidget = (UsrZoneWidget) findViewById(R.id.usr_zone_widget);

		indexTab = (TextView) findViewById(R.id.menu_index_txt);
		aroundTab = (TextView) findViewById(R.id.around_tv);
		categoryTab = (TextView) findViewById(R.id.cartegory_tv);
		meTab = (TextView) findViewById(R.id.usr_zone_tv);
		indexTab.setOnClickListener(this);
		aroundTab.setOnClickListener(this);
		categoryTab.setOnClickListener(this);
		meTab.setOnClickListener(this);

		aroundAdapter = new AroundLifeWidgetAdapter(this, aroundListView);
		aroundListView.setXListViewListener(this);

		showPage(PAGE_INDEX);
		initAccount();
	}

	/**
	 * Logs the newest stored account in again, or gets a guest account when none is stored but
	 * logged-out ones (lastAccTime 0), then loads its focus areas and the pages.
	 */
	private void initAccount() {
		List<Account> listAccount = new Select().from(Account.class).where("lastAccTime>?", 0)
				.orderBy("lastAccTime desc").execute();
		String account = null;
		if (listAccount != null && listAccount.size() > 0) {
			account = listAccount.get(0).getAccount();
		}
		MeUtil.login(account, new MeUtil.OnLoginListener() {

			@Override
			public void onLogin(boolean isSuccess, String message) {
				if (isSuccess) {
					AccountAreaInfoRel.getInstance().loadFocusArea(
							new AccountAreaInfoRel.OnLoadFocusAreaListener() {

								@Override
								public void onLoadFocusAreaDone(
										boolean isSuccess, String message,
										List<AreaInfo> lstAreas) {
									if (!isSuccess) {
										MeUtil.showToast(MeLifeMainActivity.this, message);
									}
									loadPages();
								}
							});
				} else {
					MeUtil.showToast(MeLifeMainActivity.this, message);
					loadPages();
				}
			}
		});
	}

	/** Loads the weather, the index page and the around list for the current area. */
	private void loadPages() {
		AreaInfo area = AccountAreaInfoRel.getInstance().getCurrentArea();
		if (area != null) {
			title.setText(area.getAreaName());
		}
		popWeatherWidget.loadWeather();
		weatherWidget.loadWeather();
		loadIndex();
		// Without an area the pages load again once the index is shown with one.
		needRefreshIndex = area == null;
		loadAround();
	}

	private void loadIndex() {
		needRefreshIndex = false;
		indexWebView.load(Constant.Requrl.cityDomain() + "/pub/wap/index.do");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (nowPage == PAGE_INDEX && needRefreshIndex) {
			loadPages();
		}
	}

	/** Shows the me page and loads it for the current account. */
	public void loadMe() {
		showPage(PAGE_ME);
		usrZoneWidget.loadData();
	}

	/** Shows the category page and loads it for the current account. */
	public void loadCategory() {
		showPage(PAGE_CATEGORY);
		Account account = AppContext.currentAccount();
		categoryWebView.load(Constant.Requrl.cityDomain()
				+ "/pub/wap/category/list.do?accSid="
				+ (account != null ? account.getSid() : ""));
	}

	/** Shows the index page, reloading it when a refresh was asked for. */
	public void loadYouxuan() {
		showPage(PAGE_INDEX);
		if (needRefreshIndex) {
			loadPages();
		}
	}

	/** The pages reload for the current area the next time the index is shown or the screen resumes on it. */
	public void setNeedRefreshIndex(boolean needRefreshIndex) {
		this.needRefreshIndex = needRefreshIndex;
	}

	/** true shows the around page; false leaves it for the index page if it is showing. */
	public void setSelectedAround(boolean selected) {
		if (selected) {
			showPage(PAGE_AROUND);
		} else if (nowPage == PAGE_AROUND) {
			showPage(PAGE_INDEX);
		}
	}

	private void showPage(int page) {
		nowPage = page;
		indexPage.setVisibility(page == PAGE_INDEX ? View.VISIBLE : View.GONE);
		aroundListView.setVisibility(page == PAGE_AROUND ? View.VISIBLE
				: View.GONE);
		categoryWebView.setVisibility(page == PAGE_CATEGORY ? View.VISIBLE
				: View.GONE);
		if (page == PAGE_ME) {
			usrZoneWidget.show();
		} else {
			usrZoneWidget.hide();
		}
		indexTab.setSelected(page == PAGE_INDEX);
		aroundTab.setSelected(page == PAGE_AROUND);
		categoryTab.setSelected(page == PAGE_CATEGORY);
		meTab.setSelected(page == PAGE_ME);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_index_txt:
			loadYouxuan();
			break;
		case R.id.around_tv:
			setSelectedAround(true);
			break;
		case R.id.cartegory_tv:
			loadCategory();
			break;
		case R.id.usr_zone_tv:
			loadMe();
			break;
		default:
			break;
		}
	}

	/**
	 * Loads the current city's categories (kept in AppContext for the category row), then the
	 * first page of the area's posts.
	 */
	private void loadAround() {
		AreaInfo area = AccountAreaInfoRel.getInstance().getCurrentArea();
		if (area == null || isLoading) {
			onAroundLoad();
			return;
		}
		CategoryForumReq req = new CategoryForumReq();
		req.setCitySid(area.getAlongCitySid());

		RequestBean<CategoryListResponse> requestBean = new RequestBean<CategoryListResponse>();
		requestBean.setRequestBody(req);
		requestBean.setResponseBody(CategoryListResponse.class);
		requestBean.setURL(Constant.Requrl.getCategoryList());

		isLoading = true;
		MeMessageService.instance().requestServer(requestBean,
				new UICallback<CategoryListResponse>() {

					@Override
					public void onSuccess(CategoryListResponse respose) {
						isLoading = false;
						if (respose.isSuccess()) {
							AppContext.setCategorys(respose.getList());
						} else {
							MeUtil.showToast(MeLifeMainActivity.this, respose.getMsg());
						}
						loadAroundNotes(true);
					}

					@Override
					public void onError(String message) {
						isLoading = false;
						onAroundLoad();
						MeUtil.showToast(MeLifeMainActivity.this, message);
					}

					@Override
					public void onOffline(String message) {
						isLoading = false;
						onAroundLoad();
						MeUtil.showToast(MeLifeMainActivity.this, message);
					}
				});
	}

	/**
	 * isUp loads page 0 after the two header rows (categories, description); otherwise the next
	 * page is appended unless the end was reached. A null item at the end is the footer.
	 */
	private void loadAroundNotes(final boolean isUp) {
		AreaInfo area = AccountAreaInfoRel.getInstance().getCurrentArea();
		if (area == null || isLoading || (!isUp && isEnd)) {
			onAroundLoad();
			return;
		}
		final int page = isUp ? 0 : pageNo + 1;
		Account account = AppContext.currentAccount();
		GetChatMessageReq req = new GetChatMessageReq();
		req.setAreaSid(area.getSid());
		req.setAccSid(account != null ? account.getSid() : null);
		req.setPageNo(page);

		RequestBean<ForumNoteResponse> requestBean = new RequestBean<ForumNoteResponse>();
		requestBean.setRequestBody(req);
		requestBean.setResponseBody(ForumNoteResponse.class);
		requestBean.setURL(Constant.Requrl.getAreaForumNotes());

		isLoading = true;
		MeMessageService.instance().requestServer(requestBean,
				new UICallback<ForumNoteResponse>() {

					@Override
					public void onSuccess(ForumNoteResponse respose) {
						isLoading = false;
						onAroundLoad();
						List<ForumNote> notes = new ArrayList<ForumNote>();
						if (respose.getList() != null) {
							notes.addAll(respose.getList());
						}
						pageNo = page;
						isEnd = notes.size() < PAGE_SIZE;
						if (isEnd) {
							notes.add(null);
						}
						if (isUp) {
							aroundAdapter.clear();
							notes.add(0, null);
							notes.add(1, null);
						}
						aroundAdapter.load(notes);
					}

					@Override
					public void onError(String message) {
						isLoading = false;
						onAroundLoad();
						MeUtil.showToast(MeLifeMainActivity.this, message);
					}

					@Override
					public void onOffline(String message) {
						isLoading = false;
						onAroundLoad();
						MeUtil.showToast(MeLifeMainActivity.this, message);
					}
				});
	}

	private void onAroundLoad() {
		aroundListView.stopRefresh();
		aroundListView.stopLoadMore();
		aroundListView.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA).format(new Date()));
	}

	@Override
	public void onRefresh() {
		loadAround();
	}

	@Override
	public void onLoadMore() {
		loadAroundNotes(false);
	}


	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
