/*
 * Holds app-wide configuration: the preferences file name, HTTP method names, server base
 * addresses and the endpoint URLs built on them, payment merchant settings, and storage paths
 * under external storage. Most values are final and computed when the class loads. CACHE_PATH_APK
 * and APP_CACHE stay null until init is called with the app cache directory, so any code that
 * reads them has to run after init.
 */
package com.renraro.cuplmba.utils;

import android.os.Environment;

public class Constants {

	/**
	 * SharePreference key值
	 */
	public static final String PREFERENCE_KEY = "DOUXUE";
	/**
	 * 网络请求方式
	 */
	public static final String HTTPMETHOD_GET = "GET";
	public static final String HTTPMETHOD_POST = "POST";
	public static final String BASE_URL = "http://api.campus-app.example";//基本地址
	
	/**
	 * Resolved once at class load. CACHE_PATH, DOWNLOADPATH and VIDEO_NATIVE_DOWNLOAD are all
	 * built from this value, so none of them changes if external storage changes later.
	 */
	public static final String SDCARD = Environment.getExternalStorageDirectory()
			.getPath();
	/**
	 * 图片缓存路径
	 */
	public static final String CACHE_PATH = SDCARD + "/DCIM/Camera";
	/**
	 * 缓存apk路径
	 */
	public static String CACHE_PATH_APK;
	/**
	 * Like CACHE_PATH_APK above, this is assigned only by init and is null before that.
	 */
	public static String APP_CACHE ;
	/**
	 * 下载文件
	 */
	public static String DOWNLOADPATH = SDCARD+"/cuplmbacache/";
	/**
	 * 教室项目的接口地址
	 */
	//应用首页
	public static final String baseurl ="https://m.edu-app.example";

	//登陆地址
	public static final String mainURL = baseurl+"/port/passport/login";
	//课程列表地址
	public static final String bookListURL = baseurl+"/port/video/get_video_list?pagesize="+10;
	//大礼包详情地址
	public static final String dalibao_xiangqing = baseurl+"/port/video/get_album_info";
	//课程详情地址
	public static final String course_detailURL = baseurl+"/port/video/get_video_view?";
	/**
	 * Unlike course_detailURL, this has no trailing '?', so it suits callers that don't append a
	 * query string to it; the _all variant below has the same form.
	 */
	public static final String course_detailURL01 = baseurl+"/port/video/get_video_view";
	public static final String course_detailURL02 = baseurl+"/port/video/get_video_view_all";

	//我的课程地址
	public static final String course_buiedURL = baseurl+"/port/ucenter/get_myvideo_list?";
	//课程评论列表地址
	public static final String course_commentURL = baseurl+"/port/video/get_review_list?";
	//大礼包列表地址
	public static final String dalibaoURL = baseurl+"/port/video/get_album_list?";
	//大礼包列表地址
	public static final String bookBigListURL = baseurl+"/port/video/get_album_list?";
	//课程评论提交地址
	public static final String commit_my_commentURL = baseurl+"/port/video/do_review_add";
	//课程播放地址
	public static final String mediaPlayURL = baseurl+"/port/video/get_video_watch?";
	//创建购买表单地址
	public static final String create_buied_formURL = baseurl+"/port/video/createOrder";
	//获取验证码、使用优惠价格的地址
	public static final String code_price_url = baseurl+"/port/video/verifyCode?";
	//支付成功回调地址加支付宝微信的回调地址
	public static final String order_channelURL = baseurl+"/port/video/set_pay_result";


	//消息接口
	public static final String messageCodeURL = "";
	//注册接口
	public static final String registerURL = "";
	public static final String loginURL = "";

	//意见反馈接口
	public static final String feedbackURL = baseurl+"/port/comment/do_feedback_add";
	//最新版本号信息
	public static final String lastVersionNumber = baseurl+"/port/comment/get_new_version";

	//首页轮播图地址
	public static final String firstPagePhotogalleryURL = "http://banner.campus-app.example/index/getbanner";

	/**
	 * 第三方支付接口商户信息
	 */
	// 合作身份者id
	public static final String pid = "YOUR_ALIPAY_PARTNER_ID";
	//支付宝和微信支付的服务端回调地址
	public static final String service_taskURL = "http://www.edu-app.example/classroom/Pay/alinu";
	/**
	 * Built on baseurl, whereas service_taskURL above uses its own fixed address.
	 */
	public static final String service_taskURL01 = baseurl+"/pay/notify_url";

	// 收款支付宝账号
	public static final String user_account_zhifubao = "pay@edu-app.example";

	/**
	 * 用户信息地址
	 */
	public static final String user_infoURL = baseurl+"/port/ucenter/get_user_info?";
	//修改个人信息地址
	public static final String change_infoURl = baseurl+"/port/ucenter/set_info";

	// 即时注册获取验证码地址
	public static final String instant_verify_code = baseurl+"/port/passport_new/get_reg_verify?phone=";
	// 获取验证码
	public static final String register_phone = baseurl+"/port/passport/get_reg_verify?phone=";
	// 微信登陆获取验证码
	public static final String wechat_reg = baseurl+"/port/wechat_login/get_user_verify?phone=";
	// 忘记密码获取验证码
	public static final String password_receive = baseurl+"/port/passport/get_findpwd_verify?phone=";
	// 重置密码
	public static final String password_reset = baseurl+"/port/passport/get_findpwd_pwdreset";

	// 保存游客用户电话
	public static final String save_phonenumber = baseurl+"/port/preuser/add";
	//视频本地下载的缓存地址
	public static final String VIDEO_NATIVE_DOWNLOAD = Constants.SDCARD + "/nativeDownload";
	// 初始化
	public static void init(String appCache) {
		// For example, init("/data/cache") sets APP_CACHE to "/data/cache" and CACHE_PATH_APK to
		// "/data/cache/cuplmba/apk/". A second call overwrites both fields.
		APP_CACHE = appCache;
		CACHE_PATH_APK=APP_CACHE+"/cuplmba/apk/";
	}

}
