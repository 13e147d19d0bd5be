/*
 * Static helpers shared by screens: window setup, short toasts, a network check, two ready-made
 * dialogs, and bitmap resizing and corner rounding. Nothing here holds state except the share
 * logo, which is cached in the shared StaticHttpurl.share_logo field the first time it is asked
 * for. The dialog helpers inflate fixed layouts and look up the ids positiveButton, gold and
 * message, so those ids must stay in the layouts. Screens that read the coin popup back rely on
 * the "金币 +" prefix built here.
 */
package com.selrivel.tvhunter_Untin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.selrivel.tvhunter.R;

public class SetupActivity {

	// 无标题全屏，须在setContentView之前调用
	public static void set_FullScreen(Activity activity) {
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public static void set_Toase(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	// 判断是否有可用网络
	public static boolean isConnect(Context context) {
		// getActiveNetworkInfo returns null when no network is active, which the null check below
		// turns into false instead of a crash.
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// 网络错误提示框，点确定关闭
	public static void weberror_dialog(Context context) {
		// The positive button is the only close path set up here, so the layout must contain
		// positiveButton or findViewById returns null and setting the listener throws.
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_weberror_layout);
		dialog.findViewById(R.id.positiveButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	// 加金币提示，显示一会儿后自动关闭
	public static void gold_dialog(Context context, String points, String reason) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_normal_layout);
		// Lets a tap outside close the popup early, which is why the delayed close below checks
		// isShowing first.
		dialog.setCanceledOnTouchOutside(true);
		((TextView) dialog.findViewById(R.id.gold)).setText("金币 +" + points);
		((TextView) dialog.findViewById(R.id.message)).setText(reason);
		dialog.show();
		// A no-argument Handler binds to the calling thread's Looper, so this must be called on a
		// thread that has one, normally the main thread. The popup closes on its own 1500 ms after
		// show.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (Exception e) {
				}
			}
		}, 1500);
	}

	// 缩放到 w x h 像素
	public static Bitmap get_ImageSize(Bitmap bitmap, float w, float h) {
		// Returns the input bitmap itself, not a copy, when it is null or either size is below 1,
		// so a 0 or negative target never reaches createScaledBitmap.
		if (bitmap == null || w < 1 || h < 1) {
			return bitmap;
		}
		// The float sizes are truncated toward zero, so 114.9 becomes 114. The filter flag asks
		// for smoothed scaling rather than nearest-pixel.
		return Bitmap.createScaledBitmap(bitmap, (int) w, (int) h, true);
	}

	// The share logo, decoded on first use and kept in StaticHttpurl.share_logo for later saves and shares.
	public static Bitmap get_ShareLogo(Context context) {
		// Decodes only while the shared field is empty; after that every caller gets the same
		// Bitmap instance, so recycling it would break later users.
		if (StaticHttpurl.share_logo == null) {
			StaticHttpurl.share_logo = BitmapFactory.decodeStream(context.getResources().openRawResource(R.drawable.share_logo));
		}
		return StaticHttpurl.share_logo;
	}

	// 圆角图片
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		if (bitmap == null) {
			return null;
		}
		// The output always has ARGB_8888 config and the source's size, so the corners left
		// undrawn stay transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		// Paints an opaque rounded-rectangle mask; pixels is used as both the x and y corner
		// radius.
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		// SRC_IN keeps source pixels only where the mask was painted, cutting the bitmap to the
		// rounded shape. Drawing the bitmap before setting this mode would cover the mask and
		// leave square corners.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
