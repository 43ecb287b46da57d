/*
 * Adapter for the detail list of one forum post. Row 0 is a header built from the ForumNote, row 1
 * is a strip of users who praised the goods, and later rows are comments or a footer. The chain
 * starts when the header's web view finishes loading: onWebViewLoadDone calls loadPraises, whose
 * success calls loadComments(true). That call seeds two null placeholder rows and fetches page 0;
 * pull-to-load then fetches further pages. praisesList, needLoadPraise, isLoading, isEnd, pageNo
 * and commentRequestNo are shared between the network callbacks, getView and onClick, and taps on
 * every row are routed through onClick by view id.
 */
package com.velnonor.plat.life.views.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.velnonor.plat.life.bean.Merchant;
import com.velnonor.plat.life.net.callback.UICallback;
import com.velnonor.plat.life.net.reqbean.CommentListReq;
import com.velnonor.plat.life.net.resbean.CommentListResponse;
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
import com.velnonor.plat.life.utils.SizeUtil;
import com.velnonor.plat.life.views.activity.CommonWebActivity;
import com.velnonor.plat.life.views.activity.ImagePreviewActivity;
import com.velnonor.plat.life.views.activity.NewUsrShopActivity;
import com.velnonor.plat.life.views.activity.NewUsrZoneActivity;
import com.velnonor.plat.life.views.activity.PrivateMessageActivity;
import com.velnonor.plat.melife.R;

import config.AppContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The adapter makes itself the list's adapter, pull-load listener and web view done listener. Each
 * row's type depends only on its position and on whether its item is null.
 */
public class PostDetailAdapter extends VelnoNorLoadAdapter<Comment> implements
		View.OnClickListener, XListView.IXListViewListener, ProgressWebView.OnWebViewLoadDoneListener {

	/**
	 * Set when a comment page comes back empty or a request fails. A load-more then only stops the
	 * indicator, until a refresh clears the flag.
	 */
	private boolean isEnd = false;
	/**
	 * Set just before a comment request is sent and cleared by that request's callbacks. A reply
	 * dropped as stale leaves the clearing to the newer request.
	 */
	private boolean isLoading = false;


	/**
	 * Set to true after each praise load, so that the next bind of row 1 rebuilds the strip
	 * exactly once.
	 */
	private boolean needLoadPraise = true;

	private XListView mListView;

	/**
	 * Captured when row 1 is inflated. Both getView and the praise callback in onClick redraw into
	 * these views.
	 */
	private LinearLayout praiseContainer;
	private ImageView praiseIm;

	private Context mContext;
	private LayoutInflater inflater = null;
	private ForumNote mForumNote;
	/**
	 * Self reference that lets the praise callback in onClick call notifyDataSetChanged.
	 */
	private PostDetailAdapter adapter;
	private MyApplication myapp;



	/**
	 * Header views, captured when row 0 is inflated; the logo and info areas open the same profile
	 * target.
	 */
	private View logoFl;
	private View inforLl;
	private View messageHim;
	/**
	 * True when the current account is the post's author; the header then hides the
	 * private-message button.
	 */
	private boolean isMe=false;

	/**
	 * Row type codes 0 to 3. getViewTypeCount returns 4 to match them.
	 */
	public interface IViewType {
		public final static int DETAIL_HEAD = 0;
		public final static int DETAIL_COMMENT = 1;
		public final static int DETAIL_PRAISE = 2;
		public final static int DETAIL_FOOTER = 3;

	}

	/**
	 * 
	 * @param context
	 * @param mForumNote
	 * @param mListView
	 */
	public PostDetailAdapter(Context context, ForumNote mForumNote,
			XListView mListView) {
		this.mContext = context;
		this.mForumNote = mForumNote;
		this.mListView = mListView;
		adapter = this;
		inflater = LayoutInflater.from(mContext);
		myapp = (MyApplication) mContext.getApplicationContext();
		// Pull-to-refresh is off and load-more is on, so in this list only onLoadMore is driven by
		// the user's pull.
		this.mListView.setPullRefreshEnable(false);
		this.mListView.setPullLoadEnable(true);
		this.mListView.setXListViewListener(this);
		this.mListView.setAdapter(this);
		Account me = AppContext.currentAccount() ;
		// Compares the numeric values of the two boxed sids rather than object identity. Both sids
		// must be non-null.
		if(me.getSid().doubleValue()==this.mForumNote.getAccSid().doubleValue()){
			isMe=true;
		}
	}

	/**
	 * Position 0 is the header and position 1 the praise strip. Past 1, a non-null item is a
	 * comment and a null item is the footer. After a refresh the data is [null, null, c1, c2], and
	 * an empty next page appends a null, so position 4 becomes the footer.
	 */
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
		return 4;
	}

	/**
	 * A new view is inflated only when convertView is null, with its layout chosen by position.
	 * Binding afterwards happens only for the praise row and for comment rows.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Comment item = getItem(position);
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			if (position == 0) {
				convertView = inflater.inflate(
						R.layout.item_post_details_header, parent , false);
				/*
				 * 以下为头像，发帖人信息，商品图片，时间等
				 */
				if (NullUtil.isStrNotNull(mForumNote.getHeadPicture())) {
					ImageView merchantLogo = (ImageView) convertView
							.findViewById(R.id.merchantLogo);
					MeImageLoader.displayImage(mForumNote.getHeadPicture(),
							merchantLogo, myapp.getHeadIconOption());
				} else if(mForumNote!=null){
					ImageView merchantLogo = (ImageView) convertView
							.findViewById(R.id.merchantLogo);
					if(mForumNote.getLatItude()!=null && mForumNote.getLatItude()>0){
						merchantLogo.setImageResource(R.drawable.merchant_logo);
					}else{
						int sex = mForumNote.getSex();
						if (2 == sex) {
							merchantLogo.setImageResource(R.drawable.woman_selected);
						} else{
							merchantLogo.setImageResource(R.drawable.man_selected);
						}
					}
				}
				TextView accName = (TextView) convertView
						.findViewById(R.id.name);
				if (NullUtil.isStrNotNull(mForumNote.getAccName())) {
					accName.setText(mForumNote.getAccName());
				}
				TextView publishTime = (TextView) convertView
						.findViewById(R.id.public_time);
				// Creation dates of 100 or less leave the time label empty.
				if (mForumNote.getCreateDate() != null
						&& mForumNote.getCreateDate() > 100) {
					publishTime.setText(BaseTools.getChajuDate(mForumNote
							.getCreateDate()));
				}
				TextView view_number = (TextView) convertView
						.findViewById(R.id.view_number);
				if (mForumNote.getViewNumber() != null) {
					// Counts above 9999 show the label plus the much_more string. For example,
					// 12000 shows no number, while 500 shows the label followed by "500".
					if (mForumNote.getViewNumber() > 9999) {
						view_number.setText(mContext
								.getString(R.string.view_number)
								+ mContext
										.getString(R.string.much_more_view_number));
					} else {
						view_number.setText(mContext
								.getString(R.string.view_number)
								+ mForumNote.getViewNumber());
					}
				}
				// Hidden by default; it is shown only when getIshtml() is 0 and the photo string
				// is non-empty.
				View picture_ll = convertView.findViewById(R.id.picture_ll);
				picture_ll.setVisibility(View.GONE);
				
				ProgressWebView goods_html_desc=(ProgressWebView) convertView.findViewById(R.id.goods_html_desc);
				// The goods description page is fetched with the goods sid as a query parameter.
				// Its load-done callback is what starts the praise and comment loading.
				String url=Constant.Requrl.getGoodsHtmlDesc()+"?sid="+mForumNote.getGoodsSid();
				goods_html_desc.load(url);
				
				
				goods_html_desc.setDoneListener(this );
				
				if(mForumNote.getIshtml()!=null&&mForumNote.getIshtml()==0){
					final String goodsPhotoArray = mForumNote
							.getGoodsPhotoArray();
					// 商品图片初始化
					if (NullUtil.isStrNotNull(goodsPhotoArray)) {
						picture_ll.setVisibility(View.VISIBLE);
						ImageView imageView1 = (ImageView) convertView
								.findViewById(R.id.imageview1);
						ImageView imageView2 = (ImageView) convertView
								.findViewById(R.id.imageview2);
						ImageView imageView3 = (ImageView) convertView
								.findViewById(R.id.imageview3);
						imageView1.setVisibility(View.GONE);
						imageView2.setVisibility(View.GONE);
						imageView3.setVisibility(View.GONE);
		
						int[] picture_size = SizeUtil
								.weibo_picture_size_small(mContext);
						// The photo string is comma-separated, and at most three thumbnails are
						// shown. For "a,b,c,d" the length is 4, so three are shown, and each
						// passes the whole string and its index 0 to 2 on to the preview. Java's
						// split drops trailing empty strings, so "a," gives a length of 1.
						String[] pics = goodsPhotoArray.split(",");
						int len = pics.length;
						if (len == 1) {
							imageView1.setVisibility(View.VISIBLE);
							initImageView(picture_size, imageView1,
									pics[0], 0, myapp, mContext,
									goodsPhotoArray);
						} else if (len == 2) {
							imageView1.setVisibility(View.VISIBLE);
							imageView2.setVisibility(View.VISIBLE);
							
							initImageView(picture_size, imageView1,
									pics[0], 0, myapp, mContext,
									goodsPhotoArray);
							initImageView(picture_size, imageView2,
									pics[1], 1, myapp, mContext,
									goodsPhotoArray);
						} else if (len >= 3) {
							imageView1.setVisibility(View.VISIBLE);
							imageView2.setVisibility(View.VISIBLE);
							imageView3.setVisibility(View.VISIBLE);
							
							initImageView(picture_size, imageView1,
									pics[0], 0, myapp, mContext,
									goodsPhotoArray);
							initImageView(picture_size, imageView2,
									pics[1], 1, myapp, mContext,
									goodsPhotoArray);
							initImageView(picture_size, imageView3,
									pics[2], 2, myapp, mContext,
									goodsPhotoArray);
						}
					}
				}

				// A tap on either the logo area or the info area reaches the same case in onClick.
				logoFl = convertView.findViewById(R.id.merchantlogo_and_star_fl);
				logoFl.setOnClickListener(this);
				inforLl = convertView.findViewById(R.id.middle);
				inforLl.setOnClickListener(this);
				messageHim=convertView.findViewById(R.id.message_him_ll);
				// For the author's own post the button stays hidden and gets no listener.
				if(isMe){
					messageHim.setVisibility(View.GONE);
				}else{
					messageHim.setVisibility(View.VISIBLE);
					messageHim.setOnClickListener(this);
				}
				
				
				
			} else if (position == 1) {
				// The praise row; its container is kept so that later praise loads and new praises
				// can be redrawn into it.
				convertView = inflater.inflate(R.layout.goods_praise_item,
						parent, false);
				praiseContainer = (LinearLayout) convertView
						.findViewById(R.id.container_ll);
				praiseIm = (ImageView) convertView
						.findViewById(R.id.praise_im);
				praiseIm.setOnClickListener(this);
			} else if (position > 1) {
				// Only comment rows fill the holder. The header, praise and footer rows carry an
				// empty holder as their tag.
				if (item != null) {
					convertView = inflater.inflate(
							R.layout.goods_comment_list_item, parent , false);
					holderView.head = (ImageView) convertView
							.findViewById(R.id.head);
					holderView.usr_sex_img = (ImageView) convertView
							.findViewById(R.id.usr_sex);
					holderView.userName = (TextView) convertView
							.findViewById(R.id.userName);
					holderView.publishTime = (TextView) convertView
							.findViewById(R.id.publishTime);
					holderView.content = (TextView) convertView
							.findViewById(R.id.content);
					holderView.userAddr = (TextView) convertView
							.findViewById(R.id.userAddr);
					holderView.usr_info = (View) convertView
							.findViewById(R.id.usr_info);
				} else {
					convertView = inflater.inflate(
							R.layout.included_cont_item_footer, null);
				}
			}
			// A tag is set on every new row, even those whose holder fields stay null, so a reused
			// view always has a HolderView to read back.
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		if (position > 0) {
			if (position == 1) {
				// The praise strip is filled once per praise load through needLoadPraise. Other
				// redraws go through onClick; both empty the container first.
				if (praisesList != null && praisesList.size() > 0
						&& needLoadPraise) {
					needLoadPraise = false;
					praiseContainer.removeAllViews();
					showPraise(praisesList, praiseContainer);
				}
			} else if (position > 1) {
				if (item != null) {
					showComment(holderView, convertView, item);
				}
			}
		}
		return convertView;
	}

	/**
	 * Adds one TextView chip per non-null entry. The null placeholder that loadPraises stores for
	 * an empty result therefore adds no chip. Callers empty the container first, since this method
	 * only appends.
	 */
	@SuppressLint("NewApi")
	private void showPraise(List<Comment> list, LinearLayout praiseContainer) {
		if (list == null || list.size() <= 0) {
			return;
		}
		for (final Comment praise : list) {
			if (praise == null)
				continue;
			TextView textView = new TextView(mContext);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 0, 5, 0);
			textView.setLayoutParams(layoutParams);
			// setBackground needs API 16; older devices use setBackgroundDrawable with the same
			// drawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				textView.setBackground(mContext.getResources().getDrawable(
						R.drawable.praise_man_back));
			} else {
				textView.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.praise_man_back));
			}
			textView.setPadding(5, 5, 5, 5);
			textView.setTextColor(mContext.getResources().getColor(
					R.color.assist_txt_color));
			textView.setText(praise.getAccName());
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Builds a minimal Account from the praise entry and opens that user's zone.
					// Unlike the comment-row tap, no area sid is set here.
					Comment comment = praise;
					Account account = new Account();
					account.setSid(comment.getAlongAccSid());
					account.setAccName(comment.getAccName());
					account.setSex(comment.getSex());
					AreaInfo ai = new AreaInfo();
					ai.setAreaName(comment.getAreaName());
					account.setAreaInfo(ai);
					account.setHeadPicture(comment.getHeadPicture());

					mContext.startActivity(new Intent(mContext,
							NewUsrZoneActivity.class).putExtra("account",
							account));
				}
			});
			praiseContainer.addView(textView);
		}

	}

	/**
	 * Binds one comment row. A missing head picture falls back to the man or woman icon for sex 1
	 * or 2; any other value leaves the image as it was.
	 */
	private void showComment(HolderView holderView, View convertView,
			Comment item) {
		if (NullUtil.isStrNotNull(item.getHeadPicture())) {
			MeImageLoader.displayImage(item.getHeadPicture(),
					holderView.head, myapp.getHeadIconOption());
		} else {
			int sex = item.getSex();
			if (1 == sex) {
				holderView.head.setImageResource(R.drawable.man_selected);
			} else if (2 == sex) {
				holderView.head.setImageResource(R.drawable.woman_selected);
			}
		}
		holderView.userName.setText(item.getAccName());
		holderView.publishTime.setText(BaseTools.getChajuDate(item
				.getCreatedDate()));

		// Type 2 marks entries fetched by loadComments. Their text is converted through
		// FaceConversionUtil into a span with expressions. The text is cleared first because
		// append adds to whatever a reused row still shows.
		if (item.getCommentType() == 2) {
			holderView.content.setText(null);
			if (NullUtil.isStrNotNull(item.getCommentCont())) {

				SpannableString spannableString = FaceConversionUtil
						.getInstance().getExpressionString(mContext,
								item.getCommentCont());
				holderView.content.append(spannableString);

			}
		} else {
			// Any other comment type gets this fixed text instead of content.
			holderView.content.setText("赞了一下");
		}
		holderView.content.setOnClickListener(this);
		setSexImg(item, holderView.usr_sex_img);

		holderView.userAddr.setText(mContext.getString(R.string.come_from)
				+ item.getAreaName());
		// The Comment rides on the tag so that the usr_info case in onClick can rebuild the user's
		// Account.
		holderView.usr_info.setTag(item);
		holderView.usr_info.setOnClickListener(this);

	}

	/**
	 * Cached sub-views of a comment row; they are filled only when a comment layout is inflated.
	 */
	private class HolderView {
		public ImageView head;
		public ImageView usr_sex_img;
		public TextView publishTime;
		public TextView userName;
		public TextView content;
		public TextView userAddr;
		public View usr_info;
	}

	/**
	 * Sex 1 and 2 pick the icons; other values leave the image unchanged.
	 */
	private void setSexImg(Comment item, ImageView iv) {

		int sex = item.getSex();
		if (sex == 1) {
			iv.setImageResource(R.drawable.man_selected);
		} else if (sex == 2) {
			iv.setImageResource(R.drawable.woman_selected);
		}
	}

	/**
	 * Replaced as a whole by each praise load, and appended to locally after a successful praise
	 * in onClick.
	 */
	List<Comment> praisesList = new ArrayList<Comment>();

	/***
	 * 加载商品点赞，完成后刷新评论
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
		MeMessageService.instance().requestServer(requestBean,
				new UICallback<CommentListResponse>() {

					@Override
					public void onSuccess(CommentListResponse respose) {
						try {
							List<Comment> comments = respose.getList();
							if (comments == null)
								comments = new ArrayList<Comment>();
							if (comments != null && comments.size() > 0) {
								for (Comment comment : comments) {
									comment.setCommentType(1);// 设置成点赞
								}
							} else {
								comments.add(null);
							}
							praisesList.clear();
							praisesList = comments;
							needLoadPraise = true;
							loadComments(true);
						} catch (Exception e) {
						}
					}

					@Override
					public void onError(String message) {
						MeUtil.showToast(mContext, message);
					}

					@Override
					public void onOffline(String message) {
						MeUtil.showToast(mContext, message);
					}
				});
	}

	/**
	 * Created on the thread that builds the adapter; onLoad posts the list-view calls to it.
	 */
	private Handler handler = new Handler();

	/**
	 * 0 after a refresh and incremented once per accepted load-more, so two load-mores after a
	 * refresh request pages 1 and 2.
	 */
	private int pageNo = 0;
	/** Counts comment requests; a reply to any but the last is dropped. */
	private int commentRequestNo = 0;

	/**
	 * 加载商品评论
	 * 
	 * @param isUp
	 */
	public synchronized void loadComments(boolean isUp) {
		// A refresh clears the data and inserts two nulls that occupy positions 0 and 1. Without
		// them, the first comment would land on the header or praise position in getItemViewType.
		if (isUp) { // 刷新
			clear();
			List<Comment> comments = new ArrayList<Comment>();
			comments.add(0, null);
			comments.add(1, null);
			load(comments);
			pageNo = 0;
			isEnd = false;
		} else {// 加载更多
			if (isEnd) {// 没有更多了
				onLoad();
				return;
			}
			// Only one comment request runs at a time: a load-more waits for it, a refresh
			// replaces it and the replaced request's reply is dropped. isLoading is cleared in
			// every callback.
			if (isLoading) {
				return;
			}
			// Incremented only when no request is in flight and the end has not been reached.
			pageNo = pageNo + 1;
		}
		// Tags the request. For example, a load-more gets number 3; a refresh sent before it
		// answers gets 4, so the reply to 3 sees that 3 is not 4 and is dropped.
		final int requestNo = ++commentRequestNo;

		CommentListReq commentListReq = new CommentListReq();
		commentListReq.setPageNo(pageNo);
		commentListReq.setGoodsSid(mForumNote.getGoodsSid());
		RequestBean<CommentListResponse> requestBean = new RequestBean<CommentListResponse>();
		requestBean.setRequestBody(commentListReq);
		requestBean.setResponseBody(CommentListResponse.class);
		requestBean.setURL(Constant.Requrl.getGoodsCommentList());
		isLoading = true;
		MeMessageService.instance().requestServer(requestBean,
				new UICallback<CommentListResponse>() {

					@Override
					public void onSuccess(CommentListResponse respose) {
						if (requestNo != commentRequestNo) {
							return;
						}
						try {
							List<Comment> comments = respose.getList();
							if (comments == null)
								comments = new ArrayList<Comment>();

							if (comments != null && comments.size() > 0) {
								for (Comment comment : comments) {
									comment.setCommentType(2);// 设置成评论
								}
							} else {
								// An empty page ends paging and appends a null, which
								// getItemViewType shows as the footer.
								isEnd = true;
								comments.add(null);
							}

							// Appends to the current data; a refresh has already cleared it before
							// the request was sent.
							load(comments);

						} catch (Exception e) {
						}
						// Stops the indicators whether or not parsing succeeded.
						onLoad();
						isLoading = false;
					}

					@Override
					public void onError(String message) {
						if (requestNo != commentRequestNo) {
							return;
						}
						// A failure also sets isEnd, so further load-mores do nothing until the
						// next refresh.
						isEnd = true;
						MeUtil.showToast(mContext, message);
						onLoad();
						isLoading = false;
					}

					@Override
					public void onOffline(String message) {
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
	 * Posts to the handler, so the list-view calls run on the handler's thread even when a
	 * callback arrives elsewhere.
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

	/**
	 * Month-day hour:minute text, shown as the last refresh time.
	 */
	private String getTime() {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
				.format(new Date());
	}

	/**
	 * Routes taps on the header, the praise button, the message button and comment rows by view
	 * id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Reads the Comment stored in the tag by showComment and opens that user's zone, including
		// the area sid.
		case R.id.usr_info:// 打开会员资料卡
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

			mContext.startActivity(new Intent(mContext,
					NewUsrZoneActivity.class).putExtra("account", account));

			break;
		case R.id.praise_im:
			// A guest gets a toast and is sent to the login page in CommonWebActivity, with
			// mevalue and the current area sid added to the URL. No praise is sent.
			if (! AppContext.currentAccount().getIsUsrLogin()) {
				Account currentAccount = AppContext.currentAccount();
				if (currentAccount != null && !currentAccount.getIsUsrLogin()) {
					MeUtil.showToast(mContext,
							mContext.getString(R.string.need_login_first));
					String title = "登录注册";
					String rUrl = Constant.Requrl.reglogin();// 跳转登录注册页面
					rUrl += "?mevalue=" + currentAccount.getMevalue();
					rUrl += "&areaSid="
							+ AccountAreaInfoRel.getInstance().getCurrentArea()
									.getSid();

					Intent intent = new Intent(mContext, CommonWebActivity.class);
					intent.putExtra("requrl", rUrl);
					intent.putExtra("webpagetitle", title);
					mContext.startActivity(intent);
				}
				return;
			}
			
			// On success a Comment built from the current account is appended to praisesList, and
			// the strip is rebuilt and the list refreshed. A broadcast carrying goods_sid is then
			// sent under the addpraise action.
			MeUtil.addCommentPraise(mContext, mForumNote.getGoodsSid(),
					mForumNote.getAccSid(), null, new MeUtil.OnPraiseListener() {

						@Override
						public void OnPraiseed(boolean isOk, String message) {
							if (isOk == true) {
								MeUtil.showToast(mContext, "赞一下成功!");
								if (adapter != null) {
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
								intent.putExtra("goods_sid",
										mForumNote.getGoodsSid());
								mContext.sendBroadcast(intent);
							} else {
								MeUtil.showToast(mContext, "点赞失败：" + message);
							}
						}
					});
			break;
		// Requires a login, then opens a private message with an Account built from the post's
		// author fields.
		case R.id.message_him_ll:
			if (!AppContext.currentAccount().getIsUsrLogin()) {
				MeUtil.showToast(mContext,
						mContext.getString(R.string.need_login_first));
				return;
			} else {
				
				Account author = new Account();
				author.setSid(mForumNote.getAccSid());
				author.setAccName(mForumNote.getAccName());
				author.setSex(mForumNote.getSex());
				AreaInfo authorArea = new AreaInfo();
				authorArea.setSid(mForumNote.getAlongAreaSid());
				authorArea.setAreaName(mForumNote.getAreaName());
				author.setAreaInfo(authorArea);
				author.setHeadPicture(mForumNote.getHeadPicture());
				mContext.startActivity(new Intent(mContext, PrivateMessageActivity.class).putExtra("account",
						author));
			}
			
			
			
			
			break;
		case R.id.merchantlogo_and_star_fl:
		case R.id.middle:
			// A positive longitude opens the author as a merchant shop, typed 1 and given the
			// current city domain. Otherwise the author's user zone opens.
			if (mForumNote.getLongItude() != null
					&& mForumNote.getLongItude() > 0) {
				Merchant merchant = new Merchant();
				merchant.setSid(mForumNote.getAccSid());
				merchant.setAlongAreaSid(mForumNote.getAlongAreaSid());
				merchant.setMerchantName(mForumNote.getAccName());
				merchant.setBackPic(mForumNote.getHeadPicture());
				merchant.setAreaName(mForumNote.getAreaName());
				merchant.setAlongAreaSid(mForumNote.getAlongAreaSid());
				merchant.setType(1);
				merchant.setDomain(AccountAreaInfoRel.getInstance().getCurrentArea().getCityDomain());
				mContext.startActivity(new Intent(mContext,
						NewUsrShopActivity.class).putExtra("merchant", merchant));
			} else {
				Account author = new Account();
				author.setSid(mForumNote.getAccSid());
				author.setAccName(mForumNote.getAccName());
				author.setSex(mForumNote.getSex());
				AreaInfo authorArea = new AreaInfo();
				authorArea.setSid(mForumNote.getAlongAreaSid());
				authorArea.setAreaName(mForumNote.getAreaName());
				author.setAreaInfo(authorArea);
				author.setHeadPicture(mForumNote.getHeadPicture());
				mContext.startActivity(new Intent(mContext,
						NewUsrZoneActivity.class).putExtra("account", author));
			}
			break;
		default:
			break;
		}

	}
	
	
	/**
	 * Both loads run. Because loadPraises calls loadComments(true) again on success, the later
	 * refresh takes a newer request number, and the reply to the first refresh is dropped.
	 */
	@Override
	public void onRefresh() {
		loadPraises();
		loadComments(true);
	}

	/**
	 * Asks for the next comment page; the isEnd and isLoading guards may turn this into nothing
	 * more than stopping the indicator.
	 */
	@Override
	public void onLoadMore() {
		loadComments(false);
	}

	/**
	 * The header's description page finishing its load is what starts the praise and comment
	 * loading.
	 */
	@Override
	public void onWebViewLoadDone() {
		loadPraises();
	}

	/**
	 * Sizes each thumbnail from picture_size (width at index 0, height at index 1) with a 5-pixel
	 * right margin. A tap opens the preview with the full photo string and this thumbnail's index.
	 */
	private void initImageView(int[] picture_size, ImageView iv, String url,
			final int index, MyApplication myapp, final Context mContext,
			final String goodsPhotoArray) {

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				picture_size[0], picture_size[1]);
		layoutParams.setMargins(0, 0, 5, 0);
		iv.setLayoutParams(layoutParams);

		MeImageLoader.displayImage(url, iv, myapp.getWeiIconOption());
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,ImagePreviewActivity.class);
				intent.putExtra("fileUrls", goodsPhotoArray);
				intent.putExtra("image_index",index);
				mContext.startActivity(intent);
			}
		});
	}

}
