package com.velnonor.plat.life.utils.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

/**
 * Pays an order through the payment SDK. The SDK call blocks, so it runs on a worker thread, and
 * the listener gets the SDK's raw result string on that thread (read it with PayResult).
 */
public class PayUtil {

	public interface PayResultListener {
		void payResult(String resultCode);
	}

	/**
	 * Starts paying price (e.g. "12.50") for order orderNo; the payment service reports the outcome
	 * to retUrl. activity hosts the SDK's pay screen and may be null.
	 */
	public static void pay(String price, String orderNo, String retUrl,
			final Activity activity, final PayResultListener listener) {
		final String orderInfo = getOrderInfo(price, orderNo, retUrl);
		new Thread(new Runnable() {

			@Override
			public void run() {
				PayTask payTask = new PayTask(activity);
				String result = payTask.pay(orderInfo);
				listener.payResult(result);
			}
		}).start();
	}

	/** The order as key="value" pairs joined by "&". */
	private static String getOrderInfo(String price, String orderNo, String retUrl) {
		StringBuilder sb = new StringBuilder();
		sb.append("out_trade_no=\"").append(orderNo).append("\"");
		sb.append("&subject=\"").append("订单").append(orderNo).append("\"");
		sb.append("&total_fee=\"").append(price).append("\"");
		sb.append("&notify_url=\"").append(retUrl).append("\"");
		return sb.toString();
	}
}
