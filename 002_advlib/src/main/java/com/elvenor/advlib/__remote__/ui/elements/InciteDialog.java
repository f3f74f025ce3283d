/*
 * Builds and runs a reward dialog for an advertised app download: the constructor lays out, all in
 * code, a coin banner, a reward line, installer-prompt guidance, an optional open-app row and a
 * progress bar. Download progress reaches the bar through setProgress. show registers the dialog
 * on EventBus so update can store the downloaded package name and enable the open button, and
 * onStop unregisters it and cancels the pending coin-icon load. After the open button launches the
 * app, onActivityStopped waits for the activity matching pCurrentComponent to stop, then claims
 * the coins through addCoin, sends success traces and dismisses. Show, dismiss, tutorial
 * expansion, settings jumps and zero-coin cases are reported through NetUtils.AsyncRcvReport, with
 * op1 naming the event.
 */
package com.elvenor.advlib.__remote__.ui.elements;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.bugman.BugMan;
import com.elvenor.advlib.__remote__.core.coreutils.netutils.NetUtils;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.response.StepImp;
import com.elvenor.advlib.__remote__.core.proto.throwable.NoSuchMaterialException;
import com.elvenor.advlib.__remote__.framework.ImageLoader;
import com.elvenor.advlib.__remote__.ui.CenterAlignImageSpan;
import com.elvenor.advlib.__remote__.ui.incite.AddCoinToast;
import com.elvenor.advlib.__remote__.ui.incite.AppStoreFragment;
import com.elvenor.advlib.__remote__.ui.incite.EventBus;
import com.elvenor.advlib.__remote__.ui.incite.EventMsg;
import com.elvenor.advlib.__remote__.ui.incite.HttpLite;
import com.elvenor.advlib.__remote__.ui.incite.ResponseBody;
import com.elvenor.advlib.__remote__.ui.incite.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InciteDialog extends ProgressIndicatorDialog {
    /**
     * Handle of the async coin-icon bitmap load started in draw, kept so onStop can cancel it if
     * the dialog stops before the bitmap arrives.
     */
    private Future getIconFuture;

    /**
     * Package name taken from the download-finished event in update; it stays empty until then and
     * is used only when the ad material has no app_package.
     */
    private String mPackageName = "";
    /**
     * Ad data for this dialog; it may be null, so the report, open and dismiss-settings paths
     * check it first.
     */
    protected AdsObject datamodel;

    /**
     * Installer guidance text built once in draw for the current device; it is only shown after
     * the user taps the "installation problem" link, and the icon callback later appends the coin
     * image to it.
     */
    private SpannableString mTwoSpan;
    private RoundRectButton mOpen;
    /**
     * Reward sentence whose trailing space is the slot the coin icon replaces once the bitmap
     * loads.
     */
    private String mContentOne;

    // 埋点事件

    private static final String INCITE_POPUP_SHOW = "INCITE_POPUP_SHOW";

    private static final String INCITE_POPUP_DISMISS = "INCITE_POPUP_DISMISS";

    private static final String JUMP_INSTALL_SETTINGS = "JUMP_INSTALL_SETTINGS";

    private static final String EXPAND_INSTALL_TUTORIAL = "EXPAND_INSTALL_TUTORIAL";

    private static final String INCITE_COIN_ZERO = "INCITE_COIN_ZERO";

    /**
     * Set only when the open button actually started the app's launch intent; onActivityStopped
     * consumes it once to claim the coins.
     */
    private boolean mIsOpen;
    private InciteProgress mProgress;

    /**
     * Builds the whole view tree eagerly, so the dialog is fully laid out before show is ever
     * called.
     */
    public InciteDialog(@NonNull Context c, int coin, AdsObject dm) {
        super(c);
        // Must be assigned before draw, which reads datamodel for the feature string and for the
        // open and dismiss-settings logic.
        this.datamodel = dm;
        draw(c, coin);

    }

    /**
     * use dismiss exit dialog
     */
    @Override
    public void dismiss() {
        // Reported before super.dismiss; the dismiss listener set in draw then also posts EventMsg
        // 100 to EventBus.
        reportEvent(INCITE_POPUP_DISMISS);
        super.dismiss();
    }

    /**
     * Sends a report tagged "apkdown" with op1 set to the event name, plus the concrete dialog
     * class, whether the coin style applies and InstallDialog's static dialog count at the time of
     * the call.
     */
    public void reportEvent(String opName) {
        Map map = new ArrayMap();
        map.put("t", "apkdown");
        map.put("op1", opName);
        map.put("opt_dialog", getClass().getSimpleName());
        map.put("opt_isCoinStyle", isCoinStyle());
        map.put("opt_installDialogCount", InstallDialog.installDialogCount);
        NetUtils.AsyncRcvReport(getContext(), datamodel, "apkdown", map);
    }

    /**
     * 表现形式是否是金币。
     */
    protected boolean isCoinStyle() {
        // Both the "303" feature flag and a positive show-coin value are needed; a null datamodel
        // always gives false.
        return datamodel != null && datamodel.hasExpFeature("303") && datamodel.getShowCoin() > 0;
    }

    /**
     * Tutorial-expansion report; it is skipped when there is no ad data.
     */
    public void reportExpandTutorial() {
        if (datamodel != null) {
            Map<String, String> map = new ArrayMap<>();
            map.put("t", "apkdown");
            map.put("op1", EXPAND_INSTALL_TUTORIAL);
            NetUtils.AsyncRcvReport(getContext(), datamodel, "apkdown", map);
        }
    }

    /**
     * Reported only after startActivity returned without throwing, so failed jumps are not counted
     * here.
     */
    public void reportJumpSettings() {
        if (datamodel != null) {
            Map<String, String> map = new ArrayMap<>();
            map.put("t", "apkdown");
            map.put("op1", JUMP_INSTALL_SETTINGS);
            NetUtils.AsyncRcvReport(getContext(), datamodel, "apkdown", map);
        }
    }

    /**
     * Static so callers can report a zero-coin case without building a dialog; unlike the instance
     * reports it also adds the ad slot id.
     */
    public static void reportDialogCoinZero(Context c,AdsObject dm) {
        if (dm != null) {
            Map<String, String> map = new ArrayMap<>();
            map.put("t", "apkdown");
            map.put("op1", INCITE_COIN_ZERO);
            map.put("adslotid",dm.getAdslotId());
            NetUtils.AsyncRcvReport(c, dm, "apkdown", map);
        }
    }

    /**
     * Builds two nested layers: an outer layout holding the coin banner image and the white card,
     * and the card itself, whose rows are chained top to bottom with BELOW rules on fixed view
     * ids.
     */
    public void draw(Context c, int coin) {
        int pading = 0;
//上下边框
        RelativeLayout rLayout = new RelativeLayout(c);
//白色主体背景
        RelativeLayout rLayout0 = new RelativeLayout(c);

        // The 333dp width is shared by the card, the content view and the progress bar so they
        // line up.
        int width = ICliUtils.PixelUtils.dp2px(c, 333);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(width, height);
        // Pushes the card down 58dp so the top half of the 116dp-tall coin banner sits above the
        // card and the bottom half overlaps it.
        lp0.topMargin = ICliUtils.PixelUtils.dp2px(c, 58);

        rLayout.addView(rLayout0, lp0);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);

        // Sets the outer layer as the dialog content with an explicit 333dp width instead of the
        // window's default width.
        setContentView(rLayout, lp);

        //金币图片布局

        int id = 2000;

        // Coin banner image, id 2000, centred at the top of the outer layer.
        ImageView imageview = new ImageView(c);

        imageview.setId(id);

        int imageLength = ICliUtils.PixelUtils.dp2px(c, 116);

        // The banner is 20dp wider than tall, for example 136dp by 116dp.
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(imageLength + ICliUtils.PixelUtils.dp2px(c, 20), imageLength);

        ImageLoader.get().load("https://cdn.adnet.example/nsdk/res/imgstatic/coins_top_incite_popup.png", imageview);

        imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        rLayout.addView(imageview, imageParams);


        // Rounded white background for the card; its height is decided by the card's wrap-content
        // layout, not by the 100px size set here.
        GradientDrawable bk = new GradientDrawable();
        bk.setShape(GradientDrawable.RECTANGLE);
        //设置弧度
        bk.setCornerRadius(ICliUtils.PixelUtils.dp2px(c, 5));
        //设置颜色
        bk.setColor(Color.WHITE);
        //设置形状的大小
        bk.setSize(width, 100);
        bk.setBounds(0, 0, bk.getIntrinsicWidth(),
                bk.getIntrinsicHeight());

        rLayout0.setBackgroundDrawable(bk);

        //顶部关闭
        InciteDialogCloseView icv0 = new InciteDialogCloseView(c);
        // Close control pinned to the card's top-right corner with 10dp insets.
        RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rLayoutParams.topMargin = ICliUtils.PixelUtils.dp2px(c, 10);
        rLayoutParams.rightMargin = ICliUtils.PixelUtils.dp2px(c, 10);

        rLayout0.addView(icv0, rLayoutParams);

        icv0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes through dismiss so the dismiss report and the EventBus notice both fire.
                InciteDialog.this.dismiss();
            }
        });

        //共计金币提示
        TextView textView0 = new TextView(c);
        // Empty when there is no ad data, so the later "318" check is false and the open row stays
        // hidden.
        String expandFeature = datamodel != null ? datamodel.getExpFeature() : "";

        String textContent0 = "安装并打开 + " + coin + "金币";

        // For coin = 50 this is "下载完成后并安装打开,领取50个金币 " (19 chars); the spans below and the icon
        // slot are found by searching it for characters.
        mContentOne = "下载完成后并安装打开,领取" + coin + "个金币 ";

        textView0.setText(textContent0);

        textView0.setTextSize(24);

        // Heading id 2001; the reward row below is anchored to it.
        int textId = 2001;

        textView0.setId(textId);

        textView0.getPaint().setFakeBoldText(true);

        textView0.setTextColor(Color.parseColor("#FFA613"));

        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        textParams.addRule(RelativeLayout.BELOW, id);

        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // The 58dp top margin matches the banner overlap, so the heading clears the lower half of
        // the coin image.
        textParams.topMargin = ICliUtils.PixelUtils.dp2px(c, 58);

        rLayout0.addView(textView0, textParams);

        //金币第一段文字
        int lineOneId = 1000;

        // Row ids for the card's vertical chain: heading 2001, reward row 1000, warning block
        // 1003, guidance row 1001, settings button 1002, open row 1004, then the progress bar.
        int lineTwoId = 1001;

        int lineBtnId = 1002;

        int lineAttentionId = 1003;

        int lineThreeId = 1004;

        LinearLayout llLayout = new LinearLayout(c);

        llLayout.setId(lineOneId);

        // Small yellow dot used as the bullet for the reward row and the open row.
        Shape s = new OvalShape();

        ShapeDrawable shapeDrawable = new ShapeDrawable(s);

        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);

        shapeDrawable.getPaint().setColor(Color.parseColor("#FFE24A"));

        int radius = ICliUtils.PixelUtils.dp2px(c, 5);

        View mView = new View(c);

        mView.setBackgroundDrawable(shapeDrawable);

        // The dot is a 5dp square view; the oval shape makes it round.
        LinearLayout.LayoutParams vParams = new LinearLayout.LayoutParams(radius, radius);
        vParams.leftMargin = ICliUtils.PixelUtils.dp2px(c, 8);
        vParams.rightMargin = ICliUtils.PixelUtils.dp2px(c, 5);

        // The 14dp top margin roughly centres the dot on the first line of the 16sp text next to
        // it.
        vParams.topMargin = ICliUtils.PixelUtils.dp2px(c, 14);

        llLayout.addView(mView, vParams);

        RelativeLayout.LayoutParams llParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        SpannableString spanOne = new SpannableString(mContentOne);

        // With coin = 50, the first search gives 13 and the second gives 15, so the orange, bold
        // 21dp styling covers exactly "50".
        int first = mContentOne.indexOf("取") + 1;

        int end = mContentOne.indexOf("个");

        spanOne.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA613")), first, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanOne.setSpan(new AbsoluteSizeSpan(ICliUtils.PixelUtils.dp2px(c, 21)), first, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanOne.setSpan(new StyleSpan(Typeface.BOLD), first, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Index 8 to 10 in the coin = 50 example, highlighting "打开".
        first = mContentOne.indexOf("打");

        end = mContentOne.indexOf("开") + 1;

        spanOne.setSpan(new ForegroundColorSpan(Color.parseColor("#EE6723")), first, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanOne.setSpan(new StyleSpan(Typeface.BOLD), first, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Small yellow pill with a dark border; it replaces each ★ in the guidance text as an
        // inline marker.
        GradientDrawable drawable = new GradientDrawable();
        //设置shape为矩形
        drawable.setShape(GradientDrawable.RECTANGLE);

        //实心，设置颜色
        drawable.setColor(Color.parseColor("#FFE24A"));

        //前两个参数设置外圈的粗细与颜色
        drawable.setStroke(ICliUtils.PixelUtils.dp2px(c, 0.7f), Color.parseColor("#212121"));
        drawable.setSize(ICliUtils.PixelUtils.dp2px(c, 12), ICliUtils.PixelUtils.dp2px(c, 4));

        // The corner radius is half the 4dp height, so the pill has fully rounded ends.
        drawable.setCornerRadius(ICliUtils.PixelUtils.dp2px(c, 4) / 2);

        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());

        // Picks one of two guidance templates by a device-brand check; every other device gets the
        // second template.
        if (ICliUtils.IdiotBrandChecker.isVivoMarshmallow()) {
            mTwoSpan = getVivoContent(c, drawable, coin);
        } else {
            mTwoSpan = getOppoContent(c, drawable, coin);
        }
        TextView tago = new TextView(c);
        tago.setTextSize(16);
        tago.setTextColor(Color.parseColor("#212121"));

        tago.setText(spanOne);

        llLayout.addView(tago);

        // Places the reward row under the heading (id 2001).
        llParams.addRule(RelativeLayout.BELOW, textId);

        rLayout0.addView(llLayout, llParams);


        //第三部分

        RelativeLayout attentrin = new RelativeLayout(c);

        // Warning block (id 1003) holding the installer-choice warning and the two sample-button
        // panels.
        attentrin.setId(lineAttentionId);

        RelativeLayout.LayoutParams attentrinParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        attentrinParams.addRule(RelativeLayout.BELOW, lineOneId);

        rLayout0.addView(attentrin, attentrinParams);

        TextView ttOne = new TextView(c);

        ttOne.setLineSpacing(ICliUtils.PixelUtils.dp2px(c, 5), 1.0f);
        // Warning text about installer options; the two ranges below are located by searching for
        // their first and last characters.
        String contentOne = "华为、vivo、oppo等机型，请勿选择“安全安装、官方推荐”选择“继续安装、取消”，否则将无法领取金币";
        SpannableString sp0 = new SpannableString(contentOne);
        ttOne.setTextColor(Color.parseColor("#999999"));

        // The first "安" and the last "荐" bound the discouraged option names, which get an orange
        // strikethrough, while the "继"-to-"消" range gets green bold.
        first = contentOne.indexOf("安");

        end = contentOne.indexOf("荐") + 1;

        sp0.setSpan(new ForegroundColorSpan(Color.parseColor("#EE6723")), first, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        sp0.setSpan(new StrikethroughSpan(), first, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        first = contentOne.indexOf("继");
        end = contentOne.indexOf("消") + 1;

        sp0.setSpan(new ForegroundColorSpan(Color.parseColor("#7FDE23")), first, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        sp0.setSpan(new StyleSpan(Typeface.BOLD), first, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ttOne.setText(sp0);

        RelativeLayout.LayoutParams ttOneParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Gives the warning text id 2001 inside this block so the sample panels can be placed
        // below it; the rule resolves among this block's own children.
        ttOne.setId(textId);

        ttOneParams.leftMargin = ICliUtils.PixelUtils.dp2px(c, 21);

        ttOneParams.rightMargin = ttOneParams.leftMargin;

        ttOneParams.topMargin = ICliUtils.PixelUtils.dp2px(c, 13);

        attentrin.addView(ttOne, ttOneParams);

        //对照
        LinearLayout caption = new LinearLayout(c);

        RelativeLayout.LayoutParams captionParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        captionParams.addRule(RelativeLayout.BELOW, textId);

        captionParams.topMargin = ICliUtils.PixelUtils.dp2px(c, 10);
        captionParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        attentrin.addView(caption, captionParams);

        // Flag 0 builds the recommended-choice panel and flag 1 the discouraged one; they sit side
        // by side 21dp apart.
        View vcota = getAdviceView(c, 0);

        caption.addView(vcota);

        View vcotb = getAdviceView(c, 1);

        LinearLayout.LayoutParams cotbParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        cotbParams.leftMargin = ICliUtils.PixelUtils.dp2px(c, 21);
        caption.addView(vcotb, cotbParams);

        LinearLayout mainTwo = new LinearLayout(c);

        mainTwo.setId(lineTwoId);

        RelativeLayout.LayoutParams mTwoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mTwoParams.addRule(RelativeLayout.BELOW, lineAttentionId);

        mTwoParams.topMargin = ICliUtils.PixelUtils.dp2px(c, 13);

        TextView textView = new TextView(c);

        // The guidance text view is added only on the brand-checked devices; elsewhere the row
        // stays empty and the link text is never shown.
        if (ICliUtils.IdiotBrandChecker.isOppo() || ICliUtils.IdiotBrandChecker.isVivoMarshmallow() || ICliUtils.IdiotBrandChecker.isHuawei()) {

            textView.setTextSize(11);
            textView.setTextColor(Color.parseColor("#212121"));
            // pading is still 0 at this point, so only the 1.2 multiplier affects line spacing.
            textView.setLineSpacing(pading, 1.2f);

            LinearLayout.LayoutParams tLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tLayoutParams.rightMargin = ICliUtils.PixelUtils.dp2px(c, 18);
            tLayoutParams.leftMargin = ICliUtils.PixelUtils.dp2px(c, 16);

            mainTwo.addView(textView, tLayoutParams);
        }
        rLayout0.addView(mainTwo, mTwoParams);

        //问题解决

        RelativeLayout.LayoutParams problemParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Anchors the open row under the settings button; while that button is GONE,
        // RelativeLayout follows the button's own anchor, so the row lands under the guidance row.
        problemParams.addRule(RelativeLayout.BELOW, lineBtnId);

        problemParams.topMargin = ICliUtils.PixelUtils.dp2px(c, 20);

        LinearLayout.LayoutParams mView2Params = new LinearLayout.LayoutParams(radius, radius);

        mView2Params.leftMargin = ICliUtils.PixelUtils.dp2px(c, 8);

        mView2Params.rightMargin = ICliUtils.PixelUtils.dp2px(c, 5);

        View vw = new View(c);

        vw.setBackgroundDrawable(shapeDrawable);

        LinearLayout lnl = new LinearLayout(c);
        // Hidden by default and shown only when the ad's feature string contains "318".
        lnl.setVisibility(View.GONE);

        lnl.setGravity(Gravity.CENTER_VERTICAL);

        lnl.setId(lineThreeId);

        lnl.addView(vw, mView2Params);

        TextView rText = new ExTextView(c);

        rText.setText("安装完成后，返回星光资讯");

        rText.setTextSize(16);

        rText.setTextColor(Color.parseColor("#212121"));

        lnl.addView(rText);


        int btnw = ICliUtils.PixelUtils.dp2px(c, 21);

        int btnh = ICliUtils.PixelUtils.dp2px(c, 4);

        if (expandFeature.contains("318")) {
            lnl.setVisibility(View.VISIBLE);
        }

        // Open-app button, disabled until update receives the download-finished event.
        mOpen = new RoundRectButton.Build(c)
                .text("打开")
                .radius(0.5f)
                .textSize(11).textColor(Color.parseColor("#333333"))
                .fillColor(Color.parseColor("#FFE24A"))
                .gradient(Color.parseColor("#FFE24A"), Color.parseColor("#FFF553"))
                .padding(btnw, btnh, btnw, btnh)
                .disableTextColor(Color.parseColor("#999999"))
                .build();

        mOpen.setEnabled(false);

        LinearLayout.LayoutParams openParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        openParams.leftMargin = ICliUtils.PixelUtils.dp2px(c, 56);
        lnl.addView(mOpen, openParams);

        rLayout0.addView(lnl, problemParams);
        // 加载金币图标，放到文字末尾
        getIconFuture = ImageLoader.get().getBitmap("https://cdn.adnet.example/nsdk/res/imgstatic/incite_triple_coins.png", new ImageLoader.BitmapCallback() {

            @Override
            public void onBitmap(Bitmap bitmap) {

                // A null bitmap leaves both texts without the icon; the trailing space simply
                // stays as is.
                if (bitmap != null) {

                    int width0 = bitmap.getWidth();

                    int height0 = bitmap.getHeight();

                    Matrix m0 = new Matrix();

                    // Scales the icon to 60%, so a 100x100 bitmap becomes 60x60.
                    m0.preScale(0.6f, 0.6f);

                    Bitmap dB = Bitmap.createBitmap(bitmap, 0, 0, width0, height0, m0, false);

                    // Covers only the trailing space; in the coin = 50 example that is index 18 of
                    // the 19-char text.
                    spanOne.setSpan(new CenterAlignImageSpan(c, dB, DynamicDrawableSpan.ALIGN_BASELINE), mContentOne.length() - 1, mContentOne.length(), Spanned
                            .SPAN_INCLUSIVE_INCLUSIVE);

                    // Also adds the icon to the guidance text, which is displayed only once the
                    // tutorial is expanded.
                    if (mTwoSpan != null) {
                        mTwoSpan.setSpan(new CenterAlignImageSpan(c, dB, DynamicDrawableSpan.ALIGN_BASELINE), mTwoSpan.length() - 1, mTwoSpan.length(), Spanned
                                .SPAN_INCLUSIVE_INCLUSIVE);
                    }
                    // Posting to the view's queue runs setText on the UI thread whichever thread
                    // delivers the bitmap, and re-setting the text makes the new span show.
                    tago.post(new Runnable() {
                        @Override
                        public void run() {
                            tago.setText(spanOne);
                        }
                    });
                }
            }
        });


        // From here on pading is 6dp; only the settings button's vertical padding uses this value.
        pading = ICliUtils.PixelUtils.dp2px(c, 6);
        int bdp = ICliUtils.PixelUtils.dp2px(c, 16);
        RoundRectButton button = new RoundRectButton.Build(c).textColor(Color.parseColor("#333333")).radius(0.5f)
                .textSize(10).text("点击立即前往").fillColor(Color.parseColor("#FFE24A")).padding(bdp, pading, bdp, pading).build();
        button.setId(lineBtnId);
        // Stays GONE until the user taps the "installation problem" link.
        button.setVisibility(View.GONE);

        RelativeLayout.LayoutParams bParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bParams.addRule(RelativeLayout.BELOW, lineTwoId);
        bParams.topMargin = ICliUtils.PixelUtils.dp2px(c, 4);
        bParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        rLayout0.addView(button, bParams);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent();
                    // Picks the settings action by device brand; on any other device the intent
                    // has no action.
                    if (ICliUtils.IdiotBrandChecker.isOppo()) {
                        intent.setAction("android.settings.ACTION_PACKAGE_INSTALL_SETTINGS");
                    } else if (ICliUtils.IdiotBrandChecker.isVivoMarshmallow()) {
                        intent.setAction("com.iqoo.secure.PERMISSION_MANAGER");
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // FLAG_ACTIVITY_NEW_TASK lets the start work when c is not an Activity. Any
                    // exception, such as no activity handling the action, is reported through
                    // BugMan and the click is otherwise ignored.
                    c.startActivity(intent);
                    reportJumpSettings();
                } catch (Exception e) {
                    BugMan.asyncReportException(InciteDialog.this, "exp_InciteDialog_button_onClick", String.valueOf(e.getMessage()), e);
                    e.printStackTrace();
                }

            }
        });

        //进度指示

        mProgress = new InciteProgress(c);
        // Full-width, 20dp-high progress bar below the open row, fed through setProgress.
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(width, ICliUtils.PixelUtils.dp2px(c, 20));

        progressParams.addRule(RelativeLayout.BELOW, lineThreeId);
        progressParams.topMargin = ICliUtils.PixelUtils.dp2px(c, 10);

        rLayout0.addView(mProgress, progressParams);

        // 点击后展开安装教程
        SpannableString spanTwoInit = new SpannableString("安装出现问题?");
        // Without LinkMovementMethod, the ClickableSpan in the link text would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        spanTwoInit.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                // Replaces the link text with the full guidance text and reveals the settings
                // button; each tap sends another expansion report.
                textView.setText(mTwoSpan);
                button.setVisibility(View.VISIBLE);
                reportExpandTutorial();
            }
        }, 0, spanTwoInit.length(), Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);

        spanTwoInit.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA613")), 0, spanTwoInit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanTwoInit.setSpan(new UnderlineSpan(), 0, spanTwoInit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Only the first two brands get the clickable link; the third keeps an empty text view but
        // gets a 16dp margin and 12sp size, and the open row's bullet is hidden.
        if (ICliUtils.IdiotBrandChecker.isVivoMarshmallow() || ICliUtils.IdiotBrandChecker.isOppo()) {
            textView.setText(spanTwoInit);
        }else if (ICliUtils.IdiotBrandChecker.isHuawei()) {
            vw.setVisibility(View.GONE);
            // The cast holds because, on these devices, textView was added to a LinearLayout with
            // LinearLayout params above.
            LinearLayout.LayoutParams tLayoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            tLayoutParams.leftMargin = ICliUtils.PixelUtils.dp2px(c, 16);
            textView.setTextSize(12);
        }

        mOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without ad data the open button does nothing.
                if (datamodel != null) {

                    try {
                        Map<String, String> p = new HashMap<>();
                        p.put("iclicashsid", datamodel.getSearchID());
                        p.put("t", "apkdown");
                        p.put("op1", "DOWNLOAD_INCITEOPEN_OPEN");
                        p.put("op3", datamodel.getStash("memberid", ""));
                        p.put("opt_feature", expandFeature);
                        // Fire-and-forget trace of the open click, carrying the search id, the
                        // member id from the ad's stash and the feature string.
                        HttpLite.get().doGet("https://rcv.adnet.example/trace", p, null);

                        PackageManager packageManager = getContext().getPackageManager();

                        String packName = "";

                        // Prefers the package named by the ad material and falls back to the one
                        // received from the download-finished event.
                        if (!TextUtils.isEmpty(datamodel.getNativeMaterial().app_package)) {
                            packName = datamodel.getNativeMaterial().app_package;
                        } else {
                            packName = mPackageName;
                        }

                        Intent intent = packageManager.getLaunchIntentForPackage(packName);

                        // A null launch intent, for example when the package is not installed,
                        // leaves mIsOpen false, so no coin claim follows.
                        if (intent != null) {
                            mIsOpen = true;
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            c.startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }
        });

        // Anchors the window at the top centre; the transparent background lets the rounded card
        // and the overlapping banner show through.
        Window window = getWindow();
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        setDialogLocationY(ICliUtils.PixelUtils.dp2px(c, 10));

        // Must run after the content is set up; it decides whether touching outside closes the
        // dialog.
        dismissSettings();

        // 弹窗关闭时通过EventBus发出通知
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Tells EventBus listeners that the dialog closed (message 100), whatever way it
                // was dismissed.
                EventBus.get().postEvent(new EventMsg(100));
            }
        });

    }

    /**
     * Claims the reward by calling the first impression URL of the first activation step, after
     * passing it through AppStoreFragment.addCoinSecret. A missing or empty step or URL list
     * returns quietly.
     */
    public void addCoin(final Context mAppContext) throws NoSuchMaterialException {
        List<StepImp> activation_url = datamodel.getNativeMaterial().activation_url;
        if (activation_url == null || activation_url.isEmpty()) {
            return;
        }
        StepImp imp = activation_url.get(0);
        List<String> urls = imp.imp_url;
        if (urls == null || urls.isEmpty()) {
            return;
        }
        String addCoinUrl = AppStoreFragment.addCoinSecret(urls.get(0));
        HttpLite.get().doGet(addCoinUrl, null, new HttpLite.HttpCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody body) {
                if (body != null) {
                    int code = body.getCode();
                    // Code 1 shows the coin toast with the ad's show-coin amount, code 2 shows the
                    // already-claimed message, and any other code or a null body shows nothing.
                    if (code == 1) {
                        new AddCoinToast(mAppContext).show(datamodel.getShowCoin());
                    } else if (code == 2) {
                        ToastUtils.showShort(mAppContext, "不能重复领取金币");
                    }
                }
            }
        });
    }

    /**
     * Builds one sample panel: two stacked outlined buttons, 96dp by 27dp, with a tick or cross
     * image centred over both.
     */
    private View getAdviceView(Context c, int flag) {

        int textId = 3001;

        RelativeLayout rLLayout = new RelativeLayout(c);

        int weight = ICliUtils.PixelUtils.dp2px(c, 96);

        int height = ICliUtils.PixelUtils.dp2px(c, 27);

        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(weight, height);

        String contentOne = "取消";
        String contentTwo = "继续安装";
        String strColor = "#333333";
        boolean bFake = true;
        int imageSize = ICliUtils.PixelUtils.dp2px(c, 43);
        String url = "https://cdn.adnet.example/nsdk/res/imgstatic/correct.png";

        // Flag 1 switches to the discouraged panel with grey, non-bold labels, the cross image and
        // a smaller 33dp icon; any other flag keeps the recommended defaults.
        if (flag == 1) {

            contentOne = "安装新版本";
            contentTwo = "官方安装";
            strColor = "#666666";
            bFake = false;
            url = "https://cdn.adnet.example/nsdk/res/imgstatic/wrong.png";
            imageSize = ICliUtils.PixelUtils.dp2px(c, 33);
        }

        RoundRectButton tText = new RoundRectButton.Build(c)
                .text(contentOne)
                .textSize(11).radius(0.5f)
                .textColor(Color.parseColor(strColor))
                .strokenColor(Color.parseColor("#cccccc"))
                .build();

        // Id 3001 lets the second button be placed below the first; each call builds its own
        // layout, so the id only has to be unique within that panel.
        tText.setId(textId);

        tText.setGravity(Gravity.CENTER);

        tText.getPaint().setFakeBoldText(bFake);

        rLLayout.addView(tText, textParams);

        RoundRectButton tTextO = new RoundRectButton.Build(c)
                .text(contentTwo)
                .radius(0.5f)
                .textSize(11).textColor(Color.parseColor(strColor))
                .strokenColor(Color.parseColor("#cccccc"))
                .build();

        RelativeLayout.LayoutParams tOParams = new RelativeLayout.LayoutParams(weight, height);

        tOParams.addRule(RelativeLayout.BELOW, textId);

        tOParams.topMargin = ICliUtils.PixelUtils.dp2px(c, 10);

        tTextO.setGravity(Gravity.CENTER);

        tTextO.getPaint().setFakeBoldText(bFake);

        rLLayout.addView(tTextO, tOParams);

        ImageView imageView = new ImageView(c);

        RelativeLayout.LayoutParams imParams = new RelativeLayout.LayoutParams(imageSize, imageSize);

        imParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        rLLayout.addView(imageView, imParams);

        ImageLoader.get().load(url, imageView);

        return rLLayout;
    }

    /**
     * use setCanceledOnTouchOutside with detail
     */
    public void dismissSettings() {
        // With ad data, touching outside does not cancel the dialog; without it, an outside touch
        // closes it.
        if (datamodel != null) {
            setCanceledOnTouchOutside(false);
        } else {
            setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Builds an alternative guidance text: "* 只有" (indices 0 to 4) in red at 14dp, and the last
     * "继续安装" in black bold at 14dp.
     */
    private SpannableString getHuaWeiContent() {
        String huaWeiContent = "* 只有通过以下步骤安装方可获取金币\n  1.勾选 ☑ 我已充分了解风险,继续安装;\n  2.点击继续安装按钮";
        SpannableString hSpanOne = new SpannableString(huaWeiContent);
        int first = 0;
        int end = 4;
        hSpanOne.setSpan(new ForegroundColorSpan(Color.RED), first, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        hSpanOne.setSpan(new AbsoluteSizeSpan(ICliUtils.PixelUtils.dp2px(getContext(), 14)), first, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        first = huaWeiContent.lastIndexOf("继");

        end = huaWeiContent.lastIndexOf("装") + 1;
        hSpanOne.setSpan(new ForegroundColorSpan(Color.BLACK), first, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        hSpanOne.setSpan(new AbsoluteSizeSpan(ICliUtils.PixelUtils.dp2px(getContext(), 14)), first, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        hSpanOne.setSpan(new StyleSpan(Typeface.BOLD), first, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return hSpanOne;
    }

    @Override
    public void show() {
        //bus用于接收下载完成的包名
        EventBus.get().register(this);
        // Registers before showing so the download-finished event can reach update while the
        // dialog is visible; onStop undoes the registration.
        reportEvent(INCITE_POPUP_SHOW);
        super.show();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Unregisters first so update no longer runs after the dialog stops, then cancels the icon
        // load.
        EventBus.get().unRegister(this);

        try {

            if (getIconFuture != null) {
                getIconFuture.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setProgress(float percentage) {
        if (mProgress != null) {
            // Takes a 0-100 percentage and passes a fraction on, so 45 becomes 0.45.
            mProgress.setProgress(percentage / 100f);
        }
    }

    @Override
    public void setProgressAndState(IProgressIndicator.ProgressIndicatorState state, float percentage) {
        // The state is ignored; only the percentage moves the bar.
        setProgress(percentage);
    }

    /**
     * 当诞生与vivo上，所要调用的方法
     */
    public SpannableString getVivoContent(Context context, GradientDrawable drawable, int coin) {
        // Guidance template for the first brand: it names this app, and every ★ is replaced by the
        // pill drawable as an inline marker.
        String packageName = ICliUtils.APKUtils.getOwnerAppName(context);

        String contentTwo = "下载完成后没有跳出安装界面,请点击权限★安装应用★允许" + packageName + "安装应用,然后再点击原本的广告进行立刻安装,完成后领取" + coin + "个金币 ";

        Pattern pattern = Pattern.compile("★");

        Matcher match = pattern.matcher(contentTwo);

        SpannableString vivoSpan = new SpannableString(contentTwo);

        // Bold 12dp dark styling runs from just after the first "击" up to, but not including, the
        // comma before "然后", covering the settings path with the markers.
        int first = contentTwo.indexOf("击") + 1;

        int end = contentTwo.indexOf("然") - 1;

        vivoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#0F0F0F")), first, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        vivoSpan.setSpan(new AbsoluteSizeSpan(ICliUtils.PixelUtils.dp2px(context, 12)), first, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        vivoSpan.setSpan(new StyleSpan(Typeface.BOLD), first, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The last "取" and "个" bound the coin count, as in the reward line.
        first = contentTwo.lastIndexOf("取") + 1;

        end = contentTwo.lastIndexOf("个");

        vivoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA613")), first, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        vivoSpan.setSpan(new AbsoluteSizeSpan(ICliUtils.PixelUtils.dp2px(context, 12)), first, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        vivoSpan.setSpan(new StyleSpan(Typeface.BOLD), first, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Underlines from the last "点" up to the last comma, that is the "点击原本的广告进行立刻安装" step; all
        // these ranges depend on the marker characters appearing only where the template puts
        // them.
        first = contentTwo.lastIndexOf("点");

        end = contentTwo.lastIndexOf(",");

        vivoSpan.setSpan(new ExUnderlineSpan(), first, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Each ★ (two in this template) is replaced one-for-one by an image span over that single
        // character.
        while (match.find()) {

            int matchRegion = match.start();

            vivoSpan.setSpan(new CenterAlignImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE), matchRegion, matchRegion + 1, Spanned
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return vivoSpan;
    }

    /**
     * 当诞生与oppo等机型上，所要调用的方法
     */
    public SpannableString getOppoContent(Context context, GradientDrawable drawable, int coin) {

        // Guidance template for the other devices: the app name is followed by a ★ marker and the
        // install-permission wording.
        String packageName = ICliUtils.APKUtils.getOwnerAppName(context);

        String contentTwo = "下载完成后没有跳出安装界面,请点击" + packageName + "★允许应用包安装程序,然后再点击原本的广告进行立刻安装,完成后领取" + coin + "个金币 ";

        Pattern pattern = Pattern.compile("★");

        Matcher match = pattern.matcher(contentTwo);

        SpannableString oppoSpan = new SpannableString(contentTwo);

        // Bold styling runs from just after the first "击" through the first "序", covering the app
        // name, the marker and the permission name.
        int first = contentTwo.indexOf("击") + 1;

        int end = contentTwo.indexOf("序") + 1;

        oppoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#0F0F0F")), first, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        oppoSpan.setSpan(new AbsoluteSizeSpan(ICliUtils.PixelUtils.dp2px(context, 12)), first, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        oppoSpan.setSpan(new StyleSpan(Typeface.BOLD), first, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        first = contentTwo.lastIndexOf("取") + 1;

        end = contentTwo.lastIndexOf("个");

        oppoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA613")), first, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        oppoSpan.setSpan(new AbsoluteSizeSpan(ICliUtils.PixelUtils.dp2px(context, 12)), first, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        oppoSpan.setSpan(new StyleSpan(Typeface.BOLD), first, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        first = contentTwo.lastIndexOf("点");

        end = contentTwo.lastIndexOf(",");

        oppoSpan.setSpan(new ExUnderlineSpan(), first, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        while (match.find()) {

            int matchRegion = match.start();

            oppoSpan.setSpan(new CenterAlignImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE), matchRegion, matchRegion + 1, Spanned
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return oppoSpan;
    }


    /**
     * Callback for EventBus messages; arg is cast to EventMsg. Only what == 23 is handled, and
     * only once the open button exists.
     */
    @Override
    public void update(Observable o, Object arg) {

        EventMsg msg = (EventMsg) arg;

        // 23: 下载完成，obj为包名
        if (23 == msg.what && mOpen != null) {
            mPackageName = (String) msg.obj;
            // A later event 23 overwrites the stored package name.
            mOpen.setEnabled(true);
        }
    }

    @Override
    public void onActivityStopped(Activity previousActivity) {

        // Acts only when the stopped activity is the one tracked in pCurrentComponent and the open
        // button actually launched the app.
        if (pCurrentComponent == previousActivity.hashCode() && mIsOpen) {
            // Cleared before claiming, so later stops of the same activity cannot claim the coins
            // again.
            mIsOpen = false;
            try {
                addCoin(getContext().getApplicationContext());

                Map<String, String> p = new HashMap<>();
                p.put("t", "apkdown");
                p.put("op1", "INCITE_OPEN_SUCCESS");
                p.put("iclicashsid", datamodel.getSearchID());
                p.put("opt_feature", datamodel.getExpFeature());
                p.put("opt_v", "1.902");
                HttpLite.get().doGet("https://rcv.adnet.example/trace", p, null);

                // Clones the first trace's parameters so the second trace differs only in op1; the
                // cast works because p was created as a HashMap.
                Map<String, String> p1 = (Map<String, String>) ((HashMap<String, String>) p).clone();
                p1.put("op1", "OPEN_APP_SUCCESS");
                HttpLite.get().doGet("https://rcv.adnet.example/trace", p1, null);


                // Dismissing also sends the dismiss report and the EventBus close notice.
                dismiss();
            } catch (Exception e) {
                // Any failure, including a NoSuchMaterialException from addCoin, is reported
                // through BugMan and skips the remaining traces and the dismiss.
                BugMan.asyncReportException(this, "exp_InciteDialog_onActivityStopped", e.getMessage(), e);
                e.printStackTrace();
            }
        }
    }
}
