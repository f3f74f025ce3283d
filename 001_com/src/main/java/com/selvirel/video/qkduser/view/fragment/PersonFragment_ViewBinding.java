/*
 * Connects a PersonFragment to the views of an inflated layout and later undoes that connection.
 * The constructor looks up each required view by id under source, casts it to the type of the
 * matching fragment field and assigns it. For each clickable view it also keeps the view in a
 * private field here and attaches a DebouncingOnClickListener that forwards the click to
 * onAccountClick, onItemClick, onMsgClick or onLoginClick on the fragment. The target field is the
 * shared state: it is set while bindings are live, and unbind clears it, nulls the fragment's view
 * fields and detaches every listener the constructor attached.
 */
package com.selvirel.video.qkduser.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.qkdbase.widget.AvatarLevelViewFresco;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.widget.PersonItemLayout;
import com.selvirel.video.qkduser.widget.slidview.BannerSlideShowView;

public class PersonFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind call; unbind uses a null value here to
   * reject a second call.
   */
  private PersonFragment target;

  /**
   * The View fields below exist so unbind can reach each view that got a click listener, including
   * the four login images, which have no field on the fragment.
   */
  private View loginLayoutView;

  private View historyItemView;

  private View collectItemView;

  private View offlineVideoItemView;

  private View inputInviteCodeItemView;

  private View pushGameItemView;

  private View feedbackItemView;

  private View settingItemView;

  private View uploadVideoItemView;

  private View inviteFriendItemView;

  private View keyIconView;

  private View messageIconView;

  private View loginTelImgView;

  private View loginWechatImgView;

  private View loginTelImgOldView;

  private View loginWechatImgOldView;

  @UiThread
  public PersonFragment_ViewBinding(final PersonFragment target, View source) {
    this.target = target;

    // A scratch variable reused for each clickable view, so one lookup can serve both the typed
    // fragment field and the untyped listener holder.
    View view;
    target.mUnloginLayout = Utils.findRequiredViewAsType(source, R.id.person_un_login_layout, "field 'mUnloginLayout'", ConstraintLayout.class);
    target.mUnloginLayoutOld = Utils.findRequiredViewAsType(source, R.id.person_un_login_layout_old, "field 'mUnloginLayoutOld'", LinearLayout.class);
    // The lookup and the cast are separate steps because the raw view is also kept in
    // loginLayoutView for later listener removal; castView fails if the view is not a
    // RelativeLayout.
    view = Utils.findRequiredView(source, R.id.person_login_layout, "field 'mLoginLayout' and method 'onAccountClick'");
    target.mLoginLayout = Utils.castView(view, R.id.person_login_layout, "field 'mLoginLayout'", RelativeLayout.class);
    loginLayoutView = view;
    // The debouncing listener ignores a click that arrives while an earlier one is still being
    // handled, so a fast double tap reaches the fragment's method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAccountClick(v);
      }
    });
    target.mIconImg = Utils.findRequiredViewAsType(source, R.id.person_icon_img, "field 'mIconImg'", AvatarLevelViewFresco.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.person_name_tv, "field 'mNameTv'", TextView.class);
    target.mInviteCodeTv = Utils.findRequiredViewAsType(source, R.id.person_code_tv, "field 'mInviteCodeTv'", TextView.class);
    target.mCLBanner = Utils.findRequiredViewAsType(source, R.id.cl_banner, "field 'mCLBanner'", ConstraintLayout.class);
    target.mBannerView = Utils.findRequiredViewAsType(source, R.id.person_slide_show_view, "field 'mBannerView'", BannerSlideShowView.class);
    // History and the other item rows below share onItemClick, so the fragment must tell them
    // apart by the id of the View it receives.
    view = Utils.findRequiredView(source, R.id.person_item_history, "field 'mHistoryLayout' and method 'onItemClick'");
    target.mHistoryLayout = Utils.castView(view, R.id.person_item_history, "field 'mHistoryLayout'", PersonItemLayout.class);
    historyItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    target.mHistoryRecy = Utils.findRequiredViewAsType(source, R.id.person_item_history_rec, "field 'mHistoryRecy'", RecyclerView.class);
    // No cast is needed here because the fragment field takes a plain View.
    target.mHistoryLine = Utils.findRequiredView(source, R.id.person_item_history_line, "field 'mHistoryLine'");
    view = Utils.findRequiredView(source, R.id.person_item_collect, "field 'mCollectLayout' and method 'onItemClick'");
    target.mCollectLayout = Utils.castView(view, R.id.person_item_collect, "field 'mCollectLayout'", PersonItemLayout.class);
    collectItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_item_offline_video, "field 'mOfflineVideoLayout' and method 'onItemClick'");
    target.mOfflineVideoLayout = Utils.castView(view, R.id.person_item_offline_video, "field 'mOfflineVideoLayout'", PersonItemLayout.class);
    offlineVideoItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_item_input_invite_code, "field 'mInputInviteCodeLayout' and method 'onItemClick'");
    target.mInputInviteCodeLayout = Utils.castView(view, R.id.person_item_input_invite_code, "field 'mInputInviteCodeLayout'", PersonItemLayout.class);
    inputInviteCodeItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_game_layout, "field 'mPushGameLayout' and method 'onItemClick'");
    target.mPushGameLayout = Utils.castView(view, R.id.person_game_layout, "field 'mPushGameLayout'", PersonItemLayout.class);
    pushGameItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_item_feedback, "field 'mFeedbackLayout' and method 'onItemClick'");
    target.mFeedbackLayout = Utils.castView(view, R.id.person_item_feedback, "field 'mFeedbackLayout'", PersonItemLayout.class);
    feedbackItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_item_setting, "field 'mSettingLayout' and method 'onItemClick'");
    target.mSettingLayout = Utils.castView(view, R.id.person_item_setting, "field 'mSettingLayout'", PersonItemLayout.class);
    settingItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_item_upload, "field 'mUploadVideoLayout' and method 'onItemClick'");
    target.mUploadVideoLayout = Utils.castView(view, R.id.person_item_upload, "field 'mUploadVideoLayout'", PersonItemLayout.class);
    uploadVideoItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_item_invite_friend, "field 'mInviteFriendLayout' and method 'onItemClick'");
    target.mInviteFriendLayout = Utils.castView(view, R.id.person_item_invite_friend, "field 'mInviteFriendLayout'", PersonItemLayout.class);
    inviteFriendItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    target.configItem = Utils.findRequiredViewAsType(source, R.id.ll_config_items, "field 'configItem'", LinearLayout.class);
    target.mLayoutPersonContent = Utils.findRequiredViewAsType(source, R.id.layout_person_content, "field 'mLayoutPersonContent'", LinearLayout.class);
    // The key icon also goes to onItemClick rather than a handler of its own, so that method must
    // handle the iv_key id as well as the item rows.
    view = Utils.findRequiredView(source, R.id.iv_key, "field 'mIvKey' and method 'onItemClick'");
    target.mIvKey = Utils.castView(view, R.id.iv_key, "field 'mIvKey'", ImageView.class);
    keyIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    // The message icon is the only view sent to onMsgClick; the red dot bound just after it gets
    // no listener.
    view = Utils.findRequiredView(source, R.id.iv_message, "field 'mIvMessage' and method 'onMsgClick'");
    target.mIvMessage = Utils.castView(view, R.id.iv_message, "field 'mIvMessage'", ImageView.class);
    messageIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMsgClick(v);
      }
    });
    target.mIvmessageRedDot = Utils.findRequiredViewAsType(source, R.id.iv_message_red_dot, "field 'mIvmessageRedDot'", ImageView.class);
    target.mCvMenu = Utils.findRequiredViewAsType(source, R.id.cv_menu, "field 'mCvMenu'", CardView.class);
    // The four login images, in both the new and the old unlogged layouts, are bound only for
    // clicks and share onLoginClick, which must tell them apart by view id. The private field is
    // the only reference kept to each image.
    view = Utils.findRequiredView(source, R.id.person_login_tel_img, "method 'onLoginClick'");
    loginTelImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_login_wechat_img, "method 'onLoginClick'");
    loginWechatImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_login_tel_img_old, "method 'onLoginClick'");
    loginTelImgOldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_login_wechat_img_old, "method 'onLoginClick'");
    loginWechatImgOldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading target into a local and clearing the field before any other work means a second call
    // throws at once instead of nulling fields that are already null.
    PersonFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the view fields lets the fragment outlive its view hierarchy without holding the
    // destroyed views in memory.
    target.mUnloginLayout = null;
    target.mUnloginLayoutOld = null;
    target.mLoginLayout = null;
    target.mIconImg = null;
    target.mNameTv = null;
    target.mInviteCodeTv = null;
    target.mCLBanner = null;
    target.mBannerView = null;
    target.mHistoryLayout = null;
    target.mHistoryRecy = null;
    target.mHistoryLine = null;
    target.mCollectLayout = null;
    target.mOfflineVideoLayout = null;
    target.mInputInviteCodeLayout = null;
    target.mPushGameLayout = null;
    target.mFeedbackLayout = null;
    target.mSettingLayout = null;
    target.mUploadVideoLayout = null;
    target.mInviteFriendLayout = null;
    target.configItem = null;
    target.mLayoutPersonContent = null;
    target.mIvKey = null;
    target.mIvMessage = null;
    target.mIvmessageRedDot = null;
    target.mCvMenu = null;

    // The listener is removed before the field is cleared, since the field is the only way to
    // reach the view here; the reverse order would throw a NullPointerException. Each anonymous
    // listener captures the final target parameter, so a view left with its listener would keep
    // the fragment reachable.
    loginLayoutView.setOnClickListener(null);
    loginLayoutView = null;
    historyItemView.setOnClickListener(null);
    historyItemView = null;
    collectItemView.setOnClickListener(null);
    collectItemView = null;
    offlineVideoItemView.setOnClickListener(null);
    offlineVideoItemView = null;
    inputInviteCodeItemView.setOnClickListener(null);
    inputInviteCodeItemView = null;
    pushGameItemView.setOnClickListener(null);
    pushGameItemView = null;
    feedbackItemView.setOnClickListener(null);
    feedbackItemView = null;
    settingItemView.setOnClickListener(null);
    settingItemView = null;
    uploadVideoItemView.setOnClickListener(null);
    uploadVideoItemView = null;
    inviteFriendItemView.setOnClickListener(null);
    inviteFriendItemView = null;
    // The key and message icons are also fragment fields, but those were nulled above, so their
    // listeners can only be removed through these private references.
    keyIconView.setOnClickListener(null);
    keyIconView = null;
    messageIconView.setOnClickListener(null);
    messageIconView = null;
    // For the four login images these fields were the only handle kept on the views, so removing
    // the listener here is the only point where their link to the fragment is cut.
    loginTelImgView.setOnClickListener(null);
    loginTelImgView = null;
    loginWechatImgView.setOnClickListener(null);
    loginWechatImgView = null;
    loginTelImgOldView.setOnClickListener(null);
    loginTelImgOldView = null;
    loginWechatImgOldView.setOnClickListener(null);
    // After this line nothing in this object points to a view or the fragment.
    loginWechatImgOldView = null;
  }
}
