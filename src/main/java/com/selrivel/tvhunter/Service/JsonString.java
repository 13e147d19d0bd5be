/*
 * Converts between JSON strings and the app's entity classes with Gson. One method serializes a
 * User; the rest deserialize one object, or a list of entities through a TypeToken for the generic
 * List type. Each method builds its own Gson, catches any exception, prints it and then returns
 * null, so callers must check for null.
 */
package com.selrivel.tvhunter.Service;

import com.selrivel.tvhunter_Enitiy.Address;
import com.selrivel.tvhunter_Enitiy.Blasts;
import com.selrivel.tvhunter_Enitiy.Blasts_Grid;
import com.selrivel.tvhunter_Enitiy.Messagetag;
import com.selrivel.tvhunter_Enitiy.Messagetag03;
import com.selrivel.tvhunter_Enitiy.QQuser;
import com.selrivel.tvhunter_Enitiy.Scanerror;
import com.selrivel.tvhunter_Enitiy.Stat_letter;
import com.selrivel.tvhunter_Enitiy.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class JsonString {

	// 将User转换成Json字符串
	public static String get_RegistraUser(User user) {
		// Stays null if serialization throws, and the caller receives that null.
		String jsonstring = null;
		try {
			// json解释开始
			Gson gson = new Gson();
			// 添加解释好的字符串
			jsonstring = gson.toJson(user);
			// Every serialized user is also printed to standard output.
			System.out.println(jsonstring);
		} catch (Exception e) {
			System.out.println(e + "解释出错");
		}
		return jsonstring;
	}

	public static User set_RegistraUser(String json) {
		// Default Gson maps JSON keys to the User field names, so keys must match those fields for
		// them to be filled.
		User user = null;
		try {
			// json解释开始
			Gson gson = new Gson();

			// 添加解释好的字符串
			user = gson.fromJson(json, User.class);

		} catch (Exception e) {
			System.out.println(e + "解释出错");
		}
		return user;
	}

	public static QQuser set_QQuser(String json) {
		// Same pattern as set_RegistraUser, for a QQuser object.
		QQuser qquser = null;
		try {
			// json解释开始
			Gson gson = new Gson();

			// 添加解释好的字符串
			qquser = gson.fromJson(json, QQuser.class);

		} catch (Exception e) {
			System.out.println(e + "解释出错");
		}
		return qquser;
	}

	public static Messagetag03 set_message03(String json) {
		// Same single-object pattern, for Messagetag03.
		Messagetag03 message = null;
		try {
			// json解释开始
			Gson gson = new Gson();

			// 添加解释好的字符串
			message = gson.fromJson(json, Messagetag03.class);

		} catch (Exception e) {
			System.out.println(e + "解释出错");
		}
		return message;
	}

	public static Messagetag set_message(String json) {
		// Same single-object pattern, for Messagetag.
		Messagetag message = null;
		try {
			// json解释开始
			Gson gson = new Gson();
			// 添加解释好的字符串
			message = gson.fromJson(json, Messagetag.class);

		} catch (Exception e) {
			System.out.println(e + "解释出错");
		}
		return message;
	}

	public static List<Address> set_address(String json) {
		// Expects a JSON array at the top level; a JSON object makes Gson throw, and the method
		// returns null.
		List<Address> list = null;
		try {
			// json解释开始
			Gson gson = new Gson();
			// 添加解释好的字符串
			list = gson.fromJson(json, new TypeToken<List<Address>>() {
			}.getType());

		} catch (Exception e) {
			System.out.println(e + "解释出错");
		}
		return list;
	}

	public static List<Stat_letter> set_stat_letter(String json) {
		// Same list pattern, with Stat_letter elements.
		List<Stat_letter> list = null;
		try {
			// json解释开始
			Gson gson = new Gson();
			// 添加解释好的字符串
			list = gson.fromJson(json, new TypeToken<List<Stat_letter>>() {
			}.getType());

		} catch (Exception e) {
			System.out.println(e + "解释出错");
		}
		return list;
	}

	public static List<Scanerror> set_scanerror(String json) {
		// Same list pattern, with Scanerror elements.
		List<Scanerror> list = null;
		try {
			// json解释开始
			Gson gson = new Gson();
			// 添加解释好的字符串
			list = gson.fromJson(json, new TypeToken<List<Scanerror>>() {
			}.getType());

		} catch (Exception e) {
			System.out.println(e + "解释出错");
		}
		return list;
	}

	public static List<Blasts> set_blasts(String json) {
		// Same list pattern, with Blasts elements.
		List<Blasts> list = null;
		try {
			// json解释开始
			Gson gson = new Gson();
			// 添加解释好的字符串
			list = gson.fromJson(json, new TypeToken<List<Blasts>>() {
			}.getType());

		} catch (Exception e) {
			System.out.println(e + "解释出错");
		}
		return list;
	}
	public static List<Blasts_Grid> set_blasts_grid(String json) {
		// Same list pattern, with Blasts_Grid elements.
		List<Blasts_Grid> list = null;
		try {
			// json解释开始
			Gson gson = new Gson();
			// 添加解释好的字符串
			list = gson.fromJson(json, new TypeToken<List<Blasts_Grid>>() {
			}.getType());

		} catch (Exception e) {
			System.out.println(e + "解释出错");
		}
		return list;
	}
}
