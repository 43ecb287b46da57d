package com.velnonor.plat.life.views.activity;

import android.app.Activity;

/**
 * Screen started by intent from the user zone and web pages (my follows). Its content is not part of this code; it stays empty.
 */
public class ConcernActivity extends Activity {
}
