/*
 * A push-to-talk voice input panel. Pressing the record button mutes the video and starts an
 * AudioRecordManager recording. Dragging out of bounds arms a cancel, and releasing either stops
 * or cancels the recording. Recorder callbacks arrive through AudioStageListener and are posted to
 * a MyHandler, which runs the state and UI changes, while a background runnable counts elapsed
 * time and forces a stop at the limit. A finished file is sent to speech recognition, and the
 * matching SocialEvent from EventBus passes the text to OnSpeechResultListener before the panel
 * resets. The handler and the event subscription exist only while the view is attached to a
 * window.
 */
package com.selvirel.video.qkdbase.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ClickUtil;
import com.selvirel.ThirdKeyUtil;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.model.SpeechResponse;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.manager.AudioRecordManager;
import com.weiqi.slog.SLog;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import selvirel.thread.QTThreadFactory;
import selvirel.thread.ThreadPriority;

import statistic.report.ReportUtil;

/**
 * mCurrentState, mTime, isRecording, mReady and isOverTime together form the recording state, and
 * reset() returns all of them to idle.
 */
public class SpeechLayout extends RelativeLayout implements AudioRecordManager.AudioStageListener {

    Context mContext;
    /**
     * Holds the pending recognition request; its requestId is compared with incoming SocialEvents
     * so that only the answer to this view's latest request is handled.
     */
    private EMRequest mEMRequest;
    private Vibrator vibrator;
    private WaveSpreadButton mRecordBtn;
    private TextView mTextView;
    private ImageView mArrowView;
    /**
     * 手否有录音权限
     */
    private boolean mHasRecordPromission = false;

    /**
     * Pixel slack allowed above and below the bounds before a vertical drag counts as cancel;
     * horizontal drags get no slack.
     */
    private static final int DISTANCE_Y_CANCEL = 50;
    /**
     * Message codes posted to MyHandler by the recorder callbacks and by the timer thread.
     */
    private static final int MSG_AUDIO_PREPARED = 0x110;
    private static final int MSG_AUDIO_TIME_CHANGE = 0x111;
    private static final int MSG_AUDIO_RECORD_TIMEOUT = 0x112;
    private static final int MSG_AUDIO_RECORD_ERROR = 0x113;
    private static final int MSG_AUDIO_RECORD_FINISH = 0x114;

    // 已录制时长
    private float mTime = 0;
    // 是否触发OnPrepare666
    private boolean mReady;
    private MyHandler mStateHandler;
    /**
     * Set once the time limit has forced a stop, so that later moves no longer switch back to the
     * recording state.
     */
    private boolean isOverTime = false;

    /**
     * Cleared on each accepted press and restored by a background task one second later, so a
     * second press within that second is ignored.
     */
    private boolean mIsCanRecord = true;

    /**
     * With these values, for example, the countdown text appears once fewer than 5 whole seconds
     * of the 20 remain.
     */
    private int mMaxRecordTime = 20;//最大时限
    private int mRemainedTime = 5;//剩余多少秒录音提示

    /**
     * True only from the prepared message until finish or reset; the timer loop runs while it
     * holds.
     */
    private boolean isRecording = false;// 是否在录音

    private AudioRecordManager mAudioManager;

    private OnSpeechResultListener mSpeechListener;

    public interface OnSpeechResultListener {

        public abstract void speechResult(boolean success, String msg);

        public abstract void speechHidden();

        public abstract void muteVideo(boolean isMute);
    }

    public SpeechLayout(@NonNull Context context) {
        this(context, null);
    }

    public SpeechLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeechLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Recorder callbacks drop their messages while the handler is null, so callbacks arriving
     * before attach or after detach are ignored.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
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
        // Nulling the handler also ends the timer loop, whose condition checks for it.
        if (mStateHandler != null) {
            mStateHandler.removeCallbacksAndMessages(null);
            mStateHandler = null;
        }
        // A recording still in progress is cancelled and the video sound restored.
        if (mReady && mCurrentState != STATE_CONVERTING) {
            mAudioManager.cancelRecord();
            muteVideo(false);
            reset();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialEvent(SocialEvent event) {
        // Events for other requests, or any event before a request exists, are ignored.
        if (mEMRequest != null && mEMRequest.requestId == event.requestId) {
            // speech recognition result
            if (event.type == 27) {
                SpeechResponse speechResponse = (SpeechResponse) event.data;
                String result = "";
                // The text stays empty unless the response exists, succeeded and has a result;
                // success is passed separately, so a successful but empty answer reports true with
                // "".
                if (speechResponse != null && speechResponse.success() && !TextUtils.isEmpty(speechResponse.getResult())) {
                    result = speechResponse.getResult();
                }
                SLog.d("AudioMangaer", "audio recognizer finish success:" + (speechResponse != null && speechResponse.success()) + " result:" + result);
                if (mSpeechListener != null) {
                    mSpeechListener.speechResult(speechResponse != null && speechResponse.success(), result);
                }
                // The reported result is "2" for success and "1" otherwise.
                ReportUtil.reportEvent236(new ReportInfo().setAction("2").setResult(speechResponse != null && speechResponse.success() ? "2" : "1"));
                // The panel returns to idle only here after the converting state, once the answer
                // has been delivered.
                reset();
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_speech, this, true);
        mTextView = findViewById(R.id.tv_audio_record_title);
        mRecordBtn = findViewById(R.id.btn_audio_record);
        mArrowView = findViewById(R.id.iv_arrow_down);
        mArrowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeated taps are ignored.
                if (ClickUtil.isFastDoubleClick()) return;

                if (mSpeechListener != null) {
                    mSpeechListener.speechHidden();
                }
            }
        });
        mAudioManager = new AudioRecordManager();
        mAudioManager.setListener(SpeechLayout.this);
        // Always returns true so the button keeps receiving the whole gesture; any exception
        // inside is printed and swallowed.
        mRecordBtn.setOnTouchListener(new View.OnTouchListener() {
                                          @Override
                                          public boolean onTouch(View v, MotionEvent event) {
                                              try {
                                                  int action = event.getAction();
                                                  int x = (int) event.getX();
                                                  int y = (int) event.getY();
                                                  switch (action) {
                                                      case MotionEvent.ACTION_DOWN:
                                                          // The permission flag starts false and is set only
                                                          // through setHasRecordPromission, so until a caller
                                                          // sets it every press is swallowed.
                                                          if (!isHasRecordPromission()) {
                                                              return true;
                                                          }
                                                          if (!mIsCanRecord) {
                                                              return true;
                                                          }

                                                          // Only the video is muted and the recorder is asked
                                                          // to start here; the recording state begins later,
                                                          // when wellPrepared posts MSG_AUDIO_PREPARED.
                                                          mIsCanRecord = false;
                                                          mReady = true;
                                                          muteVideo(true);
                                                          mAudioManager.startRecord();
                                                          // Background task that sleeps one second and then
                                                          // allows another press.
                                                          QTThreadFactory.getExecutor(ThreadPriority.IMMEDIATE).execute(new Runnable() {
                                                              @Override
                                                              public void run() {
                                                                  try {
                                                                      Thread.sleep(1000);
                                                                  } catch (InterruptedException e) {
                                                                      e.printStackTrace();
                                                                  }
                                                                  mIsCanRecord = true;
                                                              }
                                                          });
                                                          ReportUtil.reportEvent236(new ReportInfo().setAction("1"));
                                                          break;
                                                      case MotionEvent.ACTION_UP:
                                                          // A release cancels if the recorder never became
                                                          // ready or less than 0.8 s has been counted, so a
                                                          // 0.7 s tap is discarded; a timed-out recording was
                                                          // already stopped by the timeout message, so it is
                                                          // not stopped again here.
                                                          if (!isRecording || mTime < 0.8f) {
                                                              mAudioManager.cancelRecord();
                                                          } else if (mCurrentState == STATE_RECORDING) {
                                                              if (!isOverTime) {
                                                                  mAudioManager.stopRecord(mTime, false);
                                                                  SLog.d("AudioMangaer", "audio normal release secondes:" + mTime);
                                                              }
                                                          } else if (mCurrentState == STATE_WANT_TO_CANCEL) {
                                                              mAudioManager.cancelRecord();
                                                          }
                                                          break;
                                                      case MotionEvent.ACTION_MOVE:
                                                          // Moves matter only once recording; dragging back
                                                          // inside restores the recording state unless the
                                                          // limit was hit.
                                                          if (isRecording) {
                                                              if (wantToCancel(x, y)) {
                                                                  changeState(STATE_WANT_TO_CANCEL);
                                                              } else if (!isOverTime) {
                                                                  changeState(STATE_RECORDING);
                                                              }
                                                          }
                                                          break;
                                                  }
                                              } catch (Exception e) {
                                                  e.printStackTrace();
                                              }
                                              return true;
                                          }
                                      }
        );
    }

    /**
     * States shown by changeState through the title text and the button's drawing.
     */
    private static final int STATE_NORMAL = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_RECORD_ERROR = 3;
    private static final int STATE_CONVERTING = 4;
    private static final int STATE_WANT_TO_CANCEL = 5;
    private int mCurrentState = STATE_NORMAL;

    /**
     * Loops every 100 ms while recording and while the handler exists; mTime must exceed the
     * limit, not just reach it, before one timeout message is posted and the loop exits.
     */
    private Runnable mGetVoiceLevelRunnable = new Runnable() {

        @Override
        public void run() {
            while (isRecording && mStateHandler != null) {
                try {
                    if (mTime > mMaxRecordTime) {
                        mStateHandler.sendEmptyMessage(MSG_AUDIO_RECORD_TIMEOUT);
                        break;
                    }
                    Thread.sleep(100);
                    mTime += 0.1f;
                    mStateHandler.sendEmptyMessage(MSG_AUDIO_TIME_CHANGE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public boolean isHasRecordPromission() {
        return mHasRecordPromission;
    }

    /**
     * Must be set to true by the caller before any press can start a recording.
     */
    public void setHasRecordPromission(boolean mHasRecordPromission) {
        this.mHasRecordPromission = mHasRecordPromission;
    }

    /**
     * x and y are relative to the touched button, while the limits use this layout's size. With a
     * height of 200, a y of -60 or 260 cancels and -40 does not.
     */
    private boolean wantToCancel(int x, int y) {
        if (x < 0 || x > getWidth()) { // 超出左右方向
            return true;
        }

        return y < -DISTANCE_Y_CANCEL || y > getHeight() + DISTANCE_Y_CANCEL; // 超出上下方向
    }

    /**
     * Forwards to the listener and does nothing when none is set.
     */
    public void muteVideo(boolean isMute) {
        if (mSpeechListener != null) {
            mSpeechListener.muteVideo(isMute);
        }
    }

    /**
     * Posts rather than acting directly, so the state change runs on the handler's thread.
     */
    @Override
    public void wellPrepared() {
        if (mStateHandler != null) {
            mStateHandler.sendEmptyMessage(MSG_AUDIO_PREPARED);
        }
    }

    /**
     * The permission flag and the message travel in a Bundle, and the handler reads only the flag.
     */
    @Override
    public void notifyError(boolean needPermission, String error) {
        if (mStateHandler != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("needPermission", needPermission);
            bundle.putString("error", error);
            Message msg = Message.obtain();
            msg.what = MSG_AUDIO_RECORD_ERROR;
            msg.setData(bundle);
            mStateHandler.sendMessage(msg);
        }
    }

    /**
     * isRecording is cleared at once on the calling thread, so the timer loop stops before the
     * message is handled.
     */
    @Override
    public void notifyFinish(float secondes, String file) {
        if (mStateHandler != null) {
            isRecording = false;
            Bundle bundle = new Bundle();
            bundle.putFloat("time", secondes);
            bundle.putString("path", file);
            Message msg = Message.obtain();
            msg.what = MSG_AUDIO_RECORD_FINISH;
            msg.setData(bundle);
            mStateHandler.sendMessage(msg);
        }
    }

    /**
     * Static, and it holds the view through a SoftReference so queued messages don't keep it
     * strongly reachable; once the view is gone, the whole queue is dropped.
     */
    private static class MyHandler extends Handler {
        private SoftReference<SpeechLayout> mViewRef;

        private MyHandler(SpeechLayout audioView) {
            this.mViewRef = new SoftReference<>(audioView);
        }

        @Override
        public void handleMessage(Message msg) {
            SpeechLayout view = mViewRef.get();
            if (view == null) {
                removeCallbacksAndMessages(null);
                return;
            }
            switch (msg.what) {
                case MSG_AUDIO_PREPARED:// 录音框架准备就绪
                    // isRecording must be true before the timer starts or its loop exits at once,
                    // and before changeState, which starts the wave only while recording.
                    view.isRecording = true;

                    if (view.mGetVoiceLevelRunnable != null) {
                        QTThreadFactory.getExecutor(ThreadPriority.IMMEDIATE).execute(view.mGetVoiceLevelRunnable);
                    }
                    view.changeState(STATE_RECORDING);
                    break;
                case MSG_AUDIO_TIME_CHANGE:// 录音时长变化
                    // Ticks that arrive after recording stopped are ignored.
                    if (view.isRecording) {
                        view.showRemainedTime();
                    }
                    break;
                case MSG_AUDIO_RECORD_TIMEOUT:// 录音到达时限
                    // stopRecord is called with true for this forced stop; the file then arrives
                    // through notifyFinish like a normal stop.
                    view.isOverTime = true;
                    if (view.mAudioManager != null) {
                        view.mAudioManager.stopRecord(view.mTime, true);
                    }
                    SLog.d("AudioMangaer", "audio timeout release secondes:" + view.mTime);
                    break;
                case MSG_AUDIO_RECORD_ERROR://发生错误
                    boolean needPermission = false;
                    if (msg.getData() != null) {
                        needPermission = msg.getData().getBoolean("needPermission");
                    }
                    // Shows the permission dialog only when the recorder reported a permission
                    // problem.
                    if (needPermission) {
                        PermissionManager.showAudioPermissionDialog(view.getContext());
                    }
                    // reset() moves on to the normal state straight after the error state is set.
                    view.changeState(STATE_RECORD_ERROR);
                    view.reset();
                    view.muteVideo(false);
                    break;
                case MSG_AUDIO_RECORD_FINISH://录音完成
                    if (msg.getData() != null) {
                        Bundle bundle = msg.getData();
                        float secondes = bundle.getFloat("time");
                        String path = bundle.getString("path");
                        // A file path leads to the converting state and a recognition request,
                        // stored for matching in onSocialEvent; the token id stays empty when
                        // there is no token.
                        if (!TextUtils.isEmpty(path)) {
                            view.changeState(STATE_CONVERTING);
                            String tokeID = "";
                            if (AudioRecordManager.speechToken != null) {
                                tokeID = AudioRecordManager.speechToken.getId();
                            }
                            SLog.d("AudioMangaer", "audio normal finish time:" + secondes + " file:" + path);
                            view.mEMRequest = QkdApi.getSocialApi().recognizeSpeech(path, ThirdKeyUtil.getSpeechKey(), tokeID, "pcm", 16000);
                        } else {
                            view.changeState(STATE_RECORD_ERROR);
                            view.reset();
                        }
                    } else {
                        view.changeState(STATE_RECORD_ERROR);
                        view.reset();
                    }
                    // The video is unmuted on every finish path, whether or not a request was
                    // sent.
                    view.muteVideo(false);
                    break;
            }
        }
    }

    /**
     * Clears every recording flag, including the one-time vibration flag, and resets the button's
     * drawing.
     */
    private void reset() {
        isRecording = false;
        changeState(STATE_NORMAL);
        mReady = false;
        mTime = 0;
        isOverTime = false;
        isShcok = false;
        mRecordBtn.reset();
    }

    /**
     * Does nothing when the state is unchanged, so repeated MOVE events don't redo the text or the
     * drawing.
     */
    private void changeState(int stateIndex) {
        if (mCurrentState != stateIndex) {
            mCurrentState = stateIndex;
            switch (mCurrentState) {
                case STATE_NORMAL:// 闲置状态
                    mTextView.setText("按住说话(普通话)");
                    mRecordBtn.closeDraw();
                    break;
                case STATE_RECORDING:// 录音中
                    mTextView.setText("请说话，手指松开则完毕");
                    if (isRecording) {
                        mRecordBtn.startWave();
                    }
                    break;
                case STATE_RECORD_ERROR:// 出现错误
                    mTextView.setText("录音器异常，请稍后重试");
                    break;
                case STATE_WANT_TO_CANCEL:// 手指靠近边框准备放弃录音
                    mTextView.setText("按钮区域外，松手取消");
                    break;
                case STATE_CONVERTING:// 转为文字
                    mTextView.setText("正在转换成文字中，请稍候");
                    mRecordBtn.startProgress();
                    break;
            }
        }
    }

    boolean isShcok;

    /**
     * With a limit of 20 and mTime at 15.3, (int) 4.7 gives 4, which is below 5, so the phone
     * vibrates once and the text shows 4 seconds left; at 15.0 the value is 5 and nothing is
     * shown.
     */
    private void showRemainedTime() {
        int remainedTime = (int) (mMaxRecordTime - mTime);
        if (remainedTime < mRemainedTime) {
            if (!isShcok) {
                isShcok = true;
                doShock();
            }
            mTextView.setText(String.format("还可以说%s秒  ", remainedTime));
        }
    }

    /**
     * Uses the Android vibrate pattern of alternating off and on durations in milliseconds; -1
     * plays it once without repeating.
     */
    private void doShock() {
        vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {100, 400, 100, 400};
        vibrator.vibrate(pattern, -1);
    }

    /**
     * The listener receives results, hide requests and mute toggles; without one these callbacks
     * are skipped.
     */
    public void setSpeechListener(OnSpeechResultListener listener) {
        mSpeechListener = listener;
    }
}
