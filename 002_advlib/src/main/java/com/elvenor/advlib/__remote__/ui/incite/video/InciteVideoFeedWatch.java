/*
 * Incentive video feed variant that rewards watching, with an optional second reward for
 * converting. When InciteVideoViewHelper.isTwiceCoin is true, initView reveals the get-coin and
 * twice-bubble views on the end board and labels its convert button. A "getCoin" click handler
 * added in getListener grants coins directly. update, pause and resume track a download followed
 * by an install, or a detail click, and grant coins on resume. finishView either shows the end
 * view or, in the single-reward case, grants coins if none were granted yet.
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

import java.util.Map;
import java.util.Observable;

public class InciteVideoFeedWatch extends InciteVideoFeed {
    public InciteVideoFeedWatch(Context context) {
        super(context);
    }

    public InciteVideoFeedWatch(Context context, AdsObject ad, Intent request) {
        super(context, ad, request);
    }

    @Override
    public void initView(Context context, AdsObject ad, Intent request) {
        super.initView(context, ad, request);
        if (InciteVideoViewHelper.isTwiceCoin(mAdsObject)) {
            showView(endBoardParser, "get_coin");
            showView(endBoardParser, "bubble_twice");
            setupEndConvertBtn(endBoardParser);
        }
    }

    /**
     * Extends the parent's listener map instead of replacing it, so the parent's handlers stay
     * registered next to "getCoin".
     */
    @Override
    protected Map getListener() {
        Map listener = super.getListener();

        View.OnClickListener getCoinClick = new View.OnClickListener() {
            public void onClick(View view) {
                InciteVideoReportHelper.reportEvent(getContext(), mAdsObject, "CLICK_GET_COIN");
                addCoin(getContext(), false);
                // Set after the grant so that later install events and finishView do not pay a
                // second reward.
                haveAddCoin = true;
            }
        };

        listener.put("getCoin", getCoinClick);
        return listener;
    }

    private void setupEndConvertBtn(Paser view) {
        View convertView = view.getViewById("convertBtn");
        if (convertView != null && convertView instanceof TextView) {
            // The button label is chosen by interaction type, with type 2 getting its own text and
            // every other type sharing one.
            if (mAdsObject.native_material.interaction_type == 2) {
                ((TextView) convertView).setText("安装领金币");
            } else {
                ((TextView) convertView).setText("查看领金币");
            }
        }
    }

    public void update(Observable observable, Object data) {
        EventMsg msg = (EventMsg) data;
        // Event 110 arms one of two paths by interaction type. Type 2 sets isDownload, which event
        // 27 requires before it counts an install. Any other type sets isClickDetail, which pause
        // turns into isJump.
        if (msg.what == 110) {
            if (mAdsObject.native_material.interaction_type == 2) {
                isDownload = true;
            } else {
                isClickDetail = true;
            }
        } else if (msg.what == 27 && !haveAddCoin) {
            String pkgname = (String) ((EventMsg) data).obj;
            if (mAdsObject.getPackageName().equals(pkgname) && isDownload) {
                isInstalled = true;
                isDownload = false;
            }
        }
    }

    /**
     * These grants pass true to addCoin and set haveAddCoin, so finishView afterwards shows the
     * end view instead of granting again.
     */
    protected void resume(Activity activity) {
        if (isInstalled) {
            addCoin(activity, true);
            isInstalled = false;
            haveAddCoin = true;
        } else if (isJump) {
            addCoin(activity, true);
            isJump = false;
            haveAddCoin = true;
        }
    }

    protected void pause(Activity activity) {
        if (isClickDetail) {
            isJump = true;
            isClickDetail = false;
        }
    }

    /**
     * With twice-coin the end view is shown directly. Otherwise finishing the video grants coins,
     * unless a click or conversion already did so.
     */
    protected void finishView(Context context) {
        if (InciteVideoViewHelper.isTwiceCoin(mAdsObject)) {
            showEndView(context);
        } else {
            if (!haveAddCoin) {
                addCoin(context);
            } else {
                showEndView(context);
            }
        }
    }
}
