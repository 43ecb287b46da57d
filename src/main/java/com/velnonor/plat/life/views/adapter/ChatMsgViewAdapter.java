package com.velnonor.plat.life.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnonor.plat.life.bean.ChatMessage;
import com.velnonor.plat.life.bean.Merchant;
import com.velnonor.plat.life.ui.widget.NeighbourTalkLeftCopyMsgDialog;
import com.velnonor.plat.melife.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Leave messages of a merchant page as chat rows: the current user's own messages on the right,
 * everyone else's on the left, where a long press on the text offers to copy it. Messages by the
 * shop owner (account sid equal to the merchant sid) are signed with the shop name.
 */
public class ChatMsgViewAdapter extends VelnoNorLoadAdapter<ChatMessage> {
	private static final int TYPE_OTHERS = 0;
	private static final int TYPE_MINE = 1;

	private Context mContext;
	private LayoutInflater inflater;
	private Merchant merchant;

	public ChatMsgViewAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	public void setMerchant(Merchant merchant) {
		this.merchant = merchant;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).isMyMessage() ? TYPE_MINE : TYPE_OTHERS;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMessage item = getItem(position);
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			if (item.isMyMessage()) {
				convertView = inflater.inflate(
						R.layout.chatting_item_msg_text_right, parent, false);
			} else {
				convertView = inflater.inflate(
						R.layout.chatting_item_msg_text_left, parent, false);
			}
			holder.sendTime = (TextView) convertView
					.findViewById(R.id.tv_sendtime);
			holder.userName = (TextView) convertView
					.findViewById(R.id.tv_username);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_chatcontent);
			if (!item.isMyMessage()) {
				// Left rows are only reused for left rows, so the text copied is always
				// another's message.
				final TextView contentTv = holder.content;
				contentTv.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						new NeighbourTalkLeftCopyMsgDialog(mContext, contentTv)
								.show();
						return true;
					}
				});
			}
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		Long createdDate = item.getCreatedDate();
		if (createdDate != null) {
			holder.sendTime.setText(new SimpleDateFormat("MM-dd HH:mm",
					Locale.CHINA).format(new Date(createdDate)));
		} else {
			holder.sendTime.setText("");
		}
		if (merchant != null && item.getAccSid() != null
				&& item.getAccSid().equals(merchant.getSid())) {
			holder.userName.setText(merchant.getMerchantName());
		} else {
			holder.userName.setText(item.getAccName());
		}
		holder.content.setText(item.getContent());
		return convertView;
	}

	static class HolderView {
		TextView sendTime;
		TextView userName;
		TextView content;
	}
}
