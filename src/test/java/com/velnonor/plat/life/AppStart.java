/*
 * Starts the stub server and calls useAsProxy on it, launches the activity named by the package's
 * launch intent under Robolectric, and lets the main looper run for four seconds of real time. It
 * then prints the text of every visible TextView under the window's decor view and draws that view
 * into a PNG file. The server is stopped in the finally block even when the launch or the drawing
 * throws.
 */
package com.velnonor.plat.life;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The start (README): the stub server, then the app's launcher activity as the manifest names it; prints what
 * the main screen shows and writes target/start-screen.png. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start();
		server.useAsProxy();
		try {
			Context app = RuntimeEnvironment.getApplication();
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			@SuppressWarnings("unchecked")
			Class<? extends Activity> launcher = (Class<? extends Activity>) Class
					.forName(launch.getComponent().getClassName());
			// setup() takes the activity through create, start and resume, so its views are laid
			// out before the looper runs.
			Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
			// Four seconds gives responses from the network threads time to be posted back and
			// drawn before the screen is read.
			runLooper(4000);
			View root = activity.getWindow().getDecorView();
			StringBuilder texts = new StringBuilder();
			collectTexts(root, texts);
			System.out.println("== " + launcher.getSimpleName() + " shows:\n" + texts);
			// The size comes from the configured qualifiers: 360x640 dp at xhdpi (2x) gives a
			// bitmap of about 720x1280 pixels.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream("target/start-screen.png");
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("== screenshot: target/start-screen.png");
		} finally {
			server.stop();
		}
	}

	/** Lets the main looper run, with real time for the network threads. */
	static void runLooper(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// idle() runs only what is already queued, so the loop keeps sleeping and idling to
			// pick up work that background threads post later.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
		// as a whole.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString().trim();
			if (text.length() > 0) {
				// Newlines become spaces so each view's text stays on one indented output line.
				texts.append("  ").append(text.replace('\n', ' ')).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}
}
