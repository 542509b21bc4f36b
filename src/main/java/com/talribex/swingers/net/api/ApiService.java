/*
 * Declares the app server's HTTP endpoints as a Retrofit interface; Retrofit builds each request
 * from the method's annotations. Most paths are only a query string, which Retrofit resolves
 * against its base URL, so those requests share one server path and differ only in their query
 * parameters. The two absolute URLs go straight to their own hosts. Observable methods plug into
 * RxJava chains, Call methods are run by the caller with execute or enqueue, and many requests
 * carry a per-call secret header. ResponseUtils reads the error bodies of failed calls.
 */
package com.talribex.swingers.net.api;

import androidx.collection.ArrayMap;

import com.talribex.swingers.model.response.ActDetailResponse;
import com.talribex.swingers.model.response.ActVisitorResponse;
import com.talribex.swingers.model.response.AppCertResponse;
import com.talribex.swingers.model.response.AppHostResponse;
import com.talribex.swingers.model.response.CallEndResponse;
import com.talribex.swingers.model.response.ChatFakeResponse;
import com.talribex.swingers.model.response.DynamicResponse;
import com.talribex.swingers.model.response.EaseMobRegistResponse;
import com.talribex.swingers.model.response.GetVerifyCodeResponse;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.LoginResponse;
import com.talribex.swingers.model.response.MyInviteResponse;
import com.talribex.swingers.model.response.MyPhotoResponse;
import com.talribex.swingers.model.response.NearbyActsResponse;
import com.talribex.swingers.model.response.NearbyUserResponse;
import com.talribex.swingers.model.response.PaymentResponse;
import com.talribex.swingers.model.response.PrivacySettingResponse;
import com.talribex.swingers.model.response.PrivilegeResponse;
import com.talribex.swingers.model.response.ProductCodeResponse;
import com.talribex.swingers.model.response.ProductResponse;
import com.talribex.swingers.model.response.SameCityUserResponse;
import com.talribex.swingers.model.response.StrangerResponse;
import com.talribex.swingers.model.response.TaskResponse;
import com.talribex.swingers.model.response.TimelineGreetResponse;
import com.talribex.swingers.model.response.TokenResponse;
import com.talribex.swingers.model.response.UpdateResponse;
import com.talribex.swingers.model.response.UrlResponse;
import com.talribex.swingers.model.response.UserDetailResponse;
import com.talribex.swingers.model.response.UserDynamicResponse;
import com.talribex.swingers.model.response.UserPhotoDetailResponse;
import com.talribex.swingers.model.response.UserResponse;
import com.talribex.swingers.model.response.UsersResponse;
import com.talribex.swingers.model.response.VerifyResponse;
import com.talribex.swingers.model.response.VoiceAccessResponse;

import okhttp3.ResponseBody;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * An absolute URL, so Retrofit ignores the configured base URL for this request.
     */
    @GET("https://www.hosts.example/swg/")
    Observable<AppHostResponse> getAppHosts();

    /**
     * A query-only relative reference keeps the base URL's path and replaces only its query. The
     * server action is therefore picked by these parameters rather than by a path segment.
     */
    @GET("?g=SWG&a=update")
    Observable<UpdateResponse> getUpdate();

    @GET("?g=SWG&&m=Easemob&a=regist")
    Observable<EaseMobRegistResponse> registEaseMob();

    /**
     * Same endpoint as registEaseMob, returned as a Call so the result can be fetched
     * synchronously with execute() outside an Rx chain.
     */
    @GET("?g=SWG&&m=Easemob&a=regist")
    Call<EaseMobRegistResponse> registEaseMobCall();

    /**
     * Also absolute, so this request goes to its own host whatever base URL the client uses.
     */
    @GET("https://api.example/?a=ssl_cer")
    Observable<AppCertResponse> getSslCert();

    @FormUrlEncoded
    @POST("?g=SWG&m=Account&a=reg_v6")
    Observable<LoginResponse> register(
            @Header("secret") String secret,
            @Field("device_id") String deviceId,
            @Field("email") String email,
            @Field("email_code") String emailCode,
            @Field("pwd") String pwd
    );

    @FormUrlEncoded
    @POST("?g=SWG&m=Account&a=login_v5")
    Observable<LoginResponse> login(
            @Header("secret") String secret,
            @Field("account") String account,
            @Field("device_id") String deviceId,
            @Field("pwd") String pwd);

    /**
     * Unlike login, this sends no account or password: the body holds only the device id, next to
     * the secret header.
     */
    @FormUrlEncoded
    @POST("?g=SWG&m=Account&a=login_with_token_v4")
    Observable<LoginResponse> loginWithToken(
            @Header("secret") String secret,
            @Field("device_id") String deviceId
    );

    /**
     * A GET, so the arguments become URL query parameters rather than a form body, and any null
     * argument is omitted from the URL.
     */
    @GET("?g=SWG&m=Account&a=req_email_code")
    Observable<GetVerifyCodeResponse> requestEmailCode(
            @Header("secret") String secret,
            @Query("email") String email,
            @Query("device_id") String deviceId,
            @Query("type") String type
    );

    @FormUrlEncoded
    @POST("?g=SWG&m=Account&a=destroy_account")
    Observable<HttpResponse> destroyAccount(
            @Header("secret") String secret,
            @Field("pwd") String pwd,
            @Field("reason") String reason
    );

    @FormUrlEncoded
    @POST("?g=SWG&m=Account&a=modify_email")
    Observable<HttpResponse> modifyEmail(@Header("secret") String secret,
                                         @Field("device_id") String deviceId,
                                         @Field("email") String email,
                                         @Field("email_code") String emailCode,
                                         @Field("pwd") String password);

    /**
     * The logged-in reset sends both the old and the new password. resetPasswordUnlogin below
     * proves the user through the email code instead of o_pwd.
     */
    @FormUrlEncoded
    @POST("?g=SWG&m=Account&a=reset_pwd_logined")
    Observable<HttpResponse> resetPasswordLogined(
            @Header("secret") String secret,
            @Field("device_id") String deviceId,
            @Field("o_pwd") String oldPwd,
            @Field("n_pwd") String newPwd);

    @FormUrlEncoded
    @POST("?g=SWG&m=Account&a=reset_pwd_unlogin")
    Observable<HttpResponse> resetPasswordUnlogin(
            @Header("secret") String secret,
            @Field("device_id") String deviceId,
            @Field("email") String email,
            @Field("email_code") String emailCode,
            @Field("n_pwd") String newPwd);


    @GET("?g=SWG&m=Me&a=user_info_v4")
    Call<UserResponse> getUserInfo();

    /**
     * lat and lng are primitives, so they are always sent, written as decimal text; for example
     * 31.5 becomes "31.5".
     */
    @GET("?g=SWG&m=Me&a=update_location")
    Observable<UserResponse> updateLocation(
            @Header("secret") String secret,
            @Query("lat") double lat,
            @Query("lng") double lng
    );

    /**
     * page is an int and is always present, so 0 is sent as "0". This list pages by number, while
     * the cursor-based lists below pass back a cursor string.
     */
    @GET("?g=SWG&m=Me&a=my_friends")
    Call<UsersResponse> getMyFriends(
            @Query("page") int page
    );

    @GET("?g=SWG&m=Me&a=black_list")
    Call<UsersResponse> getBlackList(
            @Query("page") int page
    );

    @GET("?g=SWG&m=User&a=user_details_v4")
    Call<UserDetailResponse> getUserDetails(
            @Header("secret") String secret,
            @Query("uid") String uid
    );

    @GET("?g=SWG&m=User&a=conversation_user_v5")
    Observable<UserResponse> getConversationUser(
            @Header("secret") String secret,
            @Query("uid") String uid
    );

    @GET("?g=SWG&m=User&a=search")
    Observable<UsersResponse> searchUsers(
            @Header("secret") String secret,
            @Query("nickname") String nickname);

    @GET("?g=SWG&m=User&a=users_db")
    Call<SameCityUserResponse> getSameCityUsers(
            @Header("secret") String secret,
            @QueryMap ArrayMap<String, Object> params);

    /**
     * type is an int and is always sent, while a null photo name is dropped from the form.
     */
    @FormUrlEncoded
    @POST("?g=SWG&m=AccountVerify&a=commit_verify_v4")
    Observable<HttpResponse> commitVerify(
            @Header("secret") String secret,
            @Field("photo_name") String fileName,
            @Field("type") int type);

    @GET("?g=SWG&m=AccountVerify&a=verify_info_v4")
    Call<VerifyResponse> getVerifyInfo();

    @GET("?g=SWG&m=Sys&a=vip_privilege")
    Call<PrivilegeResponse> getVipPrivilege();

    @GET("?g=SWG&m=Sys&a=verify_privilege")
    Call<PrivilegeResponse> getVerifyPrivilege();

    @GET("?g=SWG&m=NearUsers&a=near_users")
    Call<NearbyUserResponse> getNearbyUsers(
            @Header("secret") String secret,
            @QueryMap ArrayMap<String, Object> params
    );

    /**
     * This user action takes no secret header parameter. A null timelineId is simply omitted from
     * the form, while sourceId, being an int, is always sent.
     */
    @FormUrlEncoded
    @POST("?g=SWG&m=User&a=greet")
    Observable<UserResponse> greetUser(
            @Field("content") String content,
            @Field("source_id") int sourceId,
            @Field("timeline_id") String timelineId,
            @Field("uid") String uid
    );

    /**
     * Returns only the generic HttpResponse, so callers learn success or failure but get no
     * payload.
     */
    @GET("?g=SWG&m=User&a=greet_reply")
    Observable<HttpResponse> getGreetReply(@Query("uid") String uid);

    @GET("?m=Easemob&a=start_chat")
    Observable<HttpResponse> startChat(
            @Query("uid") String uid
    );

    @GET("?m=Easemob&a=send_notify")
    Observable<HttpResponse> sendNotify(
            @Header("secret") String secret,
            @Query("uid") String uid
    );

    /**
     * black_list is an int sent as decimal text; the values it accepts are defined by the server.
     */
    @GET("?g=SWG&m=User&a=remove_friend")
    Observable<HttpResponse> removeFriend(
            @Header("secret") String secret,
            @Query("black_list") int black_list,
            @Query("uid") String uid
    );

    @GET("?g=SWG&m=User&a=remove_black")
    Observable<HttpResponse> removeBlack(
            @Query("uid") String uid
    );

    /**
     * The Java parameter keeps the wire name theyuid. It returns a Call, so it can be executed
     * synchronously, unlike most other removal calls here.
     */
    @GET("?g=SWG&m=Matching&a=remove_visitor")
    Call<HttpResponse> removeVisitor(
            @Query("theyuid") String theyuid
    );

    @GET("?g=SWG&m=Invite&a=jump_qq")
    Call<HttpResponse> jumpToQq(
        @Header("secret")String secret,
        @Query("uid")String uid
    );

    @GET("?g=SWG&m=Invite&a=info_v4")
    Call<MyInviteResponse> getInviteInfo();

    /**
     * The chosen list is sent as the select query value; a null value leaves the parameter out.
     */
    @GET("?g=SWG&m=Grow&a=task_list")
    Call<TaskResponse> getTaskList(
            @Query("select") String taskListType
    );

    /**
     * Claiming a prize returns a UserResponse rather than a bare HttpResponse.
     */
    @GET("?g=SWG&m=Grow&a=get_prize")
    Observable<UserResponse> getTaskPrize(
            @Query("task_name") String taskName
    );

    @FormUrlEncoded
    @POST("?g=SWG&m=Me&a=save_user_info_v4")
    Observable<HttpResponse> saveUserInfo(@FieldMap Map<String, Object> params);

    /**
     * This request carries only the file name as form text, not the image bytes.
     */
    @FormUrlEncoded
    @POST("?g=SWG&&m=Photo&a=up_load")
    Observable<HttpResponse> uploadPhoto(@Header("secret") String secret, @Field("filename") String url);

    @GET("?g=SWG&&m=Photo&a=del_photo")
    Observable<HttpResponse> deletePhoto(@Query("pid") String pid);

    /**
     * Every id argument is a string query parameter; any that is null is dropped from the URL.
     */
    @GET("?g=SWG&m=Photo&a=get_photo_url")
    Observable<UrlResponse> getPhotoUrl(
            @Header("secret") String secret,
            @Query("pid") String pid,
            @Query("see_id") String seeId,
            @Query("uid") String uid);

    @GET("?g=SWG&m=Photo&a=get_photos_v4")
    Call<UserPhotoDetailResponse> getUserPhotos(
            @Header("secret") String secret,
            @Query("uid") String uid);

    @GET("?g=SWG&m=Photo&a=my_photos")
    Call<MyPhotoResponse> getMyPhotos();

    @GET("?g=SWG&&m=Photo&a=apply_see")
    Observable<HttpResponse> applySee(
            @Header("secret") String secret,
            @Query("uid") String uid);

    @GET("?g=SWG&&m=Photo&a=pass_apply")
    Observable<HttpResponse> passApply(
            @Header("secret") String secret,
            @Query("uid") String uid);

    @GET("?g=SWG&&m=Photo&a=refuse_apply")
    Observable<HttpResponse> refuseApply(
            @Header("secret") String secret,
            @Query("uid") String uid);

    @FormUrlEncoded
    @POST("?g=SWG&&m=Photo&a=notice_upload_photo")
    Observable<HttpResponse> noticeUploadPhoto(@Header("secret") String secret,
                                               @Field("f_nickname") String fromNickname,
                                               @Field("t_uid") String toUid);

    /**
     * type is an int and always present, and the token arrives in a TokenResponse.
     */
    @GET("?g=SWG&m=Photo&a=upload_photo_token_v4")
    Observable<TokenResponse> getUploadToken(@Header("secret") String secret,
                                             @Query("type") int type);

    /**
     * photoTypeCode is sent under the wire name type.
     */
    @GET("?g=SWG&m=Photo&a=screenshot")
    Observable<HttpResponse> reportScreenshot(
            @Query("t_uid") String toUid,
            @Query("type") int photoTypeCode
    );

    @GET("?g=SWG&m=Timeline&a=delete")
    Observable<HttpResponse> deleteTimeline(@Query("timeline_id") String timelineId);

    /**
     * file_names is a single form field, so several names must already be joined into one string
     * by the caller. lat and lng are primitives and always sent.
     */
    @FormUrlEncoded
    @POST("?g=SWG&m=Timeline&a=send_v2")
    Observable<HttpResponse> sendTimeline(@Header("secret") String secret,
                                          @Field("content") String content,
                                          @Field("file_names") String fileNames,
                                          @Field("lat") double lat,
                                          @Field("lng") double lng
    );

    /**
     * A null cursor leaves the parameter out of the URL; otherwise the given string is sent as is.
     */
    @GET("?g=SWG&m=Me&a=greet_list")
    Call<TimelineGreetResponse> getGreetList(
            @Query("cursor") String cursor
    );

    @GET("?g=SWG&m=Me&a=private_setting")
    Call<PrivacySettingResponse> getPrivacySetting();

    @FormUrlEncoded
    @POST("?g=SWG&m=Me&a=save_private_setting")
    Observable<HttpResponse> savePrivateSetting(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("?g=SWG&m=Me&a=save_partner_info")
    Observable<HttpResponse> savePartnerInfo(@FieldMap Map<String, Object> params);

    /**
     * relation is an int and always sent, alongside the partner's account and password as form
     * fields.
     */
    @FormUrlEncoded
    @POST("?g=SWG&m=Me&a=partner_bind")
    Observable<HttpResponse> bindPartner(
            @Header("secret") String secret,
            @Field("account") String account,
            @Field("pwd") String pwd,
            @Field("relation") int relation
    );

    @GET("?g=SWG&m=Me&a=partner_unbind")
    Observable<HttpResponse> unbindPartner();

    @GET("?g=SWG&m=CPUser&a=select_users")
    Call<StrangerResponse> selectUsers(
            @Header("secret") String secret,
            @QueryMap Map<String, Object> params
    );

    @FormUrlEncoded
    @POST("?g=SWG&m=Activity&a=save")
    Observable<HttpResponse> saveActivity(
            @Header("secret") String secret,
            @FieldMap Map<String, Object> params);

    @GET("?g=SWG&m=Activity&a=delete")
    Observable<HttpResponse> deleteActivity(@Header("secret") String secret,
                                            @Query("act_id") String actId);

    /**
     * Joins another user's act.
     */
    @GET("?g=SWG&m=Activity&a=join")
    Observable<HttpResponse> joinActivity(@Header("secret") String secret,
                                          @Query("act_id") String actId);

    @GET("?g=SWG&m=Activity&a=near")
    Call<NearbyActsResponse> getNearbyActivities(
            @Header("secret") String secret,
            @QueryMap ArrayMap<String, Object> params);

    @GET("?g=SWG&m=Activity&a=details")
    Call<ActDetailResponse> getActivityDetails(
            @Header("secret") String secret,
            @Query("act_id") String actId
    );

    /**
     * act_id selects the activity and cursor the position in its visitor list; a null cursor is
     * omitted.
     */
    @GET("?g=SWG&m=Activity&a=visitors")
    Call<ActVisitorResponse> getActivityVisitors(
            @Header("secret") String secret,
            @Query("act_id") String actId,
            @Query("cursor") String cursor
    );

    /**
     * Both types are ints, so both are always sent, even when 0.
     */
    @GET("?g=SWG&m=Voice&a=access")
    Observable<VoiceAccessResponse> getVoiceAccess(
            @Query("me_type") int meType,
            @Query("need_type") int needType
    );

    @GET("?g=SWG&m=Voice&a=check")
    Observable<VoiceAccessResponse> getVoiceAccessCheck();

    @GET("?g=SWG&m=Voice&a=greet")
    Observable<HttpResponse> greetVoice(
            @Header("secret") String secret,
            @Query("call_id") String callId
    );

    /**
     * callTime is a long written as decimal text. Its unit is not fixed by this interface.
     */
    @GET("?g=SWG&m=Voice&a=end")
    Observable<CallEndResponse> endVoiceCall(
            @Header("secret") String secret,
            @Query("call_time") long callTime
    );

    @GET("?g=SWG&m=Voice&a=quit")
    Observable<HttpResponse> quitVoice();

    @FormUrlEncoded
    @POST("?m=Sys&a=crack_collect")
    Observable<HttpResponse> collectCrackInfo(
            @Header("secret") String secret,
            @Field("device_id") String deviceId,
            @Field("extra") String extra
    );

    @FormUrlEncoded
    @POST("?g=SWG&m=Purchase&a=purchase_success")
    Observable<HttpResponse> confirmPurchase(
            @Header("secret") String secret,
            @Field("pid") String pid
    );

    /**
     * The Java name pid maps to the wire name product_id, while confirmPurchase sends its pid
     * under the name pid.
     */
    @GET("?g=SWG&m=Purchase&a=get_purchase_code")
    Call<ProductCodeResponse> getPurchaseCode(
            @Header("secret") String secret,
            @Query("product_id") String pid,
            @Query("type") int type
    );

    @GET("?g=SWG&m=Purchase&a=item_list")
    Call<ProductResponse> getProductList();

    @GET("?g=SWG&m=Purchase&a=payments")
    Call<PaymentResponse> getPayments();

    /**
     * The count is always sent, since it is an int; the reply is a ChatFakeResponse.
     */
    @GET("?g=SWG&&m=Easemob&a=chat_num_use")
    Call<ChatFakeResponse> reportChatNumUsed(@Query("used_num") int usedChatNum);

    @GET("?g=SWG&m=Dynamic&a=home")
    Call<DynamicResponse> getHomeDynamics(
            @Header("secret") String secret,
            @QueryMap ArrayMap<String, Object> params
    );

    @GET("?g=SWG&m=Dynamic&a=friend")
    Call<DynamicResponse> getFriendDynamics(
            @Header("secret") String secret,
            @Query("count") int count,
            @Query("cursor") String cursor
    );

    /**
     * nextCursor is sent under the wire name cursor, and count and uid select the page size and
     * the user.
     */
    @GET("?g=SWG&m=Dynamic&a=person")
    Call<UserDynamicResponse> getUserDynamics(
            @Header("secret") String secret,
            @Query("count") int count,
            @Query("cursor") String nextCursor,
            @Query("uid") String uid
    );

    /**
     * Sends no secret header; reason and timeline id go in the form body.
     */
    @FormUrlEncoded
    @POST("?g=SWG&m=Dynamic&a=report")
    Observable<HttpResponse> reportDynamic(
            @Field("reason") String reason,
            @Field("timeline_id") String timelineId
    );

    @FormUrlEncoded
    @POST("?g=SWG&m=Sys&a=report")
    Observable<HttpResponse> reportUser(
            @Field("des") String reportDes,
            @Field("reported_uid") String reportedUid);

    @GET
    Call<ResponseBody> getUrl(@Url String url);
}
