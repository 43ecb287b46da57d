package com.velnonor.plat.life.views.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velnonor.plat.life.bean.ForumNote;
import com.velnonor.plat.life.ui.widget.BackWidget;
import com.velnonor.plat.life.ui.widget.listview.XListView;
import com.velnonor.plat.life.views.adapter.PostDetailAdapter;
import com.velnonor.plat.melife.R;

/**
 * Post detail screen (extra "forumnote"): the list of PostDetailAdapter with the post, praises and
 * comments.
 */
public class PostDetailActivity extends BaseActivity {

	private PostDetailAdapter adapter;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.post_details_layout);
		ForumNote forumNote = (ForumNote) getIntent().getSerializableExtra(
				"forumnote");
		XListView mListView = (XListView) findViewById(R.id.list_view);
		adapter = new PostDetailAdapter(this, forumNote, mListView);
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
		title.setText(R.string.detail);
	}

}
