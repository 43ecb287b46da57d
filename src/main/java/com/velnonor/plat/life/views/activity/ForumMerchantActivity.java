package com.velnonor.plat.life.views.activity;

import android.app.Activity;

/**
 * Screen started by intent from web pages and the around-life categories. Its content is not part of this code; it stays empty.
 */
public class ForumMerchantActivity extends Activity {
}
