/*
 * Runs the app's main screen: a drag drawer of menu items, a content area that switches among
 * three tab fragments, and a header showing the user's name, avatar, gold and unread badge. Most
 * state is shared through static fields on StaticHttpurl, such as the user, the csrfToken, the
 * flags that route after a resume, and the cached avatar bitmap. Drawer clicks check login and
 * connectivity, fetch config/tips/ips if no csrfToken is held yet, clear shake_main and start
 * another activity. Async GET callbacks post each reply to a Handler, so JSON parsing and view
 * updates run on the main thread, while a worker thread downloads the avatar.
 */
package com.selrivel.tvhunter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrivel.tvhunter.Third_Enity.Util_Avoid;
import com.selrivel.tvhunter.tools.AnsynHttpRequest;
import com.selrivel.tvhunter.tools.ObserverCallBack;
import com.selrivel.tvhunter.view.BaseFragementActivity;
import com.selrivel.tvhunter.view.BaseFragment;
import com.selrivel.tvhunter.view.DragLayout;
import com.selrivel.tvhunter.view.MyScrollView;
import com.selrivel.tvhunter_Untin.PrometActivity;
import com.selrivel.tvhunter_Untin.SetupActivity;
import com.selrivel.tvhunter_Untin.StaticHttpurl;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.httpclient.HttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity is the single click listener for every drawer item, header view and tab button it
 * registers, and onClick routes each view to its handler.
 */
public class MainActivity extends BaseFragementActivity implements View.OnClickListener,MyScrollView.OnHeaderRefreshListener {
	/** The drag layout. */
	private DragLayout dl;
	private RelativeLayout letter, my_blasts_ll, channel;
	private RelativeLayout spoils, hunter, hero, achieve, setting,exchange,exchange_ll;
	private RelativeLayout menu_01, menu_02;
	private TextView name,gold,poll_tv;
	private HttpClient client;
	private ImageView icon,unlog_icon,search_icon;
	private TextView login_tv;
	private ImageButton spoils_point;
	private TextView same_name, blasts_name, activity_name;
	/**
	 * Keys are the tab button view ids and values are the fragments created once in initView.
	 * SparseArray keeps keys in ascending id order, so index i in replaceFragment follows id
	 * order, not the order of mapNaviToFragment calls.
	 */
	private SparseArray<BaseFragment> navigateMap = new SparseArray<BaseFragment>();
	private Context mContext;
	/**退出时间*/
    private long exitTime = 0;
	/**
	 * A new avatar loader thread is created for each reload, and this field holds the latest one.
	 */
	private UIThread_01 thread_01;
	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled on
	 * the main looper and may touch views.
	 */
	private mHandler mHandler = new mHandler();
	/**
	 * Set in onCreate and returned by getInstance.
	 */
	private static MainActivity mActivity = null;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
	    setContentView(R.layout.main_layout);
		mActivity = this ;
	    WindowManager wm = this.getWindowManager();
	    // Density is stored before any avatar load, because UIThread_01 multiplies it by 65 to
	    // size the avatar.
	    StaticHttpurl.density=this.getResources().getDisplayMetrics().density;
	    StaticHttpurl.Width = wm.getDefaultDisplay().getWidth();
	    StaticHttpurl.Height = wm.getDefaultDisplay().getHeight();
	    mContext = this ;
		// Both init steps need the layout that setContentView has already inflated.
		initDragLayout();
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The order badge is hidden on every resume and is shown again only if the order-state
		// reply reports "1".
		spoils_point.setVisibility(View.GONE);
		MobclickAgent.onResume(mContext);
		// True while this screen is in front; every navigation away sets it false first.
		StaticHttpurl.shake_main = true ;
		if(StaticHttpurl.user!=null){
			// Both requests return through callbacks, so the badge and the gold text update after
			// onResume has returned.
			AnsynHttpRequest.requestByGet(mContext, callbackData_order, StaticHttpurl.getOrderState+"?uid="+StaticHttpurl.user.getUid());
			AnsynHttpRequest.requestByGet(mContext, callbackData_points, StaticHttpurl.findpoint+"?uid="+StaticHttpurl.user.getUid());
			// A non-"0" pending bonus shows the gold dialog once, then is reset to "0" so later
			// resumes do not repeat it.
			if (!StaticHttpurl.user.getAddpoint().equals("0")){
				SetupActivity.gold_dialog(this, StaticHttpurl.user.getAddpoint(),StaticHttpurl.user.getSource());
				StaticHttpurl.user.setAddpoint("0");
			}
			init_data();
			// The avatar reloads when nothing is cached or name_tag asks for a refresh. The flag
			// is cleared before the thread starts, so each request triggers one reload.
			if(StaticHttpurl.personal_icon==null || StaticHttpurl.name_tag){
				StaticHttpurl.name_tag = false ;
				thread_01 = new UIThread_01();
				thread_01.start();
			}
			// Logged in: hide the placeholder icon and login prompt, and show the avatar, name and
			// second menu.
			unlog_icon.setVisibility(View.GONE);
			menu_02.setVisibility(View.VISIBLE);
			icon.setVisibility(View.VISIBLE);
			login_tv.setVisibility(View.GONE);
			name.setVisibility(View.VISIBLE);
		}
		else {
			// Logged out: the avatar is made INVISIBLE rather than GONE, so it still takes its
			// space in the layout.
			unlog_icon.setVisibility(View.VISIBLE);
			menu_02.setVisibility(View.GONE);
			icon.setVisibility(View.INVISIBLE);
			login_tv.setVisibility(View.VISIBLE);
			name.setVisibility(View.INVISIBLE);
		}
		// Only "samebuy" and "tucao" switch tabs; "index" and other values leave the current tab.
		// go_to is not reset here, so the switch happens again on each resume while it keeps that
		// value.
		if(StaticHttpurl.go_to!=null){
			if(!StaticHttpurl.go_to.equals("index")){
				if(StaticHttpurl.go_to.equals("samebuy")){
					replaceFragment(getSupportFragmentManager(), R.id.same_ll) ;
				}
				else if(StaticHttpurl.go_to.equals("tucao")){
					replaceFragment(getSupportFragmentManager(), R.id.blasts_ll) ;
				}
			}
		}
		// One-shot flag: it is cleared before switching to the blasts tab, so the switch happens
		// once per set.
		if(StaticHttpurl.isblasts){
			StaticHttpurl.isblasts = false ;
			replaceFragment(getSupportFragmentManager(), R.id.blasts_ll) ;
		}
		// One-shot request to open the login screen, cleared before launching so returning here
		// does not reopen it.
		if(StaticHttpurl.islogin){
			StaticHttpurl.islogin = false ;
			StaticHttpurl.shake_main = false;
			Intent intent = new Intent(this, UserLog_Activity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume in onResume, so the analytics session brackets the
		// time this screen is visible.
		MobclickAgent.onPause(mContext);
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * double click to exit
	 */
	@Override
	public void onBackPressed() {
		// Taps rejected by isClickAccepted never reach exit, so the two-press rule applies only to
		// taps that pass.
		if(Util_Avoid.isClickAccepted())
		{
			exit();
		}
	}
	/**
     * 退出程序
     */
    public void exit() {
        // Example: with exitTime 0, a press at time T shows the toast and sets exitTime to T. A
        // press at T+1500 (1500 ≤ 2000) finishes and exits. A press at T+2500 shows the toast
        // again and restarts the window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序",
                    Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            // finish alone would only close this activity; System.exit(0) then ends the whole
            // process.
            System.exit(0);
        }
    }
	/**
	 * Opens the drag drawer; the View argument is not used.
	 */
	public void OpenRightMenu_left(View view) {
		dl.open();
	}
	/**
	 * Delegates so the letter entry gets the same throttle, login and connectivity checks as a
	 * drawer click.
	 */
	public void letter_click(View view) {
		letterBtnClick();
	}
	/**
	 * Unlike the drawer items, this checks login before anything else. A logged-out user goes to
	 * login with no connectivity check; a logged-in user needs a connection to open the profile
	 * screen.
	 */
	public void BtnClick() {
		if(Util_Avoid.isClickAccepted())
		{
			if(StaticHttpurl.user==null){
				StaticHttpurl.shake_main = false;
				Intent intent = new Intent(this, UserLog_Activity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			else{
				if(!SetupActivity.isConnect(this)){
					SetupActivity.weberror_dialog(this);
				}
				else {
					StaticHttpurl.shake_main = false;
					Intent intent = new Intent(this, User_Information_Activity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			}
		}
	}
	/**
	 * Logged in and online: fetch the server config if no csrfToken is held, then open the hero
	 * screen. Logged out: open login. Offline: show the network error dialog. The next five drawer
	 * handlers follow this same pattern with a different target.
	 */
	public void heroBtnClick() {
		if(Util_Avoid.isClickAccepted())
		{
			if(StaticHttpurl.user!=null){
				if(!SetupActivity.isConnect(this)){
					SetupActivity.weberror_dialog(this);
				}
				else {
					// A null csrfToken means no config reply has been parsed yet. The three
					// requests run in parallel and the next screen starts without waiting for
					// them; their handlers fill the static fields later.
					if(StaticHttpurl.csrfToken==null){
						AnsynHttpRequest.requestByGet(mContext, callbackData_config, StaticHttpurl.config);
						AnsynHttpRequest.requestByGet(mContext, callbackData_tips, StaticHttpurl.tips);
						AnsynHttpRequest.requestByGet(mContext, callbackData_ips, StaticHttpurl.ips);
					}
					StaticHttpurl.shake_main = false;
					Intent intent = new Intent(this, Hero_Activity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			}
			else{
				StaticHttpurl.shake_main = false;
				Intent intent = new Intent(this, UserLog_Activity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		}
	}
	/**
	 * Same gating as heroBtnClick, then opens the hunter screen.
	 */
	public void hunterBtnClick() {
		if(Util_Avoid.isClickAccepted())
		{
			if(StaticHttpurl.user!=null){
				if(!SetupActivity.isConnect(this)){
					SetupActivity.weberror_dialog(this);
				}
				else {
					if(StaticHttpurl.csrfToken==null){
						AnsynHttpRequest.requestByGet(mContext, callbackData_config, StaticHttpurl.config);
						AnsynHttpRequest.requestByGet(mContext, callbackData_tips, StaticHttpurl.tips);
						AnsynHttpRequest.requestByGet(mContext, callbackData_ips, StaticHttpurl.ips);
					}
					StaticHttpurl.shake_main = false;
					Intent intent = new Intent(this, Hunter_Activity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			}
			else{
				StaticHttpurl.shake_main = false;
				Intent intent = new Intent(this, UserLog_Activity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		}
	}
	/**
	 * Same gating as heroBtnClick, then opens the spoils screen.
	 */
	public void spoilsBtnClick() {
		if(Util_Avoid.isClickAccepted())
		{
			if(StaticHttpurl.user!=null){
				if(!SetupActivity.isConnect(this)){
					SetupActivity.weberror_dialog(this);
				}
				else {
					if(StaticHttpurl.csrfToken==null){
						AnsynHttpRequest.requestByGet(mContext, callbackData_config, StaticHttpurl.config);
						AnsynHttpRequest.requestByGet(mContext, callbackData_tips, StaticHttpurl.tips);
						AnsynHttpRequest.requestByGet(mContext, callbackData_ips, StaticHttpurl.ips);
					}
					StaticHttpurl.shake_main = false;
					Intent intent = new Intent(this, Spoils_Activity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			}
			else{
				StaticHttpurl.shake_main = false;
				Intent intent = new Intent(this, UserLog_Activity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		}
	}
	/**
	 * Same gating as heroBtnClick, then opens the settings screen.
	 */
	public void settingBtnClick() {
		if(Util_Avoid.isClickAccepted())
		{
			if(StaticHttpurl.user!=null){
				if(!SetupActivity.isConnect(this)){
					SetupActivity.weberror_dialog(this);
				}
				else {
					if(StaticHttpurl.csrfToken==null){
						AnsynHttpRequest.requestByGet(mContext, callbackData_config, StaticHttpurl.config);
						AnsynHttpRequest.requestByGet(mContext, callbackData_tips, StaticHttpurl.tips);
						AnsynHttpRequest.requestByGet(mContext, callbackData_ips, StaticHttpurl.ips);
					}
					StaticHttpurl.shake_main = false;
					Intent intent = new Intent(this, Sys_Set_Activity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			}
			else{
				StaticHttpurl.shake_main = false;
				Intent intent = new Intent(this, UserLog_Activity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		}
	}
	/**
	 * Same gating as heroBtnClick, then opens the channel screen.
	 */
	public void channelBtnClick() {
		if(Util_Avoid.isClickAccepted())
		{
			if(StaticHttpurl.user!=null){
				if(!SetupActivity.isConnect(this)){
					SetupActivity.weberror_dialog(this);
				}
				else {
					if(StaticHttpurl.csrfToken==null){
						AnsynHttpRequest.requestByGet(mContext, callbackData_config, StaticHttpurl.config);
						AnsynHttpRequest.requestByGet(mContext, callbackData_tips, StaticHttpurl.tips);
						AnsynHttpRequest.requestByGet(mContext, callbackData_ips, StaticHttpurl.ips);
					}
					StaticHttpurl.shake_main = false;
					Intent intent = new Intent(this, Channel_Activity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			}
			else{
				StaticHttpurl.shake_main = false;
				Intent intent = new Intent(this, UserLog_Activity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		}
	}
	/**
	 * Same gating as heroBtnClick, then opens the user's own blasts screen.
	 */
	public void myblastsBtnClick() {
		if(Util_Avoid.isClickAccepted())
		{
			if(StaticHttpurl.user!=null){
				if(!SetupActivity.isConnect(this)){
					SetupActivity.weberror_dialog(this);
				}
				else {
					if(StaticHttpurl.csrfToken==null){
						AnsynHttpRequest.requestByGet(mContext, callbackData_config, StaticHttpurl.config);
						AnsynHttpRequest.requestByGet(mContext, callbackData_tips, StaticHttpurl.tips);
						AnsynHttpRequest.requestByGet(mContext, callbackData_ips, StaticHttpurl.ips);
					}
					StaticHttpurl.shake_main = false;
					Intent intent = new Intent(this, My_Blasts_Activity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			}
			else{
				StaticHttpurl.shake_main = false;
				Intent intent = new Intent(this, UserLog_Activity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		}
	}
	/**
	 * Same gating as heroBtnClick, then opens the message screen; letter_click also reaches here.
	 */
	public void letterBtnClick() {
		if(Util_Avoid.isClickAccepted())
		{
			if(StaticHttpurl.user!=null){
				if(!SetupActivity.isConnect(this)){
					SetupActivity.weberror_dialog(this);
				}
				else {
					if(StaticHttpurl.csrfToken==null){
						AnsynHttpRequest.requestByGet(mContext, callbackData_config, StaticHttpurl.config);
						AnsynHttpRequest.requestByGet(mContext, callbackData_tips, StaticHttpurl.tips);
						AnsynHttpRequest.requestByGet(mContext, callbackData_ips, StaticHttpurl.ips);
					}
					StaticHttpurl.shake_main = false;
					Intent intent = new Intent(this, Information_01_Activity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			}
			else{
				StaticHttpurl.shake_main = false;
				Intent intent = new Intent(this, UserLog_Activity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		}
	}

	private void initDragLayout() {
		dl = (DragLayout) findViewById(R.id.dl_whole);
		// All three drag callbacks are empty, so opening, dragging and closing the drawer changes
		// nothing else on this screen.
		dl.setDragListener(new DragLayout.DragListener() {
			@Override
			public void onOpen() {
			}
			@Override
			public void onDrag(float percent) {
			}
			@Override
			public void onClose() {
			}
		});
	}

	private void initView() {
		FragmentManager fm = getSupportFragmentManager(); 
		menu_02 = (RelativeLayout) findViewById(R.id.menu_02);
		menu_02.setOnClickListener(this);
		menu_01 = (RelativeLayout) findViewById(R.id.menu_01);
		menu_01.setOnClickListener(this);
		name=(TextView) findViewById(R.id.name);
		gold=(TextView) findViewById(R.id.gold);
		poll_tv=(TextView) findViewById(R.id.poll_tv);
		icon=(ImageView) findViewById(R.id.icon);
		icon.setOnClickListener(this);
		unlog_icon=(ImageView) findViewById(R.id.unlog_icon);
		unlog_icon.setOnClickListener(this);
		login_tv=(TextView) findViewById(R.id.login_tv);
		spoils=(RelativeLayout) findViewById(R.id.spoils);
		hunter=(RelativeLayout) findViewById(R.id.hunter);
		hero=(RelativeLayout) findViewById(R.id.hero);
		achieve=(RelativeLayout) findViewById(R.id.achieve);
		setting=(RelativeLayout) findViewById(R.id.setting);
		letter=(RelativeLayout) findViewById(R.id.letter);
		channel=(RelativeLayout) findViewById(R.id.channel);
		my_blasts_ll=(RelativeLayout) findViewById(R.id.my_blasts_ll);
		spoils.setOnClickListener(this);
		hunter.setOnClickListener(this);
		hero.setOnClickListener(this);
		achieve.setOnClickListener(this);
		setting.setOnClickListener(this);
		letter.setOnClickListener(this);
		channel.setOnClickListener(this);
		my_blasts_ll.setOnClickListener(this);
		exchange=(RelativeLayout) findViewById(R.id.exchange);
		exchange.setOnClickListener(this);
		spoils_point=(ImageButton) findViewById(R.id.spoils_point);
		search_icon=(ImageView) findViewById(R.id.search_icon);
		search_icon.setOnClickListener(this);
		same_name = (TextView) findViewById(R.id.same_name) ;
		blasts_name = (TextView) findViewById(R.id.blasts_name) ;
		activity_name = (TextView) findViewById(R.id.activity_name) ;
		exchange_ll = (RelativeLayout) findViewById(R.id.exchange_ll);
		exchange_ll.setOnClickListener(this);
		// The three tabs are registered before the first replaceFragment, which needs their ids in
		// navigateMap to find the fragment and set the selection.
		navigateMap.clear();
		mapNaviToFragment(R.id.activity_ll, new Frag_04_Activity());
		mapNaviToFragment(R.id.blasts_ll, new F_Blasts_Activity());
		mapNaviToFragment(R.id.same_ll, new Frag_03_Activity());
		// The activity tab is shown first, and the fragment is added to the back stack because its
		// tag is not in the manager yet.
		replaceFragment(fm, R.id.activity_ll);
	}
	/**
	 * Each tab view gets this activity as its click listener and starts unselected. The fragment
	 * instance given here is the one placed in the content frame the first time that tab is shown.
	 */
	private void mapNaviToFragment(int id, BaseFragment fragment) {
		View view = findViewById(id);
		view.setOnClickListener(this);
		view.setSelected(false);
		navigateMap.put(id, fragment);
	}
	/**
	 * Returns false for any view that is not a tab, so onClick can pass every click here. Tapping
	 * the tab that is already selected does nothing, which avoids a repeated replace.
	 */
	private boolean clickSwitchContent(View view) {
		int id = view.getId();
		int index = navigateMap.indexOfKey(id);
		if (index < 0) {
			return false;
		} else {
			if (!view.isSelected()) {
				replaceFragment(getSupportFragmentManager(), id);
			}
			return true;
		}
	}
	/**
	 * The fragment tag is the tab's view id as a string, so each tab has at most one tagged
	 * fragment in the manager.
	 */
	private void replaceFragment(FragmentManager fm, int id) {
		String tag = String.valueOf(id) ;
		FragmentTransaction trans = fm.beginTransaction();
		// Example: the first switch to the blasts tab finds no fragment tagged with its id, so it
		// adds the map's instance and pushes a back-stack entry. Later switches find that fragment
		// by tag and replace with it, with no new back-stack entry.
		if(fm.findFragmentByTag(tag) == null){
			trans.replace(R.id.content_frame, navigateMap.get(id), tag);
			trans.addToBackStack(tag) ;
		}
		else {
			trans.replace(R.id.content_frame, fm.findFragmentByTag(tag), tag);
		}
		trans.commit();
		// Marks the chosen tab as selected and colours its label, and deselects the others.
		// Indexes 0, 1 and 2 are tied to activity_name, blasts_name and same_name in ascending id
		// order.
		int size = navigateMap.size();
		for (int i = 0; i < size; i++) {
			int curId = navigateMap.keyAt(i);
			if (curId == id) {
				findViewById(id).setSelected(true);
				if(i==0){
					activity_name.setTextColor(getResources().getColor(R.color.tv_color_30)) ;
				}
				else if(i==1){
					blasts_name.setTextColor(getResources().getColor(R.color.tv_color_30)) ;
				}
				else if(i==2){
					same_name.setTextColor(getResources().getColor(R.color.tv_color_30)) ;
				}
			} else {
				findViewById(curId).setSelected(false);
				if(i==0){
					activity_name.setTextColor(getResources().getColor(R.color.tv_color_29)) ;
				}
				else if(i==1){
					blasts_name.setTextColor(getResources().getColor(R.color.tv_color_29)) ;
				}
				else if(i==2){
					same_name.setTextColor(getResources().getColor(R.color.tv_color_29)) ;
				}
			}
		}
	}
	/**
	 * The checks are separate ifs, not else-ifs, so every test runs on each click.
	 * clickSwitchContent then runs for every view and only acts on tab ids.
	 */
	@Override
	public void onClick(View v) {
		if(v==my_blasts_ll){
			myblastsBtnClick();
		}
		if(v==hero){
			heroBtnClick();
		}
		if(v==channel){
			channelBtnClick();
		}
		if(v==setting){
			settingBtnClick();
		}
		if(v==spoils){
			spoilsBtnClick();
		}
		if(v==hunter){
			hunterBtnClick();
		}
		// The placeholder icon, the first menu row and the avatar all lead to BtnClick, which
		// picks login or profile.
		if(v==unlog_icon||v==menu_01||v==icon){
			BtnClick();
		}
		if(v==exchange_ll||v==exchange){
			exchangeBtnClick();
		}
		if(v==letter){
			letterBtnClick();
		}
		// Unlike the drawer items, the search icon has no click throttle and no login check; it
		// only needs a connection and fetches config if no csrfToken is held.
		if(v==search_icon){
			if(!SetupActivity.isConnect(this)){
				SetupActivity.weberror_dialog(this);
			}
			else {
				if(StaticHttpurl.csrfToken==null){
					AnsynHttpRequest.requestByGet(mContext, callbackData_config, StaticHttpurl.config);
					AnsynHttpRequest.requestByGet(mContext, callbackData_tips, StaticHttpurl.tips);
					AnsynHttpRequest.requestByGet(mContext, callbackData_ips, StaticHttpurl.ips);
				}
				StaticHttpurl.shake_main =false ;
				startActivity(new Intent(this, Video_Discate_Activity.class));
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		}
		clickSwitchContent(v);
	}
	/**
	 * Here connectivity is checked before login, the reverse of the drawer handlers, so an offline
	 * logged-out user sees the network error instead of the login screen.
	 */
	public void exchangeBtnClick() {
		if (Util_Avoid.isClickAccepted()) {
			if(!SetupActivity.isConnect(this)){
				SetupActivity.weberror_dialog(this);
			}
			else {
				if(StaticHttpurl.csrfToken==null){
					AnsynHttpRequest.requestByGet(mContext, callbackData_config, StaticHttpurl.config);
					AnsynHttpRequest.requestByGet(mContext, callbackData_tips, StaticHttpurl.tips);
					AnsynHttpRequest.requestByGet(mContext, callbackData_ips, StaticHttpurl.ips);
				}
				if(StaticHttpurl.user!=null){
					Intent intent = new Intent(this, PrometActivity.class);
					intent.putExtra("pyte", 18);
					intent.putExtra("request", "get");
					intent.putExtra("url",StaticHttpurl.duiba+"?uid="+StaticHttpurl.user.getUid());
					// Request code 101 is the one onActivityResult handles, turning the returned
					// "json" extra into the credit page URL.
					startActivityForResult(intent, 101);
				}
				else {
					// Set before the login screen opens; nothing in this class reads it.
					StaticHttpurl.goduiba_tag = true ;
					Intent intent = new Intent(this, UserLog_Activity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null){
			try {
				String json = data.getExtras().getString("json");
				switch (requestCode) {
				case 101:
					StaticHttpurl.shake_main = false ;
					Intent intent = new Intent();
					intent.setClass(this, CreditActivity.class);
					// The nav and title colours are passed as hex strings for CreditActivity to
					// read.
					intent.putExtra("navColor", "#fbfafc");
					intent.putExtra("titleColor", "#666666");
					intent.putExtra("url", json);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				System.out.println(e);
			}
		}
	}
	/**
	 * Required by OnHeaderRefreshListener; a header refresh does nothing on this screen.
	 */
	@Override
	public void onHeaderRefresh(MyScrollView view) {
	}
	/**
	 * Runs off the main thread because it opens a network connection; it hands the result to the
	 * UI through mHandler.
	 */
	private class UIThread_01 extends Thread{
		@Override
		public void run(){
			try {
				// Reuses the shared HttpClient from StaticHttpurl.client, creating and storing one
				// only on the first run.
				if(StaticHttpurl.client==null){
					client=new HttpClient();
					StaticHttpurl.client=client;
				}
				else {
					client=StaticHttpurl.client;
				}
				// A non-empty icon path is downloaded from the image base URL. A null or empty
				// path loads the bundled default drawable instead.
				if(StaticHttpurl.user.getIcon()!=null&&!StaticHttpurl.user.getIcon().equals("")){
					URL url=new URL(StaticHttpurl.httpUrl_Image+StaticHttpurl.user.getIcon());
					HttpURLConnection conn=(HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					// Connect timeout is 5 s; a failure or timeout throws into the catch below and
					// leaves personal_icon unchanged.
					conn.setConnectTimeout(5000);
					//获取到返回的图片数据
					Bitmap bitmap=null;
					// Only a 200 reply is decoded; any other status leaves bitmap null.
					if(conn.getResponseCode()==200){
						InputStream inputStream=conn.getInputStream();
						
						bitmap=BitmapFactory.decodeStream(inputStream);
						inputStream.close();
					}
					conn.disconnect();
					StaticHttpurl.personal_icon=null;
					// Scaled to a 65 dp square before rounding. For example, at density 2.0 the
					// target is 130 × 130 px, and the result is passed to toRoundCorner with 100.
					StaticHttpurl.personal_icon=
							SetupActivity.toRoundCorner(
									SetupActivity.get_ImageSize(bitmap,65*StaticHttpurl.density,65*StaticHttpurl.density), 100);
				}
				else{
					InputStream is = MainActivity.this.getResources().openRawResource(
							R.drawable.per_icon);
					Bitmap mBitmap = BitmapFactory.decodeStream(is);
					is.close();
					StaticHttpurl.personal_icon = mBitmap;
				}
			}
			catch (Exception e) {
				System.out.println(e);
			}
	        // The message is sent even after an exception, so the avatar view is always refreshed
	        // from whatever personal_icon holds at that point.
	        Message msg = new Message();
	        Bundle b = new Bundle();// 存放数据
			b.putString("color", "红色");
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	}
	/**
	 * Runs on the main looper and applies the cached StaticHttpurl.personal_icon to the avatar
	 * view; the bundle value is read but not used.
	 */
	private class mHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			b.getString("color");
			icon.setImageBitmap(StaticHttpurl.personal_icon);
		}
	}
	/**
	 * A name that contains "TVhunt" anywhere (indexOf is not -1) is replaced with a fixed label;
	 * any other name, such as "hunter01", is shown as it is.
	 */
	private void init_data(){
		if(StaticHttpurl.user.getName().toString().indexOf("TVhunt")==-1)
			name.setText(StaticHttpurl.user.getName());
		else {
			name.setText("新晋猎手");
		}
	}
	/**
	 * 标记1 start config from server.
	 */
	private ObserverCallBack callbackData_config = new ObserverCallBack (){ 
		// A null reply is dropped. Otherwise the raw text is posted to the config handler so
		// parsing happens on the main thread. The other four callbacks below follow the same
		// pattern.
		@Override
		public void back(String data) {
				if(data!=null){
					try {
						Message msg = new Message() ;
						msg.obj = data ;
						mHandler_config.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		}
	};
	// config information from server.
	private Handler mHandler_config = new Handler() {
		// A reply without "csrfToken" throws before the assignment, leaving the token null, so the
		// next gated click fetches config again.
		public void handleMessage(Message msg) {
			String ss = msg.obj.toString() ;
			JSONObject json_count;
			try {
				json_count = new JSONObject(ss);
				StaticHttpurl.csrfToken = json_count.getString("csrfToken") ;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * 标记1 end config from server.
	 */
	/**
	 * 标记1 start tips from server.
	 */
	private ObserverCallBack callbackData_tips = new ObserverCallBack (){ 
		// Forwards a non-null tips reply to mHandler_tips.
		@Override
		public void back(String data) {
				if(data!=null){
					try {
						Message msg = new Message() ;
						msg.obj = data ;
						mHandler_tips.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		}
	};
	// tips config information from server.
	private Handler mHandler_tips = new Handler() {
		public void handleMessage(Message msg) {
			String ss = msg.obj.toString() ;
			JSONArray json;
			try {
				json = new JSONArray(ss);
				// Expects at least six array elements: 0 to 2 go to tip and 3 to 5 to tip_radio. A
				// shorter array throws JSONException before tip_radio is assigned, keeping its
				// previous value.
				StaticHttpurl.tip=new String[]{json.get(0).toString(),json.get(1).toString(),json.get(2).toString()};
				StaticHttpurl.tip_radio=new String[]{json.get(3).toString(),json.get(4).toString(),json.get(5).toString()};
				System.out.println(StaticHttpurl.tips);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * 标记1 end tips from server.
	 */
	/**
	 * 标记1 start ips from server.
	 */
	private ObserverCallBack callbackData_ips = new ObserverCallBack (){ 
		// Forwards a non-null ips reply to mHandler_ips.
		@Override
		public void back(String data) {
				if(data!=null){
					try {
						Message msg = new Message() ;
						msg.obj = data ;
						mHandler_ips.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		}
	};
	// ips config information from server.
	private Handler mHandler_ips = new Handler() {
		// video is set before audio is read, so a reply missing "audio" still updates video_ip and
		// keeps the old audio_ip.
		public void handleMessage(Message msg) {
			String ss = msg.obj.toString() ;
			JSONObject json;
			try {
				json = new JSONObject(ss);
				StaticHttpurl.video_ip = json.getString("video") ;
				StaticHttpurl.audio_ip = json.getString("audio") ;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	private ObserverCallBack callbackData_order = new ObserverCallBack (){ 
		// Forwards a non-null order-state reply to mHandler_order.
		@Override
		public void back(String data) {
				if(data!=null){
					try {
						Message msg = new Message() ;
						msg.obj = data ;
						mHandler_order.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		}
	};
	private Handler mHandler_order = new Handler() {  
		// Only a state of exactly "1" shows the badge; any other value or a parse error leaves it
		// as onResume set it, hidden.
		public void handleMessage(Message msg) {
			String reply = msg.obj.toString() ;
			try {
				JSONObject jo = new JSONObject(reply);
				if(jo.getString("state").equals("1")){
					spoils_point.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * 积分
	 */
	private ObserverCallBack callbackData_points = new ObserverCallBack (){ 
		// Forwards a non-null points reply to mHandler_points.
		@Override
		public void back(String data) {
				if(data!=null){
					try {
						Message msg = new Message() ;
						msg.obj = data ;
						mHandler_points.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		}
	};
	/**
	 * Parse errors are caught inside the try, so the user's point and the gold text are always
	 * updated. If parsing fails before "point" is read, setPoint receives null; if only
	 * "messagenum" is missing, the point is kept and the badge is hidden.
	 */
	private Handler mHandler_points = new Handler( ) {
		public void handleMessage(Message msg) {
			String ss = msg.obj.toString() ;
			JSONObject json;
			String point=null;
			String messagenum=null;
			try {
				//{"point":"数字","messagenum":"数字"}
				json = new JSONObject(ss);  
				point=json.getString("point") ;  
				messagenum=json.getString("messagenum");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			StaticHttpurl.user.setPoint(point);
			gold.setText("金币："+StaticHttpurl.user.getPoint());
			// The drawer's badge shows the unread count; "0" or no count hides it.
			if(messagenum!=null&&!messagenum.equals("0")){
				poll_tv.setText(messagenum);
				poll_tv.setVisibility(View.VISIBLE);
			}else{
				poll_tv.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * Returns the activity stored by the most recent onCreate, or null if none has run yet; both
	 * branches amount to returning mActivity.
	 */
	public static MainActivity getInstance(){
		if(mActivity!=null){
			return mActivity ;
		}
		return null ;
	}
}
