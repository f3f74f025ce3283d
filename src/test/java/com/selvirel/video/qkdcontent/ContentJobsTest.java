package com.selvirel.video.qkdcontent;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.QkdDBApi;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.account.model.LoginResponse;
import com.selvirel.sdk.account.service.AccountService;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.video.qkdcontent.view.adapter.VideoDetailRecommendAdapter;
import com.selvirel.video.qkdcontent.weight.VideoDetailHeader;
import com.selvirel.sdk.video.model.db.OfflineVideoEntity;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.constant.RefreshState;
import com.selvirel.video.StandIns;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.comment.CommentDialog;
import com.selvirel.video.qkdbase.config.ColdStartManager;
import com.selvirel.video.qkdbase.manager.SpeechPlayManager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.selvirel.video.qkdcontent.common.VideoUtil;
import com.selvirel.video.qkdcontent.view.activity.AuthorHomePageActivity;
import com.selvirel.video.qkdcontent.view.activity.LabelVideoListActivity;
import com.selvirel.video.qkdcontent.view.activity.SmallVideoDetailActivity;
import com.selvirel.video.qkdcontent.view.activity.UploadVideoActivity;
import com.selvirel.video.qkdcontent.weight.dialog.DislikeAlgorithmDialog;
import com.selvirel.video.qkdcontent.weight.dialog.DislikeDialog;
import com.selvirel.video.qkdcontent.view.fragment.AlbumDetailItemsFragment;
import com.selvirel.video.qkdcontent.view.fragment.CareFullyVideoFragment;
import com.selvirel.video.qkdcontent.view.fragment.SmallVideoDetailFragment;
import com.selvirel.video.qkdcontent.view.fragment.SmallVideoFragment;
import com.selvirel.video.qkdcontent.view.fragment.VideoDetailFragment;
import com.selvirel.video.qkdcontent.view.fragment.VideoFragment;
import com.selvirel.video.qkdcontent.view.fragment.VideoSimpleMenuFragment;
import com.selvirel.video.qkduser.view.activity.LoginActivity;
import com.selvirel.video.qkduser.view.activity.OfflineVideoActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video screens from the app's start, against the API stand-in. */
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

    /** The HOME tab loads the channels, the first channel's list fills and refreshes on pull; the carefully tab asks for its channel. */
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

    /** A video of the feed opens the detail screen in MainActivity, which asks for that video's related videos and shows them, and its author row. */
    @Test
    public void videoDetailShowsRelatedVideos() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoDetailFragment detail = openDetail(activity);
        String id = ((VideoItemModel) detail.getArguments().getSerializable("extra_news_item_model")).getId();
        assertTrue(until(() -> related(detail.getView()) > 0));
        assertTrue(StandIns.api.getReports().stream().anyMatch(r -> "/video/getRecommend".equals(r.get("path").getAsString())
                && id.equals(r.getAsJsonObject("params").get("video_id").getAsString())));
        // the author row shows and opens the author's page
        assertTrue(until(() -> header(detail, R.id.rl_detail_author) != null));
        assertEquals(View.VISIBLE, header(detail, R.id.rl_detail_author).getVisibility());
        header(detail, R.id.rl_detail_author).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(AuthorHomePageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A related row reused for a video without an author does not keep the earlier video's author. */
    @Test
    public void relatedRowReusedForAVideoWithoutAuthorShowsNoOldAuthor() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        VideoDetailHeader header = new VideoDetailHeader(page, false);
        page.setContentView(header);
        VideoItemModel first = new VideoItemModel();
        first.setItemType(3);
        first.setTitle("Sunrise over the lake");
        Author author = new Author();
        author.setNickname("Lake Walker");
        first.setAuthor(author);
        List<VideoItemModel> related = new ArrayList<>();
        related.add(first);
        header.setRecommendData(related);
        RecyclerView list = header.findViewById(R.id.rc_detail_recommend);
        assertTrue(until(() -> list.findViewHolderForAdapterPosition(0) != null));
        VideoDetailRecommendAdapter.RecViewHolder row = (VideoDetailRecommendAdapter.RecViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals("Lake Walker", nick(row.itemView));

        VideoItemModel second = new VideoItemModel();
        second.setItemType(3);
        second.setTitle("Walking the old town");
        List<VideoItemModel> next = new ArrayList<>();
        next.add(second);
        header.setRecommendData(next);
        assertTrue(until(() -> list.findViewHolderForAdapterPosition(0) != null && "Walking the old town".contentEquals(
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_recommend_item_title)).getText())));
        assertEquals("", nick(list.findViewHolderForAdapterPosition(0).itemView));
    }

    private static String nick(View row) {
        return ((TextView) row.findViewById(R.id.tv_recommend_item_nick_name)).getText().toString();
    }

    /** Back on the detail, once it has slid in, closes it and brings the main screen's bottom bar back for good. */
    @Test
    public void backFromTheDetailShowsTheBottomBar() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoFragment feed = homeFeed(activity);
        activity.showVideoDetail(detailBundle(feed, (VideoItemModel) ((BaseQuickAdapter) list(feed)).getData().get(0)), 0, false);
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS); // slid in, while its hiding of the bar is still due
        ClickUtil.isFastDoubleClick(0, 0);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isDetailShown());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_navigation_container).getVisibility());
    }

    /** The SMALL_VIDEO tab lists small videos; a tap opens the vertical pager of SmallVideoDetailFragment. */
    @Test
    public void smallVideoTabOpensVerticalDetailPager() throws Exception {
        SmallVideoDetailFragment f = openSmallDetail();
        ViewPager pager = f.getView().findViewById(R.id.vertical_vp);
        assertTrue(until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1));
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
    }

    /** Like and favourite a small video from its detail screen; dislike it with a reason from its share panel's item. */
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
        assertTrue(get("/video/feed?page_size=50&token=" + token).contains("\"" + id + "\""));
        f.getView().findViewById(R.id.tv_top_share).performClick();
        pick(f.getString(R.string.social_delete));
        assertTrue(ShadowDialog.getLatestDialog() instanceof DislikeDialog);
        Dialog dislike = ShadowDialog.getLatestDialog();
        RecyclerView reasons = dislike.findViewById(R.id.video_dislike_recycler_view);
        assertTrue(until(() -> reasons.getChildCount() > 0));
        reasons.getChildAt(0).performClick();
        assertTrue(until(() -> !get("/video/feed?page_size=50&token=" + token).contains("\"" + id + "\"")));
        assertFalse(dislike.isShowing());
    }

    /** The detail's more menu opens the dislike dialog; a picked reason and its button send the dislike and the video leaves the feed. */
    @Test
    public void dislikeFromTheDetailWithAPickedReason() throws Exception {
        String token = signIn("13800000016");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoDetailFragment detail = openDetail(activity);
        String id = ((VideoItemModel) detail.getArguments().getSerializable("extra_news_item_model")).getId();
        assertTrue(get("/video/feed?page_size=50&token=" + token).contains("\"" + id + "\""));
        more(detail);
        pick(activity.getString(R.string.social_delete));
        assertTrue(ShadowDialog.getLatestDialog() instanceof DislikeAlgorithmDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView reasons = dialog.findViewById(R.id.video_dislike_recycler_view);
        TextView button = dialog.findViewById(R.id.tv_dislike);
        assertTrue(until(() -> reasons.getChildCount() == 2 && reasons.getHeight() > 0 && button.getVisibility() == View.VISIBLE));
        reasons.getChildAt(1).performClick();
        assertEquals("完成", button.getText().toString());
        button.performClick();
        assertTrue(until(() -> !get("/video/feed?page_size=50&token=" + token).contains("\"" + id + "\"")));
        assertFalse(dialog.isShowing());
    }

    /** A signed-in user's text comment from the detail's comment dialog reaches the server. */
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

    /** The Me tab's upload item opens the upload screen; an empty title is refused; the picked file and its title reach the server and the screen closes. */
    @Test
    public void uploadVideoNeedsATitle() throws Exception {
        signIn("13800000006");
        StandIns.api.setAbTest("upload_video", 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ColdStartManager.getInstance().resetStatus(); // a new start of the app asks for the config again
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(until(() -> AbTestManager.getInstance().isUploadVideo())); // the start's config turns the upload row on
        main.onTabClick(BottomTabType.PERSON);
        assertTrue(until(() -> main.findViewById(R.id.person_item_upload) != null && main.findViewById(R.id.person_item_upload).isShown()));
        ClickUtil.isFastDoubleClick(0, 0);
        main.findViewById(R.id.person_item_upload).performClick();
        ShadowLooper.idleMainLooper();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UploadVideoActivity.class.getName(), open.getComponent().getClassName());
        UploadVideoActivity a = Robolectric.buildActivity(UploadVideoActivity.class, open).setup().get();
        File clip = new File(a.getCacheDir(), "clip.mp4");
        byte[] bytes = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
        Files.write(clip.toPath(), bytes);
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
        assertTrue(StandIns.api.getReports().stream().anyMatch(r -> "/upload/video".equals(r.get("path").getAsString())
                && "Morning run".equals(r.getAsJsonObject("params").get("title").getAsString())));
        assertTrue(StandIns.api.getUploads().entrySet().stream().anyMatch(u -> u.getKey().startsWith("video/") && u.getKey().endsWith("clip.mp4")
                && Arrays.equals(bytes, u.getValue())));
    }

    /** An author's page lists the author's videos; a label's list holds that label's videos (routes and extras as the screens send them). */
    @Test
    public void authorVideosAndLabelList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Router.build("qkan://app/author_home_page").with("extra_author_id", "a1").go(app));
        AuthorHomePageActivity author = Robolectric.buildActivity(AuthorHomePageActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView authorList = author.findViewById(R.id.frv_list);
        assertTrue(until(() -> ids(authorList).size() > 0));
        assertTrue(ids(authorList).containsAll(Arrays.asList("v1", "v2", "v3", "v4")) && !ids(authorList).contains("v5"));
        VideoItemModel.VideoLabel food = new VideoItemModel.VideoLabel();
        food.setId("l3");
        food.setName("Food");
        assertTrue(Router.build("qkan://app/label_video_list").with("extra_label", food).go(app));
        LabelVideoListActivity label = Robolectric.buildActivity(LabelVideoListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView labelList = label.findViewById(R.id.recyclerView);
        assertTrue(until(() -> ids(labelList).size() > 0));
        assertEquals(Arrays.asList("v5", "v6", "v7", "v8"), ids(labelList));
    }

    /** The download item of the detail's more menu saves the video file and its row; the offline list shows it. */
    @Test
    public void offlineDownloadFromDetailShowsInOfflineList() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoDetailFragment detail = openDetail(activity);
        VideoItemModel item = (VideoItemModel) detail.getArguments().getSerializable("extra_news_item_model");
        OfflineVideoEntity e = VideoUtil.toOfflineEntity(item, false);
        more(detail);
        pick(activity.getString(R.string.social_download));
        assertTrue(until(() -> QkdDBApi.getOfflineVideoRepository().queryAll().stream()
                .anyMatch(o -> e.getVideoId().equals(o.getVideoId()) && new File(o.getFilePath()).length() == 44)));
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Router.build("qkan://app/offline_video").go(app));
        OfflineVideoActivity offline = Robolectric.buildActivity(OfflineVideoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = offline.findViewById(R.id.rv_list);
        assertTrue(until(() -> list.getAdapter() != null && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().stream()
                .anyMatch(o -> e.getVideoId().equals(((OfflineVideoEntity) o).getVideoId()))));
    }

    /** At the end of a channel's first page its list asks for the next page and appends it. */
    @Test
    public void channelListLoadsMoreAtItsEnd() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoFragment travel = channel(activity, 2);
        RecyclerView rv = travel.getView().findViewById(R.id.rv_content);
        assertTrue(until(() -> ids(rv).size() == 10));
        assertFalse(ids(rv).contains("e7"));
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        assertTrue(until(() -> ids(rv).contains("e7")));
        assertEquals(11, ids(rv).size());
    }

    /** An album's video opens the detail with the album's episodes; the episode list switches to the picked one. */
    @Test
    public void albumDetailListsEpisodesAndSwitchesToOne() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoFragment travel = channel(activity, 2);
        VideoItemModel first = (VideoItemModel) ((BaseQuickAdapter<?, ?>) list(travel)).getData().stream()
                .filter(o -> "e1".equals(((VideoItemModel) o).getId())).findFirst().get();
        VideoDetailFragment detail = openDetail(activity, travel, first);
        assertTrue(until(() -> playing(detail).equals("1")));
        assertEquals(7, ((RecyclerView) header(detail, R.id.rc_detail_recommend_episodes)).getAdapter().getItemCount());
        header(detail, R.id.tv_detail_episodes).performClick();
        assertTrue(until(() -> detail.getChildFragmentManager().findFragmentByTag("-1") instanceof AlbumDetailItemsFragment));
        RecyclerView episodes = detail.getChildFragmentManager().findFragmentByTag("-1").getView().findViewById(R.id.recycle_album_items);
        assertTrue(until(() -> episodes.getChildCount() == 7));
        episodes.getChildAt(2).performClick();
        assertTrue(until(() -> playing(detail).equals("3")));
        assertTrue(detail.getChildFragmentManager().findFragmentByTag("-1") == null);
    }

    /** Held, the detail's speech button records (MediaRecorder), uploads the clip and sends it as a voice comment. */
    @Test
    public void voiceCommentIsRecordedUploadedAndSent() throws Exception {
        signIn("13800000014");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoDetailFragment detail = openDetail(activity);
        String id = ((VideoItemModel) detail.getArguments().getSerializable("extra_news_item_model")).getId();
        int comments = StandIns.api.commentCount(id);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        detail.getView().findViewById(R.id.video_detail_speech).performClick();
        ShadowLooper.idleMainLooper();
        View hold = detail.getView().findViewById(R.id.layout_speech_btn);
        assertEquals(View.VISIBLE, detail.getView().findViewById(R.id.video_detail_comment_speech).getVisibility());
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        long pressed = System.currentTimeMillis();
        // the button counts the seconds held on its own thread; a press under one second is dropped
        assertTrue(until(() -> System.currentTimeMillis() - pressed > 2500));
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 2500, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(until(() -> StandIns.api.commentCount(id) == comments + 1));
        assertTrue(get("/comment/getList?video_id=" + id).contains("/uploads/voice/"));
    }

    /** A voice comment whose clip cannot be played ends its play (the row stops its animation). */
    @Test
    public void aVoiceCommentThatCannotBePlayedEndsItsPlay() throws Exception {
        List<Boolean> ended = new ArrayList<>();
        SpeechPlayManager.getInstance().play(new File(RuntimeEnvironment.getApplication().getCacheDir(), "lost.mp3").getPath(), true,
                new SpeechPlayManager.OnSpeechPlayListener() {
                    @Override
                    public void onPlayFinished(boolean isError) {
                        ended.add(isError);
                    }
                });
        assertEquals(Collections.singletonList(true), ended);
    }

    /** The detail header's WeChat share tells the user WeChat isn't installed; its QQ share goes to the QQ app and, once shared, reports the share to the server. */
    @Test
    public void shareAVideoToWeChatAndQq() throws Exception {
        signIn("13800000015");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoDetailFragment detail = openDetail(activity);
        assertTrue(until(() -> header(detail, R.id.tv_share_wechat) != null));
        header(detail, R.id.tv_share_wechat).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        // a QQ app that takes text shares
        ResolveInfo qq = new ResolveInfo();
        qq.activityInfo = new ActivityInfo();
        qq.activityInfo.packageName = "com.tencent.mobileqq";
        qq.activityInfo.name = "com.tencent.mobileqq.activity.JumpActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.tencent.mobileqq"), qq);
        header(detail, R.id.tv_share_qq).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", sent.intent.getPackage());
        assertTrue(sent.intent.getStringExtra(Intent.EXTRA_TEXT).contains("http://localhost/share?u="));
        long callbacks = StandIns.api.getReports().stream().filter(r -> "/share/callback".equals(r.get("path").getAsString())).count();
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, null);
        assertTrue(until(() -> StandIns.api.getReports().stream().filter(r -> "/share/callback".equals(r.get("path").getAsString())).count() == callbacks + 1));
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

    /** Taps the detail's more button, which opens its share panel. */
    private static void more(VideoDetailFragment detail) throws Exception {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        detail.getView().findViewById(R.id.video_detail_more_img).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the item of that name on the share panel the page has just opened. */
    private static void pick(String name) {
        ShadowLooper.idleMainLooper();
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(panel != null && panel.isShowing());
        for (int i = 0; i < panel.getListView().getAdapter().getCount(); i++) {
            if (name.equals(String.valueOf(panel.getListView().getAdapter().getItem(i)))) {
                shadowOf(panel).clickOnItem(i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError(name + " is not on the share panel");
    }

    /** The first video of the SMALL_VIDEO tab, opened by a tap on it into SmallVideoDetailActivity. */
    private static SmallVideoDetailFragment openSmallDetail() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onTabClick(BottomTabType.SMALL_VIDEO);
        assertTrue(until(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment_small_video") instanceof SmallVideoFragment));
        Fragment small = activity.getSupportFragmentManager().findFragmentByTag("fragment_small_video");
        RecyclerView rv = small.getView().findViewById(R.id.frv_container);
        assertTrue(until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1 && rv.getChildCount() > 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // ClickUtil ignores taps within 500 ms of the last one
        ClickUtil.isFastDoubleClick(0, 0); // its last tap outlives a test while Robolectric's clock starts again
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
        VideoFragment feed = homeFeed(activity);
        return openDetail(activity, feed, (VideoItemModel) ((BaseQuickAdapter) list(feed)).getData().get(0));
    }

    /** The home tab's shown channel list, once it lists videos. */
    private static VideoFragment homeFeed(MainActivity activity) throws Exception {
        assertTrue(until(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment_video") != null));
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("fragment_video");
        assertTrue(until(() -> feed(home) != null && list(feed(home)) != null && ((BaseQuickAdapter) list(feed(home))).getData().size() > 0));
        return feed(home);
    }

    /** What the feed's item click hands to MainActivity.showVideoDetail. */
    private static Bundle detailBundle(VideoFragment feed, VideoItemModel item) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_news_item_model", item);
        bundle.putSerializable("extra_news_channel", (ChannelModel) feed.getArguments().getSerializable("extra_tab_menu"));
        bundle.putInt("extra_news_item_position", 0);
        bundle.putInt("extra_news_from", 1);
        return bundle;
    }

    private static VideoDetailFragment openDetail(MainActivity activity, VideoFragment feed, VideoItemModel item) throws Exception {
        activity.showVideoDetail(detailBundle(feed, item), 0, false);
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

    /** The home tab's page of a channel, once its first page is listed. */
    private static VideoFragment channel(MainActivity activity, int id) throws Exception {
        assertTrue(until(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment_video") != null));
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("fragment_video");
        ViewPager pager = home.getView().findViewById(R.id.view_pager);
        assertTrue(until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() >= id));
        pager.setCurrentItem(id - 1);
        VideoFragment[] found = new VideoFragment[1];
        assertTrue(until(() -> {
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                if (f instanceof VideoFragment && f.getView() != null && list(f) != null && ((BaseQuickAdapter) list(f)).getData().size() > 0
                        && ((ChannelModel) f.getArguments().getSerializable("extra_tab_menu")).getId() == id) {
                    found[0] = (VideoFragment) f;
                }
            }
            return found[0] != null;
        }));
        return found[0];
    }

    /** A view of the detail's header (the first rows of its comment list). */
    @SuppressWarnings("unchecked")
    private static <T extends View> T header(VideoDetailFragment detail, int id) {
        RecyclerView rv = detail.getView().findViewById(R.id.video_detail_recycler);
        ViewGroup h = rv.getAdapter() == null ? null : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getHeaderLayout();
        return h == null ? null : (T) h.findViewById(id);
    }

    /** The episode marked as playing on the album detail's episode strip ("" when none). */
    private static String playing(VideoDetailFragment detail) {
        RecyclerView strip = detail.getView() == null ? null : header(detail, R.id.rc_detail_recommend_episodes);
        for (int i = 0; strip != null && i < strip.getChildCount(); i++) {
            if (strip.getChildAt(i).isSelected()) {
                return ((TextView) strip.getChildAt(i)).getText().toString();
            }
        }
        return "";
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

    /** Collecting a small video and taking it back leaves its favourite count as it was. */
    @Test
    public void collectAndUncollectKeepTheFavouriteCount() throws Exception {
        signIn("13800000081");
        SmallVideoDetailFragment f = openSmallDetail();
        for (int i = 0; i < 2; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            f.getView().findViewById(R.id.tv_collection).performClick();
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // what the taps started ends within this test
        f.finishWithResult();
        VideoItemModel back = (VideoItemModel) shadowOf(f.getActivity()).getResultIntent().getSerializableExtra("extra_news_item_model");
        assertEquals("0", back.getLikesNum());
    }

    /** The small-video tab's show and click reports carry the page size the server answered. */
    @Test
    public void smallVideoReportsCarryThePageSize() throws Exception {
        openSmallDetail();
        assertTrue(StandIns.idleUntil(() -> {
            statistic.report.Report.flushPending();
            return events().stream().anyMatch(e -> has(e, "from", "3") && has(e, "page_size", "10"));
        }));
    }

    /** The events of the report posts the stand-in has had. */
    private static List<JsonObject> events() {
        List<JsonObject> events = new ArrayList<>();
        for (JsonObject r : new ArrayList<>(StandIns.api.getReports())) {
            if ("/log/report".equals(r.get("path").getAsString())) {
                for (JsonElement e : JsonParser.parseString(r.get("body").getAsString()).getAsJsonArray()) {
                    events.add(e.getAsJsonObject());
                }
            }
        }
        return events;
    }

    private static boolean has(JsonObject event, String key, String value) {
        return event.has(key) && value.equals(event.get(key).getAsString());
    }

    /** The detail feed opened from a channel's video reports its plays under that channel. */
    @Test
    public void detailFeedReportsUnderTheOpeningChannel() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoFragment feed = channel(activity, 3);
        VideoItemModel item = (VideoItemModel) ((BaseQuickAdapter) list(feed)).getData().get(0);
        activity.showVideoDetail(detailBundle(feed, item), 0, true);
        assertTrue(until(() -> {
            statistic.report.Report.flushPending();
            return events().stream().anyMatch(e -> has(e, "cmd", "760") && has(e, "video_id", item.getId()) && has(e, "channel", "3"));
        }));
    }
}
