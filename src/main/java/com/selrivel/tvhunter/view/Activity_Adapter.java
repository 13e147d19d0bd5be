/*
 * Feeds a list of activities, each row a map, showing title, subtitle, image, a status badge and a
 * booking button. Tapping the button sends a GET to book or to cancel through AnsynHttpRequest, or
 * opens the login screen when no user is signed in. The reply arrives on the request thread;
 * callbackData posts it to one of two Handlers along with the row position, and that handler
 * replaces the row's map with order_status flipped and redraws. The list passed to the constructor
 * is the one that gets changed.
 */
package com.selrivel.tvhunter.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrivel.tvhunter.R;
import com.selrivel.tvhunter.Service.ImageLoader_main;
import com.selrivel.tvhunter.UserLog_Activity;
import com.selrivel.tvhunter.tools.AnsynHttpRequest;
import com.selrivel.tvhunter.tools.ObserverCallBack;
import com.selrivel.tvhunter_Untin.StaticHttpurl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Adapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater mLayoutInflater;
	private ImageLoader_main mImageLoader;
	/**
	 * Rows are read by key: title, sub_title, image, status, order_status and act_id. Status and
	 * order_status must be present, since equals is called on them.
	 */
	private List<Map<String, Object>> mInformationList;

	public class ListViewHolder {
		public TextView activity_title;
		public TextView activity_status_tv;
		public TextView activity_title_fit;
		public TextView activity_appointment_tv;

		public ImageView activity_img;
		public ImageView activity_status_img;
		public ImageView activity_appointment_img;

		public RelativeLayout activity_appointment;
	}

	public Activity_Adapter(Context context,
			List<Map<String, Object>> informationList) {
		mContext = context;
		mImageLoader = new ImageLoader_main(mContext);
		mInformationList = informationList;
		if (mLayoutInflater == null) {
			mLayoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	}

	@Override
	public int getCount() {
		return mInformationList.size();
	}

	@Override
	public Object getItem(int position) {
		return mInformationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private View toolbar;
	ListViewHolder holder = new ListViewHolder();

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A fresh holder is made on each call, so views are looked up again even when convertView
		// is recycled; the tag is set but not read back here.
		ListViewHolder holder = new ListViewHolder();

		// A recycled row keeps the previous row's texts, images and visibility; a status or
		// order_status outside the values below leaves them as they were.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.activity_adapter,
					null);
		}

		holder.activity_title = (TextView) convertView
				.findViewById(R.id.activity_title);
		holder.activity_status_tv = (TextView) convertView
				.findViewById(R.id.activity_status_tv);
		holder.activity_title_fit = (TextView) convertView
				.findViewById(R.id.activity_title_fit);
		holder.activity_appointment_tv = (TextView) convertView
				.findViewById(R.id.activity_appointment_tv);

		holder.activity_img = (ImageView) convertView
				.findViewById(R.id.activity_img);
		holder.activity_appointment_img = (ImageView) convertView
				.findViewById(R.id.activity_appointment_img);
		holder.activity_status_img = (ImageView) convertView
				.findViewById(R.id.activity_status_img);

		holder.activity_appointment = (RelativeLayout) convertView
				.findViewById(R.id.activity_appointment);

		convertView.setTag(holder);

		holder.activity_title.setText((String) mInformationList.get(position)
				.get("title"));
		holder.activity_title_fit.setText((String) mInformationList.get(
				position).get("sub_title"));

		// Status "0" means upcoming and is the only state that shows the booking area; "1"
		// (running) and "2" (ended) hide it with INVISIBLE, which keeps its space in the layout.
		if (mInformationList.get(position).get("status").equals("0")) {
			holder.activity_status_tv.setText("即将开启");
			holder.activity_status_img
					.setBackgroundResource(R.drawable.activity_will);
			holder.activity_appointment.setVisibility(View.VISIBLE);
		} else if (mInformationList.get(position).get("status").equals("1")) {
			holder.activity_status_tv.setText("活动进行中");
			holder.activity_status_img
					.setBackgroundResource(R.drawable.activity_ing);
			holder.activity_appointment.setVisibility(View.INVISIBLE);
		} else if (mInformationList.get(position).get("status").equals("2")) {
			holder.activity_status_tv.setText("活动已结束");
			holder.activity_status_img
					.setBackgroundResource(R.drawable.activity_over);
			holder.activity_appointment.setVisibility(View.INVISIBLE);
		}

		// "0" means not booked and shows a booking button; "1" means booked and shows a cancel
		// button.
		if (mInformationList.get(position).get("order_status").equals("0")) {
			holder.activity_appointment_tv.setTextColor(mContext
					.getResources().getColor(R.color.tv_color_36));
			holder.activity_appointment_tv.setText("预约");
			holder.activity_appointment_img
					.setBackgroundResource(R.drawable.appointment_02);
		} else if (mInformationList.get(position).get("order_status")
				.equals("1")) {
			holder.activity_appointment_tv.setTextColor(mContext
					.getResources().getColor(R.color.tv_color_35));
			holder.activity_appointment_tv.setText("取消预约");
			holder.activity_appointment_img
					.setBackgroundResource(R.drawable.appointment_01);
		}

		// A new listener is set on every bind and captures this call's position, so a recycled
		// view acts on the row it now shows.
		holder.activity_appointment_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// With no signed-in user, nothing is sent and the login screen opens instead.
				if (StaticHttpurl.user != null) {

					if (mInformationList.get(position).get("order_status")
							.equals("0")) {
						// Each request carries its own row, so the reply updates the row that was
						// tapped even when another row is tapped before it arrives.
						// With uid 5 and act_id 9, this requests actOrder + "?uid=5&&acid=9", with
						// the double ampersand as written.
						AnsynHttpRequest.requestByGet(mContext,
								callbackData(mHandler_actOrder, position), StaticHttpurl.actOrder
										+ "?uid=" + StaticHttpurl.user.getUid()
										+ "&&acid="
										+ mInformationList.get(position).get(
												"act_id"));
					} else if (mInformationList.get(position)
							.get("order_status").equals("1")) {
						// Uses the same query shape as booking, sent to the cancel endpoint with
						// its own handler.
						AnsynHttpRequest.requestByGet(mContext,
								callbackData(mHandler_cancel, position), StaticHttpurl.cancel
										+ "?uid=" + StaticHttpurl.user.getUid()
										+ "&&acid="
										+ mInformationList.get(position).get(
												"act_id"));
					}
				} else {

					Intent it = new Intent(mContext, UserLog_Activity.class);
					mContext.startActivity(it);
				}
			}
		});
		// Passes the row's image value and the image view to ImageLoader_main; what the false flag
		// selects is decided there.
		mImageLoader.DisplayImage((String) mInformationList.get(position).get(
				"image"), holder.activity_img, false);
		return convertView;
	}

	/**
	 * 预约或取消预约请求回调; the reply goes to the given handler, with the row's list position in
	 * arg1
	 */
	private ObserverCallBack callbackData(final Handler handler, final int position) {
		// Runs on the thread that ran the request; sendMessage hands the reply to the handler's
		// looper, the one belonging to the thread that built this adapter. A null reply, as after
		// a failed request, is dropped, so no failure toast appears.
		return new ObserverCallBack() {
			public void back(String data) {
				if (data != null) {
					try {
						Message msg = new Message();
						msg.obj = data;
						msg.arg1 = position;
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
	}
	/**
	 * 预约结果处理
	 */
	private Handler mHandler_actOrder = new Handler() {
		// Success requires code to be the string "200". Any other value, including a number 200
		// that parses as an Integer, shows the failure toast; a missing code or an unparsable
		// reply only prints the exception.
		public void handleMessage(android.os.Message msg) {
			Map<String, Object> map;
			JSONObject jsonObject;
			String ss = msg.obj.toString();
			int position_all = msg.arg1;

			try {
				jsonObject = new JSONObject(ss);
				if (jsonObject.get("code").equals("200")) {
					// The new map copies the row's six known keys, so any other keys in the old
					// row are dropped; the row is replaced rather than edited in place.
					map = new HashMap<String, Object>();
					map.put("image", mInformationList.get(position_all).get(
							"image"));
					map.put("title", mInformationList.get(position_all).get(
							"title"));
					map.put(
							"sub_title",
							mInformationList.get(position_all)
									.get("sub_title"));
					map.put("status", mInformationList.get(position_all).get(
							"status"));
					map.put(
							"order_status",
							mInformationList.get(position_all).get(
									"order_status"));

					// Overwrites the copied value, so after a successful booking the row reads as
					// booked whatever it held before.
					map.put("order_status", "1");

					map.put("act_id", mInformationList.get(position_all).get(
							"act_id"));
					// The index comes from the tap; if the list was reordered before the reply
					// arrived, the row now at that index is the one replaced.
					mInformationList.set(position_all, map);

					// Redraws the rows so this row's button switches to cancel.
					Activity_Adapter.this.notifyDataSetChanged();

				} else {
					Toast.makeText(mContext, "预约失败", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
	/**
	 * 取消预约
	 */
	private Handler mHandler_cancel = new Handler() {
		// Mirrors the booking handler with the same success rule and row copy, but order_status
		// becomes "0" and a failure shows a cancel-failed toast.
		public void handleMessage(android.os.Message msg) {
			Map<String, Object> map;
			JSONObject jsonObject;
			String ss = msg.obj.toString();
			int position_all = msg.arg1;

			try {
				jsonObject = new JSONObject(ss);
				if (jsonObject.get("code").equals("200")) {
					map = new HashMap<String, Object>();
					map.put("image", mInformationList.get(position_all).get(
							"image"));
					map.put("title", mInformationList.get(position_all).get(
							"title"));
					map.put(
							"sub_title",
							mInformationList.get(position_all)
									.get("sub_title"));
					map.put("status", mInformationList.get(position_all).get(
							"status"));
					map.put(
							"order_status",
							mInformationList.get(position_all).get(
									"order_status"));

					map.put("order_status", "0");

					map.put("act_id", mInformationList.get(position_all).get(
							"act_id"));
					mInformationList.set(position_all, map);

					Activity_Adapter.this.notifyDataSetChanged();

				} else {
					Toast.makeText(mContext, "取消预约失败", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};

}
