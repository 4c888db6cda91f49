/*
 * Holds the app's shared constants in one place: relative server paths for .aspx pages and API
 * folders, two base URLs, key strings, and three mutable static fields used as process-wide state.
 * Nothing here computes; every path starts with a slash and both base URLs end without one, so a
 * path can follow a base URL directly.
 */
package com.veldanix.utils;

/**
 * 常量：最好将常量全部写大写，所有的编号也放在这个地方
 */
public class ConstantString {
	
	
	public static final String VERSION = "/center/version.aspx";//APP自动更新接口
	
	public static final String SJURL = "http://www.shop.example:8080";//实际的URL
	public static final String WAITER = "/waiter/testphone.aspx";//绑定判断
	public static final String WAITERADD = "/waiter/waiteradd.aspx";//添加绑定
	public static final String WAITERSTAFFLIST = "/waiter/stafflist.aspx";//员工列表
	public static final String WAITERUNBIND = "/waiter/unbind.aspx";//解除绑定
	
	/**
	 * These five end with a slash, unlike the .aspx paths, so a segment appended after them lands
	 * inside that folder, e.g. SHOPAPIORDER plus "list" gives "/shopapi/order/list".
	 */
	public static final String SHOPAPIBUSINESS = "/shopapi/Business/";//接口地址
	public static final String SHOPAPICLERK = "/shopapi/clerk/";//接口地址
	public static final String SHOPAPICUSTOMER = "/shopapi/customer/";//接口地址
	public static final String SHOPAPIORDER = "/shopapi/order/";//接口地址
	public static final String SHOPAPIPRODUCT = "/shopapi/product/";//接口地址
	
	public static final String CPKEY = "CP_KEY_PLACEHOLDER";//客人消费卡接口的密匙
	public static final String C = "179";//系统编码：商家后台 179
	/**
	 * These three are not final, so any class can change them at run time; they start at 0, false
	 * and the empty string and keep the last value written while the class stays loaded.
	 */
	public static int CUSTOMER_COUNT = 0;//用户类别
	public static boolean IS_REFRESH_HOME = false;//首页数据需要刷新
	public static String ADDRESSNAME = "";//地图上选中的地址

	

	public static final String USERREG = "/user/userreg.aspx";
	public static final String USERLOGIN = "/user/login.aspx";
	public static final String NOTICE = "/ad/notice.aspx";//通知公告
	public static final String RESERVATION = "/business/reservation.aspx";//商家预定处理
	public static final String SHOP = "/business/shop.aspx";//商家店面
	public static final String WASH = "/business/wash.aspx";//授权设施
	public static final String WASHM = "/business/washm.aspx";//自助洗车
	public static final String COUPO = "/business/coupon.aspx";//可用电子凭证
	public static final String COUPON = "/business/couponm.aspx";//可用电子凭证明细
	public static final String CUSTOMER = "/business/customer.aspx";//用户信息
	public static final String SHOPNOTICE = "/business/shopnotice.aspx";//商家通知公告
	public static final String SHOPPOST = "/business/shoppost.aspx";//回复信息接口
	public static final String FEEDBACK = "/msg/feedback.aspx";//用户反馈 
	public static final String APISHOPNOTICE = "/api/shopnotice/";//店面通知，公告
	public static final String APIUSER = "/api/user/";//个人用户
	public static final String APINOTICE = "/api/notice/";//通知，公告
	public static final String APIFEEDBACK = "/api/feedback/";//用户反馈
	public static final String APICOMMENT = "/api/comment/";//评价
	public static final String APIMESSAGE = "/api/message/";//消息
	public static final String APIAPPVERSION = "/api/appversion/";
	
	/**
	 * A second base URL without a port; the same slash rule holds for paths joined after it.
	 */
	public static final String PUBLIC_URL = "http://app.vendor.example";// 第一手拿到的URL
	/**
	 * From here on the strings are plain names rather than paths, so joining them onto a base URL
	 * would not form an endpoint.
	 */
	public static final String LOGIN = "login";
	public static final String PHONE = "phone";
	public static final String WEBCOOKIE = "webcookie";
	public static final String AES_PWD = "AES_KEY_PLACEHOLDER";
	public static final String PWD = "pwd";
	public static final String USERID = "userid";// 写的用户登录信息和存储字段
	public static final String LOGINSUCCESSINFO = "loginsuccessinfo";
	public static final String GUANGGAO = "guangGao";//广告信息
	public static final String CACHE = "cache";//缓存目录
	public static final String CACHEPATH = "/.sxle";
	public static final String SET = "set";
	public static final String SETVERSIONNAME = "versionName";
	
	
}
