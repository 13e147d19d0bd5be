/*
 * Edits or creates one delivery address for a reward, chosen by the "new_or_change" extra: "0"
 * starts a blank default address with id "0", and any other value fills the form from
 * StaticHttpurl.add. A province/city picker is built from the raw address XML, which initData
 * parses into provinceList, and the picked names are written into the zone field. Saving validates
 * the form, copies it into add and hands a comma-joined string to PrometActivity under request
 * code 100. The returned id becomes StaticHttpurl.re_aid before Reward_Activity opens. Deleting
 * posts the id on a background thread, whose reply comes back through mHandler_delete.
 */
package com.selrivel.tvhunter;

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

public class Reward_Change_Address_Activity extends Activity implements
		View.OnClickListener {

	private EditText buyer, phone, detail, mail;
	private TextView zone;
	private Button chaadd_cancle, chaadd_sure;
	private ImageView change_address_clear;
	private RelativeLayout change_address_delete, change_address_default;

	/**
	 * The whole raw address XML as one string, with its lines joined and no separator; it is
	 * passed to analysisXML.
	 */
	private String AddressXML;

	/**
	 * Provinces in file order, each holding its own city list. It is built by analysisXML and read
	 * by both picker dialogs and their adapters.
	 */
	private List<ProvinceModel> provinceList;

	/**
	 * Index of the last picked province in provinceList, and of the last picked city in that
	 * province's list. The city picker reads pPosition to know which cities to show.
	 */
	private int pPosition, cPosition;

	/**
	 * Zone text being built: the province name after the first pick, then "Province-City" after
	 * the second.
	 */
	private String zone_01;

	/**
	 * False when the last picked province had no cities, true otherwise.
	 */
	private boolean isCity = true;

	/**
	 * Raw reply body of the last delete request, written on the delete thread.
	 */
	private String jsonString;
	
	/**
	 * For a changed address this is the same object as StaticHttpurl.add, so the setters in
	 * onClick also change that shared object.
	 */
	private Address add = new Address();
	
	/**
	 * id is "0" for a new address and otherwise the existing address id; it is sent both on save
	 * and on delete. isdefault holds "1" for the default address and "0" otherwise.
	 */
	private String id,isdefault;
	
	private Boolean isnew;
	
	private UIThread_delete thread_delete;
	
	private mHandler_delete mHandler_delete = new mHandler_delete();
	
	/**
	 * Buttons of the delete confirmation. They use this activity as their click listener, so their
	 * taps go through the same isClickAccepted check in onClick.
	 */
	private Button delete_sure,delete_cancle;
	
	/**
	 * The delete confirmation dialog, kept so that onClick can cancel it. createDialog uses its
	 * own local dialog and never touches this field.
	 */
	private Dialog dialog;
	
	private ImageView default_divider;
	
	/**
	 * Toggle whose background shows sysset_open or sysset_close to mirror isdefault.
	 */
	private ImageButton default_btn;





	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SetupActivity.set_FullScreen(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_address_layout);
		// Callers must pass "new_or_change"; "0" means a new address.
		String stat = this.getIntent().getExtras().getString("new_or_change");
		// Views are looked up before either branch, because both branches touch them.
		get_View();
		if(stat.equals("0")){
			id = "0";
			// A new address starts as the default, so saving it without touching the toggle sends
			// tag "1".
			isdefault = "1";
			isnew = true;
			if(isnew == true){
				// A new address has nothing to delete, so the delete row is hidden.
				change_address_delete.setVisibility(View.GONE);
			}
		}else{
			isnew = false;
			add = StaticHttpurl.add;
			id = add.getId();
			// Fills the form from add, which has to be assigned on the line above first.
			init_data();
		}
		
		// Province data is loaded in both cases, because the zone picker needs it either way.
		initData();
	}

	private void get_View(){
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
		change_address_delete = (RelativeLayout) findViewById(R.id.change_address_delete);
		change_address_delete.setOnClickListener(this);
		change_address_default = (RelativeLayout) findViewById(R.id.change_address_default);
		default_divider = (ImageView) findViewById(R.id.default_divider);
	}
	/**
	 * Copies add into the form; add.getTag() must not be null. When the tag is "1", the whole
	 * default row is hidden, so a default address cannot be switched off here. Otherwise the
	 * toggle starts closed.
	 */
	private void init_data(){
		buyer.setText(add.getReceivename());
		phone.setText(add.getTel());
		zone.setText(add.getZone());
		detail.setText(add.getAddress());
		mail.setText(add.getCode());
		isdefault = add.getTag();
		if(isdefault.equals("1")){
			change_address_default.setVisibility(View.INVISIBLE);
			default_divider.setVisibility(View.INVISIBLE);
		}else{
			default_btn.setBackgroundResource(R.drawable.sysset_close);
		}
		
	}

	@Override
	public void onClick(View view) {
		try{
			// Every branch below runs only when Util_Avoid.isClickAccepted() returns true; otherwise
			// the tap is ignored.
			if (Util_Avoid.isClickAccepted()) {
				// Checks run in a fixed order and stop at the first failure, each with its own
				// toast. The phone must be exactly 11 characters and the postcode exactly 6; then
				// zone, detail and receiver must be non-empty. For example, a 10-digit phone fails
				// here even when every other field is empty.
				if (view == chaadd_sure) {
					if(phone.getText().toString().length() != 11){
						SetupActivity.set_Toase(this, "手机号有误！");
					}
					else if(mail.getText().toString().length() != 6){
						SetupActivity.set_Toase(this, "邮政编码有误！");
					}
					else if(zone.getText().toString().length() == 0){
						SetupActivity.set_Toase(this, "地区未选择！");
					}
					else if(detail.getText().toString().length() == 0){
						SetupActivity.set_Toase(this, "详细地址未填！");
					}
					else if(buyer.getText().toString().length() == 0){
						SetupActivity.set_Toase(this, "收件人未填！");
					}else {
						// StaticHttpurl.user must be set before saving; its uid goes both into add
						// and into the posted string.
						User user = StaticHttpurl.user;
						int uid = user.getUid();
						add.setId(id);
						add.setAddress(detail.getText().toString());
						add.setCode(mail.getText().toString());
						add.setReceivename(buyer.getText().toString());
						add.setTel(phone.getText().toString());
						add.setZone(zone.getText().toString());
						add.setUid(uid+"");
						add.setTag(isdefault);
						// PrometActivity receives pyte 9, the post mode, the change URL and the
						// joined fields. Any result comes back to onActivityResult under request
						// code 100.
						Intent intent = new Intent(Reward_Change_Address_Activity.this,PrometActivity.class);
						intent.putExtra("pyte", 9);
						intent.putExtra("request", "post");
						intent.putExtra("url", StaticHttpurl.useraddress_change);
						// Eight positional fields in this order: id, uid, receiver, phone, zone,
						// detail, postcode, tag. The typed fields are URL-encoded, so a comma in
						// one cannot shift the others. For example, a new default address for uid
						// 42 gives "0,42,Name,13812345678,P-C,Road+1,100000,1".
						intent.putExtra("add", id+","+uid+","+URLEncoder.encode(buyer.getText().toString(), "UTF-8")
								+","+URLEncoder.encode(phone.getText().toString(), "UTF-8")+","+URLEncoder.encode(zone.getText().toString(), "UTF-8")
								+","+URLEncoder.encode(detail.getText().toString(), "UTF-8")+","+URLEncoder.encode(mail.getText().toString(), "UTF-8")+","+isdefault);
						startActivityForResult(intent, 100);
					}

				}
				// Clears only the receiver name.
				if (view == change_address_clear) {
					buyer.setText("");

				}

				if (view == chaadd_cancle) {
					this.finish();
					this.overridePendingTransition(R.anim.in_from_left,
							R.anim.out_to_right);
				}
				// Opens the province picker; the city picker follows from it when the chosen
				// province has cities.
				if(view == zone){
					createDialog(1);
				}
				// Flips isdefault and swaps the toggle image to match. Any value other than "0"
				// flips to "0".
				if(view == default_btn){
					if(isdefault.equals("0")){
						default_btn.setBackgroundResource(R.drawable.sysset_open);
						isdefault = "1";
					}else{
						default_btn.setBackgroundResource(R.drawable.sysset_close);
						isdefault = "0";
					}
				}
				if(view == change_address_delete){
					showDialog();
				}
				// The request runs off the UI thread. The dialog is cancelled at once, before any
				// reply, and mHandler_delete decides later whether to finish.
				if(view == delete_sure){
					thread_delete = new UIThread_delete();
					thread_delete.start();
					dialog.cancel();
				}
				if(view == delete_cancle){
					dialog.cancel();
				}
				
			}
		}catch(Exception e){System.out.println(e);}

	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without data nothing happens, and the form stays open.
		if(data != null){
			try {
				String json = data.getExtras().getString("json");
				// The reply must be JSON with an "id" field. That id becomes StaticHttpurl.re_aid,
				// Reward_Activity opens and this form closes. A missing extra or bad JSON is
				// printed, and the form stays open.
				if(requestCode == 100){
					JSONObject obj = new JSONObject(json);
					StaticHttpurl.re_aid =  obj.getString("id").toString();
					Intent intent = new Intent(Reward_Change_Address_Activity.this,Reward_Activity.class);
					startActivity(intent);
					this.finish();
					this.overridePendingTransition(R.anim.in_from_left,
							R.anim.out_to_right);
				}
				
			} catch (Exception e) {System.out.println(e);}
			
		
	}
	}
	
	/**
	 * Reads the address XML, parses it into provinceList and resets the province index to the
	 * first province.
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
	 * Reads R.raw.address line by line and drops each line break. Read errors are printed and
	 * whatever was read so far is returned; the streams are closed afterwards.
	 */
	public StringBuffer getRawAddress() {
		InputStream in = this.getResources().openRawResource(R.raw.address);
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
	 * 解析XML
	 * 
	 * @param data
	 * @throws org.xmlpull.v1.XmlPullParserException
	 */
	public void analysisXML(String data) throws XmlPullParserException {

		// Tracks the open province and city while walking the parser events. A province start tag
		// opens a new city list; a city start tag creates a CityModel; a city end tag appends it
		// to that list; a province end tag attaches the list and appends the province. Both names
		// come from attribute index 0. For example, <root><province n="P"><city
		// n="C"/></province></root> gives one province P with one city C.
		String type, Val;
		List<CityModel> cityList = null;
		ProvinceModel provinceModel = null;
		CityModel cityModel = null;

		try {
			// The string is encoded back to UTF-8 bytes and the parser is told utf-8, so the two
			// encodings match.
			InputStream xmlData = new ByteArrayInputStream(data.getBytes("UTF-8"));
			XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = pullFactory.newPullParser();
			parser.setInput(xmlData, "utf-8");
			int event = parser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				// getName is null for text events. Each comparison puts the constant first, so a
				// null name matches no branch.
				type = parser.getName();

				switch (event) {
					case XmlPullParser.START_TAG:
						if ("root".equals(type)) {
							// A root tag starts a new province list and replaces any earlier one.
							provinceList = new ArrayList<ProvinceModel>();
						} else if ("province".equals(type)) {
							Val = parser.getAttributeValue(0);
							provinceModel = new ProvinceModel();
							provinceModel.setProvince(Val);
							cityList = new ArrayList<CityModel>();
						} else if ("city".equals(type)) {
							Val = parser.getAttributeValue(0);
							cityModel = new CityModel();
							cityModel.setCity(Val);
						}
						break;
					case XmlPullParser.END_TAG:
						if (!"root".equals(type)) {
							if ("province".equals(type)) {
								provinceModel.setCity_list(cityList);
								provinceList.add(provinceModel);
							} else if ("city".equals(type)) {
								cityList.add(cityModel);
							}
						}
						break;
				}
				event = parser.next();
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
	 * Type 1 lists provinceList, type 2 lists the cities of the province at pPosition, and any
	 * other type shows an empty list. The local dialog shadows the field with the same name, so
	 * this picker and the delete dialog never interfere.
	 */
	public void createDialog(final int type) {
		final ListView lv = new ListView(Reward_Change_Address_Activity.this);

		final Dialog dialog = new Dialog(this);
		dialog.setTitle("省市选择");

		if (type == 1) {
			ProvinceAdapter pAdapter = new ProvinceAdapter(provinceList);
			lv.setAdapter(pAdapter);

		} else if (type == 2) {
			// Relies on pPosition having been set by the province pick just before.
			CityAdapter cAdapter = new CityAdapter(provinceList.get(pPosition)
					.getCity_list());
			lv.setAdapter(cAdapter);

		}

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unused")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									final int position, long id) {

				// A province pick records its index. With no cities, the province name alone
				// becomes the zone. Otherwise the name is kept in zone_01, cPosition resets, and
				// the city picker opens before this dialog dismisses.
				if (type == 1) {
					pPosition = position;
					// 这个省没有城市
					if (provinceList.get(position).getCity_list().size() < 1) {
						zone_01 = provinceList.get(position).getProvince()
								.toString();
						isCity = false;
						zone.setText(zone_01);
						// 这个省有城市
					} else {
						isCity = true;
						cPosition = 0;
						zone_01 = provinceList.get(position).getProvince()
								.toString();
						System.out.println(zone_01);
						createDialog(2);
					}
				} else if (type == 2) {
					// Appends the city to the province name kept from the first pick. For example,
					// province P and city C give "P-C".
					cPosition = position;
					zone_01 = zone_01
							+ "-"
							+ provinceList.get(pPosition).getCity_list().get(position).getCity().toString();
					zone.setText(zone_01);
				}
				// Each picker dismisses itself after a pick. Dismissing the province picker leaves
				// the city picker it opened on screen.
				dialog.dismiss();
			}
		});

		dialog.setContentView(lv);
		dialog.show();

	}
	
	/**
	 * Shows each province name as a padded 16sp TextView built fresh for each row. The click
	 * listener reads provinceList by position, not through getItem.
	 */
	class ProvinceAdapter extends BaseAdapter {

		public List<ProvinceModel> adapter_list;

		public ProvinceAdapter(List<ProvinceModel> list) {
			adapter_list = list;
		}

		@Override
		public int getCount() {
			return adapter_list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = new TextView(Reward_Change_Address_Activity.this);

			tv.setPadding(20, 20, 20, 20);
			tv.setTextSize(16);
			tv.setText(adapter_list.get(position).getProvince());
			return tv;

		}

	}

	/**
	 * Same layout as ProvinceAdapter, for the city names of one province.
	 */
	class CityAdapter extends BaseAdapter {
		public List<CityModel> adapter_list;

		public CityAdapter(List<CityModel> list) {
			adapter_list = list;
		}

		@Override
		public int getCount() {
			return adapter_list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = new TextView(Reward_Change_Address_Activity.this);

			tv.setPadding(20, 20, 20, 20);
			tv.setTextSize(16);
			tv.setText(adapter_list.get(position).getCity());
			return tv;
		}
	}

	/**
	 * The slide-out animation only applies when isClickAccepted() returns true. super still gets the
	 * key in every case.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (Util_Avoid.isClickAccepted()) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				this.finish();
				this.overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Builds the delete confirmation from delete_address_dialog and stores it in the dialog field,
	 * so that onClick can cancel it.
	 */
	private void showDialog(){
		
		
		View view = getLayoutInflater().inflate(R.layout.delete_address_dialog, null);
		delete_sure = (Button) view.findViewById(R.id.delete_sure);
		delete_cancle = (Button) view.findViewById(R.id.delete_cancle);
		delete_cancle.setOnClickListener(this);
		delete_sure.setOnClickListener(this);
		dialog = new Dialog(this,R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);  
		WindowManager.LayoutParams wl = window.getAttributes();  
		wl.x = 0;  
		// Setting y to the display height, with full width, pushes the window toward the bottom of
		// the screen.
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
	
	
	
	/**
	 * Posts the address id to the delete URL using the shared StaticHttpurl.client, created on
	 * first use. A message is always sent, even after a failure. The reply goes to the handler in
	 * the message, null after a failure.
	 */
	private class UIThread_delete extends Thread {
		
		

		public void run() {
			String state = null;
			try {
				if(StaticHttpurl.client == null){
					StaticHttpurl.client = new HttpClient();
				}
				StaticHttpurl.client.getParams().setContentCharset("UTF-8");
				PostMethod post = new PostMethod(StaticHttpurl.useraddress_del);
				post.setParameter("id", id);
				StaticHttpurl.client.executeMethod(post);
				jsonString = post.getResponseBodyAsString();
				state = jsonString;
			} catch (Exception e) {
				System.out.println(e);
			}
			Message msg = new Message();
			Bundle bundle = new Bundle();
			// mHandler_delete reads the same "color" key, which carries the reply body or null.
			bundle.putString("color", state); // 往Bundle中存放数据
			msg.setData(bundle);// mes利用Bundle传递数据

			mHandler_delete.sendMessage(msg);

		}
	}

	// 处理子线程消息
	private class mHandler_delete extends Handler {
		/**
		 * Created as a field, so it is bound to the thread that builds the activity. It reads the
		 * reply of this request from the message, null when it failed, and finishes only on status
		 * "200"; any other outcome leaves the form open with a failure toast.
		 */
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String state = msg.getData().getString("color");
			
			try {
				JSONObject json = new JSONObject(state);
				String status = json.getString("status");
				if(status.equals("200")){
					Reward_Change_Address_Activity.this.finish();
					Reward_Change_Address_Activity.this.overridePendingTransition(R.anim.in_from_left,
							R.anim.out_to_right);
					// Returning here skips the failure toast below.
					return;
				}
			} catch (Exception e) {
				System.out.println(e);
			}
			SetupActivity.set_Toase(Reward_Change_Address_Activity.this, "删除失败");
			

		}
	}

}
