/*
 * Holds the app's process-wide state and its server endpoints as public static members, used by
 * every screen without creating an instance. Most endpoint strings are concatenated once from the
 * base fields httpUrl and httpUrl_w when the class is first initialized. The methods that take ids
 * instead build a fresh string on each call from whatever httpUrl holds at that moment. Flags,
 * session values, login objects and selected ids are plain mutable fields: one screen writes them
 * and another reads them later, so the order of those writes decides what a reader sees. Two
 * groups of int constants supply fixed codes whose values overlap.
 */
package com.selrivel.tvhunter_Untin;

import android.graphics.Bitmap;

import com.selrivel.tvhunter_Enitiy.Address;
import com.selrivel.tvhunter_Enitiy.QQuser;
import com.selrivel.tvhunter_Enitiy.SinaUser;
import com.selrivel.tvhunter_Enitiy.User;
import com.tencent.connect.auth.QQAuth;

import org.apache.commons.httpclient.HttpClient;

public class StaticHttpurl {
	/**
	 * Nothing in this class writes SHA1 after initialization; getSHA1 further down is only an
	 * endpoint string, a separate field.
	 */
	public static String SHA1="";// 获取token是sha1的参数
	public static boolean goduiba_tag=false;// 从其他页面进入兑吧商城的标志位
	public static boolean go_personalblasts_tag=false;// 从其他页面进入个人喜好修改的标志位
	public static boolean tag=false;// 是否不是第一次查看视频的标志位
	public static boolean name_tag=false;
	public static boolean left_tag=false;
	public static boolean icon_tag=false;
	public static boolean shake_main=true; ///////是否可以在活动中摇动切换
	public static boolean shake_blasts=true;/////引导页面 摇一摇 切换
	public static String imageid=null;
	/**
	 * Holds 2 until other code assigns it, so any reader before that assignment gets 2, not a
	 * value measured from the device.
	 */
	public static float density = 2;
	/**
	 * Width and Height start at 0, as do screenWidth and screenHeight below by Java's default for
	 * int fields. Integer division by any of them before they are set throws ArithmeticException.
	 */
	public static int Width=0;
	public static int Height=0;
	/**
	 * Both arrays stay null until assigned, so a reader must check for null before taking length
	 * or indexing.
	 */
	public static String[] tip=null;//轮播广告
	public static String[] tip_radio=null;//轮播电台
	public static String csrfToken = "";
	public static String cookie=null;
	public static String video_ip=null;
	public static String audio_ip=null;
	public static Bitmap share_logo=null;
	//*******************************推送消息***************************************//
	public static String device_token = null;
	public static String go_to=null;//判断推送消息去哪
	/*********************判断是否是喜好组 ，并调到相应的 接口*************************/
	public static Boolean isblasts=false;
	public static Boolean isfirst=true;
	public static Boolean islogin=false;
	/*********************动态喜好界面         下的 Viewpager的位置*********************/
	public static int  viewpage=0;
	/***********************判断是 报天气的推荐页  还是 新闻专业的推荐页**********************************/
	public static int blasts_02_status=0;
	public static String blasts_02_json=null;/////天气的页面专用的   状态标志变量
	public static int blasts_02_posi=0;
	
	public static int blasts_01_status=0;
	public static String blasts_01_json=null;/////新闻的页面专用的   状态标志变量
	public static int blasts_01_posi=0;
	
	/**
	 * These three counters start at 0, and nothing in this class changes them; any change comes
	 * from code that assigns them directly.
	 */
	public static int user_change_blasts_01=0;//////判断 新闻接口喜好组 是否改变
	public static int user_change_blasts_02=0;//////判断 天气接口喜好组   是否改变
	public static int user_change_blasts_03=0;/////// 判断动态喜好界面   是否被授权 ，以决定是否发给个人喜好设置  两个请求
/**************************************发布  ********************************/
	public static String weburl = "http://api-server.example/";
	/**
	 * Every field below that starts with httpUrl copies its value once, during static
	 * initialization in textual order. Assigning a new httpUrl later affects only the methods that
	 * concatenate at call time, such as columnList; fields like userLog keep the old prefix.
	 */
	public static String httpUrl = "http://api-server.example/api/";
	/**
	 * Base for the menu and tucao endpoints near the end. Unlike httpUrl, it has no api/ segment,
	 * so those paths sit directly under the root.
	 */
	public static String httpUrl_w = "http://api-server.example/";
	
	/**
	 * Must stay below httpUrl's declaration. Static fields initialize top to bottom, and reading
	 * httpUrl by simple name before its declaration is a compile-time illegal forward reference.
	 */
	public static String tonkeyUrl=httpUrl+"user/sessionid";
	public static String tonkey_Time=httpUrl+"user/serverInfo";
	/**
	 * main_pic further down copies this value during initialization, so later assignments here do
	 * not reach main_pic.
	 */
	public static String httpUrl_Image="";
	/**
	 * Null until some code assigns a client, so every user must check it or assign it first.
	 */
	public static HttpClient client = null;
	/**
	 * user, sinauser and qquser are each null until the matching login code stores an object in
	 * them.
	 */
	public static User user=null;//////判断客户的登录没
	public static SinaUser sinauser=null;/////判断客户的登录没
	public static QQuser qquser=null;/////判断客户的登录没
	public static int goods_class_num=0;///////记录进入第二级页面商品数量
	/**
	 * Assigning an Address here shares the reference and does not copy it. Changes made through
	 * this field are therefore seen by every holder of the same object.
	 */
	public static Address add=null;//////传入要修改的地址
	public static String mail=null;
	public static String session=null;
	public static String car_id=null;
	public static String brand_id=null;///品牌列表页需要的品牌ID
	public static String specid=null;
	public static String car=null;
	public static String car_type=null;///汽车型号
	public static String moto_car_type=null;///详情页面加入购物车需要的汽车型号
	public static String car_img_01=null;
	public static String car_img_02=null;
	public static String car_img_03=null;
	public static String price=null;
	public static String id=null;
	public static String name=null;
	public static String iconbit=null;
	public static int screenWidth;
	public static int screenHeight;
	public static boolean first_flag=false;
	public static Bitmap personal_icon=null;
	public static QQAuth mQQAuth=null;
	public static String name_exchange=null;
	public static String re_uid=null;
	public static String re_gid=null;
	public static String re_aid=null;
	public static String re_round=null;
	public static String re_logid=null;
	//******************************* 个人中心*******************************************//
	public static String userRegistra=httpUrl+"user/register";
	public static String userRegistra_sendcaptch=httpUrl+"user/sendSmsValidateCode";
	public static String user_sendcaptch=httpUrl+"user/SendSmsValidateCode1";////////这个是判断找回密码的，专用类型2
	public static String userRegistra_captch=httpUrl+"user/validateSms";
	public static String userUpdate=httpUrl+"user/update";
	public static String userUpdate2=httpUrl+"user/update2";
	public static String userLog=httpUrl+"user/login";
	public static String userLog2=httpUrl+"user/platLogin";
	public static String userMessages=httpUrl+"user/messages";
	public static String userMobile_Register=httpUrl+"user/sendSmsValidateCode";
	/**
	 * userUpdate_paw and mobile_pwd further down differ only in the letter case of updatePassword.
	 * Java's equals treats them as different strings.
	 */
	public static String userUpdate_paw=httpUrl+"user/updatePassword";
	public static String userSendmail=httpUrl+"user/sendmail";
	public static String userMail_Changepws=httpUrl+"user/mailpass";
	public static String usercaptpass=httpUrl+"user/ispass";// 验证激活码的addr 
	public static String useraddress_info=httpUrl+"useraddress/info";
	public static String useraddress_del=httpUrl+"useraddress/delete";
	public static String useraddress_default=httpUrl+"useraddress/setdefault";
	public static String userstat_letter=httpUrl+"message/message";
	public static String useraddress_change=httpUrl+"useraddress/change";
	public static String user_take_part=httpUrl+"activity/abutton";
	public static String user_logout=httpUrl+"user/loginout";
	public static String user_platinfo=httpUrl+"user/platinfo";
	public static String user_ontime=httpUrl+"ontimeuser/info";
	public static String user_start=httpUrl+"user/start";
	public static String exchange_goods= httpUrl+"goods/list";
	public static String exchange_goods_user= httpUrl+"goods/mobile";
	public static String exchange_goods_01_user= httpUrl+"goods/coupons";
	public static String exchange_phy_address_update=httpUrl+"useraddress/update";
	public static String exchange_phy_submit=httpUrl+"goods/goods";
	/**
	 * Builds the URL on each call from the current httpUrl, appending the int in decimal. uid 42
	 * gives useraddress/default?uid=42, and a negative uid keeps its minus sign, e.g. uid=-1.
	 */
	public static String exchange_goods_phy_add(int uid){
		return httpUrl+"useraddress/default?uid="+uid;
	}
	/**
	 * Follows the same pattern as exchange_goods_phy_add: only the uid query value varies, and the
	 * path is fixed to user/uploadPic.
	 */
	public static String userUpdateicon(int uid){
		return httpUrl+"user/uploadPic?uid="+uid;
	}
	public static String mybox_conut=httpUrl+"goods/userbox";
	public static String mybox_list=httpUrl+"goods/userbox2";
	public static String mybox_detail_phy=httpUrl+"goods/detail2";
	public static String mybox_detail_code=httpUrl+"goods/detail1";
	public static String mybox_select_add=httpUrl+"goods/setOrderAddress";
	public static String user_Task_log=httpUrl+"user/task_log";
	public static String user_Credit_log=httpUrl+"user/credit_log";
	public static String user_Blind=httpUrl+"user/bindOpenId";
	public static String user_unBlind=httpUrl+"user/unBindOpenId";
	public static String user_Blind_Situation=httpUrl+"user/getBindedOpenIds";
	public static String user_report=httpUrl+"user/report";
	public static String user_comment=httpUrl+"user/comment";
	/***************************底层电视节目 ****************************************/
	public static String columnList(int cat_id){
		return httpUrl + "program/list?cat_id="+cat_id;
	}
	
	public static String columnTask=httpUrl+"task/list";
	public static String column_program_View(int program_id){
		return httpUrl + "program/view?program_id="+program_id;
	}
	public static String column_program_Task=httpUrl+"program/tasks";
	public static String column_program_Categories=httpUrl+"program/categories";
	/**
	 * Joins two query parameters with &: program_id 3 and page 2 give
	 * program/comments?program_id=3&page=2. Neither value is checked, so 0 or negatives pass
	 * through unchanged.
	 */
	public static String column_program_Comments(int program_id,int page){
		return httpUrl+"program/comments?program_id="+program_id+"&page="+page;
	}
	public static String column_program_Mood(int program_id){
		return httpUrl+"program/mood?program_id="+program_id;
	}
	public static String column_program_queue=httpUrl+"queue/list";
	public static String queue_queue(int program_id){
		return httpUrl+"queue/queue?program_id="+program_id;
	}
	public static String program_mood_add=httpUrl+"program/mood_add";
	public static String column_program_Comments_Add=httpUrl+"program/comment_add";
	
	/*******************底部广告*******************************************/
	public static String main_pic=httpUrl_Image;
	/**
	 * These parameterless methods return what a field would hold, but they are evaluated on each
	 * call, so they follow later changes to httpUrl.
	 */
	public static String main_all(){
		return httpUrl + "activity/acinfo";
	}
	public static String main_take_part(){
		return httpUrl + "activity/inac";
	}
	public static String main_popu(){
		return httpUrl + "activity/hotac";
	}
	public static String main_award(){
		return httpUrl + "activity/prize";
	}
	/*******************大屏手机任务页面*****************************************/
	public static String task_Submit(){
		return httpUrl + "task/submit";
	}
	public static String task_Rounds(int id){
		return httpUrl + "task/rounds?task_id="+id;
	}
	public static String task_log=httpUrl+"task/log";
	public static String task_task(int tid){
		return httpUrl + "task/task?task_id="+tid;
	}
	public static String news_List=httpUrl+"news/list";
	public static String news_single(int news_id){
		return httpUrl +  "news/view?news_id="+news_id;
	}
	/**
	 * The parameter is sent as bsort: banner_List(1) gives banner/list?bsort=1.
	 */
	public static String banner_List(int id){
		return httpUrl +  "banner/list?bsort="+id;
	}
	/****************************  积分商城一级列表**************************/
	public static String goods_class_list=httpUrl+"goodsClass/list";   
	/**
	 * Adds parent_id to the same goods/list path that exchange_goods holds. exchange_goods is
	 * therefore this URL without the filter.
	 */
	public static String goods_list(int cid){
		return httpUrl +  "goods/list?parent_id="+cid;
	}
	/**
	 * Holds the same goods/order path as the order field further down.
	 */
	public static String goods_buy=httpUrl+"goods/order";   
	public static String my_order(int uid){
		return httpUrl+"goods/orderlist?uid="+uid;
	}
	/**************************** 红包抽奖**************************/
	public static String lottery_List=httpUrl+"lottery/list";
	/**************************** 新浪微博授权**************************/	
	public static final int CONSTANT_NEW_01= 1;
	public static final int CONSTANT_NEW_02 = 2;
	public static final int CONSTANT_NEW_03 = 3;
	public static final int CONSTANT_NEW_04 = 4;
	public static final int CONSTANT_NEW_05 = 5;
	public static final int CONSTANT_NEW_06 = 6;
	public static final int CONSTANT_NEW_07 = 7;
	public static final int CONSTANT_NEW_08 = 8;
	public static final int CONSTANT_NEW_09 = 9;
	public static final int CONSTANT_NEW_10 = 10;
	public static final int CONSTANT_NEW_11 = 11;
	public static final int CONSTANT_NEW_12 = 12;
	public static final int CONSTANT_NEW_13 = 13;
	public static final int CONSTANT_NEW_14 = 14;
	public static final int CONSTANT_NEW_15 = 15;
	public static final int CONSTANT_NEW_16 = 16;
	public static final int CONSTANT_NEW_17 = 17;
	public static final int CONSTANT_NEW_18 = 18;
	public static final int CONSTANT_NEW_19 = 19;
	public static final int CONSTANT_NEW_20 = 20;
	public static final int CONSTANT_NEW_21 = 21;
	public static final int CONSTANT_NEW_22 = 22;
	public static final int CONSTANT_NEW_23 = 23;
	public static final int CONSTANT_NEW_24 = 24;
	public static final int CONSTANT_NEW_25 = 25;
	public static final int CONSTANT_NEW_26 = 26;
	public static final int CONSTANT_NEW_27 = 27;
	public static final int CONSTANT_NEW_28 = 28;
	public static final int CONSTANT_NEW_29 = 29;
	public static final int CONSTANT_NEW_30 = 30;
	public static final int CONSTANT_NEW_31 = 31;
	public static final int CONSTANT_NEW_32 = 32;
	public static final int CONSTANT_NEW_33 = 33;
	public static final int CONSTANT_NEW_34 = 34;
	public static final int CONSTANT_NEW_35 = 35;
	
	/**
	 * CONSTANT1 to CONSTANT30 reuse the values 1 to 30 from the group above. Code that switches on
	 * an int cannot tell CONSTANT5 from CONSTANT_NEW_05 by value alone.
	 */
	public static final int CONSTANT1= 1;
	public static final int CONSTANT2 = 2;
	public static final int CONSTANT3 = 3;
	public static final int CONSTANT4 = 4;
	public static final int CONSTANT5 = 5;
	public static final int CONSTANT6 = 6;
	public static final int CONSTANT7 = 7;
	public static final int CONSTANT8 = 8;
	public static final int CONSTANT9 = 9;
	public static final int CONSTANT10 = 10;
	public static final int CONSTANT11= 11;
	public static final int CONSTANT12 = 12;
	public static final int CONSTANT13 = 13;
	public static final int CONSTANT14 = 14;
	public static final int CONSTANT15 = 15;
	public static final int CONSTANT16 = 16;
	public static final int CONSTANT17 = 17;
	public static final int CONSTANT18 = 18;
	public static final int CONSTANT19 = 19;
	public static final int CONSTANT20 = 20;
	public static final int CONSTANT21 = 21;
	public static final int CONSTANT22= 22;
	public static final int CONSTANT23 = 23;
	public static final int CONSTANT24 = 24;
	public static final int CONSTANT25 = 25;
	public static final int CONSTANT26 = 26;
	public static final int CONSTANT27 = 27;
	public static final int CONSTANT28 = 28;
	public static final int CONSTANT29 = 29;
	public static final int CONSTANT30 = 30;
	/**
	 * Unlike the constants above, this field is neither final nor built from httpUrl. It is an
	 * absolute URL on the public Weibo API, and any code may reassign it.
	 */
	public static  String Sina_User = "https://api.weibo.com/2/users/show.json";
	/************************************新版抽奖**********************************/
	public static String new_activity=httpUrl+"activity/ActivityList";	
	/************************************新版抽奖总榜**********************************/
	public static String bill_exchange_activity=httpUrl+"TopBorad/ExchangeTop";  // 换领总榜
	public static String bill_scan_activity=httpUrl+"TopBorad/ScanTop";  // 扫描总榜
	public static String bill_point_activity=httpUrl+"TopBorad/PointTop";  // 积分支出总榜
	public static String activity_award=httpUrl+"activity/Complete";  // 兑换活动码
	public static String activity_log=httpUrl+"activity/Activitylog";  // 添加活动log
	public static String activity_close=httpUrl+"activity/close";  // 关闭没有活动或错误活动	
	public static String activity_adtime=httpUrl+"advert/AdTimes";  // 广告次数+1	
	/************************************汽车相关接口**********************************/
	public static String car_brand=httpUrl+"car/brand";
	public static String car_detail=httpUrl+"car/car";
	public static String car_detail_01=httpUrl+"car/car1";
	public static String car_config=httpUrl+"car/config";
	public static String car_img=httpUrl+"car/img";
	public static String car_dealer=httpUrl+"car/jxs";  // 经销商
	/************************************新版 扫描相关 接口抽奖******************************/
	public static String history=httpUrl+"advert/History";
	public static String history_detail=httpUrl+"advert/HistoryDesc";
	public static String parity=httpUrl+"goods/GetManmanbuy";  //慢慢买接口	
	public static String parity_new=httpUrl+"goods/compareprice";  //慢慢买新接口	
	public static String search_result=httpUrl+"advert/scan";  //扫描结果查询接口
	public static String package_award=httpUrl+"activity/getred";
	public static String match_award=httpUrl+"activity/getmatch";
	public static String home_list=httpUrl+"activity/homelist";
	public static String mobile_pwd=httpUrl+"user/updatepassword";
	public static String bonus=httpUrl+"activity/redbag";
	public static String bonusdetail=httpUrl+"activity/reddetail";
	public static String duiba=httpUrl+"duiba/url";
	public static String zero_buy_detail=httpUrl+"activity/zero";
	public static String zero_buy_detail_02=httpUrl+"activity/zerodetail";
	public static String championship_detail=httpUrl+"activity/match";
	public static String championship_detail_02=httpUrl+"activity/matchdetail";
	public static String zero_buy=httpUrl+"zero/getzerobyad";
	public static String zero_buy_rush=httpUrl+"zero/acceptrush";
	public static String new_medal=httpUrl+"user/achtList";
	public static String medal_list_01=httpUrl+"user/allachtlist";
	public static String order=httpUrl+"goods/order";// 提交订单
	public static String ernie=httpUrl+"push/reward";
	public static String order_detail=httpUrl+"goods/orderdetail";
	public static String activity_list=httpUrl+"activity/aclist";
	public static String home_preactivity=httpUrl+"activity/preactivity";
	public static String wexin_bag = httpUrl + "award/shareforhb"; //微信分享抽奖
	public static String user_exchange = httpUrl + "user/exchange"; //会员兑换
	/**
	 * Holds the same activity/getmatch path as match_award above, so the two fields are
	 * interchangeable by value.
	 */
	public static String user_getmatch = httpUrl + "activity/getmatch"; //活动领奖接口
	public static String test_set = httpUrl + "test/set";
	public static String test_get= httpUrl + "test/get";
	public static String test_isguest = httpUrl + "test/isguest"; //验证客人身份
	public static String findpoint = httpUrl + "user/findpoint"; //获得用户积分
	public static String scanerror = httpUrl + "advert/scanError"; //拍白色拍黑 接口
	public static String tips = httpUrl + "advert/tips"; //遥控器震动
	public static String ips =  httpUrl + "site/ips";
	
	public static String config =  httpUrl + "site/config";
	public static String check =  httpUrl + "user/checkAndroid"; //升级验证
	public static String share_back =  httpUrl + "count/shareCount"; //分享回掉接口
	
	public static String discate_error =  httpUrl + "count/scanError"; //红绿灯判定错误 实时统计
	public static String discate_success =  httpUrl + "count/scanSuccess"; //红绿灯判定成功
	public static String getOrderState =  httpUrl + "user/getOrderState";  //web 订单查询状态
	public static String setOrderState =  httpUrl + "user/setOrderState";  //扫码失败后 退款

	public static String actOrder =  httpUrl + "activity/actOrder";  //缺空扫描
	public static String cancel =  httpUrl + "activity/cancel";  //取消缺空中奖者
	
	
	/************************************个人通知界面**********************************/
	public static String info_del_single=httpUrl+"message/del";
	public static String info_del_all=httpUrl+"message/delall";
	/************************************通知界面广告连接*******************************/
	public static String messageDec=httpUrl+"message/messageDec";
	/******************************************直接生成连接的URL*************************/
	public static String geturl=httpUrl+"advert/geturl1";
	/****************************************判断是否有新消息********************************/
	public static String isnew=httpUrl+"message/hasNew";
	/**
	 * Only the endpoint string; the SHA1 field at the top is separate and is not filled by this
	 * line.
	 */
	public static String getSHA1=httpUrl+"site/getaccesstoken";
	
	/**************************************一下是吐槽模块的接口***********************************/
	public static String menu=httpUrl_w+"activity/api/menu";
	public static String tucao_img=httpUrl_w+"tucao/api/GetImageFile";
	public static String tucao=httpUrl_w+"tucao/api/hall";
	public static String tucao_comment=httpUrl_w+"tucao/api/tucaoComment";
	public static String tucao_fabu=httpUrl_w+"tucao/api/SendTuCao";
	public static String tucao_hot=httpUrl_w+"tucao/api/hot";
	public static String tucao_laud=httpUrl_w+"tucao/api/applaud";
	public static String tucao_delete=httpUrl_w+"tucao/api/delete";

	/**************************************积分增减***********************************/
	public static String addfirut(int num){
		return httpUrl+"user/addcredit?num="+num;
	}
	/**
	 * Mirrors addfirut on user/cutcredit. The same num produces URLs that differ only in the path.
	 */
	public static String cutfirut(int num){
		return httpUrl+"user/cutcredit?num="+num;
	}
}
