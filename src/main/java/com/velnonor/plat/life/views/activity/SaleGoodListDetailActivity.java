/*
 * Shows the detail screen of one sale item, with buttons to buy now and to add the item to the
 * cart, a cart entry showing the item count, and a web view. initView inflates the layout, looks
 * up these views and routes their clicks to onClick, which opens the user's cart.
 */
package com.velnonor.plat.life.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.velnonor.plat.life.ui.widget.BackWidget;
import com.velnonor.plat.melife.R;

/**
 * 附近店铺的商品的详细信息
 */
public class SaleGoodListDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView purchaseNow;// 立即抢购
	private TextView addToShopCart;//加入购物车
	private View shopCart;//购物车
	private TextView goodNumber;//购物车中商品的数量
	private WebView webView;
	@Override
	protected void initView(Bundle savedInstanceState) {
		// The layout has to be set before the findViewById calls below, or those look-ups find no
		// views.
		setContentView(R.layout.sale_good_list_detail_layout);
		purchaseNow = (TextView) findViewById(R.id.purchase_now);
		addToShopCart = (TextView) findViewById(R.id.add_to_shopcart);
		shopCart = (View) findViewById(R.id.shop_cart);
		goodNumber = (TextView) findViewById(R.id.good_number);
		webView = (WebView) findViewById(R.id.good_detail_wv);
		purchaseNow.setOnClickListener(this);
		addToShopCart.setOnClickListener(this);
		shopCart.setOnClickListener(this);

	}
	@Override
	protected void initComponent() {
		
	}

	@Override
	protected void initHead(BackWidget back_btn, TextView rightImg,
			View RightImaView, TextView rightText, TextView title,
			View titleLayout) {
		title.setText(R.string.sale_good_detail);

	}

	@Override
	public void onClick(View v) {
		// Dispatches on the tapped view's id. Only the cart view has a case here, and it starts
		// MyShopCartActivity without extras.
		switch (v.getId()) {
		case  R.id.shop_cart://购物车
			Intent intent = new Intent(mContext,MyShopCartActivity.class);
			startActivity(intent);
			break;

		}
		
	}

}
