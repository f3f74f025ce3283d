/*
 * Builds the coin-earnings header of the task center in code and keeps its numbers current.
 * initView lays out a left text column (title with total coins, next-day sign-in hint, separator
 * bar, then sign-in coins and task coins side by side) and a sign-in icon on the right. The fields
 * are null until initView runs, so the update methods depend on it having been called first.
 * updateSign and updateTaskCoin each write one of the two coin views and then call
 * refreshTotalCoin. refreshTotalCoin rebuilds the total by parsing the text of those two views, so
 * the view texts themselves are the state they share.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvenor.advlib.__remote__.core.ICliUtils.PixelUtils;
import com.elvenor.advlib.__remote__.core.bugman.BugMan;
import com.elvenor.advlib.__remote__.framework.ImageLoader;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.helper.util.Background;
import com.elvenor.advlib.__remote__.ui.elements.ExTextView;
import com.elvenor.advlib.__remote__.ui.incite.AddCoinToast;
import com.elvenor.advlib.__remote__.ui.incite.AppStoreFragment;
import com.elvenor.advlib.__remote__.ui.incite.ResponseBody;
import com.elvenor.advlib.__remote__.ui.incite.TaskCenterBanner;
import com.elvenor.advlib.__remote__.ui.incite.ToastUtils;

public class TaskCenterBannerNew extends TaskCenterBanner {

    private ImageView signIcon;
    /**
     * Shows the sum of signEarn and taskEarn; refreshTotalCoin overwrites it each time either one
     * changes.
     */
    public CoinTextView totalEarn;
    private ExTextView tomorrowSign;
    /**
     * refreshTotalCoin parses this view's text as an int, so it must hold plain integer text for
     * the total to update.
     */
    public CoinTextView signEarn;
    public CoinTextView taskEarn;

    public TaskCenterBannerNew(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context) {
        // Ids are set by hand so RelativeLayout rules can name sibling views; they must stay
        // distinct within this layout, and a view without an id cannot serve as an anchor.
        int about_total_layout_id = 8001;
        int tomorrow_sign_id = 8002;
        int view_separator = 8003;
        int sign_earn_id = 8004;
        int task_earn_id = 8005;

        ExTextView about_to = new ExTextView(context);
        about_to.setId(about_total_layout_id);
        about_to.setText("金币收益");
        about_to.getPaint().setFakeBoldText(true);
        about_to.setTextSize(18);
        about_to.setTextColor(Color.parseColor("#764412"));
        // The title sits at the top-left with a 20dp top margin; every other view in the left
        // column is positioned relative to it, directly or through a chain of anchors.
        RelativeLayout.LayoutParams lp_about_to = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp_about_to.topMargin = PixelUtils.dp2px(context, 20);
        addView(about_to, lp_about_to);


        totalEarn = new CoinTextView(context);
        totalEarn.setText("0");
        totalEarn.setTextColor(Color.parseColor("#764412"));
        totalEarn.setTextSize(22);
        totalEarn.getPaint().setFakeBoldText(true);
        RelativeLayout.LayoutParams layoutIncome = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The total is placed to the right of the title and bottom-aligned with it, so the larger
        // 22sp number lines up with the bottom of the 18sp label.
        layoutIncome.addRule(RelativeLayout.RIGHT_OF, about_total_layout_id);
        layoutIncome.addRule(RelativeLayout.ALIGN_BOTTOM, about_total_layout_id);
        layoutIncome.topMargin = PixelUtils.dp2px(context, 16);
        layoutIncome.leftMargin = PixelUtils.dp2px(context, 8);
        addView(totalEarn, layoutIncome);

        tomorrowSign = new ExTextView(context);
        tomorrowSign.setId(tomorrow_sign_id);
        tomorrowSign.setText("明日签到可领取");
        tomorrowSign.setTextColor(Color.parseColor("#764412"));
        tomorrowSign.setTextSize(12);
        tomorrowSign.setAlpha(0.6f);
        RelativeLayout.LayoutParams lp_tomorrowSign = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp_tomorrowSign.addRule(RelativeLayout.BELOW, about_total_layout_id);
        lp_tomorrowSign.topMargin = PixelUtils.dp2px(context, 4);
        addView(tomorrowSign, lp_tomorrowSign);

        // The separator is a 16x4dp bar with 2dp rounded corners at 20% opacity, placed 8dp below
        // the hint text.
        int sepW = PixelUtils.dp2px(context, 16);
        int sepH = PixelUtils.dp2px(context, 4);
        View separator = new View(context);
        separator.setId(view_separator);
        GradientDrawable drawable = Background.build().radius(PixelUtils.dp2px(context, 2)).color(Color.parseColor("#764412")).createBackground();
        separator.setAlpha(0.2f);
        separator.setBackgroundDrawable(drawable);
        RelativeLayout.LayoutParams lpSeparator = new RelativeLayout.LayoutParams(sepW, sepH);
        lpSeparator.addRule(RelativeLayout.BELOW, tomorrow_sign_id);
        lpSeparator.topMargin = PixelUtils.dp2px(context, 8);
        addView(separator, lpSeparator);

        signEarn = new CoinTextView(context);
        signEarn.setText("0");
        signEarn.setTextColor(Color.parseColor("#764412"));
        signEarn.setTextSize(18);
        signEarn.getPaint().setFakeBoldText(true);
        signEarn.setId(sign_earn_id);
        // A fixed 40dp width keeps the task column at a constant offset: 40dp plus the 24dp left
        // margin puts it 64dp past the left padding, whatever the digit count.
        RelativeLayout.LayoutParams lp_signEarn = new RelativeLayout.LayoutParams(PixelUtils.dp2px(context, 40), RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp_signEarn.addRule(RelativeLayout.BELOW, view_separator);
        lp_signEarn.topMargin = PixelUtils.dp2px(context, 4);
        addView(signEarn, lp_signEarn);

        ExTextView signTxtLabel = new ExTextView(context);
        signTxtLabel.setText("签到金币");
        signTxtLabel.setTextColor(Color.parseColor("#764412"));
        signTxtLabel.setTextSize(10);
        signTxtLabel.setAlpha(0.6f);
        RelativeLayout.LayoutParams lp_signTxtLabel = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp_signTxtLabel.addRule(RelativeLayout.BELOW, sign_earn_id);
        lp_signTxtLabel.addRule(RelativeLayout.ALIGN_LEFT, sign_earn_id);
        addView(signTxtLabel, lp_signTxtLabel);

        taskEarn = new CoinTextView(context);
        taskEarn.setText("0");
        taskEarn.getPaint().setFakeBoldText(true);
        taskEarn.setTextSize(18);
        taskEarn.setTextColor(Color.parseColor("#764412"));
        taskEarn.setId(task_earn_id);
        RelativeLayout.LayoutParams lpTaskEarn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The task coins are top-aligned with the sign-in coins so both numbers and their small
        // labels form one row.
        lpTaskEarn.addRule(RelativeLayout.ALIGN_TOP, sign_earn_id);
        lpTaskEarn.addRule(RelativeLayout.RIGHT_OF, sign_earn_id);
        lpTaskEarn.leftMargin = PixelUtils.dp2px(context, 24);
        addView(taskEarn, lpTaskEarn);

        ExTextView taskDesTxt = new ExTextView(context);
        taskDesTxt.setTextColor(Color.parseColor("#764412"));
        taskDesTxt.setText("任务金币");
        taskDesTxt.setTextSize(10);
        taskDesTxt.setAlpha(0.6f);
        RelativeLayout.LayoutParams lp_taskDesTxt = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp_taskDesTxt.addRule(RelativeLayout.BELOW, task_earn_id);
        lp_taskDesTxt.addRule(RelativeLayout.ALIGN_LEFT, task_earn_id);
        addView(taskDesTxt, lp_taskDesTxt);

        // sign icon
        signIcon = new ImageView(context);
        int iconW = PixelUtils.dp2px(context, 92);
        RelativeLayout.LayoutParams signIconLayoutParams = new RelativeLayout.LayoutParams(iconW, iconW);
        // This is the colored icon; updateSign swaps in the gray variant once today's sign-in is
        // recorded.
        ImageLoader.get().load(ImageLoader.HOST_IMG_CDN + "task_center_banner_sign_icon.png", signIcon);
        // The 92dp square icon is anchored to the parent's right edge, leaving the left side for
        // the text column.
        signIconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        signIconLayoutParams.topMargin = PixelUtils.dp2px(context, 24);
        addView(signIcon, signIconLayoutParams);
        ShadowDrawable.setShadowDrawable(this, new int[]{Color.parseColor("#FFE06C"), Color.parseColor("#FFCB49")}, 0, 0, 0, 0, 0);
        int lp = PixelUtils.dp2px(context, 24);
        int tp = PixelUtils.dp2px(context, 20);
        int bp = PixelUtils.dp2px(context, 12);
        int rp = PixelUtils.dp2px(context, 8);

        // Only horizontal padding (24dp left, 8dp right) is applied; vertical spacing comes from
        // the children's top margins.
        setPadding(lp, 0, rp, 0);
    }

    @Override
    public void updateSign(ResponseBody body, boolean isClickSign) {
        // The views change only when the body is non-null, its code is 1 and today is marked as
        // signed; any other response leaves them untouched.
        if (body != null && body.getCode() == 1) {
            int sign_num = body.getContinuous_day();
            boolean isTodaySign = body.isIs_today();
            if (isTodaySign) {
                // sign icon
                ImageLoader.get().load(ImageLoader.HOST_IMG_CDN + "task_center_banner_sign_icon_gray.png", signIcon);
                // The day index cycles through seven: continuous day 3 gives (3 % 7 + 1) * 5 = 20,
                // and day 7 gives (0 + 1) * 5 = 5.
                tomorrowSign.setText("明日可领取" + AppStoreFragment.getCoin((sign_num % 7 + 1) * 5) + "金币");
                // Sign-in coins are the streak length times 5, so day 3 passes 15 to getCoin.
                signEarn.setText("" + AppStoreFragment.getCoin(sign_num * 5));
                refreshTotalCoin();
            }
        }
    }

    @Override
    public void addCoinResult(ResponseBody body, int coin) {
        if (body == null) {
            return;
        }

        int code = body.getCode();
        if (getContext() != null) {
            if (code == 1) {
                if (getContext() != null) {
                    new AddCoinToast(getContext()).show(AppStoreFragment.getCoin(coin));
                }
            } else if (code != 2) {
                ToastUtils.showShort(getContext(), "加金币失败");
            }
        }
    }

    @Override
    public void updateTaskCoin(int taskCoinNumber) {
        // The task text is written first because refreshTotalCoin reads it back to compute the new
        // total.
        taskEarn.setText("" + taskCoinNumber);
        refreshTotalCoin();
    }

    /**
     * The total is derived from the displayed texts rather than stored numbers; for example, sign
     * "15" and task "20" give "35".
     */
    public void refreshTotalCoin() {
        try {
            // Whitespace is trimmed before parsing; text that is empty or not a whole number
            // throws NumberFormatException.
            int signEarnCoin = Integer.parseInt(signEarn.getText().toString().trim());
            int taskEarnCoin = Integer.parseInt(taskEarn.getText().toString().trim());
            totalEarn.setText("" + (signEarnCoin + taskEarnCoin));
        } catch (Exception e) {
            e.printStackTrace();
            BugMan.asyncReportException(TaskCenterBannerNew.class, "exp_TaskCenterBannerNew_refreshTotalCoin", e.getMessage(), e);
        }
    }
}
