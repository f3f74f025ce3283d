/*
 * A bottom-anchored dialog for typing a comment or recording a voice reply. inputStatus tracks the
 * mode, either keyboard (2) or voice (3). It is changed by the record icon, the speech button
 * callbacks, the clear action, and a global-layout listener that infers whether the soft keyboard
 * is open. Voice mode needs microphone permission, which is requested through
 * OnSpeechPermissionListener. Typed text and speech results both go to OnSendClickListener.
 * Submitting requires a logged-in account; otherwise the login route opens. dismiss drops the
 * permission listener, so it has to be set again before the next voice request.
 */
package com.selvirel.video.qkdbase.comment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.KeyboardUtil;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.widget.EditTextWithClear;
import com.selvirel.video.qkdbase.widget.SpeechButton;
import com.selvirel.video.qkdbase.widget.SpeechButtonWhite;
import com.weiqi.slog.SLog;

public class CommentDialog extends Dialog {

    private EditTextWithClear editText;
    private OnSendClickListener sendClickListener;
    private String inputText;
    private OnSpeechPermissionListener speechPermissionListener;
    /**
     * Starts at 2 (STATE_KEYBOARD_CLOSED). Showing for text and leaving voice mode set it back to
     * 2, and entering voice mode sets it to 3.
     */
    private int inputStatus = 2;
    private KeyboardOnGlobalChangeListener keyboardListener;
    private SpeechButtonWhite speechButton;
    private ImageView recordIcon;

    public static final int MODE_DEFAULT = 0;
    public static final int MODE_KEYBOARD = 1;
    public static final int MODE_VOICE = 2;

    private static final int STATE_KEYBOARD_OPEN = 1;
    private static final int STATE_KEYBOARD_CLOSED = 2;
    private static final int STATE_VOICE_ACTIVE = 3;

    /**
     * Only reply dialogs can show the record icon, and only reply dialogs reset voice mode in
     * dismiss.
     */
    private boolean isReply;
    private boolean hasRecordPermission;
    private String mentionText;
    /**
     * The default "8" makes the speech button report "30", and any other source makes it report
     * "29". The source is also passed as "from" to the login route.
     */
    private String source = "8";

    /**
     * Reset to false on each show or permission grant, and set to true by the first touch or edit.
     */
    private boolean touched = false;
    private boolean layoutListenerAdded = false;

    public CommentDialog(@NonNull Context context, boolean isReply) {
        super(context, R.style.CommentDialog);

        initView(isReply);
    }

    /**
     * The speech button's from value is chosen in initView during construction, so a later call
     * here changes only what the login route receives.
     */
    public void setFrom(String from) {
        this.source = from;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Adjust-resize is set before super.onCreate, so the window resizes above the keyboard
        // from its first layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
    }

    public void setOnSpeechPermissionListener(OnSpeechPermissionListener speechPermissionListener) {
        setSpeechPermissionListener(speechPermissionListener);
    }

    public void setSpeechPermissionListener(OnSpeechPermissionListener speechPermissionListener) {
        this.speechPermissionListener = speechPermissionListener;
    }

    public void showDialog() {
        showDialogOrRequestPermission(false);
    }

    public void showDialog(boolean voice) {
        showDialogOrRequestPermission(voice);
    }

    /**
     * false shows the dialog in text mode with a new keyboard listener. true asks for microphone
     * permission through the listener, and without a listener nothing is shown. A grant hides the
     * keyboard, removes focus from the input, switches the icon to the keyboard, shows the speech
     * button and sets voice mode before showing.
     */
    public void showDialogOrRequestPermission(boolean hasRecordPromission) {
        if (!hasRecordPromission) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            inputStatus = 2;
            touched = false;
            attachKeyboardListener();
            show();
        } else {
            // 语音输入权限
            if (speechPermissionListener != null) {
                speechPermissionListener.onPermissionRequest(new PermissionManager.OnPermissionListener() {
                    @Override
                    public void onGranted() {
                        hasRecordPermission = true;

                        if (speechButton != null) {
                            speechButton.setHasRecordPromission(true);
                        }
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        inputStatus = 3;
                        touched = false;
                        if (editText != null) {
                            editText.setFocusable(false);
                            KeyboardUtil.closeSoftKeyboard(editText);
                        }
                        recordIcon.setImageResource(R.drawable.icon_keyboard);
                        speechButton.show();
                        attachKeyboardListener();
                        show();
                    }

                    @Override
                    public void onDenied() {
                        PermissionManager.showAudioPermissionDialog(CommentDialog.this.getContext());
                    }
                });
            }
        }
    }

    public void clearInput() {
        if (editText != null) {
            editText.setText("");
        }
    }

    private void initView(boolean isReply) {
        this.isReply = isReply;
        touched = false;
        setCanceledOnTouchOutside(true);
        // requestWindowFeature has to come before setContentView. Android rejects window feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = LayoutInflater.from(this.getContext()).inflate(R.layout.view_comment_dialog, null);
        setContentView(contentView);

        // This runs after setContentView, so the content view already has the child that the
        // listener is attached to.
        attachKeyboardListener();


        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog sits at the bottom, spans the full width, and does not dim the screen behind
        // it.
        params.gravity = Gravity.BOTTOM;
        params.alpha = 1f;//透明度
        params.dimAmount = 0f;//黑暗度
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        recordIcon = contentView.findViewById(R.id.iv_comment_record);
        recordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap within 500 ms is ignored.
                if (ClickUtil.isFastDoubleClick(-1, 500L)) {
                    return;
                }
                // With permission already granted the icon toggles the mode at once. Otherwise
                // permission is requested, and the toggle happens only on grant.
                if (hasRecordPermission) {
                    toggleVoiceInput();
                } else {
                    if (speechPermissionListener != null) {
                        speechPermissionListener.onPermissionRequest(new PermissionManager.OnPermissionListener() {
                            @Override
                            public void onGranted() {
                                hasRecordPermission = true;
                                if (speechButton != null) {
                                    speechButton.setHasRecordPromission(true);
                                }
                                toggleVoiceInput();
                            }

                            @Override
                            public void onDenied() {
                                PermissionManager.showAudioPermissionDialog(CommentDialog.this.getContext());
                            }
                        });
                    }
                }
            }
        });
        // The icon is visible only in reply dialogs when the voice-comment A/B flag is on.
        recordIcon.setVisibility(!isReply || !AbTestManager.getInstance().isVoiceComment() ? View.GONE : View.VISIBLE);
        speechButton = contentView.findViewById(R.id.layout_speech);
        speechButton.setFrom(TextUtils.equals(source, "8") ? "30" : "29");
        speechButton.setSpeechListener(new SpeechButton.OnSpeechResultListener() {
            @Override
            public void speechResult(int status, String content) {
                if (sendClickListener != null) {
                    // Speech results go out with flag 1, the speech status and the speech content,
                    // together with whatever text is typed.
                    sendClickListener.onSend(inputText, 1, status, content);
                }
            }

            @Override
            public void speechHidden() {
                // While voice mode is active, this call takes toggleVoiceInput's keyboard branch
                // and returns to text input.
                toggleVoiceInput();
            }

            @Override
            public void muteVideo(boolean isMute) {
                if (sendClickListener != null) {
                    sendClickListener.onMuteChanged(isMute);
                }
            }
        });
        editText = contentView.findViewById(R.id.dialog_comment_edt);
        TextView submitButton = contentView.findViewById(R.id.dialog_comment_submit_tv);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();


        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!touched) {
                    touched = true;
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The submit button is enabled only while the text is non-empty.
                inputText = s.toString();
                if (TextUtils.isEmpty(inputText)) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        editText.setActionListener(new EditTextWithClear.OnActionClickListener() {
            @Override
            public void onEditClear() {
                // Clearing the field during voice mode hides the speech button and reopens the
                // keyboard.
                if (inputStatus == STATE_VOICE_ACTIVE) {
                    inputStatus = STATE_KEYBOARD_CLOSED;
                    speechButton.hidden();
                    if (editText != null) {
                        editText.requestFocus();
                        editText.findFocus();
                        KeyboardUtil.openSoftKeyboard(editText);
                    }
                    recordIcon.setImageResource(R.drawable.icon_micro_phone_gray);
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A logged-in submit sends the text, clears the field and dismisses the dialog
                // even when no listener is set. A logged-out submit opens the login route and
                // leaves the dialog open.
                if (AccountUtil.getInstance().isLogin()) {
                    if (null != sendClickListener) {
                        int awardFlag = 0;
                        // The award flag is 1 only for a reply whose text still contains
                        // mentionText. For example, a reply that keeps its mention prefix sends 1,
                        // and one with that prefix deleted sends 0.
                        if (isReply && !TextUtils.isEmpty(inputText) && !TextUtils.isEmpty(mentionText) && inputText.contains(mentionText)) {
                            awardFlag = 1;
                        }
                        sendClickListener.onSend(inputText, awardFlag, 0, null);
                        if (editText != null) {
                            editText.setText("");
                        }
                    }
                    dismiss();
                } else {
                    Router.build("qkan://app/account_login").with("from", source).go(ContextUtil.getContext());
                }

            }
        });


        setOnDismissListener(dialog -> {
        });

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Focus is restored on every show, because the voice-permission grant turned focus
                // off.
                if (editText != null) {
                    editText.setEnabled(true);
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);
                }
            }
        });

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!touched) {
            touched = true;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * The observer sits on the first child of the content view. Any earlier listener is removed
     * before the new one is added, so repeated shows do not stack layout callbacks. The removal
     * call was renamed in API 16, so the older name is used below it.
     */
    private void attachKeyboardListener() {
        View child = findViewById(android.R.id.content);
        if (child instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) child;
            if (group.getChildCount() > 0) {
                View target = group.getChildAt(0);
                if (target != null && target.getViewTreeObserver() != null) {
                    if (keyboardListener != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            target.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
                        } else {
                            target.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardListener);
                        }
                    }
                    keyboardListener = new KeyboardOnGlobalChangeListener(target);
                    target.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
                }
            }
        }
    }

    private void toggleVoiceInput() {
        SLog.e("AudioMangaer", "onKeyboardClick mInputStatus:" + inputStatus + " mIsAddLayoutListenerSuccess:" + layoutListenerAdded);

        // From keyboard mode this switches to voice: it closes the keyboard, shows the keyboard
        // icon, and brings up the speech button 300 ms later. From any other mode it hides the
        // speech button, sets keyboard mode, and reopens the keyboard 300 ms later.
        if (inputStatus == STATE_KEYBOARD_CLOSED) {
            inputStatus = STATE_VOICE_ACTIVE;
            if (editText != null) {
                KeyboardUtil.closeSoftKeyboard(editText);
            }
            recordIcon.setImageResource(R.drawable.icon_keyboard);

            if (!layoutListenerAdded) {
                new WeakHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (speechButton != null) {
                            speechButton.show();
                        }
                    }
                }, 300L);
            }

        } else {
            inputStatus = STATE_KEYBOARD_CLOSED;
            speechButton.hidden();

            new WeakHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (editText != null) {
                        editText.requestFocus();
                        editText.findFocus();
                        KeyboardUtil.openSoftKeyboard(editText);
                    }
                }
            }, 300L);

            recordIcon.setImageResource(R.drawable.icon_micro_phone_gray);
        }
    }

    public void setHint(String hint) {
        if (editText != null) {
            editText.setHint(hint);

        }
    }

    @Override
    public void dismiss() {
        // Reply dialogs always close in keyboard mode with the microphone icon. The permission
        // listener is cleared, so the caller has to set it again.
        if (isReply) {
            inputStatus = STATE_KEYBOARD_CLOSED;
            speechButton.hidden();
            recordIcon.setImageResource(R.drawable.icon_micro_phone_gray);
        }
        if (editText != null) {
            KeyboardUtil.closeSoftKeyboard(editText);
        }
        speechPermissionListener = null;
        super.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void release() {
        releaseInput();
    }

    /**
     * Only the input reference is dropped. Later code checks editText for null before using it.
     */
    public void releaseInput() {
        editText = null;
    }

    private class KeyboardOnGlobalChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * The screen height is read once, when the listener is created.
         */
        int screenHeight;

        boolean keyboardVisible = false;
        Rect visibleFrame = new Rect();

        private View rootView;

        public KeyboardOnGlobalChangeListener(View root) {
            this.rootView = root;
            this.screenHeight = DensityUtil.getScreenHeight(ContextUtil.getContext());
        }

        @Override
        public void onGlobalLayout() {
            if (rootView == null) {
                return;
            }
            rootView.getWindowVisibleDisplayFrame(visibleFrame);
            // Example: with a 2000 px screen, a visible bottom of 1200 leaves 800, which is more
            // than 400, so the keyboard counts as open. A bottom of 1950 leaves 50, so it counts
            // as closed.
            int heightDiff = screenHeight - visibleFrame.bottom;
            // keyboard counts as shown when it covers more than a fifth of the screen
            boolean isActive = Math.abs(heightDiff) > screenHeight / 5;
            // Only changes are reported, so repeated layouts with the same state produce a single
            // callback.
            if (isActive != keyboardVisible) {
                keyboardVisible = isActive;
                onKeyboardStateChanged(isActive);
            }
        }
    }

    private void onKeyboardStateChanged(boolean isActive) {
        SLog.e("AudioMangaer", "onKeyboardStateChanged isActive:" + isActive + " mInputStatus:" + inputStatus);
        // Only closing matters here. In voice mode it brings up the speech button; otherwise the
        // status is set to keyboard mode.
        if (!isActive) {
            if (inputStatus == STATE_VOICE_ACTIVE) {
                speechButton.show();
            } else {
                inputStatus = STATE_KEYBOARD_CLOSED;
            }
        }
    }


    public void setOnSendClickListener(OnSendClickListener clickListener) {
        setSendClickListener(clickListener);
    }

    public void setSendClickListener(OnSendClickListener clickListener) {
        this.sendClickListener = clickListener;
    }

    public interface OnSendClickListener {
        /**
         * Submit sends the award flag 0 or 1, status 0 and null content. Speech results send 1
         * with the speech status and content.
         */
        void onSend(String text, int addIntegral, int status, String content);

        void onMuteChanged(boolean isMute);
    }

    public interface OnSpeechPermissionListener {
        void onPermissionRequest(PermissionManager.OnPermissionListener listener);
    }


}
