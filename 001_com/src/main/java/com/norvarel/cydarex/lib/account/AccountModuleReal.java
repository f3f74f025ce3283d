/*
 * Main-process account logic: it keeps the current user through InnerAccountLocal, calls the
 * server through InnerAccountRemote, and tells registered AccountChangeListeners about logins and
 * logouts. Most remote flows are RxJava chains that read the stored token inside Single.create and
 * pass it to a remote call. Side-effect operators then update local state and listeners, so
 * nothing happens until a caller subscribes. getInstance also moves a user saved under older
 * key-value keys into the current store when running in the main process.
 */
package com.norvarel.cydarex.lib.account;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.ProcessUtil;
import com.norvarel.cydarex.lib.Modules;
import com.norvarel.cydarex.lib.account.model.UserModel;
import com.norvarel.cydarex.lib.datasource.kv.KvDataSource;
import com.norvarel.cydarex.utils.InnoTkUtil;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.Nullable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 主进程中的账号模块实现，由AccountOperationHandler代理调用
 */
class AccountModuleReal implements IAccountModule {

    private static AccountModuleReal instance;

    /**
     * Synchronized lazy singleton. The migration below runs on every call made in the main
     * process, not only the first. After one successful migration the old keys are gone, so later
     * runs return early.
     */
    public static synchronized AccountModuleReal getInstance() {
        if (instance == null) {
            instance = new AccountModuleReal();
        }
        Application context = App.get();
        if (context != null && ProcessUtil.runInMainProcess(context)) {
            migrateLegacyUser(context, instance);
        }
        return instance;
    }

    /**
     * Moves a user kept under key_user_id, key_user_token and key_user_json into InnerAccountLocal
     * through module.saveUser. The JSON key is removed as soon as it parses, even if the id or
     * token check then fails. The id and token keys are removed, and the user saved, only when
     * both are non-empty. For example, id "12" and token "t" with no JSON produce a new UserModel
     * holding just those two values.
     */
    static void migrateLegacyUser(Context context, AccountModuleReal module) {
        if (context == null) {
            return;
        }
        KvDataSource kvDataSource = Modules.getDataSourceModule(context).getKvDataSource();
        String uid = kvDataSource.getString("key_user_id", ""),
                accessToken = kvDataSource.getString("key_user_token", "");
        String userModelJson = kvDataSource.getString("key_user_json", "");
        UserModel userModel = null;
        try {
            if (!TextUtils.isEmpty(userModelJson)) {
                userModel = new Gson().fromJson(userModelJson, UserModel.class);
                kvDataSource.remove("key_user_json");
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(accessToken)) {
            return;
        }
        if (userModel == null) {
            userModel = new UserModel();
        }
        userModel.setMemberId(uid);
        userModel.setToken(accessToken);
        kvDataSource.remove("key_user_id");
        kvDataSource.remove("key_user_token");

        module.saveUser(context, userModel);
    }

    /**
     * Filled only by addAccountChangeListener, in call order, and read by notifyLoggedIn and
     * notifyLoggedOut; null listeners are not added.
     */
    private List<AccountChangeListener> listeners = new ArrayList<>();

    @Override
    public void addAccountChangeListener(Context context, AccountChangeListener listener) {
        // TODO: 什么时候回收，是否需要在UI 层去注册的。
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * A null context does nothing and notifies no one. Otherwise the stored user is cleared by
     * saving null, and listeners get onLogout on the calling thread.
     */
    @Override
    public void clearUser(Context context) {
        if (context == null) {
            return;
        }
        saveUser(context, null);
        notifyLoggedOut();
    }

    @Override
    public @Nullable
    UserModel getUser(@NonNull Context context) {
        if (context == null) {
            return UserModel.EMPTY;
        }
        final Context checkedContext = requireNonNull(context, "context shouldn't be null");
        return InnerAccountLocal.getInstance().getUser(checkedContext);
    }

    /**
     * Returns "0" only when getUser yields null; an EMPTY user gives whatever member id EMPTY
     * holds.
     */
    @Override
    public String getUid(Context context) {
        UserModel model = getUser(context);
        return model == null ? "0" : model.getMemberId();
    }

    /**
     * A null userModel is passed through to InnerAccountLocal, and clearUser relies on that to
     * clear the stored user.
     */
    @Override
    public void saveUser(@NonNull Context context, UserModel userModel) {
        if (context == null) {
            return;
        }
        final Context checkedContext = requireNonNull(context, "context shouldn't be null");
        InnerAccountLocal.getInstance().saveUser(checkedContext, userModel);
    }

    @Override
    public Completable syncUserInfo(@NonNull Context context) {
        final Context checkedContext = requireNonNull(context, "context shouldn't be null");
        // The name differs from the behavior: this reads the current token, calls remote logout,
        // clears the local user when the call ends, and notifies listeners on completion. Runs on
        // the io scheduler.
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                emitter.onSuccess(InnerAccountLocal.getInstance().getUser(checkedContext).getToken());
            }
        }).flatMapCompletable(new Function<String, CompletableSource>() {
            @Override
            public CompletableSource apply(String token) throws Exception {
                return InnerAccountRemote.getInstance().logout(token, InnoTkUtil.getInnoInfo(checkedContext));
            }
        }).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {
                // Runs when the remote call ends, after the token was read in create.
                InnerAccountLocal.getInstance().saveUser(checkedContext, null);
            }
        }).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                // Runs only on successful completion. A remote error still clears the user through
                // doOnTerminate but notifies no listener.
                notifyLoggedOut();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * An empty field or value completes at once with no server call. Otherwise the token is read
     * on an io thread and sent with field and value to the remote modifyInfo. Only after that
     * completes is the same field written to the local user, so a failed remote call leaves the
     * local user unchanged.
     */
    @Override
    public Completable logout(@NonNull Context context, String field, String value) {
        final Context checkedContext = requireNonNull(context, "context shouldn't be null");
        if (TextUtils.isEmpty(field) || TextUtils.isEmpty(value)) {
            return Completable.complete();
        }
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                emitter.onSuccess(InnerAccountLocal.getInstance().getUser(checkedContext).getToken());
            }
        }).flatMapCompletable(new Function<String, CompletableSource>() {
            @Override
            public CompletableSource apply(String token) throws Exception {
                return InnerAccountRemote.getInstance().modifyInfo(
                        token,
                        field,
                        value,
                        InnoTkUtil.getInnoInfo(checkedContext));
            }
        }).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                InnerAccountLocal.getInstance().setUserField(checkedContext, field, value);
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Single<String> getRawInfo(@NonNull Context context, String field, String value) {
        final Context checkedContext = requireNonNull(context, "context shouldn't be null");
        // An empty field or value returns without any server call or local write.
        if (TextUtils.isEmpty(field) || TextUtils.isEmpty(value)) {
            return Completable.complete().toSingle(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    return null;
                }
            });
        }
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                emitter.onSuccess(InnerAccountLocal.getInstance().getUser(checkedContext).getToken());
            }
        }).map(new Function<String, String>() {
            @Override
            public String apply(String token) throws Exception {
                // modifyInfoBlocking runs synchronously inside map on the io thread. If it throws,
                // the Single errors and the local field is not written.
                return InnerAccountRemote.getInstance().modifyInfoBlocking(
                        token,
                        field,
                        value,
                        InnoTkUtil.getInnoInfo(checkedContext));
            }
        }).map(new Function<String, String>() {
            @Override
            public String apply(String rawResult) throws Exception {
                // Writes the field locally only after the remote call has returned, then passes
                // its raw result on unchanged.
                InnerAccountLocal.getInstance().setUserField(checkedContext, field, value);
                return rawResult;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Local-only update with no server call. An empty field or value is ignored, and a null
     * context throws NullPointerException.
     */
    @Override
    public void updateUserField(Context context, String field, String value) {
        final Context checkedContext = requireNonNull(context, "context shouldn't be null");
        if (TextUtils.isEmpty(field) || TextUtils.isEmpty(value)) {
            return;
        }
        InnerAccountLocal.getInstance().setUserField(checkedContext, field, value);
    }

    /**
     * Reads the token, then sends device id, password, mobile and token to the remote
     * modifyPasswordBySms. No subscribeOn is applied, so the token read runs on the subscribing
     * thread.
     */
    @Override
    public Completable findPassword(@NonNull Context context, String deviceId, String password, String mobile) {
        final Context checkedContext = requireNonNull(context, "context shouldn't be null");
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                emitter.onSuccess(InnerAccountLocal.getInstance().getUser(checkedContext).getToken());
            }
        }).flatMapCompletable(new Function<String, CompletableSource>() {
            @Override
            public CompletableSource apply(String token) throws Exception {
                return InnerAccountRemote.getInstance().modifyPasswordBySms(
                        deviceId,
                        password,
                        mobile,
                        token,
                        InnoTkUtil.getInnoInfo(checkedContext));
            }
        });
    }

    /**
     * Passes straight to the remote findPassword with no token and no context null check;
     * InnoTkUtil receives the context as given.
     */
    @Override
    public Completable modifyInfo(Context context, String deviceId, String smsCode, String mobile) {
        return InnerAccountRemote.getInstance().findPassword(deviceId, smsCode, mobile, InnoTkUtil.getInnoInfo(context));
    }

    /**
     * doOnSuccess saves the returned user before subscribers receive it, and doAfterSuccess
     * notifies listeners after they have. A subscriber therefore already sees the new user stored,
     * and listeners fire last. A failed login saves nothing and notifies no one.
     */
    @Override
    public Single<UserModel> strictLogin(@NonNull Context context, List<NameValueUtils.NameValuePair> params) {
        final Context checkedContext = requireNonNull(context, "context shouldn't be null");
        return InnerAccountRemote.getInstance().strictLogin(params).doOnSuccess(new Consumer<UserModel>() {
            @Override
            public void accept(UserModel userModel) throws Exception {
                InnerAccountLocal.getInstance().saveUser(checkedContext, userModel);
            }
        }).doAfterSuccess(new Consumer<UserModel>() {
            @Override
            public void accept(UserModel userModel) throws Exception {
                notifyLoggedIn();
            }
        });
    }

    /**
     * Uses the strictLogin flow, including saving the user and notifying listeners.
     */
    @Override
    public Single<UserModel> loginV2(Context context, List<NameValueUtils.NameValuePair> params) {
        return strictLogin(context, params);
    }

    /**
     * Wraps the remote third-party bind in the same save-then-notify order as strictLogin.
     */
    @Override
    public Single<UserModel> bindThirdParty(@NonNull Context context, int thirdPartyLoginType, List<NameValueUtils.NameValuePair> params) {
        final Context checkedContext = requireNonNull(context, "context shouldn't be null");
        return InnerAccountRemote.getInstance().bindThirdParty(thirdPartyLoginType, params).doOnSuccess(new Consumer<UserModel>() {
            @Override
            public void accept(UserModel userModel) throws Exception {
                InnerAccountLocal.getInstance().saveUser(checkedContext, userModel);
            }
        }).doAfterSuccess(new Consumer<UserModel>() {
            @Override
            public void accept(UserModel userModel) throws Exception {
                notifyLoggedIn();
            }
        });
    }

    /**
     * Returns null when there is no model or it has no token. Otherwise it fetches member info
     * with the model's token and accessToken, and sets the original token on the fetched model
     * when one comes back.
     */
    private UserModel refreshUserModel(UserModel userModel, String accessToken) {
        if (userModel == null) {
            return null;
        }
        String token = userModel.getToken();
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        UserModel resultModel = InnerAccountRemote.getInstance().getMemberInfo(token, accessToken);
        if (resultModel != null) {
            resultModel.setToken(userModel.getToken());
        }
        return resultModel;
    }



    /**
     * Runs the remote loginV2 with params, then saves and notifies in the same order as
     * strictLogin.
     */
    @Override
    public Single<UserModel> bindAccount(@NonNull Context context, List<NameValueUtils.NameValuePair> params) {
        final Context checkedContext = requireNonNull(context, "context shouldn't be null");
        return InnerAccountRemote.getInstance().loginV2(params).doOnSuccess(new Consumer<UserModel>() {
            @Override
            public void accept(UserModel userModel) throws Exception {
                InnerAccountLocal.getInstance().saveUser(checkedContext, userModel);
            }
        }).doAfterSuccess(new Consumer<UserModel>() {
            @Override
            public void accept(UserModel userModel) throws Exception {
                notifyLoggedIn();
            }
        });
    }

    /**
     * Listeners run synchronously on whichever thread reaches this call; null entries are skipped.
     */
    private void notifyLoggedIn(){
        for (AccountChangeListener listener : listeners) {
            if (listener != null) {
                listener.onLogin();
            }
        }
    }

    private void notifyLoggedOut(){
        for (AccountChangeListener listener : listeners) {
            if (listener != null) {
                listener.onLogout();
            }
        }
    }

    /**
     * Throws NullPointerException with msg for null and otherwise returns the argument, so callers
     * can bind the checked value to a final local used inside the anonymous callbacks.
     */
    private static <T> T requireNonNull(T o, String msg){
        if (o == null){
            throw new NullPointerException(msg);
        }
        return o;
    }
}
