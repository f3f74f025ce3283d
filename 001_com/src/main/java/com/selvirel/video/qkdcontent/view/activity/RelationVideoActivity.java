/*
 * Shows a plain RecyclerView built in code and asks the presenter for the videos related to the
 * passed video id, filling the adapter when they arrive. Each shown video is reported with false
 * and a tapped one with true. The tap then posts RelationVideoSelectedEvent and closes the page.
 * The page also closes when another video goes full screen.
 */
package com.selvirel.video.qkdcontent.view.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.norvarel.framework.annotation.Route;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.video.qkdbase.config.ContentExtra;
import com.selvirel.video.qkdbase.event.NewFullScreenVideoEvent;
import com.selvirel.video.qkdbase.event.RelationVideoSelectedEvent;
import com.selvirel.video.qkdcontent.presenter.impl.RelationVideoPresenter;
import com.selvirel.video.qkdcontent.view.IRelationVideoView;
import com.selvirel.video.qkdcontent.view.adapter.VideoDetailRecommendAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Videos related to the full-screen video (extra_key_video_id); picking one hands it to the player
 * and closes the list.
 */
@Route("qkan://app/relation_video_activity")
public class RelationVideoActivity extends AppCompatActivity implements IRelationVideoView {
    private RelationVideoPresenter presenter;
    private VideoDetailRecommendAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VideoDetailRecommendAdapter(this, new ArrayList<>());
        // presenter is set a few lines below; taps only come after onCreate returns, so it is set
        // by then.
        adapter.setOnItemClickListener((position, model) -> {
            // Reported before finish, while the presenter is still live.
            presenter.reportVideoExposure(model, true);
            EventBus.getDefault().post(new RelationVideoSelectedEvent(model));
            finish();
        });
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);
        // Registered before loading so a full-screen event during the load still closes the page.
        EventBus.getDefault().register(this);
        presenter = new RelationVideoPresenter(this);
        presenter.loadRelationVideos(getIntent().getStringExtra(ContentExtra.KEY_VIDEO_ID));
    }

    @Override
    public void showRelationVideos(List<VideoItemModel> videos) {
        // Each load replaces the list rather than appending to it.
        adapter.setNewData(videos);
        for (VideoItemModel model : videos) {
            presenter.reportVideoExposure(model, false);
        }
    }

    @Override
    public void showError(int errorCode, String message) {
        ToastUtil.showToast(message);
    }

    @Subscribe
    public void onVideoPlayEvent(NewFullScreenVideoEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the presenter is torn down so no event reaches a finishing page.
        EventBus.getDefault().unregister(this);
        presenter.onDestroy();
        super.onDestroy();
    }
}
