/*
 * onCreate starts two 100 ms handler loops: one periodically takes the latest camera frame and
 * encodes and sends it on a new thread, the other counts down to the failure screen. The camera
 * opens when the preview surface is created and writes every preview frame into the shared frame
 * field. A positive match, the timeout, back, or a button press each call stop_all_media(). The
 * isover flag lets only the first of these open the next screen.
 */
package com.selrivel.tvhunter;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selrivel.tvhunter.Third_Enity.Util_Avoid;
import com.selrivel.tvhunter_Enitiy.StaticCount;
import com.selrivel.tvhunter_Untin.SetupActivity;
import com.selrivel.tvhunter_Untin.StaticHttpurl;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

/**
 * Looks at the TV through the camera. About once a second the part of the preview inside the scan
 * frame (drawIV) is sent for matching as a grey PGM picture, in the wire format of Discate_Activity.
 * A match opens Propelling_Activity; no match within about 8 s opens Discate_Failed_Activity.
 */
public class Video_Discate_Activity extends Activity implements View.OnClickListener, SurfaceHolder.Callback, Camera.PreviewCallback {

	private SurfaceView previewSV;
	private RelativeLayout discate_change_video_ll;//改成声音识别
	private ImageView discate_video_close;

	private Camera camera;
	private byte[] frame;//最新的预览帧 NV21
	/**
	 * Preview size in pixels, read after the preview starts; encodeFrame uses it to locate rows
	 * and columns in the frame.
	 */
	private int frameWidth;
	private int frameHeight;

	/**
	 * True while an outcome may still open a screen; the first outcome clears it so later ones do
	 * nothing. It is read and written only on the main thread.
	 */
	private Boolean isover = false;

	/**
	 * Plays the success sound when a match opens the next screen.
	 */
	private SoundPool sp;
	private int music;

	/**
	 * 10 ticks of 100 ms: the latest frame is sent about once a second.
	 */
	int timing = 10;
	Handler hTiming = new Handler();
	Runnable rTiming = new Runnable() {
		@Override
		public void run() {
			timing--;
			// Re-posted first so the loop keeps ticking every 100 ms until stop_all_media removes
			// it.
			hTiming.postDelayed(rTiming, 100);
			if (timing <= 0) {
				timing = 10;
				// Takes the current reference once, so newer frames may replace the field while
				// this one is encoded; nothing is sent before the first frame.
				final byte[] data = frame;
				if (data != null) {
					// Each send runs on a fresh thread, so a slow reply can overlap the next send.
					new Thread() {
						public void run() {
							upload(encodeFrame(data));
						}
					}.start();
				}
			}
		}
	};

	/**
	 * 80 ticks of 100 ms, as in Discate_Activity.
	 */
	int timing_over = 80;
	Handler hTiming_over = new Handler();
	Runnable rTiming_over = new Runnable() {
		@Override
		public void run() {
			timing_over--;
			hTiming_over.postDelayed(rTiming_over, 100);
			if (timing_over <= 0) {
				// Opens the failure screen only if no other outcome came first.
				if (isover) {
					isover = false;
					stop_all_media();
					Intent intent = new Intent(Video_Discate_Activity.this, Discate_Failed_Activity.class);
					intent.putExtra("source", "1");
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetupActivity.set_FullScreen(this);
		setContentView(R.layout.video_discate_layout);

		// DrawImageView draws the scan frame from these sizes.
		WindowManager wm = this.getWindowManager();
		StaticCount.screenWidth = wm.getDefaultDisplay().getWidth();
		StaticCount.screenHeight = wm.getDefaultDisplay().getHeight();

		// Armed before the loops start so the first outcome can act.
		isover = true;

		sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		music = sp.load(this, R.raw.m_success, 1);

		previewSV = (SurfaceView) findViewById(R.id.previewSV);
		previewSV.getHolder().addCallback(this);
		discate_change_video_ll = (RelativeLayout) findViewById(R.id.discate_change_video_ll);
		discate_change_video_ll.setOnClickListener(this);
		discate_video_close = (ImageView) findViewById(R.id.discate_video_close);
		discate_video_close.setOnClickListener(this);

		// Both loops run from now, even before the camera opens; until a frame arrives nothing is
		// sent.
		hTiming.post(rTiming);
		hTiming_over.post(rTiming_over);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Opened here rather than in onCreate because the preview needs a ready surface.
			camera = Camera.open();
			// Rotates the preview 90 degrees on screen; encodeFrame accounts for this by swapping
			// axes.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
			// Read after startPreview so encodeFrame uses the size actually in effect.
			Camera.Size size = camera.getParameters().getPreviewSize();
			frameWidth = size.width;
			frameHeight = size.height;
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Releases the camera when the surface goes away, such as when the activity leaves the
		// screen.
		release_camera();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Only the newest frame is kept; earlier ones are dropped.
		frame = data;
	}

	/**
	 * The preview turns 90 degrees onto the screen, so the frame's x runs down the screen and its
	 * y across it. Only the grey (Y) plane of the part inside the scan frame is kept.
	 */
	private byte[] encodeFrame(byte[] data) {
		// Screen rows map to frame x: with a 1280-high screen, a 640-wide frame, topOffset 320 and
		// canvasHeight 640, left = 160 and right = 480.
		int left = StaticCount.topOffset * frameWidth / StaticCount.screenHeight;
		int right = (StaticCount.topOffset + StaticCount.canvasHeight) * frameWidth / StaticCount.screenHeight;
		// Screen columns map to frame y, and the crop is centred, so bottom mirrors top: with a
		// 720-wide screen, a 480-high frame and leftOffset 60, top = 40 and bottom = 440.
		int top = StaticCount.leftOffset * frameHeight / StaticCount.screenWidth;
		int bottom = frameHeight - top;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PGM header followed by raw 8-bit grey pixels; the example above gives "P5 320 400 255".
		byte[] head = ("P5 " + (right - left) + " " + (bottom - top) + " 255\n").getBytes();
		out.write(head, 0, head.length);
		for (int y = top; y < bottom; y++) {
			// In NV21 the Y plane comes first at one byte per pixel, so row y starts at y *
			// frameWidth; the colour bytes after it are never read.
			out.write(data, y * frameWidth + left, right - left);
		}
		return out.toByteArray();
	}

	/**
	 * Protocol of Discate_Activity.upload: a 4-byte big-endian length, the bytes, then three
	 * big-endian ints back (status, result, ad_id). A status above 0 is the matched channel.
	 */
	private void upload(byte[] data) {
		try {
			// A new connection for every send, to the host in StaticHttpurl.video_ip.
			Socket socket = new Socket(StaticHttpurl.video_ip, 12345);
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.writeInt(data.length);
			out.write(data);
			out.flush();
			DataInputStream in = new DataInputStream(socket.getInputStream());
			final int status = in.readInt();
			// The middle int (result) is read only to reach ad_id.
			in.readInt();
			final int ad_id = in.readInt();
			socket.close();
			// Status 0 or below means no match; sending continues on the next tick.
			if (status > 0) {
				// Posted to the main thread because it starts activities and reads isover.
				hTiming.post(new Runnable() {
					public void run() {
						if (isover) {
							isover = false;
							stop_all_media();
							sp.play(music, 1, 1, 0, 0, 1);
							Intent intent = new Intent(Video_Discate_Activity.this, Propelling_Activity.class);
							intent.putExtra("adid", "" + ad_id);
							intent.putExtra("channelid", "" + status);
							intent.putExtra("date", "");
							intent.putExtra("source", "1");
							startActivity(intent);
							finish();
							overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						}
					}
				});
			}
		} catch (Exception e) {
			// Network errors are only logged; the next tick tries again.
			e.printStackTrace();
		}
	}

	private void release_camera() {
		if (camera != null) {
			// The callback is cleared first so no frame arrives during or after release.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			// Set to null so a second call, from stop_all_media and then surfaceDestroyed, does
			// nothing.
			camera = null;
		}
	}

	/**
	 * Stops sending, the timeout and the camera; an answer that lands later opens nothing.
	 */
	private void stop_all_media() {
		isover = false;
		hTiming.removeCallbacks(rTiming);
		hTiming_over.removeCallbacks(rTiming_over);
		release_camera();
	}

	public void onBackPressed() {
		// Acts only when Util_Avoid.isClickAccepted() returns true; otherwise the press is ignored
		// and the screen stays.
		if (Util_Avoid.isClickAccepted()) {
			stop_all_media();
			finish();
			overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_up);
		}
	}

	public void onClick(View v) {
		if (Util_Avoid.isClickAccepted()) {
			if (v == discate_video_close) {//关闭
				stop_all_media();
				finish();
				overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_up);
			}
			if (v == discate_change_video_ll) {//改成声音识别
				stop_all_media();
				startActivity(new Intent(this, Discate_Activity.class));
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		}
	}
}
