/*
 * Declares the account HTTP endpoints for Retrofit, and AccountService turns them into a proxy
 * with Retrofit.create. Every method takes the host or prefix as its first argument and places it
 * in the {endpoint} path segment with encoded=true, so slashes in the prefix are kept instead of
 * being escaped. All request data, including for POST methods, travels in the query string through
 * @QueryMap. Only uploadFile adds a body, a single multipart part. Each method returns an
 * unexecuted Call whose type names the model the response is converted into.
 */
package com.selvirel.sdk.account.service;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.account.model.CaptchaResponse;
import com.selvirel.sdk.account.model.LoginResponse;
import com.selvirel.sdk.account.model.LogoutResponse;
import com.selvirel.sdk.account.model.QttLiveTokenResponse;
import com.selvirel.sdk.account.model.StringResponse;
import com.selvirel.sdk.account.model.UploadAvatarResponse;
import com.selvirel.sdk.account.model.WXAuthEntity;
import com.selvirel.sdk.account.model.WXMemberInfoModel;
import com.selvirel.sdk.user.model.MemberInfoResponse;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface IAccountService {

    /**
     * 登录
     */
    @POST("{endpoint}/member/strictLogin")
    Call<LoginResponse> strictLogin(@Path(value = "endpoint", encoded = true) String endpoint,
                                    @QueryMap Map<String, Object> params);

    /**
     * 上传头像
     */
    @Multipart
    @POST("{endpoint}/upload/uploadFile")
    Call<UploadAvatarResponse> uploadFile(@Path(value = "endpoint", encoded = true) String endpoint,
                                          @QueryMap Map<String, Object> params,
                                          @Part MultipartBody.Part uploadFile);

    /**
     * 退出接口
     */
    @GET("{endpoint}/member/logout")
    Call<LogoutResponse> logout(@Path(value = "endpoint", encoded = true) String endpoint,
                                @QueryMap Map<String, Object> params);

    /**
     * 绑定支付宝
     */
    @POST("{endpoint}/zfbauth/bind")
    Call<Response> bindAlipay(@Path(value = "endpoint", encoded = true) String endpoint,
                              @QueryMap Map<String, Object> params);

    /**
     * 解绑支付宝
     */
    @POST("{endpoint}/zfbauth/unBind")
    Call<Response> unbindAlipay(@Path(value = "endpoint", encoded = true) String endpoint,
                                @QueryMap Map<String, Object> params);

    /**
     * 绑定微信
     */
    @POST("{endpoint}/member/bindWx")
    Call<Response> bindWx(@Path(value = "endpoint", encoded = true) String endpoint,
                          @QueryMap Map<String, Object> params);

    /**
     * 解绑微信
     */
    @POST("{endpoint}/member/unbindWx")
    Call<Response> unbindWx(@Path(value = "endpoint", encoded = true) String endpoint,
                            @QueryMap Map<String, Object> params);

    /**
     * 换绑定
     */
    @POST("{endpoint}/zfbauth/changeBind")
    Call<Response> changeAlipayBind(@Path(value = "endpoint", encoded = true) String endpoint,
                                    @QueryMap Map<String, Object> params);

    /**
     * 获取支付宝配置信息
     */
    @POST("{endpoint}/zfbauth/params")
    Call<StringResponse> getAlipayParams(@Path(value = "endpoint", encoded = true) String endpoint,
                                         @QueryMap Map<String, Object> params);

    /**
     * 获取微信用户信息
     */
    @GET("{endpoint}/sns/userinfo")
    Call<WXMemberInfoModel> getWxUserInfo(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    /**
     * 获取微信 access_token
     */
    @GET("{endpoint}/sns/oauth2/access_token")
    Call<WXAuthEntity> getWxAccessToken(@Path(value = "endpoint", encoded = true) String endpoint,
                                        @QueryMap Map<String, Object> params);


    /**
     * 获取用户信息
     */
    @GET("{endpoint}/member/getMemberInfo")
    Call<MemberInfoResponse> getMemberInfo(@Path(value = "endpoint", encoded = true) String endpoint,
                                           @QueryMap Map<String, Object> params);

    /**
     * 获取游客用户信息
     */
    @GET("{endpoint}/member/getGuestInfo")
    Call<MemberInfoResponse> getGuestInfo(@Path(value = "endpoint", encoded = true) String endpoint,
                                          @QueryMap Map<String, Object> params);

    /**
     * 修改会员信息
     */
    @POST("{endpoint}/member/modify")
    Call<Response> modifyMember(@Path(value = "endpoint", encoded = true) String endpoint,
                                @QueryMap Map<String, Object> params);

    /**
     * 获取短信验证码
     */
    @GET("{endpoint}/captcha/getSmsCaptcha")
    Call<Response> getSmsCaptcha(@Path(value = "endpoint", encoded = true) String endpoint,
                                 @QueryMap Map<String, Object> params);

    /**
     * 绑定手机号码
     */
    @POST("{endpoint}/memberoauth/bindTelByMember")
    Call<Response> bindTelephone(@Path(value = "endpoint", encoded = true) String endpoint,
                                 @QueryMap Map<String, Object> params);

    /**
     * 获取图形验证码
     */
    @GET("{endpoint}/captcha/getImgCaptcha")
    Call<CaptchaResponse> getImgCaptcha(@Path(value = "endpoint", encoded = true) String endpoint,
                                        @QueryMap Map<String, Object> params);

    /**
     * 登录并获取直播 token
     */
    @POST("{endpoint}/uqu/user/login")
    Call<QttLiveTokenResponse> loginQttLive(@Path(value = "endpoint", encoded = true) String endpoint,
                                            @QueryMap Map<String, Object> params);
}
