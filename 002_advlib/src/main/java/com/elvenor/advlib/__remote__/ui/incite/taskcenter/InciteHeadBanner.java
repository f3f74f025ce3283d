/*
 * Shows the sign-in header of the task center: a 177dp sign area with a blue background that a
 * remote image replaces once it loads, and a centered 336×178dp promo image, 88dp from the top,
 * that opens a browser page when tapped. It is the ISignView for a sign presenter created together
 * with it. loadData asks that presenter for sign data. updateSign and addCoinResult, the ISignView
 * callbacks, update the SignLayout, show a coin dialog or show a failure toast.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.coreutils.helper.ADBrowserHelper;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.ImageLoader;
import com.elvenor.advlib.__remote__.framework.Transformation;
import com.elvenor.advlib.__remote__.ui.incite.AppStoreFragment;
import com.elvenor.advlib.__remote__.ui.incite.ISignPresenter;
import com.elvenor.advlib.__remote__.ui.incite.ISignView;
import com.elvenor.advlib.__remote__.ui.incite.ResponseBody;
import com.elvenor.advlib.__remote__.ui.incite.SignPresenterImpl;
import com.elvenor.advlib.__remote__.ui.incite.TaskModel;
import com.elvenor.advlib.__remote__.ui.incite.ToastUtils;

public class InciteHeadBanner extends RelativeLayout implements ISignView {

    /**
     * Created during field initialisation, before the constructor body runs initView, with this
     * view as its callback target.
     */
    private ISignPresenter mPresenter = new SignPresenterImpl(new TaskModel(), this);
    private static final int SIGN_DAY = 1000;
    private SignLayout signLayout;
    /**
     * loadData requests nothing while this is true.
     */
    public boolean isSign;

    public InciteHeadBanner(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        int height = ICliUtils.PixelUtils.dp2px(context, 177);
        signLayout = new SignLayout(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                height);
        signLayout.setBackgroundColor(Color.parseColor("#118EEA"));

        addView(signLayout, lp);

        // The background is set through post so the view change runs on the UI thread whatever
        // thread delivers the bitmap; a null bitmap keeps the blue color.
        ImageLoader.get().getBitmap(ImageLoader.HOST_IMG_CDN + "task_center_banner_sign_bg.png", new ImageLoader.BitmapCallback() {
            @Override
            public void onBitmap(final Bitmap bitmap) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            ViewCompat.setBackground(signLayout, new BitmapDrawable(bitmap));
                        }
                    }
                });
            }
        });

        int bannerWidth = ICliUtils.PixelUtils.dp2px(context, 336);
        int bannerHeight = ICliUtils.PixelUtils.dp2px(context, 178);
        ImageView bannerHd = new ImageView(context);
        // Light gray shows until the image loads; the transformation rounds corners by 6dp and
        // passes a null source through unchanged.
        bannerHd.setBackgroundColor(Color.LTGRAY);
        ImageLoader.get().with(ImageLoader.HOST_IMG_CDN + "task_center_banner_hd.png", bannerHd)
                .transformation(new Transformation() {
                    @Override
                    public Bitmap transform(Bitmap source) {
                        if (source != null) {
                            source = ImageLoader.getRoundedCornerBitmap(source, ICliUtils.PixelUtils.dp2px(context, 6));
                        }
                        return source;
                    }
                }).scaleType(ImageView.ScaleType.FIT_XY)
                .start();

        // Built once and reused for every tap, it carries AppStoreFragment.sUserId as read when
        // the banner was constructed.
        final AdsObject adsObject = new AdsObject();
        adsObject.putStash("memberid", AppStoreFragment.sUserId);

        bannerHd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                String url = "http://cfg.adserver.example/hdjump?iclicashid=7758848";

                new ADBrowserHelper.Builder()
                        .jumpSurfing(context, adsObject, "", url)
                        .jump();
            }
        });
        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
        bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerParams.topMargin = ICliUtils.PixelUtils.dp2px(context, 88);
        addView(bannerHd, bannerParams);
    }

    public void loadData() {

        // Called from InciteFragment.refresh, so every refresh repeats the request until isSign is
        // set.
        if (mPresenter != null && !isSign) {
            mPresenter.getSignData(SIGN_DAY, 3, false);
        }
    }

    @Override
    public void updateSign(ResponseBody responseBody, boolean clickSign) {
        // Only code 1 changes the view, and a null response throws here. The day count always goes
        // to setSignInfo. It also goes to signInfo.setSignDay unless today is already signed and
        // the update came from a click. So is_today=true with clickSign=true runs only
        // setSignInfo.
        if (responseBody.getCode() == 1) {

            signLayout.setSignInfo(responseBody.getContinuous_day(), responseBody.isIs_today());
            if (responseBody.isIs_today()) {
                if (!clickSign) {
                    signLayout.signInfo.setSignDay(responseBody.getContinuous_day());
                }
            } else {
                signLayout.signInfo.setSignDay(responseBody.getContinuous_day());
            }
        }
    }

    @Override
    public void addCoinResult(ResponseBody responseBody, int taskCoin) {
        if (responseBody != null) {
            // A null response is ignored. Code 1 shows a dialog for the converted coin amount,
            // with signInfo as its finish view. Code 2 does nothing, and any other code shows a
            // failure toast.
            int code = responseBody.getCode();
            if (getContext() != null) {
                if (code == 1) {
                    if (getContext() != null) {
                        AddCoinDialog dialog = new AddCoinDialog(getContext(), AppStoreFragment.getCoin(taskCoin));
                        dialog.setFinishView(signLayout.signInfo);
                        dialog.show();
                    }
                } else if (code == 2) {

                } else {
                    ToastUtils.showShort(getContext(), "加金币失败");
                }
            }
        }
    }
}
