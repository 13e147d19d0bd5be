/*
 * Edits one delivery address, or creates one when the "new_or_change" extra is "0"; in edit mode
 * the form starts from StaticHttpurl.add. A province and city picker is built from the raw address
 * XML resource. Saving checks the fields and hands a comma-joined record to PrometActivity, and
 * its JSON reply comes back in onActivityResult. Deleting POSTs the id on a worker thread, which
 * passes the reply to a Handler created with the activity; that Handler closes the screen on
 * status "200". Fields such as id, isdefault, pPosition and zone_01 are shared by the click
 * handlers, the picker and that thread.
 */
package com.selrivel.tvhunter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrivel.tvhunter.Third_Enity.Util_Avoid;
import com.selrivel.tvhunter_Enitiy.Address;
import com.selrivel.tvhunter_Enitiy.CityModel;
import com.selrivel.tvhunter_Enitiy.ProvinceModel;
import com.selrivel.tvhunter_Enitiy.User;
import com.selrivel.tvhunter_Untin.PrometActivity;
import com.selrivel.tvhunter_Untin.SetupActivity;
import com.selrivel.tvhunter_Untin.StaticHttpurl;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Change_Address_Activity extends Activity implements
		android.view.View.OnClickListener {
	private EditText buyer, phone, detail, mail;
	private TextView zone;
	private Button chaadd_cancle, chaadd_sure;
	/**
	 * id is "0" for a new address, otherwise the id taken from the address being edited. isdefault
	 * holds "1" or "0"; default_btn toggles it, and it is sent as the record's tag.
	 */
	private String id, isdefault;
	private ImageView change_address_clear;
	private ImageButton default_btn;
	private List<ProvinceModel> provinceList;
	private boolean isCity = true;
	/**
	 * pPosition is the index of the province picked in the first picker step, which the city step
	 * reads back; cPosition is the picked city index.
	 */
	private int pPosition, cPosition;
	/**
	 * AddressXML holds the whole raw resource as one string; zone_01 carries the "Province-City"
	 * text across both picker steps.
	 */
	private String AddressXML, zone_01;
	/**
	 * Set by showDialog and cancelled by both delete buttons, so those buttons only work after
	 * showDialog has run.
	 */
	private Dialog dialog;
	private Button delete_cancle, delete_sure;
	private String jsonString;
	private UIThread_delete thread_delete;
	private mHandler_delete mHandler_delete = new mHandler_delete();
	private RelativeLayout change_address_delete, change_address_default;
	private ImageView default_divider;
	private Boolean isnew;
	/**
	 * A fresh Address serves a new entry; edit mode replaces it with StaticHttpurl.add, and saving
	 * writes the form back into whichever object it holds.
	 */
	private Address add = new Address();
	/**
	 * Must run after setContentView, because the lookups go to the current layout.
	 * change_address_default and default_divider get no listener; they are only hidden in
	 * init_data.
	 */
	private void get_View() {
		buyer = (EditText) findViewById(R.id.buyer);
		phone = (EditText) findViewById(R.id.phone);
		zone = (TextView) findViewById(R.id.zone);
		detail = (EditText) findViewById(R.id.detail);
		mail = (EditText) findViewById(R.id.mail);
		zone.setOnClickListener(this);
		chaadd_cancle = (Button) findViewById(R.id.chaadd_cancle);
		chaadd_sure = (Button) findViewById(R.id.chaadd_sure);
		chaadd_cancle.setOnClickListener(this);
		chaadd_sure.setOnClickListener(this);
		change_address_clear = (ImageView) findViewById(R.id.change_address_clear);
		change_address_clear.setOnClickListener(this);
		default_btn = (ImageButton) findViewById(R.id.default_btn);
		default_btn.setOnClickListener(this);
		change_address_delete=(RelativeLayout)findViewById(R.id.change_address_delete);
		change_address_delete.setOnClickListener(this);
		change_address_default=(RelativeLayout)findViewById(R.id.change_address_default);
		default_divider=(ImageView)findViewById(R.id.default_divider);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SetupActivity.set_FullScreen(Change_Address_Activity.this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_address_layout);
		// Only "0" selects a new address; any other value edits StaticHttpurl.add.
		String stat = getIntent().getExtras().getString("new_or_change");
		get_View();
		// A new address starts as the default and hides the delete row, since there is nothing on
		// the server to delete yet.
		if (stat.equals("0")){
			id="0";
			isdefault="1";
			isnew=true;
			if (isnew){
				change_address_delete.setVisibility(View.GONE);
			}
		}else{
			isnew=false;
			add=StaticHttpurl.add;
			id=add.getId();
			init_data();
		}
		// Runs in both modes, so the zone picker has provinces whether creating or editing.
		initData();
	}
	
	/**
	 * Copies the address into the form. A default address ("1") hides the default row and divider,
	 * so it can't be switched off here; otherwise the switch shows the closed image.
	 */
	private void init_data(){
		buyer.setText(add.getReceivename());
		phone.setText(add.getTel());
		zone.setText(add.getZone());
		detail.setText(add.getAddress());
		mail.setText(add.getCode());
		isdefault=add.getTag();
		if (isdefault.equals("1")){
			change_address_default.setVisibility(View.INVISIBLE);
			default_divider.setVisibility(View.INVISIBLE);
		} else {
			default_btn.setBackgroundResource(R.drawable.sysset_close);
		}
	}

	public void onClick(View v) {
		try {
			// Every click, including the delete dialog buttons, is dropped when
			// Util_Avoid.isClickAccepted() returns false.
			if (Util_Avoid.isClickAccepted()) {
				if (v == chaadd_sure) {
					// Checks stop at the first failure and show a toast. The phone must be exactly
					// 11 characters and the postcode exactly 6, and zone, detail and receiver must
					// not be empty. Length counts characters, not digits.
					if (phone.getText().toString().length() != 11) {
						SetupActivity.set_Toase(Change_Address_Activity.this, "手机号有误！");
					} else if (mail.getText().toString().length() != 6) {
						SetupActivity.set_Toase(Change_Address_Activity.this, "邮政编码有误！");
					} else if (zone.getText().toString().length() == 0) {
						SetupActivity.set_Toase(Change_Address_Activity.this, "地区未选择！");
					} else if (detail.getText().toString().length() == 0) {
						SetupActivity.set_Toase(Change_Address_Activity.this, "详细地址未填！");
					} else if (buyer.getText().toString().length() == 0) {
						SetupActivity.set_Toase(Change_Address_Activity.this, "收件人未填！");
					} else {
						// StaticHttpurl.user must already be set here; the uid goes into both the
						// Address object and the sent record.
						User user=StaticHttpurl.user;
						int uid =user.getUid();
						add.setId(id);
						add.setAddress(detail.getText().toString());
						add.setCode(mail.getText().toString());
						add.setReceivename(buyer.getText().toString());
						add.setTel(phone.getText().toString());
						add.setZone(zone.getText().toString());
						add.setUid(uid+"");
						add.setTag(isdefault);
						Intent intent = new Intent(Change_Address_Activity.this,
								PrometActivity.class);
						intent.putExtra("pyte", 9);
						intent.putExtra("request", "post");
						intent.putExtra("url", StaticHttpurl.useraddress_change);
						// Fields are comma-joined in a fixed order: id, uid, receiver, phone,
						// zone, detail, code, tag; the typed ones URL-encoded, so a comma in one
						// cannot shift the others. For example, a new address for uid 12 starts
						// "0,12,".
						intent.putExtra("add",id+","+uid+","+URLEncoder.encode(buyer.getText().toString(), "UTF-8")
								+","+URLEncoder.encode(phone.getText().toString(), "UTF-8")+","+URLEncoder.encode(zone.getText().toString(), "UTF-8")
								+","+URLEncoder.encode(detail.getText().toString(), "UTF-8")+","+URLEncoder.encode(mail.getText().toString(), "UTF-8")+","+isdefault);
						// Request code 100 is the only case handled in onActivityResult.
						startActivityForResult(intent, 100);
					}
				}
				// The clear icon empties only the receiver field.
				if (v == change_address_clear) {
					buyer.setText("");
				}
				if (v == chaadd_cancle) {
					finish();
					overridePendingTransition(R.anim.in_from_left,
							R.anim.out_to_right);
				}
				// Opens the province step; the city step is opened from that step's item click.
				if (v == zone) {
					createDialog(1);
				}
				// Only flips the flag and its image; nothing is sent until save.
				if (v==default_btn){
					if (isdefault.equals("0")){
						default_btn.setBackgroundResource(R.drawable.sysset_open);
						isdefault="1";
					}else{
						default_btn.setBackgroundResource(R.drawable.sysset_close);
						isdefault="0";
					}
				}
				if (v==change_address_delete){
					showDialog();
				}
				// Each tap starts a new worker thread, and its reply reaches mHandler_delete. The
				// dialog closes at once, without waiting for that reply.
				if (v==delete_sure){
					thread_delete = new UIThread_delete();
					thread_delete.start();
					dialog.cancel();
				}
				if (v == delete_cancle) {
					dialog.cancel();
				}
			}
		} catch (Exception e) {
			// Any failure, including a URL-encoding error, is printed and the click is otherwise
			// ignored.
			System.out.println(e);
		}

	}

	/**
	 * A reply with message "success" and addpoint "0" closes the screen at once. A non-"0"
	 * addpoint shows the gold dialog and lets rTiming close it later. Any other message leaves the
	 * form open without a toast, and missing keys throw into the catch.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			try {
				String json = data.getExtras().getString("json");
				switch (requestCode) {
				case 100: {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.getString("message").equals("success")) {
						if(!jsonObject.getString("addpoint").equals("0")){
							SetupActivity.gold_dialog(this, jsonObject.getString("addpoint"), "设置地址");
							// post runs rTiming right away, and each run schedules the next one
							// 100 ms later.
							hTiming.post(rTiming);
						}else{
							finish();
							overridePendingTransition(R.anim.in_from_left,
									R.anim.out_to_right);
						}
					}
				}
				break;
				}
			} catch (Exception e) {
				System.out.println(e);
			}
		}
	}

	/**
	 * Parses the bundled address list into provinceList. If parsing fails, the list keeps whatever
	 * was built before the error.
	 */
	public void initData() {
		AddressXML = getRawAddress().toString();
		try {
			analysisXML(AddressXML);
		} catch (XmlPullParserException e) {
			
			e.printStackTrace();
		}
		pPosition = 0;
	}

	/**
	 * Lines are appended without their line breaks, so the XML arrives as one line. The reader
	 * uses the platform's default charset, and a failed close is only printed.
	 */
	public StringBuffer getRawAddress() {
		InputStream in = getResources().openRawResource(R.raw.address);
		InputStreamReader isr = new InputStreamReader(in);
		BufferedReader br = new BufferedReader(isr);
		StringBuffer sb = new StringBuffer();
		String line = null;
		try {
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			br.close();
			isr.close();
			in.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return sb;
	}

	/**
	 * Walks pull-parser events. <root> creates provinceList, <province> starts a model with an
	 * empty city list, and <city> creates a city model. End tags add the city to the current list
	 * and the province to provinceList. Names come from each tag's first attribute, whatever its
	 * name. Example: <root><province name="A"><city name="B"/></province></root> yields one
	 * province A with one city B; an empty element still gives both a start and an end event.
	 */
	public void analysisXML(String data) throws XmlPullParserException {
		XmlPullParser parser;
		List<CityModel> cityList = null;
		ProvinceModel provinceModel = null;
		CityModel cityModel = null;
		try {
			// The string is turned back into UTF-8 bytes, and the parser is told the same
			// encoding.
			InputStream xmlData = new ByteArrayInputStream(data.getBytes("UTF-8"));
			XmlPullParserFactory parserFactory = XmlPullParserFactory
					.newInstance();
			parser = parserFactory.newPullParser();
			parser.setInput(xmlData, "utf-8");
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if ("root".equals(tagName)) {
						provinceList = new ArrayList<ProvinceModel>();
					} else if ("province".equals(tagName)) {
						String province = parser.getAttributeValue(0);
						provinceModel = new ProvinceModel();
						provinceModel.setProvince(province);
						cityList = new ArrayList<CityModel>();
					} else if ("city".equals(tagName)) {
						String city = parser.getAttributeValue(0);
						cityModel = new CityModel();
						cityModel.setCity(city);
					}
					break;
				case XmlPullParser.END_TAG:
					String nodeName = parser.getName();
					// Only leaves the switch; the loop continues until END_DOCUMENT.
					if ("root".equals(nodeName)) {
						break;
					}
					if ("province".equals(nodeName)) {
						provinceModel.setCity_list(cityList);
						provinceList.add(provinceModel);
					} else if ("city".equals(nodeName)) {
						cityList.add(cityModel);
					}
					break;
				default:
					break;
				}
				type = parser.next();
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Type 1 lists all provinces and type 2 lists the cities of province pPosition; any other type
	 * shows an empty list. Each call builds its own Dialog, not the field used for deletion.
	 */
	public void createDialog(int type) {
		ListView lv = new ListView(this);
		final int type2 = type;
		final Dialog dialog = new Dialog(this);
		dialog.setTitle("省市选择");
		if (type2 == 1) {
			ProvinceAdapter pAdapter = new ProvinceAdapter(provinceList);
			lv.setAdapter(pAdapter);
		} else if (type2 == 2) {
			CityAdapter cAdapter = new CityAdapter(
					provinceList.get(pPosition).getCity_list());
			lv.setAdapter(cAdapter);
		}
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (type2 == 1) {
					pPosition = arg2;
					// A province without cities sets zone to its own name. Otherwise zone_01 keeps
					// the province name and the city step appends "-City", so picking A then B
					// shows "A-B". If the city dialog is closed without a pick, zone keeps its old
					// text.
					if (provinceList.get(arg2).getCity_list().size() < 1) {
						zone_01 = provinceList.get(arg2).getProvince().toString();
						isCity = false;
						zone.setText(zone_01);
					} else {
						isCity = true;
						cPosition = 0;
						zone_01 = provinceList.get(arg2).getProvince().toString();
						System.out.println(zone_01);
						createDialog(2);
					}
				} else if (type2 == 2) {
					cPosition = arg2;
					
					zone_01 = zone_01+("-")+provinceList
							.get(pPosition).getCity_list().get(cPosition)
							.getCity().toString();
					zone.setText(zone_01);
				}
				// The step's own dialog is dismissed after the city step has already been shown by
				// createDialog(2).
				dialog.dismiss();
			}
		});
		dialog.setContentView(lv);
		dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with the slide animation only when the click is accepted; the
		// event is passed to super either way.
		if (Util_Avoid.isClickAccepted()) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds a new padded TextView for every row and ignores the recycled view. getItem and
	 * getItemId carry no data, because the click listener works from the position.
	 */
	class CityAdapter extends BaseAdapter {
		public List<CityModel> adapter_list;

		public CityAdapter(List<CityModel> list) {
			this.adapter_list = list;
		}

		public int getCount() {
			return adapter_list.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(int position, View arg1, ViewGroup arg2) {
			TextView tv = new TextView(Change_Address_Activity.this);
			tv.setPadding(20, 20, 20, 20);
			tv.setTextSize(16);
			tv.setText(adapter_list.get(position).getCity());
			return tv;
		}

	}

	/**
	 * Same row building as CityAdapter, showing province names.
	 */
	class ProvinceAdapter extends BaseAdapter {
		public List<ProvinceModel> adapter_list;

		public ProvinceAdapter(List<ProvinceModel> list) {
			this.adapter_list = list;
		}

		public int getCount() {
			return adapter_list.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(int position, View arg1, ViewGroup arg2) {
			TextView tv = new TextView(Change_Address_Activity.this);
			tv.setPadding(20, 20, 20, 20);
			tv.setTextSize(16);
			tv.setText(adapter_list.get(position).getProvince());
			return tv;
		}
	}

	/**
	 * Inflates the delete prompt and wires its two buttons back to this onClick. It stores the
	 * dialog in the field so those buttons can cancel it, and shows it full width.
	 */
	private void showDialog() {

		View viewDialog = super.getLayoutInflater().inflate(
				R.layout.delete_address_dialog, null);
		delete_sure = (Button) viewDialog.findViewById(R.id.delete_sure);

		delete_cancle = (Button) viewDialog.findViewById(R.id.delete_cancle);

		delete_cancle.setOnClickListener(this);
		delete_sure.setOnClickListener(this);

		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);

		dialog.setContentView(viewDialog, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = ViewGroup.LayoutParams.FILL_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}

	@SuppressLint("HandlerLeak")
	private class mHandler_delete extends Handler {
		/**
		 * A null, non-JSON or status-less reply throws into the catch and falls through to the
		 * failure toast, like any status other than "200".
		 */
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The reply of this request, null when it failed; anything but "200" keeps the form open.
			String state = msg.getData().getString("color");
			try {
				JSONObject jsonObject1 = new JSONObject(state);
				String status = jsonObject1.getString("status");
				if (status.equals("200")) {
					finish();
					overridePendingTransition(R.anim.in_from_left,
							R.anim.out_to_right);
					return;
				}
			} catch (Exception e) {
				System.out.println(e);
			}
			SetupActivity.set_Toase(Change_Address_Activity.this, "删除失败");
		}
	}

	/**
	 * Reuses the shared StaticHttpurl.client, or creates and stores one. It always sends a
	 * message, and r stays null when the request fails.
	 */
	private class UIThread_delete extends Thread {
		public void run() {
			String r = null;
			try {
				HttpClient phpClient;
				if (StaticHttpurl.client == null) {
					phpClient = new HttpClient();
					StaticHttpurl.client = phpClient;
				} else {
					phpClient = StaticHttpurl.client;
				}
				// The charset is set on the shared client's params, so it also applies to later
				// requests made with that client.
				phpClient.getParams().setContentCharset("UTF-8");
				PostMethod method = new PostMethod(StaticHttpurl.useraddress_del);
				method.setParameter("id", id);
				phpClient.executeMethod(method);
				jsonString = method.getResponseBodyAsString();
				r = jsonString;
			} catch (Exception e) {
				System.out.println(e);
			}
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("color", r);
			msg.setData(bundle);
			mHandler_delete.sendMessage(msg);
		}
	}
	/**
	 * Number of 100 ms ticks before the screen closes: 20 ticks is about 2 seconds. It is reset to
	 * 20 when it runs out.
	 */
	int timing = 20;
	Handler hTiming = new Handler();
	Runnable rTiming = new Runnable() {
		@Override
		public void run() {
			// 设置这个类的计时长度
			timing--;
			// 每隔100毫秒调用本类的方法
			hTiming.postDelayed(rTiming, 100);
			// Each run reposts itself before this check, so on the last tick removeCallbacks
			// cancels the pending post that was just scheduled.
			if (timing <= 0) {
				hTiming.removeCallbacks(rTiming);
				timing = 20;
				Change_Address_Activity.this.finish();
				Change_Address_Activity.this.overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			}
		}
	};
}
