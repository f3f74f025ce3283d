/*
 * Builds the upgrade dialog's view, fills it from a VersionCheckBody in bindVersion, and turns
 * clicks into OnVersionUpdateListener calls that start or skip downloads. The control that was
 * clicked chooses which progress bar shows the download: the size layout drives sizeProgressBar,
 * and the main button drives progressBar and its label. Progress updates are throttled against
 * currentProgress. A cancel click stores the ignored version or operate count in SpUtil before
 * dismissing, and showing, cancelling and each update click are reported through ReportUtil.
 */
package com.selvirel.video.qkdbase.update.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvirel.sdk.config.model.VersionCheckBody;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.AppUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.R;
import com.norvarel.cydarex.dialog.BaseDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogConstraintImp;
import com.selvirel.video.qkdbase.widget.dialog.base.QKPageConfig;

import statistic.report.ReportUtil;

/**
 * @Description: 版本更新弹框
 */
public class UpdateApkDialog extends BaseDialog {
    /**
     * 弹框进度条最小值
     */
    public static final int PROGRESS_MIN = 0;

    /**
     * 弹框进度条最大值
     */
    public static final int PROGRESS_MAX = 100;

    /**
     * This view field and the ones below are filled once in initViews from the inflated layout,
     * and they are reused by every later bind or progress call.
     */
    TextView versionText;
    TextView contentText;
    TextView updateButton;
    ProgressBar progressBar;
    View ignoreButton;
    TextView oldSizeText;
    TextView newSizeText;
    ProgressBar sizeProgressBar;
    View sizeLayout;

    /**
     * 当前进度
     */
    private int currentProgress;
    /**
     * 是否显示尺寸变更进度
     */
    private boolean showingSizeProgress;
    /**
     * 当前宿主 Context
     */
    private Context hostContext;
    /**
     * 模型
     */
    private VersionCheckBody versionInfo;
    /**
     * Set by bindVersion and cleared after the first dismiss. onDismissed therefore runs at most
     * once, and clicks after dismissal no longer reach the listener.
     */
    private OnVersionUpdateListener updateListener;

    public UpdateApkDialog(@NonNull Context hostContext) {
        super(hostContext, R.style.DialogTransparent);
        initViews(hostContext);
    }

    private void initViews(Context context) {
        this.hostContext = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_update_apk, null);
        View clpse = contentView.findViewById(R.id.img_clpse);
        versionText = contentView.findViewById(R.id.text_view_version);
        contentText = contentView.findViewById(R.id.text_view_content);
        updateButton = contentView.findViewById(R.id.text_view_update);
        progressBar = contentView.findViewById(R.id.progress_percent);
        ignoreButton = contentView.findViewById(R.id.tv_btn_ignore);
        sizeLayout = contentView.findViewById(R.id.layout_update_size);
        oldSizeText = contentView.findViewById(R.id.text_view_update_size_old);
        newSizeText = contentView.findViewById(R.id.text_view_update_size_new);
        sizeProgressBar = contentView.findViewById(R.id.progress_percent_update_size);
        //旧尺寸显示删除线
        Paint paint = oldSizeText.getPaint();
        if (paint != null) {
            paint.setAntiAlias(true);
            paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        progressBar.setMax(PROGRESS_MAX);
        //默认滚动
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The size layout and the main button share one handler. The flag it gets records which
        // progress bar later shows the download.
        sizeLayout.setOnClickListener(v -> onUpdateClicked(true));
        updateButton.setOnClickListener(v -> onUpdateClicked(false));
        clpse.setOnClickListener(v -> onCancelClicked());
        ignoreButton.setOnClickListener(v -> onCancelClicked());
        setContentView(contentView);
        // Back and outside touches do nothing. A forced version, whose ignore button is hidden,
        // cannot be closed by the user, because onCancelClicked returns early for it.
        setCancelable(false);
        setOnDismissListener(dialog -> {
            if (updateListener != null) {
                updateListener.onDismissed();
                updateListener = null;
            }
        });
        setOnShowListener(dialog -> {
            //弹窗展示上报
            ReportUtil.reportEvent220(new ReportInfo().setAction("0"));
        });
    }

    private void onCancelClicked() {
        //忽略逻辑 version gray
        if (versionInfo != null) {
            // A forced version returns before any storing, reporting or dismissing.
            if (versionInfo.isForce()) {
                //强更不支持此操作
                return;
            }
            // A gray version stores its version number, and any other stores getOperateCountLong;
            // each goes under its own key.
            if (versionInfo.isVersionGray()) {
                //灰度版本记录忽略的版本号
                SpUtil.putData("key_version_ignore_gray", versionInfo.getVersion());
            } else {
                SpUtil.putData("key_version_ignore_operate",
                        versionInfo.getOperateCountLong());
            }
        }
        //取消上报
        ReportUtil.reportEvent220(new ReportInfo().setAction("1"));
        dismiss();
    }

    /**
     * 绑定数据和回调
     *
     * @param version  模型数据
     * @param progress 进度
     * @param listener 回调
     */
    public void bindVersion(VersionCheckBody version, int progress,
            OnVersionUpdateListener listener) {
        versionInfo = version;
        contentText.setText(version.getDecodeInfo());
        versionText.setText(version.getVersionStr());
        if (version.isForce()) {
            //强更
            ignoreButton.setVisibility(View.GONE);
        }
        //尺寸数据设置
        if (TextUtils.isEmpty(version.getSizeOld()) || TextUtils.isEmpty(version.getSizeNew())) {
            sizeLayout.setVisibility(View.GONE);
        } else {
            oldSizeText.setText(version.getSizeOld());
            newSizeText.setText(String.format("%s)", version.getSizeNew()));
            sizeLayout.setVisibility(View.VISIBLE);
        }
        updateButton.setText("立即升级");
        // currentProgress goes back to 0 while both bars show the passed value, which the manager
        // always gives as 100. The first update of 5 or more is therefore drawn.
        currentProgress = PROGRESS_MIN;
        sizeProgressBar.setProgress(progress);
        progressBar.setProgress(progress);
        updateListener = listener;
    }

    /**
     * 点击升级按钮后，准备等待数据回执
     */
    public void showDownloadStatus(String status) {
        // Starting again at 0 resets the throttle baseline. When the size bar is active, the
        // status text is not shown, only the bar.
        currentProgress = PROGRESS_MIN;
        if (showingSizeProgress) {
            if (sizeProgressBar.getVisibility() != View.VISIBLE) {
                sizeProgressBar.setVisibility(View.VISIBLE);
            }
            sizeProgressBar.setProgress(currentProgress);
        } else {
            updateButton.setText(status);
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(currentProgress);
        }
    }

    /**
     * 更新当前进度
     */
    public void updateProgress(int progress) {
        //阀值控制
        if (progress < currentProgress + 5 && progress < PROGRESS_MAX) {
            // An update less than 5 points above the last drawn value is skipped unless it reaches
            // 100. From 0, a value of 3 is dropped, 5 is drawn, and 100 is always drawn.
            return;
        }
        // Values above 100 pass the throttle and are clamped here, so the main label goes back to
        // its initial button text.
        if (progress > PROGRESS_MAX) {
            //异常值，过滤
            progress = PROGRESS_MAX;
        }
        currentProgress = progress;
        if (showingSizeProgress) {
            if (sizeProgressBar.getVisibility() != View.VISIBLE) {
                sizeProgressBar.setVisibility(View.VISIBLE);
            }
            sizeProgressBar.setProgress(progress);
        } else {
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(progress);
            updateButton.setText(progress >= PROGRESS_MAX
                    ? "立即升级"
                    : String.format("下载中%s%%", progress));
        }
    }

    /**
     * 点击事件
     */
    private void onUpdateClicked(boolean sizeProgressed) {
        // The flag is stored even when versionInfo is null. When set, it sends the manager's next
        // showDownloadStatus and progress calls to the size bar.
        showingSizeProgress = sizeProgressed;
        if (versionInfo == null) {
            dismiss();
            return;
        }
        // With no listener, such as after dismissal has cleared it, a click neither reports nor
        // records anything. The stored click value is the installed version code, not the offered
        // one.
        if (updateListener != null) {
            if (versionInfo.isForce()) {
                //强更
                updateListener.onUpdateNow();
            } else {
                //非强更
                updateListener.onRemindLater();
            }
            //点击上报
            ReportUtil.reportEvent220(new ReportInfo().setAction(sizeProgressed ? "3" : "2"));
            //记录用户点击过升级时的本地版本
            SpUtil.putData("key_version_user_clicked", AppUtil.getVersionCode());
        }
    }

    @Override
    public DialogConstraintImp buildReal(Context context) {
        return null;
    }

    @Override
    public boolean checkCanShow(QKPageConfig.TargetView currentView) {
        return true;
    }

    @Override
    public int getPriority() {
        return 65538;
    }

    /**
     * @Description: 新版本信息更新回调
     */
    public interface OnVersionUpdateListener {
        /**
         * 弹窗消失回调
         */
        void onDismissed();

        /**
         * 强更时点击升级
         */
        void onUpdateNow();

        /**
         * 非强更时点击升级
         */
        void onRemindLater();
    }
}
