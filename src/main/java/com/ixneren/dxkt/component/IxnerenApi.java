/*
 * Declares the server endpoints as a Retrofit service interface, which Retrofit turns into HTTP
 * requests against the HOST base URL. The methods that return Observable give RxJava streams that
 * send the request on subscription. The methods that return Call need execute or enqueue to run,
 * and Gson parses each response into a JsonObject. Each @Field and @Query name is the parameter
 * name sent on the wire, whatever the Java parameter is called.
 */
package com.ixneren.dxkt.component;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface IxnerenApi {

    /**
     * HOST is an interface constant and so is implicitly public, static and final. It ends with
     * "/" so that relative paths such as "port/..." are appended to it.
     */
    String HOST = "https://m.edu-portal.example/";

    @FormUrlEncoded
    @POST("port/passport_new/fast_re_login")
    Observable<JsonObject> fastLogin(@Field("phone") String phone, @Field("verify") String code);

    /**
     * 找回密码/注册机制，获取验证码
     *
     * @param phoneNo
     */
    @GET("port/passport_new/get_reg_verify")
    Observable<JsonObject> getVerifyCode(@Query("phone") String phoneNo);

    @FormUrlEncoded
    @POST("port/passport/login")
    Observable<JsonObject> login(@Field("loginname") String loginName, @Field("password") String password,
                                 @Field("device_code") String device_code,
                                 @Field("software_code") String software_code,
                                 @Field("software_version") String software_version,
                                 @Field("device_type") String device_type,
                                 @Field("factory_name") String factory_name,
                                 @Field("os") String os,
                                 @Field("os_version") String os_version);

    /**
     * The order argument replaces {order} in the path; for example, "abc" with uid "7" requests
     * port/ucenter/abc?uid=7.
     */
    @GET("port/ucenter/{order}")
    Call<JsonObject> getStudyCenterInfo(@Path("order") String order, @Query("uid") String uid);

    @GET("port/video/get_favorite_jie")
    Call<JsonObject> getCollectionDetail(@Query("uid") String uid, @Query("kid") String kid);

    @GET("port/video/class_menu")
    Call<JsonObject> getClass_Menu();

    /**
     * A path that starts with "/" resolves from the host root, dropping any path in the base URL.
     * Because HOST has no path, it reaches the same place as the relative paths do.
     */
    @FormUrlEncoded
    @POST("/port/wechat_login/get_user_login")
    Call<JsonObject> hasRegistered(
            @Field("openid") String openId,
            @Field("access_token") String access_token,
            @Field("device_code") String device_code,
            @Field("software_code") String software_code,
            @Field("software_version") String software_version,
            @Field("device_type") String device_type,
            @Field("factory_name") String factory_name,
            @Field("os") String os,
            @Field("os_version") String os_version
    );

    @FormUrlEncoded
    @POST("/port/wechat_login/get_user_bind")
    Call<JsonObject> bindPhone(
            @Field("phone") String telephone,
            @Field("verify") String verify,
            @Field("password") String password,
            @Field("uid") String uid,
            @Field("type") String type,
            @Field("device_code") String device_code

    );

    @GET("/port/wechat_login/get_user_verify")
    Call<JsonObject> hasPhoneNum(
            @Query("phone") String telephone
    );

    /**
     * The paging values are passed as strings and sent unchanged as query text.
     */
    @GET("port/video/favorite")
    Call<JsonObject> getCollectionList(@Query("uid") String uid,
                                       @Query("pageSize") String pageSize,
                                       @Query("page") String page);

    @GET("port/message/get_message")
    Call<JsonObject> getMessageData(@Query("uid") String uid);

    @GET("/port/message/check_message")
    Call<JsonObject> checkMessage(@Query("uid") String uid,
                                  @Query("messageid") String messageid);

    @GET("port/message/del_message")
    Call<JsonObject> delMessage(@Query("uid") String uid,
                                @Query("messageid") String messageid);

    //点击购买,获取orderid(tn码）
    @FormUrlEncoded
    @POST("app_tobuy")
    Call<JsonObject> getTNcode(@Field("merchart_id") String merchart_id,
                               @Field("uid") String uid,
                               @Field("course_type") String course_type,
                               @Field("pay_type") String pay_type,
                               @Field("token") String token);

    /**
     * The tocken parameter is sent under the field name "tn", the same name that getTNcode's reply
     * is named after.
     */
    @FormUrlEncoded
    @POST("app_order_find")
    Call<JsonObject> postUnionResult(@Field("tn") String tocken,
                                     @Field("orderTime") String orderTime,
                                     @Field("orderId") String orderId,
                                     @Field("statuCode") String statuCode,
                                     @Field("unionpay") String unionpay,
                                     @Field("pay_type") String pay_type,
                                     @Field("uid") String uid);

    @GET("port/video/sell_well_course")
    Call<JsonObject> getHotSellCourses();

    @GET("port/video/course_data")
    Call<JsonObject> getMultipyCourse();

    @GET("port/video2/get_category_video_list")
    Observable<JsonObject> getHomeClassificationVideo(@Query("uid") String uid, @Query("profession") String profession);

    @GET("port/video/best_recommand_courses")
    Call<JsonObject> getRecommandCourses();

    @GET("port/video/get_learning_period_info")
    Call<JsonObject> getPeroidCourses();

    /**
     * The int arguments are turned into decimal text for the query; for example, page 2 with
     * pagesize 10 adds page=2&pagesize=10.
     */
    @GET("port/ucenter/get_myvideo_list_all3")
    Observable<JsonObject> getMyCourses(@Query("uid") int userId, @Query("page") int page, @Query("pagesize") int pageSize);

    /**
     * 根据视频id获取该课程的章节列表以及展开的时候显示的课件列表信息：uid 用户id，vid 视频id
     */
    @GET("port/video2/get_video_zhanglist")
    Observable<JsonObject> getVideoChapterAndSections(@Query("vid") String vid, @Query("uid") int userId);

    /**
     * Sends the user id and the new user name as form fields in the POST body.
     */
    @FormUrlEncoded
    @POST("port/ucenter/set_info")
    Observable<JsonObject> updateUserInfo(@Field("uid") int userId, @Field("uname") String userName);

    /**
     * The uid is a String here, while getMyCourses and updateUserInfo take an int, so callers must
     * convert between the two.
     */
    @GET("port/ucenter/user_study_ranking")
    Observable<JsonObject> getRankList(@Query("uid") String uid);
}
