package com.selrivel.tvhunter.Third_Enity;

/**
 * KEY常量
 * 
 */
public interface Constants {

	/** 应用的授权回调页。
	 * <p>
	 * 注：关于授权回调页对移动客户端应用来说对用户是不可见的，所以定义为何种形式都将不影响，
	 * 但是没有定义将无法使用 SDK 认证登录。
	 * </p> 
	 */
	public static final String REDIRECT_URL = "http://www.sina.com";

	/**
	 * Scope 是 OAuth2.0 授权机制中 authorize 接口的一个参数。
	 * 
	 * 目前 Scope 支持传入多个 Scope 权限，用逗号分隔。
	 * 
	 * Scope explain:
	 * email: 用户邮箱信息  direct_messages_read:用户私信  direct_messages_write:私信写入 
	 * friendships_groups_read:分组读取 friendships_groups_write:分组写入  statuses_to_me_read:?
	 * follow_app_official_microblog:关注微博官方账号  invitation_write:邀请微博信息
	 */
	public static final String SCOPE = 
			"email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog,"
			+ "invitation_write";
	
	
	/** 应用的 APP_KEY */
	public static final String APP_KEY      = "YOUR_APP_KEY";
	
}
