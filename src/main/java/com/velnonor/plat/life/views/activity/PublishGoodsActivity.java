package com.velnonor.plat.life.views.activity;

import android.app.Activity;

/**
 * Screen started by intent from the shop page (publish goods). Its content is not part of this code; it stays empty.
 */
public class PublishGoodsActivity extends Activity {
}
