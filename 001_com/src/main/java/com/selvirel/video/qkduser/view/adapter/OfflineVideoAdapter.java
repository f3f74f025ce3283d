/*
 * Binds offline-cached video entities to list rows. Each row is laid out by its download status
 * and gets taps that pause, retry, play, select or export the video. convert delegates to
 * bindItem, which sets the layout through VideoViewHolder.bindStatus and attaches listeners that
 * capture that row's entity and holder. In edit mode, a selection moves the entity out of the
 * adapter data into selectedList and then calls OnItemActionListener, so the host can read
 * getSelectedList. Export copies the cached file next to the DCIM directory on a worker thread and
 * updates the row from a Handler callback. Each bind may also send view reports, deduplicated per
 * video id through visited-key caches.
 */
package com.selvirel.video.qkduser.view.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.QkdDBApi;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoModel;
import com.selvirel.sdk.video.model.db.OfflineVideoEntity;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DeviceUtil;
import com.selvirel.util.FileUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.MediaUtil;
import com.selvirel.util.SDUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.download.VideoDownloadManger;
import com.selvirel.video.qkdbase.util.CacheVideoListUtil;
import com.selvirel.video.qkduser.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import selvirel.thread.QTThreadFactory;
import selvirel.thread.ThreadPriority;

import statistic.report.ReportUtil;

public class OfflineVideoAdapter extends BaseQuickAdapter<OfflineVideoEntity,OfflineVideoAdapter.VideoViewHolder> {

    /**
     * Read when a row is bound and again inside click handlers. Click handlers see a change at
     * once, but delete-button visibility only follows it after the rows are rebound.
     */
    private boolean editMode; //是否是编辑模式
    /**
     * Created lazily by moveToSelected, so it stays null until the first selection. Entities are
     * appended in tap order.
     */
    private List<OfflineVideoEntity> selectedList;
    private OnItemActionListener actionListener;
    /**
     * When true, reportOfflineVideo stops after the first event and leaves the second-stage key
     * unmarked.
     */
    private boolean reportEnabled;
    /**
     * One instance is reused by every reportOfflineVideo call and overwritten each time. Click
     * handlers build their own ReportInfo instead.
     */
    private ReportInfo reportInfo = new ReportInfo();

    /**
     * Chooses between the two labels returned by getSaveLocationName.
     */
    private boolean useLocalLabel = false;

    public OfflineVideoAdapter() {
        // Rows inflate item_offline_video, and the backing list starts empty.
        super(R.layout.item_offline_video,new ArrayList<>());
        // Evaluated once per adapter from a device check, not on each bind.
        useLocalLabel = DeviceUtil.isVivo();
    }

    public void setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Returns the adapter's own list, not a copy, and may be null if nothing was selected yet.
     */
    public List<OfflineVideoEntity> getSelectedList() {
        return selectedList;
    }

    public void setOnItemActionListener(OnItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    protected void convert(VideoViewHolder helper, OfflineVideoEntity item) {
        bindItem(helper,item);
    }

    /**
     * Runs on every bind or rebind, so all four listeners are replaced and always capture the
     * entity currently shown in this holder.
     */
    protected void bindItem(VideoViewHolder holder, final OfflineVideoEntity entity) {
        holder.deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.titleText.setText(entity.getTitle());
        holder.bindStatus(entity);
        LoadImageUtil.loadImageBySize(holder.coverImage, entity.getCoverImage(), ScreenUtil.dp2px(0));
        // The AB flag is checked on each bind, so toggling it shows or hides the export label on
        // the next rebind.
        holder.scannerText.setVisibility(AbTestManager.getInstance().isOfflineVideoScanner() ? View.VISIBLE : View.GONE);
        // Runs on every bind; the visited-key checks inside keep repeated binds of the same id
        // from reporting again.
        reportOfflineVideo(entity);
        holder.scannerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Export is blocked in edit mode, within the fast-double-click window, and for
                // rows whose entity has no local file path.
                if (editMode || ClickUtil.isFastDoubleClick() || TextUtils.isEmpty(entity.getFilePath())) {
                    return;
                }
                // The String returned by call() is what handleMessage below checks in msg.obj.
                QTThreadFactory.get(ThreadPriority.IMMEDIATE).execute(new Callable<String>() {
                    @Override
                    public String call() {
                        // Runs on a worker thread; an empty path is returned when the copy fails,
                        // so the callback below shows no saved toast.
                        String saveVideoPath = buildSavePath(entity);
                        try {
                            // The scanner flag is set and persisted only after the copy was made.
                            if (!FileUtils.copyFile(entity.getFilePath(), saveVideoPath, true)) {
                                return "";
                            }
                            // Persisting the flag lets later binds show the saved label through
                            // bindCompletedState.
                            entity.setScanner(true);
                            QkdDBApi.getOfflineVideoRepository().update(entity);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return "";
                        }
                        return saveVideoPath;
                    }
                }, new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        // The callback treats any non-empty String result as success; a failed
                        // copy yields an empty one.
                        if (msg != null && msg.obj instanceof String) {
                            if (holder == null) {
                                return true;
                            }
                            String videoSavePath = (String) msg.obj;
                            if (!TextUtils.isEmpty(videoSavePath)) {
                                // Hands the new copy to MediaUtil.scanFile before announcing it in
                                // the toast.
                                MediaUtil.scanFile(new File(videoSavePath));
                                ToastUtil.showToast("已保存到" + getSaveLocationName());
                                ReportInfo reportInfo = new ReportInfo();
                                reportInfo.setVideoId(entity.getVideoId()).setType(entity.isSmallVideo() ? "2" : "1")
                                        .setFrom(entity.getFrom()).setAction("4");
                                ReportUtil.reportEvent223(reportInfo);
                                // The row is updated in place because the entity is not rebound
                                // here. The text and colour match what bindCompletedState shows
                                // once isScanner is true.
                                holder.scannerText.setText("已存至" + getSaveLocationName());
                                holder.scannerText.setTextColor(ContextCompat.getColor(ContextUtil.getContext(), R.color.color_8F8F8F));
                            }
                        }
                        return true;
                    }
                });
            }
        });
        //item选择
        holder.leftEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A 400 ms debounce keyed by the view id; the other two row listeners use the same
                // window.
                if (ClickUtil.isFastDoubleClick(v.getId(), 400L)) {
                    return;
                }
                if (editMode) {
                    // Outside edit mode, a tap on the left area has no effect.
                    moveToSelected(entity);
                }
            }
        });
        //item删除
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick(v.getId(), 400L)) {
                    return;
                }
                // The button is shown only when editMode was true at bind time. Tapping it moves
                // the entity into selectedList and removes it from the visible data; nothing is
                // deleted from storage here.
                moveToSelected(entity);
            }
        });
        //item点击
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode || ClickUtil.isFastDoubleClick(v.getId(), 400L)) {
                    return;
                }
                // These cases mirror bindStatus: 1 is laid out as downloading, 2 as waiting, 3 as
                // paused, and any other value as completed and playable.
                switch (entity.getStatus()) {
                    case 1:
                        // Only the entity and the download manager are told; the row keeps its
                        // current layout until it is rebound.
                        entity.statusPause();
                        //暂停下载
                        VideoDownloadManger.getInstance().onDownloadStopped(entity);
                        break;
                    case 2:
                    case 3:
                        //只要有一个在下载,就不能去下载
                        if (VideoDownloadManger.getInstance().isDownloadRunning()) {
                            return;
                        }
                        //重试下载
                        entity.setCurrentSize(0.0);
                        entity.statusDownloading();
                        bindDownloadingState(holder, entity);
                        VideoDownloadManger.getInstance().cancelDownload(entity);
                        break;
                    default:
                        // A completed entity without a path has nothing to play, so the tap is
                        // ignored.
                        if (TextUtils.isEmpty(entity.getFilePath())) {
                            return;
                        }
                        //已缓存点击
                        if (!new File(entity.getFilePath()).exists()) {
                            //文件不存在,设置为等待缓存
                            entity.statusWait();
                            bindWaitingState(holder, entity);
                            return;
                        }
                        // The flag and the label are updated in place, so the row reads as watched
                        // without a rebind.
                        entity.setWatch(true);
                        holder.mediaText.setText("已观看");
                        holder.mediaText.setTextColor(ContextCompat.getColor(ContextUtil.getContext(), R.color.color_8F8F8F));
                        // The detail screen gets a minimal VideoItemModel: id, title, the offline
                        // cache path, and an hd resolution taken from the entity's width and
                        // height.
                        Bundle bundle = new Bundle();
                        VideoModel.VideoRes videoRes = new VideoModel.VideoRes();
                        videoRes.setWidth(entity.getWidth());
                        videoRes.setHeight(entity.getHeight());
                        VideoModel videoModel = new VideoModel();
                        videoModel.setHd(videoRes);
                        VideoItemModel itemModel = new VideoItemModel();
                        itemModel.setId(entity.getVideoId());
                        itemModel.setTitle(entity.getTitle());
                        itemModel.setOfflineCachePath(entity.getFilePath());
                        itemModel.setVideoInfo(videoModel);
                        bundle.putSerializable("extra_news_item_model", itemModel);
                        bundle.putInt("extra_news_from", 27);
                        // isSmallVideo picks the route and also sets the report type, "2" for
                        // small videos and "1" otherwise.
                        if (entity.isSmallVideo()) {
                            Router.build("qkan://app/small_video_detail").with(bundle).go(mContext);
                        } else {
                            Router.build("qkan://app/video_detail").with(bundle).go(mContext);
                        }
                        ReportInfo reportInfo = new ReportInfo();
                        //videoid,type,from,action
                        reportInfo.setVideoId(entity.getVideoId()).setType(entity.isSmallVideo() ? "2" : "1")
                                .setFrom(entity.getFrom()).setAction("3");
                        ReportUtil.reportEvent223(reportInfo);
                        break;
                }
            }
        });
    }

    /**
     * Two-stage, once-per-id reporting. For id X bound with reportEnabled false, the first pass
     * marks both keys and sends event 102 and then event 137; every later bind of X returns at the
     * first check. With reportEnabled true, only 102 is sent. Because the second check runs only
     * after the first passes, 137 can only go out on X's first pass.
     */
    private void reportOfflineVideo(OfflineVideoEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.getVideoId())) {
            return;
        }
        //已上报过的视频不再上报
        if (CacheVideoListUtil.isKeyVisited(false, "offlineVide", entity.getVideoId())) {
            return;
        }
        CacheVideoListUtil.markKeyVisited(false, "offlineVide", entity.getVideoId());
        // Status is sent as the decimal text of the int, e.g. 3 becomes "3".
        reportInfo.setVideoId(entity.getVideoId()).setStatus(entity.getStatus() + "").setFrom("19").setDirect("1");
        ReportUtil.reportEvent102(reportInfo);
        //只上报一次
        if (reportEnabled || CacheVideoListUtil.isKeyVisited(true, "offlineVide", entity.getVideoId())) {
            return;
        }
        CacheVideoListUtil.markKeyVisited(true, "offlineVide", entity.getVideoId());
        ReportUtil.reportEvent137Default(reportInfo);
    }

    /**
     * Adds the entity to selectedList, removes it from the data with List.remove(Object) (first
     * equal element), refreshes every row, and then notifies the listener so it sees the updated
     * lists.
     */
    private void moveToSelected(@NonNull OfflineVideoEntity entity) {
        entity.getStatus();
        if (selectedList == null) {
            selectedList = new ArrayList<>();
        }
        selectedList.add(entity);
        if (getData() != null) {
            getData().remove(entity);
        }
        notifyDataSetChanged();
        if (actionListener != null) {
            actionListener.onDataChanged();
        }
    }

    /**
     * Shows the description area only. Watched and already-saved states are drawn grey; unwatched
     * and not-yet-saved are drawn blue.
     */
    private void bindCompletedState(VideoViewHolder holder, OfflineVideoEntity entity) {
        holder.coverStatusLayout.setVisibility(View.GONE);
        holder.progressLayout.setVisibility(View.GONE);
        holder.descLayout.setVisibility(View.VISIBLE);
        holder.mediaText.setText(entity.isWatch() ? "已观看" : "未观看");
        holder.mediaText.setTextColor(entity.isWatch() ? ContextCompat.getColor(ContextUtil.getContext(), R.color.color_8F8F8F)
                : ContextCompat.getColor(ContextUtil.getContext(), R.color.color_1985FF));
        holder.totalSizeText.setText(entity.getDownloadTotalSize());
        // The prefix follows the persisted scanner flag, so a saved video keeps the saved wording
        // after rebinds.
        holder.scannerText.setText((entity.isScanner() ? "已存至" : "保存到") + getSaveLocationName());
        holder.scannerText.setTextColor(entity.isScanner() ? ContextCompat.getColor(ContextUtil.getContext(), R.color.color_8F8F8F)
                : ContextCompat.getColor(ContextUtil.getContext(), R.color.color_1985FF));
    }

    /**
     * Same layout as bindDownloadingState; only the status label differs.
     */
    private void bindWaitingState(VideoViewHolder holder, OfflineVideoEntity entity) {
        holder.coverStatusLayout.setVisibility(View.GONE);
        holder.progressLayout.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.progressBar.setMax(100);
        holder.progressBar.setProgress(entity.getProgress());
        holder.downloadStatusText.setText("等待缓存");
        holder.downloadStatusText.setTextColor(ContextCompat.getColor(ContextUtil.getContext(), R.color.color_fa2640));
        // Shows the downloaded size over the total, e.g. values "3" and "10" give "3/10".
        holder.downloadSizeText.setText(String.format("%1$s/%2$s", entity.getDownloadSize(), entity.getDownloadTotalSize()));
        holder.descLayout.setVisibility(View.GONE);
    }

    private void bindDownloadingState(VideoViewHolder holder, OfflineVideoEntity entity) {
        holder.coverStatusLayout.setVisibility(View.GONE);
        holder.progressLayout.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.progressBar.setMax(100);
        holder.progressBar.setProgress(entity.getProgress());
        holder.downloadStatusText.setText("下载中");
        holder.downloadStatusText.setTextColor(ContextCompat.getColor(ContextUtil.getContext(), R.color.color_fa2640));
        holder.downloadSizeText.setText(String.format("%1$s/%2$s", entity.getDownloadSize(), entity.getDownloadTotalSize()));
        holder.descLayout.setVisibility(View.GONE);
    }

    /**
     * Adds the pause overlay on the cover. The bar is reset to 0 whatever the entity's progress,
     * while the size text still shows downloaded over total.
     */
    private void bindPausedState(VideoViewHolder holder, OfflineVideoEntity entity) {
        holder.coverStatusLayout.setVisibility(View.VISIBLE);
        holder.pauseImage.setVisibility(View.VISIBLE);
        holder.downloadImage.setVisibility(View.GONE);
        holder.coverTipText.setVisibility(View.GONE);
        holder.progressLayout.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.progressBar.setMax(100);
        holder.progressBar.setProgress(0);
        holder.downloadStatusText.setText("已暂停");
        holder.downloadStatusText.setTextColor(ContextCompat.getColor(ContextUtil.getContext(), R.color.color_8F8F8F));
        holder.downloadSizeText.setText(String.format("%1$s/%2$s", entity.getDownloadSize(), entity.getDownloadTotalSize()));
        holder.descLayout.setVisibility(View.GONE);
    }

    /**
     * An inner class, so bindStatus can call the adapter's private bind*State methods. All views
     * are looked up once when the holder is created.
     */
    public class VideoViewHolder extends BaseViewHolder {

        public SimpleDraweeView coverImage;
        public TextView titleText;
        public TextView durationText;
        public ImageView deleteButton;
        public View leftEmptyView;

        public View coverStatusLayout;
        public ImageView pauseImage;
        public ImageView downloadImage;
        public TextView coverTipText;

        public View progressLayout;
        public ProgressBar progressBar;
        public TextView downloadStatusText;
        public TextView downloadSizeText;

        public View descLayout;
        public TextView mediaText;
        public TextView totalSizeText;
        public TextView scannerText;

        public VideoViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_video_cover);
            titleText = itemView.findViewById(R.id.tv_item_title);
            durationText = itemView.findViewById(R.id.tv_video_duration);
            deleteButton = itemView.findViewById(R.id.iv_delete);
            leftEmptyView = itemView.findViewById(R.id.iv_left_empty);

            coverStatusLayout = itemView.findViewById(R.id.layout_video_cover_status);
            pauseImage = itemView.findViewById(R.id.iv_video_cover_pause);
            downloadImage = itemView.findViewById(R.id.iv_video_cover_download);
            coverTipText = itemView.findViewById(R.id.tv_video_cover_tip);

            progressLayout = itemView.findViewById(R.id.layout_progress_percent);
            progressBar = itemView.findViewById(R.id.progress_percent);
            downloadStatusText = itemView.findViewById(R.id.tv_item_download_status);
            downloadSizeText = itemView.findViewById(R.id.tv_item_download_size);

            descLayout = itemView.findViewById(R.id.layout_item_desc);
            mediaText = itemView.findViewById(R.id.tv_item_media);
            totalSizeText = itemView.findViewById(R.id.tv_item_total_size);
            scannerText = itemView.findViewById(R.id.tv_item_scanner);
        }

        /**
         * Picks the layout from the status code. Any code other than 1, 2 or 3, including unknown
         * ones, falls to the completed layout.
         */
        public void bindStatus(OfflineVideoEntity entity) {
            switch (entity.getStatus()) {
                case 1:
                    bindDownloadingState(this, entity);
                    break;
                case 2:
                    bindWaitingState(this, entity);
                    break;
                case 3:
                    bindPausedState(this, entity);
                    break;
                default:
                    bindCompletedState(this, entity);
                    break;
            }
        }
    }

    /**
     * Name is the DCIM directory string plus the title and a suffix. Dots are removed, the title
     * is trimmed and cut to 25 chars, and the suffix comes from the URL. Example: title "My.clip.
     * " becomes "Myclip"; a URL containing "A.FLV" matches ".flv" after lowercasing, giving dcim +
     * "Myclip.flv". A title made only of dots and spaces leaves just the suffix.
     */
    private String buildSavePath(@NonNull OfflineVideoEntity entity) {
        StringBuilder builder = new StringBuilder();
        builder.append(SDUtil.getDcimDir());
        if (TextUtils.isEmpty(entity.getTitle())) {
            builder.append("未知文件");
        } else {
            // Dropping dots ensures the only dot in the file name is the one the suffix adds.
            String text = entity.getTitle().replace(".", "").trim();
            if (!TextUtils.isEmpty(text) && text.length() > 25) {
                builder.append(text.substring(0, 25));
            } else {
                builder.append(text);
            }
        }
        // Checked in this order and the first match wins, so a URL containing both ".mp4" and
        // ".flv" gets ".mp4".
        String[] suffixArray = new String[]{
                ".mp4", ".flv", ".avi"
        };
        String videoSuffix = null;
        String url = entity.getUrl();
        if (!TextUtils.isEmpty(url)) {
            for (int j = 0; j < suffixArray.length; j++) {
                if (url.toLowerCase().contains(suffixArray[j])) {
                    videoSuffix = suffixArray[j];
                    break;
                }
            }
        }
        // Falls back to ".mp4" when there is no URL or none of the suffixes appears in it.
        if (TextUtils.isEmpty(videoSuffix)) {
            videoSuffix = ".mp4";
        }
        builder.append(videoSuffix);
        return builder.toString();
    }

    /**
     * Shared by the export toast, the in-place label update and bindCompletedState, so all three
     * use the same wording.
     */
    private String getSaveLocationName() {
        return useLocalLabel ? "本地视频" : "相册";
    }

    /**
     * onDataChanged is called after each move into selectedList, once the list has been refreshed.
     */
    public interface OnItemActionListener {

        void onDataChanged();

    }
}
