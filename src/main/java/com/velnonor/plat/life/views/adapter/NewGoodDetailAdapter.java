/*
 * Drives a goods detail screen built on an XListView. Row 0 is a header describing the post and
 * its author or merchant, row 1 holds the names of users who praised the goods, and later rows are
 * comments, followed by a footer row once a comment page comes back empty or fails. The header's
 * web view loads the goods HTML page; when it finishes, loadPraises fetches praises and then calls
 * loadComments(true). That call empties the adapter, reinserts two null placeholders for rows 0
 * and 1, and requests comment page 0. Pull-to-refresh repeats both loads, pull-up asks for the
 * next comment page, and clicks on the header, praise button and comment rows open user, shop,
 * map, dialer or login screens.
 */
package com.velnonor.plat.life.views.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnonor.plat.life.MyApplication;
import com.velnonor.plat.life.bean.Account;
import com.velnonor.plat.life.bean.AreaInfo;
import com.velnonor.plat.life.bean.Comment;
import com.velnonor.plat.life.bean.ForumNote;
import com.velnonor.plat.life.bean.GoodDescBean;
import com.velnonor.plat.life.bean.Merchant;
import com.velnonor.plat.life.net.callback.UICallback;
import com.velnonor.plat.life.net.reqbean.CommentListReq;
import com.velnonor.plat.life.net.reqbean.GoodDescReq;
import com.velnonor.plat.life.net.resbean.CommentListResponse;
import com.velnonor.plat.life.net.resbean.GoodDescResponse;
import com.velnonor.plat.life.net.service.RequestBean;
import com.velnonor.plat.life.service.MeMessageService;
import com.velnonor.plat.life.ui.widget.ProgressWebView;
import com.velnonor.plat.life.ui.widget.listview.XListView;
import com.velnonor.plat.life.utils.AccountAreaInfoRel;
import com.velnonor.plat.life.utils.BaseTools;
import com.velnonor.plat.life.utils.Constant;
import com.velnonor.plat.life.utils.FaceConversionUtil;
import com.velnonor.plat.life.utils.MeImageLoader;
import com.velnonor.plat.life.utils.MeUtil;
import com.velnonor.plat.life.utils.NullUtil;
import com.velnonor.plat.life.views.activity.BaseActivity;
import com.velnonor.plat.life.views.activity.CommonWebActivity;
import com.velnonor.plat.life.views.activity.MerchantMapActivity;
import com.velnonor.plat.life.views.activity.NewUsrShopActivity;
import com.velnonor.plat.life.views.activity.NewUsrZoneActivity;
import com.velnonor.plat.melife.R;

import config.AppContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the list's pull listener and the web view's load-done listener itself, so the
 * constructor wires it into the list and getView wires it into the header's web view.
 */
public class NewGoodDetailAdapter extends VelnoNorLoadAdapter<Comment>
		implements View.OnClickListener, XListView.IXListViewListener, ProgressWebView.OnWebViewLoadDoneListener {
	// view type
	public interface IViewType {
		public static final int DETAIL_HEAD = 0;
		public static final int DETAIL_PRAISE = 2;
		public static final int DETAIL_COMMENT = 1;
		public static final int DETAIL_FOOTER = 3;
	}

	private MyApplication myapp;
	private Context mContext;
	private ForumNote mForumNote;
	private XListView mListView;
	/**
	 * Set once a comment page comes back empty or a comment request fails; load-more then only
	 * stops the spinners until a refresh resets it.
	 */
	private boolean isEnd = false;
	/**
	 * True while a comment request is outstanding; a load-more arriving meanwhile is ignored.
	 */
	private boolean isLoading = false;
	/**
	 * Lets getView rebuild row 1's name list once per praise load: loadPraises sets it and the
	 * first bind of row 1 clears it.
	 */
	private boolean needLoadPraise = true;
	private LayoutInflater inflater;
	/**
	 * Replaced by each praise load with the response list; when the server sends none it holds a
	 * single null, which showPraise skips.
	 */
	List<Comment> praisesList = new ArrayList<Comment>();

	/**
	 * Registers itself as the list's adapter and as its refresh/load-more listener; no data is
	 * requested here, the first load starts when the header's web view finishes.
	 */
	public NewGoodDetailAdapter(Context context, ForumNote forumNote,Merchant merchant, XListView listView) {
		mContext = context;
		this.merchant=merchant;
		mForumNote = forumNote;
		mListView = listView;
		// Kept so the praise callback in onClick can call notifyDataSetChanged.
		adapter = this;
		inflater = LayoutInflater.from(context);
		myapp = (MyApplication) mContext.getApplicationContext();
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setAdapter(this);
	}

	@Override
	public int getItemViewType(int position) {
		int viewType = IViewType.DETAIL_HEAD;
		Comment item = getItem(position);
		if (position == 0) {
			viewType = IViewType.DETAIL_HEAD;
		} else if (position == 1) {
			viewType = IViewType.DETAIL_PRAISE;
		} else if (position > 1) {
			if (item != null) {
				viewType = IViewType.DETAIL_COMMENT;
			} else {
				viewType = IViewType.DETAIL_FOOTER;
			}
		}
		return viewType;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every IViewType value, so each returned type indexes a valid recycle pool.
		return 4;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Comment item = getItem(position);
		HolderView holderView;
		// Views are built only when the list has no recycled view of this type; a recycled view
		// keeps the widgets and listeners set at creation, so only the per-row data further down
		// is rebound.
		if (convertView == null) {
			holderView = new HolderView();
			// The header is filled from mForumNote only when it is inflated, so it shows the note
			// as it was at that moment.
			if (position == 0) {
				convertView = inflater.inflate(R.layout.item_new_goods_details_header, parent, false);
				// Logo choice: the note's head picture when present, else the merchant logo when
				// the note has a positive latitude, else an avatar where sex 2 means woman and any
				// other value man.
				if (NullUtil.isStrNotNull(mForumNote.getHeadPicture())) {
					ImageView merchantLogo = (ImageView) convertView.findViewById(R.id.merchantLogo);
					MeImageLoader.displayImage(mForumNote.getHeadPicture(), merchantLogo,
							myapp.getHeadIconOption());
				} else {
					if (mForumNote != null) {
						ImageView merchantLogo = (ImageView) convertView.findViewById(R.id.merchantLogo);
						if (mForumNote.getLatItude()!=null&&mForumNote.getLatItude() > 0.0) {
							merchantLogo.setImageResource(R.drawable.merchant_logo);
						} else {
							int sex = mForumNote.getSex();
							if (2 == sex) {
								merchantLogo.setImageResource(R.drawable.woman_selected);
							} else {
								merchantLogo.setImageResource(R.drawable.man_selected);
							}
						}
					}

				}
				TextView accName = (TextView) convertView.findViewById(R.id.name);
				if (NullUtil.isStrNotNull(mForumNote.getAccName())) {
					accName.setText(mForumNote.getAccName());
				}
				TextView publishTime = (TextView) convertView.findViewById(R.id.public_time);
				// A creation date of 100 or less leaves the time text as inflated.
				if(mForumNote.getCreateDate()!=null&&mForumNote.getCreateDate()>100){
					publishTime.setText(BaseTools.getChajuDate(mForumNote.getCreateDate()));
				}
				
				TextView view_number = (TextView) convertView.findViewById(R.id.view_number);
				if (mForumNote.getViewNumber() != null) {

					// Counts above 9999 show a fixed string after the label instead of the number;
					// for example 12000 gives the label plus that string, and 42 gives the label
					// plus 42.
					if (mForumNote.getViewNumber() > 9999) {
						view_number.setText(new StringBuilder(mContext.getString(R.string.view_number))
								.append(mContext.getString(R.string.much_more_view_number)).toString());
					} else {
						view_number.setText(new StringBuilder(mContext.getString(R.string.view_number))
								.append(mForumNote.getViewNumber()).toString());
					}
				}

				// Builds the description URL with the goods sid as the sid query parameter; the
				// web view reports completion to onWebViewLoadDone, which starts the praise and
				// comment loads.
				String url = new StringBuilder(String.valueOf(Constant.Requrl.getGoodsHtmlDesc())).append("?sid=")
						.append(mForumNote.getGoodsSid()).toString();

				ProgressWebView goods_html_desc = (ProgressWebView) convertView.findViewById(R.id.goods_html_desc);
				goods_html_desc.setDoneListener(this);
				goods_html_desc.load(url);

				View merchantInfor=convertView.findViewById(R.id.merchant_info_rl);
				merchantInfor.setOnClickListener(this);

				// The star shows only for a note with positive latitude, merchant type 2 and a
				// positive VIP level; any exception while reading those values hides it.
				merchantStar = convertView.findViewById(R.id.merchant_star);
				try {
					if (mForumNote.getLatItude()!=null&&mForumNote.getLatItude() > 0.0
							&& mForumNote.getMerchantType() == 2 && mForumNote.getVipLevel() > 0) {
						merchantStar.setVisibility(View.VISIBLE);
					} else {
						merchantStar.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					merchantStar.setVisibility(View.GONE);
				}
				// The logo area and middle block share one click branch in onClick; the how-to-go
				// and telephone rows use the constructor's merchant instead of the note.
				logoFl = convertView.findViewById(R.id.merchantlogo_and_star_fl);
				logoFl.setOnClickListener(this);
				inforLl = convertView.findViewById(R.id.middle);
				inforLl.setOnClickListener(this);

				howTogo = convertView.findViewById(R.id.how_to_go_ll);
				howTogo.setOnClickListener(this);
				telephoneHim = convertView.findViewById(R.id.telephone_ll);
				telephoneHim.setOnClickListener(this);

			} else if (position == 1) {
				convertView = inflater.inflate(R.layout.goods_praise_item, parent, false);
				// Stored in fields because only one praise row exists; onClick and the bind below
				// reach it through them.
				praiseContainer = (LinearLayout) convertView.findViewById(R.id.container_ll);
				praiseIm = (ImageView) convertView.findViewById(R.id.praise_im);
				praiseIm.setOnClickListener(this);
			} else if (position > 1) {
				if (item != null) {
					convertView = inflater.inflate(R.layout.goods_comment_list_item, parent, false);
					holderView.head = (ImageView) convertView.findViewById(R.id.head);
					holderView.usr_sex_img = (ImageView) convertView.findViewById(R.id.usr_sex);
					holderView.userName = (TextView) convertView.findViewById(R.id.userName);
					holderView.publishTime = (TextView) convertView.findViewById(R.id.publishTime);
					holderView.content = (TextView) convertView.findViewById(R.id.content);
					holderView.userAddr = (TextView) convertView.findViewById(R.id.userAddr);

					holderView.usr_info = convertView.findViewById(R.id.usr_info);
				} else {
					convertView = inflater.inflate(R.layout.included_cont_item_footer, null, false);
				}
			}
			// Header, praise and footer rows also get a HolderView tag, though only comment rows
			// fill it.
			convertView.setTag(holderView);

		} else {
			holderView = (HolderView) convertView.getTag();
		}
		if (position > 0) {
			if (position == 1) {
				// Rebuilds the names only after a fresh praise load, so later binds of row 1 while
				// scrolling leave the existing children in place.
				if(praisesList!=null&&praisesList.size()>0&&needLoadPraise){
					needLoadPraise=false;
					praiseContainer.removeAllViews();
					showPraise(praisesList, praiseContainer);
				}
			} else if (position > 1) {
				if (item != null) {
					showComment(holderView, item);
				}
			}
		}
		return convertView;
	}

	@SuppressLint("NewApi")
	private void showPraise(List<Comment> list, LinearLayout praiseContainer) {
		if (list != null&&list.size()>0) {
			for (final Comment praise : list) {
				if (praise != null) {
					TextView textView = new TextView(mContext);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// Margin and padding are raw pixel values, as LayoutParams.setMargins and
					// setPadding take pixels.
					layoutParams.setMargins(0, 0, 5, 0);
					textView.setLayoutParams(layoutParams);
					// setBackground exists from API 16 on; older devices use the deprecated
					// setBackgroundDrawable.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

						textView.setBackground(mContext.getResources().getDrawable(R.drawable.praise_man_back));
					} else {
						textView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.praise_man_back));

					}

					textView.setPadding(5, 5, 5, 5);
					textView.setTextColor(mContext.getResources().getColor(R.color.assist_txt_color));

					textView.setText(praise.getAccName());
					textView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Carries only sid, name, sex, area name and head picture from the
							// praise into the Account passed to the zone screen.
							Account account = new Account();
							account.setSid(praise.getAlongAccSid());
							account.setAccName(praise.getAccName());
							account.setSex(praise.getSex());
							AreaInfo ai = new AreaInfo();
							ai.setAreaName(praise.getAreaName());
							account.setAreaInfo(ai);
							account.setHeadPicture(praise.getHeadPicture());

							mContext.startActivity(
									new Intent(mContext, NewUsrZoneActivity.class).putExtra("account", account));
						}
					});
					praiseContainer.addView(textView);
				}

			}
		}

	}
	/**
	 * Posts the goods sid to the description endpoint and appends the returned entries to the
	 * layout in order: type 1 as a TextView showing the content, type 2 as an ImageView loading
	 * the content as an image URL; other types are skipped.
	 */
	private void loadDesc(Long sid,final LinearLayout linearLayout){
		GoodDescReq req=new GoodDescReq();
		req.setSid(sid);
		RequestBean<GoodDescResponse> requestBean=new RequestBean<GoodDescResponse>();
		requestBean.setHttpMethod(Constant.HTTP_METHOD.POST);
		requestBean.setRequestBody(req);
		requestBean.setResponseBody(GoodDescResponse.class);
		requestBean.setURL(Constant.Requrl.getGoodDesc());
		MeMessageService.instance().requestServer(requestBean, new UICallback<GoodDescResponse>() {
			
			@Override
			public void onSuccess(GoodDescResponse respose) {
				// An exception while building the views is printed and ends the loop, so the
				// remaining entries are not added.
				try{
					if(respose.isSuccess()){
						List<GoodDescBean> goodDescBeans=respose.getList();
						if(goodDescBeans!=null&&goodDescBeans.size()>0){
							for(GoodDescBean bean:goodDescBeans){
								int type=bean.getType();
								String content=bean.getContent();
								if(type==1){
									TextView textView=new TextView(mContext);
									textView.setText(content);
									linearLayout.addView(textView);
								}else if(type==2){
									ImageView imageView=new ImageView(mContext);
									MeImageLoader.displayImage(content,imageView , myapp.getWeiIconOption());
									linearLayout.addView(imageView);
								}
							}
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			@Override
			public void onOffline(String message) {
				MeUtil.showToast(mContext, message);
				
			}
			
			@Override
			public void onError(String message) {
				MeUtil.showToast(mContext, message);
				
			}
		});
	}

	private LinearLayout praiseContainer;
	private View merchantStar;
	private ImageView praiseIm;
	private NewGoodDetailAdapter adapter;
	/**
	 * Rebinds every field of a possibly recycled comment row and tags usr_info with the item so
	 * onClick can read the comment back.
	 */
	private void showComment(HolderView holderView, Comment item) {
		if (NullUtil.isStrNotNull(item.getHeadPicture())) {
			MeImageLoader.displayImage(item.getHeadPicture(), holderView.head, myapp.getHeadIconOption());
		} else {
			// Without a head picture, sex 1 and 2 choose an avatar; other values leave the current
			// image unchanged.
			int sex = item.getSex();
			if (1 == sex) {
				holderView.head.setImageResource(R.drawable.man_selected);
			} else if (2 == sex) {
				holderView.head.setImageResource(R.drawable.woman_selected);
			}
		}
		holderView.userName.setText(item.getAccName());
		holderView.publishTime.setText(BaseTools.getChajuDate(item.getCreatedDate()));
		// Type 2, which loadComments assigns, shows the comment text with emoticon codes turned
		// into images; any other type shows a fixed praised text.
		if (item.getCommentType() == 2) {
			// Cleared first because append would otherwise add to the text left in a recycled row.
			holderView.content.setText(null);
			if (NullUtil.isStrNotNull(item.getCommentCont())) {
				SpannableString spannableString = FaceConversionUtil.getInstance().getExpressionString(mContext,
						item.getCommentCont());
				holderView.content.append(spannableString);
			}
		} else {
			holderView.content.setText("赞了一下");
		}
		holderView.content.setOnClickListener(this);
		setSexImg(item, holderView.usr_sex_img);
		// Shows a from-label followed by the comment's area name.
		holderView.userAddr.setText(new StringBuilder(mContext.getString(R.string.come_from)).append(item.getAreaName())
				.toString());
		holderView.usr_info.setTag(item);
		holderView.usr_info.setOnClickListener(this);
	}

	private void setSexImg(Comment item, final ImageView usr_sex_img) {

		int sex = item.getSex();
		if (sex == 1) {
			usr_sex_img.setImageResource(R.drawable.man_selected);
		} else if (sex == 2) {
			usr_sex_img.setImageResource(R.drawable.woman_selected);
		}
	}

	private class HolderView {
		public ImageView head, usr_sex_img;
		public TextView userName;
		public TextView publishTime;
		public TextView content;
		public TextView userAddr;
		public View usr_info;

	}

	/**
	 * Page index of the last comment request; a refresh resets it to 0 and each accepted load-more
	 * adds 1.
	 */
	private int pageNo = 0;
	/** Counts comment requests; a reply to any but the last is dropped. */
	private int commentRequestNo = 0;
	/**
	 * Created with the looper of the thread that builds the adapter; onLoad posts through it.
	 */
	private Handler handler = new Handler();
	/**
	 * Supplied by the constructor and read only by the how-to-go and telephone clicks.
	 */
	private Merchant merchant;
	private View logoFl;
	private View inforLl;
	private View howTogo;

	private View telephoneHim;

	/**
	 * Always asks for page 0 of the goods praises; the local pageNo shadows the field, so comment
	 * paging is unaffected.
	 */
	public synchronized void loadPraises() {
		int pageNo = 0;
		CommentListReq commentListReq = new CommentListReq();
		commentListReq.setPageNo(pageNo);
		commentListReq.setGoodsSid(mForumNote.getGoodsSid());
		RequestBean<CommentListResponse> requestBean = new RequestBean<CommentListResponse>();
		requestBean.setRequestBody(commentListReq);
		requestBean.setResponseBody(CommentListResponse.class);
		requestBean.setURL(Constant.Requrl.getGoodsPraiseList());
		MeMessageService.instance().requestServer(requestBean, new UICallback<CommentListResponse>() {

			@Override
			public void onSuccess(CommentListResponse respose) {

				try {
					// Each praise is marked type 1; a missing or empty list becomes a single null,
					// so the list never ends up with size 0.
					List<Comment> comments = respose.getList();
					if (comments == null) {
						comments = new ArrayList<Comment>();
					}
					if (comments != null && comments.size() > 0) {
						for (Comment comment : comments) {
							comment.setCommentType(1);
						}
					} else {
						comments.add(null);
					}
					// clear() empties the old list object, then the field is pointed at the
					// response list.
					praisesList.clear();
					praisesList = comments;
					needLoadPraise = true;
					// The comment refresh runs only after praises arrive; an exception earlier in
					// this block skips it with nothing reported.
					loadComments(true);
				} catch (Exception e) {

				}
			}

			@Override
			public void onOffline(String message) {
				MeUtil.showToast(mContext, message);
			}

			@Override
			public void onError(String message) {
				MeUtil.showToast(mContext, message);
			}

		});

	}

	public synchronized void loadComments(boolean isUp) {
		// A refresh empties the adapter and refills it with two null placeholders for the header
		// and praise rows before page 0 is requested, so comments always start at position 2.
		if (isUp) {
			clear();
			List<Comment> comments = new ArrayList<Comment>();
			comments.add(0, null);
			comments.add(1, null);
			load(comments);
			pageNo = 0;
			isEnd = false;
		} else {
			if (isEnd) {
				// At the end of the list only the spinners are stopped; no request is made.
				onLoad();
				return;
			} else if (isLoading) {
				return;
			} else {
				// Example: after a refresh pageNo is 0, so the first accepted load-more asks for
				// page 1.
				pageNo++;
			}
		}
		// Only one comment request runs at a time: a load-more waits for it, a refresh replaces it
		// and the replaced request's reply is dropped. The flag is cleared in every callback path.
		final int requestNo = ++commentRequestNo;
		CommentListReq commentListReq = new CommentListReq();
		commentListReq.setPageNo(pageNo);
		commentListReq.setGoodsSid(mForumNote.getGoodsSid());
		RequestBean<CommentListResponse> requestBean = new RequestBean<CommentListResponse>();
		requestBean.setRequestBody(commentListReq);
		requestBean.setResponseBody(CommentListResponse.class);
		requestBean.setURL(Constant.Requrl.getGoodsCommentList());
		isLoading = true;
		MeMessageService.instance().requestServer(requestBean, new UICallback<CommentListResponse>() {

			@Override
			public void onSuccess(CommentListResponse respose) {
				if (requestNo != commentRequestNo) {
					return;
				}

				try {
					List<Comment> comments = respose.getList();
					if (comments == null) {
						comments = new ArrayList<Comment>();
					}
					// An empty page means no more comments: isEnd stops further load-more and the
					// appended null becomes the footer row.
					if (comments != null && comments.size() > 0) {
						for (Comment comment : comments) {
							comment.setCommentType(2);
						}
					} else {
						isEnd = true;
						comments.add(null);
					}
					// Appends to the existing items; after a refresh these are the two
					// placeholders added before the request.
					load(comments);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Spinners are stopped and the flag is cleared even if parsing threw.
				onLoad();
				isLoading = false;
			}

			@Override
			public void onOffline(String message) {
				if (requestNo != commentRequestNo) {
					return;
				}
				// A failed request also ends paging until the next refresh, so load-more will not
				// retry it.
				isEnd = true;
				MeUtil.showToast(mContext, message);
				onLoad();
				isLoading = false;
			}

			@Override
			public void onError(String message) {
				if (requestNo != commentRequestNo) {
					return;
				}
				isEnd = true;
				MeUtil.showToast(mContext, message);
				onLoad();
				isLoading = false;
			}

		});

	}

	/**
	 * Stops both pull spinners and stamps the refresh time, posted through the handler so every
	 * callback path uses the same thread.
	 */
	private void onLoad() {
		handler.post(new Runnable() {
			@Override
			public void run() {

				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setRefreshTime(getTime());

			}
		});
	}

	private String getTime() {
		// Formats the current time as two-digit month-day and hour:minute under a Chinese locale
		// for the list's refresh label.
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; clicks from other registered views, such as a comment's content
		// text, match no case and do nothing.
		switch (v.getId()) {
		case R.id.usr_info: {
			// The Comment comes from the tag set in showComment.
			Comment comment = (Comment) v.getTag();
			Account account = new Account();
			account.setSid(comment.getAlongAccSid());
			account.setAccName(comment.getAccName());
			account.setSex(comment.getSex());
		AreaInfo ai = new AreaInfo();
		ai.setSid(comment.getAlongAreaSid());
		ai.setAreaName(comment.getAreaName());
		account.setAreaInfo(ai);
		account.setHeadPicture(comment.getHeadPicture());
		
		mContext.startActivity(new Intent(mContext, NewUsrZoneActivity.class).putExtra("account", account));
			break;
		}
		case R.id.praise_im:
		
		// A logged-in user sends the praise; on success the user is appended to praisesList, the
		// name row is rebuilt, and a broadcast with the goods sid is sent.
		if (AppContext.currentAccount().getIsUsrLogin()) {
			
			MeUtil.addCommentPraise(mContext, mForumNote.getGoodsSid(), mForumNote.getAccSid(), null,
					new MeUtil.OnPraiseListener() {
						@Override
						public void OnPraiseed(boolean isOk, String message) {
							try {
								if (isOk) {
									MeUtil.showToast(mContext, "赞一下成功!");
									if(adapter!=null){
										Account account = AppContext.currentAccount();
										Comment comment = new Comment();
										comment.setSex(account.getSex());
										comment.setAccName(account.getAccName());
										comment.setAlongAccSid(account.getSid());
										praisesList.add(comment);
										praiseContainer.removeAllViews();
										showPraise(praisesList, praiseContainer);
										adapter.notifyDataSetChanged();
									}
									Intent intent = new Intent();
									intent.setAction("com.velnonor.plat.melife.addpraise");
									intent.putExtra("goods_sid", mForumNote.getGoodsSid());
									mContext.sendBroadcast(intent);
								} else {
									MeUtil.showToast(mContext, "点赞失败：" + message);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
		} else {
			Account account = AppContext.currentAccount();
			// Otherwise, when an account object exists, a toast is shown and a web login page
			// opens whose URL carries the account's mevalue and the current area's sid.
			if (account != null&&!account.getIsUsrLogin()) {
				MeUtil.showToast(mContext, mContext.getString(R.string.need_login_first));
				String title = "登录注册";
				String rUrl = new StringBuilder(String.valueOf(Constant.Requrl.reglogin())).append("?mevalue=")
						.append(account.getMevalue()).append("&areaSid=")
						.append(AccountAreaInfoRel.getInstance().getCurrentArea().getSid()).toString();
				Intent intent = new Intent(mContext, CommonWebActivity.class);
				intent.putExtra("requrl", rUrl);
				intent.putExtra("webpagetitle", title);
				mContext.startActivity(intent);
		
			}
		}

		break;
	case R.id.how_to_go_ll:
	// The map opens only when the merchant has a positive longitude; otherwise the click does
	// nothing.
	if(this.merchant.getLongItude()>0){
		mContext.startActivity(new Intent(mContext,MerchantMapActivity.class).putExtra("merchant", this.merchant));
	}
	break;
	case R.id.telephone_ll:
		if(NullUtil.isStrNotNull(this.merchant.getMerchantTelphone())){
			// ACTION_CALL dials directly and needs the CALL_PHONE permission; without a number the
			// toast requires mContext to be a BaseActivity.
			Intent phoneIntent = new Intent(Intent.ACTION_CALL, 
				    Uri.parse("tel:" + this.merchant.getMerchantTelphone())); 
				mContext.startActivity(phoneIntent);   
		}else{
			((BaseActivity)mContext).showToast(mContext.getString(R.string.have_no_merchant_telphone));
		}
	break;
	case R.id.merchantlogo_and_star_fl:
	case R.id.middle:			 	
		// A positive longitude on the note opens a shop built from the note's fields with type 1
		// and the current city domain; otherwise the author's zone opens with an Account built
		// from the note.
		if(mForumNote.getLongItude()!=null&&mForumNote.getLongItude()>0.0){
			Merchant merchant = new Merchant();
			merchant.setSid(mForumNote.getAccSid());
			merchant.setAlongAreaSid(mForumNote.getAlongAreaSid());
			merchant.setAreaName(mForumNote.getAccName());
			merchant.setBackPic(mForumNote.getHeadPicture());
			merchant.setAreaName(mForumNote.getAreaName());
			merchant.setAlongAreaSid(mForumNote.getAlongAreaSid());
			merchant.setType(1);
			merchant.setDomain(AccountAreaInfoRel.getInstance().getCurrentArea().getCityDomain());
			mContext.startActivity(new Intent(mContext, NewUsrShopActivity.class).putExtra("merchant", merchant));
		}else{
			Account author = new Account();
			author.setSid(mForumNote.getAccSid());
			author.setAccName(mForumNote.getAccName());
			author.setSex(mForumNote.getSex());
			AreaInfo authorArea = new AreaInfo();
			authorArea.setSid(mForumNote.getAlongAreaSid());
			authorArea.setAreaName(mForumNote.getAreaName());
			author.setAreaInfo(authorArea);
			author.setHeadPicture(mForumNote.getHeadPicture());
			
			mContext.startActivity(new Intent(mContext, NewUsrZoneActivity.class).putExtra("account", author));
		}
	break;
		}
	}

	/**
	 * loadPraises also calls loadComments(true) on success; that second refresh replaces the first
	 * if it is still in flight.
	 */
	@Override
	public void onRefresh() {
		loadPraises();
		loadComments(true);
	}

	/**
	 * Pull-up asks for the next comment page; it is ignored while a comment request is pending.
	 */
	@Override
	public void onLoadMore() {
		loadComments(false);
	}

	/**
	 * The first data load starts here, so praises and comments are requested only after the
	 * header's HTML description has loaded.
	 */
	@Override
	public void onWebViewLoadDone() {
		loadPraises();
	}
}
