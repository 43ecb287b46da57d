package com.velnonor.plat.life.views.activity;

import android.app.Activity;

/**
 * Screen started by intent from the sale goods detail (shop cart). Its content is not part of this code; it stays empty.
 */
public class MyShopCartActivity extends Activity {
}
