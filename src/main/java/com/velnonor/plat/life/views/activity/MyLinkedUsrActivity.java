package com.velnonor.plat.life.views.activity;

import android.app.Activity;

/**
 * Screen started by intent from the user zone and the shop page (fans). Its content is not part of this code; it stays empty.
 */
public class MyLinkedUsrActivity extends Activity {
}
