/*
 * Follows the app's chain of screens from the splash: after each 100 ms sleep it runs the main
 * looper's queued work and, if a new activity was started, builds and resumes that one in its
 * place. Once nothing new starts for thirty rounds, the last screen's visible texts are printed
 * and its window is drawn into a PNG.
 */
package com.vz.mcc;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vz.mcc.host.Phone;

/**
 * Starts the app in its host, Robolectric (mvn test -Dtest=StartApp): the phone's part, then SplashActivity
 * and each activity the app starts, and prints the screen it reaches and saves it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Phone.setUp();
		Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// quiet counts rounds without a new start and is reset on each start, so the loop ends
		// after 3 s of calm however long the chain is.
		for (int quiet = 0; quiet < 30; quiet++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			// Intents without a component, such as implicit ones, are not followed.
			if (next != null && next.getComponent() != null) {
				activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
						.setup().get();
				quiet = 0;
			}
		}
		View root = activity.getWindow().getDecorView();
		System.out.println("Screen: " + activity.getClass().getSimpleName() + " - " + activity.getTitle());
		printTexts(root);
		// Sized from the laid-out decor view; a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(new File(System.getProperty("basedir", "."), "target/start-screen.png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static void printTexts(View view) {
		// A hidden view hides its whole subtree, so the walk stops there.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
