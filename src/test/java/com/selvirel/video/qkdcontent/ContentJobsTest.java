package com.selvirel.video.qkdcontent;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.QkdDBApi;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.account.model.LoginResponse;
import com.selvirel.sdk.account.service.AccountService;
import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoModel;
import com.selvirel.sdk.video.model.db.OfflineVideoEntity;
import com.selvirel.share.model.BusinessBody;
import com.selvirel.share.otto.ShareBusEvent;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.constant.RefreshState;
import com.selvirel.video.StandIns;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.comment.CommentDialog;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.selvirel.video.qkdcontent.common.VideoUtil;
import com.selvirel.video.qkdcontent.view.activity.AuthorHomePageActivity;
import com.selvirel.video.qkdcontent.view.activity.LabelVideoListActivity;
import com.selvirel.video.qkdcontent.view.activity.SmallVideoDetailActivity;
import com.selvirel.video.qkdcontent.view.activity.UploadVideoActivity;
import com.selvirel.video.qkdcontent.weight.dialog.DislikeDialog;
import com.selvirel.video.qkdcontent.view.fragment.CareFullyVideoFragment;
import com.selvirel.video.qkdcontent.view.fragment.SmallVideoDetailFragment;
import com.selvirel.video.qkdcontent.view.fragment.SmallVideoFragment;
import com.selvirel.video.qkdcontent.view.fragment.VideoDetailFragment;
import com.selvirel.video.qkdcontent.view.fragment.VideoFragment;
import com.selvirel.video.qkdcontent.view.fragment.VideoSimpleMenuFragment;
import com.selvirel.video.qkduser.view.activity.LoginActivity;
import com.selvirel.video.qkduser.view.activity.OfflineVideoActivity;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video screens (issue 5, jobs 1-6) from the app's start, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @After
    public void signOut() {
        AccountUtil.getInstance().clearLoginInfo();
    }

    /** Job 1: the HOME tab loads the channels, the first channel's list fills and refreshes on pull; the carefully tab asks for its channel. */
    @Test
    public void homeFeedListsChannelVideosRefreshesAndCarefullyTab() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(until(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment_video") instanceof VideoSimpleMenuFragment));
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("fragment_video");
        assertTrue(until(() -> feed(home) != null && list(feed(home)) != null && ((BaseQuickAdapter) list(feed(home))).getData().size() > 0));
        // the stand-in's four channels are the pager's pages
        assertEquals(4, ((ViewPager) home.getView().findViewById(R.id.view_pager)).getAdapter().getCount());
        // a pull asks the feed again and ends when it has answered
        SmartRefreshLayout refresh = feed(home).getView().findViewById(R.id.srf_content);
        assertTrue(refresh.autoRefresh());
        assertTrue(refresh.getState() != RefreshState.None);
        assertTrue(until(() -> refresh.getState() == RefreshState.None));
        // the carefully tab is a VideoFragment of its own channel
        activity.onTabClick(BottomTabType.CAREFULLY);
        assertTrue(until(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment_carefully") instanceof CareFullyVideoFragment));
        Fragment carefully = activity.getSupportFragmentManager().findFragmentByTag("fragment_carefully");
        assertEquals(1996, ((ChannelModel) carefully.getArguments().getSerializable("extra_tab_menu")).getId());
        // its channel's list is asked for and answered (the stand-in has no videos in channel 1996)
        assertTrue(until(() -> carefully.getView() != null && carefully.getView().findViewById(R.id.v_loading).getVisibility() == View.GONE));
    }

    /** Job 2: a video of the feed opens the detail screen in MainActivity, which shows its related videos. */
    @Test
    public void videoDetailShowsRelatedVideos() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoDetailFragment detail = openDetail(activity);
        assertTrue(until(() -> related(detail.getView()) > 0));
    }

    /** Job 3: the SMALL_VIDEO tab lists small videos; a tap opens the vertical pager of SmallVideoDetailFragment. */
    @Test
    public void smallVideoTabOpensVerticalDetailPager() throws Exception {
        SmallVideoDetailFragment f = openSmallDetail();
        ViewPager pager = f.getView().findViewById(R.id.vertical_vp);
        assertTrue(until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1));
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
    }

    /** Job 5: like and favourite a small video from its detail screen; dislike one with a reason (DislikeDialog, as the screens open it). */
    @Test
    public void likeFavouriteAndDislikeWithAReason() throws Exception {
        String token = signIn("13800000005");
        SmallVideoDetailFragment f = openSmallDetail();
        String id = ((VideoItemModel) f.getArguments().getSerializable("extra_news_item_model")).getId();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        f.getView().findViewById(R.id.tv_like).performClick();
        assertTrue(until(() -> StandIns.api.likeCount(id) == 1));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        f.getView().findViewById(R.id.tv_collection).performClick();
        assertTrue(until(() -> get("/video/getFavoriteList?token=" + token).contains("\"" + id + "\"")));
        assertTrue(get("/video/feed?page_size=50&token=" + token).contains("\"v2\""));
        DislikeDialog dislike = new DislikeDialog(f.getActivity(), DislikeDialog.TYPE_FEED, "pv1", "v2");
        dislike.show();
        RecyclerView reasons = dislike.findViewById(R.id.video_dislike_recycler_view);
        assertTrue(until(() -> reasons.getChildCount() > 0));
        reasons.getChildAt(0).performClick();
        assertTrue(until(() -> !get("/video/feed?page_size=50&token=" + token).contains("\"v2\"")));
        assertFalse(dislike.isShowing());
    }

    /** Job 4: a signed-in user's text comment from the detail's comment dialog reaches the server. */
    @Test
    public void commentOnAVideo() throws Exception {
        signIn("13800000004");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoDetailFragment detail = openDetail(activity);
        String id = ((VideoItemModel) detail.getArguments().getSerializable("extra_news_item_model")).getId();
        detail.showCommentDialog(true, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommentDialog && dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.dialog_comment_edt)).setText("What a calm lake");
        dialog.findViewById(R.id.dialog_comment_submit_tv).performClick();
        assertTrue(until(() -> StandIns.api.commentCount(id) == 1));
    }

    /** Job 6 (upload): an empty title is refused; with a picked file and a title upload/video answers and the screen closes. */
    @Test
    public void uploadVideoNeedsATitle() throws Exception {
        signIn("13800000006");
        UploadVideoActivity a = Robolectric.buildActivity(UploadVideoActivity.class).setup().get();
        File clip = new File(a.getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        a.findViewById(R.id.btn_upload_pick).performClick();
        ShadowLooper.idleMainLooper();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        a.findViewById(R.id.btn_upload_send).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(a.getString(R.string.upload_video_title_hint), ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_upload_title)).setText("Morning run");
        a.findViewById(R.id.btn_upload_send).performClick();
        assertTrue(until(a::isFinishing));
        assertEquals(a.getString(R.string.upload_video_success), ShadowToast.getTextOfLatestToast());
    }

    /** Job 6 (lists): an author's page lists the author's videos; a label's list holds that label's videos (routes as the screens open them). */
    @Test
    public void authorVideosAndLabelList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Router.build("qkan://app/author_home_page").with("extra_author_id", "a1").go(app));
        AuthorHomePageActivity author = Robolectric.buildActivity(AuthorHomePageActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView authorList = author.findViewById(R.id.frv_list);
        assertTrue(until(() -> ids(authorList).size() > 0));
        assertTrue(ids(authorList).containsAll(Arrays.asList("v1", "v2", "v3", "v4")) && !ids(authorList).contains("v5"));
        assertTrue(Router.build("qkan://app/label_video_list").with("extra_label", "l3").go(app));
        LabelVideoListActivity label = Robolectric.buildActivity(LabelVideoListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView labelList = label.findViewById(R.id.recyclerView);
        assertTrue(until(() -> ids(labelList).size() > 0));
        assertEquals(Arrays.asList("v5", "v6", "v7", "v8"), ids(labelList));
    }

    /** Job 6 (offline): the share panel's download item on the detail screen saves the video file and its row; the offline list shows it. */
    @Test
    public void offlineDownloadFromDetailShowsInOfflineList() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoDetailFragment detail = openDetail(activity);
        VideoItemModel item = (VideoItemModel) detail.getArguments().getSerializable("extra_news_item_model");
        // the data file's flat "addresses" (http://localhost/media/...) has no hd/sd/ld the app reads: give it the stand-in's path as hd
        item.getVideoInfo().setHd(new Gson().fromJson("{\"url\":\"" + System.getProperty("qkd.api.host") + "/media/" + item.getId() + ".mp4\"}", VideoModel.VideoRes.class));
        OfflineVideoEntity e = VideoUtil.toOfflineEntity(item, false);
        EventBus.getDefault().post(new ShareBusEvent(3, 11, "page_video_detail_main", null, new BusinessBody().download(e)));
        assertTrue(until(() -> QkdDBApi.getOfflineVideoRepository().queryAll().stream()
                .anyMatch(o -> e.getVideoId().equals(o.getVideoId()) && new File(o.getFilePath()).length() == 44)));
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Router.build("qkan://app/offline_video").go(app));
        OfflineVideoActivity offline = Robolectric.buildActivity(OfflineVideoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = offline.findViewById(R.id.rv_list);
        assertTrue(until(() -> list.getAdapter() != null && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().stream()
                .anyMatch(o -> e.getVideoId().equals(((OfflineVideoEntity) o).getVideoId()))));
    }

    /** The comment dialog refuses an empty comment and sends a guest to sign-in instead of sending. */
    @Test
    public void commentDialogRefusesEmptyTextAndGuests() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CommentDialog dialog = new CommentDialog(activity, false);
        dialog.showDialog();
        EditText edit = dialog.findViewById(R.id.dialog_comment_edt);
        View submit = dialog.findViewById(R.id.dialog_comment_submit_tv);
        edit.setText("x");
        assertTrue(submit.isEnabled());
        edit.setText("");
        assertFalse(submit.isEnabled());
        List<String> sent = new ArrayList<>();
        dialog.setOnSendClickListener(new CommentDialog.OnSendClickListener() {
            @Override
            public void onSend(String text, int addIntegral, int status, String content) {
                sent.add(text);
            }

            @Override
            public void onMuteChanged(boolean isMute) {
            }
        });
        edit.setText("hello");
        submit.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(sent.isEmpty());
        assertTrue(dialog.isShowing());
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    // ---- helpers ----

    /** The first video of the SMALL_VIDEO tab, opened by a tap on it into SmallVideoDetailActivity. */
    private static SmallVideoDetailFragment openSmallDetail() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onTabClick(BottomTabType.SMALL_VIDEO);
        assertTrue(until(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment_small_video") instanceof SmallVideoFragment));
        Fragment small = activity.getSupportFragmentManager().findFragmentByTag("fragment_small_video");
        RecyclerView rv = small.getView().findViewById(R.id.frv_container);
        assertTrue(until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1 && rv.getChildCount() > 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // ClickUtil ignores taps within 500 ms of the last one
        rv.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SmallVideoDetailActivity.class.getName(), intent.getComponent().getClassName());
        SmallVideoDetailActivity host = Robolectric.buildActivity(SmallVideoDetailActivity.class, intent).setup().get();
        Fragment f = host.getSupportFragmentManager().getFragments().get(0);
        assertTrue(f instanceof SmallVideoDetailFragment);
        return (SmallVideoDetailFragment) f;
    }

    /** What the stand-in answers to a GET (for checks of its state). */
    private static String get(String path) {
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(System.getProperty("qkd.api.host") + path).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in through the app's account service with the SMS code the stand-in issued. */
    private static String signIn(String phone) throws Exception {
        assertTrue(AccountService.getSmsCaptcha(phone, "1", "", "").execute().isSuccessful());
        LoginResponse r = AccountService.strictLogin(phone, StandIns.api.smsCodeFor(phone), "", 0).execute().body();
        AccountUtil.getInstance().setUser(r.getData());
        assertTrue(AccountUtil.getInstance().isLoggedIn());
        return AccountUtil.getInstance().getToken();
    }

    /** Opens the first video of the home feed the way the feed's item click does (MainActivity.showVideoDetail). */
    private static VideoDetailFragment openDetail(MainActivity activity) throws Exception {
        assertTrue(until(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment_video") != null));
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("fragment_video");
        assertTrue(until(() -> feed(home) != null && list(feed(home)) != null && ((BaseQuickAdapter) list(feed(home))).getData().size() > 0));
        VideoItemModel item = (VideoItemModel) ((BaseQuickAdapter) list(feed(home))).getData().get(0);
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_news_item_model", item);
        bundle.putSerializable("extra_news_channel", (ChannelModel) feed(home).getArguments().getSerializable("extra_tab_menu"));
        bundle.putInt("extra_news_item_position", 0);
        bundle.putInt("extra_news_from", 1);
        activity.showVideoDetail(bundle, 0, false);
        assertTrue(until(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment_detail") instanceof VideoDetailFragment));
        VideoDetailFragment detail = (VideoDetailFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_detail");
        assertTrue(until(() -> detail.getView() != null));
        return detail;
    }

    /** Waits for the stand-in's answers while the app's delayed posts (debounces, animations) run on the clock. */
    private static boolean until(BooleanSupplier condition) throws InterruptedException {
        return StandIns.idleUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    private static VideoFragment feed(Fragment home) {
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof VideoFragment && f.getView() != null) {
                return (VideoFragment) f;
            }
        }
        return null;
    }

    private static RecyclerView.Adapter list(Fragment f) {
        return ((RecyclerView) f.getView().findViewById(R.id.rv_content)).getAdapter();
    }

    private static List<String> ids(RecyclerView rv) {
        List<String> ids = new ArrayList<>();
        if (rv.getAdapter() instanceof BaseQuickAdapter) {
            for (Object o : ((BaseQuickAdapter) rv.getAdapter()).getData()) {
                if (o instanceof VideoItemModel) {
                    ids.add(((VideoItemModel) o).getId());
                }
            }
        }
        return ids;
    }

    /** Items of the lists of video models under a view, including the header rows of the app's list adapters. */
    private static int related(View v) {
        int n = 0;
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof BaseQuickAdapter) {
            BaseQuickAdapter a = (BaseQuickAdapter) ((RecyclerView) v).getAdapter();
            for (Object o : a.getData()) {
                n += o instanceof VideoItemModel ? 1 : 0;
            }
            if (a.getHeaderLayout() != null) {
                n += related(a.getHeaderLayout());
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                n += related(((ViewGroup) v).getChildAt(i));
            }
        }
        return n;
    }
}
