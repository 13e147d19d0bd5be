/*
 * Walks the app from the welcome screen the way a user would, launching each screen that the
 * previous one starts. It writes each screen's visible text to standard output and saves a drawing
 * of it. The walk follows at most ten started intents, waits up to eight seconds for each and
 * stops early when none comes. Native graphics mode is what lets the saved bitmaps hold real
 * drawings.
 */
package com.selrivel.tvhunter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start command: runs the app as a phone would, from the manifest's launcher, printing and saving each screen it reaches. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends Host {
	private int shown;

	@Test
	public void start() throws Exception {
		Activity screen = launch(Welcome.class);
		show(screen);
		for (int i = 0; i < 10; i++) {
			Intent next = null;
			// Polls every 100 ms so that a screen which starts the next one only after a delay is
			// still caught; 8000 ms with nothing started ends the walk.
			for (long end = System.currentTimeMillis() + 8000; next == null && System.currentTimeMillis() < end; ) {
				settle(100);
				next = nextStarted();
			}
			if (next == null) {
				break;
			}
			screen = launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
			settle(1500);
			show(screen);
			// On the paging intro, jump straight to page index 3 without animation, save it, then
			// click its button so that the next round can pick up the screen it starts.
			if (screen instanceof AndyViewPagerActivity) {
				((android.support.v4.view.ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(3, false);
				settle(300);
				show(screen);
				screen.findViewById(R.id.button).performClick();
			}
		}
	}

	private void show(Activity a) throws Exception {
		View root = a.getWindow().getDecorView();
		StringBuilder text = new StringBuilder();
		collect(root, text);
		System.out.println("=== " + a.getClass().getSimpleName() + "\n" + text);
		// A screen not laid out yet has width or height 0, which createBitmap rejects, so each
		// side is raised to at least 1.
		int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		new File("target/screens").mkdirs();
		// The running counter prefixes each file (01, 02, …) so files sort in the order the
		// screens were reached, and a screen reached twice gets two files.
		File file = new File("target/screens", String.format("%02d-%s.png", ++shown, a.getClass().getSimpleName()));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("(saved " + file + ")");
	}

	private void collect(View v, StringBuilder text) {
		// A view that is not visible is skipped together with everything under it, so only text a
		// user could see is printed; empty text views add no line.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			text.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), text);
			}
		}
	}
}
