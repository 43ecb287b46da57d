/*
 * Shows a list of discounted goods in an XListView through SaleGoodsListAdapter. initView inflates
 * the layout and creates the adapter around the list view. initComponent then builds one fixed
 * SaleGoods item and hands it to that adapter with load, so it relies on initView having run
 * first.
 */
package com.velnonor.plat.life.views.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velnonor.plat.life.bean.SaleGoods;
import com.velnonor.plat.life.ui.widget.BackWidget;
import com.velnonor.plat.life.ui.widget.listview.XListView;
import com.velnonor.plat.life.views.adapter.SaleGoodsListAdapter;
import com.velnonor.plat.melife.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠商品列表
 */
public class SaleGoodsListActivity extends BaseActivity {
	private SaleGoodsListAdapter adapter;

	private XListView mListView;

	@Override
	protected void initView(Bundle savedInstanceState) {

		setContentView(R.layout.sale_goods_list_layout);

		mListView = (XListView) findViewById(R.id.list_view);
		// The adapter receives both this activity and the list view. initComponent calls it
		// without a null check.
		adapter = new SaleGoodsListAdapter(this, mListView);
	}

	@Override
	protected void initComponent() {
		// The sample item stores its prices as ready-to-display strings that already carry the
		// currency sign, and its sold count as the number 20.
		SaleGoods goods  = new SaleGoods();
		goods.setHeadPicture("/G1/M00/00/1B/CqoojlUVHOmAP-tLAAAuovdfqLk387.jpg");
		goods.setGoodName("香芒果冰茶");
		goods.setGoodDesc("冰凉酷暑消夏饮品冰凉酷暑消夏饮品,店家手工精作");
		goods.setGoodPrice("￥28.00");
		goods.setNoDiscountGoodPrice("￥38.00");
		goods.setSoldNumber(20);
		List<SaleGoods> saleGoods = new ArrayList<SaleGoods>();
		// Adding at index 0 of an empty list is the same as a plain add, so exactly one item
		// reaches the adapter.
		saleGoods.add(0, goods);
		adapter.load(saleGoods);
		
	}

	@Override
	protected void initHead(BackWidget back_btn, TextView rightImg,
			View RightImaView, TextView rightText, TextView title,
			View titleLayout) {
		title.setText(R.string.good_list);

	}

}
