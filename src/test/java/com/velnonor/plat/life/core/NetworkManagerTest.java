/*
 * Tests how the app's connectivity handling reacts to CONNECTIVITY_ACTION broadcasts sent to the
 * application. Before each test, two seed accounts are stored, the network is cut, and the main
 * page and a web page start, so no area is current. Each test then restores the saved network info
 * and broadcasts. It checks whether the web page finishes, whether an area becomes current and
 * whether the category view shows.
 */
package com.velnonor.plat.life.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.velnonor.plat.life.ServerTestCase;
import com.velnonor.plat.life.service.MeMessageService;
import com.velnonor.plat.life.utils.AccountAreaInfoRel;
import com.velnonor.plat.life.utils.MeUtil;
import com.velnonor.plat.life.views.activity.CommonWebActivity;
import com.velnonor.plat.life.views.activity.MeLifeMainActivity;
import com.velnonor.plat.melife.R;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * NetworkManager, as MyApplication registers it: regained connectivity logs the newest stored account in again
 * when there is no current area.
 */
public class NetworkManagerTest extends ServerTestCase {
	private Context app;
	private ConnectivityManager cm;
	private NetworkInfo network;
	private MeLifeMainActivity main;
	private Activity web;

	/**
	 * wangwu, then zhangsan (the newest) are stored; then the main page and a web page (group 1) start while
	 * offline, so no area loads.
	 */
	@Before
	public void startOffline() throws Exception {
		app = RuntimeEnvironment.getApplication();
		for (String name : new String[] { "wangwu", "zhangsan" }) {
			final AtomicBoolean stored = new AtomicBoolean();
			MeUtil.login(name, new MeUtil.OnLoginListener() {
				public void onLogin(boolean isSuccess, String message) {
					stored.set(isSuccess);
				}
			});
			waitFor(name + " stored", stored::get);
		}
		cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Keeps the real network info so that a test can restore it; setting null makes the app
		// see no connection.
		network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		main = Robolectric.buildActivity(MeLifeMainActivity.class).setup().get();
		web = Robolectric.buildActivity(CommonWebActivity.class, new Intent(app, CommonWebActivity.class)
				.putExtra("requrl", "http://www.shopserver.example/pub/wap/index.do").putExtra("webpagetitle", "页"))
				.setup().get();
		// Gives the offline screens real time to try their loads, so the null area below reflects
		// failed loads and not ones still pending.
		idleFor(200);
		assertNull(AccountAreaInfoRel.getInstance().getCurrentArea());
	}

	@Test
	public void regainedConnectivityLogsInAgainAndReloadsTheMainPage() throws Exception {
		shadowOf(cm).setActiveNetworkInfo(network);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The web page finishing is the sign that group 1 closed. The area that follows is the one
		// the login of the newest stored account, zhangsan, loads.
		waitFor("group 1 closed", web::isFinishing);
		assertEquals("中关村小区", AccountAreaInfoRel.getInstance().getCurrentArea().getAreaName());
		assertEquals(View.VISIBLE, main.findViewById(R.id.category_fl).getVisibility());
		// Tapping the index menu shows the current area's name in the title.
		main.findViewById(R.id.menu_index_txt).performClick();
		assertEquals("中关村小区", ((TextView) main.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void nothingHappensBeforeTheServiceIsReadyOrWithoutConnectivity() throws Exception {
		shadowOf(cm).setActiveNetworkInfo(network);
		// EXTRA_NO_CONNECTIVITY set to true makes this broadcast report a loss, so nothing may
		// start even though network info is present.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		idleFor(500);
		// Clearing the static service instance by reflection makes the service look not yet ready,
		// so the next broadcast must also be ignored.
		Field instance = MeMessageService.class.getDeclaredField("instance");
		instance.setAccessible(true);
		Object service = instance.get(null);
		instance.set(null, null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idleFor(500);
		// Restoring the instance and idling again checks that the ignored broadcast was not queued
		// to run once the service returned.
		instance.set(null, service);
		idleFor(300);
		assertFalse(web.isFinishing());
		assertNull(AccountAreaInfoRel.getInstance().getCurrentArea());
		assertEquals(View.GONE, main.findViewById(R.id.category_fl).getVisibility());
	}
}
