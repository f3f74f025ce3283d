/*
 * Binds each Author in the list to one card of item_follow_recommend. It loads the avatar, shows
 * the nickname, passes follow-button taps to a listener the host sets, and routes a tap on the
 * card to the author home page with the Author attached. The listener field is read only when a
 * tap happens, so a listener set after the rows are bound still receives taps.
 */
package com.selvirel.video.social.view.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.video.social.R;

import java.util.List;

/**
 * Recommended authors shown to a signed-out user: avatar, name and a follow button; a tap on the
 * card opens the author's home.
 */
public class FollowRecommendAdapter extends BaseQuickAdapter<Author, BaseViewHolder> {

    public interface OnFollowListener {
        void onFollow(View view, Author author);
    }

    /**
     * Optional; while it is null, taps on the follow button do nothing.
     */
    private OnFollowListener followListener;

    public FollowRecommendAdapter(List<Author> data) {
        super(R.layout.item_follow_recommend, data);
    }

    public void setFollowListener(OnFollowListener followListener) {
        this.followListener = followListener;
    }

    @Override
    protected void convert(BaseViewHolder holder, Author author) {
        SimpleDraweeView avatar = holder.getView(R.id.sdv_recommend_avatar);
        // Skips loading when the URL is null or empty, so the view keeps whatever image it already
        // holds.
        if (!TextUtils.isEmpty(author.getAvatar())) {
            avatar.setImageURI(author.getAvatar());
        }
        // A null nickname becomes an empty string, so the row never keeps text from an earlier
        // bind.
        holder.setText(R.id.tv_recommend_name, author.getNickname() == null ? "" : author.getNickname());
        holder.getView(R.id.tv_recommend_follow).setOnClickListener(v -> {
            if (followListener != null) {
                followListener.onFollow(v, author);
            }
        });
        holder.itemView.setOnClickListener(v -> Router.build("qkan://app/social_author_home")
                .with("extra_social_author_info", author).go(v.getContext()));
    }
}
