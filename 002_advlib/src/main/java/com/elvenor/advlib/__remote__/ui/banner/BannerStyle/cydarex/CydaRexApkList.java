/*
 * Draws a banner style that lays the child ads of an AdsObject out as a single scrollable row of
 * app tiles. getTasks converts each child ad's native material into a Task with its coin amounts,
 * activation steps and presenter-added steps. drawStyle tags every task with a source type and
 * places them in a one-row ApkGridView inside a HorizontalScrollView, which it appends to the
 * banner. Any failure while building or drawing is caught and reported through BugMan.
 */
package com.elvenor.advlib.__remote__.ui.banner.BannerStyle.cydarex;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.bugman.BugMan;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.response.NativeMaterial;
import com.elvenor.advlib.__remote__.core.proto.response.StepImp;
import com.elvenor.advlib.__remote__.ui.banner.BannerStyle.BannerStyle;
import com.elvenor.advlib.__remote__.ui.incite.ApkGridView;
import com.elvenor.advlib.__remote__.ui.incite.AppStoreFragment;
import com.elvenor.advlib.__remote__.ui.incite.AppStorePresenterImpl;
import com.elvenor.advlib.__remote__.ui.incite.Task;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CydaRexApkList extends BannerStyle {
    public CydaRexApkList(int channelFlag) {
        super(channelFlag);
    }

    @Override
    protected int drawStyle(int styleType, View bannerRef, AdsObject adsObject, View specialSign, Map<String, View.OnClickListener> listenerMap) {
        // The banner must be a LinearLayout. Other view types, or null input, draw nothing and
        // still return 0.
        if (adsObject == null || bannerRef == null) return 0;
        LinearLayout parent = null;
        if (bannerRef instanceof LinearLayout) {
            parent = (LinearLayout)bannerRef;
        }
        if (parent == null) return 0;
        Context context = bannerRef.getContext();
        try {
            ApkGridView apkGridView;
            LinearLayout.LayoutParams params;
            ApkGridView.ApkAdapter apkAdapter;
            int itemWidth = ICliUtils.PixelUtils.dp2px(context, 106.0f);
            // A spacing of 0 dp means tiles sit edge to edge, and the row width below is just the
            // tile count times the tile width.
            int space = ICliUtils.PixelUtils.dp2px(context, 0.0f);
            List<Task> tasks = this.getTasks(adsObject);
            Iterator<Task> iterator = tasks.iterator();
            while (iterator.hasNext()) {
                iterator.next().setSoureType("sdk_incite_first");
            }
            // Single-row grid inside a horizontal scroller, one column per task
            HorizontalScrollView horizontalScrollView = new HorizontalScrollView(context);
            horizontalScrollView.setHorizontalScrollBarEnabled(false);
            LinearLayout container = new LinearLayout(context);
            horizontalScrollView.addView(container);
            apkGridView = new ApkGridView(context);
            // One column per task forces all tiles into a single row, which the horizontal
            // scroller then makes scrollable.
            apkGridView.setNumColumns(tasks.size());
            apkGridView.setColumnWidth(itemWidth);
            apkGridView.setHorizontalSpacing(space);
            apkAdapter = new ApkGridView.ApkAdapter(context, tasks);
            // The grid gets a fixed pixel width and match-parent height (-1). For example, 3 tasks
            // at 106 dp on a density-2 screen give 3 × 212 = 636 px.
            params = new LinearLayout.LayoutParams(tasks.size() * (itemWidth + space), -1);
            apkGridView.setAdapter(apkAdapter);
            container.addView(apkGridView, params);
            parent.addView(horizontalScrollView);
            return 0;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            BugMan.asyncReportException(this, "exp_CydaRexApkList_drawStyle", exception.getMessage(), exception);
        }
        return 0;
    }

    private List<Task> getTasks(AdsObject adsObject) throws Exception {
        List<AdsObject> ads = adsObject.getAds();
        int coinType = adsObject.getCoinType();
        // Writes the coin type into a static field on AppStoreFragment, shared state that other
        // app-store code can read. It is set before any task is built.
        AppStoreFragment.sCoinType = coinType;
        ArrayList<Task> tasks = new ArrayList<Task>();
        Iterator<AdsObject> iterator = ads.iterator();
        while (iterator.hasNext()) {
            AdsObject ad = iterator.next();
            NativeMaterial nativeMaterial = ad.getNativeMaterial();
            Task task = new Task();
            task.setIdea_id(nativeMaterial.idea_id);
            task.setApp_logo(nativeMaterial.app_logo);
            task.setUrl(nativeMaterial.url);
            task.setCoin(nativeMaterial.coin);
            task.setShowCoin(nativeMaterial.coin);
            // Coin type 1 multiplies only the displayed coins by 6. For example, coin 10 shows 60,
            // while the task's real coin value stays 10.
            if (coinType == 1) {
                task.setShowCoin(nativeMaterial.coin * 6);
            }
            task.setApp_name(nativeMaterial.app_name);
            List<StepImp> steps = nativeMaterial.activation_url;
            ArrayList<Task.ActivationUrl> activationUrls = new ArrayList<Task.ActivationUrl>();
            // Each activation step keeps its impression URL and time, in the same order as the
            // material's list.
            for (StepImp stepImp : steps) {
                Task.ActivationUrl activationUrl = new Task.ActivationUrl();
                activationUrl.setImp_url(stepImp.imp_url);
                activationUrl.setTime(stepImp.time);
                activationUrls.add(activationUrl);
            }
            task.setActivation_url(activationUrls);
            task.setApp_package(nativeMaterial.app_package);
            task.setClk(nativeMaterial.clk);
            task.setImp(nativeMaterial.imp);
            task.setTitle(nativeMaterial.title);
            task.setDesc(nativeMaterial.desc);
            // The presenter adds further steps to the task after all of its fields are filled, so
            // it sees the finished task.
            AppStorePresenterImpl.addSteps(task);
            tasks.add(task);
        }
        return tasks;
    }
}
