/*
 * Receives callbacks from the push SDK. It turns incoming messages into local notifications, sends
 * notification clicks on to PushRouterManagerActivity, and passes registration, alias and tag
 * binding to a server presenter with a limited number of retries. onReceiveMessage and
 * onReceiveData put each message through the same steps: parse it with the parser chosen for its
 * channel, check the daily limit, report receipt, put the nickname into the title, build a
 * PushModel and call createNotify, then count the message against the limit. Shared state includes
 * the static daily-limit cache guarded by lock, a static map from message id to SDK notification
 * id that onReceiveData fills and onClickNotification empties, and per-instance retry counters.
 */
package com.selvirel.video.qkdbase.receiver;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.framework.push.support.basic.IMessageReceiver;
import com.norvarel.framework.push.support.model.ChannelType;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.StringUtils;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.push.PushRouterManagerActivity;
import com.selvirel.video.qkdbase.model.DailyLimitModel;
import com.selvirel.video.qkdbase.model.PushCustomContentModel;
import com.selvirel.video.qkdbase.model.PushModel;
import com.selvirel.video.qkdbase.presenter.IPushRequestPresenter;
import com.selvirel.video.qkdbase.presenter.impl.PushRequestPresenter;
import com.selvirel.video.qkdbase.util.PushHelper;
import com.selvirel.video.qkdbase.view.IPushRequestView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class PushReceiver implements IMessageReceiver {
    private IPushRequestPresenter presenter;
    /**
     * Maps a message id to the notification id the SDK gave in onReceiveData. onClickNotification
     * reads and then removes the entry, so a stored id is applied to one click only.
     */
    private static ConcurrentHashMap<String, Integer> notificationIds = new ConcurrentHashMap<>();

    /**
     * Alias from the most recent bindAlias call. Every retry, for any channel, resends this value.
     */
    private String alias;
    /**
     * Failure counts per request. Each key is the channel type followed by openRegisterKey,
     * bindAliasKey or setTagsKey, and every request method resets its own key to 0.
     */
    private Map<String, AtomicInteger> retryCounts = new ConcurrentHashMap<>();
    /**
     * Tag list from the most recent setTags call. Retries resend this list, not the one passed
     * with the failed call.
     */
    private List<String> tags = new ArrayList<>();

    /**
     * Cache of the daily push limit, loaded from shared preferences under "key_push_limit". It
     * stays null until the first message and becomes null again after clearDailyLimitCache. Every
     * read and write of it holds lock.
     */
    private static AtomicReference<DailyLimitModel> dailyLimitRef;
    private static Object lock = new Object();

    private String openRegisterKey = "open_registe";
    private String bindAliasKey = "bind_alias";
    private String setTagsKey = "set_tags";


    /**
     * Drops the cached limit, so the next message reloads it from preferences and picks up any
     * newly saved values.
     */
    public static void clearDailyLimitCache() {
        synchronized (lock) {
            dailyLimitRef = null;
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientId, ChannelType channelType) {
        Log.e("JF_PUSH_SDK_OPEN", "regid=" + clientId + "TYPE=" + channelType);
        // Each client-id delivery triggers alias setup in PushHelper, whatever the channel.
        PushHelper.getInstance().setPushAlias();
    }

    @Override
    public void onReceiveMessage(Context context, String msg, ChannelType channelType) {
        Log.e("JF_PUSH_SDK_RECEIVEMSG", "msg=" + msg + "TYPE=" + channelType);
        if (TextUtils.isEmpty(msg))
            return;

        PushCustomContentModel model;
        // Channels for which isMessageComplete returns false use parseMsgForXiaomi, and the others
        // use parseMsgForOther. A null result passes the limit check but skips everything after
        // it.
        if (!PushHelper.getInstance().isMessageComplete(channelType)) {
            model = PushHelper.getInstance().parseMsgForXiaomi(msg);
        } else {
            model = PushHelper.getInstance().parseMsgForOther(msg);
        }
        synchronized (lock) {
            // The limit is loaded lazily, on first use or after the cache was cleared, and the
            // loaded model is reused for later messages.
            if (dailyLimitRef == null || dailyLimitRef.get() == null) {
                dailyLimitRef = new AtomicReference<>(DailyLimitModel.getModelFromSp("key_push_limit"));
            }
            // Only operate type 1 is limited, and only when the limit is above 0. With a limit of
            // 5 and 5 used, the message is dropped. With a limit of 0, nothing is dropped however
            // many have been used.
            if (model != null && model.getOperateType() == 1 && dailyLimitRef.get().getDailyCurrentUsedAmount() >= dailyLimitRef.get().getDailyLimit() && dailyLimitRef.get().getDailyLimit() > 0) {
                return;
            }
        }

        if (model != null) {
            model.setPushChannelType(PushHelper.getInstance().getPushChannel(channelType));
            Log.e("JF_PUSH_RECEIVE_PARSE", "推送消息内容：" + model.toString());
            // Receipt is reported with "0" before the title check below, so a message without a
            // title is reported but never shown and does not count toward the limit.
            PushHelper.getInstance().onNotificationReport(model, "0");

            // The notification is built whatever the setting: createNotify shows it, or, with
            // notifications disabled, falls back to a floating window or reports it blocked.
            // The id changes every 10 seconds and cycles through 10 to 48. For example, millis
            // 1234567890 gives 123456 % 39 + 10 = 25. Messages within the same window share an
            // id and request code, so FLAG_UPDATE_CURRENT replaces the earlier extras.
            int notifyId = (int) (System.currentTimeMillis() / 10000) % 39 + 10;

            if (TextUtils.isEmpty(model.getTitle())) return;
            UserModel user = AccountUtil.getInstance().getUser();
            boolean isLogin = AccountUtil.getInstance().isLogin(user);
            if (isLogin) {
                // "!!nickName!!" in the title becomes the user's nickname when the user is logged
                // in and the nickname is not empty. Otherwise it becomes the default_name string.
                model.setTitle(model.getTitle().replace("!!nickName!!", TextUtils.isEmpty(user.getNickname()) ? StringUtils.getString(R.string.default_name) : user.getNickname()));
            } else {
                model.setTitle(model.getTitle().replace("!!nickName!!", StringUtils.getString(R.string.default_name)));
            }
            Intent intent = new Intent();
            // The intent names the router activity by class name within this app's package.
            // NEW_TASK is needed because the activity is started from outside an activity context.
            intent.setComponent(new ComponentName(ContextUtil.getContext().getPackageName(), "com.selvirel.video.qkdbase.activity.push.PushRouterManagerActivity"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(PushRouterManagerActivity.createArguments(model));
            PendingIntent pendingIntent = PendingIntent.getActivity(ContextUtil.getContext(), notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // A null PendingIntent ends the handling with no notification and no count toward the
            // limit.
            if (null == pendingIntent) {
                return;
            }
            PushModel pushModel = PushModel.newInstance();
            pushModel
                    .setNotifyId(notifyId)
                    .setPendingIntent(pendingIntent)
                    .setTitle(model.getTitle())
                    .setText(StringUtils.defaultString(model.getDesc(), "").trim())
                    .setImageUrl(model.getBigImage())
                    // 样式 0为标准，1为自定义
                    .setUseCustomNotify(model.getLayout() == 1)
                    .setPlayIcon(model.getPlayIcon())
                    .setOperateType(model.getOperateType());

            // Display type 12 is silenced with sound type -1 when the A/B silence status is 0 or
            // 1. Any other status, or any other display type, uses the message's own sound.
            if (model.getDisplayType() == 12 && (AbTestManager.getInstance().getImNotifySilenceStatus() == 0 ||
                    AbTestManager.getInstance().getImNotifySilenceStatus() == 1)) {
                pushModel.setSoundType(-1);
            } else {
                pushModel.setSoundType(model.getSound());
            }
            PushHelper.getInstance().createNotify(pushModel, model);

            // The used amount is raised and saved only after createNotify, and only for operate
            // type 1, so messages dropped earlier never count. The null checks skip counting if
            // the cache was cleared in the meantime.
            synchronized (lock) {
                if (model.getOperateType() == 1 && dailyLimitRef != null && dailyLimitRef.get() != null) {
                    dailyLimitRef.get().increaseUsedAmount();
                    dailyLimitRef.get().saveModelToSp("key_push_limit");
                }
            }
        }
    }

    @Override
    public void onClickNotification(Context context, String msg, ChannelType channelType) {
        Log.e("JF_PUSH_SDK_CLICK", "msg=" + msg + "TYPE=" + channelType);
        if (TextUtils.isEmpty(msg))
            return;
        PushCustomContentModel model;
        if (!PushHelper.getInstance().isMessageComplete(channelType)) {
            model = PushHelper.getInstance().parseMsgForXiaomi(msg);
        } else {
            model = PushHelper.getInstance().parseMsgForOther(msg);
        }
        if (model != null) {
            // When onReceiveData stored an id for this message, the id is put on the model and the
            // entry is removed. Without an entry, the model keeps the notification id it had after
            // parsing.
            if (notificationIds.containsKey(model.getId())) {
                try {
                    Integer id = notificationIds.get(model.getId());
                    if (id != null) {
                        model.setNotificationId(id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // If reading the map throws, the model gets -1 as its notification id.
                    model.setNotificationId(-1);
                }
                notificationIds.remove(model.getId());
            }
            model.setPushChannelType(PushHelper.getInstance().getPushChannel(channelType));
            Log.e("JF_PUSH_CLICK_PARSE", "推送消息内容：" + model.toString());
            // The click is reported with "1". The router then opens the push router activity in a
            // new task with the same arguments that onReceiveMessage puts on its notification
            // intent.
            PushHelper.getInstance().onNotificationReport(model, "1");
            Router.build("qkan://app/push_router_manager_activity")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .with(PushRouterManagerActivity.createArguments(model))
                    .go(context);
        }
    }

    @Override
    public void onReceiveData(Context context, String msg, boolean isCustomDisplay, ChannelType channelType, int notificationId, PendingIntent pendingIntent) {
        Log.e("JF_PUSH_SDK_RECEIVEDATA", "msg=" + msg + "TYPE=" + channelType);
        if (TextUtils.isEmpty(msg))
            return;
        // Only custom-display data is handled here. Any other data returns without a report or a
        // notification.
        if (isCustomDisplay) {
            PushCustomContentModel model;
            if (!PushHelper.getInstance().isMessageComplete(channelType)) {
                model = PushHelper.getInstance().parseMsgForXiaomi(msg);
            } else {
                model = PushHelper.getInstance().parseMsgForOther(msg);
            }

            synchronized (lock) {
                if (dailyLimitRef == null || dailyLimitRef.get() == null) {
                    dailyLimitRef = new AtomicReference<>(DailyLimitModel.getModelFromSp("key_push_limit"));
                }
                if (model != null && model.getOperateType() == 1 && dailyLimitRef.get().getDailyCurrentUsedAmount() >= dailyLimitRef.get().getDailyLimit() && dailyLimitRef.get().getDailyLimit() > 0) {
                    return;
                }
            }

            if (model != null) {
                // The SDK's notification id is saved as soon as the message passes the limit
                // check, so a later click on this message can find it.
                notificationIds.put(model.getId(), notificationId);
                model.setPushChannelType(PushHelper.getInstance().getPushChannel(channelType));
                Log.e("JF_PUSH_RECEIVE_PARSE", "推送消息内容：" + model.toString());
                PushHelper.getInstance().onNotificationReport(model, "0");

                if (TextUtils.isEmpty(model.getTitle()))
                    return;
                UserModel user = AccountUtil.getInstance().getUser();
                boolean isLogin = AccountUtil.getInstance().isLogin(user);
                if (isLogin) {
                    model.setTitle(model.getTitle().replace("!!nickName!!", TextUtils.isEmpty(user.getNickname()) ? StringUtils.getString(R.string.default_name) : user.getNickname()));
                } else {
                    model.setTitle(model.getTitle().replace("!!nickName!!", StringUtils.getString(R.string.default_name)));
                }
                if (null == pendingIntent) {
                    return;
                }
                PushModel pushModel = PushModel.newInstance();
                // Unlike in onReceiveMessage, the notification id and PendingIntent come from the
                // SDK, so nothing is computed from the clock here.
                pushModel
                        .setNotifyId(notificationId)
                        .setPendingIntent(pendingIntent)
                        .setTitle(model.getTitle())
                        .setText(StringUtils.defaultString(model.getDesc(), "").trim())
                        .setImageUrl(model.getBigImage())
                        // 样式 0为标准，1为自定义
                        .setUseCustomNotify(model.getLayout() == 1)
                        .setPlayIcon(model.getPlayIcon())
                        .setOperateType(model.getOperateType());

                if (model.getDisplayType() == 12 && (AbTestManager.getInstance().getImNotifySilenceStatus() == 0 ||
                        AbTestManager.getInstance().getImNotifySilenceStatus() == 1)) {
                    pushModel.setSoundType(-1);
                } else {
                    pushModel.setSoundType(model.getSound());
                }
                PushHelper.getInstance().createNotify(pushModel, model);

                synchronized (lock) {
                    if (model.getOperateType() == 1 && dailyLimitRef != null && dailyLimitRef.get() != null) {
                        dailyLimitRef.get().increaseUsedAmount();
                        dailyLimitRef.get().saveModelToSp("key_push_limit");
                    }
                }

            }
        }
    }

    @Override
    public void openRegister(Context context, String channelType, String regId) {
        Log.e("--show--", "JF_PUSH--openRegister--" + channelType + "--" + regId);
        // The presenter is created on the first request and shared by all three request types,
        // along with the callback view that handles their retries.
        ensurePresenter();
        // Each new request starts its counter again at 0, so a fresh call gets the full retry
        // budget even after earlier failures on that channel.
        retryCounts.put(channelType + openRegisterKey, new AtomicInteger(0));
        presenter.requestOpenRegister(channelType, regId);
    }

    @Override
    public void bindAlias(Context context, String channelType, String regId, String alias) {
        Log.e("--show--", "JF_PUSH--bindAlias--" + channelType + "--" + regId);
        this.alias = alias;
        ensurePresenter();
        retryCounts.put(channelType + bindAliasKey, new AtomicInteger(0));
        presenter.requestBindAlias(channelType, regId, alias);
    }

    @Override
    public void setTags(Context context, String channelType, String regId, List<String> tags) {
        Log.e("--show--", "JF_PUSH--setTags--" + channelType + "--" + regId);
        this.tags = tags;
        ensurePresenter();
        retryCounts.put(channelType + setTagsKey, new AtomicInteger(0));
        presenter.requestSetTags(channelType, regId, tags);
    }

    private void ensurePresenter() {
        if (presenter == null) {
            // Callback view for the presenter. Successes only log. Each failure resends while its
            // counter is below 3 and then increments it, so counts 0, 1 and 2 give three resends
            // and four requests in all.
            presenter = new PushRequestPresenter(new IPushRequestView() {
                @Override
                public void onOpenRegisterSuccess(String channelType, String message) {
                    Log.e("--show--", "JF_PUSH--openRegisterForPushSuccess--" + channelType + "--" + message);
                }

                @Override
                public void onOpenRegisterFailed(int code, String message, String channelType, String regId) {
                    AtomicInteger retryCount = retryCounts.get(channelType + openRegisterKey);
                    // If the counter is missing, it starts at 0 and is stored after the increment
                    // below.
                    if (retryCount == null) {
                        retryCount = new AtomicInteger(0);
                    }
                    Log.e("--show--", "JF_PUSH--openRegisterForPushFailed--" + channelType + "--" + regId + "--" + retryCount.get());
                    if (retryCount.get() < 3) {
                        presenter.requestOpenRegister(channelType, regId);
                    }
                    retryCount.getAndIncrement();
                    retryCounts.put(channelType + openRegisterKey, retryCount);
                }

                @Override
                public void onBindAliasSuccess(String channelType, String message) {
                    Log.e("--show--", "JF_PUSH--bindAliasForPushSuccess--" + channelType + "--" + message);
                }

                @Override
                public void onBindAliasFailed(int code, String message, String channelType, String regId) {
                    AtomicInteger retryCount = retryCounts.get(channelType + bindAliasKey);
                    if (retryCount == null) {
                        retryCount = new AtomicInteger(0);
                    }
                    Log.e("--show--", "JF_PUSH--bindAliasForPushFailed--" + channelType + "--" + regId + "--" + retryCount.get());
                    if (retryCount.get() < 3) {
                        // Resends the alias stored in the field, which is the one from the most
                        // recent bindAlias call on any channel.
                        presenter.requestBindAlias(channelType, regId, alias);
                    }
                    retryCount.getAndIncrement();
                    retryCounts.put(channelType + bindAliasKey, retryCount);
                }

                @Override
                public void onSetTagsSuccess(String channelType, String message) {
                    Log.e("--show--", "JF_PUSH--setTagsForPushSuccess--" + channelType + "--" + message);
                }

                @Override
                public void onSetTagsFailed(int code, String message, String channelType, String regId) {
                    AtomicInteger retryCount = retryCounts.get(channelType + setTagsKey);
                    if (retryCount == null) {
                        retryCount = new AtomicInteger(0);
                    }
                    Log.e("--show--", "JF_PUSH--setTagsForPushFailed--" + channelType + "--" + regId + "--" + retryCount.get());
                    if (retryCount.get() < 3) {
                        // Resends the tag list stored in the field, which is the one from the most
                        // recent setTags call on any channel.
                        presenter.requestSetTags(channelType, regId, tags);
                    }
                    retryCount.getAndIncrement();
                    retryCounts.put(channelType + setTagsKey, retryCount);
                }
            });
        }
    }

}
