/*
 * Shows today's temperature range as a tappable label and, on tap, opens a full-screen popup with
 * a three-day forecast. Building the widget inflates both layouts and, if a current area is set,
 * sends one weather request; a successful reply is stored in the weather field and written to the
 * label, which stays hidden until then. Tapping the label parses the stored string again to fill
 * the popup. The back key or any touch on the popup closes it, and dissMissPopupWindow closes it
 * from outside. The reply is a list of days separated by semicolons, and each day's fields are
 * separated by commas with the temperature range first.
 */
package com.velnonor.plat.life.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velnonor.plat.life.bean.AreaInfo;
import com.velnonor.plat.life.net.callback.UICallback;
import com.velnonor.plat.life.net.reqbean.WeatherReq;
import com.velnonor.plat.life.net.resbean.WeatherRespone;
import com.velnonor.plat.life.net.service.RequestBean;
import com.velnonor.plat.life.service.MeMessageService;
import com.velnonor.plat.life.utils.AccountAreaInfoRel;
import com.velnonor.plat.life.utils.Constant;
import com.velnonor.plat.life.utils.MeUtil;
import com.velnonor.plat.melife.R;

public class PopWeatherWidget extends LinearLayout implements View.OnClickListener {

	private Context mContext;
	private LayoutInflater inflater;
	
	private PopupWindow weatherPopupWindow;

	private View popLayout;
	private View widgetContainer;

	private TextView weatherTv;

	private TextView today_c;
	private TextView today_f;
	private TextView tomorrow_c;
	private TextView tomorrow_f;
	private TextView after_c;
	private TextView after_f;
	private String weather;

	public PopWeatherWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);

		init();

	}

	public PopWeatherWidget(Context context) {
		super(context);
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);

		init();
	}
	private void init() {

		// The label starts GONE, so the widget shows nothing until a reply has been handled
		// successfully.
		widgetContainer = inflater.inflate(R.layout.pop_weather_widget, null);
		weatherTv = (TextView) widgetContainer.findViewById(R.id.weather_tv);
		weatherTv.setOnClickListener(this);
		weatherTv.setVisibility(View.GONE);
		this.addView(widgetContainer);
		popLayout = inflater.inflate(R.layout.pop_weather_widget_pop_layout, null);
		today_c = (TextView) popLayout.findViewById(R.id.today_c);
		today_f = (TextView) popLayout.findViewById(R.id.today_f);
		tomorrow_c = (TextView) popLayout.findViewById(R.id.tomorrow_c);
		tomorrow_f = (TextView) popLayout.findViewById(R.id.tomorrow_f);
		after_c = (TextView) popLayout.findViewById(R.id.after_c);
		after_f = (TextView) popLayout.findViewById(R.id.after_f);

		// Both constructors end here, so each new instance sends its own request.
		loadWeather();

	}
	public void loadWeather(){
		AreaInfo areaInfo  = AccountAreaInfoRel.getInstance().getCurrentArea();
		// With no current area no request is sent and the label stays hidden.
		if(areaInfo != null){

			WeatherReq req = new WeatherReq();
			req.setCityId(areaInfo.getAlongCitySid());
			req.setDistrictId(areaInfo.getAlongDistrictSid());

			RequestBean<WeatherRespone> requestBean = new RequestBean<WeatherRespone>();
			requestBean.setRequestBody(req);
			requestBean.setHttpMethod(Constant.HTTP_METHOD.POST);
			requestBean.setRequsetFormat(Constant.HTTP_DATA_FORMAT.FORM);
			requestBean.setResponseBody(WeatherRespone.class);
			requestBean.setURL(Constant.Requrl.getweather());
			MeMessageService.instance().requestServer(requestBean, new UICallback<WeatherRespone>() {

				@Override
				public void onOffline(String message) {
					MeUtil.showToast(mContext, "获取天气失败,请稍后再试");
				}

				@Override
				public void onSuccess(WeatherRespone response) {
					try {
						if(response.isSuccess()){
							// Stored for onClick to use; a later successful reply overwrites it.
							weather = response.getContent();
							if(weatherTv.getVisibility() == View.GONE){
								weatherTv.setVisibility(View.VISIBLE);
							}

							// Only the first day goes on the label. For example, a first day
							// "12℃~20℃,a,b" gives "12℃~20℃", which becomes "12/20℃".
							String tdweather = weather.split(";")[0];
							if(tdweather.contains(",")){
								String tTemperature =  tdweather.split(",")[0];
								tTemperature = tTemperature.replace("℃~", "/");
								
								weatherTv.setText(tTemperature);

							}
						}else{
							// A failed reply leaves the earlier label text and the stored weather
							// unchanged.
							MeUtil.showToast(mContext, "获取天气失败,请稍后再试");
						}
					} catch (Exception e) {
						// Also catches a null content, which fails at the split call.
						e.printStackTrace();
						MeUtil.showToast(mContext, "获取天气失败,请稍后再试");
					}
				}

				@Override
				public void onError(String message) {
					MeUtil.showToast(mContext, "获取天气失败,请稍后再试");
				}
			});
		}
	}

	public void showWeatherPopupWindow(String content){

		// A new window is built on each call around the same popLayout; focusable is set so the
		// window can receive key events.
		weatherPopupWindow = new PopupWindow(popLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		weatherPopupWindow.setOutsideTouchable(false);
		weatherPopupWindow.setFocusable(true);

		// The content view must take focus itself for the key listener below to see the back key.
		popLayout.setFocusable(true); // 这个很重要
		popLayout.setFocusableInTouchMode(true);

		popLayout.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					if (weatherPopupWindow != null) {
						weatherPopupWindow.dismiss();
					}
					break;
				}
				// Returning false leaves the key unconsumed, so other handlers still see it.
				return false;
			}
		});
		popLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The content fills the window, so any touch on it closes the popup and clears the
				// reference. After that, dissMissPopupWindow does nothing until the next tap.
				if (weatherPopupWindow != null && weatherPopupWindow.isShowing()) {
					weatherPopupWindow.dismiss();
					weatherPopupWindow = null;
				}
				return false;
			}
		});


		// Needs at least three days, and each day that contains a comma needs at least three
		// fields. Fewer throws, and onClick catches it. For example, "12℃~20℃,a,b" sets today_c to
		// "12/20℃" and today_f to "a" and "b" on two lines.
		String[] weathers =content.split(";");
		String tdweather = weathers[0];
		if(tdweather.contains(",")){
			String[] tdws = tdweather.split(",");
			String tTemperature =  tdws[0];
			tTemperature = tTemperature.replace("℃~", "/");
			weatherTv.setText(tTemperature);
			today_c.setText(tTemperature);
			today_f.setText(tdws[1] + "\n" +tdws[2]);

		}
		tdweather = weathers[1];
		if(tdweather.contains(",")){
			String[] tdws = tdweather.split(",");
			String tTemperature =  tdws[0];
			tTemperature = tTemperature.replace("℃~", "/");
			tomorrow_c.setText(tTemperature);
			tomorrow_f.setText(tdws[1] + "\n" +tdws[2]);
		}
		tdweather = weathers[2];
		if(tdweather.contains(",")){
			String[] tdws = tdweather.split(",");
			String tTemperature =  tdws[0];
			tTemperature = tTemperature.replace("℃~", "/");
			after_c.setText(tTemperature);
			after_f.setText(tdws[1] + "\n" +tdws[2]);
		}
		// Every field is filled before the popup opens, directly below the label with no offset.
		weatherPopupWindow.showAsDropDown(weatherTv, 0, 0);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.weather_tv:
			// A tap before any successful reply does nothing.
			if(weather != null){
				// A reply with fewer than three days or fields cannot fill the popup.
				try {
					showWeatherPopupWindow(weather);
				} catch (Exception e) {
					e.printStackTrace();
					MeUtil.showToast(mContext, "获取天气失败,请稍后再试");
				}
			}
			break;
		}

	}

	/**
	 * Does nothing if no popup has been built or if it is already closed.
	 */
	public void  dissMissPopupWindow() {
		if(weatherPopupWindow != null && weatherPopupWindow.isShowing()){
			weatherPopupWindow.dismiss();
		}
	}

}
