package com.velnonor.plat.life.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One app-wide progress dialog: showProgress replaces any dialog still shown, dissmissProgress
 * closes it.
 */
public class ProgressUtil {

	private static ProgressDialog progressDialog;

	/** Shows a spinner with the message over the given screen; the user cannot cancel it. */
	public static void showProgress(Context context, String message) {
		dissmissProgress();
		progressDialog = ProgressDialog.show(context, null, message);
	}

	public static void dissmissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}
}
