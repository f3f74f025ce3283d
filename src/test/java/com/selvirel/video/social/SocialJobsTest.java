package com.selvirel.video.social;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.account.service.AccountService;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.model.AbTestConfig;
import com.selvirel.sdk.social.service.SocialService;
import com.selvirel.sdk.social.SocialType;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.user.model.FakeUserModel;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.video.model.LocalUgcItemModel;
import com.selvirel.video.social.commom.CacheUgcUtil;
import com.selvirel.video.social.view.activity.UgcListActivity;
import com.selvirel.video.social.view.activity.UgcUploadActivity;
import com.selvirel.video.social.widget.gallery.GalleryView;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvirel.video.StandIns;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.config.ColdStartManager;
import com.selvirel.video.social.view.activity.SocialAuthorHomeActivity;
import com.selvirel.video.social.view.activity.SocialDetailActivity;
import com.selvirel.video.social.view.activity.SocialOnlineActivity;
import com.selvirel.video.social.view.dialog.ReplyDialog;
import com.selvirel.video.social.view.fragment.ContactListFragment;
import com.selvirel.video.social.view.fragment.FaceListFragment;
import com.selvirel.video.social.view.fragment.SocialPlazaFragment;
import com.selvirel.video.social.view.adapter.SocialAdapter;
import com.selvirel.video.social.view.dialog.SocialCommentDialog;
import com.selvirel.video.social.widget.FaceListLayout;
import com.selvirel.video.social.widget.UnFollowLayout;
import com.selvirel.video.social.widget.UnLoginLayout;
import com.selvirel.video.qkdbase.comment.CommentDialog;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabItem;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.selvirel.video.qkduser.view.activity.LoginActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The social tab and a post's detail, against the stand-in API server. */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @Before
    public void noEarlierClick() {
        ClickUtil.isFastDoubleClick(0, 0); // each test's clock starts anew: no click of an earlier test counts as a double tap
    }

    /** A user's tap: no earlier tap counts as a double one; the screen settles for a second. */
    static void tap(View v) {
        ClickUtil.isFastDoubleClick(0, 0);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Signs in on the login screen, as a guest does: phone, the SMS code the stand-in issued, sign in. */
    public static UserModel signIn(String phone) throws Exception {
        assertTrue(Router.build("qkan://app/account_login").with("from", "1").go(RuntimeEnvironment.getApplication()));
        return signInOnTheLoginScreen(phone);
    }

    /** Signs in on the login screen that the app has just opened. */
    static UserModel signInOnTheLoginScreen(String phone) throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((TextView) login.findViewById(R.id.login_tel_edt)).setText(phone);
        tap(login.findViewById(R.id.login_sms_send_tv));
        assertTrue(StandIns.idleUntil(() -> StandIns.api.smsCodeFor(phone) != null));
        ((TextView) login.findViewById(R.id.login_ver_code_edt)).setText(StandIns.api.smsCodeFor(phone));
        tap(login.findViewById(R.id.login_btn));
        assertTrue(StandIns.idleUntil(() -> login.isFinishing() && AccountUtil.getInstance().isLogin()
                && phone.equals(AccountUtil.getInstance().getUser().getTelephone())));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return AccountUtil.getInstance().getUser();
    }

    /** The app starts and the user taps the SOCIAL tab of the bottom bar; its menu holds three pages. */
    static Fragment socialTab(MainActivity main) throws InterruptedException {
        for (int i = 0; i < main.mBottomTabBar.getChildCount(); i++) {
            View item = main.mBottomTabBar.getChildAt(i);
            if (item instanceof BottomTabItem && ((BottomTabItem) item).getType() == BottomTabType.SOCIAL) {
                tap(item);
            }
        }
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("social_menu_fragment");
        assertTrue(StandIns.idleUntil(() -> tab.isVisible() && tab.getChildFragmentManager().getFragments().size() == 3));
        return tab;
    }

    static <T extends Fragment> T page(Fragment tab, Class<T> type) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The first view of this class shown under v, or null. */
    static <T extends View> T shown(View v, Class<T> type) {
        if (type.isInstance(v) && v.isShown()) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            T found = shown(((android.view.ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void socialTabHoldsFollowsPlazaAndContacts() throws Exception {
        AccountUtil.getInstance().setFakeUserModel(FakeUserModel.newInstance()); // a guest
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment tab = socialTab(main);
        FaceListFragment follows = page(tab, FaceListFragment.class);
        assertTrue(page(tab, ContactListFragment.class) != null);
        // the plaza, the page the tab opens on, lists the posts of socplat/list
        SocialPlazaFragment plaza = page(tab, SocialPlazaFragment.class);
        assertTrue(plaza.getUserVisibleHint());
        assertTrue(StandIns.idleUntil(() -> firstList(plaza.getView()) != null && firstList(plaza.getView()).getAdapter() != null
                && firstList(plaza.getView()).getAdapter().getItemCount() > 0));
        // it hears follows, sign-ins and comments made elsewhere
        assertTrue(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(plaza));
        // a guest's follows page asks them to sign in (the stand-in answers a guest's facelist with -126)
        assertTrue(StandIns.idleUntil(() -> shown(follows.getView(), UnLoginLayout.class) != null));
        assertTrue(shown(follows.getView(), FaceListLayout.class) == null);
    }

    static RecyclerView firstList(android.view.View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = firstList(((android.view.ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    @Test
    public void onlineScreenListsTheOnlineUsers() throws Exception {
        SocialOnlineActivity online = Robolectric.buildActivity(SocialOnlineActivity.class).setup().get();
        BaseQuickAdapter<?, ?> users = (BaseQuickAdapter<?, ?>) ((RecyclerView) online.findViewById(R.id.recycler_online)).getAdapter();
        assertTrue(StandIns.idleUntil(() -> users.getData().size() >= 2));
        java.util.Set<String> names = new java.util.HashSet<>();
        for (Object a : users.getData()) {
            names.add(((Author) a).getNickname());
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("River Lens", "Kitchen Notes")), names);
    }

    /** A post's detail screen, opened as the plaza's push of the post opens it. */
    private static SocialDetailActivity postDetail(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SocialDetailActivity.class).putExtra("key_profile_id", id);
        return Robolectric.buildActivity(SocialDetailActivity.class, intent).setup().get();
    }

    /** Taps an input bar; in the input dialog it opens, types the text and taps send. */
    static void send(View input, String text) {
        tap(input);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommentDialog);
        android.app.Dialog typing = ShadowDialog.getLatestDialog();
        ((TextView) typing.findViewById(R.id.dialog_comment_edt)).setText(text);
        tap(typing.findViewById(R.id.dialog_comment_submit_tv));
    }

    /**
     * A comment on a post of River Lens, sent as a user does: on the author's home, the post's comment button opens
     * the post's comment dialog, whose input takes the text; the dialog lists it. Then the post's detail screen opens.
     */
    private static SocialDetailActivity newPostDetail(String id, String text) throws Exception {
        Author author = new Author();
        author.setId("a1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SocialAuthorHomeActivity.class)
                .putExtra("extra_social_author_info", author);
        SocialAuthorHomeActivity home = Robolectric.buildActivity(SocialAuthorHomeActivity.class, intent).setup().get();
        assertTrue(StandIns.idleUntil(() -> postList(home.getWindow().getDecorView()) != null));
        RecyclerView posts = postList(home.getWindow().getDecorView());
        assertTrue(StandIns.idleUntil(() -> rowOfPost(home, posts, id) != null));
        tap(rowOfPost(home, posts, id).findViewById(R.id.ivideo_text_comment));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SocialCommentDialog);
        SocialCommentDialog dialog = (SocialCommentDialog) ShadowDialog.getLatestDialog();
        int before = StandIns.api.commentCount(id);
        send(dialog.findViewById(R.id.rl_reply_rootView), text);
        assertTrue(StandIns.idleUntil(() -> StandIns.api.commentCount(id) == before + 1));
        BaseQuickAdapter<?, ?> shown = (BaseQuickAdapter<?, ?>) ((RecyclerView) dialog.findViewById(R.id.recyclerView)).getAdapter();
        assertTrue(StandIns.idleUntil(() -> shown.getData().stream().anyMatch(c -> text.equals(((CommentItemModel) c).getComment()))));
        dialog.dismiss();
        return postDetail(id);
    }

    /** The list of posts (the one with a SocialAdapter) under v, or null. */
    static RecyclerView postList(View v) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof SocialAdapter) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = postList(((android.view.ViewGroup) v).getChildAt(i));
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    /** The laid-out row of the post with this id, scrolled to; null while the list lacks it. */
    static View rowOfPost(android.app.Activity screen, RecyclerView list, String id) {
        BaseQuickAdapter<?, ?> posts = (BaseQuickAdapter<?, ?>) list.getAdapter();
        for (int i = 0; i < posts.getData().size(); i++) {
            if (id.equals(((VideoItemModel) posts.getData().get(i)).getId())) {
                int position = i + posts.getHeaderLayoutCount();
                list.scrollToPosition(position);
                layOut(screen);
                for (int c = 0; c < list.getChildCount(); c++) {
                    if (list.getChildAdapterPosition(list.getChildAt(c)) == position) {
                        return list.getChildAt(c);
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void postDetailShowsThePostAndItsCommentsAndTakesAReply() throws Exception {
        signIn("13800000071");
        // without comments the detail shows the post above its empty view
        SocialDetailActivity empty = postDetail("v1");
        BaseQuickAdapter<?, ?> none = (BaseQuickAdapter<?, ?>) ((RecyclerView) empty.findViewById(R.id.rv_comment)).getAdapter();
        TextView author = none.getHeaderLayout().findViewById(R.id.tv_name);
        assertTrue(StandIns.idleUntil(() -> author.getText().length() > 0));
        layOut(empty);
        assertTrue(author.isShown());
        assertTrue(none.getEmptyView().isShown());

        SocialDetailActivity detail = newPostDetail("v1", "nice shot");
        BaseQuickAdapter<?, ?> comments = (BaseQuickAdapter<?, ?>) ((RecyclerView) detail.findViewById(R.id.rv_comment)).getAdapter();
        assertTrue(StandIns.idleUntil(() -> comments.getData().size() == 1));
        assertTrue(StandIns.idleUntil(() -> ((TextView) detail.findViewById(R.id.tv_name)).getText().length() > 0));

        // a reply typed into the reply dialog's input reaches the server and shows in the dialog
        CommentItemModel comment = (CommentItemModel) comments.getData().get(0);
        assertEquals("nice shot", comment.getComment());
        layOut(detail);
        tap(rowWith(detail.findViewById(R.id.rv_comment), R.id.comment_item_like_tv));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ReplyDialog);
        ReplyDialog reply = (ReplyDialog) ShadowDialog.getLatestDialog();
        send(reply.findViewById(R.id.tv_reply_input), "thanks");
        assertTrue(StandIns.idleUntil(() -> StandIns.api.commentCount("v1") == 2));
        BaseQuickAdapter<?, ?> replies = (BaseQuickAdapter<?, ?>) ((RecyclerView) reply.findViewById(R.id.rv_reply)).getAdapter();
        assertTrue(StandIns.idleUntil(() -> replies.getData().stream().anyMatch(r -> "thanks".equals(((CommentItemModel) r).getComment()))));
    }

    @Test
    public void authorHomeSendsAGuestToSignInAndFollowsForAUser() throws Exception {
        AccountUtil.getInstance().setFakeUserModel(FakeUserModel.newInstance()); // signed out, as after a logout
        Author author = new Author();
        author.setId("a2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SocialAuthorHomeActivity.class)
                .putExtra("extra_social_author_info", author);
        SocialAuthorHomeActivity home = Robolectric.buildActivity(SocialAuthorHomeActivity.class, intent).setup().get();
        View page = home.getSupportFragmentManager().getFragments().get(0).getView();
        assertTrue(StandIns.idleUntil(() -> "Kitchen Notes".contentEquals(((TextView) page.findViewById(R.id.tv_author_home_name)).getText())));
        View follow = page.findViewById(R.id.tv_author_home_attention);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.selvirel.video.qkduser.view.activity.LoginActivity",
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName());

        signInOnTheLoginScreen("13800000072");
        // a member who follows nobody: the follows page of the social tab offers authors to follow
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = start.get();
        FaceListFragment follows = page(socialTab(main), FaceListFragment.class);
        assertTrue(StandIns.idleUntil(() -> shown(follows.getView(), UnFollowLayout.class) != null));

        tap(follow);
        assertTrue(StandIns.idleUntil(() -> follow.getVisibility() == View.GONE));
        // back on the social tab, the follows page lists the author with the count of posts
        start.pause().resume();
        assertTrue(StandIns.idleUntil(() -> shown(follows.getView(), FaceListLayout.class) != null
                && firstList(follows.getView()).getAdapter().getItemCount() >= 1));
        layOut(main);
        View row = rowWith(firstList(shown(follows.getView(), FaceListLayout.class)), R.id.tv_flow);
        assertEquals("Kitchen Notes", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tv_flow)).getText().toString().endsWith("已经发布6条动态"));
        // the author's home, opened again, knows the follow and shows the author's sign
        View again = Robolectric.buildActivity(SocialAuthorHomeActivity.class, intent).setup().get()
                .getSupportFragmentManager().getFragments().get(0).getView();
        assertTrue(StandIns.idleUntil(() -> "Kitchen Notes".contentEquals(((TextView) again.findViewById(R.id.tv_author_home_name)).getText())));
        assertEquals(View.GONE, again.findViewById(R.id.tv_author_home_attention).getVisibility());
        assertEquals("Five-minute recipes", ((TextView) again.findViewById(R.id.tv_author_home_sign)).getText().toString());
    }

    @Test
    public void ugcUploadRefusesAnEmptyTitleAndPublishesThePickedVideo() throws Exception {
        signIn("13800000073");
        java.io.File video = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        java.nio.file.Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        LocalUgcItemModel picked = new LocalUgcItemModel();
        picked.setItemType(1);
        picked.setFilePath(video.getPath());
        CacheUgcUtil.add(picked); // what the UGC list's pick does
        UgcUploadActivity upload = Robolectric.buildActivity(UgcUploadActivity.class).setup().get();
        View publish = upload.findViewById(R.id.tv_ugc_upload);
        publish.performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        assertFalse(upload.isFinishing());
        ((TextView) upload.findViewById(R.id.et_ugc_title)).setText("my clip");
        publish.performClick();
        assertTrue(StandIns.idleUntil(upload::isFinishing));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
    }

    /** Measures and lays out the screen as a 1080x1920 display would, so list rows exist. */
    static void layOut(android.app.Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The first row of the list holding a view with this id, or null. */
    static View rowWith(RecyclerView list, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void plazaLikesAndThenUnlikesAPost() throws Exception {
        signIn("13800000075");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SocialPlazaFragment plaza = page(socialTab(main), SocialPlazaFragment.class);
        assertTrue(StandIns.idleUntil(() -> firstList(plaza.getView()) != null && firstList(plaza.getView()).getAdapter() != null
                && ((BaseQuickAdapter<?, ?>) firstList(plaza.getView()).getAdapter()).getData().size() > 0));
        RecyclerView list = firstList(plaza.getView());
        layOut(main);
        View row = rowWith(list, R.id.ivideo_text_like);
        BaseQuickAdapter<?, ?> posts = (BaseQuickAdapter<?, ?>) list.getAdapter();
        VideoItemModel post = (VideoItemModel) posts.getData().get(list.getChildAdapterPosition(row) - posts.getHeaderLayoutCount());
        View like = row.findViewById(R.id.ivideo_text_like);
        assertFalse(like.isSelected());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        like.performClick();
        assertTrue(StandIns.idleUntil(() -> StandIns.api.likeCount(post.getId()) == 1));
        assertTrue(like.isSelected());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        like.performClick();
        assertTrue(StandIns.idleUntil(() -> StandIns.api.likeCount(post.getId()) == 0));
        assertFalse(like.isSelected());
    }

    @Test
    public void postDetailLikesACommentAndOpensItsImagesInTheGallery() throws Exception {
        signIn("13800000076");
        SocialDetailActivity detail = newPostDetail("v4", "lovely hut");
        BaseQuickAdapter<?, ?> comments = (BaseQuickAdapter<?, ?>) ((RecyclerView) detail.findViewById(R.id.rv_comment)).getAdapter();
        RecyclerView images = comments.getHeaderLayout().findViewById(R.id.rv_images);
        assertTrue(StandIns.idleUntil(() -> comments.getData().size() == 1 && images.getAdapter() != null));
        assertEquals(2, images.getAdapter().getItemCount());
        layOut(detail);

        rowWith(detail.findViewById(R.id.rv_comment), R.id.comment_item_like_tv).findViewById(R.id.comment_item_like_tv).performClick();
        assertTrue(StandIns.idleUntil(() -> {
            try {
                return "1".equals(SocialService.listComments(SocialType.IMAGES, "v4", 0, "0").execute().body().getData().getCommentList().get(0).getLikeNum());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }));

        images.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.view.ViewGroup content = detail.findViewById(android.R.id.content);
        GalleryView gallery = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            gallery = content.getChildAt(i) instanceof GalleryView ? (GalleryView) content.getChildAt(i) : gallery;
        }
        assertEquals(View.VISIBLE, gallery.getVisibility());
    }

    @Test
    public void postDetailCanBePulledToRefreshAfterMoreCommentsLoaded() throws Exception {
        signIn("13800000077");
        for (int i = 0; i < 12; i++) {
            assertTrue(SocialService.sendComment(SocialType.IMAGES, "v3", "note " + i, null, null, null, "", 0, 0, "").execute().body().success());
        }
        SocialDetailActivity detail = postDetail("v3");
        RecyclerView list = detail.findViewById(R.id.rv_comment);
        BaseQuickAdapter<?, ?> comments = (BaseQuickAdapter<?, ?>) list.getAdapter();
        assertTrue(StandIns.idleUntil(() -> comments.getData().size() == 10));
        // the user scrolls to the end of the comments: the next page loads below them
        layOut(detail);
        list.scrollToPosition(comments.getItemCount() - 1);
        layOut(detail);
        assertTrue(StandIns.idleUntil(() -> comments.getData().size() > 10));
        // then pulls the screen down to refresh it
        assertTrue(((SmartRefreshLayout) detail.findViewById(R.id.srl_refresh)).autoRefresh());
    }

    /** The device's media store: one video and two pictures, each a file in the app's cache. */
    public static class DeviceMedia extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            File dir = getContext().getCacheDir();
            if (uri.getPath().contains("video")) {
                MatrixCursor c = new MatrixCursor(new String[]{"_data", "duration", "_size", "date_modified"});
                c.addRow(new Object[]{new File(dir, "trip.mp4").getPath(), 12000, 8L, 3L});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{"_data", "_display_name", "_size", "date_modified"});
            c.addRow(new Object[]{new File(dir, "a.jpg").getPath(), "a.jpg", 4L, 2L});
            c.addRow(new Object[]{new File(dir, "b.jpg").getPath(), "b.jpg", 4L, 1L});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void ugcListRefusesAnEmptyPickAndHandsThePickedPicturesToTheUpload() throws Exception {
        Robolectric.buildContentProvider(DeviceMedia.class).create("media");
        UgcListActivity screen = Robolectric.buildActivity(UgcListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_ugc_list);
        assertTrue(StandIns.idleUntil(() -> list.getAdapter().getItemCount() == 3));
        screen.findViewById(R.id.tv_ugc_next).performClick();
        assertEquals("请选择图片或视频", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        layOut(screen);
        BaseQuickAdapter<?, ?> media = (BaseQuickAdapter<?, ?>) list.getAdapter();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((LocalUgcItemModel) media.getData().get(list.getChildAdapterPosition(row))).getItemType() == 2) {
                row.performClick();
            }
        }
        assertEquals(2, CacheUgcUtil.getCount());
        screen.findViewById(R.id.tv_ugc_next).performClick();
        assertEquals(UgcUploadActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theJumpToChatOpensTheChatPageOfTheSocialTabWithItsKeysButton() throws Exception {
        AbTestConfig before = AbTestManager.getInstance().getConfig();
        StandIns.api.setAbTest("is_social_ugc", 1); // the plaza shows the upload button, the other pages the keys button
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            ColdStartManager.getInstance().startColdStart("ugc");
            assertTrue(StandIns.idleUntil(() -> AbTestManager.getInstance().isSocialUgc()));
            View tab = socialTab(start.get()).getView();
            assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_ugc).getVisibility());
            start.get().onTabClick(BottomTabType.PERSON);
            shadowOf(Looper.getMainLooper()).idle();
            // the invite code's "to chat" link opens the social tab on its chat page
            Bundle jump = new Bundle();
            jump.putString("type", "social_menu_fragment");
            jump.putBoolean("extra_social_should_jump_to_im", true);
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            assertTrue(Router.build("qkan://app/main").with(jump).go(RuntimeEnvironment.getApplication()));
            start.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            assertTrue(StandIns.idleUntil(() -> tab.isShown() && tab.findViewById(R.id.tv_keys).getVisibility() == View.VISIBLE
                    && tab.findViewById(R.id.tv_ugc).getVisibility() == View.GONE));
        } finally {
            start.pause().stop().destroy();
            StandIns.api.setAbTest("is_social_ugc", 0);
            AbTestManager.getInstance().setConfig(before);
        }
    }

    /** Leaving the gallery that a tap on a post's picture opened reports the picture entered and the one left. */
    @Test
    public void postDetailReportsTheGalleryViewOnLeavingIt() throws Exception {
        SocialDetailActivity detail = postDetail("v4");
        RecyclerView images = ((BaseQuickAdapter<?, ?>) ((RecyclerView) detail.findViewById(R.id.rv_comment)).getAdapter()).getHeaderLayout().findViewById(R.id.rv_images);
        assertTrue(StandIns.idleUntil(() -> images.getAdapter() != null));
        layOut(detail);
        images.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        detail.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(StandIns.idleUntil(() -> {
            statistic.report.Report.flushPending();
            return StandIns.api.getReports().stream().anyMatch(r -> r.get("body").getAsString().contains("\"cmd\":307")
                    && r.get("body").getAsString().contains("\"enter_position\":\"2\""));
        }));
    }

    /** In a comment's reply dialog a reply to one reply, then one typed into the dialog's own input, goes to the comment. */
    @Test
    public void replyDialogSendsTheMainInputsReplyToTheCommentAfterAReplyToAReply() throws Exception {
        signIn("13800000342");
        String root = SocialService.sendComment(SocialType.IMAGES, "v7", "root", null, null, null, "", 0, 0, "").execute().body().getData().getCommentId();
        assertTrue(SocialService.sendComment(SocialType.IMAGES, "v7", "first", root, null, null, "", 0, 0, "").execute().body().success());
        SocialDetailActivity detail = postDetail("v7");
        BaseQuickAdapter<?, ?> comments = (BaseQuickAdapter<?, ?>) ((RecyclerView) detail.findViewById(R.id.rv_comment)).getAdapter();
        assertTrue(StandIns.idleUntil(() -> comments.getData().size() == 1));
        layOut(detail);
        tap(rowWith(detail.findViewById(R.id.rv_comment), R.id.comment_item_like_tv));
        ReplyDialog reply = (ReplyDialog) ShadowDialog.getLatestDialog();
        RecyclerView replies = reply.findViewById(R.id.rv_reply);
        assertTrue(StandIns.idleUntil(() -> ((BaseQuickAdapter<?, ?>) replies.getAdapter()).getData().size() == 1));
        View sheet = reply.getWindow().getDecorView();
        sheet.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        sheet.layout(0, 0, 1080, 1920);
        send(rowWith(replies, R.id.comment_item_like_tv), "to you");
        assertTrue(StandIns.idleUntil(() -> StandIns.api.commentCount("v7") == 3));
        send(reply.findViewById(R.id.tv_reply_input), "to the comment");
        assertTrue(StandIns.idleUntil(() -> StandIns.api.commentCount("v7") == 4));
        List<CommentItemModel> ofRoot = SocialService.listReplies(SocialType.IMAGES, "v7", root, 1).execute().body().getData().getCommentReplyList();
        assertTrue(ofRoot.stream().anyMatch(c -> "to the comment".equals(c.getComment())));
    }
}
