package com.velnonor.plat.life;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.SparseArray;

import com.alipay.sdk.app.PayTask;

import com.velnonor.plat.life.bean.Account;
import com.velnonor.plat.life.bean.MessageCenterInfo;
import com.velnonor.plat.life.service.MeMessageService;
import com.velnonor.plat.life.utils.AccountAreaInfoRel;
import com.velnonor.plat.life.utils.ActivityHelper;
import com.velnonor.plat.life.utils.MeUtil;
import com.velnonor.plat.life.views.activity.MeLifeMainActivity;
import com.velnonor.plat.life.views.activity.NewUsrShopActivity;

import config.AppContext;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Base of the tests: a fresh stub server reached through the proxy setting, and helpers that let the main
 * looper run while the app's network threads work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {
	protected StubServer server;

	@Before
	public void startServer() {
		server = StubServer.start();
		server.useAsProxy();
	}

	/** Robolectric keeps static state between tests: drop what one application run leaves behind. */
	@After
	public void stopServer() throws Exception {
		server.stop();
		setStatic(MeMessageService.class, "instance", null);
		setField(AccountAreaInfoRel.getInstance(), "currentArea", null);
		setField(AccountAreaInfoRel.getInstance(), "lstAreas", null);
		setStatic(AppContext.class, "focusMerchants", new ArrayList<Object>());
		setStatic(AppContext.class, "categorys", new ArrayList<Object>());
		setStatic(MessageCenterInfo.class, "newContactUsrList", new ArrayList<Object>());
		setStatic(MeLifeMainActivity.class, "instance", null);
		setStatic(NewUsrShopActivity.class, "instance", null);
		setStatic(ActivityHelper.class, "mapActivitys", new SparseArray<Object>());
		PayTask.setNextResult(null);
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	protected void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper for the given real time. */
	protected void idleFor(long millis) throws Exception {
		AppStart.runLooper(millis);
	}

	/** Logs a seed account in as the app does, loads its focus areas and returns the current account. */
	protected Account login(String account) throws Exception {
		final AtomicBoolean done = new AtomicBoolean();
		MeUtil.login(account, new MeUtil.OnLoginListener() {
			public void onLogin(boolean isSuccess, String message) {
				assertTrue("login: " + message, isSuccess);
				AccountAreaInfoRel.getInstance().loadFocusArea(new AccountAreaInfoRel.OnLoadFocusAreaListener() {
					public void onLoadFocusAreaDone(boolean isSuccess, String message,
							java.util.List<com.velnonor.plat.life.bean.AreaInfo> areas) {
						done.set(true);
					}
				});
			}
		});
		waitFor("login of " + account, done::get);
		return AppContext.currentAccount();
	}

	static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	static void setField(Object target, String name, Object value) throws Exception {
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}
}
