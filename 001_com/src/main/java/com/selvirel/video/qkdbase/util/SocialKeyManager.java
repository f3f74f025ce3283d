/*
 * Keeps the key count and timed task state in a singleton and drives TimerManager from activity
 * lifecycle calls. Each model is reloaded with getModelFromSp whenever it is null. Remote updates
 * arrive through the presenter's view callbacks and through H5 events; both sync the task model
 * and can clear the recorded timer activity. show and start clear timerActivityNames before adding
 * the current activity's simple class name, so the list holds at most one name, and pause, refresh
 * and dismiss act only on that name. release() drops both models so the next access reloads them.
 */
package com.selvirel.video.qkdbase.util;

import android.app.Activity;
import android.text.TextUtils;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.social.model.SocialKeyResponseModel;
import com.selvirel.sdk.util.DebugLoggerHelper;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.config.H5PathUtil;
import com.selvirel.video.qkdbase.event.SocialKeyEvent;
import com.selvirel.video.qkdbase.model.H5ToNativeKeyTaskModel;
import com.selvirel.video.qkdbase.model.SocialKeyModel;
import com.selvirel.video.qkdbase.model.SocialKeyTaskModel;
import com.selvirel.video.qkdbase.presenter.ISocialKeyPresenter;
import com.selvirel.video.qkdbase.presenter.impl.SocialKeyPresenter;
import com.selvirel.video.qkdbase.view.ISocialKeyView;
import com.selvirel.video.qkdbase.widget.timer.TimerManager;
import com.selvirel.video.qkdbase.widget.timer.model.ReadTimerEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

import statistic.report.ReportUtil;

public class SocialKeyManager implements ISocialKeyView {

    /**
     * Simple class names, not full component names, of the activity that currently owns the timer;
     * only showKeyTaskTimer and startKeyTaskTimer add to it, and each clears it first.
     */
    private List<String> timerActivityNames = new ArrayList<>();
    private ISocialKeyPresenter presenter = null;
    /**
     * Starts true; it is one of the conditions isTaskActive requires, so setting it false stops
     * show, start, pause and refresh from sending timer events while dismiss still works.
     */
    private AtomicBoolean taskTimerEnabled = new AtomicBoolean(true);
    private WeakHandler handler = new WeakHandler();
    /**
     * Loaded once at construction; the accessors below reload it after release() sets it to null.
     */
    private SocialKeyModel keyModel = SocialKeyModel.getModelFromSp();
    private SocialKeyTaskModel taskModel = SocialKeyTaskModel.getModelFromSp();

    /**
     * Matched against the full component class name, unlike timerActivityNames, and checked first
     * by every timer method so these activities never get timer events.
     */
    private static List<String> excludedActivityNames = new ArrayList<>();

    static {
        // 锁屏页面不展示计时
        excludedActivityNames.add("com.selvirel.video.qkdcontent.view.activity.LockScreenVideoActivity");
    }


    private SocialKeyManager() {
        // The presenter is given this manager as its ISocialKeyView; the on... overrides further
        // down are that view's callbacks.
        presenter = new SocialKeyPresenter(this);
    }

    public static class SocialKeyManagerHolder {
        /**
         * Held in a nested class, so the instance is created on the first getInstance() call under
         * the JVM's class-initialisation lock.
         */
        private static final SocialKeyManager instance = new SocialKeyManager();
    }

    public static SocialKeyManager getInstance() {
        return SocialKeyManagerHolder.instance;
    }

    public void setTaskTimerEnabled(boolean taskTimerEnabled) {
        this.taskTimerEnabled.set(taskTimerEnabled);
    }

    /**
     * 获取最新数据模型实例,必须用这个实例,任何地方获取的不是这个实例,都可能不一致
     */
    public SocialKeyModel getKeyModel() {
        // 获取钥匙数量模型
        if (keyModel == null) {
            keyModel = SocialKeyModel.getModelFromSp();
        }
        return keyModel;
    }

    /**
     * 获取最新数据模型实例,必须用这个实例,任何地方获取的不是这个实例,都可能不一致
     */
    public SocialKeyTaskModel getTaskInfo() {
        // Plain alias of getTaskModel, returning the same shared instance.
        return getTaskModel();
    }

    public SocialKeyTaskModel getTaskModel() {
        // 获取当前任务模型
        if (taskModel == null) {
            taskModel = SocialKeyTaskModel.getModelFromSp();
        }
        return taskModel;
    }

    /**
     * 获取钥匙剩余数量
     */
    public int getKeyCount() {
        if (keyModel == null) {
            keyModel = SocialKeyModel.getModelFromSp();
        }
        if (keyModel == null) {
            return 0;
        }
        return keyModel.getKeyCount();
    }

    /**
     * 消耗一把钥匙
     */
    public int consumeOneKey() {
        if (keyModel == null) {
            keyModel = SocialKeyModel.getModelFromSp();
        }
        if (keyModel != null && keyModel.getKeyCount() > 0) {
            keyModel.resetLeftSentence();
            return keyModel.consumeKeysAndGet(1);
        }
        return 0;
    }

    public void consumeKeys(int keyCount) {
        if (keyModel == null) {
            keyModel = SocialKeyModel.getModelFromSp();
        }
        // Guards only on having at least one key, not on having keyCount keys; the requested
        // amount is passed through unchanged.
        if (keyModel != null && keyModel.getKeyCount() > 0) {
            keyModel.consumeKeysAndGet(keyCount);
        }
    }

    public void saveKeyInfo(int keyCount, int leftSentence) {
        if (keyModel == null) {
            keyModel = SocialKeyModel.getModelFromSp();
        }
        if (keyModel != null) {
            // Both values are set before the single saveModelToSp call, so they are stored
            // together.
            keyModel.setLeftSentence(leftSentence);
            keyModel.setKeyCount(keyCount);
            keyModel.saveModelToSp();
        }
    }

    /**
     * 获取剩余句数
     */
    public int getLeftSentence() {
        if (keyModel == null) {
            keyModel = SocialKeyModel.getModelFromSp();
        }
        if (keyModel == null) {
            return 0;
        }
        return keyModel.getLeftSentence();
    }

    /**
     * 获取一个钥匙对应的句数
     */
    public int getKeyToSentenceRatio() {
        if (keyModel == null) {
            keyModel = SocialKeyModel.getModelFromSp();
        }
        if (keyModel == null) {
            return 0;
        }
        return keyModel.getKeyToSentenceRatio();
    }

    /**
     * 设置钥匙数量
     */
    public void setKeyCount(int keyCount) {
        if (keyModel == null) {
            keyModel = SocialKeyModel.getModelFromSp();
        }
        if (keyModel != null) {
            keyModel.setKeyCount(keyCount);
            keyModel.saveModelToSp();
        }
    }

    /**
     * 根据接口返回的challenge 数据,刷新模型
     */
    public void syncKeyModel(SocialKeyResponseModel challenge) {
        // Unlike the other accessors this does not reload a null model, so a response that arrives
        // after release() is not applied here.
        if (keyModel != null) {
            keyModel.syncKeyModel(challenge);
        }
    }

    /**
     * 拉取钥匙数量
     */
    public void fetchKeyCount() {
        // Gated by the same AB test flag as the task methods; openTaskCenterWithParam calls the
        // presenter directly and skips this gate.
        if (!AbTestManager.getInstance().canShowIm()) {
            return;
        }
        presenter.requestKeyCount();
    }

    /**
     * 拉取任务信息
     */
    public void fetchKeyTask() {
        if (!AbTestManager.getInstance().canShowIm()) {
            return;
        }
        presenter.requestKeyTask();
    }

    public void handleH5KeyEvent(H5ToNativeKeyTaskModel keyTaskEvent) {
        // Logged before the AB check, so events show up in the log even when they are ignored.
        DebugLoggerHelper.log("dealwithH5Event--" + keyTaskEvent.getEventType() + "--" + keyTaskEvent.getTaskId() + "--" + keyTaskEvent.getTaskTime() + "--" + keyTaskEvent.getKeyCount());
        if (!AbTestManager.getInstance().canShowIm()) {
            return;
        }
        // Event types other than 1 and 2 are ignored.
        if (keyTaskEvent.getEventType() == 1) {
            // 处理钥匙数量变化
            if (keyTaskEvent.getKeyCount() != 0) {
                this.setKeyCount(keyTaskEvent.getKeyCount());
                presenter.requestKeyCount();
            }
        } else if (keyTaskEvent.getEventType() == 2) {
            // 处理任务信息变化
            if (TextUtils.isEmpty(keyTaskEvent.getTaskId()) || keyTaskEvent.getTaskTime() == 0) {
                syncTaskModel(SocialKeyTaskModel.newInstance("", 0));
            } else {
                // taskTime is multiplied by 60 * 1000 before syncing, so a taskTime of 5 is stored
                // as 300000.
                syncTaskModel(SocialKeyTaskModel.newInstance(keyTaskEvent.getTaskId(), keyTaskEvent.getTaskTime() * 60 * 1000));
            }
            if (handler == null) {
                handler = new WeakHandler();
            }
            // Clearing is posted through the handler rather than run inline, unlike
            // onGetKeyTaskSuccess, which clears directly.
            handler.post(() -> {
                clearTimerActivities();
            });
        }
    }

    public void clearTimerActivities() {
        // Sends operation type 8 with a null activity after emptying the list, so TimerManager is
        // told about the reset without a particular screen.
        timerActivityNames.clear();
        TimerManager.getInstance().dealwithTimerEvent(ReadTimerEvent.newInstance(null).setmOperationType(8));
    }

    public boolean isTimerActivity(String activityName) {
        return !ListUtils.isEmpty(timerActivityNames) && timerActivityNames.contains(activityName);
    }

    /**
     * 判断当前任务是否正在进行
     **/
    private boolean isTaskActive() {
        if (taskModel == null) {
            taskModel = SocialKeyTaskModel.getModelFromSp();
        }
        // All five must hold: a non-empty task id, the local enable flag, the model's own enable
        // flag, a non-zero time, and the AB test flag.
        return !TextUtils.isEmpty(taskModel.getTaskId())
                && taskTimerEnabled.get()
                && taskModel.isTaskEnable()
                && taskModel.getTaskTime() != 0
                && AbTestManager.getInstance().canShowIm();
    }

    /**
     * 当前有有效任务
     */
    private boolean hasValidTask() {
        if (taskModel == null) {
            taskModel = SocialKeyTaskModel.getModelFromSp();
        }
        // Looser than isTaskActive: it ignores the task time, taskTimerEnabled and the AB flag.
        return !TextUtils.isEmpty(taskModel.getTaskId()) && taskModel.isTaskEnable();
    }

    public void resetTaskIfNeeded() {
        if (taskModel == null) {
            taskModel = SocialKeyTaskModel.getModelFromSp();
        }
        if (taskModel != null) {
            // The reset decision is made by SocialKeyTaskModel.resetModelIfNeeded; this method
            // only makes sure a model is loaded.
            SocialKeyTaskModel.resetModelIfNeeded(taskModel);
        }
    }

    /**
     * 同步任务模型
     **/
    public void syncTaskModel(SocialKeyTaskModel challenge) {
        // 获取任务信息模型缓存
        if (taskModel == null) {
            taskModel = SocialKeyTaskModel.getModelFromSp();
        }
        // Merges the given task into the shared instance instead of replacing it, so holders of
        // getTaskModel() see the change.
        taskModel.syncTaskModel(challenge);
    }

    @Override
    public void onBindInviterSuccess(int keyAmount) {
        setKeyCount(keyAmount);
    }

    /**
     * 任务完成
     **/
    public void onTaskCompleted(Activity context) {
        // 获取任务信息模型缓存
        if (taskModel == null) {
            taskModel = SocialKeyTaskModel.getModelFromSp();
        }
        // completeTask runs before rewardKeyTask because the reward call only reaches the server
        // when getTaskStatus() is 2.
        taskModel.completeTask();
        // 领奖
        rewardKeyTask();
        // The report reads the id and time after completion, from the same shared model.
        ReportUtil.reportEvent325(new ReportInfo().setId(taskModel.getTaskId()).setTime("" + taskModel.getTaskTime()));
    }

    /**
     * 展示任务计时器
     */
    public void showKeyTaskTimer(Activity currentActivity) {
        if (currentActivity == null) {
            DebugLoggerHelper.log("showKeyTaskTimer--activity is null");
            return;
        }
        DebugLoggerHelper.log("showKeyTaskTimer--" + currentActivity.getClass().getSimpleName());
        String compClassName = currentActivity.getComponentName().getClassName();
        if (excludedActivityNames.contains(compClassName)) {
            return;
        }
        // When no task is active nothing happens; the list and TimerManager keep their previous
        // state.
        if (isTaskActive()) {
            // 获取任务信息模型缓存
            if (taskModel == null) {
                taskModel = SocialKeyTaskModel.getModelFromSp();
            }
            // Moving from screen A to screen B: B is not recorded, so A is cleared (operation 8),
            // B is recorded, TimerManager is initialised with B's name, sent operation 1, and the
            // show is reported with action "0".
            if (!isTimerActivity(currentActivity.getClass().getSimpleName())) {
                clearTimerActivities();
                timerActivityNames.add(currentActivity.getClass().getSimpleName());
                TimerManager.getInstance().init(currentActivity.getClass().getSimpleName());
                TimerManager.getInstance().dealwithTimerEvent(ReadTimerEvent.newInstance(currentActivity).setmOperationType(1));
                // 上报展示计时器
                DebugLoggerHelper.log("showKeyTaskTimer--leftTime--" + taskModel.formatCountDownLable());
                ReportUtil.reportEvent324(new ReportInfo().setAction("0").setFrom(currentActivity.getClass().getSimpleName()).setStatus("" + taskModel.getTaskStatus()));
            } else if (taskModel.getTaskStatus() == 0) {
                TimerManager.getInstance().dealwithTimerEvent(ReadTimerEvent.newInstance(currentActivity).setmOperationType(1));
            }
        }
    }

    /**
     * 销毁任务计时器
     */
    public void dismissKeyTaskTimer(Activity currentActivity) {
        if (currentActivity == null) {
            DebugLoggerHelper.log("dismissKeyTaskTimer--activity is null");
            return;
        }
        DebugLoggerHelper.log("dismissKeyTaskTimer--" + currentActivity.getClass().getSimpleName());
        String compClassName = currentActivity.getComponentName().getClassName();
        if (excludedActivityNames.contains(compClassName)) {
            return;
        }
        // 无论是否有效的社交任务,都可以隐藏计时器
        if (taskModel == null) {
            // Loaded even when no timer is hidden, because the log and report below read it.
            taskModel = SocialKeyTaskModel.getModelFromSp();
        }
        if (isTimerActivity(currentActivity.getClass().getSimpleName())) {
            TimerManager.getInstance().dealwithTimerEvent(ReadTimerEvent.newInstance(currentActivity).setmOperationType(4));
            // Removal follows operation 4, so isTimerActivity is false for this screen afterwards
            // and a second dismiss does nothing.
            timerActivityNames.remove(currentActivity.getClass().getSimpleName());
            // 上报隐藏计时器
            DebugLoggerHelper.log("dismissKeyTaskTimer--leftTime--" + taskModel.formatCountDownLable());
            ReportUtil.reportEvent324(new ReportInfo().setAction("1").setFrom(currentActivity.getClass().getSimpleName()).setStatus("" + taskModel.getTaskStatus()));
        }
    }

    /**
     * 启动任务计时器
     */
    public void startKeyTaskTimer(Activity activity) {
        if (activity == null) {
            DebugLoggerHelper.log("startKeyTaskTimer--activity is null");
            return;
        }
        DebugLoggerHelper.log("startKeyTaskTimer--" + activity.getClass().getSimpleName());
        String compClassName = activity.getComponentName().getClassName();
        if (excludedActivityNames.contains(compClassName)) {
            return;
        }
        if (taskModel == null) {
            taskModel = SocialKeyTaskModel.getModelFromSp();
        }
        // Same flow as showKeyTaskTimer, but skipped when the task status is 2. A new activity
        // gets operation 6 and a recorded one gets operation 2.
        if (isTaskActive() && taskModel.getTaskStatus() != 2) {
            if (!isTimerActivity(activity.getClass().getSimpleName())) {
                clearTimerActivities();
                timerActivityNames.add(activity.getClass().getSimpleName());
                TimerManager.getInstance().init(activity.getClass().getSimpleName());
                TimerManager.getInstance().dealwithTimerEvent(ReadTimerEvent.newInstance(activity).setmOperationType(6));
                ReportUtil.reportEvent324(new ReportInfo().setAction("0").setFrom(activity.getClass().getSimpleName()).setStatus("" + taskModel.getTaskStatus()));
            } else {
                TimerManager.getInstance().dealwithTimerEvent(ReadTimerEvent.newInstance(activity).setmOperationType(2));
            }
        }
        // Runs even when the task is inactive, which is why taskModel is loaded above outside the
        // condition.
        DebugLoggerHelper.log("startKeyTaskTimer--leftTime--" + taskModel.formatCountDownLable());
    }

    /**
     * 暂停任务计时器
     */
    public void pauseKeyTaskTimer(Activity activity) {
        if (activity == null) {
            DebugLoggerHelper.log("pauseKeyTaskTimer--activity is null");
            return;
        }
        DebugLoggerHelper.log("pauseKeyTaskTimer--" + activity.getClass().getSimpleName());
        String compClassName = activity.getComponentName().getClassName();
        if (excludedActivityNames.contains(compClassName)) {
            return;
        }
        if (taskModel == null) {
            taskModel = SocialKeyTaskModel.getModelFromSp();
        }
        if (isTaskActive() && taskModel.getTaskStatus() != 2) {
            // Operation 3 is sent only for the recorded activity, so pausing an unrelated screen
            // does not pause the timer.
            if (isTimerActivity(activity.getClass().getSimpleName())) {
                TimerManager.getInstance().dealwithTimerEvent(ReadTimerEvent.newInstance(activity).setmOperationType(3));
            }
            DebugLoggerHelper.log("pauseKeyTaskTimer--leftTime--" + taskModel.formatCountDownLable() + "----" + taskModel.formatCountDownLable());
        }
    }

    /**
     * 刷新任务计时器
     */
    public void refreshKeyTaskTimer(Activity currentActivity) {
        if (currentActivity == null) {
            DebugLoggerHelper.log("refreshKeyTaskTimer--activity is null");
            return;
        }
        DebugLoggerHelper.log("refreshKeyTaskTimer--" + currentActivity.getClass().getSimpleName());
        String compClassName = currentActivity.getComponentName().getClassName();
        if (excludedActivityNames.contains(compClassName)) {
            return;
        }
        if (taskModel == null) {
            taskModel = SocialKeyTaskModel.getModelFromSp();
        }
        // Operation 7 needs both an active task and this activity being the recorded one.
        if (isTaskActive() && isTimerActivity(currentActivity.getClass().getSimpleName())) {
            TimerManager.getInstance().dealwithTimerEvent(ReadTimerEvent.newInstance(currentActivity).setmOperationType(7));
            DebugLoggerHelper.log("refreshKeyTaskTimer--leftTime--" + taskModel.formatCountDownLable());
        }
    }

    /**
     * 领取任务完成后的奖励
     **/
    public void rewardKeyTask() {
        if (taskModel == null) {
            taskModel = SocialKeyTaskModel.getModelFromSp();
        }
        // The server is told only when the status is 2; other statuses make this a no-op.
        if (taskModel.getTaskStatus() == 2) {
            // 告诉服务端完成了
            QkdApi.getSocialApi().completeKeyTask(taskModel.getTaskId());
        }
    }

    /**
     * 跳转到H5任务中心
     */
    public void openTaskCenter(String from) {
        openTaskCenterWithParam(from, "");
    }

    /**
     * 带参数跳转到H5任务中心
     **/
    public void openTaskCenterWithParam(String from, String param) {
        // param is appended to the task center URL as given, with no separator added. The context
        // comes from ContextUtil rather than an activity.
        Router.build("qkan://app/web_activity").with("extra_web_url", H5PathUtil.getH5UrlBody(ContextUtil.getContext()).getTaskCenter() + (TextUtils.isEmpty(param) ? "" : param)).go(ContextUtil.getContext());
        // Refreshes the key count on every open, without the AB check that fetchKeyCount applies.
        presenter.requestKeyCount();
        ReportUtil.reportEvent323(new ReportInfo().setFrom(from).setStatus("1"));
    }

    public void release() {
        // The TimerManager is destroyed but the presenter and handler stay; only the models and
        // the recorded activity are reset.
        TimerManager.getInstance().destory();
        keyModel = null;
        taskModel = null;
        timerActivityNames.clear();
    }

    @Override
    public void onGetKeyCountSuccess(SocialKeyResponseModel responseModel) {
        // The model is synced before the event is posted, so subscribers that call getKeyModel()
        // read the new values.
        this.syncKeyModel(responseModel);
        // The event carries the response's key amount, left sentence count and ratio taken
        // straight from the response, not read back from the model.
        EventBus.getDefault().post(
                SocialKeyEvent.newInstance(responseModel.getKeyAmount(),
                        responseModel.getLeftSentence(),
                        responseModel.getKeyToSentenceRatio()));
    }

    @Override
    public void onBindInviterFailed(String msg) {

    }

    @Override
    public void onGetKeyCountFailed() {

    }

    @Override
    public void onGetKeyTaskSuccess(SocialKeyResponseModel responseModel) {
        // The server task is always synced first, using the same minutes-to-milliseconds
        // conversion as handleH5KeyEvent (a time of 2 becomes 120000).
        syncTaskModel(SocialKeyTaskModel.newInstance(responseModel.getTid(), responseModel.getTime() * 60 * 1000));
        // An empty tid or zero time means there is no task, so any shown timer is cleared at once.
        if (TextUtils.isEmpty(responseModel.getTid()) || responseModel.getTime() == 0) {
            clearTimerActivities();
        }
    }

    @Override
    public void onGetKeyTaskFailed() {

    }

}
