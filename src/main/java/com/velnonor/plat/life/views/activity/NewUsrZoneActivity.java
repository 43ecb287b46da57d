/*
 * Shows a user's profile page, either the signed-in user's own zone or another user's public zone,
 * chosen by comparing the "account" intent extra with AppContext.currentAccount().
 * initView(Bundle) binds the views and sets the isMe and haveLogin flags. onResume then either
 * draws a placeholder page for a visitor who is not logged in, or runs two chained requests: the
 * user detail, then the followed-area list. When both succeed, it fills the header, the info
 * block, the function list and the settings section. The account field is shared by all of these
 * steps and is replaced by the server copy. Clicks on most views go through the single onClick
 * switch on view id, while some rows get their own listeners.
 */
package com.velnonor.plat.life.views.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnonor.plat.life.MyApplication;
import com.velnonor.plat.life.bean.Account;
import com.velnonor.plat.life.bean.AreaInfo;
import com.velnonor.plat.life.bean.Merchant;
import com.velnonor.plat.life.bean.MessageBox;
import com.velnonor.plat.life.bean.MessageNumber;
import com.velnonor.plat.life.net.callback.UICallback;
import com.velnonor.plat.life.net.reqbean.ConcernAreaListReq;
import com.velnonor.plat.life.net.reqbean.LoginReq;
import com.velnonor.plat.life.net.reqbean.RegisterReq;
import com.velnonor.plat.life.net.reqbean.UsrDetailReq;
import com.velnonor.plat.life.net.resbean.MyFocusAreaResponse;
import com.velnonor.plat.life.net.resbean.RandNickNameResponse;
import com.velnonor.plat.life.net.resbean.UsrDetailResponse;
import com.velnonor.plat.life.net.service.RequestBean;
import com.velnonor.plat.life.service.MeMessageService;
import com.velnonor.plat.life.service.MeMessageService.OnMessageBoxArrivedListener;
import com.velnonor.plat.life.ui.widget.BackWidget;
import com.velnonor.plat.life.ui.widget.MeRadioWidget;
import com.velnonor.plat.life.utils.AccountAreaInfoRel;
import com.velnonor.plat.life.utils.Constant;
import com.velnonor.plat.life.utils.DensityUtil;
import com.velnonor.plat.life.utils.MeImageLoader;
import com.velnonor.plat.life.utils.MeUtil;
import com.velnonor.plat.life.utils.MeUtil.ConcernResultListener;
import com.velnonor.plat.life.utils.NullUtil;
import com.velnonor.plat.life.utils.PictureUtil;
import com.velnonor.plat.life.utils.ProgressUtil;
import com.velnonor.plat.life.utils.SizeUtil;
import com.velnonor.plat.melife.R;

import config.AppContext;

import java.util.List;

/**
 * Extends EditPhotoActivity for the editPhoto helper and the photoUploadDone hook, and listens for
 * message-box pushes only while its window has focus.
 */
public class NewUsrZoneActivity extends EditPhotoActivity implements
		OnMessageBoxArrivedListener, OnClickListener {

	private TextView view_number;// 客流量
	private TextView fans_number;// 粉丝
	private ImageView background_img;// 最上面的大背景图片
	private ImageView usr_header;// 顶部头像
	private TextView checktxt_tv;// 签名档
	private TextView nick_name_tv;// 昵称
	private TextView shop_addr;// 所在地址
	private ImageView usr_sex_img;
	private View loginAndRegisterLl;
	private TextView loginTv;
	private TextView registerTv;
	private TextView focusAccount;// 关注
	private TextView send_message;// 私信

	private View is_me_usr_infor;// 是我的信息
	private TextView edit_my_info;// 编辑按钮
	private MeRadioWidget sex_group;// 男女性别
	private EditText index_nickname;
	private EditText index_userchk;
	private EditText index_addr;
	private ImageView srand_nickname;// 随机取昵称
	private View aboutMeLl;// 关于我
	private View my_concern;// 关注
	private ImageView my_concern_rh;// 关注小红点
	private View not_me_usr_infor;
	private View message_center;// 消息中心
	private ImageView message_center_rh;// 消息中心小红点
	private View area_open_shop;// 开店
	private TextView openShopTv;// 开店 TextView
	private View my_cart_rl;// 购物车
	private View myorder_rl;// 我的订单
	private View my_publish;// 我的发布
	private TextView my_publish_tv;// 我的发布
	private View setting;// 设置入口
	private View suggestion;// 意见反馈
	private View about_yulin;// 关于我们
	private View usr_protocal;// 用户协议
	private View modify_password;// 修改密码
	private View exit_login;// 退出登录

	private MyApplication myApp;
	/**
	 * The profile being shown. It starts as the "account" extra and is replaced by the server's
	 * account in loadUsrDetail. If there is no extra it stays null, and onResume then shows the
	 * not-logged-in page.
	 */
	private Account account;
	/**
	 * True only when the extra's sid equals the current account's sid. It selects every own/other
	 * branch below, and it decides both registration and unregistration of the broadcast receiver.
	 */
	private boolean isMe = false;
	/**
	 * Seeded from the current account's login flag in initView. onResume reads it only when isMe
	 * is true.
	 */
	private boolean haveLogin = false;

	/**
	 * Created only for the user's own zone, in initBroadcastReceiver.
	 */
	private MyBroadcastReceiver totalBroadcastReceiver;

	/**
	 * @param haveLogined
	 *            the haveLogined to set
	 */
	public void setHaveLogined(boolean haveLogined) {
		// A change made here takes effect at the next onResume, which is the only reader.
		this.haveLogin = haveLogined;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.new_usr_zone_layout);

		// Kept for its image-loader display options, used for the background and avatar images.
		myApp = (MyApplication) getApplicationContext();
		if (AppContext.currentAccount() != null) {
			// With no current account, haveLogin keeps its default of false.
			haveLogin = AppContext.currentAccount().getIsUsrLogin();
		}
		account = (Account) getIntent().getSerializableExtra("account");
		if (account != null) {
			Account me = AppContext.currentAccount();
			// longValue() unboxes both ids so equal values compare equal; comparing the two Long
			// objects with == would test object identity instead.
			if (me != null && me.getSid().longValue() == account.getSid().longValue()) {
				isMe = true;
				// The receiver is registered only for the user's own zone, and onDestroy
				// unregisters it under the same isMe condition.
				initBroadcastReceiver();// 初始化广播接收器
			}
		}
		// Binds every view field. This must run before onResume, because every loader method below
		// dereferences these fields.
		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 如果是我的空间
		if (isMe) {
			if (haveLogin) {// 如果有登录，直接请求用户信息
				loadUsrDetail();
			} else {
				// 加载未登录状态下的我的界面
				loadNotLoginPage();
			}
		} else {
			// 不是我的空间
			if (account != null) {
				// 加载用户信息
				loadUsrDetail();
			} else {
				// 加载未登录状态下的我的界面
				loadNotLoginPage();
			}
		}
	}

	/**
	 * Placeholder page: hides follow, message and personal sections, shows login/register and
	 * cart/orders, and fills the header with default values.
	 */
	private void loadNotLoginPage() {
		focusAccount.setVisibility(View.GONE);
		send_message.setVisibility(View.GONE);
		loginAndRegisterLl.setVisibility(View.VISIBLE);
		loginTv.setOnClickListener(this);
		registerTv.setOnClickListener(this);
		is_me_usr_infor.setVisibility(View.GONE);
		my_cart_rl.setVisibility(View.VISIBLE);
		myorder_rl.setVisibility(View.VISIBLE);
		aboutMeLl.setVisibility(View.GONE);
		my_publish.setVisibility(View.GONE);
		my_concern.setVisibility(View.GONE);
		message_center.setVisibility(View.GONE);
		area_open_shop.setVisibility(View.GONE);

		// Element 0 is used as the background width and element 1 as its height.
		int[] bgsizse = SizeUtil.background_size(this);

		background_img.getLayoutParams().width = bgsizse[0];
		background_img.getLayoutParams().height = bgsizse[1];

		int header_size = (int) getResources().getDimension(
				R.dimen.bigger_header_size);
		int leftMargin = DensityUtil.dip2px(this, 10);
		LayoutParams headerlp = (FrameLayout.LayoutParams) usr_header
				.getLayoutParams();
		// The top margin puts the avatar's vertical centre on the background's bottom edge. For a
		// background 300px tall and an avatar 120px tall, the margin is 300 - 60 = 240, so the
		// avatar spans 240 to 360 and straddles the edge at 300.
		headerlp.setMargins(leftMargin, bgsizse[1] - header_size / 2, 0, 0);

		// Fixed server image path shown as the default background while no account data is loaded.
		String backgroundPic = "/G1/M00/00/00/CqohNVUSZquAOR48AACh5n7K0Uk566.jpg";

		MeImageLoader.displayImage(backgroundPic, background_img,
				myApp.getWeiIconOption());
		view_number.setText(getString(R.string.view_number) + "0");
		fans_number.setText(getString(R.string.fans_number) + "0");
		usr_header.setImageResource(R.drawable.man_selected);
		nick_name_tv.setText(getResources().getString(R.string.noname));
		checktxt_tv.setText(getResources().getString(R.string.noqianming));
		// The address falls back to the current area's name, and only when that name is non-empty;
		// otherwise shop_addr keeps its existing text.
		AreaInfo currentArea = AccountAreaInfoRel.getInstance().getCurrentArea();
		if (currentArea != null) {
			String areaName = currentArea.getAreaName();
			if (NullUtil.isNotEmpty(areaName)) {
				shop_addr.setText(areaName);
			}
		}

		usr_sex_img.setImageResource(R.drawable.man_selected);

		// Settings stay visible, but logout and change-password are hidden. setSetFucntion later
		// rebinds these rows for a logged-in own zone.
		setting.setVisibility(View.VISIBLE);
		exit_login.setVisibility(View.GONE);
		modify_password.setVisibility(View.GONE);

		suggestion.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(NewUsrZoneActivity.this,
						SuggestionActivity.class).putExtra("suggestion_type",
						2));
			}

		});

		usr_protocal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(NewUsrZoneActivity.this,
						UserProtocalActivity.class));
			}

		});

		about_yulin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(NewUsrZoneActivity.this,
						About500MeActivity.class));// 关于我们
			}

		});

		// 跳转至购物车
		my_cart_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(NewUsrZoneActivity.this,
						CommonWebActivity.class);
				// The cart page URL carries the current account's sid and mevalue as query
				// parameters and is opened in the shared web activity.
				String rul = Constant.Requrl.cityDomain() + "/pub/wap/cart/list.do?accSid="
						+ AppContext.currentAccount().getSid() + "&mevalue="
						+ AppContext.currentAccount().getMevalue();

				intent.putExtra("requrl", rul);
				intent.putExtra("webpagetitle", mContext.getResources().getString(R.string.my_cart));
				intent.putExtra("needshowshare", false);// 不显示分享按钮
				startActivity(intent);
			}
		});

		// 跳转至我的订单
		myorder_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(NewUsrZoneActivity.this,
						CommonWebActivity.class);
				// Same pattern as the cart row, pointing to the order list page.
				String rul = Constant.Requrl.cityDomain()
						+ "/pub/mallApp/myOrderList.do?accSid="
						+ AppContext.currentAccount().getSid() + "&mevalue="
						+ AppContext.currentAccount().getMevalue();

				intent.putExtra("requrl", rul);
				intent.putExtra("webpagetitle", mContext.getResources().getString(R.string.my_order));
				intent.putExtra("needshowshare", false);// 不显示分享按钮
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initComponent() {
	}

	/**
	 * Fetches the profile by sid, then fetches the areas that account follows. Only after both
	 * succeed does it render the page. Errors from the first request are shown as toasts; errors
	 * from the second are ignored.
	 */
	private void loadUsrDetail() {
		UsrDetailReq usrDetailReq = new UsrDetailReq();
		// sid names the profile to load; accSid names the viewer and is null when nobody is signed
		// in.
		usrDetailReq.setSid(account.getSid());
		Account me = AppContext.currentAccount();
		usrDetailReq.setAccSid(me == null ? null : me.getSid());

		RequestBean<UsrDetailResponse> requestBean = new RequestBean<UsrDetailResponse>();
		requestBean.setHttpMethod(Constant.HTTP_METHOD.POST);
		requestBean.setRequestBody(usrDetailReq);
		requestBean.setRequsetFormat(Constant.HTTP_DATA_FORMAT.FORM);
		requestBean.setResponseBody(UsrDetailResponse.class);
		requestBean.setURL(Constant.Requrl.getUsrDetail());

		// Goes through the base activity's requestServer, while the nested request below goes
		// through MeMessageService.
		this.requestServer(requestBean, new UICallback<UsrDetailResponse>() {

			@Override
			public void onSuccess(UsrDetailResponse respose) {
				if (respose.isSuccess()) {
					try {
						// From here on, the server's account replaces the intent's copy, so every
						// later render and click handler reads this object.
						account = respose.getAccout();
						// 加载关注的小区
						ConcernAreaListReq concernAreaListReq = new ConcernAreaListReq();
						concernAreaListReq.setAccSid(account.getSid());
						concernAreaListReq.setMevalue(account.getMevalue());

						RequestBean<MyFocusAreaResponse> requestBean = new RequestBean<MyFocusAreaResponse>();
						requestBean.setRequestBody(concernAreaListReq);
						requestBean
								.setResponseBody(MyFocusAreaResponse.class);
						requestBean.setURL(Constant.Requrl
								.getConcernAreaList());

						// If the message service is not ready, the area request is not sent, and
						// none of the render methods run in this pass.
						if (MeMessageService.isReady()) {
							MeMessageService.instance().requestServer(
									requestBean,
									new UICallback<MyFocusAreaResponse>() {

										@Override
										public void onSuccess(
												MyFocusAreaResponse respose) {
											try {
												if (respose.isSuccess()) {
													List<AreaInfo> lstAreas = respose
															.getList();
													// The first followed area becomes the account's
													// area, which initHeader shows as the address and
													// setConcern sends with follow requests. An empty
													// list leaves the account's existing area untouched.
													if (lstAreas.size() > 0) {
														account.setAreaInfo(lstAreas
																.get(0));
													}
													// All four render steps read the refreshed account.
													// setSetFucntion runs last, so its listeners replace
													// those set by loadNotLoginPage.
													initHeader(account);
													showIndex(account);
													initFunction(account);
													setSetFucntion();
												}
											} catch (Exception err) {
											}
										}

										@Override
										public void onError(String message) {

										}

										@Override
										public void onOffline(String message) {

										}
									});
						}

					} catch (Exception err) {
					}
				} else {
					// A non-success reply shows the server's message and leaves the page as it
					// was.
					showToast(respose.getMsg());
				}
			}

			@Override
			public void onError(String message) {
				showToast(message);
			}

			@Override
			public void onOffline(String message) {
				showToast(message);
			}
		});
	}

	/**
	 * 初始化广播接收器，收到开店广播时刷新开店入口
	 */
	private void initBroadcastReceiver() {
		// Only the open-shop action is added to the filter, so the receiver's other branch
		// receives nothing through this registration.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.velnonor.plat.melife.openshop");
		totalBroadcastReceiver = new MyBroadcastReceiver();
		registerReceiver(totalBroadcastReceiver, intentFilter);
	}

	/**
	 * Looks up every widget once. The fields are used directly afterwards, without null checks.
	 */
	private void initView() {
		view_number = (TextView) findViewById(R.id.view_number);
		fans_number = (TextView) findViewById(R.id.fans_number);
		background_img = (ImageView) findViewById(R.id.background_img);
		usr_header = (ImageView) findViewById(R.id.usr_header);
		checktxt_tv = (TextView) findViewById(R.id.checktxt);
		nick_name_tv = (TextView) findViewById(R.id.nick_name);
		shop_addr = (TextView) findViewById(R.id.shop_addr);
		usr_sex_img = (ImageView) findViewById(R.id.usr_sex);
		loginAndRegisterLl = (View) findViewById(R.id.login_and_register_ll);
		loginTv = (TextView) findViewById(R.id.login_tv);
		registerTv = (TextView) findViewById(R.id.register_tv);
		focusAccount = (TextView) findViewById(R.id.focusAccount);
		send_message = (TextView) findViewById(R.id.send_message);
		is_me_usr_infor = findViewById(R.id.is_me_usr_infor_rl);
		not_me_usr_infor = findViewById(R.id.not_me_usr_infor_ll);
		edit_my_info = (TextView) findViewById(R.id.edit_my_info);
		sex_group = (MeRadioWidget) findViewById(R.id.sex_group);
		index_nickname = (EditText) findViewById(R.id.index_nickname);
		index_userchk = (EditText) findViewById(R.id.index_userchk);
		index_addr = (EditText) findViewById(R.id.index_addr);
		srand_nickname = (ImageView) findViewById(R.id.srand_nickname);
		aboutMeLl = findViewById(R.id.about_me_ll);
		my_concern = findViewById(R.id.my_concern_rl);
		my_concern_rh = (ImageView) findViewById(R.id.my_concern_rh);
		message_center = findViewById(R.id.message_center_rl);
		message_center_rh = (ImageView) findViewById(R.id.message_center_rh);
		area_open_shop = (View) findViewById(R.id.area_open_shop_rl);
		openShopTv = (TextView) findViewById(R.id.area_open_shop_tv);
		my_publish = findViewById(R.id.my_publish_rl);
		my_cart_rl = findViewById(R.id.my_cart_rl);
		myorder_rl = findViewById(R.id.myorder_rl);
		my_publish_tv = (TextView) findViewById(R.id.my_publish_tv);
		setting = findViewById(R.id.setting_ll);
		suggestion = findViewById(R.id.surgestion);
		about_yulin = findViewById(R.id.about_500me);
		usr_protocal = findViewById(R.id.user_protocal);
		modify_password = findViewById(R.id.modify_pwd_rl);
		exit_login = findViewById(R.id.usr_logout);
	}

	/**
	 * 设置设置的方法委托
	 */
	private void setSetFucntion() {
		// For the own zone, the common rows get the same targets as on the placeholder page, plus
		// change-password and logout.
		if (isMe) {
			setting.setVisibility(View.VISIBLE);
			suggestion.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(NewUsrZoneActivity.this,
							SuggestionActivity.class).putExtra(
							"suggestion_type", 2));
				}

			});
			usr_protocal.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(NewUsrZoneActivity.this,
							UserProtocalActivity.class));
				}

			});
			about_yulin.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(NewUsrZoneActivity.this,
							About500MeActivity.class));// 关于我们
				}

			});
			modify_password.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(NewUsrZoneActivity.this,
							ModifyPasswordActivity.class));// 修改密码
				}

			});

			// 跳转至购物车
			my_cart_rl.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(NewUsrZoneActivity.this,
							CommonWebActivity.class);
					String rul = Constant.Requrl.cityDomain() + "/pub/wap/cart/list.do?accSid="
							+ AppContext.currentAccount().getSid() + "&mevalue="
							+ AppContext.currentAccount().getMevalue();

					intent.putExtra("requrl", rul);
					intent.putExtra("webpagetitle", mContext.getResources().getString(R.string.my_cart));
					intent.putExtra("needshowshare", false);// 不显示分享按钮
					startActivity(intent);
				}
			});

			// 跳转至我的订单
			myorder_rl.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(NewUsrZoneActivity.this,
							CommonWebActivity.class);
					String rul = Constant.Requrl.cityDomain()
							+ "/pub/mallApp/myOrderList.do?accSid="
							+ AppContext.currentAccount().getSid()
							+ "&mevalue="
							+ AppContext.currentAccount().getMevalue();

					intent.putExtra("requrl", rul);
					intent.putExtra("webpagetitle", mContext.getResources().getString(R.string.my_order));
					intent.putExtra("needshowshare", false);// 不显示分享按钮
					startActivity(intent);
				}
			});

			// Logout clears and persists the login flag and drops the current account, but only if
			// someone is logged in. The activity finishes in every case.
			exit_login.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Account currAccount = AppContext.currentAccount();
					if (currAccount != null && currAccount.getIsUsrLogin()) {
						currAccount.setIsUsrLogin(false);
						currAccount.save();
						AppContext.setCurrentAccountNull();
					}

					MeLifeMainActivity.isInstanciated();
					finish();
				}

			});
		} else {
			// Another user's zone has no settings section at all.
			setting.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示个人中心首页的头部信息
	 * 
	 * @param account
	 *            账户信息
	 */
	private void showIndex(Account account) {
		// The own zone shows the personal entry row, whose clicks go to the is_me_usr_infor_rl
		// case in onClick. Other users get the read-only info block instead.
		if (isMe) {
			is_me_usr_infor.setVisibility(View.VISIBLE);// 个人中心列表
			is_me_usr_infor.setOnClickListener(this);
			not_me_usr_infor.setVisibility(View.GONE);// 隐藏他人的列表
			my_cart_rl.setVisibility(View.VISIBLE);
			myorder_rl.setVisibility(View.VISIBLE);
		} else {
			is_me_usr_infor.setVisibility(View.GONE);// 个人中心列表
			not_me_usr_infor.setVisibility(View.VISIBLE);// 显示他人的列表
			my_cart_rl.setVisibility(View.GONE);
			myorder_rl.setVisibility(View.GONE);

			// 性别
			sex_group.setEnabled(false);
			MeUtil.setSexGroup(this, sex_group, account.getSex());

			// The nickname, signature and address fields show this user's data. Only editMyInfo
			// toggles whether they are enabled.
			index_nickname.setText(account.getAccName());// 昵称
			index_userchk.setText(account.getSignatureName());// 签名
			index_addr.setText(account.getAddress());// 显示地址

			if (isMe) {// 显示编辑
				edit_my_info.setVisibility(View.VISIBLE);// 编辑
				ColorStateList colors = MeUtil.createColorSelectStateList(
						getResources().getColor(R.color.font_red),
						getResources().getColor(R.color.font_blue));
				edit_my_info.setTextColor(colors);
				edit_my_info.setText(R.string.modify_info);
				edit_my_info.setOnClickListener(this);

				srand_nickname.setVisibility(View.VISIBLE);// 随机昵称
				srand_nickname.setOnClickListener(this);
			} else {// 不显示编辑
				edit_my_info.setVisibility(View.GONE);
				srand_nickname.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * 初始化个人中心功能列表
	 * 
	 * @param account
	 */
	private void initFunction(Account account) {
		// Follow, message center and open-shop entries appear only in the own zone, where the red
		// dots and the shop entry label are refreshed too.
		if (isMe) {
			my_concern.setVisibility(View.VISIBLE);// 显示关注
			my_concern.setOnClickListener(this);
			message_center.setVisibility(View.VISIBLE);// 显示消息中心
			message_center.setOnClickListener(this);

			area_open_shop.setVisibility(View.VISIBLE);
			my_publish_tv.setText(R.string.usrzone_my_publish);

			// 设置小红点
			setRedHot();
			setOpenShop();
		} else {
			message_center.setVisibility(View.GONE);
			my_concern.setVisibility(View.GONE);
			area_open_shop.setVisibility(View.GONE);
		}
		// The publish row is clickable in both cases and opens the publish list for whichever
		// account is shown.
		my_publish.setOnClickListener(this);
	}

	/**
	 * 【*********设置开店********】
	 */
	private void setOpenShop() {
		// The shop entry depends on the current account's type: 1 means a merchant, who gets
		// "manage shop" and opens their shop built from their sid and shop domain; 2 gets "open a
		// shop in the area". Any other type, or a logged-out account, leaves the label and
		// listener unchanged. The open-shop broadcast calls this again, so each call replaces the
		// listener.
		if (AppContext.currentAccount().getIsUsrLogin()) {
			if (AppContext.currentAccount().getAccType().intValue() == 1) {// 是商家
				openShopTv.setText("管理店铺");
				area_open_shop.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Merchant merchant = new Merchant();
						merchant.setSid(AppContext.currentAccount().getSid());
						merchant.setDomain(AppContext.currentAccount()
								.getShopLocationDomain());
						startActivity(new Intent(mContext,
								NewUsrShopActivity.class).putExtra("merchant",
								merchant));
					}

				});
			} else if (AppContext.currentAccount().getAccType().intValue() == 2) {
				openShopTv.setText("小区开店");
				area_open_shop.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(mContext,
								AreaOpenShopAcitity.class));
					}

				});
			}
		}
	}

	/**
	 * 初始化头部信息
	 * 
	 * @param account
	 *            用户账户
	 */
	private void initHeader(Account account) {
		// The login/register row is hidden once real account data is shown.
		loginAndRegisterLl.setVisibility(View.GONE);
		if (isMe) {

			focusAccount.setVisibility(View.GONE);// 隐藏关注
			send_message.setVisibility(View.GONE);// 隐藏私信
			usr_header.setOnClickListener(this);// 设置头部头像点击
		} else {
			message_center.setVisibility(View.GONE);
			my_concern.setVisibility(View.GONE);
			focusAccount.setVisibility(View.VISIBLE);// 显示关注
			setConcern();// 设置是否关注
			// 设置私信
			if (account.getSex() != null) {
				if (account.getSex().intValue() == 2) {
					send_message.setText(getString(R.string.private_message_her));
				} else {
					send_message.setText(getString(R.string.private_message_him));
				}
			} else {
				send_message.setText(getString(R.string.private_message_him));
			}
			send_message.setVisibility(View.VISIBLE);// 显示私信
			send_message.setOnClickListener(this);
		}
		// Same avatar placement as the placeholder page: the avatar's centre sits on the
		// background's bottom edge.
		int[] bgsizse = SizeUtil.background_size(this);

		background_img.getLayoutParams().width = bgsizse[0];
		background_img.getLayoutParams().height = bgsizse[1];

		int header_size = (int) getResources().getDimension(
				R.dimen.bigger_header_size);
		int leftMargin = DensityUtil.dip2px(this, 10);
		LayoutParams headerlp = (FrameLayout.LayoutParams) usr_header
				.getLayoutParams();
		headerlp.setMargins(leftMargin, bgsizse[1] - header_size / 2, 0, 0);

		int count = account.getViewNumber();
		// Counts above 9999 show the "much more" string instead of the number: 12000 displays
		// label + much_more, while 9999 displays label + "9999".
		if (count > 9999) {
			view_number.setText(getString(R.string.view_number)
					+ getString(R.string.much_more_view_number));
		} else {
			view_number.setText(getString(R.string.view_number)
					+ account.getViewNumber());
		}
		count = account.getFansNumber();
		if (count > 9999) {
			fans_number.setText(getString(R.string.fans_number)
					+ getString(R.string.much_more_view_number));
		} else {
			fans_number.setText(getString(R.string.fans_number) + count);
		}
		// Tapping the fans count opens the fans list for the shown account.
		fans_number.setOnClickListener(this);// 设置粉丝的点击事件

		// The background is replaced only when the account has one; otherwise the previous image
		// stays.
		if (NullUtil.isStrNotNull(account.getBackground())) {
			MeImageLoader.displayImage(account.getBackground(), background_img,
					myApp.getWeiIconOption());
		}
		if (NullUtil.isStrNotNull(account.getHeadPicture())) {
			MeImageLoader.displayImage(account.getHeadPicture(), usr_header,
					myApp.getHeadIconOption());
		} else {
			// Without a head picture, the avatar follows sex: 1 is the man image, 2 the woman
			// image, and other values or null leave the current image.
			Integer sex = account.getSex();
			if (sex != null) {
				if (1 == sex) {
					usr_header.setImageResource(R.drawable.man_selected);
				} else if (2 == sex) {
					usr_header.setImageResource(R.drawable.woman_selected);
				}
			}
		}

		nick_name_tv.setText(account.getAccName());
		checktxt_tv.setText(account.getSignatureName());

		// Address fallback order: the first followed area from loadUsrDetail, then the nearby
		// area, then fixed "not following any area yet" text.
		AreaInfo uarea = account.getAreaInfo();
		if (uarea != null) {
			shop_addr.setText(uarea.getAreaName());
		} else {
			AreaInfo ai = AppContext.nearByArea();
			if (ai != null) {
				shop_addr.setText(ai.getAreaName());
			} else {
				shop_addr.setText("暂未关注任何小区");
			}
		}
		// 设置性别的图标
		setSexImg();
	}

	/**
	 * 设置个人中心性别的图片标志
	 */
	private void setSexImg() {
		// Null sex defaults to the man icon. Values other than 1 or 2 leave the icon unchanged.
		if (account.getSex() != null) {
			int sex = account.getSex();
			if (sex == 1) {
				usr_sex_img.setImageResource(R.drawable.man_selected);
			} else if (sex == 2) {
				usr_sex_img.setImageResource(R.drawable.woman_selected);
			}
		} else {
			usr_sex_img.setImageResource(R.drawable.man_selected);
		}
	}

	/**
	 * 设置是否关注
	 */
	private void setConcern() {
		// The button's selected state and text mirror the account's follow flag.
		if (account.getIsConcerned()) {
			focusAccount.setSelected(true);
			focusAccount.setText(R.string.have_concern);
		} else {
			focusAccount.setSelected(false);
			focusAccount.setText(R.string.add_concern);
		}
		focusAccount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 关注用户
				Merchant merchant = new Merchant();
				merchant.setSid(account.getSid());
				merchant.setType(2);
				merchant.setAlongAreaSid(account.getAreaInfo() == null ? null : account.getAreaInfo().getSid());
				merchant.setMerchantName(account.getAccName());
				merchant.setLastCont(account.getLastOperationContent());

				merchant.setAreaName(account.getAreaInfo() == null ? null : account.getAreaInfo().getAreaName());
				merchant.setIsConcerned(account.getIsConcerned());

				MeUtil.concernMerchant(NewUsrZoneActivity.this, merchant,
						new ConcernResultListener() {
							@Override
							public void concernResult(boolean isConcern,
									boolean result) {
								// Nothing changes unless result is true. isConcern is the new
								// state, and the fan count is adjusted locally by one without a
								// refetch: following at 9999 gives 10000, which then shows the
								// "much more" text.
								if (result) {
									if (isConcern) {
										account.setIsConcerned(true);
										focusAccount.setSelected(true);
										focusAccount
												.setText(R.string.have_concern);
										account.setFansNumber(account
												.getFansNumber() + 1);
										int fansNumber = account
												.getFansNumber();
										if (fansNumber > 9999) {
											fans_number
													.setText(getString(R.string.fans_number)
															+ getString(R.string.much_more_view_number));
										} else {
											fans_number
													.setText(getString(R.string.fans_number)
															+ fansNumber);
										}
									} else {
										account.setIsConcerned(false);
										focusAccount.setSelected(false);
										focusAccount
												.setText(R.string.add_concern);
										account.setFansNumber(account
												.getFansNumber() - 1);
										int fansNumber = account
												.getFansNumber();
										if (fansNumber > 9999) {
											fans_number
													.setText(getString(R.string.fans_number)
															+ getString(R.string.much_more_view_number));
										} else {
											fans_number
													.setText(getString(R.string.fans_number)
															+ fansNumber);

										}
									}
									// 通知其他界面刷新状态
									Intent intent = new Intent();
									intent.setAction("com.velnonor.plat.melife.post.usr.foucs.change");
									intent.putExtra("accSid", account.getSid());
									intent.putExtra("isConcerned", isConcern);
									mContext.sendBroadcast(intent);
								}
							}
						});

			}
		});
	}

	@Override
	protected void initHead(BackWidget back_btn, TextView rightImg,
			View RightImaView, TextView rightText, TextView title,
			View titleLayout) {
		// Only the title is set; the other header widgets passed in are left as they are.
		title.setText("个人中心");
	}

	@Override
	public void onMessageBoxArrived(MessageBox messageBox) {
		// A status of 1 on any of the four message kinds refreshes the red dots and marks this
		// zone's count as read. This only fires while the window has focus (see
		// onWindowFocusChanged).
		if (messageBox.getCommentStatus() == 1
				|| messageBox.getMerchantStatus() == 1
				|| messageBox.getPriaseStatus() == 1
				|| messageBox.getPrivateMessageStatus() == 1) {
			// 展示消息邮箱红点
			setRedHot();
			// 重置 MessageNumber
			MessageNumber.setUsrZoneNumberReaded();
		}
	}

	@Override
	public void photoUploadDone(Bitmap newPhoto, String afterCompressUrl,
			String netUrlPath) {
		// 更新个人信息
		Account account = AppContext.currentAccount();
		if (account != null) {
			account.setHeadPicture(netUrlPath);
			account.save();
			MeLifeMainActivity.isInstanciated();
		}
		// The avatar view shows the local bitmap with rounded corners instead of reloading it from
		// netUrlPath.
		changeHeaderPicture(newPhoto);
	}

	/**
	 * 【*********更换头像********】
	 * 
	 * @param newPhoto
	 */
	private void changeHeaderPicture(Bitmap newPhoto) {
		usr_header.setImageBitmap(PictureUtil.getRoundedCornerBitmap(newPhoto));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.send_message:
			// Private messages require a logged-in viewer; the shown account is passed to the
			// message screen.
			if (!AppContext.currentAccount().getIsUsrLogin()) {
				MeUtil.showToast(this, getString(R.string.need_login_first));
			} else {
				startActivity(new Intent(this, PrivateMessageActivity.class)
						.putExtra("account", account));
			}
			break;
		case R.id.usr_header:
			// Starts photo editing at 200x200 with the avatar upload URL; photoUploadDone applies
			// the uploaded avatar.
			editPhoto(background_img, 200, 200,
					Constant.Requrl.getModifyUsrAvarta());
			break;
		case R.id.fans_number:
			// The fans list is requested with the shown account's sid, sub type 2 and load type 1.
			Merchant merchant = new Merchant();
			merchant.setSid(account.getSid());
			merchant.setSubType(2);// 用户
			startActivity(new Intent(this, MyLinkedUsrActivity.class).putExtra(
					"merchant", merchant).putExtra("linked_load_type", 1)
					.putExtra("linkedtitle", "粉丝"));
			break;
		// The braces scope a local account that shadows the field. If the viewer is logged in, the
		// follow dot is cleared and marked read before opening the follow list. If the viewer is
		// logged out, the web login page opens. With no current account, nothing happens.
		case R.id.my_concern_rl: {
			Account account = AppContext.currentAccount();
			if (account != null && account.getIsUsrLogin()) {
				my_concern_rh.setVisibility(View.GONE);
				// 设置关注红点状态
				MessageNumber.setMyConcernNumberReaded();
				startActivity(new Intent(this, ConcernActivity.class));
			} else if (account != null && !account.getIsUsrLogin()) {
				MeUtil.showToast(mContext,
						mContext.getString(R.string.need_login_first));
				// 登录，注册
				String title = "登录注册";
				String rUrl = Constant.Requrl.reglogin()
						+ "?mevalue=" + account.getMevalue() + "&areaSid="
						+ AccountAreaInfoRel.getInstance().getCurrentArea().getSid();

				Intent intent = new Intent(mContext, CommonWebActivity.class);
				intent.putExtra("requrl", rUrl);
				intent.putExtra("webpagetitle", title);
				mContext.startActivity(intent);
			}
			break;
		}
		case R.id.edit_my_info:
			editMyInfo();
			break;
		case R.id.srand_nickname:
			loadSrandNickName();
			break;
		case R.id.register_tv:
			// Registration opens only when at least one area is known; otherwise a toast asks the
			// user to follow an area. The activity finishes in both cases.
			if (AccountAreaInfoRel.getInstance().getAreas() != null
					&& AccountAreaInfoRel.getInstance().getAreas().size() > 0) {
				mContext.startActivity(new Intent(mContext, RegisterActivity.class));
			} else {
				MeUtil.showToast(mContext,
						mContext.getString(R.string.needconcerarea));
			}
			finish();
			break;
		case R.id.login_tv:
			Account currAccount = AppContext.currentAccount();
			if (currAccount != null) {
				if (!currAccount.getIsUsrLogin()) {
					MeUtil.showToast(this,
							getString(R.string.need_login_first));
					// 登录，注册
					String title = "登录注册";
					// Unlike the follow-row branch, areaSid is appended only when a current area
					// exists. A logged-in account simply finishes, and a null account does
					// nothing.
					AreaInfo area = AccountAreaInfoRel.getInstance().getCurrentArea();
					String rUrl = Constant.Requrl.reglogin()
							+ "?mevalue=" + currAccount.getMevalue()
							+ (area == null ? "" : "&areaSid=" + area.getSid());

					Intent intent = new Intent(this,
							CommonWebActivity.class);
					intent.putExtra("requrl", rUrl);
					intent.putExtra("webpagetitle", title);
					startActivity(intent);
				} else {
					finish();
				}
			}
			break;
		case R.id.is_me_usr_infor_rl:
			// The login check uses the current account. The logged-out branch then reads the shown
			// account's own flag and mevalue.
			Account mAccount = AppContext.currentAccount();
			if (mAccount != null && mAccount.getIsUsrLogin()) {
				startActivity(new Intent(this, IsMeUsrInforActivity.class)
				.putExtra("account", account));
			} else if(account != null){
				if (!account.getIsUsrLogin()) {
					MeUtil.showToast(mContext,
							mContext.getString(R.string.need_login_first));
					// 登录，注册
					String title = "登录注册";
					String rUrl = Constant.Requrl.reglogin()
							+ "?mevalue=" + account.getMevalue()
							+ "&areaSid="
							+ AccountAreaInfoRel.getInstance()
									.getCurrentArea().getSid();

					Intent intent = new Intent(mContext,
							CommonWebActivity.class);
					intent.putExtra("requrl", rUrl);
					intent.putExtra("webpagetitle", title);
					mContext.startActivity(intent);
				} else {
					finish();
				}
			}
			break;
		case R.id.my_publish_rl:
			startActivity(new Intent(this, UsrPublishActivity.class).putExtra("account", account));
			break;
		case R.id.message_center_rl:
			// The dot is hidden and the count marked read before the message center opens.
			message_center_rh.setVisibility(View.GONE);
			MessageNumber.setMessageCenterReaded();
			startActivity(new Intent(this, AboutMeActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 【*********编辑我的信息********】，提交到服务器
	 */
	private void editMyInfo() {
		// The selected state of the edit button is the edit-mode flag. The first press unlocks the
		// fields; the second locks them, validates and saves.
		if (!edit_my_info.isSelected()) {
			edit_my_info.setSelected(true);
			edit_my_info.setText(R.string.save_info);
			index_nickname.setEnabled(true);
			index_userchk.setEnabled(true);
			index_addr.setEnabled(true);
			sex_group.setEnabled(true);
		} else {
			edit_my_info.setSelected(false);
			edit_my_info.setText(R.string.modify_info);
			// The fields are locked before validation runs, so a rejected input also leaves edit
			// mode.
			index_nickname.setEnabled(false);
			index_userchk.setEnabled(false);
			index_addr.setEnabled(false);
			sex_group.setEnabled(false);

			final String strNickName = index_nickname.getText().toString();
			// Limits: nickname required and at most 20 characters, signature at most 50, address
			// at most 100. A 21-character nickname is rejected with a toast and nothing is sent.
			if (NullUtil.isStrNull(strNickName)) {
				MeUtil.showToast(this, "用户昵称不允许为空！");
				return;
			} else if (strNickName.length() > 20) {
				MeUtil.showToast(this, "用户昵称过长，请重新输入");
				return;
			}
			final String strChk = index_userchk.getText().toString();
			if (NullUtil.isStrNotNull(strChk)) {
				if (strChk.length() > 50) {
					MeUtil.showToast(this, "签名内容过长，请少于50字");
					return;
				}
			}
			String strAddr = index_addr.getText().toString();
			if (NullUtil.isStrNotNull(strAddr)) {
				if (strAddr.length() > 100) {
					MeUtil.showToast(this, "地址内容过长，请少于100字");
					return;
				}
			}
			RegisterReq registerReq = new RegisterReq();
			registerReq
					.setMevalue(AppContext.currentAccount().getMevalue());
			// Sex is taken from the index of the selected radio.
			registerReq.setSex(sex_group.getNowRadio().getIndex());
			registerReq.setSignatureName(strChk);
			registerReq.setAccName(strNickName);
			registerReq.setAddress(strAddr);

			// The modify-account reply is parsed with the same response type used for random
			// nicknames.
			RequestBean<RandNickNameResponse> requestBean = new RequestBean<RandNickNameResponse>();
			requestBean.setHttpMethod(Constant.HTTP_METHOD.POST);
			requestBean.setRequestBody(registerReq);
			requestBean.setRequsetFormat(Constant.HTTP_DATA_FORMAT.FORM);
			requestBean.setResponseBody(RandNickNameResponse.class);
			requestBean.setURL(Constant.Requrl.getModifyAccount());

			ProgressUtil.showProgress(this, "正在保存...");

			MeMessageService.instance().requestServer(requestBean,
					new UICallback<RandNickNameResponse>() {

						@Override
						public void onSuccess(RandNickNameResponse respose) {
							try {
								ProgressUtil.dissmissProgress();
								if (!respose.isSuccess()) {
									MeUtil.showToast(
											NewUsrZoneActivity.this,
											respose.getMsg());
									return;
								}
								MeUtil.showToast(NewUsrZoneActivity.this,
										"修改成功");
								// After success, the header shows the new name and signature. The
								// signed-in account stores the name and sex, and the signature
								// only when non-empty; the address is not stored locally.
								nick_name_tv.setText(strNickName);
								checktxt_tv.setText(strChk);
								// 更新数据库中的数据
								Account account = AppContext.currentAccount();
								account.setAccName(strNickName);

								if (NullUtil.isStrNotNull(strChk)) {
									account.setSignatureName(strChk);
								}
								account.setSex(sex_group.getNowRadio().getIndex());
								account.save();
								// The sex is copied onto the displayed profile too, because
								// setSexImg reads the field, not the signed-in account.
								NewUsrZoneActivity.this.account.setSex(account.getSex());
								// 设置性别的图标
								setSexImg();
							} catch (Exception err) {
							}
						}

						@Override
						public void onError(String message) {
							ProgressUtil.dissmissProgress();
							MeUtil.showToast(NewUsrZoneActivity.this, message);
						}

						@Override
						public void onOffline(String message) {
							ProgressUtil.dissmissProgress();
							MeUtil.showToast(NewUsrZoneActivity.this, message);
						}
					});
		}
	}

	/**
	 * 【*********加载随机昵称********】
	 */
	private void loadSrandNickName() {
		// A random nickname is fetched only in edit mode. It only fills the text field; saving
		// still needs the second edit press.
		if (edit_my_info.isSelected()) {
			LoginReq loginReq = new LoginReq();

			RequestBean<RandNickNameResponse> requestBean = new RequestBean<RandNickNameResponse>();
			requestBean.setHttpMethod(Constant.HTTP_METHOD.POST);
			requestBean.setRequestBody(loginReq);
			requestBean.setRequsetFormat(Constant.HTTP_DATA_FORMAT.FORM);
			requestBean.setResponseBody(RandNickNameResponse.class);
			requestBean.setURL(Constant.Requrl.getRandName());

			ProgressUtil.showProgress(this, "正在获取...");
			MeMessageService.instance().requestServer(requestBean,
					new UICallback<RandNickNameResponse>() {
						@Override
						public void onSuccess(RandNickNameResponse respose) {
							try {
								ProgressUtil.dissmissProgress();
								if (!respose.isSuccess()) {
									MeUtil.showToast(
											NewUsrZoneActivity.this,
											respose.getMsg());
									return;
								}
								String nickname = respose.getNickName();
								index_nickname.setText(nickname);
							} catch (Exception err) {
							}
						}

						@Override
						public void onError(String message) {
							ProgressUtil.dissmissProgress();
							MeUtil.showToast(NewUsrZoneActivity.this, message);
						}

						@Override
						public void onOffline(String message) {
							ProgressUtil.dissmissProgress();
							MeUtil.showToast(NewUsrZoneActivity.this, message);
						}
					});
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistration uses the same isMe condition as registration. Android's
		// unregisterReceiver throws if the receiver is not registered, and that exception is
		// ignored here.
		if (isMe) {
			try {
				unregisterReceiver(totalBroadcastReceiver);
			} catch (Exception err) {
			}
		}
		super.onDestroy();
	}

	/**
	 * 设置小红点的显示与隐藏
	 */
	private void setRedHot() {
		// Null counts are treated like zero and hide their dot. A null MessageNumber leaves both
		// dots as they are.
		MessageNumber messageNumber = MessageNumber.getUsrMessageNumber();
		if (messageNumber != null) {
			if (messageNumber.getMessageCenterNumber() != null
					&& messageNumber.getMessageCenterNumber() > 0) {
				message_center_rh.setVisibility(View.VISIBLE);
			} else {
				message_center_rh.setVisibility(View.GONE);
			}
			if (messageNumber.getMyConcernNumber() != null
					&& messageNumber.getMyConcernNumber() > 0) {
				my_concern_rh.setVisibility(View.VISIBLE);
			} else {
				my_concern_rh.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 【*********消息广播********】
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each open-shop broadcast re-reads the account type so the shop entry text and target
			// stay current.
			String action = intent.getAction();
			if (action.equals("com.velnonor.plat.melife.openshop")) {
				setOpenShop();
			} else if (action.equals("com.velnonor.plat.melife.goods.deleted")) {
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The message-box listener exists only while this window has focus. If the service is not
		// ready at that moment, no listener is added until the next focus gain.
		if (hasFocus) {
			if (MeMessageService.isReady()) {
				MeMessageService.instance().addOnMessageBoxArrivedListener(this);
			}
		} else {
			if (MeMessageService.isReady()) {
				MeMessageService.instance().removeOnMessageBoxArrivedListener(this);
			}
		}
	}

}
