/*
 * Adds a coin reward prompt to the incentive video feed and grants coins when the user installs
 * the advertised package or comes back from a detail page. initView runs the parent setup and then
 * fills a "bubble" text view on the start, float and end boards. Events arriving through update
 * only set flags. pause turns a detail click into a pending jump, and resume pays out for an
 * install or a jump and then clears that flag.
 */
package com.elvenor.advlib.__remote__.ui.incite.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.ui.banner.json2view.Paser;
import com.elvenor.advlib.__remote__.ui.incite.EventMsg;

import java.util.Observable;

public class InciteVideoFeedConversion extends InciteVideoFeed {
    public InciteVideoFeedConversion(Context context) {
        super(context);
    }

    public InciteVideoFeedConversion(Context context, AdsObject ad, Intent request) {
        super(context, ad, request);
    }

    @Override
    public void initView(Context context, AdsObject ad, Intent request) {
        super.initView(context, ad, request);
        showBubble(startBoardParser, ad);
        showBubble(floatBoardParser, ad);
        showBubble(endBoardParser, ad);
    }

    /**
     * Looks up "bubble" in the given board and fills it only when it is a TextView and no coin has
     * been added yet. The amount shown is six times the material's coin value, so a coin value of
     * 5 shows 30.
     */
    private void showBubble(Paser view, AdsObject ad) {
        View bubble = view.getViewById("bubble");
        if (bubble != null && bubble instanceof TextView && !haveAddCoin) {
            int coin = ad.native_material.coin * 6;
            if (ad.native_material.interaction_type == 2) {
                ((TextView) bubble).setText("安装领取" + coin + "金币");
            } else {
                ((TextView) bubble).setText("查看详情+" + coin + "金币");
            }
            bubble.setVisibility(View.VISIBLE);
        }
    }

    public void update(Observable observable, Object data) {
        EventMsg msg = (EventMsg) data;
        if (msg.what == 27) {
            String pkgname = (String) ((EventMsg) data).obj;
            // The install counts only when the event's package name equals this ad's package; with
            // a null ad the flag stays unset.
            if (mAdsObject != null && mAdsObject.getPackageName().equals(pkgname)) {
                isInstalled = true;
            }
        } else if (msg.what == 28) {
            isClickDetail = true;
        }
    }

    /**
     * An install or a detail jump is rewarded once and then cleared.
     */
    protected void resume(Activity activity) {
        // An install takes precedence: if both flags are set, only isInstalled is cleared here and
        // isJump waits for the next resume.
        if (isInstalled) {
            addCoin(activity);
            isInstalled = false;
        } else if (isJump) {
            addCoin(activity);
            isJump = false;
        }
    }

    /**
     * Running between a detail click and the following resume, this turns isClickDetail into
     * isJump so the reward is paid when the activity returns to the foreground.
     */
    protected void pause(Activity activity) {
        if (isClickDetail) {
            isJump = true;
            isClickDetail = false;
        }
    }

    /**
     * Finishing always goes straight to the end view; no coin is granted here.
     */
    protected void finishView(Context context) {
        showEndView(context);
    }
}
