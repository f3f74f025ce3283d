/*
 * Shows a full-screen transparent dialog with a white card holding a coin image, a title and a
 * "+N" coin label, animates them, then flies the card toward a target view and reports the coin
 * count. show() starts four separate animation chains at once. The coin chain is the only one
 * whose end leads on: it calls imgMoveAnmation, which dismisses the dialog and calls
 * finish(mCoinNumber) on the IFinishView given to setFinishView. That view must be set before the
 * coin chain ends, because its position is read then. All views are built once in the constructor
 * and kept in fields that the animation methods share.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvenor.advlib.__remote__.core.ICliUtils.PixelUtils;
import com.elvenor.advlib.__remote__.core.bugman.BugMan;
import com.elvenor.advlib.__remote__.framework.ImageLoader;
import com.elvenor.advlib.__remote__.ui.elements.ExTextView;
import com.elvenor.advlib.__remote__.ui.incite.LifeCycleDialog;

import java.util.Arrays;

/**
 * Subclass of LifeCycleDialog, so it gets an activity-destroyed callback, which it uses to close
 * itself.
 */
public class AddCoinDialog extends LifeCycleDialog {

    private Context mContext;

    private RelativeLayout content;
    private View bg;
    private ImageView coin;
    private ExTextView title;
    private ExTextView addNumber;
    private ImageView coinCover;
    /**
     * Coin count shown as "+N" in addNumber and passed unchanged to IFinishView.finish when the
     * fly-out ends.
     */
    private int mCoinNumber;
    /**
     * Its getRealView() gives the fly-out target, and its finish(int) receives the coin count.
     */
    private IFinishView mFinishView;
    /**
     * Cached sets let a second show() skip any chain that is still running; textAniamtion builds a
     * fresh set on each call and has no such guard.
     */
    private AnimatorSet bgAnimator;
    private AnimatorSet imgAnimator;
    private AnimatorSet moveAnimator;

    public AddCoinDialog(@NonNull Context context, int coinNumber) {
        super(context);
        initView(context, coinNumber);
    }

    private void initView(Context context, int coinNumber) {
        mCoinNumber = coinNumber;
        //rootView
        RelativeLayout root = new RelativeLayout(context);
        root.setBackgroundColor(0x0000000);

        // Fixed ids let title sit below coin and addNumber below title through
        // RelativeLayout.BELOW; they only need to be unique inside content.
        int coinId = 1001;
        int titleId = 1002;

        //content
        content = new RelativeLayout(context);
        // content is a 120x128dp box centred in the full-screen root; imgMoveAnmation translates
        // and scales this box as one unit.
        int contentW = PixelUtils.dp2px(context, 120);
        int contentH = PixelUtils.dp2px(context, 128);
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(contentW, contentH);
        contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        content.setBackgroundColor(0x0000000);
        root.addView(content, contentLayoutParams);

        //bg
        int bgWidthAndHeight = PixelUtils.dp2px(context, 125);
        bg = new View(context);
        bg.setBackgroundColor(0xffffffff);
        // Starts hidden; showBgAnimation makes it visible just before fading it in.
        bg.setVisibility(View.INVISIBLE);
        ShadowDrawable.setShadowDrawable(bg, 0xffffffff, PixelUtils.dp2px(context, 5), Color.parseColor("#33000000"), PixelUtils.dp2px(context, 5), 0, PixelUtils.dp2px(context, 4));
        RelativeLayout.LayoutParams bgLayoutParams = new RelativeLayout.LayoutParams(bgWidthAndHeight, bgWidthAndHeight);
        content.addView(bg, bgLayoutParams);

        //coin
        int coinWidthAndHeight = PixelUtils.dp2px(context, 50);
        coin = new ImageView(context);
        coin.setId(coinId);
        RelativeLayout.LayoutParams coinLayoutParams = new RelativeLayout.LayoutParams(coinWidthAndHeight, coinWidthAndHeight);
        coinLayoutParams.topMargin = PixelUtils.dp2px(context, 10);
        content.addView(coin, coinLayoutParams);
        // Hidden until imgAnimation runs. The CENTER_HORIZONTAL rule added after addView still
        // takes effect, because it changes the same params object that is attached to the view.
        coin.setVisibility(View.INVISIBLE);
        coinLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ImageLoader.get().load(ImageLoader.HOST_IMG_CDN + "icon_add_gold.png", coin);

        //coinCover
        coinCover = new ImageView(context);
        RelativeLayout.LayoutParams coinCoverLayoutParams = new RelativeLayout.LayoutParams(coinWidthAndHeight, coinWidthAndHeight);
        coinCoverLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        coinCoverLayoutParams.topMargin = PixelUtils.dp2px(context, 10);
        ImageLoader.get().load(ImageLoader.HOST_IMG_CDN + "icon_add_gold_move.png", coinCover);
        content.addView(coinCover, coinCoverLayoutParams);

        //title
        title = new ExTextView(context);
        title.setText("任务完成");
        title.setId(titleId);
        title.setTextColor(Color.parseColor("#B1BEB9"));
        title.setTextSize(14);
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.addRule(RelativeLayout.BELOW, coinId);
        titleLayoutParams.topMargin = PixelUtils.dp2px(context, 8);
        titleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        content.addView(title, titleLayoutParams);

        //add number
        addNumber = new ExTextView(context);
        addNumber.setText("+" + coinNumber + "金币");
        addNumber.setTextColor(Color.parseColor("#6E7774"));
        addNumber.setTextSize(16);
        RelativeLayout.LayoutParams addNumberLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        addNumberLayoutParams.addRule(RelativeLayout.BELOW, titleId);
        addNumberLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        content.addView(addNumber, addNumberLayoutParams);

        setContentView(root);
        // The transparent window background, zero dim and match-parent size make root cover the
        // screen, so content stays centred and only the card is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setDimAmount(0);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void show() {
        super.show();
        // All chains start together. The card lasts 300+1500+300 = 2100 ms, the labels
        // 10+150+1640+300 = 2100 ms and the cover 1200+600 = 1800 ms. The coin runs 10+150+1840 =
        // 2000 ms and then triggers the 500 ms fly-out, so the dialog closes about 2500 ms after
        // show().
        showBgAnimation();
        moveAnimation();
        textAniamtion(addNumber);
        textAniamtion(title);
        imgAnimation();
    }

    public void setFinishView(IFinishView finishView) {
        mFinishView = finishView;
    }


    /**
     * img动画
     */
    private void imgAnimation() {
        coin.setVisibility(View.VISIBLE);
        if (imgAnimator == null)
            imgAnimator = new AnimatorSet();
        // If the set is already running, the whole chain is skipped, so a repeated show() does not
        // restart the coin animation.
        if (imgAnimator != null && !imgAnimator.isRunning()) {

            try {

                // The first 10 ms step hides the coin and drops it 50dp, so the next step can rise
                // into place from below.
                ObjectAnimator imgNoAlpha = ObjectAnimator.ofFloat(coin, "alpha", 0, 0);

                AnimatorSet imgFirst = new AnimatorSet();
                imgFirst.play(ObjectAnimator.ofFloat(coin, "translationY", PixelUtils.dp2px(getContext(), 50)))
                        .with(imgNoAlpha);
                imgFirst.setDuration(10);

                AnimatorSet imgSecond = new AnimatorSet();
                // Over 150 ms the coin spins one full turn, fades in, grows from half size and
                // returns to its laid-out position.
                imgSecond.play(ObjectAnimator.ofFloat(coin, "rotation", 360, 0))
                        .with(ObjectAnimator.ofFloat(coin, "alpha", 0, 1))
                        .with(ObjectAnimator.ofFloat(coin, "scaleX", .5f, 1f))
                        .with(ObjectAnimator.ofFloat(coin, "scaleY", .5f, 1f))
                        .with(ObjectAnimator.ofFloat(coin, "translationY", 0));
                imgSecond.setDuration(150);

                AnimatorSet imgThird = new AnimatorSet();
                // A tween that changes nothing, used only as an 1840 ms pause before the fly-out.
                imgThird.play(ObjectAnimator.ofFloat(coin, "scaleX", 1f, 1f));
                imgThird.setDuration(1840);
                imgThird.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The end of the pause starts the fly-out, which in turn dismisses the
                        // dialog.
                        imgMoveAnmation();
                    }
                });

                imgAnimator.playSequentially(Arrays.asList(imgFirst, imgSecond, imgThird));
                imgAnimator.start();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * 文字动画
     */
    private void textAniamtion(View view) {

        // Runs for both labels; each call builds and starts its own set.
        AnimatorSet addTextAniamtor = new AnimatorSet();
        try {
            view.setVisibility(View.VISIBLE);
            AnimatorSet textFirst = new AnimatorSet();
            // Like the coin entry but from above: the label starts 57dp up and invisible, then
            // drops into place while growing from half size.
            textFirst.play(ObjectAnimator.ofFloat(view, "translationY", -PixelUtils.dp2px(getContext(), 57)))
                    .with(ObjectAnimator.ofFloat(view, "alpha", 0, 0));
            textFirst.setDuration(10);

            AnimatorSet textSecond = new AnimatorSet();
            textSecond.play(ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1f))
                    .with(ObjectAnimator.ofFloat(view, "translationY", 0))
                    .with(ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1f))
                    .with(ObjectAnimator.ofFloat(view, "alpha", 0, 1));
            textSecond.setDuration(150);

            AnimatorSet textThird = new AnimatorSet();
            textThird.play(ObjectAnimator.ofFloat(view, "scaleX", 1f, 1f));
            textThird.setDuration(1640);

            AnimatorSet textForth = new AnimatorSet();
            // The exit reverses the entry over 300 ms (shrink, fade and rise 57dp), and then the
            // view is set GONE.
            textForth.play(ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.5f))
                    .with(ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.5f))
                    .with(ObjectAnimator.ofFloat(view, "alpha", 1f, 0))
                    .with(ObjectAnimator.ofFloat(view, "translationY", -PixelUtils.dp2px(getContext(), 57)));
            textForth.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(View.GONE);
                }
            });
            textForth.setDuration(300);

            addTextAniamtor.playSequentially(Arrays.asList(textFirst, textSecond, textThird, textForth));
            addTextAniamtor.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * coinCover移动
     */
    private void moveAnimation() {
        if (moveAnimator == null)
            moveAnimator = new AnimatorSet();
        if (!moveAnimator.isRunning()) {
            // The cover stays hidden through the 1200 ms wait and is visible only while it slides.
            coinCover.setVisibility(View.INVISIBLE);
            AnimatorSet moveFirst = new AnimatorSet();
            moveFirst.play(ObjectAnimator.ofFloat(coinCover, "scaleY", 1, 1));
            moveFirst.setDuration(1200);

            AnimatorSet moveSecond = new AnimatorSet();
            // The slide distance is bg's width, read when this method runs, minus the 50dp cover
            // width; a card measured at 125dp gives a 75dp move.
            moveSecond.play(ObjectAnimator.ofFloat(coinCover, "translationX", bg.getWidth() - PixelUtils.dp2px(getContext(), 50)));
            moveSecond.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    coinCover.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    coinCover.setVisibility(View.INVISIBLE);
                }
            });
            moveSecond.setDuration(600);
            moveAnimator.playSequentially(Arrays.asList(moveFirst, moveSecond));
            moveAnimator.start();
        }
    }

    /**
     * bg展现动画
     */
    private void showBgAnimation() {
        bg.setVisibility(View.VISIBLE);
        if (bgAnimator == null)
            bgAnimator = new AnimatorSet();
        if (bgAnimator != null && !bgAnimator.isRunning()) {

            try {

                AnimatorSet bgFirst = new AnimatorSet();
                // The card grows vertically from 6% to 111% while fading in over 220 ms, then
                // settles from 111% to 100% in 80 ms, a small overshoot bounce.
                bgFirst.play(ObjectAnimator.ofFloat(bg, "scaleY", 0.06f, 1.11f).setDuration(220))
                        .with(ObjectAnimator.ofFloat(bg, "alpha", 0.0f, 1).setDuration(220))
                        .before(ObjectAnimator.ofFloat(bg, "scaleY", 1.11f, 1).setDuration(80));

                AnimatorSet bgSecond = new AnimatorSet();
                // A constant tween used as a 1500 ms hold.
                bgSecond.play(ObjectAnimator.ofFloat(bg, "scaleY", 1, 1));
                bgSecond.setDuration(1500);

                AnimatorSet bgThird = new AnimatorSet();
                // Collapses back to 6% height and fades out in 300 ms.
                bgThird.play(ObjectAnimator.ofFloat(bg, "scaleY", 1, 0.06f))
                        .with(ObjectAnimator.ofFloat(bg, "alpha", 1, 0));
                bgThird.setDuration(300);

                bgAnimator.playSequentially(Arrays.asList(bgFirst, bgSecond, bgThird));
                bgAnimator.start();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * img开始移动动画
     */
    private void imgMoveAnmation() {
        int locations[] = new int[2];
        View realView = mFinishView.getRealView();
        // The target is the centre of the finish view in window coordinates.
        realView.getLocationInWindow(locations);
        int targetX = locations[0] + realView.getWidth() / 2;
        int targetY = locations[1] + realView.getHeight() / 2;

        int itemlocations[] = new int[2];
        content.getLocationInWindow(itemlocations);
        int viewX = itemlocations[0];
        int viewY = itemlocations[1];

        AnimatorSet animatorSet = new AnimatorSet();
        // The translation moves content's centre onto the target. For example, a target x of 650,
        // a content left of 300 and a width of 240 give 650 - 300 - 120 = 230 px. Scaling to 0.3
        // about the default centre pivot keeps that centre in place.
        animatorSet.play(ObjectAnimator.ofFloat(content, "translationX", targetX - viewX - content.getWidth() / 2))
                .with(ObjectAnimator.ofFloat(content, "translationY", targetY - viewY - content.getHeight() / 2))
                .with(ObjectAnimator.ofFloat(content, "scaleX", 1.0f, 0.3f))
                .with(ObjectAnimator.ofFloat(content, "scaleY", 1.0f, 0.3f))
                .with(ObjectAnimator.ofFloat(content, "alpha", 1.0f, 1f, 0f));
        // Alpha keyframes 1, 1, 0 keep the card opaque for the first 250 ms and fade it out during
        // the second 250 ms.
        animatorSet.setDuration(500);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Dismisses first and then reports the count, so the target view updates after the
                // dialog is gone.
                dismiss();
                if (mFinishView != null) {
                    mFinishView.finish(mCoinNumber);
                }
            }
        });
        animatorSet.start();
    }

    @Override
    public void dismiss() {
        try {
            // The isShowing guard turns repeated calls, such as from the fly-out end and from
            // activity destruction, into no-ops. Exceptions from the window are caught and
            // reported through BugMan instead of thrown.
            if (isShowing()) {
                super.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_AddCoinDialog_dismiss", e.getMessage(), e);
        }
    }

    @Override
    protected void onCurrentActivityDestroyed(Activity activity) {
        // Closes the dialog when the activity it belongs to is destroyed.
        dismiss();
    }

}
