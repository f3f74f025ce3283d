/*
 * Shows a pick list of music timer durations and reports the chosen one. The constructor reads the
 * duration list from the cold-start cached MusicMode, falls back to a default list when none is
 * configured, and makes sure the TIME_DO_NOT_OPEN entry sits first. The adapter highlights the
 * entry equal to the time passed in and forwards a tapped entry's value and position to the
 * caller's listener before closing the dialog. The cancel text and the outer layout also close it.
 */
package com.selvirel.video.qkdbase.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirel.sdk.config.model.MusicMode;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.video.qkdbase.R;

import java.util.ArrayList;
import java.util.List;

public class MusicTimeDialog extends Dialog {

    /**
     * Marks the list entry that means the timer is off; it is shown with a fixed label instead of
     * a number and is always the first row once the constructor runs.
     */
    public static final int TIME_DO_NOT_OPEN = -1;
    private RecyclerView mRecyclerView;
    private TextView mTvCancel;
    private MusicTimeAdapter mAdapter;
    private RelativeLayout mRlOutside;

    public MusicTimeDialog(@NonNull Context context, long time, OnItemClickListener listener) {
        super(context, R.style.DislikeDialog);
        setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_music_time_dialog, null);
        setContentView(view);
        mRecyclerView = view.findViewById(R.id.rv_music_time);
        mTvCancel = view.findViewById(R.id.tv_music_time_cancel);
        mRlOutside = view.findViewById(R.id.rl_music_time_outside);
        mTvCancel.setOnClickListener(v -> dismiss());
        mRlOutside.setOnClickListener(v -> dismiss());
        // Without a cached MusicMode no list is built or attached, and the constructor returns
        // right after asking the dialog to close.
        MusicMode musicMode = ColdStartCacheManager.getInstance().getMusicMode();
        if (musicMode == null) {
            dismiss();
            return;
        }
        List<Integer> timeList = musicMode.getMusicTime();
        // A missing or empty configured list is replaced by four entries: off, 20, 30 and 60,
        // shown as numbers with a unit suffix.
        if (timeList == null || timeList.size() == 0) {
            timeList = new ArrayList<>();
            timeList.add(TIME_DO_NOT_OPEN);
            timeList.add(20);
            timeList.add(30);
            timeList.add(60);
        } else if (timeList.get(0) != TIME_DO_NOT_OPEN) {
            timeList.add(0, TIME_DO_NOT_OPEN);
        }
        // The adapter receives the same list instance, so the row count equals the list size after
        // the insertion above.
        mAdapter = new MusicTimeAdapter(this, time, timeList, listener);
        mRecyclerView.setLayoutManager(new CrashCatchLinearManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
    }

    private static class MusicTimeAdapter extends RecyclerView.Adapter {

        private OnItemClickListener mListener;
        private List<Integer> mTimeList;
        private long mCurTime;
        private MusicTimeDialog muDialog;

        private MusicTimeAdapter(MusicTimeDialog dialog, long time, List<Integer> timeList, OnItemClickListener listener) {
            muDialog = dialog;
            mListener = listener;
            mTimeList = timeList;
            mCurTime = time;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new MusicTimeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_music_time, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            if (mTimeList == null || mTimeList.size() == 0) {
                return;
            }
            MusicTimeViewHolder musicTimeViewHolder = (MusicTimeViewHolder) viewHolder;
            int curTime = mTimeList.get(i);
            // The int entry is widened to long for the comparison, so an initial time of 30
            // selects the row holding 30, and -1 selects the off row.
            if (curTime == mCurTime) {
                musicTimeViewHolder.textView.setSelected(true);
            } else {
                musicTimeViewHolder.textView.setSelected(false);
            }
            if (curTime == TIME_DO_NOT_OPEN) {
                musicTimeViewHolder.textView.setText("不开启");
            } else {
                musicTimeViewHolder.textView.setText(curTime + "分钟");
            }
            // The listener gets the tapped value, for example 20 with position 1 in the default
            // list, and the dialog is dismissed even when no listener was given.
            musicTimeViewHolder.textView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClick(v, mTimeList.get(i), i);
                }
                if (muDialog != null) {
                    muDialog.dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mTimeList.size();
        }

        private class MusicTimeViewHolder extends RecyclerView.ViewHolder {

            private TextView textView;

            private MusicTimeViewHolder(@NonNull View itemView) {
                super(itemView);
                // The row layout's root view is used directly as the text view, so the holder
                // keeps no separate child lookup.
                if (itemView instanceof TextView) {
                    textView = (TextView) itemView;
                }
            }
        }
    }

    public interface OnItemClickListener {
        void onClick(View v, int time, int position);
    }
}
