/*
 * Routed private-message screen that hosts one message-post fragment and watches the window's
 * layout to tell when the soft keyboard opens or closes. onCreate reuses a fragment restored into
 * the container, or adds a new one built from the launch extras; a later intent is handed to that
 * same fragment. initComponents may mark the window secure, then installs a global layout
 * listener. That listener sends keyboard changes to the registered listeners, this activity first,
 * so the fragment scrolls to the bottom when the keyboard appears. onDestroy removes the layout
 * listener again.
 */
package com.selvirel.video.social.view.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.brinotia.innotechchat.utils.KeyboardUtils;
import com.norvarel.framework.annotation.Route;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.social.R;
import com.selvirel.video.social.view.fragment.PrivateMessagePostFragment;

import java.util.ArrayList;

@Route("qkan://app/message_post")
public class MessagePostActivity extends BaseActivity implements KeyboardUtils.OnSoftKeyboardStateChangedListener {

    /**
     * Listeners are notified in list order on each keyboard show or hide change. The list is
     * created in setupKeyboardListener, so it must run before addKeyboardListener or
     * removeKeyboardListener is used.
     */
    protected ArrayList<KeyboardUtils.OnSoftKeyboardStateChangedListener> keyboardListeners;
    /**
     * Last reported keyboard state; listeners only hear about changes to it.
     */
    protected boolean keyboardVisible;
    /**
     * Captured once when the listener is set up; every keyboard height is measured against it.
     */
    protected int screenHeight;
    protected ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private PrivateMessagePostFragment messageFragment;

    @Override
    public void initContentViews() {
        setTitleBarVisible(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After a restore the fragment manager has already re-added the fragment, so it is looked
        // up by container id rather than adding a second copy.
        if (savedInstanceState != null) {
            messageFragment = (PrivateMessagePostFragment) fragmentManager.findFragmentById(R.id.fragmentContainer);
        }
        // On a fresh start, or when nothing was found in the container, the launch extras become
        // the fragment's arguments; commitAllowingStateLoss lets the add go through even after
        // state was saved.
        if (messageFragment == null) {
            messageFragment = new PrivateMessagePostFragment();
            messageFragment.setArguments(getIntent().getExtras());
            fragmentManager.beginTransaction().add(R.id.fragmentContainer, messageFragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void setupWindowBackground() {
        // Both the window background and the decor view get the gray color; the window or decor
        // view may be null, so each is checked first.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(R.color.gray_background);

            View view = getWindow().getDecorView();
            if (view != null) {
                view.setBackgroundResource(R.color.gray_background);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch with a new intent reloads the existing fragment instead of creating another
        // one.
        if (messageFragment != null) {
            messageFragment.reloadFromIntent(intent);
        }
    }

    @Override
    protected void setupSlideBack() {

    }

    @Override
    protected void setupSlideBackHelper() {

    }

    @Override
    protected int getCustomLayoutId() {
        return R.layout.activity_single_fragment;
    }

    @Override
    protected void initComponents() {
        // When this switch is on, FLAG_SECURE keeps the window content out of screenshots and
        // non-secure displays.
        if (AbTestManager.getInstance().isImMsgScreenshots()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        setupKeyboardListener();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void resetContentBackground() {
        setContentBackground(ContextCompat.getColor(ContextUtil.getContext(), R.color.color_F5F6F7));
    }

    protected void setupKeyboardListener() {
        // Starts from a hidden keyboard, so the first layout pass that finds it open counts as a
        // change.
        KeyboardUtils.hideKeyboard(this);
        keyboardVisible = false;
        keyboardListeners = new ArrayList<>();
        // The activity registers itself first, so it is called before any listener added later.
        addKeyboardListener(this);
        screenHeight = ScreenUtil.getScreenHeight();
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // Keyboard height is the screen height minus the visible frame's height; for
                // example, a 1920 px screen with a visible frame from 0 to 1100 gives 820.
                int keyboardHeight = screenHeight - (r.bottom - r.top);
                // The keyboard counts as visible only when it covers more than a third of the
                // screen: with 1920, 820 > 640 is visible, while a 120 px gap left by system bars
                // is not.
                boolean isVisible = keyboardHeight > screenHeight / 3;
                // Only a change of state is reported, so repeated layout passes with the keyboard
                // still up notify no one.
                if (keyboardVisible && !isVisible
                        || !keyboardVisible && isVisible) {
                    keyboardVisible = isVisible;
                    // Each registered listener receives the new state together with the measured
                    // height.
                    for (int index = 0; index < keyboardListeners.size(); index++) {
                        keyboardListeners.get(index).onSoftKeyboardStateChanged(keyboardVisible, keyboardHeight);
                    }
                }
            }
        };

        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onSoftKeyboardStateChanged(boolean isVisiable, int keyboardHeight) {
        // Only the keyboard opening scrolls the conversation; closing it leaves the list where it
        // is.
        if (isVisiable && messageFragment != null) {
            messageFragment.scrollToBottom();
        }
    }

    public void addKeyboardListener(KeyboardUtils.OnSoftKeyboardStateChangedListener listener) {
        // Null listeners are ignored; duplicates are not checked, so a listener added twice is
        // notified twice.
        if (listener != null) {
            keyboardListeners.add(listener);
        }
    }

    public void removeKeyboardListener(KeyboardUtils.OnSoftKeyboardStateChangedListener listener) {
        if (listener != null) {
            keyboardListeners.remove(listener);
        }
    }

    @Override
    protected void onDestroy() {
        // removeOnGlobalLayoutListener exists from API 16 on; older versions only offer
        // removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        } else {
            getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        // Unregisters the activity from its own listener list before the base class tears down.
        removeKeyboardListener(this);
        super.onDestroy();
    }
}
