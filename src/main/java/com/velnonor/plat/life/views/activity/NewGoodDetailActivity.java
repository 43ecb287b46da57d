package com.velnonor.plat.life.views.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velnonor.plat.life.bean.ForumNote;
import com.velnonor.plat.life.bean.Merchant;
import com.velnonor.plat.life.ui.widget.BackWidget;
import com.velnonor.plat.life.ui.widget.listview.XListView;
import com.velnonor.plat.life.views.adapter.NewGoodDetailAdapter;
import com.velnonor.plat.melife.R;

/**
 * Goods detail screen (extras "forumnote" and "merchant"): the list of NewGoodDetailAdapter with
 * the description, praises and comments.
 */
public class NewGoodDetailActivity extends BaseActivity {

	private NewGoodDetailAdapter adapter;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.new_goods_detail_layout);
		ForumNote forumNote = (ForumNote) getIntent().getSerializableExtra(
				"forumnote");
		Merchant merchant = (Merchant) getIntent().getSerializableExtra(
				"merchant");
		XListView mListView = (XListView) findViewById(R.id.list_view);
		adapter = new NewGoodDetailAdapter(this, forumNote, merchant, mListView);
	}

	@Override
	protected void initComponent() {
		// The adapter starts no load itself: praises, then the header rows and first comments.
		adapter.loadPraises();
		adapter.loadComments(true);
	}

	@Override
	protected void initHead(BackWidget back_btn, TextView rightImg,
			View RightImaView, TextView rightText, TextView title,
			View titleLayout) {
		title.setText(R.string.goods_detail);
	}

}
