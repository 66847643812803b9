/*
 * Holds app-wide settings as statics: the server base URL and the endpoint URLs built from it,
 * storage paths under external storage, handler message codes and network-type flags. The APK
 * cache path stays null, and the download path keeps a relative default, until init is given the
 * cache directory. Helpers read the device id and the current network type, and turn a seconds
 * timestamp into a day string. isExpire chains getTimeStarmpForm and compare_date to decide
 * whether a day has been reached.
 */
package com.ixneren.dxkt.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.ta.utdid2.android.utils.StringUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class Constants {
    /**
     * Both cache fields are null until init runs.
     */
    public static String           APP_CACHE           = null;
    public static String           CACHE_PATH_APK      = null;
    /** 判断wifi是否打开的标志位 **/
    public static final int        NETTYPE_WIFI        = 0x01;
    /** 判断wap网络是否打开的标志位 **/
    public static final int        NETTYPE_CMWAP       = 0x02;
    /** 判断net网络是否打开的标志位 **/
    public static final int        NETTYPE_CMNET       = 0x03;

    // 线上服务器地址
    public static final String     BASE_URL            = "https://m.learnhub.example/";
    // 线上 psp服务器
    public static final String UNION_PAY_URL        = "https://cashier.learnhub.example/cross_topay/";
    // 课程首页
    public static final String     GET_TOOL_URL        = BASE_URL + "port/video/get_first_page_tools2";
    // 开机广告
    public static final String     GET_ADV             = BASE_URL + "port/ad/get_launch_screen_adv";
    //是否有开机广告
    public static final String     CHECK_ADV          = BASE_URL + "port/ad/has_launch_screen_adv";
    // 免费真题
    public static final String     GET_PRACTICE_TEST   = BASE_URL + "port/ad/mokao_ad";
    // 每日新闻
    public static final String GET_EXAM_NEWS = BASE_URL + "port/video/get_recommand_news";
    // 搜索接口
    public static final String     GET_SEARCH          = BASE_URL + "port/video/search";
    // 知识库列表
    public static final String     GET_ZHISHIKU_LIST   = "http://www.learnhub.example/knowledge/artlist/new";
    // 知识库顶部滚动标题
    public static final String     GET_ZHISHIKU_TITLE  = BASE_URL + "port/knowledge/getRollKnowledge";
    // 学习进度详情
    public static final String     GET_PERIOD_COURSE   = BASE_URL + "port/video/get_learning_period_info";
    // 最近学习接口
    public static final String     GET_RECENT_ROCORDS = BASE_URL + "port/video/get_my_recent_course";
    // 猜你喜欢接口
    public static final String     GET_RECOMMAND_COURSES = BASE_URL + "port/video/get_recommand_courses";
    //直播点播课程接口
    public static final String     GET_VIDEO_DATA = BASE_URL + "port/video/get_video_data?video_id=";
    //直播课程接口
    public static final String SEARCH_LIVE = BASE_URL + "port/video/getLiveVideoDetail";
    //直播和点播课程详情接口
    public static final String VIDEO_DETAIL = BASE_URL + "port/video/getVideoDetail";
    //获取物流接口
    public static final String buy_books = BASE_URL + "port/book/getExpressList";
    //用户收藏的知识库
    public static final String KnowledgeRepository = BASE_URL + "port/ucenter/get_user_collect_knowledges";

    // 网络请求方式
    public static final String     HTTPMETHOD_POST     = "POST";
    public static final String     HTTPMETHOD_GET      = "GET";
    // 我的优惠券
    public static final String     MYCOUPON            = "https://m.learnhub.example/port/Ucenter/get_discount";
    //领取优惠券
    public static final String     COUPON              = "https://m.learnhub.example/port/coupon/get_coupon";
    // 已下载课件下载接口
    public static final String     DOWNLOAD_FROM_IXNEREN = "http://dl.learnhub.example/download/get_video";
    public static final String     VERIFCODE           = "https://m.learnhub.example/port/passport_new/getback_check_verify";
    //省份
    public static final String     province            = "https://m.learnhub.example/port/address/get_provinces";
    //城市
    public static final String     CITY                = "https://m.learnhub.example/port/address/get_cities";
    //区县
    public static final String     DISTRICT            = "https://m.learnhub.example/port/address/get_counties";
    //获取默认地址接口
    public static final String     ADDRESS             = "https://m.learnhub.example/port/address/receive_area";
    //删除收货地址
    public static final String     DELETE_ADDRESS      = "https://m.learnhub.example/port/address/address_del";
    //修改收货地址
    public static final String     UPDATA_DEFAULT_ADDRESS = "https://m.learnhub.example/port/address/address_update";
    //添加评价
    public static final String     insert_assess       = BASE_URL + "port/memo/insertMemo";
    // SharedPreferences key name
    public static final String     PREFERENCE_KEY      = "DOUXUE";//保存sp数据的位置
    /**
     * This is read once when the class loads, so it holds the external storage path at the first
     * use of Constants, and every path below is built from it.
     */
    public static final String     SDCARD              = Environment.getExternalStorageDirectory()
                                                                       .getPath();

    public static final String     CACHE_PATH          = SDCARD + "/DCIM/Camera";
    // APP下载目录
    public static String           DOWNLOADPATH        = "get_video";
    // 视频原生加密，是需要用来缓存一下存放路径
    public static final String     VIDEO_NATIVE_DOWNLOAD = SDCARD + "/nativeDownload";
    // 视频下载目录
    public static final String     VIDEO_DOWNLOAD      = SDCARD + "/CCDownload";


    /**
     * These mutable statics are shared across the app and start as empty strings.
     */
    public static String           KCTYPE          = "";        //课程类型
    public static String           ADDRESS_ID          = "";        //地址ID
    public static String           IS_SELECT_ADDRESS          = "";        //是否选择的有地址
    //用户头像
    public static final String     logo                = "https://m.learnhub.example/port/user/getUserImg";
    /**
     * 获取最新版本号地址
     */
    public static final String     lastVersionNumber                = "https://m.learnhub.example/port/version/get_new_version";
    //handler参数
    public static final int TASK_BOUGHT_COURSE_DATA_RECEIVED = 1;// 已经购买课程列表数据采集完毕
    public static final int TASK_UNBOUGHT_COURSE_DATA_RECEIVED = 2;// 未购买课程列表数据采集完毕
    public static final int TASK_COURSE_PRICE_DATA_RECEIVED = 3;// 课程价格列表数据采集完毕 对于免费课程也是在这一步返回列表数据，不需要走带规格的接口
    public static final int TASK_COURSE_SECTION_DATA_RECEIVED = 5;// 课程章节列表采集完毕
    public static final int TASK_COURSE_REQUEST_ORDER_INFO_DATA_RECEIVED = 6;// 购课订单信息数据采集完毕
    public static final int TASK_FAVORITE_ITEM_DATA_RECEIVED = 20;// 收藏候补课item的撤消成功
    //activity之间传递的参数
    public static final int ACTIVITY_REQUEST_CONTINUE_PLAY_VIDEO = 1;//从已购课程，去播放视频

    /**
     * Must run before CACHE_PATH_APK or DOWNLOADPATH are read; before it, the first is null and
     * the second is the bare "get_video". For example, init("/data/cache") sets CACHE_PATH_APK to
     * "/data/cache/zdgymba/apk/" and DOWNLOADPATH to "/data/cache/zdgymbavideo/".
     */
    public static void init(String cache) {
        APP_CACHE = cache;
        CACHE_PATH_APK = APP_CACHE + "/zdgymba/apk/";
        DOWNLOADPATH = APP_CACHE + "/zdgymbavideo/";
    }

    public static String getDeviceId(Context context) {
        // TelephonyManager.getDeviceId requires the READ_PHONE_STATE permission.
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = manager.getDeviceId();
        return imei;
    }

    public static boolean isExpire(String expire) {
        // Both sides are reduced to yyyy-MM-dd days, so the time of day is ignored. compare_date
        // returns 1 only when today is before the expiry day. Today equal to or after that day
        // counts as expired, and so does an unparseable date, which yields 0.
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
        String currentTime = simpledateformat.format(new Date());
        if (compare_date(currentTime, getTimeStarmpForm(expire)) != 1) {

            return true;
        } else {
            return false;
        }
    }

    public static String getTimeStarmpForm(String expire) {
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
        // expire is Unix seconds, and Long.valueOf throws NumberFormatException for non-numeric
        // text. The value is multiplied by 1000 to get milliseconds, so 90 becomes 90000.
        // Formatting uses the device's default time zone.
        long lcc_time = Long.valueOf(expire);
        String re_StrTime = simpledateformat.format(new Date(lcc_time * 1000L));
        return re_StrTime;
    }

    public static int compare_date(String DATE1, String DATE2) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            // Returns -1 when the first date is later, 1 when it is earlier, and 0 for the same
            // day.
            if (dt1.getTime() > dt2.getTime()) {

                return -1;
            } else if (dt1.getTime() < dt2.getTime()) {

                return 1;
            } else return 0;
        } catch (Exception exception) {
            // Parse failures fall through to 0, the same result as equal dates.
            exception.printStackTrace();
        }
        return 0;
    }


    /**
     * 查看当前网络状态信息
     */
    public static int getNetworkType(Context context) {
        int netType = 0;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network reports 0, which matches none of the NETTYPE flags.
        if (networkInfo == null) {
            return netType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            // Mobile networks are split by the APN name in extraInfo: "cmnet" in any letter case
            // gives NETTYPE_CMNET, and any other name that StringUtils.isEmpty rejects gives
            // NETTYPE_CMWAP; otherwise the result stays 0.
            String extraInfo = networkInfo.getExtraInfo();
            if (!StringUtils.isEmpty(extraInfo)) {
                if (extraInfo.toLowerCase().equals("cmnet")) {
                    netType = NETTYPE_CMNET;
                } else {
                    netType = NETTYPE_CMWAP;
                }
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            // Wi-Fi gives NETTYPE_WIFI, and any other connection type keeps 0.
            netType = NETTYPE_WIFI;
        }
        return netType;
    }

    public static String timeStamp() {
        // Integer division truncates to whole seconds, so 1234567 ms gives "1234".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
