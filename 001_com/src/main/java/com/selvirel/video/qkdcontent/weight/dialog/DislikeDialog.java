/*
 * Bottom-sheet dialog that lists cached dislike reasons vertically; tapping one sends a
 * single-reason dislike request and closes the dialog. The reason list comes from
 * ColdStartCacheManager, chosen by type, and the type also sets the scene code. The adapter
 * reports taps by index, and the dialog maps that index back into the same reasons list.
 * onSocialEvent accepts only replies whose request id matches the latest request.
 */
package com.selvirel.video.qkdcontent.weight.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.config.model.UnlikeConfigModel;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.qkdcontent.R;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DislikeDialog extends Dialog {

    /**
     * Type picks the scene and the reason source: feed sends "3" with feed reasons, while detail
     * sends "4" and list sends "6", both with detail reasons.
     */
    public static final int TYPE_FEED = 1;
    public static final int TYPE_DETAIL = 2;
    public static final int TYPE_LIST = 3;

    private RecyclerView recyclerView;
    private List<UnlikeConfigModel> reasons;

    public OnDislikeClickListener clickListener;

    private EMRequest request;
    private DislikeAdapter adapter;

    public DislikeDialog(@NonNull Context context, int type, String id, String reporterId) {
        super(context, R.style.DislikeDialog);
        setupView(type, id, reporterId);
    }

    private void setupView(int type, String id, String reporterId) {
        setCanceledOnTouchOutside(true);
        // FEATURE_NO_TITLE is requested before setContentView, as Android requires; the window is
        // then made full width, bottom-pinned and dimmed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.view_dislike_video_dialog, null);
        setContentView(view);
        Window mWindow = getWindow();
        WindowManager.LayoutParams mLayoutParams = mWindow.getAttributes();
        mLayoutParams.gravity = Gravity.BOTTOM;
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWindow.setAttributes(mLayoutParams);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        recyclerView = view.findViewById(R.id.video_dislike_recycler_view);
        recyclerView.setLayoutManager(new CrashCatchLinearManager(getContext(), LinearLayoutManager.VERTICAL, false));
        String scene = "3";
        switch (type) {
            case TYPE_FEED:
                scene = "3";
                reasons = ColdStartCacheManager.getInstance().getFeedUnlikeConfigs();
                break;
            case TYPE_DETAIL:
                scene = "4";
                reasons = ColdStartCacheManager.getInstance().getDetailUnlikeConfigs();
                break;
            case TYPE_LIST:
                scene = "6";
                reasons = ColdStartCacheManager.getInstance().getDetailUnlikeConfigs();
                break;

        }
        // Covers an unknown type or a cache that returns null: the dialog dismisses itself and
        // returns, leaving adapter unset and the list empty.
        if (reasons == null) {
            dismiss();
            return;
        }
        // The adapter shares this same list object, so the indices it reports point straight into
        // reasons.
        adapter = new DislikeAdapter(reasons);
        recyclerView.setAdapter(adapter);
        final String finalScene = scene;
        adapter.bindItemClickListener(new DislikeAdapter.OnItemClickListener() {
            @Override
            public void onClick(View clickedView, int clickedIndex) {
                // Sends the reason text rather than an id, and passes null for the ids argument.
                UnlikeConfigModel model = reasons.get(clickedIndex);
                request = QkdApi.getSocialApi().dislikeVideo(finalScene, id, model.getReason(), reporterId, null);
                MsgUtilsWrapper.showToast(getContext(), getContext().getResources().getString(R.string.dislike_action_success));
                // Dismissed before the outer listener runs; the listener gets the tapped row view.
                DislikeDialog.this.dismiss();
                if (DislikeDialog.this.clickListener != null) {
                    DislikeDialog.this.clickListener.onClick(clickedView);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(SocialEvent event) {
        // Drops any event whose request id differs from the latest dislike request.
        if (request == null || request.requestId != event.requestId) {
            return;
        }
        Response response = (Response)event.data;
    }

    public void setOnDislikeClickListener(OnDislikeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Plain adapter with one TextView row per reason, reporting taps by position.
     */
    private static class DislikeAdapter extends RecyclerView.Adapter {

        private interface OnItemClickListener{
            void onClick(View clickedView, int clickedIndex);
        }

        private List<UnlikeConfigModel> reasons;

        private OnItemClickListener itemClickListener;

        private DislikeAdapter(List<UnlikeConfigModel> reasons) {
            this.reasons = reasons;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DislikeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dislike_list, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Binds nothing when the list is null or empty.
            if (reasons == null || reasons.size() == 0){
                return;
            }
            DislikeViewHolder dislikeHolder = (DislikeViewHolder) holder;
            dislikeHolder.reasonView.setText(reasons.get(position).getReason());
            // Each bind creates a ClickListener holding the bound position, attached to the row's
            // TextView.
            dislikeHolder.reasonView.setOnClickListener(new ClickListener(position));
        }

        @Override
        public int getItemCount() {
            return reasons.size();
        }

        class ClickListener implements View.OnClickListener {

            int position;

            ClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(view, position);
                }
            }
        }

        private void bindItemClickListener(OnItemClickListener clickListener) {
            this.itemClickListener = clickListener;
        }

        private class DislikeViewHolder extends RecyclerView.ViewHolder {
            private TextView reasonView;
            private DislikeViewHolder(View itemView) {
                super(itemView);
                // The row layout's root must be a TextView; otherwise reasonView stays null, while
                // onBindViewHolder uses it without a check.
                if (itemView instanceof TextView) {
                    reasonView = (TextView)itemView;
                }
            }
        }
    }
    
    public interface OnDislikeClickListener {
        void onClick(View view);
    }
}
