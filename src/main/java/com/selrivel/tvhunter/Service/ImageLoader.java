/*
 * Loads network images into ImageViews off the main thread, trying a memory cache first, then a
 * file on disk per URL, then the network. display() records which key each view last asked for and
 * shows either a cached bitmap at once or a loading placeholder. It then hands the work to the
 * shared thread pool, where getBitmap() reads or downloads the file. The result is cached in
 * memory and posted back to the main thread. The memory cache is static and shared by every loader
 * and subclass, while the view-to-key map belongs to each instance.
 */
package com.selrivel.tvhunter.Service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.selrivel.tvhunter.R;
import com.selrivel.tvhunter.tools.MD5;
import com.selrivel.tvhunter.tools.ThreadPoolUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

// 异步加载网络图片：内存缓存 + 文件缓存，加载中显示默认图
public class ImageLoader {

	/**
	 * Capacity is one eighth of the VM heap limit in bytes, so with a 64 MB limit the entries may
	 * total 8 MB before the least recently used ones are evicted.
	 */
	private static LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Counts each bitmap by its pixel bytes so the byte-based capacity applies; a 100x100
			// ARGB_8888 bitmap has 400-byte rows and costs 40000.
			return value.getRowBytes() * value.getHeight();
		}
	};

	// 每个ImageView最后一次要显示的图，避免列表复用时错位
	private Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * One downloaded file per URL, named by its MD5; the directory is created in the constructor.
	 */
	private File cacheDir;
	/**
	 * Bound to the main looper so pool threads can hand results back to views.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	protected Context context;

	public ImageLoader(Context context) {
		this.context = context;
		cacheDir = new File(FileManager.getSaveFilePath());
		cacheDir.mkdirs();
	}

	/**
	 * Goes through display() at original size (0 x 0).
	 */
	public void DisplayImage(String url, ImageView imageView,
			boolean isLoadOnlyFromCache) {
		display(url, imageView, 0, 0);
	}

	// width、height为像素，0表示原图大小
	protected void display(final String url, final ImageView imageView,
			final int width, final int height) {
		// Size is part of the key, so the same URL scaled ("url#80x80") and unscaled ("url#0x0")
		// are cached separately.
		final String key = url + "#" + width + "x" + height;
		// Recorded before any early return, so a result still pending for an older request to this
		// view is ignored.
		imageViews.put(imageView, key);
		Bitmap bitmap = memoryCache.get(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// A null or empty URL is never fetched and leaves the placeholder showing.
		imageView.setImageResource(R.drawable.loading);
		if (url == null || url.length() == 0) {
			return;
		}
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bmp = getBitmap(url);
				if (bmp == null) {
					return;
				}
				// Scales only when both sizes are positive; otherwise the decoded size is kept.
				if (width > 0 && height > 0) {
					bmp = Bitmap.createScaledBitmap(bmp, width, height, true);
				}
				// Cached even if the view has since asked for something else, so a later request
				// for this key hits memory.
				memoryCache.put(key, bmp);
				final Bitmap shown = bmp;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Sets the bitmap only if this view's latest request is still this key; a
						// recycled list row now asking for another image keeps what it has.
						if (key.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(shown);
						}
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		// The name depends only on the URL, so every size of one image shares a single downloaded
		// file.
		File file = new File(cacheDir, MD5.md5(url));
		if (file.exists()) {
			Bitmap bitmap = decodeFile(file);
			if (bitmap != null) {
				return bitmap;
			}
		}
		// Downloads under a name unique to this thread and renames afterwards, so two threads
		// fetching one URL don't write the same file and a partial download is not read as cached.
		File temp = new File(cacheDir, file.getName() + "."
				+ Thread.currentThread().getId());
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status but 200 gives null with no file written, and the view keeps the
			// placeholder.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(temp);
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			// Decodes from the final name; if the rename failed, decodeFile finds no file and
			// returns null.
			temp.renameTo(file);
			return decodeFile(file);
		} catch (Exception e) {
			// On any failure the temporary file is removed and the final file is left untouched.
			temp.delete();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Returns null for a missing or unreadable file, or when BitmapFactory cannot decode it.
	 */
	private Bitmap decodeFile(File file) {
		try {
			FileInputStream in = new FileInputStream(file);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
