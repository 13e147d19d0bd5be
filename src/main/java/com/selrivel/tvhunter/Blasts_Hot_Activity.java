/*
 * Lists one programme's threads, fetched from StaticHttpurl.tucao for the current user and
 * filtered by isListed, and lets each row be shared, deleted by its author, applauded or saved as
 * a screenshot. Every server reply goes through callback(what) into mHandler, where the message
 * code picks the branch: LIST rebuilds blasts and blasts_list, while DELETE and LAUD patch the row
 * stored in position_delete or position_laud. The two lists are kept index-aligned, one map per
 * Blasts, because the adapter reads the maps while clicks and results look up the Blasts.
 * Subclasses override initView, isListed, newAdapter, setScrollState and detailClass and reuse the
 * rest of the flow.
 */
package com.selrivel.tvhunter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selrivel.tvhunter.Service.JsonString;
import com.selrivel.tvhunter.tools.AnsynHttpRequest;
import com.selrivel.tvhunter.tools.AnsynHttpRequest_Post;
import com.selrivel.tvhunter.tools.ObserverCallBack;
import com.selrivel.tvhunter.view.Blasts__Hot_Adapter;
import com.selrivel.tvhunter.view.CustomShareBoard_02;
import com.selrivel.tvhunter_Enitiy.Blasts;
import com.selrivel.tvhunter_Untin.SetupActivity;
import com.selrivel.tvhunter_Untin.StaticHttpurl;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * One programme's threads, opened from the hot grid, with share, applaud and download as on the
 * wall's pages. My_Blasts_Activity shows the user's own threads the same way.
 */
public class Blasts_Hot_Activity extends Activity implements View.OnClickListener, CustomShareBoard_02.DeleteListener {

	/**
	 * Message codes for mHandler; SAVE carries a Bitmap, not a JSON string.
	 */
	private static final int LIST = 1, DELETE = 2, LAUD = 3, SAVE = 4;
	protected Context mcontext;
	protected ListView blasts_listview;
	/**
	 * The uid the list was last fetched for, or an empty string when logged out; it is null until
	 * the first onResume, so the first comparison always triggers a fetch.
	 */
	protected String uid;
	private String name;
	private ImageView back;
	private Blasts__Hot_Adapter hot_adapter;
	private BaseAdapter blasts_madapter;
	private List<Blasts> blasts = new ArrayList<Blasts>();
	private List<Map<String, Object>> blasts_list = new ArrayList<Map<String, Object>>();
	/**
	 * The delete reply carries no row, so the handler applies it to the index stored here when the
	 * share board was opened; position_laud plays the same part for applause.
	 */
	private int position_delete;
	private int position_laud;
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.example.tv_hunter");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mcontext = this;
		// initView must run first: it sets the content view and blasts_listview, which the lines
		// below look up and attach listeners to.
		initView();
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		blasts_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				if (StaticHttpurl.user != null) {
					// Opening a thread needs a login; without one the login screen is shown, and
					// on return onResume refetches because the uid has changed.
					Intent intent = new Intent(mcontext, detailClass());
					intent.putExtra("tid", blasts.get(position).getId());
					intent.putExtra("back", blasts.get(position).imgDir);
					intent.putExtra("position", position);
					startActivityForResult(intent, 101);
				} else {
					startActivity(new Intent(mcontext, UserLog_Activity.class));
				}
			}
		});
		blasts_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Rows are bound only while the list stands still.
				if (blasts_madapter != null) {
					// The null check above skips scroll events that come before the first LIST
					// reply, when no adapter has been built yet.
					setScrollState(scrollState != SCROLL_STATE_IDLE);
					if (scrollState == SCROLL_STATE_IDLE) {
						blasts_madapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * Lists the threads for the user as it is now: at the start, and again after a login from this
	 * screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The uid becomes a string so it can be compared with the last one fetched: logging in as
		// uid 7 gives "" versus "7" and refetches, while coming back from a detail screen as the
		// same user does not.
		String user = StaticHttpurl.user != null ? StaticHttpurl.user.getUid() + "" : "";
		if (!user.equals(uid)) {
			uid = user;
			AnsynHttpRequest.requestByGet(mcontext, callback(LIST), StaticHttpurl.tucao + "?uid=" + uid);
		}
	}

	protected void initView() {
		setContentView(R.layout.blasts_hot_layout);
		name = getIntent().getStringExtra("name");
		((TextView) findViewById(R.id.blasts_hot_title_tv)).setText(name);
		blasts_listview = (ListView) findViewById(R.id.blasts_hot_list);
	}

	/** Whether the hall's thread belongs to this list. */
	protected boolean isListed(Blasts blast) {
		// Exact match against the "name" extra, which Blasts_03_Fragment fills with the
		// programme's desc.
		return blast.comTitle.equals(name);
	}

	protected BaseAdapter newAdapter(List<Map<String, Object>> list) {
		hot_adapter = new Blasts__Hot_Adapter(this, mcontext, list);
		return hot_adapter;
	}

	protected void setScrollState(boolean scrollState) {
		hot_adapter.setScrollState(scrollState);
	}

	protected Class<?> detailClass() {
		return Blasts_hot_detail_Activity.class;
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		}
	}

	/**
	 * The detail screen answers 102 with the row's position and the posted bubble.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 102) {
			try {
				// The "json" extra holds the comment as a nested JSON string plus avatar and
				// username, which are copied onto the parsed comment before it is appended to the
				// row at "position".
				int posi = data.getIntExtra("position", 0);
				JSONObject json_01 = new JSONObject(data.getStringExtra("json"));
				Blasts.con con1 = new Gson().fromJson(json_01.getString("comment"), Blasts.con.class);
				con1.setAvatar(json_01.getString("avatar"));
				con1.setUsername(json_01.getString("username"));
				blasts.get(posi).getComCon().add(con1);
				// Putting comCon again keeps the row map pointing at the thread's comment list,
				// which the adapter reads for the bubbles.
				blasts_list.get(posi).put("tucao", blasts.get(posi).comCon);
				blasts_madapter.notifyDataSetChanged();
			} catch (Exception e) {
				System.out.println(e);
			}
		}
	}

	private ObserverCallBack callback(final int what) {
		return new ObserverCallBack() {
			@Override
			public void back(String data) {
				if (data != null) {
					// obtainMessage tags the reply with its request code, so one handler serves
					// every request; a null reply is dropped and nothing on screen changes.
					mHandler.sendMessage(mHandler.obtainMessage(what, data));
				}
			}
		};
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == SAVE) {
					// SAVE is checked first because its obj is a Bitmap, possibly null, and cannot
					// be parsed as JSON.
					saveBitmap((Bitmap) msg.obj);
					return;
				}
				JSONObject json = new JSONObject(msg.obj.toString());
				if (msg.what == LIST) {
					blasts.clear();
					blasts_list.clear();
					for (Blasts blast : JsonString.set_blasts(json.getString("tucaos"))) {
						// The reply holds all threads for the uid; only those that isListed
						// accepts get a row, and a new adapter is built over the rebuilt lists.
						if (isListed(blast)) {
							blasts.add(blast);
							blasts_list.add(row(blast));
						}
					}
					blasts_madapter = newAdapter(blasts_list);
					blasts_listview.setAdapter(blasts_madapter);
				} else if (msg.what == DELETE && json.getBoolean("result")) {
					// Removed from both lists at the same index so they stay aligned; a false
					// result leaves the row in place.
					blasts_list.remove(position_delete);
					blasts.remove(position_delete);
					blasts_madapter.notifyDataSetChanged();
				} else if (msg.what == LAUD && (Boolean) json.get("result")) {
					// The count from the reply replaces the local one, and the row is marked
					// applauded in both the map and the Blasts.
					blasts_list.get(position_laud).put("applaud", json.get("count").toString());
					blasts_list.get(position_laud).put("isapplaud", "true");
					blasts.get(position_laud).setApplaud(json.get("count").toString());
					blasts.get(position_laud).setIsApplaud("true");
					blasts_madapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				System.out.println(e);
			}
		}
	};

	private Map<String, Object> row(Blasts blast) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Each row shows the first comment's author, time and text, plus the thread's comment
		// list, image and applause state.
		map.put("icon", blast.getFirstComment().avatar);
		map.put("name", blast.getFirstComment().username);
		map.put("time", blast.getFirstComment().publish_time);
		map.put("detail", blast.getFirstComment().content);
		map.put("tucao", blast.comCon);
		map.put("back", blast.imgDir);
		map.put("applaud", blast.getApplaud());
		map.put("isapplaud", blast.getIsApplaud());
		return map;
	}

	/*弹出分享面板，作者本人可删除*/
	public void dialog_open(int position) {
		// Stored so that onDeleteRefresh, called later by the board, knows which thread to delete.
		position_delete = position;
		Blasts blast = blasts.get(position);
		UMWXHandler wxHandler = new UMWXHandler(mcontext, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		wxHandler.addToSocialSDK();
		UMWXHandler wxCircleHandler = new UMWXHandler(mcontext, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		// The shared link points at the thread's web page by id, with the thread's image and
		// programme title as its preview.
		String url = StaticHttpurl.weburl + "TVHunter/#/sharedel/" + blast.id + "/";
		UMImage urlImage = new UMImage(mcontext, blast.imgDir);
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent("来自TV猎手");
		weixinContent.setTitle(blast.comTitle);
		weixinContent.setTargetUrl(url);
		weixinContent.setShareMedia(urlImage);
		mController.setShareMedia(weixinContent);
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent("来自TV猎手");
		circleMedia.setTitle(blast.comTitle);
		circleMedia.setTargetUrl(url);
		circleMedia.setShareMedia(urlImage);
		mController.setShareMedia(circleMedia);

		CustomShareBoard_02 shareBoard = new CustomShareBoard_02(mcontext, "11", blast.imgDir,
				blast.getFirstComment().user_id.equals(uid));
		shareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		shareBoard.setDeleteListener(this);
	}

	@Override
	public void onDeleteRefresh(CustomShareBoard_02 view) {
		AnsynHttpRequest.requestByGet(mcontext, callback(DELETE), StaticHttpurl.tucao_delete + "?id=" + blasts.get(position_delete).getId());
	}

	/*点赞*/
	public void laud(int position) {
		// Applauding needs a login; without one the login screen opens and nothing is sent.
		if (StaticHttpurl.user == null) {
			startActivity(new Intent(mcontext, UserLog_Activity.class));
		} else {
			position_laud = position;
			Map<String, String> map_laud = new HashMap<String, String>();
			map_laud.put("id", blasts.get(position).getId());
			map_laud.put("uid", uid);
			// Posts the thread id and uid; the reply's result and count are applied in the LAUD
			// branch to position_laud.
			AnsynHttpRequest_Post.requestByPost(mcontext, callback(LAUD), StaticHttpurl.tucao_laud, map_laud);
		}
	}

	/*下载截图，保存到本地*/
	public void download(int position) {
		// Each download keeps its own path and bitmap, so two in quick succession share neither.
		final String imgpath = blasts.get(position).imgDir;
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					// The download runs on a worker thread because Android does not allow network
					// calls on the main thread; any failure or a status other than 200 leaves
					// bitmap null.
					HttpURLConnection conn = (HttpURLConnection) new URL(imgpath).openConnection();
					conn.setConnectTimeout(5000);
					if (conn.getResponseCode() == 200) {
						bitmap = BitmapFactory.decodeStream(conn.getInputStream());
					}
				} catch (Exception e) {
					System.out.println(e);
				}
				// The bitmap, or null, is always posted, so saveBitmap runs on the handler's
				// thread and can show the failure toast.
				mHandler.sendMessage(mHandler.obtainMessage(SAVE, bitmap));
			}
		}.start();
	}

	/**
	 * Writes the screenshot, scaled to the screen width at 16:9 with the share logo on it, as a
	 * JPEG named by the current time.
	 */
	public void saveBitmap(Bitmap bm) {
		if (bm == null) {
			Toast.makeText(mcontext, "图片保存失败", Toast.LENGTH_LONG).show();
			return;
		}
		File file = new File("/mnt/sdcard/TVLS/Image/");
		file.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(file, System.currentTimeMillis() + ".jpg"));
			// For example, with StaticHttpurl.Width 1080 the image is scaled to 1080x607, since
			// integer division drops the .5 of 1080*9/16.
			Bitmap bitmap = Bitmap.createScaledBitmap(bm, StaticHttpurl.Width, StaticHttpurl.Width * 9 / 16, true);
			Bitmap bm_over = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas mCanvas = new Canvas(bm_over);
			mCanvas.drawBitmap(bitmap, 0, 0, null);
			// The logo's top-left corner sits 156 px left of the right edge and 48 px above the
			// bottom edge.
			mCanvas.drawBitmap(SetupActivity.get_ShareLogo(this), bitmap.getWidth() - 156, bitmap.getHeight() - 48, new Paint());
			bm_over.compress(Bitmap.CompressFormat.JPEG, 70, out);
			out.close();
			bm.recycle();
			Toast.makeText(mcontext, "图片保存成功", Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(mcontext, "图片保存失败", Toast.LENGTH_LONG).show();
		}
	}
}
