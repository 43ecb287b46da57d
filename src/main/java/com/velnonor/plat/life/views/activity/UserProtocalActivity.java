package com.velnonor.plat.life.views.activity;

import android.app.Activity;

/**
 * Screen started by intent from the user zone settings (user protocol). Its content is not part of this code; it stays empty.
 */
public class UserProtocalActivity extends Activity {
}
