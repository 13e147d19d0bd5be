/*
 * Shows the current user's messages in a list with swipe-to-delete and delete-all. Loading goes
 * through PrometActivity: onStart starts it with the uid and the list URL, and onActivityResult
 * turns the returned JSON into Stat_letter objects, row maps and a fresh adapter. Deleting runs on
 * worker threads that post to URLs in StaticHttpurl through one shared HttpClient. Each thread
 * hands the response body to a Handler bound to the main thread, which edits list and refreshes
 * the adapter only when the response code is "200".
 */
package com.selrivel.tvhunter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.selrivel.tvhunter.Service.JsonString;
import com.selrivel.tvhunter.Third_Enity.Util_Avoid;
import com.selrivel.tvhunter.view.Information_02_Adapter;
import com.selrivel.tvhunter_Enitiy.Stat_letter;
import com.selrivel.tvhunter_Enitiy.User;
import com.selrivel.tvhunter_Untin.PrometActivity;
import com.selrivel.tvhunter_Untin.SetupActivity;
import com.selrivel.tvhunter_Untin.StaticHttpurl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.json.JSONObject;

/**
 * One listener handles the back image, the delete-all button and the buttons of both dialogs;
 * onClick tells them apart by view identity.
 */
public class Information_02_Activity extends Activity implements View.OnClickListener {
	private SwipeMenuListView info_02_list;
	private ImageView back;
	private Button delete_all,
	      delete_single_cancle, delete_single_sure,
	      delete_all_cancle, delete_all_sure;
	private Dialog dialog_single, dialog_all;// 底部删除对话框
	private int position_all;
	/**
	 * Holds the last response body written by either delete thread; each thread also copies it
	 * into its own message, and the handlers read only the message.
	 */
	private String jsonString;
	/**
	 * Both handlers are created with the activity on the main thread, so their messages are
	 * handled there and may touch list and madapter.
	 */
	private mHandler_delete mHandler_delete = new mHandler_delete();
	private mHandler_delete_all mHandler_delete_all = new mHandler_delete_all();
	private UIThread_delete thread_delete;
	private UIThread_delete_all thread_delete_all;
	private Information_02_Adapter madapter;
	/**
	 * Row maps built by getData, one per Stat_letter, with keys title_text, detail_text, time,
	 * messageid and isread; null until the first result arrives.
	 */
	private List<Map<String, Object>> list = null;
	private List<Stat_letter> stat_letter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SetupActivity.set_FullScreen(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_02_layout);
		get_View();
	}

	@Override
	protected void onStart() {
		// 获取信息
		super.onStart();
		// StaticHttpurl.user must already be set. This runs each time the activity comes back from
		// a stopped state, so the list is requested again; request code 100 ties the reply to
		// onActivityResult.
		User user = StaticHttpurl.user;
		int uid = user.getUid();
		Intent intent = new Intent(this, PrometActivity.class);
		intent.putExtra("pyte", 11);
		intent.putExtra("request", "post");
		intent.putExtra("url", StaticHttpurl.userstat_letter);
		intent.putExtra("uid", uid + "");
		startActivityForResult(intent, 100);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化控件
	 */
	private void get_View() {
		info_02_list = (SwipeMenuListView) findViewById(R.id.info_02_list);
		info_02_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Passes the clicked row's title, content and messageid to
				// Information_03_Activity, read from the map at that position in list.
				Intent intent = new Intent(Information_02_Activity.this,
						Information_03_Activity.class);
				intent.putExtra("title", list.get(position).get("title_text")
						.toString());
				intent.putExtra("content", list.get(position).get("detail_text")
						.toString());
				//要传递过去一个标号，用于获取详细信息
				intent.putExtra("messageid", list.get(position).get("messageid")
						.toString());
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		delete_all = (Button) findViewById(R.id.delete_all);
		delete_all.setOnClickListener(this);

	}


	/**
	 * 循环数据
	 * 
	 * @param stat_letter
	 * @return list
	 */
	private List<Map<String, Object>> getData(List<Stat_letter> stat_letter) {
		try {
			int count = stat_letter.size();
			// On later calls the same list object is emptied in place, since removeAll with the
			// list itself removes every element, and the old adapter is notified before it is
			// replaced.
			if (list == null) {
				list = new ArrayList<Map<String, Object>>();
			} else {
				list.removeAll(list);
				madapter.notifyDataSetChanged();
			}
			for (int i = 0; i < count; i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("title_text", stat_letter.get(i).getTitle());
				map.put("detail_text", stat_letter.get(i).getContent());
				map.put("time", stat_letter.get(i).getTime());
				map.put("messageid", stat_letter.get(i).getMessageid());
				map.put("isread", stat_letter.get(i).getIsread());
				list.add(map);
			}
			// A new adapter is built over the same list on every call and replaces the previous
			// one on the view.
			madapter = new Information_02_Adapter(Information_02_Activity.this,
					list);
			info_02_list.setAdapter(madapter);

		} catch (Exception e) {
			System.out.println(e);
		}

		return list;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data intent, as when PrometActivity finishes without setting a result, leaves the
		// shown list unchanged.
		if (data != null) {
			try {
				String json = data.getExtras().getString("json");
				if (requestCode == 100) {
					stat_letter = JsonString.set_stat_letter(json);
					getData(stat_letter);
					// The swipe menu and its listeners are installed again after every load.
					swipe();
				}
			} catch (Exception e) {
				System.out.println(e);
			}

		}
	}

	@Override
	public void onClick(View v) {

		// Every click is ignored unless Util_Avoid.isClickAccepted() returns true.
		if (Util_Avoid.isClickAccepted()) {
			// The dialog button fields stay null until their dialog has been shown, so those
			// comparisons can match only after showDialog_single or showDialog_all has run.
			if (v == back) {
				finish();
				overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			}

			if (v == delete_all) {

				showDialog_all();

			}

			if (v == delete_single_cancle) {
				dialog_single.cancel();
			}

			if (v == delete_all_cancle) {
				dialog_all.cancel();
			}

			if (v == delete_single_sure) {
				// The thread is built before the dialog closes, and its row is taken from list at
				// that moment on the main thread.
				thread_delete = new UIThread_delete();
				thread_delete.start();
				dialog_single.cancel();
			}

			if (v == delete_all_sure) {
				thread_delete_all = new UIThread_delete_all();
				thread_delete_all.start();
				dialog_all.cancel();
			}
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (Util_Avoid.isClickAccepted()) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();

			}
		}
		// The key is always passed on to super, even when isClickAccepted() returns false.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The creator adds exactly one item, so index 0 in the click listener below is always the
	 * delete item.
	 */
	private void swipe() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set item title
				deleteItem.setTitle("删除");
				// set item title fontsize
				deleteItem.setTitleSize(16);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		info_02_list.setMenuCreator(creator);
		info_02_list
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position,
							SwipeMenu menu, int index) {
						switch (index) {

						case 0:
							// The swiped row index is stored for UIThread_delete, which takes that
							// row only after the user confirms in the dialog.
							position_all = position;
							showDialog_single();
							break;

						}
						// false : close the menu; true : not close the menu
						return false;
					}
				});
		info_02_list.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {

			}

			@Override
			public void onSwipeEnd(int position) {

			}
		});
	}

	/**
	 * Converts dp to pixels with the screen density and truncates; for example, 90 dp at density
	 * 1.5 gives 135 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * 弹出对话框,单个删除数据
	 */
	private void showDialog_single() {
		// Inflates a fresh layout on each call and rebinds the button fields to it, so onClick
		// always compares against the buttons of the latest dialog.
		View customView = getLayoutInflater().inflate(
				R.layout.delete_info_single, null);

		delete_single_sure = (Button) customView
				.findViewById(R.id.delete_single_sure);

		delete_single_cancle = (Button) customView
				.findViewById(R.id.delete_single_cancle);

		delete_single_cancle.setOnClickListener(this);
		delete_single_sure.setOnClickListener(this);

		dialog_single = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog_single.setContentView(customView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog_single.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		// 设置显示位置
		dialog_single.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog_single.setCanceledOnTouchOutside(true);
		dialog_single.show();
	}

	/**
	 * 弹出对话框，删除所有数据
	 */

	private void showDialog_all() {
		// Built the same way as showDialog_single, but with the delete-all layout and its buttons.
		View customView = getLayoutInflater().inflate(
				R.layout.delete_info_all, null);

		delete_all_sure = (Button) customView
				.findViewById(R.id.delete_all_sure);

		delete_all_cancle = (Button) customView
				.findViewById(R.id.delete_all_cancle);

		delete_all_cancle.setOnClickListener(this);
		delete_all_sure.setOnClickListener(this);

		dialog_all = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog_all.setContentView(customView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog_all.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		// 设置显示位置
		dialog_all.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog_all.setCanceledOnTouchOutside(true);
		dialog_all.show();

	}

	/**
	 * 单个删除数据
	 */
	private class UIThread_delete extends Thread {
		// The confirmed row, taken when the thread is built, so a later swipe cannot change it.
		private final Map<String, Object> row = list.get(position_all);
		@Override
		public void run() {
			// message stays null if the request fails; the handler's JSON parse of null then fails
			// inside its own catch, so list is left unchanged.
			String message = null;
			try {
				HttpClient client;
				// Both delete threads reuse the HttpClient stored in StaticHttpurl and create it
				// on first use.
				if (StaticHttpurl.client == null) {
					client = new HttpClient();
					StaticHttpurl.client = client;
				} else {
					client = StaticHttpurl.client;
				}
				// The client's content charset is set to UTF-8 before each request.
				client.getParams().setContentCharset("UTF-8");

				PostMethod postmethod = new PostMethod(
						StaticHttpurl.info_del_single);
				postmethod.setParameter("messageid", row
						.get("messageid").toString());
				client.executeMethod(postmethod);
				jsonString = postmethod.getResponseBodyAsString();
				message = jsonString;
			} catch (Exception e) {
				System.out.println(e);
			}
			Message msgMessage = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("color", message);
			msgMessage.setData(bundle);
			// The captured row travels with the message, so the handler removes that row rather
			// than whatever now sits at position_all.
			msgMessage.obj = row;
			mHandler_delete.sendMessage(msgMessage);
		}
	}

	/**
	 * 删除所有数据
	 */
	private class UIThread_delete_all extends Thread {
		@Override
		public void run() {
			String message = null;
			try {
				HttpClient client;
				if (StaticHttpurl.client == null) {
					client = new HttpClient();
					StaticHttpurl.client = client;
				} else {
					client = StaticHttpurl.client;
				}
				client.getParams().setContentCharset("UTF-8");
				PostMethod postmethod = new PostMethod(
						StaticHttpurl.info_del_all);
				postmethod
						.setParameter("uid", StaticHttpurl.user.getUid() + "");
				client.executeMethod(postmethod);
				jsonString = postmethod.getResponseBodyAsString();
				message = jsonString;

			} catch (Exception e) {
				System.out.println(e);
			}
			// The message is sent even after a failed request, carrying a null body.
			Message msgMessage = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("color", message);
			msgMessage.setData(bundle);
			mHandler_delete_all.sendMessage(msgMessage);
		}
	}

	/**
	 * 单个删除完毕
	 */
	private class mHandler_delete extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String color = bundle.getString("color");
			try {
				JSONObject jsonObject = new JSONObject(color);
				// getString reads the code field as text; any other value, or a missing field,
				// leaves the rows in place.
				String code = jsonObject.getString("code");
				if (code.equals("200")) {
					// List.remove(Object) compares maps by their entries, so it removes the first
					// row equal to the captured one, even if getData has since rebuilt list with
					// new map objects.
					list.remove(msg.obj);
					madapter.notifyDataSetChanged();
				}

			} catch (Exception e) {
				System.out.println(e);
			}

		}
	}

	/**
	 * 删除所有完毕
	 */
	private class mHandler_delete_all extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String color = bundle.getString("color");
			try {
				JSONObject jsonObject = new JSONObject(color);
				String code = jsonObject.getString("code");
				if (code.equals("200")) {
					// removeAll with the list itself empties it, and the adapter then shows no
					// rows.
					list.removeAll(list);
					madapter.notifyDataSetChanged();
				}

			} catch (Exception e) {
				System.out.println(e);
			}

		}
	}

}
