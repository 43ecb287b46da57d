/*
 * Adapter for a merchant's shop page on an XListView. Row 0 is a header that shows the merchant's
 * pictures, name, address, counters, action buttons and a tab strip built from the merchant's
 * products; the other rows depend on the selected tab. The constructor wires the list and sets
 * this object as its adapter. The header is bound by initHeader the first time row 0 is inflated,
 * and that also builds the tabs. Selecting tab 0 loads two placeholder rows, while any other tab
 * pages goods through loadGoods and loadDataDone. Pull-to-refresh and load-more go through
 * onRefresh and onLoadMore, and a request counter drops replies that arrive after a newer request
 * or a tab switch.
 */
package com.velnonor.plat.life.views.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnonor.plat.life.MyApplication;
import com.velnonor.plat.life.bean.Account;
import com.velnonor.plat.life.bean.ForumNote;
import com.velnonor.plat.life.bean.Merchant;
import com.velnonor.plat.life.bean.ProductInfo;
import com.velnonor.plat.life.net.callback.UICallback;
import com.velnonor.plat.life.net.reqbean.GoodsListReq;
import com.velnonor.plat.life.net.resbean.ForumNoteResponse;
import com.velnonor.plat.life.net.service.RequestBean;
import com.velnonor.plat.life.service.MeMessageService;
import com.velnonor.plat.life.ui.widget.MyTab;
import com.velnonor.plat.life.ui.widget.Tab;
import com.velnonor.plat.life.ui.widget.listview.XListView;
import com.velnonor.plat.life.utils.Constant;
import com.velnonor.plat.life.utils.MeImageLoader;
import com.velnonor.plat.life.utils.MeUtil;
import com.velnonor.plat.life.utils.MerchantPostUtil;
import com.velnonor.plat.life.utils.NullUtil;
import com.velnonor.plat.life.utils.PictureUtil;
import com.velnonor.plat.life.utils.SizeUtil;
import com.velnonor.plat.life.views.activity.MerchantCommentListActivity;
import com.velnonor.plat.life.views.activity.MerchantInfroActivity;
import com.velnonor.plat.life.views.activity.MerchantMapActivity;
import com.velnonor.plat.life.views.activity.MerchantPraiseListActivity;
import com.velnonor.plat.life.views.activity.MyLinkedUsrActivity;
import com.velnonor.plat.life.views.activity.NewUsrShopActivity;
import com.velnonor.plat.life.views.activity.UsrShopLeaveMessageActivity;
import com.velnonor.plat.melife.R;

import config.AppContext;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewUsrShopAdapter extends VelnoNorLoadAdapter<ForumNote> implements
		View.OnClickListener, XListView.IXListViewListener,NewUsrShopActivity.OnFansNumberChangedListener {
	private LayoutInflater inflater;
	/**
	 * True when the signed-in account's sid equals the merchant's sid; the owner gets edit actions
	 * instead of the map and call buttons.
	 */
	private boolean isme = false;
	private XListView mListView;
	private Merchant merchant;
	/**
	 * Null until the tab strip reports its first check; every path that reads it treats null as
	 * "no tab yet".
	 */
	private Tab nowTab;
	private NewUsrShopAdapter adapter;

	private ImageView usr_header;
	private ImageView background_img;
	private View merchantHead;
	private MyApplication myapp;

	private View merchantStar;
	private TextView shopName;
	private TextView shopAddr;

	private View howToGo;
	private View telephoneHim;
	private View leaveMsg;
	private View shop_bianji_tv;

	private TextView view_number;
	private View praseView;
	private TextView prase_number;
	private View commentView;
	private TextView comment_number;
	private TextView fans_number;
	private View fansView;

	private MyTab zoneTab;
	private NewUsrShopActivity activity;

	/**
	 * Rows for tab 0: two nulls, the first taking the header position and the second shown as a
	 * footer.
	 */
	private List<ForumNote> indexList = new ArrayList<ForumNote>();
	
	private boolean isEnd = false;
	private boolean isLoading = false;
	private String cityDomin = null;// 城市域
	/**
	 * Seeded from the merchant in initHeader, then moved by one on each onFansNumberChanged.
	 */
	private int fanNumber = 0;
	
	/**
	 * Sid of the product named "留言"; that product gets no tab and is passed to the leave-message
	 * screen instead.
	 */
	private Long leaveMessageProductSid = null;

	public TextView getFansNumber() {
		return fans_number;
	}

	public int getFanNumber() {
		return fanNumber;
	}

	public void setFanNumber(int fanNumber) {
		this.fanNumber = fanNumber;
	}

	/**
	 * Row kinds 0 to 4; getViewTypeCount returns 5 so that each kind has its own recycling pool.
	 */
	public interface IViewType {
		public static final int SHOP_HEAD = 0;
		public static final int SHOP_INDEX = 1;
		public static final int SHOP_GOODS = 2;
		public static final int SHOP_FOOTER = 3;
		public static final int SHOP_LEAVE_MESSAGE = 4;
	}

	/**
	 * The merchant must be non-null: its domain and sid are read at once and compared with the
	 * current account's sid.
	 */
	public NewUsrShopAdapter(NewUsrShopActivity acti, Merchant merchant,
			XListView mList, ForumNote forumNote, View shareFl) {

		inflater = LayoutInflater.from(acti);
		adapter = this;

		activity = acti;
		myapp = (MyApplication) activity.getApplicationContext();
		this.merchant = merchant;
		cityDomin = merchant.getDomain();
		Account me = AppContext.currentAccount();
		if (me.getSid().longValue() == merchant.getSid())
			isme = true;

		this.mListView = mList;
		mList.setPullRefreshEnable(true);
		mList.setPullLoadEnable(true);
		mList.setAutoLoadEnable(true);
		mList.setXListViewListener(this);
		mList.setRefreshTime(getTime());
		// The list gets this adapter here, so the caller does not set it again; the activity also
		// reports fan changes back through onFansNumberChanged.
		mList.setAdapter(this);
		acti.setFansNumberChangedListener(this);
		shareFl.setOnClickListener(this);

	}

	/**
	 * Example: position 0 is always SHOP_HEAD. On tab 0 every other position is SHOP_INDEX. On a
	 * goods tab a non-null item is SHOP_LEAVE_MESSAGE when the tab is personal-permission,
	 * otherwise SHOP_GOODS, and a null item is SHOP_FOOTER. With no tab yet, every row after 0 is
	 * SHOP_FOOTER.
	 */
	@Override
	public int getItemViewType(int position) {

		if (position == 0) {
			return IViewType.SHOP_HEAD;
		} else if (nowTab != null) {
			if (nowTab.getIndex() == 0) {
				return IViewType.SHOP_INDEX;
			} else {
				ForumNote fn = getItem(position);
				if (fn != null) {
					if (nowTab.isPermissionPersional()) {
						return IViewType.SHOP_LEAVE_MESSAGE;
					} else
						return IViewType.SHOP_GOODS;
				} else {
					return IViewType.SHOP_FOOTER;
				}
			}

		} else {
			return IViewType.SHOP_FOOTER;
		}

	}

	@Override
	public int getViewTypeCount() {
		return 5;
	}

	/**
	 * The header row keeps its views in adapter fields rather than in the holder; only goods rows
	 * fill the holder through MerchantPostUtil.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ForumNote item = getItem(position);

		MerchantPostHolderView holder;
		if (convertView == null) {
			holder = new MerchantPostHolderView();
			if (position == 0) {
				convertView = inflater.inflate(
						R.layout.included_new_usr_shop_header, parent, false);

				initHeader(convertView);

			} else {
				if (item != null) {
					convertView = inflater.inflate(
							R.layout.new_merchant_goods_item, parent, false);
					MerchantPostUtil.initWeiboContent(activity, holder,
							convertView, item);
				} else {
					convertView = inflater.inflate(
							R.layout.included_cont_item_footer, parent, false);
				}
			}
			// Header and footer rows are tagged too, with an empty holder, so the cast on a
			// recycled view always finds a MerchantPostHolderView.
			convertView.setTag(holder);
		} else {
			holder = (MerchantPostHolderView) convertView.getTag();
		}

		// Goods content is rebound only on goods tabs and only for non-null rows after the header,
		// because header and footer rows need no per-position data.
		if (nowTab != null) {
			if (nowTab.getIndex() > 0) {
				if (position > 0) {
					if (item != null) {
						MerchantPostUtil.setMerchantPostContent(activity,
								holder, convertView, item);
						item.setDomain(cityDomin);
					}
				}
			}
		}

		return convertView;
	}

	/**
	 * Fills the header fields from the freshly inflated row 0 and builds the tabs;
	 * changeHeaderPicture and onFansNumberChanged rely on these fields being set first.
	 */
	public void initHeader(View convertView) {
		background_img = (ImageView) convertView
				.findViewById(R.id.header_back_iv);
		// Index 0 of the returned pair is the width and index 1 the height applied to the
		// background image.
		int[] bgsizse = SizeUtil.getUsrShopHeadBackNoMargin(activity);
		background_img.getLayoutParams().width = bgsizse[0];
		background_img.getLayoutParams().height = bgsizse[1];

		merchantHead = convertView.findViewById(R.id.merchant_head_fl);
		usr_header = (ImageView) convertView.findViewById(R.id.usr_header);

		merchantStar = convertView.findViewById(R.id.merchant_star_fl);
		shopName = (TextView) convertView.findViewById(R.id.merchant_name);
		shopAddr = (TextView) convertView.findViewById(R.id.merchant_addr);

		howToGo = convertView.findViewById(R.id.how_to_go_ll);
		telephoneHim = convertView.findViewById(R.id.telephone_ll);
		leaveMsg = convertView.findViewById(R.id.leave_msg_ll);
		shop_bianji_tv = convertView.findViewById(R.id.shop_bianji_tv);

		view_number = (TextView) convertView.findViewById(R.id.view_number_tv);
		praseView = convertView.findViewById(R.id.ok_number_rl);
		prase_number = (TextView) convertView.findViewById(R.id.ok_number_tv);
		commentView = convertView.findViewById(R.id.comment_number_rl);
		comment_number = (TextView) convertView
				.findViewById(R.id.comment_number_tv);
		fansView = convertView.findViewById(R.id.fans_number_rl);
		fans_number = (TextView) convertView.findViewById(R.id.fans_number_tv);
		fansView.setOnClickListener(this);
		praseView.setOnClickListener(this);
		commentView.setOnClickListener(this);
		
		
		// Only the owner can tap the head area to change the picture.
		if (isme) {
			merchantHead.setOnClickListener(this);

		}
		String backPic = merchant.getBackPic();
		if (NullUtil.isStrNotNull(backPic))
			MeImageLoader.displayImage(backPic, background_img,
					myapp.getWeiIconOption());

		String headPic = merchant.getLogoPic();
		if (NullUtil.isStrNotNull(headPic))
			MeImageLoader.displayImage(headPic, usr_header,
					myapp.getHeadIconOption());

		// Any exception while reading the VIP level hides the star, the same as a level of 0 or
		// less.
		if (merchantStar != null) {
			try {
				if (merchant.getVipLevel() > 0)
					merchantStar.setVisibility(View.VISIBLE);
				else
					merchantStar.setVisibility(View.GONE);
			} catch (Exception e) {
				merchantStar.setVisibility(View.GONE);
			}
		}
		String merchantName = merchant.getMerchantName();
		if (NullUtil.isStrNotNull(merchantName)) {
			shopName.setText(merchantName);
		} else
			shopName.setText("");

		String merchantAddr = merchant.getMerchantAddr();
		if (NullUtil.isStrNotNull(merchantAddr)) {
			shopAddr.setText(merchantAddr);
		} else
			shopAddr.setText("");

		leaveMsg.setOnClickListener(this);
		shop_bianji_tv.setOnClickListener(this);

		if (isme) {
			howToGo.setVisibility(View.GONE);
			telephoneHim.setVisibility(View.GONE);
			shop_bianji_tv.setVisibility(View.VISIBLE);
		} else {
			howToGo.setVisibility(View.VISIBLE);
			telephoneHim.setVisibility(View.VISIBLE);
			shop_bianji_tv.setVisibility(View.GONE);
			howToGo.setOnClickListener(this);
			telephoneHim.setOnClickListener(this);
		}

		// Counts above 9999 show the much_more_view_number string instead of the number: 12000
		// shows that string, while 9999 shows "9999". The fans counter also puts the fans_number
		// string before it.
		int viewNumber = merchant.getViewNumber();
		if (viewNumber > 9999)
			view_number.setText(activity.getString(R.string.much_more_view_number));
		else
			view_number.setText(viewNumber + "");

		int praseNumber = merchant.getOkNumber();
		if (praseNumber > 9999)
			prase_number.setText(activity.getString(R.string.much_more_view_number));
		else
			prase_number.setText(praseNumber + "");

		int commentNumber = merchant.getTotalCommentNum();
		if (commentNumber > 9999)
			comment_number
					.setText(activity.getString(R.string.much_more_view_number));
		else
			comment_number.setText(commentNumber + "");
		fanNumber = merchant.getFansNumber();
		if (fanNumber > 9999)
			fans_number.setText(activity.getString(R.string.fans_number)
					+ activity.getString(R.string.much_more_view_number));
		else
			fans_number.setText(fanNumber + "");
		zoneTab = ((MyTab) convertView.findViewById(R.id.mytab));
		// Reacts only when the checked tab's index differs from nowTab's index. Tab 0 turns off
		// pull-load and loads the placeholder rows. Other tabs show the add-product button for the
		// owner or for personal-permission tabs, then start a refresh of page 0.
		zoneTab.setOnCheckListener(new MyTab.OnTabListener() {

			@Override
			public void onCheckedChanged(Tab tb) {
				if (nowTab == null || nowTab.getIndex() != tb.getIndex()) {
					nowTab = tb;
					NewUsrShopActivity usactivity = activity;
					if (nowTab.getIndex() == 0) {
						mListView.setPullLoadEnable(false);
						// A goods reply still on its way is dropped.
						goodsRequestNo++;
						clear();
						usactivity.showAddProduct(false, nowTab);
						// indexList is seeded once; later visits to tab 0 reload the same two
						// entries.
						if (indexList.size() == 0) {
							indexList.add(null);
							indexList.add(null);
						}
						load(indexList);
					} else {
						if (isme)
							usactivity.showAddProduct(true, nowTab);
						else {
							if (tb.isPermissionPersional()) {
								usactivity.showAddProduct(true, nowTab);
							} else
								usactivity.showAddProduct(false, nowTab);
						}
						loadGoods(true);

					}

				}
			}
		});
		showTab();

	}

	/**
	 * Tab index is the product's position plus one, so a goods tab never has index 0, which the
	 * adapter treats as the placeholder tab. Example: products [A, 留言, B] give tab A index 1 and
	 * tab B index 3, because 留言 is skipped but still uses a position.
	 */
	private void showTab() {

		List<Tab> tabs = new ArrayList<Tab>();

		List<ProductInfo> products = merchant.getProducts();
		if (products != null && products.size() > 0) {
			int size = products.size();
			for (int i = 0; i < size; i++) {
				ProductInfo pi = products.get(i);
				Tab tab = new Tab();
				tab.setProductSid(pi.getSid());
				tab.setName(pi.getProductName());
				tab.setIndex(i + 1);
				tab.setSelected(false);
				if (pi.getProductName().equals("留言")) {
					leaveMessageProductSid = pi.getSid();
				} else {
					// A permission value of 1 marks the tab personal; any other value leaves it
					// off.
					if (1 == pi.getPermissionPersional().intValue()) {
						tab.setPermissionPersional(true);
					} else
						tab.setPermissionPersional(false);
					tabs.add(tab);
				}

			}
			// The first tab that is kept is pre-selected before the strip is loaded.
			if (!tabs.isEmpty())
				tabs.get(0).setSelected(true);
		}

		zoneTab.loadZoneTab(tabs);

	}

	/**
	 * Handles taps on the header views registered in initHeader and on the share view passed to
	 * the constructor.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_number_rl:

			activity.startActivity(new Intent(activity,
					MerchantCommentListActivity.class).putExtra("merchant",
					merchant));

			break;
		case R.id.ok_number_rl:
			activity.startActivity(new Intent(activity,
					MerchantPraiseListActivity.class).putExtra("merchant",
					merchant));

			break;

		case R.id.fans_number_rl:
			activity.startActivity(new Intent(activity,
					MyLinkedUsrActivity.class).putExtra("merchant",
					merchant).putExtra("linked_load_type", 1).putExtra("linkedtitle", "粉丝"));

			break;
		case R.id.merchant_head_fl:
			
				// Asks the activity to edit the picture at 200 by 200 pixels, passing the
				// merchant-avatar modify URL.
				activity.editPhoto(background_img, 200, 200,
						Constant.Requrl.getModifyMerchantAvarta());
			
			break;
		case R.id.how_to_go_ll:
			// The map screen opens only when the merchant's longitude is greater than 0; otherwise
			// the tap does nothing.
			if (merchant.getLongItude() > 0)
				activity.startActivity(new Intent(activity,
						MerchantMapActivity.class).putExtra("merchant",
						merchant));
			break;
		case R.id.telephone_ll:
			if (NullUtil.isStrNotNull(merchant.getMerchantTelphone())) {
				// ACTION_CALL places the call directly rather than opening the dialer, which needs
				// the CALL_PHONE permission.
				Intent phoneIntent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + merchant.getMerchantTelphone()));
				activity.startActivity(phoneIntent);

			} else {
				activity.showToast(activity.getString(R.string.have_no_merchant_telphone));
			}

			break;
		case R.id.leave_msg_ll:
			if (adapter != null)
				activity.startActivity(new Intent(activity,
						UsrShopLeaveMessageActivity.class
						)
						.putExtra("leaveMessageProductSid", leaveMessageProductSid)
						.putExtra("merchant", merchant));
			break;

		case R.id.shop_bianji_tv:
			activity.startActivity(new Intent(activity,
					MerchantInfroActivity.class).putExtra("merchant", merchant));
			break;
		case R.id.detial_rl:
			activity.startActivity(new Intent(activity,
					MerchantInfroActivity.class).putExtra("merchant", merchant));
			break;
		case R.id.share_fl:
			if (adapter != null)
			MeUtil.showToast(activity, "该功能即将开放");
			break;
		}

	}
	

    /**
     * usr_header is set only in initHeader, so this must not run before the header row has been
     * built.
     */
    public void changeHeaderPicture(Bitmap newPhoto)
    {
        usr_header.setImageBitmap(PictureUtil.getRoundedCornerBitmap(newPhoto));
    }
	/**
	 * Zero-based page number sent with each goods request; a refresh resets it and load-more
	 * increments it.
	 */
	int pageNo = 0;
	/** Counts goods requests; a reply to any but the last is dropped. */
	private int goodsRequestNo = 0;

	/**
	 * A refresh (isUp) restarts at page 0 and clears isEnd. Load-more stops the spinner and
	 * returns once isEnd is set, otherwise it advances pageNo. While a request runs (isLoading) a
	 * load-more changes nothing, so no page is skipped; a refresh or a tab switch replaces it, and
	 * the replaced request's reply is dropped.
	 */
	private synchronized void loadGoods(final boolean isUp) {
		if (isLoading && !isUp)
			return;
		if (isUp) {
			isEnd = false;
			pageNo = 0;
		} else {
			if (isEnd) {
				onLoad();
				return;
			}
			pageNo++;
		}

		GoodsListReq goodsListReq = new GoodsListReq();
		// nowTab must be set here; it is non-null whenever this runs, because the tab listener and
		// the index > 0 checks in onRefresh and onLoadMore guard every caller.
		goodsListReq.setProductSid(nowTab.getProductSid());
		goodsListReq.setMerchantSid(merchant.getSid());
		goodsListReq.setPageNo(pageNo);

		RequestBean<ForumNoteResponse> requestBean = new RequestBean<ForumNoteResponse>();

		requestBean.setRequestBody(goodsListReq);

		requestBean.setResponseBody(ForumNoteResponse.class);
		// With a city domain the URL is built from that domain; otherwise the default goods-list
		// URL from Constant is used.
		if (cityDomin != null) {
			String reqUrl = "http://" + cityDomin
					+ ".shopservice.example/app/v1/goods/getGoodsByPrdSid.do";
			requestBean.setURL(reqUrl);
		} else
			requestBean.setURL(Constant.Requrl.getMerchantGoodsList());

		isLoading = true;
		// The counter is raised before the request is sent, so a later request or a switch to tab
		// 0 makes this reply's number stale.
		final int requestNo = ++goodsRequestNo;

		MeMessageService.instance().requestServer(requestBean,
				new UICallback<ForumNoteResponse>() {

					@Override
					public void onSuccess(ForumNoteResponse respose) {
						if (requestNo != goodsRequestNo) {
							return;
						}
						// isLoading is cleared even when loadDataDone throws, so load-more is not
						// blocked forever by one bad reply.
						try {
							loadDataDone(respose, isUp);
						} catch (Exception e) {
							e.printStackTrace();
						}

						isLoading = false;

					}

					@Override
					public void onError(String message) {
						if (requestNo != goodsRequestNo) {
							return;
						}
						onLoad();
						activity.showToast(message);
						isLoading = false;

					}

					@Override
					public void onOffline(String message) {
						if (requestNo != goodsRequestNo) {
							return;
						}
						onLoad();
						activity.showToast(message);
						isLoading = false;

					}
				});

	}

	/**
	 * Stamps the merchant's latitude and longitude on each returned note before loading. Example:
	 * a refresh that returns 3 goods clears the rows and loads [null, g1, g2, g3], with the null
	 * taking the header position. An empty reply sets isEnd and loads [null, null] on a refresh,
	 * or only the footer [null] on load-more.
	 */
	private synchronized void loadDataDone(ForumNoteResponse respose,
			boolean isUp) {
		onLoad();
		/* 转换ForumNote */
		List<ForumNote> listGoods = respose.getList();
		List<ForumNote> forumNotes = new ArrayList<ForumNote>();
		double latItude = merchant.getLatItude();
		double longItude = merchant.getLongItude();
		BigDecimal f_latItude = new BigDecimal(latItude);
		BigDecimal f_longItude = new BigDecimal(longItude);
		for (ForumNote forumNote : listGoods) {
			forumNote.setLatItude(f_latItude);
			forumNote.setLongItude(f_longItude);
			forumNotes.add(forumNote);
		}

		if (forumNotes != null && forumNotes.size() > 0) {
			// Without isUp the current rows are not cleared before load is called.
			if (isUp) {// 添加如果刷新了就删除所有已加载的产品信息
				clear();
				forumNotes.add(0, null);
			}
			load(forumNotes);

		} else {
			isEnd = true;
			if (isUp) {
				clear();
				forumNotes.add(null);
			}
			forumNotes.add(null);
			load(forumNotes);

		}

	}

	// xlistview下拉刷新
	@Override
	public void onRefresh() {
		if (nowTab != null) {
			if (nowTab.getIndex() > 0) {
				loadGoods(true);
			} else
				onLoad();
		} else {
			onLoad();
		}

	}

	// xlistview上拉加载更多
	@Override
	public void onLoadMore() {

		// Load-more behaves like refresh: goods tabs fetch the next page, and any other state only
		// stops the spinner.
		if (nowTab != null) {
			if (nowTab.getIndex() > 0) {
				loadGoods(false);
			} else
				onLoad();
		} else {
			onLoad();
		}
	}

	/**
	 * Stops both the refresh and load-more spinners and stamps the refresh label with the current
	 * time.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getTime());
	}

	/**
	 * Formats the current time as month-day hour:minute for the refresh label.
	 */
	private String getTime() {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
				.format(new Date());
	}

	/**
	 * Does nothing until the header has been built. The count moves by exactly one either way, and
	 * the caller's moreThanTenThousand flag, not the count itself, decides whether the placeholder
	 * string is shown.
	 */
	@Override
	public void onFansNumberChanged(boolean isAdd,boolean moreThanTenThousand) {
		if(fans_number!=null){
			if(isAdd){
				setFanNumber(getFanNumber()+1);
				  int count = getFanNumber();
				  
				  if (moreThanTenThousand)
						fans_number
								.setText(activity.getString(R.string.much_more_view_number));
					else
						fans_number.setText(count + "");
			}else{
				setFanNumber(getFanNumber()-1);
				  int count = getFanNumber();
				  if (moreThanTenThousand)
						fans_number
								.setText(activity.getString(R.string.much_more_view_number));
					else
						fans_number.setText(count + "");
			}
		}
		
	}

}
