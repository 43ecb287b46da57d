/*
 * Shows a three-day forecast for the current area as a short temperature label and a detail panel
 * for today, tomorrow and the day after. Construction inflates the layout and at once posts one
 * weather request. The callback then fills the text views from the response. Tapping the label
 * shows or hides the detail panel.
 */
package com.velnonor.plat.life.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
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

public class WeatherWidget extends LinearLayout implements View.OnClickListener {

	/**
	 * Detail panel switched by taps on weatherTv; its starting visibility comes from the layout.
	 */
	private View weather_more;
	private Context mContext;
	private TextView weatherTv;

	public WeatherWidget(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public WeatherWidget(Context context, AttributeSet attribute) {
		super(context, attribute);
		mContext = context;
		init();
	}

	private TextView today_c;
	private TextView today_f;

	private TextView tomorrow_c;
	private TextView tomorrow_f;

	private TextView after_c;
	private TextView after_f;

	private void init() {

		View view = LayoutInflater.from(mContext).inflate(R.layout.weather,
				this, false);

		weather_more = view.findViewById(R.id.weather_more);
		weatherTv = (TextView) view.findViewById(R.id.weather_tv);
		// The label stays hidden until a successful response arrives, so a failed request leaves
		// no empty label on screen.
		weatherTv.setVisibility(GONE);
		weatherTv.setOnClickListener(this);

		today_c = (TextView) view.findViewById(R.id.today_c);
		today_f = (TextView) view.findViewById(R.id.today_f);
		tomorrow_c = (TextView) view.findViewById(R.id.tomorrow_c);
		tomorrow_f = (TextView) view.findViewById(R.id.tomorrow_f);
		after_c = (TextView) view.findViewById(R.id.after_c);
		after_f = (TextView) view.findViewById(R.id.after_f);

		addView(view);
		loadWeather();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.weather_tv:
			// Only GONE and VISIBLE are switched; a panel that is INVISIBLE stays as it is.
			if (weather_more.getVisibility() == GONE) {
				weather_more.setVisibility(VISIBLE);
			} else if (weather_more.getVisibility() == VISIBLE) {
				weather_more.setVisibility(GONE);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Does nothing when there is no current area. It sends the area's city and district sids as a
	 * form POST to Constant.Requrl.getweather(), and can be called again to refresh.
	 */
	public void loadWeather() {
		AreaInfo areaInfo = AccountAreaInfoRel.getInstance().getCurrentArea();
		if (areaInfo != null) {
			WeatherReq req = new WeatherReq();
			req.setCityId(areaInfo.getAlongCitySid());
			req.setDistrictId(areaInfo.getAlongDistrictSid());

			RequestBean<WeatherRespone> requestBean = new RequestBean<WeatherRespone>();
			requestBean.setRequestBody(req);
			requestBean.setHttpMethod(Constant.HTTP_METHOD.POST);
			requestBean.setRequsetFormat(Constant.HTTP_DATA_FORMAT.FORM);
			requestBean.setResponseBody(WeatherRespone.class);
			requestBean.setURL(Constant.Requrl.getweather());
			MeMessageService.instance().requestServer(requestBean,
					new UICallback<WeatherRespone>() {

						@Override
						public void onSuccess(WeatherRespone respose) {
							try {
								// A false success flag, an error callback, an offline callback or
								// any exception while parsing all end in the same failure toast.
								if (respose.isSuccess()) {
									weatherTv.setVisibility(VISIBLE);

									// Content is read as day entries joined by ';', each entry
									// being "temperature,line1,line2". For example,
									// "3℃~10℃,Sunny,Breezy" puts "3/10℃" in the temperature view
									// and "Sunny" and "Breezy" on two lines in the detail view. An
									// entry without a comma leaves that day's views unchanged.
									String[] weathers = respose.getContent().split(";");
									
									String tdweather = weathers[0];
									if (tdweather.contains(",")) {
										String[] tdws = tdweather.split(",");

										String temperature = tdws[0].replace(
												"℃~", "/");
										// Only today's temperature goes into the short label.
										weatherTv.setText(temperature);
										today_c.setText(temperature);
										today_f.setText(tdws[1] + "\n"
												+ tdws[2]);
									}

									// Fewer than three entries, or an entry with fewer than three
									// comma fields, throws an index exception that the catch turns
									// into the toast. Days already filled keep their new text, and
									// the label stays visible.
									tdweather = weathers[1];
									if (tdweather.contains(",")) {
										String[] tdws = tdweather.split(",");

										String temperature = tdws[0].replace(
												"℃~", "/");

										tomorrow_c.setText(temperature);
										tomorrow_f.setText(tdws[1] + "\n"
												+ tdws[2]);
									}

									tdweather = weathers[2];
									if (tdweather.contains(",")) {
										String[] tdws = tdweather.split(",");
										String temperature = tdws[0].replace(
												"℃~", "/");
										after_c.setText(temperature);
										after_f.setText(tdws[1] + "\n"
												+ tdws[2]);
									}
								} else {
									MeUtil.showToast(mContext, "获取天气失败,请稍后再试");
								}

							} catch (Exception e) {
								MeUtil.showToast(mContext, "获取天气失败,请稍后再试");
							}

						}

						@Override
						public void onError(String message) {
							MeUtil.showToast(mContext, "获取天气失败,请稍后再试");
						}

						@Override
						public void onOffline(String message) {
							MeUtil.showToast(mContext, "获取天气失败,请稍后再试");
						}
					});
		}
	}

}
