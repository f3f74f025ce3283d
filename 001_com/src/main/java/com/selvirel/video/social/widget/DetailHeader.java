/*
 * Builds the header of a post detail: the author's avatar, name and sign, the post text and a grid
 * of the post's images. Construction inflates the layout and also attaches a hidden full-screen
 * gallery to the activity's content view, so the context must be an Activity. updateHead fills the
 * views from the post data. Tapping an image opens that gallery and, through report, installs a
 * listener that sends a view event when the gallery closes. setProfileID supplies the id that
 * event carries; the id is read only on gallery exit, so it may be set any time before then.
 */
package com.selvirel.video.social.widget;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.social.model.DetailModel;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.model.ImageItemModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.SocialItemModel;
import com.selvirel.util.ListUtils;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.common.utils.PortraitUtil;
import com.selvirel.video.qkdbase.widget.GridDividerDecoration;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchGridManager;
import com.selvirel.video.social.R;
import com.selvirel.video.social.view.adapter.ImagesDetailAdapter;
import com.selvirel.video.social.widget.gallery.GalleryView;

import java.util.List;

import statistic.report.ReportUtil;

public class DetailHeader extends ConstraintLayout {

    private static final String TAG = "DetailHeader";

    private SimpleDraweeView mPic;

    private TextView mTvName;

    private TextView mTvDesc;

    private TextView mTvContent;

    private RecyclerView mRvImages;
    private GalleryView mGalleryView;

    /**
     * Read by the gallery exit report; it stays null unless setProfileID is called.
     */
    private String mProfileID;

    public DetailHeader(Context context) {
        this(context, null);
    }

    public DetailHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_detail_head, this, true);
        mPic = findViewById(R.id.sdv_pic);
        mTvName = findViewById(R.id.tv_name);
        mTvDesc = findViewById(R.id.tv_desc);
        mTvContent = findViewById(R.id.tv_content);
        mRvImages = findViewById(R.id.rv_images);
        // Stops the image grid from passing nested scrolls to an enclosing scrolling parent.
        mRvImages.setNestedScrollingEnabled(false);
        // Replaces any layout params the header had with full width, wrapped height and a 14dp top
        // and bottom margin.
        MarginLayoutParams params = new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = params.bottomMargin = ScreenUtil.dp2px(14.0F);
        this.setLayoutParams(params);

        // The cast throws ClassCastException for any context that is not an Activity, such as an
        // application context or a context wrapper.
        Activity activity = (Activity) context;
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        mGalleryView = new GalleryView(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mGalleryView.setLayoutParams(lp);
        mGalleryView.setVisibility(GONE);
        // The gallery sits in the activity's content frame rather than in this header, so it can
        // cover the whole screen; it stays GONE until an image is tapped.
        viewGroup.addView(mGalleryView);
        // Installs an empty listener until the first image tap's report() installs the reporting
        // one.
        mGalleryView.setOnPreviewListener(new GalleryView.OnPreviewListener() {
            @Override
            public void onExit(int position) {
            }
        });
    }

    /**
     * A text view is overwritten only when the new value is non-empty, so an empty name, sign or
     * title leaves the earlier text in place. A missing avatar URL falls back to the default
     * portrait.
     */
    public void updateHead(DetailModel.Data data) {
        Author author = data.getAuthor();
        if (author != null) {
            if (!TextUtils.isEmpty(author.getNickname())) {
                mTvName.setText(author.getNickname());
            }
            if (!TextUtils.isEmpty(author.getSign())) {
                mTvDesc.setText(author.getSign());
            }
            if (!TextUtils.isEmpty(author.getNickname())) {
                mTvName.setText(author.getNickname());
            }
            if (!TextUtils.isEmpty(author.getAvatar())) {
                mPic.setImageURI(author.getAvatar());
            } else {
                mPic.setImageResource(PortraitUtil.getPortraitResId());
            }
        }
        if (!TextUtils.isEmpty(data.getTitle())) {
            mTvContent.setText(data.getTitle());
        }
        List<ImageItemModel> images = data.getImages();
        // With null or no images, the grid gets no layout manager and no adapter.
        if (images == null || images.isEmpty()) {
            return;
        }
        CrashCatchGridManager layoutManager = null;
        // The column count follows the image count: one image gives 1 column, four give a 2x2
        // grid, and any other count uses 3 columns, so 5 images fill a row of 3 and a row of 2.
        if (images.size() == 1) {
            layoutManager = new CrashCatchGridManager(getContext(), 1);
        } else if (images.size() == 4) {
            layoutManager = new CrashCatchGridManager(getContext(), 2);
        } else {
            layoutManager = new CrashCatchGridManager(getContext(), 3);
        }
        mRvImages.addItemDecoration(new GridDividerDecoration(getContext(), R.drawable.shape_grid_item_divider_images));
        mRvImages.setLayoutManager(layoutManager);
        ImagesDetailAdapter adapter = new ImagesDetailAdapter(images, layoutManager);
        adapter.setItemClickListener(new ImagesDetailAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, List<ImageItemModel> data, SimpleDraweeView view) {
                mGalleryView.showPhotoGallery(position, SocialItemModel.imgToSocial(data), view, mRvImages);
                // 上报图集查看情况
                report(author, position, data);
            }
        });
        mRvImages.setAdapter(adapter);
    }

    /**
     * 上报用户打开大图情况
     */
    private void report(Author publisherAuthor, int enterPosition, List<ImageItemModel> data) {
        // The report is built only inside a listener's onExit: each tap installs one for the image
        // it opened, so leaving the gallery reports that image and the one shown at exit.
        GalleryView.OnPreviewListener publisherListener = new GalleryView.OnPreviewListener() {
            @Override
            public void onExit(int exitPosition) {
                // A null or empty list sends no event.
                if (data == null || data.size() == 0) {
                    return;
                }
                ImageItemModel itemModel = null;
                // If the entry position is out of range, the event is still sent, just without a
                // URL.
                if (ListUtils.isValidIndex(enterPosition, data)) {
                    itemModel = data.get(enterPosition);
                }
                ReportInfo reportInfo = new ReportInfo();
                // Positions are sent one-based: entering at index 0 and leaving at index 2 sends
                // enter 1 and exit 3. The size field is the image count.
                reportInfo
                        .setFrom("3")
                        .setProfileId(mProfileID)
                        .setPublisherId(publisherAuthor.getId())
                        .setSize(String.valueOf(data.size()))
                        .setEnterPosition(String.valueOf(enterPosition + 1))
                        .setExitPosition(String.valueOf(exitPosition + 1));
                if (itemModel != null) {
                    reportInfo.setUrl(itemModel.getUrl());
                }
                ReportUtil.reportEvent307(reportInfo);
            }
        };
        // Each call replaces the previous listener, so only the listener for the most recently
        // tapped image reports on exit.
        mGalleryView.setOnPreviewListener(publisherListener);
    }

    public void setProfileID(String profileID) {
        mProfileID = profileID;
    }
}
