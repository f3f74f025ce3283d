/*
 * Bottom-sheet dialog that fetches dislike reasons from the server, shows them in a two-column
 * grid for multiple selection, and sends the chosen reason ids with a dislike request. The
 * constructor registers the dialog on the default EventBus, and a dismiss listener unregisters it.
 * Replies arrive as SocialEvents and are matched against the request field by request id.
 * setupView issues getUnlikeReason, so its 116 reply fills the grid or shows an error view, while
 * the confirm button later replaces request with the dislikeVideo call before dismissing.
 * Selection state lives in the adapter, keyed by reason title.
 */
package com.selvirel.video.qkdcontent.weight.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.config.model.UnlikeConfigModel;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.model.GetUnlikeReasonResponse;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdbase.base.BaseAdapterUtil;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchGridManager;
import com.selvirel.video.qkdcontent.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DislikeAlgorithmDialog extends Dialog {

    /**
     * Chooses the scene code sent to the server: feed sends "3" and detail sends "4"; any other
     * value also keeps "3".
     */
    public static final int TYPE_FEED = 1;
    public static final int TYPE_DETAIL = 2;

    private TextView dislikeButton;

    private RecyclerView recyclerView;

    public OnDislikeClickListener clickListener;

    private EMRequest request;
    private DislikeAdapter adapter;

    /**
     * Registers before setupView, which sends getUnlikeReason, so the dialog is already subscribed
     * when that reply is posted; the dismiss listener undoes the registration.
     */
    public DislikeAlgorithmDialog(@NonNull Context context, int type, String id, String reporterId) {
        super(context, R.style.DislikeDialog);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (EventBus.getDefault().isRegistered(DislikeAlgorithmDialog.this)) {
                    EventBus.getDefault().unregister(DislikeAlgorithmDialog.this);
                }
            }
        });
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setupView(type, id, reporterId);
    }

    private void setupView(int type, String id, String reporterId) {
        setCanceledOnTouchOutside(true);
        // FEATURE_NO_TITLE is requested before setContentView, as Android requires; the window is
        // then made full width, pinned to the bottom and dimmed behind.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.view_dislike_algorithm_video_dialog, null);
        setContentView(view);
        Window mWindow = getWindow();
        WindowManager.LayoutParams mLayoutParams = mWindow.getAttributes();
        mLayoutParams.gravity = Gravity.BOTTOM;
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWindow.setAttributes(mLayoutParams);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        dislikeButton = view.findViewById(R.id.tv_dislike);
        recyclerView = view.findViewById(R.id.video_dislike_recycler_view);
        String scene = "3";
        switch (type) {
            case TYPE_FEED:
                scene = "3";
                break;
            case TYPE_DETAIL:
                scene = "4";
                break;

        }
        adapter = new DislikeAdapter();
        // setEmptyView reads recyclerView's parent and writes to adapter, so it runs here, after
        // both are assigned.
        setEmptyView();
        recyclerView.setAdapter(adapter);
        // Two columns for reason rows; the span lookup below makes any row past the data full
        // width.
        recyclerView.setLayoutManager(createLayoutManager(2));
        // Button text follows the selection count: "完成" with at least one reason selected, "不感兴趣"
        // with none.
        adapter.bindItemClickListener(new DislikeAdapter.OnItemClickListener() {
            @Override
            public void onClick(View clickedView, UnlikeConfigModel configModel, int size) {
                if (size > 0) {
                    dislikeButton.setText("完成");
                } else {
                    dislikeButton.setText("不感兴趣");
                }
            }
        });
        final String finalScene = scene;
        dislikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comma-joined ids of every selected reason, as built by getSelectedIds.
                String values = adapter != null? adapter.getSelectedIds() : null;
                // Reassigning request makes onSocialEvent match this dislike reply from now on and
                // drop any late getUnlikeReason reply.
                request = QkdApi.getSocialApi().dislikeVideo(finalScene, id, null, reporterId, values);
                // The success toast is shown at once, without waiting for the server reply.
                MsgUtilsWrapper.showToast(getContext(), getContext().getResources().getString(R.string.dislike_action_success));
                DislikeAlgorithmDialog.this.dismiss();
                if (DislikeAlgorithmDialog.this.clickListener != null) {
                    // The outer listener receives the dialog's root view, not the button.
                    DislikeAlgorithmDialog.this.clickListener.onClick(view);
                }
            }
        });
        // INVISIBLE keeps the button's space; onSocialEvent makes it visible when the reason reply
        // arrives, whether the load worked or not.
        dislikeButton.setVisibility(View.INVISIBLE);
        request = QkdApi.getSocialApi().getUnlikeReason(scene, reporterId);
    }

    /**
     * Reason rows take one span each, while any position at or past the data size takes the full
     * row, such as the adapter's empty view at position 0 when there is no data. With 3 reasons,
     * positions 0 to 2 are half width.
     */
    private GridLayoutManager createLayoutManager(final int spanCount) {
        final GridLayoutManager gridLayoutManager = new CrashCatchGridManager(getContext(), spanCount);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position < adapter.getData().size()) {
                    return 1;
                } else {
                    return spanCount;
                }
            }
        });
        return gridLayoutManager;
    }

    private void setEmptyView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) recyclerView.getParent(), false);
        adapter.setEmptyView(view);
    }

    /**
     * Runs on the posting thread; events whose request id differs from the latest request are
     * dropped, and only types 24 and 116 are handled.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(SocialEvent event) {
        if (request == null || request.requestId != event.requestId) {
            return;
        }
        switch (event.type) {
            case 24:
                Response response = (Response)event.data;
                break;
            // 116 is the reason-list reply: a successful, non-empty list fills the adapter, and
            // anything else shows the network error view.
            case 116:
                GetUnlikeReasonResponse reasonRespone = (GetUnlikeReasonResponse) event.data;
                dislikeButton.setVisibility(View.VISIBLE);
                if (reasonRespone.success() && reasonRespone.getData() != null && !ListUtils.isEmpty(reasonRespone.getData().getList())) {
                    BaseAdapterUtil.setListData(false, true, reasonRespone.getData().getList(), false, adapter, ContextUtil.getString(R.string.network_error), -1, false, null, null);
                } else {
                    BaseAdapterUtil.showErrorView(adapter, getContext(), true, null, ContextUtil.getString(R.string.network_error), -1, true, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
                break;
        }
    }

    public void setOnDislikeClickListener(OnDislikeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Holds the selected reasons in a map keyed by title, so two reasons with the same title share
     * one selection slot.
     */
    private static class DislikeAdapter extends BaseQuickAdapter<UnlikeConfigModel, BaseViewHolder> {

        private interface OnItemClickListener {
            void onClick(View clickedView, UnlikeConfigModel configModel, int size);
        }
        private OnItemClickListener itemClickListener;
        private Map<String, UnlikeConfigModel> selectedItems;

        public DislikeAdapter() {
            super(R.layout.item_dislike_algorithm, new ArrayList<>());
            selectedItems = new HashMap<>();
        }

        /**
         * Joins ids in the map's iteration order, which HashMap leaves unspecified; ids 7 and 9
         * give "7,9" or "9,7", with the trailing comma removed.
         */
        public String getSelectedIds() {
            StringBuilder builder = new StringBuilder();
            if (selectedItems != null) {
                for (UnlikeConfigModel model : selectedItems.values()) {
                    builder.append(model.getId()).append(",");
                }
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
            }
            return builder.toString();
        }

        @Override
        protected void convert(final BaseViewHolder holder, final UnlikeConfigModel model) {
            if (model == null) {
                return;
            }
            holder.setText(R.id.tv_select_txt, model.getTitle());
            // Rebinding restores the selected look from the map, so recycled holders show the
            // right state.
            if (selectedItems.containsKey(model.getTitle())) {
                holder.setTextColor(R.id.tv_select_txt, ContextCompat.getColor(ContextUtil.getContext(), R.color.color_FA2640));
                holder.setGone(R.id.iv_selected, true);
            } else {
                holder.setTextColor(R.id.tv_select_txt, ContextCompat.getColor(ContextUtil.getContext(), R.color.color_060606));
                holder.setGone(R.id.iv_selected, false);
            }
            // Each tap toggles the map entry and updates this holder directly without notifying
            // the adapter, then passes the new selection size to the dialog.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedItems.containsKey(model.getTitle())) {
                        selectedItems.remove(model.getTitle());
                        holder.setGone(R.id.iv_selected, false);
                        holder.setTextColor(R.id.tv_select_txt, ContextCompat.getColor(ContextUtil.getContext(), R.color.color_060606));
                    } else {
                        selectedItems.put(model.getTitle(), model);
                        holder.setGone(R.id.iv_selected, true);
                        holder.setTextColor(R.id.tv_select_txt, ContextCompat.getColor(ContextUtil.getContext(), R.color.color_FA2640));
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onClick(view, model, selectedItems.size());
                    }
                }
            });
        }

        private void bindItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }
    
    public interface OnDislikeClickListener {
        void onClick(View view);
    }
}
