package com.velnonor.plat.life.views.activity;

import android.app.Activity;

/**
 * Screen started by intent from the shop page (merchant praises). Its content is not part of this code; it stays empty.
 */
public class MerchantPraiseListActivity extends Activity {
}
