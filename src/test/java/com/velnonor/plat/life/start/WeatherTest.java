/*
 * Checks the weather on the main screen: the PopWeatherWidget in the title bar with its popup, and
 * the WeatherWidget strip of the index page with its expandable three-day part. startWithWeather
 * launches through StartTest.launch and waits until both widgets show their weather_tv. The second
 * test then rewrites, empties and finally removes the area behind the weather, reloading each
 * widget by hand through loadWeather to reach its failure paths.
 */
package com.velnonor.plat.life.start;

import static com.velnonor.plat.life.start.StartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import com.activeandroid.query.Delete;
import com.velnonor.plat.life.ServerTestCase;
import com.velnonor.plat.life.bean.AreaInfo;
import com.velnonor.plat.life.ui.widget.PopWeatherWidget;
import com.velnonor.plat.life.ui.widget.WeatherWidget;
import com.velnonor.plat.life.utils.AccountAreaInfoRel;
import com.velnonor.plat.life.views.activity.MeLifeMainActivity;
import com.velnonor.plat.melife.R;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The weather of the current city and district on the main screen: title widget, popup, and the index page's strip. */
public class WeatherTest extends ServerTestCase {
	/**
	 * Toast text both widgets show when a weather reply fails or cannot be read; compared
	 * verbatim.
	 */
	static final String TOAST = "获取天气失败,请稍后再试";

	private MeLifeMainActivity startWithWeather() throws Exception {
		MeLifeMainActivity main = StartTest.launch();
		View today = main.findViewById(R.id.right_widget).findViewById(R.id.weather_tv);
		waitFor("the weather", () -> today.isShown() && main.findViewById(R.id.top_header).findViewById(R.id.weather_tv).isShown());
		return main;
	}

	@Test
	public void theCurrentDistrictsWeatherShowsTodayAndThreeDays() throws Exception {
		login("zhangsan"); // focus areas 101, 102: the current one is 102, district 12
		MeLifeMainActivity main = startWithWeather();
		View pop = main.findViewById(R.id.right_widget);
		// The title widget shows today's low/high; a tap opens the application's latest
		// PopupWindow with today's range, tomorrow's sky and wind, and the day after's range.
		assertEquals("19/27℃", text(pop, R.id.weather_tv));
		pop.findViewById(R.id.weather_tv).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals("19/27℃", text(popup.getContentView(), R.id.today_c));
		assertEquals("阵雨\n南风2级", text(popup.getContentView(), R.id.tomorrow_f));
		assertEquals("18/29℃", text(popup.getContentView(), R.id.after_c));

		View strip = main.findViewById(R.id.top_header);
		assertEquals("19/27℃", text(strip, R.id.weather_tv));
		assertEquals("多云\n微风", text(strip, R.id.today_f));
		assertEquals("16/24℃", text(strip, R.id.tomorrow_c));
		assertEquals("晴\n微风", text(strip, R.id.after_f));
		// weather_more starts GONE, and each tap on the strip's weather_tv toggles it between GONE
		// and VISIBLE.
		View more = strip.findViewById(R.id.weather_more);
		assertEquals(View.GONE, more.getVisibility());
		strip.findViewById(R.id.weather_tv).performClick();
		assertEquals(View.VISIBLE, more.getVisibility());
		strip.findViewById(R.id.weather_tv).performClick();
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void aFailedOrMalformedReplyToastsAndNoAreaAsksNothing() throws Exception {
		MeLifeMainActivity main = startWithWeather();
		PopWeatherWidget pop = main.findViewById(R.id.right_widget);
		WeatherWidget strip = main.findViewById(R.id.top_header);
		synchronized (server.store()) {
			// Every entry gets a one-day text of the form low℃~high℃,sky,wind: the strip then
			// toasts, while the title widget shows 21/29℃ for today and toasts on a tap instead of
			// opening the popup.
			for (JsonObject w : server.store().weather) {
				w.addProperty("content", "21℃~29℃,晴,微风");
			}
		}
		// reset clears the recorded toasts, so shownToastCount counts only toasts shown after it.
		ShadowToast.reset();
		strip.loadWeather();
		waitFor("the malformed weather", () -> ShadowToast.shownToastCount() > 0);
		assertEquals(TOAST, ShadowToast.getTextOfLatestToast());
		pop.loadWeather();
		waitFor("today only", () -> "21/29℃".equals(text(pop, R.id.weather_tv)));
		ShadowToast.reset();
		pop.findViewById(R.id.weather_tv).performClick();
		assertEquals(TOAST, ShadowToast.getTextOfLatestToast());

		synchronized (server.store()) {
			// With no weather entries at all, the title widget's reload ends in the toast.
			server.store().weather.clear();
		}
		ShadowToast.reset();
		pop.loadWeather();
		waitFor("no weather", () -> ShadowToast.shownToastCount() > 0);
		assertEquals(TOAST, ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		// With every stored AreaInfo deleted and no current area, neither widget toasts and the
		// title keeps 21/29℃ from the earlier reply.
		new Delete().from(AreaInfo.class).execute();
		AccountAreaInfoRel.getInstance().changeCurrentArea(null);
		pop.loadWeather();
		strip.loadWeather();
		idleFor(500);
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals("21/29℃", text(pop, R.id.weather_tv));
	}
}
