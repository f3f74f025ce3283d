/*
 * Builds and runs a pulsing banner element made of a 40dp icon and two outlined text lines: a
 * fixed prompt, and an ID picked from the ad's stashed data. The static generator methods read the
 * ID list from an AdsObject, fill a new or reused view, start the scale animation and attach a
 * click handler. A click reports the event, copies the ID to the clipboard and launches the target
 * app if it is installed. It then runs the appended runnables, which schedule timed stay reports
 * on the shared main-thread handler. When any activity resumes after such a launch, the static
 * isJumpWX flag makes the lifecycle callback cancel every pending callback on that handler.
 */
package com.elvenor.advlib.__remote__.ui.elements;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.bugman.BugMan;
import com.elvenor.advlib.__remote__.core.coreutils.netutils.NetUtils;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.ImageLoader;
import com.elvenor.advlib.__remote__.ui.front.LifecycleCallbacks;

import java.util.Map;
import java.util.Random;

public class AddWXView extends ViewGroup {
    /**
     * Static, so every instance shares it. It is set after a successful app launch and cleared by
     * the first activity resume seen by any attached view's callback, which also drops the pending
     * stay reports.
     */
    public static boolean isJumpWX = false;
    /**
     * One main-looper handler serves all instances. The delayed stay reports are posted here, so
     * removeCallbacksAndMessages(null) on it clears them for every view at once.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private TextView mTitle;
    private TextView mWx;
    private ImageView mIcon;
    /**
     * Child sizes are cached by onMeasure and read back by onLayout, so layout depends on a prior
     * measure pass.
     */
    private int mTitleWidth;
    private int mTitleHeight;
    private int mWxWidth;
    private int mWxHeight;
    /**
     * These runnables run from the click handler only after a successful launch. Appended ones
     * accumulate and are not removed anywhere in this class.
     */
    private ICliUtils.RunnableGroup rgrp = new ICliUtils.RunnableGroup();
    private AnimatorSet mAnimator;

    /**
     * Placeholder shown until a constructor or generator supplies the ID; the click handler copies
     * whatever this holds at click time.
     */
    private String mWxId = "WXid expected";

    public static final String ON_BANNER = "ON_BANNER";
    public static final String ON_LANDPAGE = "ON_LANDPAGE";
    public static final String REPORT_USER_WXICON_ONCLICK = "REPORT_USER_WXICON_ONCLICK";

    public AddWXView(Context context) {
        super(context);
        init(context);
    }

    public AddWXView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AddWXView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The ID is set before init so the second text line shows it from the start.
     */
    public AddWXView(Context context, String wxid) {
        super(context);
        mWxId = wxid;
        init(context);
    }

    /**
     * Keeps the shown text and the value a click copies to the clipboard in step.
     */
    public void setText(String wx){
        if(mWx != null){
            mWxId = wx;
            mWx.setText(wx);
        }
    }

    /**
     * Null entries are skipped, and each non-null runnable is added to the group in the given
     * order.
     */
    public void appendRunnableAfterOnClick(Runnable... runs ){
        for(Runnable run:runs){
            if(run != null){
                rgrp.append(run);
            }
        }
    }

    public void runRunnableGroup(){
        rgrp.run();
    }

    public static AddWXView generator(Context context, AdsObject ado){
        return generator(context,null,ado,ON_BANNER);
    }

    /**
     * Fills the given view and shows it only when an ID was found; otherwise the view is hidden.
     */
    public static void generator(Context context,AddWXView view, AdsObject ado){
        AddWXView v = generator(context, view, ado, ON_BANNER);
        if(v != null){
            view.setVisibility(VISIBLE);
        }else{
            view.setVisibility(GONE);
        }
    }

    public static AddWXView generator(Context context,AdsObject ado,String cid){
        return generator(context,null,ado,cid);
    }

    /**
     * Returns null unless the ad's experiment feature string contains "400" and a non-empty ID
     * string exists. The ID string is taken from wx_name_site or, failing that, from wx_name.
     */
    public static AddWXView generator(Context context,AddWXView optional, AdsObject ado,String cid){
        if(ado.getExpFeature().contains("400")){
            String wxid = ado.getStash("wx_name_site", "");
            if(TextUtils.isEmpty(wxid)){
                wxid = ado.getStash("wx_name","");
            }
            if(TextUtils.isEmpty(wxid)){
                return null;
            }
            // The stash value may hold several IDs separated by whitespace, and one is chosen at
            // random. For example, "a b c" gives three entries, and nextInt(3) picks index 0, 1 or
            // 2.
            String[] wxIdList = wxid.split("\\s+");
            if(wxIdList.length <= 0){
                return null;
            }
            Random rand = new Random(System.currentTimeMillis());
            int num = rand.nextInt(wxIdList.length);

            // Falls back to the first entry if indexing fails; the failure is reported, not
            // thrown.
            String realData = wxIdList[0];
            try{
                realData = wxIdList[num];
            }catch (Exception e){
                e.printStackTrace();
                BugMan.asyncReportException(AddWXView.class, "exp_AddWXView_generator",String.valueOf(e.getMessage()), e);
            }

            AddWXView view;
            if(optional != null) {
                view = optional;
                view.mWxId = String.valueOf(realData);
                // The old children are removed before init adds a fresh set of three.
                view.removeAllViews();
                view.init(context);
            }else{
                view = new AddWXView(context, String.valueOf(realData));
            }
            // Starts the pulse, canceling any set left on a reused view, before the click listener
            // is attached.
            view.startAnimator();
            // One map is shared by the click handler and all four delayed reports. Each of them
            // writes its own op1 value just before its send.
            final Map<String, String> data = new ICliUtils.MapFactory<>()
                    .append("op2", cid)
                    .append("t","lpload")
                    .getMap();
            final Context ctx = context;
            final AddWXView wx = view;
            final AdsObject _ado_ = ado;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is reported before the clipboard and launch steps, so it is sent
                    // even when those steps return early.
                    data.put("op1", REPORT_USER_WXICON_ONCLICK);
                    _ado_.onClickedReport();
                    try {
                        NetUtils.AsyncRcvReport(ctx, _ado_, data);
                        final ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                        // With no clipboard service or an empty ID, the click stops here: nothing
                        // is copied and no app is launched.
                        if (cm == null) {
                            return;
                        }
                        if (!TextUtils.isEmpty(wx.mWxId)) {
                            cm.setText(wx.mWxId);
                        } else {
                            return;
                        }
                        // A null intent means the target package has no launch entry. In that case
                        // a toast is shown and a no-app report is sent instead of launching.
                        Intent wxIntent = ICliUtils.APKUtils.getTargetAppNameEntry(ctx, "com.tencent.mm");
                        if (wxIntent != null) {
                            final Toast toast = Toast.makeText(ctx, "已为您复制微信号并跳转至微信", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();

                            ctx.startActivity(wxIntent);
                            // Set only after startActivity returns; the appended runnables then
                            // start the stay timers, and the next activity resume cancels any that
                            // have not fired yet.
                            isJumpWX = true;
                            wx.runRunnableGroup();
                        }else {
                            final Toast toast = Toast.makeText(ctx, "您没有安装微信", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();

                            data.put("op1", "REPORT_USER_STAYINWX_NO_WX");
                            NetUtils.AsyncRcvReport(ctx, _ado_, data);
                        }
                    }catch (Exception e){
                        BugMan.asyncReportException(AddWXView.class, "exp_AddWXView_generator2",String.valueOf(e.getMessage()), e);
                        e.printStackTrace();
                    }
                }
            });
            view.appendRunnableAfterOnClick(new Runnable() {
                @Override
                public void run() {
                    // Four reports are scheduled at 1 ms, 5 s, 10 s and 15 s after the launch. If
                    // the user returns after 7 s, the resume callback removes the 10 s and 15 s
                    // ones, so only the first two are sent.
                    sHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            data.put("op1", "REPORT_ICON_STAYINWX_MEANTIME");
                            NetUtils.AsyncRcvReport(ctx, _ado_, data);
                        }
                    }, 1);
                    sHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            data.put("op1", "REPORT_ICON_STAYINWX_SHORT");
                            NetUtils.AsyncRcvReport(ctx, _ado_, data);
                        }
                    }, 5000);
                    sHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            data.put("op1", "REPORT_ICON_STAYINWX");
                            NetUtils.AsyncRcvReport(ctx, _ado_, data);
                        }
                    }, 10000);
                    sHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            data.put("op1", "REPORT_ICON_STAYINWX_LONG");
                            NetUtils.AsyncRcvReport(ctx, _ado_, data);
                        }
                    }, 15000);
                }
            });
            return view;
        }else{
            return null;
        }
    }

    /**
     * Adds the children in a fixed order: icon, title, then ID. onMeasure and onLayout use the
     * fields, and generator removes the old children before calling this again on a reused view.
     */
    private void init(Context context) {
        mIcon = new ImageView(context);
        int iconSize = ICliUtils.PixelUtils.dp2px(context, 40);
        ViewGroup.LayoutParams ivParams = new ViewGroup.LayoutParams(iconSize, iconSize);
        addView(mIcon, ivParams);
        ImageLoader.get().load("https://cdn.adsdk.example/nsdk/res/imgstatic/wxnine.png", mIcon);

        mTitle = new StrokeTextView(context, Color.BLACK, 4);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setText("点击添加微信:");
        ViewGroup.LayoutParams titleParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(mTitle, titleParams);


        mWx = new StrokeTextView(context,Color.WHITE,4);
        mWx.setTextColor(Color.RED);
        mWx.setText(mWxId);

        ViewGroup.LayoutParams wxParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(mWx, wxParams);
    }

    @Override
    protected void onAttachedToWindow(){
        super.onAttachedToWindow();
        Context ctx = getContext().getApplicationContext();
        if(ctx instanceof Application){
            ((Application)ctx).registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        if(mAnimator != null && !mAnimator.isStarted()){
            mAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        Context ctx = getContext().getApplicationContext();
        if(ctx instanceof Application){
            ((Application)ctx).unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        if(mAnimator != null){
            mAnimator.cancel();
        }
    }

    /**
     * Acts only after a launch from one of these views. A resume in any activity then clears all
     * pending stay reports and resets the flag.
     */
    LifecycleCallbacks lifecycleCallbacks = new LifecycleCallbacks(){

        @Override
        public void onActivityResumed(Activity activity){
            super.onActivityResumed(activity);
            if (isJumpWX) {
                sHandler.removeCallbacksAndMessages(null);
                isJumpWX = false;
            }
        }
    };

    /**
     * Each call cancels the old set and replaces mAnimator. The one-second duration set on the
     * AnimatorSet applies to both scale animators, which run together.
     */
    public void startAnimator() {
        ObjectAnimator animatorx = ObjectAnimator.ofFloat(AddWXView.this, "scaleX", 1.0f, 1.1f, 1.0f);
        // Pulses the scale between 1.0 and 1.1 every second, without end; it is stopped when the
        // view is detached and started again when it is attached.
        animatorx.setRepeatCount(ObjectAnimator.INFINITE);
        ObjectAnimator animatory = ObjectAnimator.ofFloat(AddWXView.this, "scaleY", 1.0f, 1.1f, 1.0f);
        animatory.setRepeatCount(ObjectAnimator.INFINITE);
        if(mAnimator != null){
            mAnimator.cancel();
        }
        AnimatorSet animator = new AnimatorSet();
        animator.playTogether(animatorx, animatory);
        animator.setDuration(1000);
        mAnimator = animator;
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int iconWidth = mIcon.getLayoutParams().width;
        int iconHeight = mIcon.getLayoutParams().height;

        mTitle.measure(0, 0);
        mTitleWidth = mTitle.getMeasuredWidth();
        mTitleHeight = mTitle.getMeasuredHeight();

        mWx.measure(0, 0);
        mWxWidth = mWx.getMeasuredWidth();
        mWxHeight = mWx.getMeasuredHeight();

        setMeasuredDimension(mTitleWidth + iconWidth, iconHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int iconWidth = mIcon.getLayoutParams().width;
        int iconHeight = mIcon.getLayoutParams().height;

        //icon
        int iconL = 0;
        int iconT = 0;

        mIcon.layout(iconL, iconT, iconL + iconWidth, iconT + iconHeight);

        int titleL = iconL + iconWidth;
        int titleT = iconT;

        mTitle.layout(titleL, titleT, titleL + mTitleWidth, titleT + mTitleHeight);

        int wxL = iconL + iconWidth;
        int wxT = iconT + mTitleHeight;

        mWx.layout(wxL, wxT, wxL + mWxWidth, wxT + mWxHeight);
    }

}
