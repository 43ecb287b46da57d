package com.velnonor.plat.life.views.activity;

import android.app.Activity;

/**
 * Screen started by intent from the user zone message centre. Its content is not part of this code; it stays empty.
 */
public class AboutMeActivity extends Activity {
}
