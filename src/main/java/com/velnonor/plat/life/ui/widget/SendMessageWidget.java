/*
 * Inflates included_send_message into a horizontal row whose children are centred vertically. It
 * then wires the submit view so each click reads the edittext, passes that string to whichever
 * listener is set at that moment, and empties the field.
 */
package com.velnonor.plat.life.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velnonor.plat.melife.R;

/**
 * Message input bar: a text box and a send button. Sending hands the typed text (possibly
 * empty) to the OnSendMessageClickListener and clears the box.
 */
public class SendMessageWidget extends LinearLayout {

	private EditText messageEt;
	private OnSendMessageClickListener onSendMessageClickListener;

	public SendMessageWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.included_send_message,
				this, true);
		messageEt = (EditText) findViewById(R.id.edittext);
		// The listener field is read inside the click, so setOnSendMessageClickListener may be
		// called any time after construction.
		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is copied before the field is cleared, so the listener still gets what
				// was typed.
				String message = messageEt.getText().toString();
				if (onSendMessageClickListener != null) {
					onSendMessageClickListener.onSendMessageClick(message);
				}
				// Clearing runs even with no listener set, so a send without a listener drops the
				// text.
				messageEt.setText("");
			}
		});
	}

	public void setOnSendMessageClickListener(
			OnSendMessageClickListener listener) {
		this.onSendMessageClickListener = listener;
	}

	public interface OnSendMessageClickListener {
		void onSendMessageClick(String message);
	}
}
