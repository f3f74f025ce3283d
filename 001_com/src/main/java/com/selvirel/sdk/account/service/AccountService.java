/*
 * Builds query-parameter maps for account, binding, captcha and profile endpoints and passes them
 * to a Retrofit proxy of IAccountService. Each method returns an unstarted Call to the caller.
 * Most methods begin with getCommonParams(), add their own keys, replace the map with the result
 * of encryptParams, and pass UrlConstants.apiHost as the path prefix. The two WeChat methods skip
 * encryption and target UrlConstants.weixinApiHost, and getWxAccessToken starts from an empty map
 * instead of the common parameters. uploadAvatar signs its parameters instead of encrypting them
 * and sends the image as a multipart part.
 */
package com.selvirel.sdk.account.service;

import com.selvirel.sdk.BaseQkdHttpService;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.UrlConstants;
import com.selvirel.sdk.account.model.CaptchaResponse;
import com.selvirel.sdk.account.model.LoginResponse;
import com.selvirel.sdk.account.model.LogoutResponse;
import com.selvirel.sdk.account.model.QttLiveTokenResponse;
import com.selvirel.sdk.account.model.StringResponse;
import com.selvirel.sdk.account.model.UploadAvatarResponse;
import com.selvirel.sdk.account.model.WXAuthEntity;
import com.selvirel.sdk.account.model.WXMemberInfoModel;
import com.selvirel.sdk.network.HttpConnector;
import com.selvirel.sdk.user.model.MemberInfoResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class AccountService extends BaseQkdHttpService {

    /**
     * Puts the phone, SMS captcha, WeChat code and login type into one encrypted map.
     * strictLoginType is stored as an Integer and reaches the query string through its string
     * form.
     */
    public static Call<LoginResponse> strictLogin(String telephone,
                                                  String captcha,
                                                  String weixinCode,
                                                  int strictLoginType) {
        Map<String, Object> params = getCommonParams();
        params.put(telephoneKey, telephone);
        params.put(captchaKey, captcha);
        params.put(weixinCodeKey, weixinCode);
        params.put(strictLoginTypeKey, strictLoginType);
        // Encryption must come after every put, because the map it returns is the one sent. The
        // same order holds in each encrypted method below.
        params = encryptParams(params);
        return InstanceHolder.service.strictLogin(UrlConstants.apiHost, params);
    }

    public static Call<LogoutResponse> logout() {
        Map<String, Object> params = getCommonParams();
        params = encryptParams(params);
        return InstanceHolder.service.logout(UrlConstants.apiHost, params);
    }

    public static Call<Response> bindAlipay(String source, String code) {
        Map<String, Object> params = getCommonParams();
        params.put(sourceKey, source);
        params.put(codeKey, code);
        params = encryptParams(params);
        return InstanceHolder.service.bindAlipay(UrlConstants.apiHost, params);
    }

    public static Call<Response> changeAlipayBind(String source, String code) {
        Map<String, Object> params = getCommonParams();
        params.put(sourceKey, source);
        params.put(codeKey, code);
        params = encryptParams(params);
        return InstanceHolder.service.changeAlipayBind(UrlConstants.apiHost, params);
    }

    public static Call<StringResponse> getAlipayParams(String source) {
        Map<String, Object> params = getCommonParams();
        params.put(sourceKey, source);
        params = encryptParams(params);
        return InstanceHolder.service.getAlipayParams(UrlConstants.apiHost, params);
    }

    /**
     * Sends the common parameters plus the WeChat token and openid without encryption, so the
     * values appear in the query string as given.
     */
    public static Call<WXMemberInfoModel> getWxUserInfo(String accessToken, String openid) {
        Map<String, Object> params = getCommonParams();
        params.put(accessTokenKey, accessToken);
        params.put(openidKey, openid);
        return InstanceHolder.service.getWxUserInfo(UrlConstants.weixinApiHost, params);
    }

    /**
     * Starts from an empty map, so none of the common parameters travel with this request, and the
     * four values go unencrypted to the WeChat host.
     */
    public static Call<WXAuthEntity> getWxAccessToken(String appid, String code, String secret, String grantType) {
        Map<String, Object> params = new HashMap<>();
        params.put(appidKey, appid);
        params.put(codeKey, code);
        params.put(secretKey, secret);
        params.put(grantTypeKey, grantType);
        return InstanceHolder.service.getWxAccessToken(UrlConstants.weixinApiHost, params);
    }

    public static Call<MemberInfoResponse> getMemberInfo() {
        Map<String, Object> params = getCommonParams();
        params = encryptParams(params);
        return InstanceHolder.service.getMemberInfo(UrlConstants.apiHost, params);
    }

    public static Call<MemberInfoResponse> getGuestInfo() {
        Map<String, Object> params = getCommonParams();
        params = encryptParams(params);
        return InstanceHolder.service.getGuestInfo(UrlConstants.apiHost, params);
    }

    public static Call<Response> bindWx(String weixinCode,
                                        String appId,
                                        String openId,
                                        String unionId,
                                        String source) {
        Map<String, Object> params = getCommonParams();
        params.put(weixinCodeKey, weixinCode);
        params.put(appIdKey, appId);
        params.put(openIdKey, openId);
        params.put(unionIdKey, unionId);
        params.put(sourceKey, source);
        params = encryptParams(params);
        return InstanceHolder.service.bindWx(UrlConstants.apiHost, params);
    }

    public static Call<Response> unbindWx() {
        Map<String, Object> params = getCommonParams();
        params = encryptParams(params);
        return InstanceHolder.service.unbindWx(UrlConstants.apiHost, params);
    }

    public static Call<Response> unbindAlipay() {
        Map<String, Object> params = getCommonParams();
        params = encryptParams(params);
        return InstanceHolder.service.unbindAlipay(UrlConstants.apiHost, params);
    }

    /**
     * The caller's field name becomes the key directly, so a name that matches a common parameter
     * replaces that value before encryption.
     */
    public static Call<Response> modifyMemberField(String field, String value) {
        Map<String, Object> params = getCommonParams();
        params.put(field, value);
        params = encryptParams(params);
        return InstanceHolder.service.modifyMember(UrlConstants.apiHost, params);
    }

    /**
     * Uses signParams with the flags false and true instead of encryptParams. The signed map goes
     * in the query string, while the file travels as a multipart part named uploadFile carrying
     * the file's own name.
     */
    public static Call<UploadAvatarResponse> uploadAvatar(File avatarFile) {
        Map<String, Object> params = getCommonParams();
        params = signParams(params, false, true);
        // OkHttp reads the file when the request body is written, not at this line, so the file
        // must still exist and be readable when the call runs.
        RequestBody reguestBody =
                RequestBody.create(MediaType.parse("multipart/form-data"), avatarFile);
        MultipartBody.Part uploadFile =
                MultipartBody.Part.createFormData(uploadFileKey, avatarFile.getName(), reguestBody);
        return InstanceHolder.service.uploadFile(UrlConstants.apiHost, params, uploadFile);
    }

    /**
     * Copies each entry of fields over the common parameters, so a duplicate key overrides the
     * common value. An empty map sends only the common parameters, and a null map throws
     * NullPointerException at keySet.
     */
    public static Call<Response> modifyMember(Map<String, String> fields) {
        Map<String, Object> params = getCommonParams();
        for (String key : fields.keySet()) {
            params.put(key, fields.get(key));
        }
        params = encryptParams(params);
        return InstanceHolder.service.modifyMember(UrlConstants.apiHost, params);
    }

    public static Call<Response> getSmsCaptcha(String tel,
                                               String useWay,
                                               String imgCaptchaId,
                                               String imgCaptcha) {
        Map<String, Object> params = getCommonParams();
        params.put(telephoneKey, tel);
        params.put(useWayKey, useWay);
        params.put(imgCaptchaIdKey, imgCaptchaId);
        params.put(imgCaptchaKey, imgCaptcha);
        params = encryptParams(params);
        return InstanceHolder.service.getSmsCaptcha(UrlConstants.apiHost, params);
    }

    public static Call<Response> bindTelephone(String tel, String captcha) {
        Map<String, Object> params = getCommonParams();
        params.put(telephoneKey, tel);
        params.put(captchaKey, captcha);
        params = encryptParams(params);
        return InstanceHolder.service.bindTelephone(UrlConstants.apiHost, params);
    }

    public static Call<CaptchaResponse> getImgCaptcha() {
        Map<String, Object> params = getCommonParams();
        params = encryptParams(params);
        return InstanceHolder.service.getImgCaptcha(UrlConstants.apiHost, params);
    }

    public static Call<QttLiveTokenResponse> loginQttLive() {
        Map<String, Object> params = getCommonParams();
        // The os value is fixed to android on this request only; no other method here adds it.
        params.put(osKey, "android");
        params = encryptParams(params);
        return InstanceHolder.service.loginQttLive(UrlConstants.apiHost, params);
    }

    /**
     * Holder idiom: the JVM builds the Retrofit proxy when this class is first touched, which
     * happens on the first call to any method here. That in turn requires HttpConnector's Retrofit
     * instance to be usable.
     */
    private static class InstanceHolder {
        private static final IAccountService service =
                HttpConnector.InstanceHolder.retrofit.create(IAccountService.class);
    }

    /**
     * Query-parameter names sent to the servers; changing one changes what the backend receives.
     */
    private static final String telephoneKey = "telephone";
    private static final String captchaKey = "captcha";
    private static final String weixinCodeKey = "weixin_code";
    private static final String strictLoginTypeKey = "strict_login_type";
    private static final String sourceKey = "source";
    private static final String codeKey = "code";
    private static final String accessTokenKey = "access_token";
    private static final String openidKey = "openid";
    private static final String appidKey = "appid";
    private static final String secretKey = "secret";
    private static final String grantTypeKey = "grant_type";
    /**
     * app_id and open_id are used by bindWx, while appid and openid above belong to the WeChat
     * host calls, so the near-duplicate constants are not interchangeable.
     */
    private static final String appIdKey = "app_id";
    private static final String openIdKey = "open_id";
    private static final String unionIdKey = "union_id";
    private static final String uploadFileKey = "uploadFile";
    private static final String useWayKey = "use_way";
    private static final String imgCaptchaIdKey = "img_captcha_id";
    private static final String imgCaptchaKey = "img_captcha";
    private static final String osKey = "os";
}
