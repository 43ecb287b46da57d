/*
 * Shows SaleGoods rows with a picture, name, description, current and undiscounted price, and sold
 * count. Building the adapter also sets up the given XListView: it turns on pull-to-load and
 * pull-to-refresh and attaches itself as the adapter. Row views are reused through a Holder kept
 * in the view's tag. Each row's container uses the adapter as its click listener, and a click
 * opens the goods detail screen.
 */
package com.velnonor.plat.life.views.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnonor.plat.life.MyApplication;
import com.velnonor.plat.life.bean.SaleGoods;
import com.velnonor.plat.life.ui.widget.listview.XListView;
import com.velnonor.plat.life.utils.MeImageLoader;
import com.velnonor.plat.life.utils.NullUtil;
import com.velnonor.plat.life.views.activity.SaleGoodListDetailActivity;
import com.velnonor.plat.melife.R;

public class SaleGoodsListAdapter extends VelnoNorLoadAdapter<SaleGoods> 
implements View.OnClickListener{
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * Supplies the image display options used for each row's picture.
	 */
	private MyApplication app;
	private XListView mListView;
	public SaleGoodsListAdapter(Context context,XListView listView) {
		this.mContext=context;
		this.mListView=listView;
		inflater = LayoutInflater.from(mContext);
		app = ((MyApplication) mContext.getApplicationContext());
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setAdapter(this);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SaleGoods item = getItem(position);
		Holder hold;
		if (convertView == null) {
			hold = new Holder();
			convertView =inflater.inflate(R.layout.item_sale_goods_list, parent,false);
			hold.container=convertView.findViewById(R.id.container);
			hold.headPicture=(ImageView)convertView.findViewById(R.id.headPicture);
			hold.goodName=(TextView)convertView.findViewById(R.id.goodName);
			hold.goodDesc=(TextView)convertView.findViewById(R.id.goodDesc);
			hold.goodPrice=(TextView)convertView.findViewById(R.id.goodPrice);
			hold.noDiscountGoodPrice=(TextView)convertView.findViewById(R.id.noDiscountGoodPrice);
			hold.soldNumber=(TextView)convertView.findViewById(R.id.soldNumber);
			// Done once per inflated row. The height is given the same layout value as the width,
			// so the picture box is square when the width is a fixed size.
			int width=hold.headPicture.getLayoutParams().width;
			hold.headPicture.getLayoutParams().height=width;
			// Every row shares this adapter as its listener, so onClick cannot tell rows apart and
			// opens the same detail screen for any row.
			hold.container.setOnClickListener(this);
			convertView.setTag(hold);
		}else{
			hold=(Holder)convertView.getTag();
		}
		// Null or empty values are cleared, as a recycled row still shows the previous item.
		if(item!=null){
			String headPicture=item.getHeadPicture();
			if(NullUtil.isStrNotNull(headPicture)){
				MeImageLoader.displayImage(headPicture, hold.headPicture,app.getWeiIconOption());
			}else{
				// Passing a null URL with the same options replaces the picture left from the
				// previous item.
				ImageLoader.getInstance().displayImage(null, hold.headPicture,app.getWeiIconOption());
			}
			String goodName=item.getGoodName();
			if(NullUtil.isStrNotNull(goodName)){
				hold.goodName.setText(goodName);
			}else{
				hold.goodName.setText(null);
			}
			String goodDesc=item.getGoodDesc();
			if(NullUtil.isStrNotNull(goodDesc)){
				hold.goodDesc.setText(goodDesc);
			}else{
				hold.goodDesc.setText(null);
			}
			String goodPrice=item.getGoodPrice();
			if(NullUtil.isStrNotNull(goodPrice)){
				hold.goodPrice.setText(goodPrice);
			}else{
				hold.goodPrice.setText(null);
			}
			String noDiscountPrice=item.getNoDiscountGoodPrice();
			if(NullUtil.isStrNotNull(noDiscountPrice)){
				hold.noDiscountGoodPrice.setText(noDiscountPrice);
			}else{
				hold.noDiscountGoodPrice.setText(null);
			}
			int soldNumber=item.getSoldNumber();
			// The count is appended to the fixed prefix, so 12 shows as 已售12.
			hold.soldNumber.setText("已售"+soldNumber);
		}
		return convertView;
	}
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.container:
			// The detail screen is started from the context given to the constructor, and no item
			// data is passed with the intent.
			mContext.startActivity(new Intent(mContext,SaleGoodListDetailActivity.class));
			break;
		default:
			break;
		}
	}
	
	class Holder{
		public View container;
		public TextView goodName,goodDesc,goodPrice,noDiscountGoodPrice,soldNumber;
		public ImageView headPicture;
	}

}
