/*
 * Retrofit declaration of the backend's REST endpoints, covering login and passwords, products and
 * bindings, kitchen and cloud scale records, ruler records, profile, feedback, statistics, sharing
 * and record upload. Each method returns an RxJava Observable produced by the call adapter that
 * RetrofitApiManager installs, with JSON bodies converted by Gson. Paths are relative to
 * HttpConstant.baseurl, and the client's interceptor adds lang and x-token to each call. JSON
 * posts set Content-Type and Accept explicitly, binding calls send form fields, and uploads are
 * multipart.
 */
package com.zq.forcefreeapp.retrofit;

import com.zq.forcefreeapp.page.chart.bean.GetAllRecordListResponseBean;
import com.zq.forcefreeapp.page.chart.bean.GetAllRecordResponseBean;
import com.zq.forcefreeapp.page.cloud.bean.GetCloudRecordBean;
import com.zq.forcefreeapp.page.cloud.bean.SaveCloudRecordRequestBean;
import com.zq.forcefreeapp.page.cloud.bean.SaveCloudRecordResponseBean;
import com.zq.forcefreeapp.page.home.bean.GetCardProductBean;
import com.zq.forcefreeapp.page.login.bean.CheckUserBean;
import com.zq.forcefreeapp.page.login.bean.FindPasswordRequestBean;
import com.zq.forcefreeapp.page.login.bean.FindPasswordResponseBean;
import com.zq.forcefreeapp.page.login.bean.GetMailCodeBean;
import com.zq.forcefreeapp.page.login.bean.LoginRequestBean;
import com.zq.forcefreeapp.page.login.bean.LoginResponseBean;
import com.zq.forcefreeapp.page.login.bean.PasswordLoginRequestBean;
import com.zq.forcefreeapp.page.login.bean.PasswordLoginResponseBean;
import com.zq.forcefreeapp.page.login.bean.SetPasswordRequestBean;
import com.zq.forcefreeapp.page.login.bean.SetPasswordResponseBean;
import com.zq.forcefreeapp.page.manage.bean.BindManageResponseBean;
import com.zq.forcefreeapp.page.manage.bean.GetAllProdectBean;
import com.zq.forcefreeapp.page.manage.bean.GetBindedManageBean;
import com.zq.forcefreeapp.page.manage.bean.GetRecommendProductBean;
import com.zq.forcefreeapp.page.my.bean.FeedBackRequestBean;
import com.zq.forcefreeapp.page.my.bean.FeedBackResponseBean;
import com.zq.forcefreeapp.page.my.bean.HelpCenterListResponseBean;
import com.zq.forcefreeapp.page.my.bean.UnBindManageResponseBean;
import com.zq.forcefreeapp.page.scale.bean.GetWeightRecordBean;
import com.zq.forcefreeapp.page.scale.bean.SaveRecordRequestBean;
import com.zq.forcefreeapp.page.scale.bean.SaveRecordResponseBean;
import com.zq.forcefreeapp.page.setting.bean.ChangeHeadResponseBean;
import com.zq.forcefreeapp.page.setting.bean.GetPersonInfoBean;
import com.zq.forcefreeapp.page.setting.bean.UpdatePersonInfoRequestBean;
import com.zq.forcefreeapp.page.setting.bean.UpdatePersonInfoResponseBean;
import com.zq.forcefreeapp.page.skip.bean.GetSingleRecordResponseBean;
import com.zq.forcefreeapp.page.skip.bean.PostSkipDataBean;
import com.zq.forcefreeapp.page.skip.bean.PostSkipDataResponseBean;
import com.zq.forcefreeapp.page.skip.bean.UploadSharePicResponseBean;
import com.zq.forcefreeapp.page.timer2.bean.BleResponseBean;
import com.zq.forcefreeapp.page.waist.bean.DeleteRulerRecordResponseBean;
import com.zq.forcefreeapp.page.waist.bean.GetRulerRecordResponseBean;
import com.zq.forcefreeapp.page.waist.bean.SaveRulerRecordRequestBean;
import com.zq.forcefreeapp.page.waist.bean.SaveRulerRecordResponseBean;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

public interface RetrofitApiService {


    /**
     * The email travels as a URL query parameter, which Retrofit encodes, e.g.
     * user/userInDb?email=a%40b.com.
     */
    @GET("user/userInDb")
    Observable<CheckUserBean> checkuser(@Query("email") String email);

    @GET("user/sendEmail")
    Observable<GetMailCodeBean> getMailCode(@Query("toEmail") String toEmail);

    /**
     * The request bean is serialized by Gson into the JSON body; the server returns the login
     * result for the emailed code.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("user/email/sms/login")
    Observable<LoginResponseBean> login(@Body() LoginRequestBean requestBean);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("user/pass/login")
    Observable<PasswordLoginResponseBean> passwordLogin(@Body() PasswordLoginRequestBean requestBean);

    /**
     * Setting and finding a password use separate paths and separate request and response beans.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("user/setUp/pass")
    Observable<SetPasswordResponseBean> setUserPassword(@Body() SetPasswordRequestBean requestBean);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("user/update/pass")
    Observable<FindPasswordResponseBean> findPassword(@Body() FindPasswordRequestBean requestBean);

    /**
     * Paging is sent as query values; page 1 with 10 rows becomes product/list?page=1&rows=10.
     */
    @GET("product/list")
    Observable<GetAllProdectBean> getallproduct(@Query("page") int page, @Query("rows") int rows);

    @GET("product/recommended/list")
    Observable<GetRecommendProductBean> getrecommendproduct();

    @GET("user/product/list")
    Observable<GetBindedManageBean> getbindedmanage();


    @GET("help/center/list")
    Observable<HelpCenterListResponseBean> gethelpcenterlist();

    /**
     * Both bind methods PUT the same path as a form body; this one sends macId and productId,
     * while bindmanage sends macId, pid and devId.
     */
    @FormUrlEncoded
    @PUT("user/product/bind")
    Observable<BindManageResponseBean> bindmanage2(@Field("macId") String macId, @Field("productId") String productId);


    @FormUrlEncoded
    @PUT("user/product/bind")
    Observable<BindManageResponseBean> bindmanage(@Field("macId") String macId, @Field("pid") String pid, @Field("devId") String devId);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("kitchen/scale/save")
    Observable<SaveRecordResponseBean> saveweightrecord(@Body() SaveRecordRequestBean requestBean);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("rules/save")
    Observable<SaveRulerRecordResponseBean> saverulerrecord(@Body() SaveRulerRecordRequestBean requestBean);


    /**
     * The long id is written as a form field, e.g. userProductId=42.
     */
    @FormUrlEncoded
    @PUT("user/product/unbind")
    Observable<UnBindManageResponseBean> unbindmanage(@Field("userProductId") long userProductId);

    /**
     * Takes no parameters; its result type matches rules/statistics, which lets both the list and
     * listnew callbacks in WaistView receive the same bean.
     */
    @GET("rules/list")
    Observable<GetRulerRecordResponseBean> getrulerrecords();

    /**
     * The date string is passed through unchanged as dateSta; any formatting is the caller's job.
     */
    @GET("rules/statistics")
    Observable<GetRulerRecordResponseBean> getrulerrecordsnew(@Query("dateSta") String dateSta);

    /**
     * The record id goes in the query string, not in a request body.
     */
    @DELETE("rules/delete")
    Observable<DeleteRulerRecordResponseBean> deleterulerrecords(@Query("rulerRecordId") int rulerRecordId);

    /**
     * Boxed Integer: Retrofit omits a null query value, so passing null requests
     * kitchen/scale/list with no userProductId.
     */
    @GET("kitchen/scale/list")
    Observable<GetWeightRecordBean> getweightrecordlist(@Query("userProductId") Integer userProductId);

    @GET("user/product/card")
    Observable<GetCardProductBean> getcardproduct();

    @GET("user/bluetooth/setting")
    Observable<BleResponseBean> getblesetting();

    @GET("user/info")
    Observable<GetPersonInfoBean> getpersonInfo();

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("user/update/info")
    Observable<UpdatePersonInfoResponseBean> updateInfo(@Body() UpdatePersonInfoRequestBean requestBean);

    /**
     * The caller builds the Part, including its form name and file body; Retrofit only frames it
     * in a multipart PUT.
     */
    @Multipart
    @PUT("user/upload/portrait")
    Observable<ChangeHeadResponseBean> changeHead(@Part MultipartBody.Part file);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("feedback/save")
    Observable<FeedBackResponseBean> feedback(@Body() FeedBackRequestBean requestBean);

    /**
     * All four values are query parameters sent under exactly these names, covering the range from
     * beginDate to endDate for one product.
     */
    @GET("product/record/statistics")
    Observable<GetAllRecordResponseBean> getallrecord(@Query("beginDate") String beginDate, @Query("endDate") String endDate, @Query("statisticsTpyeEnum") String statisticsTpyeEnum, @Query("userProductId") long userProductId);


    /**
     * Same statistics query without an end date, returned as a list bean.
     */
    @GET("product/record/statistics/list")
    Observable<GetAllRecordListResponseBean> getallrecordlist(@Query("beginDate") String beginDate, @Query("statisticsTpyeEnum") String statisticsTpyeEnum, @Query("userProductId") long userProductId);

    /**
     * The image is the single multipart part, while userProductId rides in the URL query string.
     */
    @Multipart
    @POST("share/save")
    Observable<UploadSharePicResponseBean> uploadsharepic(@Part MultipartBody.Part file, @Query("userProductId") long userProductId);

    @GET("cloud/scale/list")
    Observable<GetCloudRecordBean> getcloudrecordlist();

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("cloud/scale/save")
    Observable<SaveCloudRecordResponseBean> savecloudrecord(@Body() SaveCloudRecordRequestBean requestBean);

    /**
     * Fetches one record's detail by its long id.
     */
    @GET("product/record/detail")
    Observable<GetSingleRecordResponseBean> getsinglerecord(@Query("recordId") long recordId);

    /**
     * Posts the record bean as JSON to product/record/save.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("product/record/save")
    Observable<PostSkipDataResponseBean> postskipdata(@Body() PostSkipDataBean requestBean);


}
