/*
 * Shows a small popup whose single action copies the text of a message TextView to the system
 * clipboard. The constructor keeps the context and the TextView. onCreate inflates the layout,
 * wires the copy row and sizes the window. The text is read only when the copy row is tapped, so
 * it is whatever the TextView shows at that moment.
 */
package com.velnonor.plat.life.ui.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velnonor.plat.life.utils.DensityUtil;
import com.velnonor.plat.melife.R;

public class NeighbourTalkLeftCopyMsgDialog extends Dialog {
	private Context context;
	private TextView msgTv;
	private TextView copyTv;

	public NeighbourTalkLeftCopyMsgDialog(Context context, TextView msgTv) {
		super(context);
		this.context = context;
		this.msgTv = msgTv;
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.neighbour_talk_left_copy_msg_layout);
		copyTv = (TextView) findViewById(R.id.copy_tv);
		copyTv.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View view) {
				dismiss();
				ClipboardManager cbm = (ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				// The label is a fixed string. Only the trimmed text is copied, so leading and
				// trailing whitespace in the message is dropped.
				cbm.setPrimaryClip(ClipData.newPlainText("newPlainTextLabel",
						msgTv.getText().toString().trim()));
			}
		});

		Window win = getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		// Fixed width from DensityUtil.dip2px(context, 150), narrower than the category dialog's
		// 200, with the height wrapping the copy row.
		lp.width = DensityUtil.dip2px(context, 150);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
	}

}
