/*
 * Shows a horizontal list of recommended authors to users who are not signed in, plus a refresh
 * button. The views are wired in onFinishInflate. Tapping refresh starts the button's icon
 * animation and sends an event carrying the last shown author's id to every registered observer.
 * The caller later passes new authors to update, which swaps the list and stops the animation one
 * second later. Following an author while signed out opens the login route.
 */
package com.selvirel.video.social.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.social.R;
import com.selvirel.video.social.observer.BaseEvent;
import com.selvirel.video.social.observer.IObserver;
import com.selvirel.video.social.view.adapter.FollowRecommendAdapter;

import java.util.ArrayList;
import java.util.List;

public class UnLoginLayout extends ObservableConstraintLayout {

    private static final String TAG = "UnLoginLayout";

    private RecyclerView mRvRecommend;
    private FollowRecommendAdapter mFollowRecommendAdapter;
    /**
     * Set in the constructor through init; initView returns early without it, which leaves every
     * view field null.
     */
    private Context mCtx;

    private TextView mTvRefresh;

    public UnLoginLayout(Context context) {
        this(context, null);
    }

    public UnLoginLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnLoginLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * Runs only after the children from XML exist, so findViewById works here and not in the
     * constructor.
     */
    private void initView() {
        if(mCtx == null){
            return;
        }
        mRvRecommend = findViewById(R.id.rv_recommend);
        LinearLayoutManager linearLayoutManager = new CrashCatchLinearManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRvRecommend.setLayoutManager(linearLayoutManager);
        // The list starts empty; data arrives only through update.
        mFollowRecommendAdapter = new FollowRecommendAdapter(new ArrayList<Author>());
        mRvRecommend.setAdapter(mFollowRecommendAdapter);
        mFollowRecommendAdapter.setFollowListener(new FollowRecommendAdapter.OnFollowListener() {
            @Override
            public void onFollow(View view, Author author) {
                // Only the signed-out case is handled; a follow tap while signed in does nothing
                // in this listener.
                if(!AccountUtil.getInstance().isLogin()) {
                    Router.build("qkan://app/account_login").with("from", "39").go(view.getContext());
                }
            }
        });

        mTvRefresh = findViewById(R.id.tv_follow_refresh);
        mTvRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                startAnim();
                List<Author> authors = mFollowRecommendAdapter.getData();
                // id stays 0 when the list is empty; otherwise the last author's id string is
                // parsed as an int, so a list ending with id "1052" sends 1052.
                int id = 0;
                if(authors.size()>0) {
                    id = Integer.valueOf(authors.get(authors.size() - 1).getId());
                }
                // Null entries in the observer list are skipped, and each remaining observer gets
                // its own event instance.
                for (IObserver observer: mObservers) {
                    if(observer != null){
                        observer.onEvent(new BaseEvent(4, id));
                    }
                }
            }
        });
    }

    /**
     * Index 0 of getCompoundDrawables is the left drawable. Only an Animatable one is animated,
     * and one that is already running is not restarted.
     */
    public void startAnim(){
        if(mTvRefresh == null){
            return;
        }
        Drawable[] drawables = mTvRefresh.getCompoundDrawables();
        if(drawables[0] instanceof Animatable){
            Animatable animatable = ((Animatable) drawables[0]);
            if(!animatable.isRunning()){
                animatable.start();
            }
        }
    }

    /**
     * Mirrors startAnim: the left drawable is stopped only if it is currently running.
     */
    private void stopAnim(){
        if(mTvRefresh == null){
            return;
        }
        Drawable[] drawables = mTvRefresh.getCompoundDrawables();
        if(drawables[0] instanceof Animatable){
            Animatable animatable = ((Animatable) drawables[0]);
            if(animatable.isRunning()){
                animatable.stop();
            }
        }
    }

    private void init(Context context, AttributeSet attrs) {
        this.mCtx = context;
    }

    /**
     * The animation stop is delayed by 1000 ms while the new data is applied at once, so the icon
     * keeps turning for a second even when results arrive instantly. Call this only after
     * inflation, because the adapter is created in initView.
     */
    public void update(List<Author> authors){
        postDelayed(new Runnable() {
            @Override
            public void run() {
                stopAnim();
            }
        }, 1000);
        mFollowRecommendAdapter.setNewData(authors);

    }

}
