// Stand-in for the payment service's client SDK (PayTask.pay): answers "not paid" unless a test sets the next answer.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the payment service's client SDK (its PayTask, which shows the pay screen and
 * blocks until the user is done). It charges nothing: every call answers "not paid"
 * ({@code resultStatus={6001}}), unless a test has set the next answer with
 * {@link #setNextResult(String)}; that answer is used once.
 */
public class PayTask {

	/** The answer when nothing was set: the user left without paying. */
	public static final String NOT_PAID = "resultStatus={6001};memo={payment cancelled};result={}";

	private static String nextResult;

	public PayTask(Activity activity) {
	}

	/** Makes the next pay call answer result, e.g. "resultStatus={9000};memo={};result={...}". */
	public static synchronized void setNextResult(String result) {
		nextResult = result;
	}

	/** Answers the set result once, otherwise NOT_PAID. */
	public String pay(String orderInfo) {
		synchronized (PayTask.class) {
			String result = nextResult != null ? nextResult : NOT_PAID;
			nextResult = null;
			return result;
		}
	}
}
