package com.velnonor.plat.life.views.activity;

import android.app.Activity;

/**
 * Screen started by intent from the user zone and post details (private message). Its content is not part of this code; it stays empty.
 */
public class PrivateMessageActivity extends Activity {
}
