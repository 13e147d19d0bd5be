/*
 * Shows and edits the signed-in user's profile held in StaticHttpurl.user: avatar, name, mobile,
 * mail, sex, region, birthday, and whether QQ and Weibo accounts are bound. onCreate loads a
 * province/city tree from a raw XML resource, looks up the views and sets up the Weibo and QQ
 * login objects, and onResume copies the shared user into the views. Each edit or bind/unbind
 * builds an Intent for PrometActivity with a "pyte" code, URL and parameters, and starts it for a
 * result. onActivityResult reads the JSON reply by request code, updates StaticHttpurl.user and
 * refreshes the screen. The avatar goes from gallery pick (1) to crop (3), then a background
 * thread uploads it and a Handler shows any points earned.
 */
package com.selrivel.tvhunter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrivel.tvhunter.Service.JsonString;
import com.selrivel.tvhunter.Third_Enity.AccessTokenKeeper;
import com.selrivel.tvhunter.Third_Enity.Util;
import com.selrivel.tvhunter.Third_Enity.Util_Avoid;
import com.selrivel.tvhunter_Enitiy.CityModel;
import com.selrivel.tvhunter_Enitiy.Messagetag03;
import com.selrivel.tvhunter_Enitiy.ProvinceModel;
import com.selrivel.tvhunter_Enitiy.QQuser;
import com.selrivel.tvhunter_Enitiy.SinaUser;
import com.selrivel.tvhunter_Enitiy.User;
import com.selrivel.tvhunter_Untin.PrometActivity;
import com.selrivel.tvhunter_Untin.SetupActivity;
import com.selrivel.tvhunter_Untin.StaticHttpurl;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.widget.LoginButton;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 个人信息页面
 */
public class User_Information_Activity extends Activity implements
		View.OnClickListener {

	// 继承layout
	private TextView user_nickname, user_zone, user_birth, user_phone,
			user_mail, user_sex, user_qq, user_sina;
	/**
	 * Arrow icons beside each row; only the mobile and mail arrows are hidden, once those values
	 * exist.
	 */
	private ImageView user_icon, user_nickname_enter, user_zone_enter,
			user_birth_enter, user_phone_enter, user_mail_enter,
			user_deladd_enter, user_sex_enter, user_qq_enter, user_sina_enter,
			user_icon_enter, back;
	/**
	 * Tappable rows, each matched by identity in onClick: 01 name, 02 mobile, 03 mail, 04
	 * addresses, 05 sex, 06 region, 07 birthday, 08 QQ, 09 Weibo.
	 */
	private RelativeLayout user_info_click_01, user_info_click_02,
			user_info_click_03, user_info_click_04, user_info_click_05,
			user_info_click_06, user_info_click_07, user_info_click_08,
			user_info_click_09;// 点击事件
	/**
	 * Filled by analysisXML from R.raw.address and read by the region dialogs and their adapters;
	 * stays null if parsing never reaches the root tag.
	 */
	private List<ProvinceModel> provinceList;// 城市格式
	private List<String> sex_list;// 性别
	/**
	 * The whole address resource as one string, with its line breaks removed by getRawAddress.
	 */
	private String AddressXML;// 城市系列
	/**
	 * Built in two steps by createDialog: the province name alone, then "Province-City" once a
	 * city is picked.
	 */
	private String zone;// 地区
	private String zone_str;
	/**
	 * Index into provinceList of the last province picked; the city dialog (type 2) lists the
	 * cities of this entry.
	 */
	private int pPosition;// 省份位置
	private int cPosition;// 城市位置
	/**
	 * Label for the action in progress, set in onClick and passed to the points dialog when the
	 * update reply for code 100 reports added points.
	 */
	private String source;// 来源渠道
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	/**
	 * Assigned only when a result arrives with request code 2, pointing at PHOTO_FILE_NAME on
	 * external storage.
	 */
	private File tempFile;// 头像
	private String icon_abpath;// 头像路径
	/**
	 * Points earned by the avatar upload, taken from the upload reply on the worker thread and
	 * read by mHandler afterwards; null if no reply was parsed.
	 */
	private String icon_first;
	private UIThread_01 thread_01;
	/**
	 * Created while the Activity is constructed on the main thread, so messages from UIThread_01
	 * are handled on the main thread.
	 */
	private mHandler mHandler = new mHandler();
	// QQ参数
	private Tencent mTencent;
	/**
	 * Static, so it outlives this Activity instance and is replaced on each onCreate.
	 */
	public static QQAuth mQQAuth;
	private QQuser qquser;
	private SinaUser sinauser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate and setContentView, so it acts on the window before any
		// content exists.
		SetupActivity.set_FullScreen(User_Information_Activity.this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_information_layout);

		// 初始化地区
		initData();
		// 初始化控件
		get_View();
		// get_View must run first because it assigns mLoginBtnDefault; any exception from SDK
		// setup is printed and swallowed, and the QQ and Weibo objects keep whatever was assigned
		// before it.
		try {
			// 创建微博实例
			WeiboAuth.AuthInfo mAuthInfo = new WeiboAuth.AuthInfo(
					User_Information_Activity.this,
					"YOUR_WEIBO_APP_KEY",
					"http://www.sina.com",
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
			mLoginBtnDefault.setWeiboAuthInfo(mAuthInfo, mLoginListener);
			// ------注意：tencent后面要带的ID
			Context ctxContext = getApplicationContext();
			// 创建QQ实例
			mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", ctxContext);
			mTencent = Tencent
					.createInstance("YOUR_QQ_APP_ID", User_Information_Activity.this);
		} catch (Exception e) {
			System.out.println(e);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		// Refilling on every resume makes the views match StaticHttpurl.user when this screen
		// returns from the child pages opened in onClick.
		super.onResume();
		// 加载数据
		init_view_Date();
	}

	private void get_View() {
		mLoginBtnDefault = (LoginButton) findViewById(R.id.login_button_default);
		// ----------------------
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		// ----------------------
		// 照片
		user_icon = (ImageView) findViewById(R.id.user_icon);
		// Shows the cached rounded avatar at once; otherwise the layout's own image stays until a
		// new one is cropped.
		if (StaticHttpurl.personal_icon != null) {
			user_icon.setImageBitmap(StaticHttpurl.personal_icon);
		}
		// 昵称
		user_nickname = (TextView) findViewById(R.id.user_nickname);
		// 手机
		user_phone = (TextView) findViewById(R.id.user_phone);
		// 邮箱
		user_mail = (TextView) findViewById(R.id.user_mail);
		// 性别
		user_sex = (TextView) findViewById(R.id.user_sex);
		// 地区
		user_zone = (TextView) findViewById(R.id.user_zone);
		// 生日
		user_birth = (TextView) findViewById(R.id.user_birth);
		// QQ
		user_qq = (TextView) findViewById(R.id.user_qq);
		// --新浪
		user_sina = (TextView) findViewById(R.id.user_sina);

		// ----进入
		user_icon_enter = (ImageView) findViewById(R.id.user_icon);
		// The user_icon_enter lookup just above uses R.id.user_icon, so it is the same ImageView
		// as user_icon, and tapping the avatar opens the picker.
		user_nickname_enter = (ImageView) findViewById(R.id.user_nickname_enter);
		user_phone_enter = (ImageView) findViewById(R.id.user_phone_enter);
		user_mail_enter = (ImageView) findViewById(R.id.user_mail_enter);
		user_deladd_enter = (ImageView) findViewById(R.id.user_deladd_enter);
		user_sex_enter = (ImageView) findViewById(R.id.user_sex_enter);
		user_zone_enter = (ImageView) findViewById(R.id.user_zone_enter);
		user_birth_enter = (ImageView) findViewById(R.id.user_birth_enter);
		user_qq_enter = (ImageView) findViewById(R.id.user_qq_enter);
		user_sina_enter = (ImageView) findViewById(R.id.user_sina_enter);

		// ----底部线
		user_info_click_01 = (RelativeLayout) findViewById(R.id.user_info_click_01);
		user_info_click_02 = (RelativeLayout) findViewById(R.id.user_info_click_02);
		user_info_click_03 = (RelativeLayout) findViewById(R.id.user_info_click_03);
		user_info_click_04 = (RelativeLayout) findViewById(R.id.user_info_click_04);
		user_info_click_05 = (RelativeLayout) findViewById(R.id.user_info_click_05);
		user_info_click_06 = (RelativeLayout) findViewById(R.id.user_info_click_06);
		user_info_click_07 = (RelativeLayout) findViewById(R.id.user_info_click_07);
		user_info_click_08 = (RelativeLayout) findViewById(R.id.user_info_click_08);
		user_info_click_09 = (RelativeLayout) findViewById(R.id.user_info_click_09);

		// 响应点击事件
		user_icon_enter.setOnClickListener(this);
		// Every row shares one listener; onClick tells them apart by comparing the view reference.
		user_info_click_01.setOnClickListener(this);
		user_info_click_02.setOnClickListener(this);
		user_info_click_03.setOnClickListener(this);
		user_info_click_04.setOnClickListener(this);
		user_info_click_05.setOnClickListener(this);
		user_info_click_06.setOnClickListener(this);
		user_info_click_07.setOnClickListener(this);
		user_info_click_08.setOnClickListener(this);
		user_info_click_09.setOnClickListener(this);
	}

	/**
	 * Finishes without a custom transition; the slide-out animation is set in onKeyDown and in the
	 * back-icon branch of onClick.
	 */
	public void onBackPressed() {
		finish();
	}

	// 加载用户数据
	private void init_view_Date() {
		// Any exception here, such as a null user or a null bind flag, is printed and stops the
		// rest of the fields from being filled.
		try {
			// -----昵称
			if (StaticHttpurl.user.getName().toString().indexOf("TVhunt") == -1) {
				// A name containing "TVhunt" anywhere, e.g. "TVhunt1024", is shown as the fixed
				// label 新晋猎手; other names are shown as stored.
				user_nickname.setText(StaticHttpurl.user.getName());
			} else {
				user_nickname.setText("新晋猎手");
			}

			// -----手机
			if (StaticHttpurl.user.getMobile() == null) {
				user_phone.setText(StaticHttpurl.user.getMobile());
			} else {
				// Once a mobile exists its arrow is hidden and row 02 is disabled, so a set number
				// cannot be changed from here; mail below follows the same rule.
				user_phone.setText(StaticHttpurl.user.getMobile());
				user_phone_enter.setVisibility(View.GONE);
				user_info_click_02.setEnabled(false);
			}

			// -----邮箱
			if (StaticHttpurl.user.getMail() == null) {
				user_mail.setText(StaticHttpurl.user.getMail());
			} else {
				user_mail.setText(StaticHttpurl.user.getMail());
				user_mail_enter.setVisibility(View.GONE);
				user_info_click_03.setEnabled(false);
			}

			// -----性别
			if (StaticHttpurl.user.getSex() == null) {
				user_sex.setText(StaticHttpurl.user.getSex());
			} else {
				// Only "male" and "female" are mapped; any other non-null value leaves the
				// previous text in place.
				if (StaticHttpurl.user.getSex().equals("male") == true) {
					user_sex.setText("男");
				} else if (StaticHttpurl.user.getSex().equals("female") == true) {
					user_sex.setText("女");
				}
			}
			// ------地区
			user_zone.setText(StaticHttpurl.user.getZone());
			// ------生日
			user_birth.setText(StaticHttpurl.user.getBirthday());
			// ======QQ授权
			if (StaticHttpurl.user.getQq().equals("true")) {
				// The bind flag is the string "true"; any other value shows 未绑定. onClick later
				// reads this label, not the flag, to choose between bind and unbind.
				user_qq.setText("已绑定");
			} else {
				user_qq.setText("未绑定");
			}
			// =====sina授权
			if (StaticHttpurl.user.getWeibo().equals("true")) {
				user_sina.setText("已绑定");
			} else {
				user_sina.setText("未绑定");
			}

		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * 初始化城市地区
	 */
	public void initData() {

		// Runs once from onCreate; the parsed tree is kept for every later region dialog.
		AddressXML = getRawAddress().toString();
		// 解析XML
		try {
			// analysisXML catches its own parse errors, so a broken resource leaves provinceList
			// partial or null instead of reaching this catch.
			analysisXML(AddressXML);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		// Starts the city dialog at the first province until a province is picked.
		pPosition = 0;
	}

	/**
	 * 地区XML
	 * 
	 * @return
	 */
	public StringBuffer getRawAddress() {

		// Reads the resource line by line and appends with no separator, so line breaks are
		// dropped; a read error is printed and whatever was read so far is returned.
		InputStream in = this.getResources().openRawResource(R.raw.address);
		InputStreamReader isr = new InputStreamReader(in);
		BufferedReader br = new BufferedReader(isr);
		String line;
		StringBuffer sb = new StringBuffer();
		try {
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			// Closed from the outermost wrapper inward; the later closes run only if the earlier
			// ones did not throw.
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
	 * @throws XmlPullParserException
	 */
	public void analysisXML(String data) throws XmlPullParserException {

		// These three locals carry the province and city being built across parser events, so a
		// city can be added to the list opened by its enclosing province tag.
		CityModel cityModel = null;
		ProvinceModel provinceModel = null;
		List<CityModel> cityList = null;
		try {
			InputStream xmlData = new ByteArrayInputStream(
					data.getBytes("UTF-8"));
			XmlPullParserFactory parserFactory = XmlPullParserFactory
					.newInstance();
			XmlPullParser parser = parserFactory.newPullParser();
			parser.setInput(xmlData, "utf-8");
			// Pull parsing walks events in document order; the loop advances with next() until
			// END_DOCUMENT.
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("root".equals(nodeName)) {// root为Xml的根节点。
						provinceList = new ArrayList<ProvinceModel>();
					} else if ("province".equals(nodeName)) {// root为Xml根节点下，有若干province节点。
						// Takes the first attribute whatever its name, so the resource must put
						// the name attribute first on each province and city.
						String provinceName = parser.getAttributeValue(0);// 这里取得province的attribute值
						provinceModel = new ProvinceModel();
						provinceModel.setProvince(provinceName);// 写入province的attribute
						cityList = new ArrayList<CityModel>();// 每遇到一个新的<province>时就new一个新的citylist;
					} else if ("city".equals(nodeName)) { // province的子节点是city。
						String cityName = parser.getAttributeValue(0);// 这里取得city的attribute值
						cityModel = new CityModel();
						cityModel.setCity(cityName);
					}
					break;
				case XmlPullParser.END_TAG:
					if ("root".equals(nodeName)) {
						break;
					} else if ("province".equals(nodeName)) {
						// The province is added only on its end tag, after all its cities. For
						// <province name="A"><city name="B"/></province> the result is [A with
						// cities [B]]; a self-closing city still yields both start and end events.
						provinceModel.setCity_list(cityList);// 遇到province结束就为cityList取一个子集存到provincelist中。
						provinceList.add(provinceModel);
					} else if ("city".equals(nodeName)) {
						// A city is added on its end tag; its name was read on the start tag.
						cityList.add(cityModel);
					}
				}
				// Without this advance the loop would never end.
				eventType = parser.next();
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
	 * 省市选择对话框
	 */

	public void createDialog(final int type) {

		// type 1 lists provinces; type 2 lists the cities of provinceList[pPosition].
		ListView lv = new ListView(this);
		final Dialog dialog = new Dialog(this);
		dialog.setTitle("省市选择");
		// 适配地址
		if (type == 1) {
			ProvinceAdapter pAdapter = new ProvinceAdapter(provinceList);
			lv.setAdapter(pAdapter);
		} else if (type == 2) {
			CityAdapter cAdapter = new CityAdapter(provinceList.get(pPosition)
					.getCity_list());
			lv.setAdapter(cAdapter);
		}
		// 城市点击事件
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				if (type == 1) {
					pPosition = position;// 省份的位置
					// A province with no cities ends the choice here. Only the label changes,
					// because the update request is built only in the city branch below.
					if (provinceList.get(position).getCity_list().size() < 1) {
						zone = provinceList.get(position).getProvince()
								.toString();
						isCity = false;
						user_zone.setText(zone);
					} else {
						// A province with cities opens a second dialog of type 2; this first
						// dialog is still dismissed at the end of this handler.
						isCity = true;
						cPosition = 0;
						zone = provinceList.get(position).getProvince()
								.toString();
						System.out.println(zone);
						createDialog(2);
					}
				} else if (type == 2) {
					cPosition = position;// 地区位置
					// Appends the city to the province name already in zone; picking province A,
					// then city B, gives "A-B".
					zone += "-"
							+ provinceList.get(pPosition).getCity_list()
									.get(position).getCity().toString();

					user_zone.setText(zone);
					// 传入数据集
					User user = new User();
					// user is a copy of StaticHttpurl.user, so the shared user takes the new zone
					// only from the server's reply. The new User() is discarded.
					user = JsonString.set_RegistraUser(JsonString.get_RegistraUser(StaticHttpurl.user));
					// The zone goes on the user object rebuilt from JSON, and that object is
					// serialized again as the "ginseng" extra below.
					user.setZone(zone);
					// 开启线程
					Intent mIntent = new Intent(User_Information_Activity.this,
							PrometActivity.class);
					// "pyte" 3 with request code 100 sends the profile update; the reply is
					// handled in the requestCode 100 branch of onActivityResult.
					mIntent.putExtra("pyte", 3);
					mIntent.putExtra("request", "post");
					mIntent.putExtra("url", StaticHttpurl.userUpdate);
					mIntent.putExtra("ginseng", JsonString.get_RegistraUser(user));
					startActivityForResult(mIntent, 100);
					
				}
				// Runs after every pick, for either dialog type.
				dialog.dismiss();
			}
		});
		dialog.setContentView(lv);
		dialog.show();
	}

	/**
	 * 选择性别
	 */
	public void createDialog_sex() {
		try {
			ListView lv = new ListView(this);
			final Dialog dialog = new Dialog(this);
			dialog.setTitle("性别选择");
			// Rebuilt on each call; its labels drive both the list and the value sent.
			sex_list = new ArrayList<String>();
			sex_list.add("男");
			sex_list.add("女");
			SexAdapter sAdapter = new SexAdapter(sex_list);
			lv.setAdapter(sAdapter);
			// 性别点击事件
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {

					user_sex.setText(sex_list.get(position));
					// 传入数据集
					User user = new User();
					user = JsonString.set_RegistraUser(JsonString.get_RegistraUser(StaticHttpurl.user));
					// The chosen label maps to the stored value: 男 becomes "male", anything else
					// becomes "female".
					if (sex_list.get(position).equals("男")) {
						user.setSex("male");
					} else {
						user.setSex("female");
					}
					// 开启线程
					Intent mIntent = new Intent(User_Information_Activity.this,
							PrometActivity.class);
					mIntent.putExtra("pyte", 3);
					mIntent.putExtra("request", "post");
					mIntent.putExtra("url", StaticHttpurl.userUpdate);
					mIntent.putExtra("ginseng", JsonString.get_RegistraUser(user));
					// Same update path as the region and birthday edits: code 100 replaces the
					// shared user when the reply status is "200".
					startActivityForResult(mIntent, 100);
					dialog.dismiss();
				}
			});
			dialog.setContentView(lv);
			dialog.show();
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * 省份适配器
	 */
	class ProvinceAdapter extends BaseAdapter {

		/**
		 * Holds the caller's list reference; getItem returns null and getItemId returns 0, so
		 * click handlers use only the position.
		 */
		public List<ProvinceModel> adapter_list;

		// 构造方法
		public ProvinceAdapter(List<ProvinceModel> list) {
			adapter_list = list;
		}

		@Override
		public int getCount() {
			return adapter_list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			// A new TextView is made on every call and the recycled view is ignored; the same
			// holds for the other two adapters.
			TextView tv = new TextView(User_Information_Activity.this);
			tv.setPadding(20, 20, 20, 20);
			tv.setTextSize(18);
			tv.setText(adapter_list.get(position).getProvince());
			return tv;
		}
	}

	/**
	 * 城市适配器
	 */
	class CityAdapter extends BaseAdapter {

		public List<CityModel> adapter_list;

		// 构造方法
		public CityAdapter(List<CityModel> list) {
			adapter_list = list;
		}

		@Override
		public int getCount() {
			return adapter_list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			// Lists cities of one province; positions map directly to that province's city list.
			TextView tv = new TextView(User_Information_Activity.this);
			tv.setPadding(20, 20, 20, 20);
			tv.setTextSize(18);
			tv.setText(adapter_list.get(position).getCity());
			return tv;
		}
	}

	/**
	 * 性别适配器
	 */
	class SexAdapter extends BaseAdapter {

		public List<String> adapter_list;

		// 构造方法
		public SexAdapter(List<String> list) {
			adapter_list = list;
		}

		@Override
		public int getCount() {
			return adapter_list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			// Shows the raw label, so the position clicked matches sex_list.
			TextView tv = new TextView(User_Information_Activity.this);
			tv.setPadding(20, 20, 20, 20);
			tv.setTextSize(18);
			tv.setText(adapter_list.get(position));
			return tv;
		}
	}

	/**
	 * 城市选择
	 */
	private boolean isCity = true;

	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		// Only id 1 is handled; any other id returns null. The dialog opens on 2011, month index 7
		// (August, as months start at 0), day 20.
		Dialog dialog = null;

		switch (id) {
		case 1:
			dialog = new DatePickerDialog(this, onDateSetListener, 2011, 7, 20);
			break;
		}
		return dialog;
	}

	@Override
	public void onClick(View view) {
		// Every click passes through Util_Avoid.isClickAccepted. A click for which it returns false is
		// ignored.
		if (Util_Avoid.isClickAccepted()) {
			if (view == user_info_click_06) {
				// Set before each dialog so a points dialog after the server reply names the
				// action that earned them.
				source = "设置地区";
				createDialog(1);
			}
			if (view == user_info_click_05) {
				source = "设置性别";
				createDialog_sex();
			}
			if (view == user_info_click_07) {
				source = "设置出生年月";
				// Managed dialog: the Activity creates it through onCreateDialog(1) the first time
				// and reuses it afterwards.
				showDialog(1);
			}

			if (view == user_info_click_01) {
				Intent intent = new Intent(User_Information_Activity.this,
						User_Changename_Activity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
			if (view == back) {
				finish();
				overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			}

			if (view == user_icon_enter) {
				source = "设置头像";
				ShowPickDialog();
			}
			if (view == user_info_click_04) {
				Intent intent = new Intent(User_Information_Activity.this,
						Manage_Address_Activity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
			if (view == user_info_click_02) {
				Intent intent = new Intent(User_Information_Activity.this,
						User_Changemobile_Activity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
			if (view == user_info_click_03) {
				Intent intent = new Intent(User_Information_Activity.this,
						User_Changemail_Activity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}

			if (view == user_info_click_08) {
				// Bound or not is decided from the label set in init_view_Date or after a bind
				// reply.
				if (user_qq.getText().toString().equals("已绑定")) {
					// =====传入对象,====
					User user = new User();
					int uid = StaticHttpurl.user.getUid();
					// 开启线程
					Intent mIntent = new Intent(User_Information_Activity.this,
							PrometActivity.class);
					// "pyte" 24 with the "partner" extra requests an unbind; QQ uses request code
					// 101 and Weibo uses 103.
					mIntent.putExtra("pyte", 24);
					mIntent.putExtra("request", "post");
					mIntent.putExtra("url", StaticHttpurl.user_unBlind);
					mIntent.putExtra("partner", "qq");
					mIntent.putExtra("uid", uid + "");
					startActivityForResult(mIntent, 101);

				} else {
					// 判定qq，微博登陆
					weibo_qq = "qq";
					// QQ login; on success its listener starts the bind request with code 102.
					onClickLogin();
				}
			}
			if (view == user_info_click_09) {
				if (user_sina.getText().toString().equals("已绑定")) {
					// =====传入对象,====
					User user = new User();
					user = StaticHttpurl.user;
					// 开启线程
					Intent mIntent = new Intent(User_Information_Activity.this,
							PrometActivity.class);
					mIntent.putExtra("pyte", 24);
					mIntent.putExtra("request", "post");
					mIntent.putExtra("url", StaticHttpurl.user_unBlind);
					mIntent.putExtra("partner", "weibo");
					mIntent.putExtra("uid", user.getUid() + "");
					startActivityForResult(mIntent, 103);

				} else {
					// 判定qq，微博登陆
					weibo_qq = "weibo";
					// Starts the Weibo SDK login set up in onCreate; success arrives in
					// AuthListener.onComplete.
					mLoginBtnDefault.performClick();
				}

			}
		}
	}

	/**
	 * 设置日期
	 */
	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear starts at 0, hence the +1; picking 20 August 2011 gives "2011-8-20" with
			// no zero padding, and the same string is sent to the server.
			user_birth.setText(new StringBuilder().append(year).append("-")
					.append(monthOfYear + 1).append("-").append(dayOfMonth));
			// 复写对象
			User user = new User();
			user = JsonString.set_RegistraUser(JsonString.get_RegistraUser(StaticHttpurl.user));
			user.setBirthday(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);

			// 开启线程
			Intent mIntent = new Intent(User_Information_Activity.this,
					PrometActivity.class);
			mIntent.putExtra("pyte", 3);
			mIntent.putExtra("request", "post");
			mIntent.putExtra("url", StaticHttpurl.userUpdate);
			mIntent.putExtra("ginseng", JsonString.get_RegistraUser(user));
			// Handled by the requestCode 100 branch, like the other profile edits.
			startActivityForResult(mIntent, 100);

		}
	};


	/**
	 * 信息回调
	 */
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		try {
			// Request codes: 1 gallery pick, 2 camera file, 3 crop, 100 profile update, 101/103
			// QQ/Weibo unbind, 102/104 QQ/Weibo bind.
			switch (requestCode) {
			case 1:
				// A cancelled pick returns null data, so the cached avatar is shown again.
				if (data != null) {
					Uri uri = data.getData();
					icon_abpath = getRealPathFromURI(uri);
					// The picked image goes to the crop screen, whose result returns as code 3.
					startPhotoZoom(uri);
				} else {
					 user_icon.setImageBitmap(StaticHttpurl.personal_icon);  
				}
				
		break;
			case 2:
				// Reads the fixed temp file on external storage and sends it to cropping like a
				// gallery image.
				tempFile = new File(Environment.getExternalStorageDirectory(),
						PHOTO_FILE_NAME);
				icon_abpath = tempFile.toString();
				startPhotoZoom(Uri.fromFile(tempFile));
				break;
			}

			
			if (requestCode == 3) {
				if (data != null) {
					setPicToView(data);
				}
			}

			
			//变更基础信息的返回
			if (requestCode == 100) {
				try {
					// PrometActivity returns the server reply as a JSON string under "json"; if
					// the child was cancelled data is null, and the resulting exception falls into
					// the empty catch, leaving everything unchanged.
					String json = data.getExtras().getString("json");
					JSONObject jsonArray = new JSONObject(json);
					if (jsonArray.getString("status").equals("200") == true) {
						User user = JsonString.set_RegistraUser(jsonArray
								.getString("message"));
						// The server's "message" replaces the shared user, so the views show what
						// the server stored.
						StaticHttpurl.user = user;
						init_view_Date();
						// Non-zero "addpoint" shows the points dialog labelled with source;
						// resetting it to "0" keeps later refreshes from showing it again.
						if ((StaticHttpurl.user != null && !StaticHttpurl.user
								.getAddpoint().equals("0"))) {
							SetupActivity.gold_dialog(
									User_Information_Activity.this,
									StaticHttpurl.user.getAddpoint(), source);
							StaticHttpurl.user.setAddpoint("0");
						}
					} else {
						SetupActivity.set_Toase(
								User_Information_Activity.this,
								jsonArray.getString("message"));
					}

				} catch (Exception e) {
					
				}
			}

			// =====QQ 解绑回调
			if (requestCode == 101) {
				try {
					String json = data.getExtras().getString("json");
					JSONObject jsonArray = new JSONObject(json);
					if (jsonArray.getString("status").equals("200") == true) {
						user_qq.setText("未绑定");
						// Changing the shared flag as well keeps the label consistent when
						// init_view_Date runs right after.
						StaticHttpurl.user.setQq("false");
						init_view_Date();
					} else {
						SetupActivity.set_Toase(
								User_Information_Activity.this,
								jsonArray.getString("message"));
					}

				} catch (Exception e) {
					
				}
			}
			// =====QQ 绑定回调
			if (requestCode == 102) {
				try {
					String json = data.getExtras().getString("json");
					JSONObject jsonArray = new JSONObject(json);
					if (jsonArray.getString("status").equals("200") == true) {
						user_qq.setText("已绑定");
						StaticHttpurl.user.setQq("true");
						init_view_Date();
						// Bind replies carry "addpoint" at the top level of the JSON, unlike the
						// update reply.
						if (!jsonArray.getString("addpoint").equals("0")) {
							SetupActivity.gold_dialog(
									User_Information_Activity.this,
									jsonArray.getString("addpoint"), "第三方绑定");
						}
					} else {
						SetupActivity.set_Toase(
								User_Information_Activity.this,
								jsonArray.getString("message"));
					}

				} catch (Exception e) {
					
				}
			}

			// =====WeiBo 解绑回调
			if (requestCode == 103) {
				try {
					String json = data.getExtras().getString("json");
					JSONObject jsonArray = new JSONObject(json);
					if (jsonArray.getString("status").equals("200") == true) {
						user_sina.setText("未绑定");
						StaticHttpurl.user.setWeibo("false");
						init_view_Date();
					} else {
						SetupActivity.set_Toase(
								User_Information_Activity.this,
								jsonArray.getString("message"));
					}

				} catch (Exception e) {
					
				}
			}
			// =====WeiBo 绑定回调
			if (requestCode == 104) {
				try {
					String json = data.getExtras().getString("json");
					JSONObject jsonArray = new JSONObject(json);
					if (jsonArray.getString("status").equals("200") == true) {
						user_sina.setText("已绑定");
						StaticHttpurl.user.setWeibo("true");
						init_view_Date();
						if (!jsonArray.getString("addpoint").equals("0")) {
							SetupActivity.gold_dialog(
									User_Information_Activity.this,
									jsonArray.getString("addpoint"), "第三方绑定");
						}
					} else {
						SetupActivity.set_Toase(
								User_Information_Activity.this,
								jsonArray.getString("message"));
					}

				} catch (Exception e) {
					
				}
			}

			// Runs after every request code, reading the result's extras as a Weibo token bundle;
			// only extras that yield a valid session start a bind request (code 104). Null data
			// throws here and is caught below.
			accessToken = Oauth2AccessToken.parseAccessToken(data.getExtras());
			if (accessToken != null && accessToken.isSessionValid()) {

				User user = new User();
				user = StaticHttpurl.user;
				// 开启线程
				Intent mIntent = new Intent(User_Information_Activity.this,
						PrometActivity.class);
				mIntent.putExtra("pyte", 25);
				mIntent.putExtra("request", "post");
				mIntent.putExtra("url", StaticHttpurl.user_Blind);
				mIntent.putExtra("partner", "weibo");
				mIntent.putExtra("partner_id", accessToken.getUid());
				mIntent.putExtra("access_token", accessToken.getToken());
				mIntent.putExtra("name", user.getName());
				mIntent.putExtra("uid", user.getUid() + "");
				startActivityForResult(mIntent, 104);

				weibo_qq = "weibo";

			}

		} catch (Exception e) {
			System.out.println(e);
		}

	}
	
	
	
	// 修改头像对话框
	private void ShowPickDialog() {
		// Only the negative button exists, so the gallery is the single source offered; it returns
		// with code 1.
		new AlertDialog.Builder(this)
				.setTitle("设置头像...")
				.setNegativeButton("从相册选择",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent intent = new Intent(Intent.ACTION_PICK,
										null);
								intent.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"image/*");
								startActivityForResult(intent, 1);
							}

						}).show();
	}

	/**
	 * 调用系统的裁剪功能
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		try {
			// Asks the system crop activity for a 1:1 crop scaled to 150x150; "return-data" true
			// puts the bitmap in the result's "data" extra, read by setPicToView on code 3.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			// aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// outputX outputY 是裁剪图片宽高
			intent.putExtra("outputX", 150);
			intent.putExtra("outputY", 150);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 3);

		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			// The crop is scaled to 114x114 and rounded with radius 100; the same steps run twice,
			// once for the shared cache and once for the view.
			Bitmap photo = extras.getParcelable("data");
			// 图片圆角处理
			StaticHttpurl.personal_icon = SetupActivity.toRoundCorner(
					SetupActivity.get_ImageSize(photo, 114, 114), 100);
			user_icon.setImageBitmap(SetupActivity.toRoundCorner(
					SetupActivity.get_ImageSize(photo, 114, 114), 100));
			StaticHttpurl.name_tag = true;
			// 开线程上传头像
			thread_01 = new UIThread_01();
			// The upload runs off the main thread because Android rejects network I/O on it.
			thread_01.start();
		}
	}

	private class UIThread_01 extends Thread {
		@Override
		public void run() {
			try {
				// uploadFile sends StaticHttpurl.personal_icon, so setPicToView must set that
				// bitmap before starting this thread.
				uploadFile(StaticHttpurl
						.userUpdateicon(StaticHttpurl.user.getUid()));
			} catch (Exception e) {
				System.out.println(e);
			}
			// Sent whether or not the upload succeeded; the handler decides from icon_first.
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("color", "红色");
			msg.setData(data);
			mHandler.sendMessage(msg);
		}
	}

	private class mHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String color = msg.getData().getString("color");
			// 上传失败时没有加分信息
			if (icon_first != null && !icon_first.equals("0")) {
				SetupActivity.gold_dialog(User_Information_Activity.this,
						icon_first, "设置头像");
			}
		}
	}

	/**
	 * 返回事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The transition is set only for accepted back presses; super.onKeyDown runs in every
		// case.
		if (Util_Avoid.isClickAccepted()) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	
	
	/**
	 * 获取路径
	 * @param contentUri
	 * @return
	 */
	private String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// loadInBackground runs the query on the calling thread; the path comes from the DATA
		// column of the first row, and a missing row or column throws to the caller's catch.
		CursorLoader loader = new CursorLoader(this, contentUri, proj, null,
				null, null);
		Cursor cursor = loader.loadInBackground();
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	
	/**
	 * 上传头像
	 */
	private void uploadFile(String uploadUrl) {
		// Builds a multipart/form-data body by hand: every part starts with "--" plus the boundary
		// and CRLF, and the body ends with "--" plus the boundary plus "--".
		String end = "\r\n";
		String twoHyphens = "--";
		String boundary = "******";
		try {
			URL url = new URL(uploadUrl);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url
					.openConnection();
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
			httpURLConnection.setRequestProperty("Charset", "UTF-8");

			// 增加cookie
			httpURLConnection.setRequestProperty("Cookie", StaticHttpurl.cookie);

			httpURLConnection.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);

			DataOutputStream dos = new DataOutputStream(
					httpURLConnection.getOutputStream());
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; name=tv_hunter_token"
					+ end);
			dos.writeBytes(end);
			dos.writeBytes(StaticHttpurl.csrfToken + end);

			dos.writeBytes(twoHyphens + boundary + end);
			// The file part is always named avatar.jpg; its bytes are the PNG encoding of the
			// cached avatar written below.
			dos.writeBytes("Content-Disposition: form-data; name=uploadedfile; filename="
					+ "avatar" + ".jpg" + end);
			dos.writeBytes("Content-Type: application/octet-stream" + end);
			dos.writeBytes(end);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 does not change the output.
			StaticHttpurl.personal_icon.compress(Bitmap.CompressFormat.PNG, 100,
					baos);
			byte[] buffer = baos.toByteArray();

			dos.write(buffer);
			dos.writeBytes(end);
			dos.writeBytes(twoHyphens + boundary + twoHyphens + end);

			dos.flush();

			InputStream is = httpURLConnection.getInputStream();
			InputStreamReader isr = new InputStreamReader(is, "utf-8");
			BufferedReader br = new BufferedReader(isr);
			// Only the first line of the reply is read and parsed; its addpoint goes to icon_first
			// and its message becomes the user's new icon value.
			String result = br.readLine();
			System.out.println(result);
			Messagetag03 message03 = JsonString.set_message03(result);
			icon_first = message03.getAddpoint();// 获得加分
			StaticHttpurl.user.setIcon(message03.getMessage());
			dos.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the error text is shown as the window title.
			setTitle(e.getMessage());
		}
	}

	
	
	
	
	// 微博按钮
	private LoginButton mLoginBtnDefault;
	private AuthListener mLoginListener = new AuthListener();
	private LogOutRequestListener mLogoutListener = new LogOutRequestListener();
	/**
	 * Shared by AuthListener and onActivityResult; the last token parsed wins.
	 */
	private Oauth2AccessToken accessToken = null;
	private String weibo_qq = null;

	/**
	 * 微博认证授权回调类。
	 */
	private class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// The Weibo uid and token are stored in StaticHttpurl.sinauser before the validity
			// check runs.
			accessToken = Oauth2AccessToken.parseAccessToken(values);
			System.out.println(accessToken.getUid());
			StaticHttpurl.sinauser = new SinaUser();
			StaticHttpurl.sinauser.setOpenid(accessToken.getUid());
			StaticHttpurl.sinauser.setAccess_token(accessToken.getToken());
			User user = new User();
			user = StaticHttpurl.user;
			if (accessToken != null && accessToken.isSessionValid()) {
				// 开启线程
				Intent mIntent = new Intent(User_Information_Activity.this,
						PrometActivity.class);
				mIntent.putExtra("pyte", 25);
				mIntent.putExtra("request", "post");
				mIntent.putExtra("url", StaticHttpurl.user_Blind);
				mIntent.putExtra("partner", "weibo");
				mIntent.putExtra("partner_id", accessToken.getUid());
				mIntent.putExtra("access_token", accessToken.getToken());
				mIntent.putExtra("name", user.getName());
				mIntent.putExtra("uid", user.getUid() + "");
				// Same bind request as in onActivityResult, with code 104; the token is then saved
				// through AccessTokenKeeper.
				startActivityForResult(mIntent, 104);
				// 保存 Token 到 SharedPreferences
				AccessTokenKeeper.writeAccessToken(
						getApplicationContext(), accessToken);
				weibo_qq = "weibo";
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(User_Information_Activity.this, e.getMessage(),
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(User_Information_Activity.this, "8888888",
					Toast.LENGTH_SHORT).show();
		}

	}

	// 注销
	private class LogOutRequestListener implements RequestListener {
		@Override
		public void onComplete(String response) {
			// Clears the stored Weibo token only when the reply's "result" equals "true" ignoring
			// case; a parse error is printed and the token is kept.
			if (!TextUtils.isEmpty(response)) {
				try {
					JSONObject obj = new JSONObject(response);
					String value = obj.getString("result");

					if ("true".equalsIgnoreCase(value)) {
						AccessTokenKeeper
								.clear(User_Information_Activity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
		}
	}

	// =====================Tencent QQ============
	// QQ 授权
	private void onClickLogin() {

		try {
			// Without a valid QQ session this starts login and, on success, a bind request with
			// code 102; with a valid session the tap only logs out.
			if (!mQQAuth.isSessionValid()) {
				IUiListener listener = new BaseUiListener() {
					@Override
					protected void doComplete(JSONObject values) {
						// The raw login JSON becomes StaticHttpurl.qquser, whose openid and access
						// token are sent as partner_id and access_token.
						StaticHttpurl.qquser = JsonString
								.set_QQuser(values.toString());

						User user = new User();
						user = StaticHttpurl.user;
						// 开启线程
						Intent mIntent = new Intent(
								User_Information_Activity.this,
								PrometActivity.class);
						mIntent.putExtra("pyte", 25);
						mIntent.putExtra("request", "post");
						mIntent.putExtra("url", StaticHttpurl.user_Blind);
						mIntent.putExtra("partner", "qq");
						mIntent.putExtra("partner_id",
								StaticHttpurl.qquser.getOpenid());
						mIntent.putExtra("access_token",
								StaticHttpurl.qquser.getAccess_token());
						mIntent.putExtra("name", user.getName());
						mIntent.putExtra("uid", user.getUid() + "");
						startActivityForResult(mIntent, 102);
					}
				};
				mTencent.loginWithOEM(User_Information_Activity.this, "all",
						listener, "10000144", "10000144", "xxxx");
			} else {
				mQQAuth.logout(User_Information_Activity.this);
			}
		} catch (Exception e) {
			System.out.print(e.getMessage());
		}
	}

	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			// The SDK response is cast to JSONObject; subclasses override doComplete, and the base
			// version only prints it.
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {
			System.out.println(values.toString());

		}

		@Override
		public void onError(UiError e) {
			// Errors and cancels both show a toast and close any progress dialog opened through
			// Util.
			Util.toastMessage(User_Information_Activity.this, "onError: "
					+ e.errorDetail);
			Util.dismissDialog();
		}

		@Override
		public void onCancel() {
			Util.toastMessage(User_Information_Activity.this, "onCancel: ");
			Util.dismissDialog();
		}
	}
}
