/*
 * Builds a fixed table that tells EventBus, for each of 26 subscriber classes, which methods
 * receive which event types and on which thread, so the bus can register those classes without
 * scanning them by reflection. The static block fills the shared map once, during class
 * initialization, through addSubscriberInfo; after that the map is only read, by
 * getSubscriberInfo, which EventBus calls for each class it registers. Each entry names its
 * handler by a string plus a parameter type, and SimpleSubscriberInfo resolves that pair with
 * getDeclaredMethod, so a renamed or retyped handler breaks registration with an
 * EventBusException. Classes missing from the table get null and are left to EventBus's own method
 * discovery.
 */
package com.selvirel.video;

import com.selvirel.sdk.author.AuthorEvent;
import com.selvirel.sdk.config.ColdStartEvent;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.video.HighLightEvent;
import com.selvirel.sdk.video.PlayerRemovedEvent;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.video.qkdbase.event.AdClickEvent;
import com.selvirel.video.qkdbase.event.AdManagerEvent;
import com.selvirel.video.qkdbase.event.ChannelEvent;
import com.selvirel.video.qkdbase.event.CheckTabEvent;
import com.selvirel.video.qkdbase.event.CollectEvent;
import com.selvirel.video.qkdbase.event.CommentAddEvent;
import com.selvirel.video.qkdbase.event.CommentEvent;
import com.selvirel.video.qkdbase.event.DialogShowStateEvent;
import com.selvirel.video.qkdbase.event.DislikeEvent;
import com.selvirel.video.qkdbase.event.HideLayoutEvent;
import com.selvirel.video.qkdbase.event.ListDetailSwitchEvent;
import com.selvirel.video.qkdbase.event.LoadTabEvent;
import com.selvirel.video.qkdbase.event.LoginClosedEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.MaskShareSuccessEvent;
import com.selvirel.video.qkdbase.event.NetWorkChangeEvent;
import com.selvirel.video.qkdbase.event.NewFullScreenVideoEvent;
import com.selvirel.video.qkdbase.event.NotificationDialogEvent;
import com.selvirel.video.qkdbase.event.PlayerRestEvent;
import com.selvirel.video.qkdbase.event.RemoveVideoDetailEvent;
import com.selvirel.video.qkdbase.event.SendCommentEvent;
import com.selvirel.video.qkdbase.event.ShowLockScreenTipEvent;
import com.selvirel.video.qkdbase.event.SmallVideoCollectEvent;
import com.selvirel.video.qkdbase.event.SmallVideoThumbsEvent;
import com.selvirel.video.qkdbase.event.SplashAdEvent;
import com.selvirel.video.qkdbase.event.ThumbsEvent;
import com.selvirel.video.qkdcontent.manager.SmallVideoPlayerManager;
import com.selvirel.video.qkdcontent.model.FollowAuthorEvent;
import com.selvirel.video.qkdcontent.model.ReloadChannelListEvent;
import com.selvirel.video.qkdcontent.presenter.impl.AuthorHomePagePresenter;
import com.selvirel.video.qkdcontent.presenter.impl.AuthorVideoPresenter;
import com.selvirel.video.qkdcontent.presenter.impl.RelationVideoPresenter;
import com.selvirel.video.qkdcontent.presenter.impl.SmallVideoDetailPresenter;
import com.selvirel.video.qkdcontent.presenter.impl.SmallVideoPresenter;
import com.selvirel.video.qkdcontent.presenter.impl.UploadVideoPresenter;
import com.selvirel.video.qkdcontent.presenter.impl.VideoDetailPresenter;
import com.selvirel.video.qkdcontent.presenter.impl.VideoMenuPresenter;
import com.selvirel.video.qkdcontent.presenter.impl.VideoPresenter;
import com.selvirel.video.qkdcontent.view.activity.AuthorHomePageActivity;
import com.selvirel.video.qkdcontent.view.activity.FullscreenCommentActivity;
import com.selvirel.video.qkdcontent.view.activity.LabelVideoListActivity;
import com.selvirel.video.qkdcontent.view.activity.RelationVideoActivity;
import com.selvirel.video.qkdcontent.view.adapter.CommentAdapter;
import com.selvirel.video.qkdcontent.view.fragment.CareFullyVideoFragment;
import com.selvirel.video.qkdcontent.view.fragment.LabelVideoFragment;
import com.selvirel.video.qkdcontent.view.fragment.LockScreenVideoFragment;
import com.selvirel.video.qkdcontent.view.fragment.SmallVideoDetailFragment;
import com.selvirel.video.qkdcontent.view.fragment.SmallVideoFragment;
import com.selvirel.video.qkdcontent.view.fragment.VideoDetailFeedFragment;
import com.selvirel.video.qkdcontent.view.fragment.VideoDetailFragment;
import com.selvirel.video.qkdcontent.view.fragment.VideoFragment;
import com.selvirel.video.qkdcontent.view.fragment.VideoSimpleMenuFragment;
import com.selvirel.video.qkdcontent.weight.dialog.DislikeAlgorithmDialog;
import com.selvirel.video.qkdcontent.weight.dialog.DislikeDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * EventBus subscriber index: maps each subscriber class to its event handler methods.
 */
public class EvIndexVideo implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber Class. A plain HashMap is enough because all writes happen
     * inside the static initializer, and class initialization makes those writes visible to every
     * thread that reads the map later.
     */
    private static final Map<Class<?>, SubscriberInfo> subscriberInfos = new HashMap<>();

    static {
        // Six handlers here take VideoEvent, so one posted VideoEvent invokes all six. The two
        // onVideoEvent entries are overloads told apart by parameter type (VideoEvent and
        // SocialEvent). An entry without a ThreadMode defaults to POSTING and runs on whichever
        // thread posted. The true argument is SimpleSubscriberInfo's shouldCheckSuperclass flag.
        addSubscriberInfo(new SimpleSubscriberInfo(VideoPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVideoDetailEvent", VideoEvent.class),
            new SubscriberMethodInfo("onVideoEvent", VideoEvent.class),
            new SubscriberMethodInfo("onRecommendVideoEvent", VideoEvent.class),
            new SubscriberMethodInfo("onInsertVideoEvent", VideoEvent.class),
            new SubscriberMethodInfo("onAdEvent", VideoEvent.class),
            new SubscriberMethodInfo("onReadVideoEvent", VideoEvent.class),
            new SubscriberMethodInfo("onVideoEvent", SocialEvent.class),
        }));

        // FullscreenCommentActivity has the same single NewFullScreenVideoEvent entry at the end
        // of the block, so a registered instance of each class receives every such event.
        addSubscriberInfo(new SimpleSubscriberInfo(RelationVideoActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVideoPlayEvent", NewFullScreenVideoEvent.class),
        }));

        // Both handlers use POSTING delivery, so they run on the posting thread, which may be a
        // background thread.
        addSubscriberInfo(new SimpleSubscriberInfo(SmallVideoPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVideoEvent", VideoEvent.class),
            new SubscriberMethodInfo("onSocialEvent", SocialEvent.class),
        }));

        // Five handlers take VideoEvent, and only onOtherVideoEvent is MAIN. Example: when a
        // VideoEvent is posted from a worker thread, the other four run on that worker thread
        // while onOtherVideoEvent is queued and runs later on the main thread.
        addSubscriberInfo(new SimpleSubscriberInfo(VideoDetailPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVideoEvent", VideoEvent.class),
            new SubscriberMethodInfo("onRecommendEvent", VideoEvent.class),
            new SubscriberMethodInfo("onRecommendContinueEvent", VideoEvent.class),
            new SubscriberMethodInfo("onSocialEvent", SocialEvent.class),
            new SubscriberMethodInfo("onReadVideoEvent", VideoEvent.class),
            new SubscriberMethodInfo("onOtherVideoEvent", VideoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAuthorEvent", AuthorEvent.class),
        }));

        // Twelve handlers, each for a distinct event type. All except onReloadChannelList use
        // MAIN, so onReloadChannelList runs on the posting thread, and any view work it does
        // depends on where ReloadChannelListEvent is posted from.
        addSubscriberInfo(new SimpleSubscriberInfo(VideoSimpleMenuFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCheckTabEvent", CheckTabEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHideLayoutEvent", HideLayoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNotificationDialogEvent", NotificationDialogEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSplashAdEvent", SplashAdEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDealwithAdEvent", AdManagerEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHighLightEvent", HighLightEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", LoadTabEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReloadChannelList", ReloadChannelListEvent.class),
            new SubscriberMethodInfo("onLoginOrLogoutEvent", LoginOrLogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onChannelEvent", ChannelEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onListDetailSwitchEvent", ListDetailSwitchEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onColdStartEvent", ColdStartEvent.class, ThreadMode.MAIN),
        }));

        // onThumbsEvent and onCollectEvent each appear twice as overloads, one for the list event
        // and one for its SmallVideo variant. Handler strings are matched character for character
        // against the declared methods, so onComentEvent must keep this exact spelling unless the
        // method is renamed with it. onAdClickEvent is the only POSTING entry in this table.
        addSubscriberInfo(new SimpleSubscriberInfo(VideoDetailFeedFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSplashAdEvent", SplashAdEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDialogShowStateEvent", DialogShowStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCollectEvent", CollectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onThumbsEvent", ThumbsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onThumbsEvent", SmallVideoThumbsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCollectEvent", SmallVideoCollectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onComentEvent", CommentAddEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDislikeEvent", DislikeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginOrLogoutEvent", LoginOrLogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAdClickEvent", AdClickEvent.class),
            new SubscriberMethodInfo("onColdStartEvent", ColdStartEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHideLayoutEvent", HideLayoutEvent.class, ThreadMode.MAIN),
        }));

        // VideoEvent arrives on the posting thread, while HighLightEvent is delivered on the main
        // thread.
        addSubscriberInfo(new SimpleSubscriberInfo(VideoMenuPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVideoEvent", VideoEvent.class),
            new SubscriberMethodInfo("onHighLightEvent", HighLightEvent.class, ThreadMode.MAIN),
        }));

        // Uses the same overload pairs as the feed fragment. onPlayerRemovedEvent and
        // onAdClickEvent are POSTING, and the rest run on the main thread.
        addSubscriberInfo(new SimpleSubscriberInfo(LabelVideoFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDialogShowStateEvent", DialogShowStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCollectEvent", CollectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onThumbsEvent", ThumbsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onThumbsEvent", SmallVideoThumbsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCollectEvent", SmallVideoCollectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onComentEvent", CommentAddEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDislikeEvent", DislikeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPlayerRemovedEvent", PlayerRemovedEvent.class),
            new SubscriberMethodInfo("onAdClickEvent", AdClickEvent.class),
            new SubscriberMethodInfo("onPlayerRestEvent", PlayerRestEvent.class, ThreadMode.MAIN),
        }));

        // The name onEventMainThread carries no meaning for EventBus here. The thread comes only
        // from the explicit ThreadMode.MAIN in the entry.
        addSubscriberInfo(new SimpleSubscriberInfo(CareFullyVideoFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCheckTabEvent", CheckTabEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", LoadTabEvent.class, ThreadMode.MAIN),
        }));

        // AuthorEvent also reaches VideoDetailPresenter, SmallVideoDetailPresenter and
        // AuthorHomePagePresenter, and each registered instance gets its own call.
        addSubscriberInfo(new SimpleSubscriberInfo(AuthorVideoPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAuthorEvent", AuthorEvent.class),
        }));

        // CommentEvent and CommentAddEvent go to separate handlers on the main thread. The
        // FollowAuthorEvent and PlayerRemovedEvent handlers run on the posting thread.
        addSubscriberInfo(new SimpleSubscriberInfo(VideoDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLoginClosedEvent", LoginClosedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCheckAttentionStatus", FollowAuthorEvent.class),
            new SubscriberMethodInfo("onLoginOrLogoutEvent", LoginOrLogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCommentEvent", CommentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCommentAddEvent", CommentAddEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPlayerRemovedEvent", PlayerRemovedEvent.class),
        }));

        // Here onCollectEvent is indexed with CommentAddEvent, so lookup needs a declared
        // onCollectEvent(CommentAddEvent). SocialEvent is delivered on the main thread, unlike the
        // SocialEvent handlers in the presenters.
        addSubscriberInfo(new SimpleSubscriberInfo(SmallVideoDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSocialEvent", SocialEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCollectEvent", CommentAddEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginOrLogoutEvent", LoginOrLogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginClosedEvent", LoginClosedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMaskShareSuccessEvent", MaskShareSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCheckAttentionStatus", FollowAuthorEvent.class),
            new SubscriberMethodInfo("onSendCommentEvent", SendCommentEvent.class),
        }));

        // POSTING delivery: onSocialEvent runs on whichever thread posted the SocialEvent.
        addSubscriberInfo(new SimpleSubscriberInfo(DislikeDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSocialEvent", SocialEvent.class),
        }));

        // The only entry in this index for RemoveVideoDetailEvent, and it is delivered on the main
        // thread.
        addSubscriberInfo(new SimpleSubscriberInfo(LabelVideoListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventRemoveDetail", RemoveVideoDetailEvent.class, ThreadMode.MAIN),
        }));

        addSubscriberInfo(new SimpleSubscriberInfo(UploadVideoPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVideoEvent", VideoEvent.class),
        }));

        // onSocialListEvent and onSocialEvent both take SocialEvent, so each post reaches both.
        // onVideoEvent is MAIN here, while every other presenter's onVideoEvent in this index is
        // POSTING.
        addSubscriberInfo(new SimpleSubscriberInfo(SmallVideoDetailPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAuthorEvent", AuthorEvent.class),
            new SubscriberMethodInfo("onVideoEvent", VideoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSocialListEvent", SocialEvent.class),
            new SubscriberMethodInfo("onSocialEvent", SocialEvent.class),
        }));

        // The adapter subscribes directly, and its SocialEvent handler runs on the main thread.
        addSubscriberInfo(new SimpleSubscriberInfo(CommentAdapter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSocialEvent", SocialEvent.class, ThreadMode.MAIN),
        }));

        // HighLightEvent is handled by a method named onAdapterDataChangeEvent. Lookup goes by
        // this string and the HighLightEvent parameter, not by any naming pattern.
        addSubscriberInfo(new SimpleSubscriberInfo(SmallVideoFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", LoadTabEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDislikeEvent", DislikeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onThumbsEvent", SmallVideoThumbsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAdapterDataChangeEvent", HighLightEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMaskShareSuccessEvent", MaskShareSuccessEvent.class, ThreadMode.MAIN),
        }));

        // Repeats the thumbs, collect and dislike entries of LabelVideoFragment and adds
        // LoginOrLogoutEvent. Every entry is MAIN, so none run on the posting thread.
        addSubscriberInfo(new SimpleSubscriberInfo(LockScreenVideoFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDialogShowStateEvent", DialogShowStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCollectEvent", CollectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onThumbsEvent", ThumbsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onThumbsEvent", SmallVideoThumbsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCollectEvent", SmallVideoCollectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDislikeEvent", DislikeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginOrLogoutEvent", LoginOrLogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPlayerRestEvent", PlayerRestEvent.class, ThreadMode.MAIN),
        }));

        // The same login pair as VideoDetailFragment, plus the FollowAuthorEvent handler, which
        // runs on the posting thread.
        addSubscriberInfo(new SimpleSubscriberInfo(AuthorHomePageActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLoginClosedEvent", LoginClosedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginOrLogoutEvent", LoginOrLogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCheckAttentionStatus", FollowAuthorEvent.class),
        }));

        // A manager rather than a view subscribes here, and all three of its events are delivered
        // on the main thread.
        addSubscriberInfo(new SimpleSubscriberInfo(SmallVideoPlayerManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNetWorkChangeEvent", NetWorkChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginClosedEvent", LoginClosedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginOrLogoutEvent", LoginOrLogoutEvent.class, ThreadMode.MAIN),
        }));

        addSubscriberInfo(new SimpleSubscriberInfo(AuthorHomePagePresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAuthorEvent", AuthorEvent.class),
        }));

        // VideoEvent is delivered on the posting thread, as it is for the other presenters except
        // SmallVideoDetailPresenter.
        addSubscriberInfo(new SimpleSubscriberInfo(RelationVideoPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVideoEvent", VideoEvent.class),
        }));

        // The largest table, with 15 entries. It holds all twelve of VideoDetailFeedFragment's
        // entries plus ShowLockScreenTipEvent, PlayerRemovedEvent and PlayerRestEvent.
        // onPlayerRemovedEvent and onAdClickEvent are POSTING.
        addSubscriberInfo(new SimpleSubscriberInfo(VideoFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSplashAdEvent", SplashAdEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDialogShowStateEvent", DialogShowStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShowLockScreenTipEvent", ShowLockScreenTipEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCollectEvent", CollectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onThumbsEvent", ThumbsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onThumbsEvent", SmallVideoThumbsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCollectEvent", SmallVideoCollectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onComentEvent", CommentAddEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDislikeEvent", DislikeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginOrLogoutEvent", LoginOrLogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPlayerRemovedEvent", PlayerRemovedEvent.class),
            new SubscriberMethodInfo("onAdClickEvent", AdClickEvent.class),
            new SubscriberMethodInfo("onPlayerRestEvent", PlayerRestEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onColdStartEvent", ColdStartEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHideLayoutEvent", HideLayoutEvent.class, ThreadMode.MAIN),
        }));

        // This one-entry table matches DislikeDialog's: SocialEvent is delivered on the posting
        // thread.
        addSubscriberInfo(new SimpleSubscriberInfo(DislikeAlgorithmDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSocialEvent", SocialEvent.class),
        }));

        addSubscriberInfo(new SimpleSubscriberInfo(FullscreenCommentActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVideoPlayEvent", NewFullScreenVideoEvent.class),
        }));

    }

    /**
     * Uses put, so a second call for the same class would replace the first. Each class in the
     * static block appears only once, so nothing is overwritten.
     */
    private static void addSubscriberInfo(SubscriberInfo subscriberInfo) {
        subscriberInfos.put(subscriberInfo.getSubscriberClass(), subscriberInfo);
    }

    /**
     * EventBus calls this for each class it inspects while registering a subscriber. A null result
     * makes EventBus fall back to reflective discovery for that class, when its configuration
     * allows reflection.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Exact-class lookup: a subclass of an indexed class gets null for itself, and EventBus
        // checks the superclass in a separate call.
        SubscriberInfo info = subscriberInfos.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
