/*
 * Shows a quick-response message: a title over a vertical list of answer options. Once the bound
 * ext model records a valid selection, it shows only the chosen answer, with the self avatar. The
 * constructor wires one adapter and layout manager that are reused across binds, and bindMessage
 * either feeds them a new option list or hides them. Tapping an option hands it to the action
 * listener and reports a statistics event.
 */
package com.selvirel.video.social.view.adapter.messageholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinotia.innotechchat.data.Msg;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.social.model.MsgContentQuickRsp;
import com.selvirel.sdk.social.model.MsgExtModel;
import com.selvirel.sdk.social.model.MsgQuickRespModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.social.R;
import com.selvirel.video.social.view.adapter.QuickRespAdapter;

import java.util.ArrayList;

import statistic.report.ReportUtil;

public class QuickRspMessageHolder extends BaseItemHolder {

    private TextView titleView;
    private RecyclerView recyclerView;
    private QuickRespAdapter adapter;

    View responseLayout;
    TextView contentTextView;

    public QuickRspMessageHolder(View itemView, Context context) {
        super(itemView, context);
        titleView = itemView.findViewById(R.id.tv_text_content_top);
        recyclerView = itemView.findViewById(R.id.recycler_view);
        responseLayout = itemView.findViewById(R.id.layout_msg_content_response);
        contentTextView = itemView.findViewById(R.id.tv_message_content);
        // Starts empty; each message's options arrive through setNewData in bindMessage.
        adapter = new QuickRespAdapter(new ArrayList<MsgQuickRespModel>());
        recyclerView.setAdapter(adapter);
        LinearLayoutManager manager = new CrashCatchLinearManager(this.context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (QuickRspMessageHolder.this.adapter != null) {
                    // The position is checked against the adapter's current data, so an index
                    // outside that list is ignored instead of throwing.
                    if (ListUtils.isValidIndex(position, QuickRspMessageHolder.this.adapter.getData())) {
                        onResponseClick(QuickRspMessageHolder.this.adapter.getData().get(position), position);
                    }
                }
            }
        });
    }

    private void onResponseClick(MsgQuickRespModel model, int position) {
        // With no action listener set, nothing happens, not even the report.
        if (actionListener != null) {
            actionListener.onQuickRespClick(model, position, message);
            // Event 318 uses type 53 and action "4" and carries the chosen option's text. The
            // message id falls back to the ext string when the numeric id is not positive.
            ReportUtil.reportEvent318(new ReportInfo()
                    .setId(userInfo != null ? userInfo.getUserId() : null)
                    .setFrom(chatId)
                    .setType(String.valueOf(53))
                    .setMsgId(message.getMsg_id() > 0 ? String.valueOf(message.getMsg_id()) : message.getExt())
                    .setAction("4")
                    .setValue(model.getText()));
        }
    }

    @Override
    public void bindMessage(@NonNull Msg msg, int position, @Nullable MsgExtModel preDateModel) {
        MsgContentQuickRsp data = JsonUtil.fromJson(message.getContent(), MsgContentQuickRsp.class);
        // Missing content or an empty option list returns early, leaving text and visibility from
        // any previous bind in place.
        if (data == null || ListUtils.isEmpty(data.getResponseList())) {
            return;
        }
        // a stored selection shows the chosen answer instead of the option list
        boolean isValidPreData = preDateModel != null && preDateModel.getSelect() >= 0 && ListUtils.isValidIndex(preDateModel.getSelect(), data.getResponseList());
        // Example with three options: a select of 1 shows the second option's text. A select of 3
        // or of -1 falls through to the full option list.
        if (isValidPreData) {
            loadSelfAvatar();
            // A null option at a valid index shows an empty string rather than failing.
            MsgQuickRespModel model = data.getResponseList().get(preDateModel.getSelect());
            contentTextView.setText(model != null ? model.getText() : "");
            titleView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            responseLayout.setVisibility(View.VISIBLE);
        } else {
            titleView.setText(!TextUtils.isEmpty(data.getTitle()) ? data.getTitle() : "");
            adapter.setNewData(data.getResponseList());
            // The long-press listener is set anew on each unanswered bind. It passes the recycler
            // view as the anchor with no extra argument.
            recyclerView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (actionListener != null) {
                        actionListener.onMessageLongClick(null, message, recyclerView, null);
                    }
                    return true;
                }
            });
            // Both branches set all three visibilities, because the same holder is reused for
            // answered and unanswered messages.
            responseLayout.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

}
