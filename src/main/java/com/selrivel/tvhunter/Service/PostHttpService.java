/*
 * An Android AsyncTask that sends one form-encoded POST to the URL given at construction and hands
 * the request type and the response body back to a PrometActivity. Each constructor fills a
 * different set of fields, and doInBackground reads only the fields that the integer request type
 * expects, writing them under that type's form names. The HttpClient is shared through
 * StaticHttpurl.client and created by the first task that runs. Most types also send
 * StaticHttpurl.csrfToken as tv_hunter_token. If anything fails, the page receives an empty string
 * instead of a body.
 */
package com.selrivel.tvhunter.Service;

import android.os.AsyncTask;
import android.os.Handler;

import com.selrivel.tvhunter_Enitiy.User;
import com.selrivel.tvhunter_Untin.PrometActivity;
import com.selrivel.tvhunter_Untin.StaticHttpurl;

import java.net.URL;
import java.net.URLDecoder;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * 合集的POST请求
 */
public class PostHttpService extends AsyncTask<URL, Integer, String> {

	String apptype;
	/**
	 * Points at the shared StaticHttpurl.client, so all tasks use one client and the cookie state
	 * that the client holds.
	 */
	private HttpClient client;

	private String httpUrl = "";
	private String jsonString = "";
	/**
	 * Selects the request branch in doInBackground and is passed back to Return_Activity so the
	 * page can tell which request answered. A value that matches no branch posts a form with no
	 * fields.
	 */
	private int isPyte = 0;
	/**
	 * Holds either one value (types 3, 4, 11, 17, 18, 19, 22) or a packed string that is split by
	 * comma (types 1, 9, 15, 23) or by "!" (types 5, 34).
	 */
	private String userGinseng = "";// 动态参数，post提交的重要数据
	/**
	 * The name and pws fields are general slots: types 10, 14, 20, 24, 27 and 28 send them under
	 * different form names, such as uid/acid or gid/uid.
	 */
	private String name = "",pws = "",isRequest = "";
	String partner = null;
	String partner_id = null;
	String access_token = null;
	String uid_01=null;
	String y = null;
	String x = null;
	String text = null;
	String tid = null;
	String bearing = null;
	String source = null;
	String channel_id = null;
	String filename = null;
	
	private PrometActivity promActivity;
	
	/**
	 * Only the target and type are set, so this constructor suits types whose fields are all
	 * filled elsewhere or a type that sends nothing.
	 */
	public PostHttpService(PrometActivity activtiy, int pyte, String url) {
		promActivity = activtiy;
		httpUrl = url;
		isPyte = pyte;
	}

	public PostHttpService(PrometActivity activtiy, int pyte, String url,
			String ginseng) {
		promActivity = activtiy;
		httpUrl = url;
		isPyte = pyte;
		userGinseng = ginseng;
	}
	public PostHttpService(PrometActivity activtiy, int pyte, String url,
			String ginseng,int id) {
		promActivity = activtiy;
		httpUrl = url;
		isPyte = pyte;
		userGinseng = ginseng;
		this.id = id;
	}

	private int id;

	/**
	 * Stores the two strings for the types listed at the name and pws fields, and for type 7 only
	 * pws.
	 */
	public PostHttpService(PrometActivity activtiy, int pyte, String url,
			String name, String pws) {
		promActivity = activtiy;
		httpUrl = url;
		isPyte = pyte;
		this.name = name;
		this.pws = pws;
	}

	/**
	 * @param activtiy
	 * @param pyte
	 * @param url
	 * @param partner
	 * @param partner_id
	 * @param i 未使用，仅用于区分构造方法
	 */
	public PostHttpService(PrometActivity activtiy, int pyte, String url,
			String partner, String partner_id,int i) {
		promActivity = activtiy;
		httpUrl = url;
		isPyte = pyte;
		this.partner = partner;
		this.partner_id = partner_id;
	}

	/**
	 * @param activtiy
	 * @param pyte
	 * @param url
	 * @param partner
	 * @param partner_id
	 * @param access_token
	 * @param deviceToken
	 */
	public PostHttpService(PrometActivity activtiy, int pyte, String url,
			String partner, String partner_id, String access_token, String deviceToken) {
		// The deviceToken argument goes into userGinseng, which type 2 posts as deviceToken next
		// to m, pass and device, taken from partner, partner_id and access_token.
		promActivity = activtiy;
		httpUrl = url;
		isPyte = pyte;
		this.partner = partner;
		this.partner_id = partner_id;
		this.access_token = access_token;
		userGinseng = deviceToken;
	}

	public PostHttpService(PrometActivity activtiy, int pyte, String url,
			String partner, String partner_id, String access_token, String ginseng, String uid) {
		// Used by type 25: ginseng is posted as name, and the uid string goes into uid_01 because
		// the int uid field cannot hold it.
		promActivity = activtiy;
		httpUrl = url;
		isPyte = pyte;
		this.partner = partner;
		this.partner_id = partner_id;
		this.access_token = access_token;
		userGinseng = ginseng;
		uid_01 = uid;
	}

	public PostHttpService(PrometActivity activtiy, int pyte, String url,
			String partner, String partner_id, String access_token) {
		promActivity = activtiy;
		httpUrl = url;
		isPyte = pyte;
		this.partner = partner;
		this.partner_id = partner_id;
		this.access_token = access_token;
	}
	public PostHttpService(PrometActivity activtiy, int pyte, String url,
			String y,String x,int uid,String text,String bearing,String tid) {
		// Fills the fields for type 29, which posts y, x, uid, text, bearing and tid.
		promActivity = activtiy;
		httpUrl = url;
		isPyte = pyte;
		this.y = y;
		this.x = x;
		this.uid = uid;
		this.text = text;
		this.bearing = bearing;
		this.tid = tid;
	}
	
	public PostHttpService(PrometActivity activtiy, int pyte, String url,
			String y,String x,int uid,String text,String bearing,String tid,String source,String channel_id,String filename) {
		// Type 30 sends the same six fields as type 29, plus source, channel_id and filename.
		promActivity = activtiy;
		httpUrl = url;
		isPyte = pyte;
		this.y = y;
		this.x = x;
		this.uid = uid;
		this.text = text;
		this.bearing = bearing;
		this.tid = tid;
		this.source = source;
		this.channel_id = channel_id;
		this.filename = filename;
	}
	int uid;

	/**
	 * @param activtiy
	 * @param pyte
	 * @param url
	 * @param uid
	 */
	public PostHttpService(PrometActivity activtiy, int pyte, String url,int uid) {
		// Used by types 8 and 16, which post only the int uid, turned into a string, plus the
		// token.
		promActivity = activtiy;
		httpUrl = url;
		isPyte = pyte;
		this.uid = uid;
	}
	public PostHttpService(PrometActivity activtiy, int pyte, String url,int uid,String pws) {
		promActivity = activtiy;
		httpUrl = url;
		isPyte = pyte;
		this.uid = uid;
		this.pws = pws;
	}
	@Override
	protected String doInBackground(URL... params) {
		PostMethod method = null;
		try {
			// The first task creates the client and publishes it, and every later task reuses the
			// same instance.
			if (StaticHttpurl.client == null) {
				client = new HttpClient();
				StaticHttpurl.client = client;
			} else {
				client = StaticHttpurl.client;
			}
			// Sets the charset used to encode the form body. Because the client is shared, the
			// setting stays on the shared instance.
			client.getParams().setContentCharset("UTF-8");
			// The URL arguments passed to execute are not read; the target is always httpUrl.
			method = new PostMethod(httpUrl);
			// The branches are separate ifs, but isPyte holds one value, so at most one branch
			// adds fields.
			if (isPyte == 3) {// 用户信息，POST传值
				method.setParameter("user", userGinseng);
			}
			if (isPyte == 1) {//正常登陆
				// Needs at least four comma fields: mobile, password, device and deviceToken. For
				// example, "a,b,c,d" posts user as the JSON that get_RegistraUser builds from a
				// and b, with device c and deviceToken d. Fewer fields throw, and the catch below
				// turns this into an empty result.
				String pnw[] = userGinseng.split(",");

				com.selrivel.tvhunter_Enitiy.User user = new User();
				user.setMobile(pnw[0]);
				user.setPass(pnw[1]);
				method.setParameter("user", JsonString.get_RegistraUser(user));
				method.setParameter("device", pnw[2]);
				method.setParameter("deviceToken", pnw[3]);
				method.setParameter("tv_hunter_token", StaticHttpurl.csrfToken);
			}
			if(isPyte == 2){ 
				method.setParameter("m", partner);
				method.setParameter("pass", partner_id);
				method.setParameter("device", access_token);
				method.setParameter("deviceToken", userGinseng);
				method.setParameter("tv_hunter_token", StaticHttpurl.csrfToken);
			}
			if(isPyte == 4){ 
				method.setParameter("mail", userGinseng);
				method.setParameter("tv_hunter_token", StaticHttpurl.csrfToken);
			}
			if(isPyte == 5){ 
				// Needs five "!"-separated fields in the order partner, partner_id, access_token,
				// device, deviceToken. A blank trailing field is dropped by split and makes ppa[4]
				// throw.
				String ppa[] = userGinseng.split("!");
				method.setParameter("partner", ppa[0]);
				method.setParameter("partner_id", ppa[1]);
				method.setParameter("access_token", ppa[2]);
				method.setParameter("device", ppa[3]);
				method.setParameter("deviceToken", ppa[4]);
				method.setParameter("tv_hunter_token", StaticHttpurl.csrfToken);
			}
			if(isPyte == 34){ 
				// Type 34 posts exactly the same five fields as type 5. Only the isPyte value that
				// is handed back to the page differs.
				String ppa[] = userGinseng.split("!");
				method.setParameter("partner", ppa[0]);
				method.setParameter("partner_id", ppa[1]);
				method.setParameter("access_token", ppa[2]);
				method.setParameter("device", ppa[3]);
				method.setParameter("deviceToken", ppa[4]);
				method.setParameter("tv_hunter_token", StaticHttpurl.csrfToken);
			}
			if(isPyte == 7){
				method.setParameter("uid", ""+uid);
				method.setParameter("pass", pws);
				method.setParameter("tv_hunter_token", StaticHttpurl.csrfToken);
			}
			if(isPyte == 8){
				method.setParameter("uid", ""+uid);
				method.setParameter("tv_hunter_token", StaticHttpurl.csrfToken);
				System.out.println(uid);
			}
			if(isPyte == 9){//增加或修改
				// Needs eight comma-separated fields in the order of the parameters below, the typed
				// ones (receivename to code) URL-encoded by the page and decoded here. An
				// empty last field such as a blank tag is dropped by split and throws on ppa[7].
				String ppa[] = userGinseng.split(",");
				method.setParameter("id", ppa[0]);
				method.setParameter("uid", ppa[1]);
				method.setParameter("receivename", URLDecoder.decode(ppa[2], "UTF-8"));
				method.setParameter("tel", URLDecoder.decode(ppa[3], "UTF-8"));
				method.setParameter("zone", URLDecoder.decode(ppa[4], "UTF-8"));
				method.setParameter("address", URLDecoder.decode(ppa[5], "UTF-8"));
				method.setParameter("code", URLDecoder.decode(ppa[6], "UTF-8"));
				method.setParameter("tag", ppa[7]);
				method.setParameter("tv_hunter_token", StaticHttpurl.csrfToken);
			}
			if(isPyte == 10){

				System.out.print(name+"-"+pws);
				method.setParameter("uid", name);
				method.setParameter("acid", pws);
				method.setParameter("tv_hunter_token", StaticHttpurl.csrfToken);
			}
			if(isPyte==11){
				method.setParameter("uid", userGinseng);
				method.setParameter("tv_hunter_token", StaticHttpurl.csrfToken);
			}
			if(isPyte==13){
				method.setParameter("gid", partner);
				method.setParameter("uid", partner_id);
				method.setParameter("mobile", access_token);
				method.setParameter("tv_hunter_token", StaticHttpurl.csrfToken);
			}
			if(isPyte==14){
				method.setParameter("gid", name);
				method.setParameter("uid", pws);
				method.setParameter("tv_hunter_token", StaticHttpurl.csrfToken);
			}
			if(isPyte==15){
				// Needs four comma fields in the order uid, gid, addressid, exchangenum.
				String []ppa = userGinseng.split(",");
				method.setParameter("uid", ppa[0]);
				method.setParameter("gid", ppa[1]);
				method.setParameter("addressid", ppa[2]);
				method.setParameter("exchangenum", ppa[3]);
				method.setParameter("tv_hunter_token", StaticHttpurl.csrfToken);
			}
			if(isPyte==16){
				method.setParameter("uid", uid+"");
				method.setParameter("tv_hunter_token", StaticHttpurl.csrfToken);
				System.out.println(uid);
			}
			if(isPyte==17){
				method.setParameter("id", userGinseng);
				method.setParameter("tv_hunter_token", StaticHttpurl.csrfToken);
				System.out.println(uid);
			}
			if(isPyte==18){
				method.setParameter("id", userGinseng);
				method.setParameter("tv_hunter_token", StaticHttpurl.csrfToken);
				System.out.println(uid);
			}
			if(isPyte==19){
				method.setParameter("mobile", userGinseng);
				method.setParameter("tv_hunter_token", StaticHttpurl.csrfToken);
			}
			if(isPyte==20){
				method.setParameter("mobile", name);
				method.setParameter("validate", pws);
				method.setParameter("tv_hunter_token", StaticHttpurl.csrfToken);
			}
			if(isPyte==21){
				method.setParameter("mail", partner);
				method.setParameter("validate", partner_id);
				method.setParameter("pass", access_token);
				method.setParameter("tv_hunter_token", StaticHttpurl.csrfToken);
			}
			if(isPyte==31){
				method.setParameter("mobile", partner);
				method.setParameter("validateCode", partner_id);
				method.setParameter("pass", access_token);
				method.setParameter("tv_hunter_token", StaticHttpurl.csrfToken);
			}
			if(isPyte==22){
				method.setParameter("uid", userGinseng);
				method.setParameter("tv_hunter_token", StaticHttpurl.csrfToken);
			}
			if(isPyte==23){
				// The packed order is mobile, pass, uid. For example, "m,p,u" posts uid=u,
				// mobile=m and pass=p.
				String[] ppa = userGinseng.split(",");
				method.setParameter("uid", ppa[2]);
				method.setParameter("mobile", ppa[0]);
				method.setParameter("pass", ppa[1]);
				method.setParameter("tv_hunter_token", StaticHttpurl.csrfToken);
			}
			if(isPyte==24){
				method.setParameter("partner", name);
				method.setParameter("uid", pws);
				method.setParameter("tv_hunter_token", StaticHttpurl.csrfToken);
			}
			// All five values come straight from constructor fields. A field left null by another
			// constructor would be posted as whatever PostMethod does with a null value.
			if(isPyte==25){
				method.setParameter("partner", partner);
				method.setParameter("partner_id", partner_id);
				method.setParameter("access_token", access_token);
				method.setParameter("name", userGinseng);
				method.setParameter("uid", uid_01);
				method.setParameter("tv_hunter_token", StaticHttpurl.csrfToken);
			}
			if(isPyte==26){
				method.setParameter("uid", partner);
				method.setParameter("channel", partner_id);
				method.setParameter("content", access_token);
				method.setParameter("tv_hunter_token", StaticHttpurl.csrfToken);
			}
			if(isPyte==27){
				method.setParameter("uid", name);
				method.setParameter("content", pws);
				method.setParameter("tv_hunter_token", StaticHttpurl.csrfToken);
			}
			if(isPyte==28){
				method.setParameter("id", name);
				method.setParameter("useraddressid", pws);
				method.setParameter("tv_hunter_token", StaticHttpurl.csrfToken);
			}
			// Types 3, 29 and 30 are the only ones here that do not send tv_hunter_token.
			if(isPyte==29){
				method.setParameter("y", y);
				method.setParameter("x", x);
				method.setParameter("uid", uid+"");
				method.setParameter("text", text);
				method.setParameter("bearing", bearing);
				method.setParameter("tid", tid);
			}
			if(isPyte==30){
				method.setParameter("y", y);
				method.setParameter("x", x);
				method.setParameter("uid", uid+"");
				method.setParameter("text", text);
				method.setParameter("bearing", bearing);
				method.setParameter("tid", tid);
				method.setParameter("source", source);
				method.setParameter("channel_id", channel_id);
				method.setParameter("filename", filename);
			}
			// The status code is not checked, so the body of any response, including an error
			// page, is passed on as the result.
			client.executeMethod(method);
			jsonString = method.getResponseBodyAsString();
			System.out.println(jsonString);
		} catch (Exception e) {
			// Any failure, such as a network error, a bad URL or a short split array, ends here.
			// The page is still called back, but with an empty string.
			jsonString = "";
			System.out.println("---连接出错" + e);
		} finally {
			if (method != null) {
				// Releases the connection back to the shared client's connection manager. This
				// runs on success and on failure, so later tasks can reuse it.
				method.releaseConnection();
			}
		}
		return jsonString;
	}

	/**
	 * 将结果交回页面
	 */
	Handler addhandler = new Handler();
	/**
	 * Reads the jsonString field, which holds the same value that doInBackground returned, and
	 * passes it back with the request type.
	 */
	Runnable addupdateThread = new Runnable() {
		public void run() {
			promActivity.Return_Activity(isPyte, jsonString);
		}
	};

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(String result) {
		// This already runs on the main thread. Posting the Runnable delays Return_Activity until
		// the handler's next message, after onPostExecute has returned.
		super.onPostExecute(result);
		addhandler.post(addupdateThread);
	}
}
