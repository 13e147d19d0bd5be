package com.selrivel.tvhunter;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import android.os.SystemClock;
import com.selrivel.tvhunter_Untin.StaticHttpurl;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import java.time.Duration;

public class DebugScanTmp extends Host {
	@Test
	public void t() throws Exception {
		StaticHttpurl.tip_radio = new String[] {"a", "b", "c"};
		StaticHttpurl.audio_ip = "api-server.example";
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		System.out.println("DBG start " + SystemClock.uptimeMillis());
		org.robolectric.android.controller.ActivityController<Discate_Activity> c = org.robolectric.Robolectric.buildActivity(Discate_Activity.class);
		System.out.println("DBG built " + SystemClock.uptimeMillis());
		c.create();
		System.out.println("DBG created " + SystemClock.uptimeMillis());
		c.start(); System.out.println("DBG started " + SystemClock.uptimeMillis());
		c.resume(); System.out.println("DBG resumed " + SystemClock.uptimeMillis());
		c.visible(); System.out.println("DBG visible " + SystemClock.uptimeMillis());
		shadowOf(Looper.getMainLooper()).idle(); System.out.println("DBG idle " + SystemClock.uptimeMillis());
		Discate_Activity scan = c.get();
		for (int k = 0; k < 40; k++) {
			int tt = ReflectionHelpers.getField(scan, "timing_tip");
			int t = ReflectionHelpers.getField(scan, "timing");
			System.out.println("DBG " + SystemClock.uptimeMillis() + " tip=" + tt + " timing=" + t + " count=" + ReflectionHelpers.getField(scan, "count_tip") + " over=" + ReflectionHelpers.getField(scan, "timing_over") + " fin=" + scan.isFinishing() + " has=" + ((android.os.Handler) ReflectionHelpers.getField(scan, "hTiming")).hasCallbacks((Runnable) ReflectionHelpers.getField(scan, "rTiming")) + " next=" + shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}
}
