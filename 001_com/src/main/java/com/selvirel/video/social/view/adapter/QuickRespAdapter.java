/*
 * Shows a list of quick-reply choices, one text row per MsgQuickRespModel, using the
 * BaseQuickAdapter library with a single row layout and a typed ViewHolder.
 */
package com.selvirel.video.social.view.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvirel.sdk.social.model.MsgQuickRespModel;
import com.selvirel.video.social.R;

import java.util.List;

public class QuickRespAdapter extends BaseQuickAdapter<MsgQuickRespModel, QuickRespAdapter.ViewHolder> {

    public QuickRespAdapter(@Nullable List<MsgQuickRespModel> data) {
        super(R.layout.item_quick_resp, data);
    }

    /**
     * Looks up the text view once when the holder is created, so binding only sets text.
     */
    public static class ViewHolder extends BaseViewHolder {

        private TextView textContent;

        public ViewHolder(View itemView) {
            super(itemView);
            textContent = itemView.findViewById(R.id.tv_text_content);
        }
    }

    @Override
    public void setNewData(@Nullable List<MsgQuickRespModel> data) {
        super.setNewData(data);
    }

    @Override
    protected void convert(ViewHolder helper, MsgQuickRespModel item) {
        bindQuickResp(helper, item);
    }

    /**
     * Puts the model's text in the row; a null model or a row layout without tv_text_content would
     * throw here.
     */
    protected void bindQuickResp(ViewHolder helper, MsgQuickRespModel item) {
        helper.textContent.setText(item.getText());
    }
}
