/*
 * Shows a full-screen dialog listing up to three recommended video cards and reports how the user
 * leaves it. setData picks the cards, rotating through a longer list by an index saved in SpUtil,
 * sizes the list to fit them, and sends show and exposure reports. Tapping a card routes to a
 * detail page, and tapping the close icon or the outside area closes the dialog, each with its own
 * card action report. The dialog subscribes to EventBus on creation and unsubscribes when
 * dismissed, so a matching HighLightEvent can close it while it is open. A back press while the
 * intercept flag is still set also closes it and resets app state.
 */
package com.selvirel.video.qkdbase.widget.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.config.model.CardModel;
import com.selvirel.sdk.config.model.CardResponseBody;
import com.selvirel.sdk.user.model.Pager;
import com.selvirel.sdk.video.HighLightEvent;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.LocaleTimeTask;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.util.AppDataUtil;
import com.selvirel.video.qkdbase.util.SocialKeyManager;
import com.norvarel.cydarex.dialog.BaseDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogConstraintImp;
import com.selvirel.video.qkdbase.widget.dialog.base.QKPageConfig;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

public class VideoListCardDialog extends BaseDialog {

    /**
     * Starts true and is cleared by every close path in this class before dismissing; while it
     * stays true, the back key is handled by onKeyDown instead of the default dialog behaviour.
     */
    private boolean mIsInterceptBack = true;
    private RecyclerView mRecyclerView;
    private MyAdapter mAdapter;
    private String mCardId;

    public VideoListCardDialog(@NonNull Context context) {
        super(context, R.style.DialogTransparent);
        initView(context);
        // The registration check keeps a second registration of the same instance from being
        // attempted.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_video_list_card, null);
        mAdapter = new MyAdapter();
        mRecyclerView = contentView.findViewById(R.id.recycler_view_video_list);
        LinearLayoutManager layoutManager = new CrashCatchLinearManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // The root view fills the screen, so a tap that no child consumes counts as an outside
        // close.
        contentView.setOnClickListener((v) -> onOutSideClose());
        contentView.findViewById(R.id.iv_close).setOnClickListener((v) -> onClose());
        setContentView(contentView, new ViewGroup.LayoutParams(DensityUtil.getScreenWidth(context), DensityUtil.getScreenHeight(context)));
        // Unregistering on dismiss ends event delivery to this instance whichever path closed the
        // dialog.
        setOnDismissListener((dialog) -> {
            if (this != null && EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        });
        setCancelable(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHighLightEvent(HighLightEvent event) {
        // Only events of type 7 close the dialog; they take the same path as an outside tap,
        // including its report.
        if (event.type == 7) {
            onOutSideClose();
        }
    }

    /**
     * The outside close, the close icon and a card tap all report with place "4" and the current
     * card id and differ only in the action value.
     */
    private void onOutSideClose() {
        mIsInterceptBack = false;
        ReportUtil.reportCardAction(new ReportInfo().setPvId(null).setPlace("4")
                .setCardId(mCardId).setAction("3"));
        dismiss();
    }

    private void onClose() {
        mIsInterceptBack = false;
        ReportUtil.reportCardAction(new ReportInfo().setPvId(null).setPlace("4")
                .setCardId(mCardId).setAction("2"));
        dismiss();
    }

    private void onCardClicked(CardModel cardModel) {
        ReportUtil.reportCardAction(new ReportInfo().setPvId(null).setPlace("4")
                .setCardId(mCardId).setAction("1"));
        if (cardModel != null) {
            // Cards for which isVideo is true open the video detail route and all others open the
            // small video detail route, each passing the card id and the same extra flags.
            String url = cardModel.isVideo() ? "qkan://app/video_detail" : "qkan://app/small_video_detail";
            Router.build(url).with("extra_news_id_only", true)
                    .with("extra_news_from", 22)
                    .with("extra_news_video_id", cardModel.getId())
                    .go(getContext());
        }
        mIsInterceptBack = false;
        dismiss();
    }

    /**
     * Back is consumed only while mIsInterceptBack is true: the dialog is dismissed, app state is
     * reset and true is returned. Any exception in that branch is printed and the key falls
     * through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (mIsInterceptBack) {
                    dismiss();
                    AppDataUtil.resetAppState();
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public DialogConstraintImp buildReal(Context context) {
        return null;
    }

    @Override
    public boolean checkCanShow(QKPageConfig.TargetView targetView) {
        return true;
    }

    @Override
    public int getPriority() {
        return 259;
    }

    /**
     * A null body or an empty item list leaves the dialog unchanged, with no reports and no saved
     * state.
     */
    public void setData(CardResponseBody body) {
        if (body == null || ListUtils.isEmpty(body.getItems())) {
            return;
        }
        int videoRecomIndex = SpUtil.getData("key_app_back_video_recom_index", 0);
        List<CardModel> cardModels = new ArrayList<>();
        // With five items and a saved index of 4, the loop takes items 4, 0 and 1 and saves 2, so
        // the next call starts at item 2. With three items or fewer, all are shown and the saved
        // index is not touched.
        if (body.getItems().size() > 3) {
            // take three items starting at the saved index, wrapping around, and remember where to continue
            while (cardModels.size() < 3) {
                if (!ListUtils.isValidIndex(videoRecomIndex, body.getItems())) {
                    videoRecomIndex = 0;
                }
                cardModels.add(body.getItems().get(videoRecomIndex));
                videoRecomIndex++;
            }
            SpUtil.putData("key_app_back_video_recom_index", videoRecomIndex);
        } else {
            cardModels.addAll(body.getItems());
        }
        // The list height is fixed to 74 dp per card, so three cards give a height of three times
        // the pixel value of 74 dp.
        int height = cardModels.size() * DensityUtil.dip2px(74.0F);
        if (mRecyclerView.getLayoutParams() != null) {
            mRecyclerView.getLayoutParams().height = height;
        } else {
            mRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        }
        if (cardModels.size() == 0) {
            return;
        }
        // The card id is stored before any report so that later close and click reports carry it.
        mCardId = body.getId();
        mAdapter.setNewData(cardModels);
        ReportUtil.reportCardShow(new ReportInfo().setPvId(null).setPlace("4")
                .setCardId(mCardId));
        // Per-video show, item and exposure reports are sent only when the body has a pager,
        // because its pv id, page and page size fill each report.
        Pager pager = body.getPager();
        if (pager != null) {
            for (CardModel cardModel : cardModels) {
                ReportInfo reportInfo = new ReportInfo()
                        .setPvId(pager.getPvId())
                        .setVideoId(cardModel.getId())
                        .setFrom("15")
                        .setPage(String.valueOf(pager.getCurrentPage()))
                        .setPageSize(String.valueOf(pager.getPageSize()))
                        .setDirect("2")
                        .setCategoryId(String.valueOf(cardModel.getCategory()))
                        .setAction("1")
                        .setAlbumId(TextUtils.isEmpty(cardModel.getAlbumId()) ? null : cardModel.getAlbumId())
                        .setEpisode(TextUtils.isEmpty(cardModel.getEpisode()) ? null : cardModel.getEpisode())
                        .setIsContinuePlay("0");
                // The task status is added only when SocialKeyManager has a task model.
                if (SocialKeyManager.getInstance().getTaskModel() != null) {
                    reportInfo.setTaskStatus(String.valueOf(SocialKeyManager.getInstance().getTaskModel().getTaskStatus()));
                }
                ReportUtil.reportVideoShow(reportInfo);
                ReportUtil.reportVideoItem(reportInfo);
                ReportUtil.reportVideoExposure(reportInfo);
            }
        }
        // The time of this display is saved along with the rotation index.
        SpUtil.putData("key_app_back_video_recom_timestamp", LocaleTimeTask.getInstance().getCurrentTimeMillis());
    }

    /**
     * Each row shows the card's title, formatted thumbs count, duration and cover image, and a tap
     * on the row goes to onCardClicked with that card.
     */
    private class MyAdapter extends BaseQuickAdapter<CardModel, BaseViewHolder> {

        public MyAdapter() {
            super(R.layout.item_video_card, new ArrayList<>());
        }

        @Override
        protected void convert(BaseViewHolder helper, CardModel cardModel) {
            helper.setText(R.id.tv_title, cardModel.getTitle());
            helper.setText(R.id.tv_desc, cardModel.getFormatThumbsNum());
            helper.setText(R.id.tv_video_index, cardModel.getDuration());
            SimpleDraweeView draweeView = helper.getView(R.id.iv_video_cover);
            LoadImageUtil.loadImageBySize(draweeView, cardModel.getCoverImage(), DensityUtil.dip2px(100.0F));
            helper.itemView.setOnClickListener(v -> onCardClicked(cardModel));
        }
    }

}
