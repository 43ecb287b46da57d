/*
 * Drives the message service, the focus area loader and the polled message box against the stub
 * server, judging each by callbacks, stored rows and view visibility. Each test triggers the app's
 * own asynchronous work, then lets waitFor pump the main looper until the expected callback or
 * state appears. The request helper turns the three UICallback outcomes into entries of one list,
 * so the first entry tells which path ran. Store edits are made under the store's own lock.
 */
package com.velnonor.plat.life.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velnonor.plat.life.ServerTestCase;
import com.velnonor.plat.life.bean.Account;
import com.velnonor.plat.life.bean.AreaInfo;
import com.velnonor.plat.life.bean.ConcernNumber;
import com.velnonor.plat.life.bean.MessageBox;
import com.velnonor.plat.life.bean.MessageCenterInfo;
import com.velnonor.plat.life.bean.MessageNumber;
import com.velnonor.plat.life.net.callback.UICallback;
import com.velnonor.plat.life.net.reqbean.UsrDetailReq;
import com.velnonor.plat.life.net.resbean.UsrDetailResponse;
import com.velnonor.plat.life.net.service.RequestBean;
import com.velnonor.plat.life.service.MeMessageService;
import com.velnonor.plat.life.utils.AccountAreaInfoRel;
import com.velnonor.plat.life.utils.Constant;
import com.velnonor.plat.life.utils.MeUtil;
import com.velnonor.plat.life.views.activity.NewUsrZoneActivity;
import com.velnonor.plat.melife.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The data and network core: requests, focus areas and the message box. */
public class MessageServiceTest extends ServerTestCase {

	/** What a callback heard: "success", "error: ..." or "offline: ...". */
	private final List<String> heard = new ArrayList<String>();
	/**
	 * Set only by onSuccess, so after an error or offline answer it still holds the previous
	 * reply; read it only after "success".
	 */
	private Object response;

	/**
	 * Clears heard first so that waitFor stops on this request's answer and not on one left by an
	 * earlier call in the same test. Because it returns as soon as one entry exists, heard.get(0)
	 * is that request's outcome.
	 */
	private <T> void request(RequestBean<T> bean) throws Exception {
		heard.clear();
		MeMessageService.instance().requestServer(bean, new UICallback<T>() {
			public void onSuccess(T r) {
				response = r;
				heard.add("success");
			}

			public void onError(String message) {
				heard.add("error: " + message);
			}

			public void onOffline(String message) {
				heard.add("offline: " + message);
			}
		});
		waitFor("the answer", () -> !heard.isEmpty());
	}

	@Test
	public void requestServerParsesTheReplyOrReportsErrorAndOffline() throws Exception {
		// One bean serves all three calls; between them only the URL or the connectivity changes,
		// so each outcome has a single cause.
		UsrDetailReq req = new UsrDetailReq();
		req.setMevalue("mv-zhangsan-1001");
		RequestBean<UsrDetailResponse> bean = new RequestBean<UsrDetailResponse>();
		bean.setRequestBody(req);
		bean.setResponseBody(UsrDetailResponse.class);
		bean.setRequsetFormat(Constant.HTTP_DATA_FORMAT.FORM);
		bean.setURL(Constant.Requrl.getUsrDetail());
		request(bean);
		assertEquals("success", heard.get(0));
		assertEquals("张三", ((UsrDetailResponse) response).getAccout().getAccName());

		// The stub server has no such path, so the test expects the error callback with a message
		// that contains 404.
		bean.setURL(Constant.Requrl.cityDomain() + "/app/v1/no/such.do");
		request(bean);
		assertTrue(heard.get(0), heard.get(0).startsWith("error: ") && heard.get(0).contains("404"));

		Context app = RuntimeEnvironment.getApplication();
		// With no active network info the service reports offline; the URL is set back to the
		// valid one so that connectivity is the only cause.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		bean.setURL(Constant.Requrl.getUsrDetail());
		request(bean);
		assertTrue(heard.get(0), heard.get(0).startsWith("offline: "));
	}

	@Test
	public void loadFocusAreaStoresTheAreasAndMakesTheLastCurrentOrFailsWithoutAccount() throws Exception {
		final List<String> done = new ArrayList<String>();
		AccountAreaInfoRel.OnLoadFocusAreaListener listener = new AccountAreaInfoRel.OnLoadFocusAreaListener() {
			public void onLoadFocusAreaDone(boolean isSuccess, String message, List<AreaInfo> areas) {
				done.add(isSuccess + " " + message);
			}
		};
		// MeUtil.login is called directly, not through the base class helper, so that this test's
		// listener receives the load result.
		MeUtil.login("wangwu", new MeUtil.OnLoginListener() {
			public void onLogin(boolean isSuccess, String message) {
				AccountAreaInfoRel.getInstance().loadFocusArea(listener);
			}
		});
		waitFor("the focus areas", () -> !done.isEmpty());
		// The entry joins the flag and the message, so "true null" means success with a null
		// message.
		assertEquals("true null", done.get(0));
		List<String> stored = new ArrayList<String>();
		for (AreaInfo area : new Select().from(AreaInfo.class).<AreaInfo>execute()) {
			stored.add(area.getAreaName());
		}
		// Sorting makes the check independent of the order in which the Select returns rows.
		Collections.sort(stored);
		assertEquals("[三里屯小区, 望京花园]", stored.toString());
		assertEquals("望京花园", AccountAreaInfoRel.getInstance().getCurrentArea().getAreaName());

		done.clear();
		// With every stored Account deleted there is no user. The assertion right after the call,
		// with no waitFor, expects the failure to reach the listener before loadFocusArea returns.
		new Delete().from(Account.class).execute();
		AccountAreaInfoRel.getInstance().loadFocusArea(listener);
		assertEquals("false 当前无用户可操作", done.get(0));
	}

	/**
	 * The 60 s poll fetches the box; each operator acts on it, MessageNumber counts it, the user zone shows its
	 * red dots, and the listeners hear of it after the operators.
	 */
	@Test
	public void polledMessageBoxReachesOperatorsCountersRedDotsAndListeners() throws Exception {
		Account lisi = login("lisi");
		// Sets the status flags and one merchant sid in the box the stub store keeps under 1002,
		// so that the next poll returns them.
		synchronized (server.store()) {
			JsonObject box = server.store().messageBox(1002);
			box.addProperty("merchantStatus", 1);
			box.addProperty("privateMessageStatus", 1);
			JsonArray merchants = new JsonArray();
			merchants.add(2001);
			box.add("merchantList", merchants);
		}
		final NewUsrZoneActivity zone = Robolectric.buildActivity(NewUsrZoneActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NewUsrZoneActivity.class).putExtra("account", lisi))
				.setup().windowFocusChanged(true).get();
		waitFor("the zone", () -> zone.findViewById(R.id.message_center_rl).getVisibility() == View.VISIBLE);
		// Before any poll, the message center's red dot is hidden.
		assertEquals(View.GONE, zone.findViewById(R.id.message_center_rh).getVisibility());

		final List<String> atArrival = new ArrayList<String>();
		// The listener records the broadcasts sent so far and the ConcernNumber rows for merchant
		// 2001 at the moment it runs. The expected list therefore shows that the four status
		// broadcasts and the concern row already exist when the listeners are told.
		MeMessageService.instance().addOnMessageBoxArrivedListener(new MeMessageService.OnMessageBoxArrivedListener() {
			public void onMessageBoxArrived(MessageBox box) {
				for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
					atArrival.add(intent.getAction().replace("com.velnonor.plat.melife.", ""));
				}
				atArrival.add("rows " + ConcernNumber.getConcernAccSidConcernNumber(2001).size());
			}
		});
		// Advances the looper clock by 60 s, so the poll's delayed task runs without waiting in
		// real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		waitFor("the message box", () -> !atArrival.isEmpty());
		assertEquals("[commentstatuschange, praisestatuschange, merchantstatuschange, privatemessagestatuschange,"
				+ " rows 1]", atArrival.toString());
		// The new contacts list fills after the arrival listeners have run, so the test waits for
		// its two entries separately.
		waitFor("the new contacts", () -> MessageCenterInfo.getNewContactUsrList().size() == 2);

		MessageNumber number = MessageNumber.getUsrMessageNumber();
		assertEquals(Integer.valueOf(3), number.getMessageCenterNumber());
		assertEquals(Integer.valueOf(1), number.getMyConcernNumber());
		assertEquals(View.VISIBLE, zone.findViewById(R.id.message_center_rh).getVisibility());
		assertEquals(View.VISIBLE, zone.findViewById(R.id.my_concern_rh).getVisibility());
	}
}
