package com.velnonor.plat.life.views.activity;

import android.app.Activity;

/**
 * Screen started by intent from the shop page (merchant comments). Its content is not part of this code; it stays empty.
 */
public class MerchantCommentListActivity extends Activity {
}
