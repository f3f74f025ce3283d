/*
 * Maps each listed fragment, presenter, adapter and manager class to precomputed EventBus
 * subscriber metadata, so registration can skip scanning those classes for handler methods. A
 * static block fills a class-keyed map once, when this class is initialized, by calling putIndex
 * for each entry. After that, getSubscriberInfo only reads the map. When an instance of a listed
 * class registers, EventBus asks this index and then looks up each named method with its event
 * type on that class. Each entry records a method name, an event class and, where one is given,
 * the thread the handler runs on.
 */
package com.selvirel.video;

import com.selvirel.sdk.event.EBSessionTimeOutEvent;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.video.HighLightEvent;
import com.selvirel.sdk.video.PlayerRemovedEvent;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.video.qkdbase.event.CheckTabEvent;
import com.selvirel.video.qkdbase.event.CommentAddEvent;
import com.selvirel.video.qkdbase.event.DialogShowStateEvent;
import com.selvirel.video.qkdbase.event.LoadTabEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.NetWorkChangeEvent;
import com.selvirel.video.qkdbase.event.SocialAttentionEvent;
import com.selvirel.video.qkdbase.event.SocialKeyEvent;
import com.selvirel.video.qkdbase.event.SocialMenuBadgeEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * Instances hold no state, and every instance answers from the same static map, so a plain new
 * instance can be handed to the EventBus builder.
 */
public class EvIndexSocial implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class. It is written only from the static block and read by
     * getSubscriberInfo, so a class with no entry gets null rather than a superclass's entry.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // The map must exist before the first putIndex call below, which writes into it; static
        // initializers run from top to bottom.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true flag tells EventBus to also look for an entry for the subscriber's superclass,
        // so handlers inherited from an indexed parent are still found. ThreadMode.MAIN entries
        // are delivered on the Android main thread.
        putIndex(new SimpleSubscriberInfo(com.selvirel.video.social.view.fragment.SocialAuthorMenuFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLoginOrLogoutEvent", LoginOrLogoutEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.selvirel.video.social.presenter.impl.ContactListPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSocialEvent", SocialEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.selvirel.video.social.view.adapter.CommentAdapter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSocialEvent", SocialEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.selvirel.video.social.view.fragment.PrivateMessagePostFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onKeyChangeEvent", SocialKeyEvent.class, ThreadMode.MAIN),
        }));

        // With no thread mode, the two-argument SubscriberMethodInfo defaults to
        // ThreadMode.POSTING. onEvent then runs on whatever thread posted the SocialEvent, which
        // may be a background one.
        putIndex(new SimpleSubscriberInfo(com.selvirel.video.social.mvp.FaceListPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", SocialEvent.class),
        }));

        // Method names must match the declared methods exactly, including the spelling
        // onComentEvent. EventBus resolves them by name and event type at registration and throws
        // if no method matches.
        putIndex(new SimpleSubscriberInfo(com.selvirel.video.social.view.fragment.SocialAuthorHomeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDialogShowStateEvent", DialogShowStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPlayerRemovedEvent", PlayerRemovedEvent.class),
            new SubscriberMethodInfo("onLoginOrLogoutEvent", LoginOrLogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onComentEvent", CommentAddEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.selvirel.video.social.presenter.impl.SocialAuthorMenuPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAuthorSocialEvent", SocialEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.selvirel.video.social.manager.ImgReadDestroyManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSocialEvent", SocialEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.selvirel.video.social.view.fragment.SocialPlazaFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDialogShowStateEvent", DialogShowStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPlayerRemovedEvent", PlayerRemovedEvent.class),
            new SubscriberMethodInfo("onLoginOrLogoutEvent", LoginOrLogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSocialAttentionEvent", SocialAttentionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onComentEvent", CommentAddEvent.class, ThreadMode.MAIN),
        }));

        // Three methods take VideoEvent and two take SocialEvent, and each posted event invokes
        // every method registered for its type. For one VideoEvent, onReadVideoEvent and
        // onAdVideoEvent run on the posting thread, while onOtherVideoEvent is delivered on the
        // main thread.
        putIndex(new SimpleSubscriberInfo(com.selvirel.video.social.presenter.impl.SocialPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSocialEvent", SocialEvent.class),
            new SubscriberMethodInfo("onAuthorSocialEvent", SocialEvent.class),
            new SubscriberMethodInfo("onReadVideoEvent", VideoEvent.class),
            new SubscriberMethodInfo("onAdVideoEvent", VideoEvent.class),
            new SubscriberMethodInfo("onOtherVideoEvent", VideoEvent.class, ThreadMode.MAIN),
        }));

        // Six handlers for six different event types, all on the main thread. onEventMainThread
        // gets its mode from the ThreadMode.MAIN in this entry, not from its name.
        putIndex(new SimpleSubscriberInfo(com.selvirel.video.social.view.fragment.SocialMenuFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCheckTabEvent", CheckTabEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginOrLogoutEvent", LoginOrLogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onKeyChangeEvent", SocialKeyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSocialMenuBadgeEvent", SocialMenuBadgeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", LoadTabEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSocialEvent", SocialEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.selvirel.video.social.view.fragment.IMStatusFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogEvent", LoginOrLogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNetWorkChangeEvent", NetWorkChangeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.selvirel.video.social.view.fragment.SocialAuthorFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDialogShowStateEvent", DialogShowStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPlayerRemovedEvent", PlayerRemovedEvent.class),
            new SubscriberMethodInfo("onComentEvent", CommentAddEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.selvirel.video.social.presenter.impl.SocialOnlinePresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSocialEvent", SocialEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.selvirel.video.social.view.fragment.FaceListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogEvent", LoginOrLogoutEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.selvirel.video.social.view.adapter.DetailCommentAdapter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSocialEvent", SocialEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.selvirel.video.social.view.fragment.SocialBaseFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNetWorkChangeEvent", NetWorkChangeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.selvirel.video.social.presenter.impl.PrivateMessagePostPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSocialEvent", SocialEvent.class, ThreadMode.MAIN),
        }));

        // Two handlers with different event classes, so each receives only its own type. A
        // SocialEvent never reaches onEventMainThread, and a session timeout never reaches
        // onSocialEvent.
        putIndex(new SimpleSubscriberInfo(com.selvirel.video.social.view.fragment.ContactListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSocialEvent", SocialEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", EBSessionTimeOutEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.selvirel.video.social.view.fragment.SocialWorksFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAdapterDataChangeEvent", HighLightEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Stores each entry under the info's own subscriber class. A second entry for the same class
     * would replace the first, since HashMap.put overwrites.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * Called by EventBus for each class it checks when a subscriber registers. A null result means
     * this index has nothing for that class, and EventBus then falls back to finding its handlers
     * by reflection.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Both branches return exactly what the map holds, so an unlisted class, or null, yields
        // null.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
