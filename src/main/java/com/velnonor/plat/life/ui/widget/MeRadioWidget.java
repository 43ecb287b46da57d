package com.velnonor.plat.life.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velnonor.plat.melife.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Sex choice of the user zone: a row of two radio buttons, 男 (index 1, checked at first) and
 * 女 (index 2). The index of the checked one is the sex value sent to the server. Disabling the
 * widget disables both buttons.
 */
public class MeRadioWidget extends RadioGroup {

	private List<Radio> radios = new ArrayList<Radio>();

	public MeRadioWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// sex_widget holds the two buttons in that order; RadioGroup gives them ids.
		LayoutInflater.from(context).inflate(R.layout.sex_widget, this, true);
		radios.add(new Radio(1, (RadioButton) getChildAt(0)));
		radios.add(new Radio(2, (RadioButton) getChildAt(1)));
		setNowRadio(1);
	}

	/**
	 * The checked choice.
	 */
	public Radio getNowRadio() {
		for (Radio radio : radios) {
			if (radio.button.isChecked()) {
				return radio;
			}
		}
		return radios.get(0);
	}

	/**
	 * Checks the choice with this index (1 男, 2 女); other values change nothing.
	 */
	public void setNowRadio(int index) {
		for (Radio radio : radios) {
			if (radio.index == index) {
				check(radio.button.getId());
			}
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for (Radio radio : radios) {
			radio.button.setEnabled(enabled);
		}
	}

	/**
	 * One choice of the group and its sex index.
	 */
	public static class Radio {
		private int index;
		private RadioButton button;

		Radio(int index, RadioButton button) {
			this.index = index;
			this.button = button;
		}

		public int getIndex() {
			return index;
		}
	}
}
