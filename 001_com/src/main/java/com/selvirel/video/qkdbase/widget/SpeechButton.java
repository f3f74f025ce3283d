/*
 * Implements a hold-to-talk control. A press on the inner button starts an AudioMp3Manager
 * recording, and dragging outside the button switches to a cancel state. Lifting the finger then
 * stops, cancels or discards the take. Recorder callbacks arrive through the AudioStageListener
 * methods and are turned into messages for MyHandler, which updates isRecording, mCurrentState and
 * the dialog. While recording, a background runnable advances mTime in 0.1-second steps and raises
 * a timeout once it passes 20. A finished file is either uploaded and matched back by request id
 * through an EventBus SocialEvent, or handed straight to the OnSpeechResultListener. The view must
 * be attached first, because callbacks are dropped while mStateHandler is null.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.UploadVoiceResponse;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.manager.AudioMp3Manager;
import com.selvirel.video.qkdbase.manager.SpeechDialogManager;
import com.selvirel.video.qkdbase.manager.SpeechPlayManager;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import selvirel.thread.QTThreadFactory;
import selvirel.thread.ThreadPriority;

import statistic.report.ReportUtil;

public class SpeechButton extends LinearLayout implements AudioMp3Manager.AudioStageListener {

    /**
     * Message codes sent by the recorder callbacks and the timing runnable to MyHandler; they only
     * need to differ from each other.
     */
    private static final int MSG_AUDIO_PREPARED = 0x110;
    private static final int MSG_AUDIO_TIME_CHANGE = 0x111;
    private static final int MSG_AUDIO_RECORD_TIMEOUT = 0x112;
    private static final int MSG_AUDIO_RECORD_ERROR = 0x113;
    private static final int MSG_AUDIO_RECORD_FINISH = 0x114;

    /**
     * Vertical slack in pixels above and below the view before a drag counts as cancel; the
     * horizontal check has no slack (see wantToCancel).
     */
    private static final int DISTANCE_Y_CANCEL = 50;

    private AudioMp3Manager mAudioManager;

    private SpeechDialogManager mDialogManager;
    private MyHandler mStateHandler;

    View mLayoutSpeechBtn;
    TextView mStateView;
    ImageView mInputKeyBordView;

    Context mContext;
    /**
     * Gate for starting a recording; it defaults to false, so a press records nothing until
     * setHasRecordPromission(true) has been called.
     */
    private boolean mHasRecordPromission = false;
    /**
     * Cleared when a recording starts and set again only by reset(), so a second press cannot
     * start another recording while one is in flight.
     */
    private boolean mIsCanRecord = true;
    private boolean mReady;
    /**
     * Elapsed recording time in seconds. It is advanced on a worker thread by
     * mGetVoiceLevelRunnable, read on the handler side and set back to 0 by reset().
     */
    private float mTime = 0;

    /**
     * Set when the 20-second limit fires. It keeps ACTION_UP from calling stopRecord again, and
     * keeps ACTION_MOVE from switching back to STATE_RECORDING.
     */
    private boolean isOverTime = false;
    /**
     * Countdown threshold in whole seconds: once fewer than 5 remain, the dialog shows the
     * remaining seconds and the device vibrates once.
     */
    private int mRemainedTime = 5;
    private Vibrator vibrator;//震动
    /**
     * Makes doShock run at most once per recording; reset() clears it.
     */
    boolean isShcok;

    /**
     * True from the prepared message until notifyFinish or reset(); mGetVoiceLevelRunnable loops
     * only while it holds, so clearing it ends the timing loop.
     */
    private boolean isRecording = false;

    private final static int STATE_NORMAL = 1;
    private final static int STATE_RECORDING = 2;
    private final static int STATE_RECORD_ERROR = 3;
    private final static int STATE_FILE_UPLOAD = 4;
    private final static int STATE_WANT_TO_CANCEL = 5;

    /**
     * changeState ignores a request equal to this value, so labels and dialog calls happen only on
     * real transitions.
     */
    private int mCurrentState = STATE_NORMAL;

    /**
     * Sent as the "from" extra to the login route when a user who is not logged in presses the
     * button.
     */
    private String from = "29";

    /**
     * When true, the file goes to the upload API and the result returns through onSocialEvent;
     * when false, the local path goes straight to speechResult.
     */
    private boolean mIsUpload = true;
    /**
     * On press, chooses between SpeechPlayManager's fixed record file name and a newly generated
     * one.
     */
    private boolean mIsUseFixedPath = false;

    private boolean mIsNeedCheckLogin = true;

    /**
     * The latest upload request; its requestId filters incoming SocialEvents so only the answer to
     * this upload is handled.
     */
    private EMRequest mEMRequest;

    public SpeechButton(@NonNull Context context) {
        this(context, null);
    }

    public SpeechButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeechButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setIsUpload(boolean isUpload) {
        mIsUpload = isUpload;
    }

    public void setIsUseFixedPath(boolean isUseFixedPath) {
        mIsUseFixedPath = isUseFixedPath;
    }

    /**
     * Clears leftover recording state first, so a button shown again starts idle and can record.
     */
    public void show() {
        reset();
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
    }

    public void hidden() {
        if (getVisibility() != View.GONE) {
            setVisibility(View.GONE);
        }
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setIsNeedCheckLogin(boolean isNeedCheckLogin) {
        mIsNeedCheckLogin = isNeedCheckLogin;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Guarded because the view can be attached again after a detach, and EventBus rejects a
        // second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The handler exists only while attached; wellPrepared, notifyError and notifyFinish do
        // nothing while it is null.
        if (mStateHandler == null) {
            mStateHandler = new MyHandler(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Dropping queued messages and nulling the handler also makes mGetVoiceLevelRunnable
        // return on its next pass.
        if (mStateHandler != null) {
            mStateHandler.removeCallbacksAndMessages(null);
            mStateHandler = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialEvent(SocialEvent socialEvent) {
        // Ignores events when no upload is pending or when the event carries another request's id.
        if (mEMRequest == null || mEMRequest.requestId != socialEvent.requestId) {
            return;
        }
        int eventType = socialEvent.type;
        // 32: voice upload result
        if (eventType == 32) {
            boolean success = false;
            UploadVoiceResponse uploadVoiceResponse = (UploadVoiceResponse) socialEvent.data;
            // Success needs a non-null successful response with a non-empty URL and a non-null
            // ext, which is cast to Integer and passed as the time argument.
            if (uploadVoiceResponse != null && uploadVoiceResponse.success() && uploadVoiceResponse.getData() != null && !TextUtils.isEmpty(uploadVoiceResponse.getData().getUrl()) && socialEvent.ext != null) {
                if (mSpeechListener != null) {
                    mSpeechListener.speechResult((Integer) socialEvent.ext, uploadVoiceResponse.getData().getUrl());
                }
                success = true;
            } else {
                // Uses the server message when present, otherwise a generic failure text.
                ToastUtil.showToast(uploadVoiceResponse != null && !TextUtils.isEmpty(uploadVoiceResponse.getMessage()) ? uploadVoiceResponse.getMessage() : "语音发送失败了");
            }
            // Reported for both outcomes, with result "2" on success and "1" on failure.
            ReportUtil.reportEvent236(new ReportInfo().setAction("3").setResult(success ? "2" : "1"));
        }
    }

    /**
     * Holds the button only through a SoftReference; once the reference is cleared, it empties its
     * queue and handles nothing further.
     */
    private static class MyHandler extends Handler {
        private SoftReference<SpeechButton> mViewRef;

        private MyHandler(SpeechButton view) {
            mViewRef = new SoftReference<SpeechButton>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            SpeechButton view = mViewRef.get();
            if (view == null) {
                removeCallbacksAndMessages(null);
                return;
            }
            switch (msg.what) {
                // Sets isRecording before starting the loop, because the runnable exits at once
                // when it is false. changeState also needs isRecording true to show the recording
                // dialog.
                case MSG_AUDIO_PREPARED:
                    // 33: recording started
                    EventBus.getDefault().post(new SocialEvent().type(33));
                    view.isRecording = true;
                    if (view.mGetVoiceLevelRunnable != null) {
                        QTThreadFactory.getExecutor(ThreadPriority.IMMEDIATE).execute(view.mGetVoiceLevelRunnable);
                    }
                    view.changeState(STATE_RECORDING);
                    break;
                case MSG_AUDIO_TIME_CHANGE:
                    if (view.isRecording) {
                        view.showRemainedTime();
                    }
                    break;
                // Stops the recorder with the current elapsed time; isOverTime then keeps a later
                // release from stopping it a second time.
                case MSG_AUDIO_RECORD_TIMEOUT:
                    view.isOverTime = true;
                    if (view.mAudioManager != null) {
                        view.mAudioManager.stopRecord(view.mTime, false);
                    }
                    Log.d("AudioMangaer", "audio timeout release secondes:" + view.mTime);
                    break;
                // Shows the audio permission dialog only when the error carried the needPermission
                // flag. reset() then returns the button to STATE_NORMAL and the video is unmuted.
                case MSG_AUDIO_RECORD_ERROR:
                    boolean needPermission = false;
                    if (msg.getData() != null) {
                        needPermission = msg.getData().getBoolean("needPermission");
                    }
                    if (needPermission) {
                        PermissionManager.showAudioPermissionDialog(view.getContext());
                    }
                    view.changeState(STATE_RECORD_ERROR);
                    view.reset();
                    view.muteVideo(false);
                    break;
                // The float duration is truncated for upload, e.g. 3.9 seconds becomes 3. A
                // missing bundle or an empty path is treated as a recording error.
                case MSG_AUDIO_RECORD_FINISH:
                    if (msg.getData() != null) {
                        Bundle bundle = msg.getData();
                        float time = bundle.getFloat("time");
                        String filePath = bundle.getString("path");
                        if (!TextUtils.isEmpty(filePath)) {
                            view.changeState(STATE_FILE_UPLOAD);
                            Log.d("AudioMangaer", "audio normal finish time:" + time + " file:" + filePath);
                            view.uploadVoiceFile((int) time, filePath);
                        } else {
                            view.changeState(STATE_RECORD_ERROR);
                        }
                    } else {
                        view.changeState(STATE_RECORD_ERROR);
                    }
                    view.reset();
                    view.muteVideo(false);
                    break;
                default:
                    break;
            }
        }
    }

    private void initView(Context context) {
        mContext = context;
        bindView(context);
        mDialogManager = new SpeechDialogManager(getContext());
        mAudioManager = new AudioMp3Manager();
        mAudioManager.setListener(this);
        // The keyboard icon asks the listener to hide the speech input.
        mInputKeyBordView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSpeechListener != null) {
                    mSpeechListener.speechHidden();
                }
            }
        });
        mLayoutSpeechBtn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                try {
                    int action = event.getAction();
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            // Opens the login route and returns false, so the rest of this gesture
                            // is not delivered to this listener.
                            if (mIsNeedCheckLogin) {
                                if (!AccountUtil.getInstance().isLogin(AccountUtil.getInstance().getAccount())) {
                                    Router.build("qkan://app/account_login")
                                            .with("from", from)
                                            .go(mContext);
                                    return false;
                                }
                            }
                            if (mSpeechListener != null && !mSpeechListener.isCanSpeech()) {
                                return false;
                            }
                            // Starts only with permission set and no recording in flight.
                            // mIsCanRecord is cleared before startRecord so a repeated press
                            // cannot start twice. catchView stops the parent from intercepting the
                            // drag.
                            if (isHasRecordPromission() && mIsCanRecord) {
                                mIsCanRecord = false;
                                mReady = true;
                                muteVideo(true);
                                catchView(true);
                                mAudioManager.startRecord(mIsUseFixedPath ? SpeechPlayManager.getInstance().getRecordFileName() : SpeechPlayManager.getInstance().generateFileName());
                                ReportUtil.reportEvent236(new ReportInfo().setAction("1"));
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // A release before the recorder is prepared, or under one second, is
                            // discarded; e.g. mTime 0.7 cancels instead of sending.
                            if (!isRecording || mTime < 1L) {
                                mAudioManager.cancelRecord();
                            } else {
                                // After a timeout the handler has already stopped the recorder, so
                                // a release in STATE_RECORDING does nothing more.
                                if (mCurrentState == STATE_RECORDING) {
                                    if (!isOverTime) {
                                        mAudioManager.stopRecord(mTime, false);
                                        Log.d("AudioMangaer", "audio normal release secondes:" + mTime);
                                    }
                                } else if (mCurrentState == STATE_WANT_TO_CANCEL) {
                                    if (mDialogManager != null) {
                                        mDialogManager.dismiss();
                                    }
                                    mAudioManager.cancelRecord();
                                }
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Outside the area switches to the cancel state; moving back inside
                            // restores recording unless the time limit has passed.
                            if (isRecording) {
                                if (wantToCancel(x, y)) {
                                    changeState(STATE_WANT_TO_CANCEL);
                                } else {
                                    if (!isOverTime) {
                                        changeState(STATE_RECORDING);
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }

                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                // Consumes the event even when an exception was caught, so move and up events keep
                // arriving after a handled down.
                return true;
            }
        });
    }

    /**
     * Passed true while recording and false by reset(), so the parent regains interception once
     * the button is idle.
     */
    private void catchView(boolean disallowIntercept) {
        ViewParent p = getParent();
        if (p != null) {
            p.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    /**
     * Runs from the constructor through initView, before subclass fields are set. An override must
     * assign all three view fields, which the touch handling and changeState use.
     */
    protected void bindView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_speech_btn, this, true);
        mLayoutSpeechBtn = (View) findViewById(R.id.layout_speech_btn);
        mStateView = (TextView) findViewById(R.id.tv_speech_state);
        mInputKeyBordView = (ImageView) findViewById(R.id.iv_input_keyboard);
    }

    public boolean isHasRecordPromission() {
        return mHasRecordPromission;
    }

    public void setHasRecordPromission(boolean val) {
        mHasRecordPromission = val;
    }

    /**
     * Cancel when x leaves 0 to getWidth(), or y goes more than 50 beyond the top or bottom. With
     * height 100, y = -60 cancels and y = -40 does not.
     */
    private boolean wantToCancel(int x, int y) {
        if (x < 0 || x > getWidth()) {
            return true;
        }
        if (y < -DISTANCE_Y_CANCEL || y > getHeight() + DISTANCE_Y_CANCEL) {
            return true;
        }
        return false;
    }

    /**
     * time is in whole seconds; without upload, the listener gets the local file path in place of
     * a URL.
     */
    private void uploadVoiceFile(int time, String path) {
        if (mIsUpload) {
            mEMRequest = QkdApi.getSocialApi().uploadVoice(time, path);
        } else if (mSpeechListener != null) {
            mSpeechListener.speechResult(time, path);
        }
    }

    public void muteVideo(boolean val) {
        if (mSpeechListener != null) {
            mSpeechListener.muteVideo(val);
        }
    }

    /**
     * Forwards readiness to the handler, which starts timing and shows the recording state.
     */
    @Override
    public void wellPrepared() {
        if (mStateHandler != null) {
            mStateHandler.sendEmptyMessage(MSG_AUDIO_PREPARED);
        }
    }


    /**
     * Sleeps 100 ms per pass, adds 0.1 to mTime and posts a time-change message. Once mTime
     * exceeds 20, it posts one timeout and exits. It also exits when isRecording or the handler
     * becomes null; caught exceptions are printed and the loop continues.
     */
    private Runnable mGetVoiceLevelRunnable = new Runnable() {
        @Override
        public void run() {
            while (isRecording) {
                if (mStateHandler == null) {
                    return;
                }
                try {
                    if (mTime > 20) {
                        mStateHandler.sendEmptyMessage(MSG_AUDIO_RECORD_TIMEOUT);
                        return;
                    }
                    Thread.sleep(100);
                    mTime += 0.1f;
                    mStateHandler.sendEmptyMessage(MSG_AUDIO_TIME_CHANGE);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    };

    /**
     * The error text is bundled, but the handler reads only needPermission.
     */
    @Override
    public void notifyError(boolean needPermission, String error) {
        if (mStateHandler != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("needPermission", needPermission);
            bundle.putString("error", error);
            Message message = Message.obtain();
            message.what = MSG_AUDIO_RECORD_ERROR;
            message.setData(bundle);
            mStateHandler.sendMessage(message);
        }
    }

    @Override
    public void notifyFinish(float time, String path) {
        if (mStateHandler != null) {
            // Cleared here rather than in the handler, so the timing loop stops without waiting
            // for the message to be handled.
            isRecording = false;
            Bundle b = new Bundle();
            b.putFloat("time", time);
            b.putString("path", path);
            Message m = Message.obtain();
            m.what = MSG_AUDIO_RECORD_FINISH;
            m.setData(b);
            mStateHandler.sendMessage(m);
        }

    }

    /**
     * Puts the button back to idle after every finish or error and on show(): recording allowed,
     * timer and countdown flags cleared, parent interception released.
     */
    private void reset() {
        mIsCanRecord = true;
        isRecording = false;
        changeState(1);
        mReady = false;
        mTime = 0;
        isOverTime = false;
        isShcok = false;
        catchView(false);
    }

    /**
     * The dialog is shown for STATE_RECORDING only when isRecording is already true, which the
     * prepared message ensures.
     */
    private void changeState(int state) {
        if (mCurrentState == state) {
            return;
        }
        mCurrentState = state;
        switch (mCurrentState) {
            case STATE_NORMAL:
                mStateView.setText("按住说话");
                if (mDialogManager != null) {
                    mDialogManager.dismiss();
                }
                break;
            case STATE_RECORDING:
                mStateView.setText("松开结束");
                if (isRecording) {
                    if (mDialogManager != null) {
                        mDialogManager.show();
                        mDialogManager.showSlideUpCancel();
                    }
                }
                break;
            case STATE_WANT_TO_CANCEL:
                mStateView.setText("按钮区域外，松手取消");
                if (mDialogManager != null) {
                    mDialogManager.showReleaseCancel();
                }
                break;
            case STATE_RECORD_ERROR:
                mStateView.setText("录音器异常，请稍后重试");
                break;
            case STATE_FILE_UPLOAD:
                mStateView.setText("评论发布中");
                if (mDialogManager != null) {
                    mDialogManager.showPublishing();
                }
                break;
            default:
                break;
        }
    }

    private void showRemainedTime() {
        // Remaining whole seconds; e.g. mTime 15.3 gives 4, below 5, so the countdown text appears
        // and the first such tick vibrates, while mTime 15.0 gives 5 and still shows the status
        // tip.
        int reminedTime = (int) (20 - mTime);
        if (reminedTime < mRemainedTime && !isShcok) {
            isShcok = true;
            doShock();
        }
        if (mDialogManager != null && mAudioManager != null) {
            mDialogManager.updateVoice(mAudioManager.getVolume(5), reminedTime < mRemainedTime ? String.format("还可以说%s秒", reminedTime) : getStatusTip());
        }
    }

    /**
     * STATE_WANT_TO_CANCEL and STATE_FILE_UPLOAD have their own tips; every other state shows the
     * slide-up-to-cancel hint.
     */
    private String getStatusTip() {
        switch (mCurrentState) {
            case STATE_WANT_TO_CANCEL:
                return "松开手指，取消发送";
            case STATE_FILE_UPLOAD:
                return "评论发布中";
        }
        return "手指上滑，取消发送";
    }

    /**
     * The pattern waits 100 ms, then alternates 400 ms on, 100 ms off, 400 ms on; repeat -1 plays
     * it once. A missing vibrator service or any failure is ignored.
     */
    private void doShock() {
        try {
            vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            long[] pattern = {100, 400, 100, 400};
            vibrator.vibrate(pattern, -1);
        } catch (Exception e) {
        }
    }

    private OnSpeechResultListener mSpeechListener;

    public void setSpeechListener(OnSpeechResultListener speechListener) {
        mSpeechListener = speechListener;
    }

    /**
     * isCanSpeech returning false makes a press do nothing. speechResult gets the duration in
     * seconds with either the uploaded URL or the local path.
     */
    public interface OnSpeechResultListener {
        default boolean isCanSpeech() {
            return SpeechResultListenerDefaults.isCanSpeech(this);
        }

        void muteVideo(boolean isMute);

        void speechResult(int time, String path);

        void speechHidden();
    }
}
