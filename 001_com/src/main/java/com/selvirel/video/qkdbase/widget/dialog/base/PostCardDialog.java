/*
 * Shows a full-screen dialog holding a swipeable pager of card images from a CardResponseBody.
 * setData sizes the pager from the resize options and fills the inner adapter, which builds one
 * image view per card and wires its tap to onCardClicked. Each exit path reports an event with the
 * stored card id, place and an action code, then dismisses; both close paths may also trigger the
 * calendar permission check. The adapter starts empty, so no cards appear until setData runs.
 */
package com.selvirel.video.qkdbase.widget.dialog.base;

import com.norvarel.cydarex.dialog.BaseDialog;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.norvarel.framework.router.RouterUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.model.CardModel;
import com.selvirel.sdk.config.model.CardResponseBody;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.util.ActivityTaskManager;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.util.OperationWriteCalendarManager;
import com.selvirel.video.qkdbase.widget.viewpager.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

import statistic.report.ReportUtil;

public class PostCardDialog extends BaseDialog {

    private MyPagerAdapter      mAdapter;
    private ViewPagerFixed      viewPager;
    /**
     * Set only when setData receives a non-null card list; until then reports carry null for card
     * id and place.
     */
    private String mCardId;
    private String mPlace;

    public PostCardDialog(@NonNull Context context) {
        super(context, R.style.DialogTransparent);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_post_card, null);
        mAdapter = new MyPagerAdapter();
        viewPager = view.findViewById(R.id.view_viewpager);
        viewPager.setAdapter(mAdapter);
        // Taps on the root view outside the pager count as an outside close; the close icon has
        // its own handler.
        view.setOnClickListener(v -> onOutSideClose());
        view.findViewById(R.id.iv_close).setOnClickListener(v -> onClose());
        // The content view spans the full screen so the root view can catch taps around the pager.
        setContentView(view, new ViewGroup.LayoutParams(DensityUtil.getScreenWidth(context), DensityUtil.getScreenHeight(context)));
        setCancelable(false);
    }

    /**
     * Runs the calendar check after dismissing, unlike onClose, which requires the check-in switch
     * and a live top activity.
     */
    private void onOutSideClose(){
        ReportUtil.reportEvent142(new ReportInfo().setPvId(null)
                .setPlace(mPlace)
                .setCardId(mCardId)
                .setAction("3"));
        dismiss();

        OperationWriteCalendarManager.getInstance().checkAndRequestCalendar();
    }

    private void onClose(){
        ReportUtil.reportEvent142(new ReportInfo().setPvId(null)
                .setPlace(mPlace)
                .setCardId(mCardId)
                .setAction("2"));
        dismiss();

        // The calendar check needs a top activity that is not finishing; otherwise it returns
        // quietly after the dismiss.
        if (AbTestManager.getInstance().isCheckinOpen()) {
            Activity activity = ActivityTaskManager.getTopActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            OperationWriteCalendarManager.getInstance().checkAndRequestCalendar();
        }
    }


    /**
     * detailId is parsed as a URI and routed only when non-empty and the dialog's context is an
     * Activity; a failed route shows a toast. The dialog dismisses in all cases.
     */
    private void onCardClicked(String detailId) {
        ReportUtil.reportEvent142(new ReportInfo().setPvId(null)
                .setPlace(mPlace)
                .setCardId(mCardId)
                .setAction("1"));
        if (!TextUtils.isEmpty(detailId) && context != null && context instanceof Activity) {
            if (!RouterUtil.openSpecifiedPage((Activity) context, Uri.parse(detailId))) {
                MsgUtilsWrapper.showToast(context, "打开页面失败");
            }
        }
        dismiss();
    }


    /**
     * Existing pager layout params are changed in place, otherwise new LinearLayout params are
     * set. A null card list leaves earlier cards, id and place untouched.
     */
    public void setData(@NonNull CardResponseBody cardResponseBody, @NonNull ResizeOptions resizeOptions, String place) {
        if (viewPager.getLayoutParams() != null) {
            viewPager.getLayoutParams().width = resizeOptions.width;
            viewPager.getLayoutParams().height = resizeOptions.height;
        } else {
            viewPager.setLayoutParams(new LinearLayout.LayoutParams(resizeOptions.width, resizeOptions.height));
        }
        if (cardResponseBody.getCards() != null) {
            this.mCardId = cardResponseBody.getId();
            this.mPlace = place;
            mAdapter.setData(cardResponseBody.getCards(), resizeOptions);
        }

    }

    @Override
    public int getPriority() {
        return 259;
    }

    @Override
    public DialogConstraintImp buildReal(Context context) {
        return null;
    }

    @Override
    public boolean checkCanShow(QKPageConfig.TargetView targetView) {
        return true;
    }

    private class MyPagerAdapter extends PagerAdapter {
        private List<CardModel> mCards = new ArrayList<>();
        private ResizeOptions   mResizeOptions;

        public MyPagerAdapter() {

        }

        /**
         * Copies into the adapter's own list, so later changes to the caller's list do not reach
         * the pager, then tells the pager to refresh.
         */
        public void setData(@NonNull List<CardModel> cards, @NonNull ResizeOptions resizeOptions) {
            this.mResizeOptions = resizeOptions;
            mCards.clear();
            mCards.addAll(cards);
            notifyDataSetChanged();
        }

        /**
         * Out-of-range positions or null models still get a blank image view added to the
         * container, so the pager gets a view for each index.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            SimpleDraweeView imageView = new SimpleDraweeView(context);
            if (mCards != null && position >= 0 && position < mCards.size()) {
                CardModel model = mCards.get(position);
                if (model != null) {
                    imageView.setOnClickListener(v -> onCardClicked(model.getClick()));
                    // Each image gets a fresh ResizeOptions with the stored size, loads
                    // centre-cropped, and shows a grey placeholder until the image arrives.
                    LoadImageUtil.loadImageWithResizeOptions(imageView, model.getImg(), R.color.color_aaaaaa, new ResizeOptions(mResizeOptions.width, mResizeOptions.height), ScalingUtils.ScaleType.CENTER_CROP, 0);
                }
            }
            ((ViewPager) container).addView(imageView);
            return imageView;
        }

        @Override
        public int getCount() {
            return mCards == null ? 0 : mCards.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Page keys are the image views themselves, as returned by instantiateItem.
            return view == object;
        }


        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }
}
