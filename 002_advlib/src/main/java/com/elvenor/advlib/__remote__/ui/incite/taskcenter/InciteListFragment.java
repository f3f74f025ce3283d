package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.ui.elements.ApkItemView;
import com.elvenor.advlib.__remote__.ui.incite.AppStoreFragment;
import com.elvenor.advlib.__remote__.ui.incite.ReportManager;
import com.elvenor.advlib.__remote__.ui.incite.Task;
import com.elvenor.advlib.__remote__.ui.incite.TaskDialog;

import java.util.ArrayList;
import java.util.List;

/** A task centre page listing single tasks (title on top, list, empty text, progress spinner). */
public class InciteListFragment extends AppStoreFragment {
    /** Whether showing the page is reported. */
    protected boolean showEvent = true;
    protected ListView listView;
    protected View mEmptyView;
    protected View mProgress;
    protected TaskListAdapter mAdapter;
    protected final List<Task> mTasks = new ArrayList<>();

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(this);
    }

    @Override
    public View createView(Activity activity) {
        RelativeLayout root = new RelativeLayout(activity);
        View title = getTitle(activity);
        RelativeLayout.LayoutParams listLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (title != null) {
            title.setId(View.generateViewId());
            root.addView(title, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            listLp.addRule(RelativeLayout.BELOW, title.getId());
        }
        listView = new ListView(activity);
        listView.setDividerHeight(0);
        root.addView(listView, listLp);
        TextView empty = new TextView(activity);
        empty.setText("No tasks yet");
        empty.setTextColor(Color.parseColor("#999999"));
        empty.setGravity(Gravity.CENTER);
        mEmptyView = empty;
        root.addView(mEmptyView, new RelativeLayout.LayoutParams(listLp));
        listView.setEmptyView(mEmptyView);
        mProgress = new ProgressBar(activity);
        mProgress.setVisibility(View.GONE);
        RelativeLayout.LayoutParams pLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        pLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(mProgress, pLp);
        mAdapter = getAdapter(activity, mTasks);
        mAdapter.setPresenter(presenter);
        listView.setAdapter(mAdapter);
        if (showEvent) ReportManager.reportEvent(this, "SHOW");
        return root;
    }

    /** The view above the list; none by default. */
    protected View getTitle(Activity activity) {
        return null;
    }

    protected TaskListAdapter getAdapter(Context context, List<Task> list) {
        return new InciteListAdapter(context, list);
    }

    @Override
    public void showTasks(List<Task> tasks) {
        mTasks.clear();
        mTasks.addAll(tasks);
        if (mProgress != null) mProgress.setVisibility(View.GONE);
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    /** Rows of tasks; a row's button downloads the app, a tap on the row opens the task. */
    public static class InciteListAdapter extends TaskListAdapter {

        public InciteListAdapter(Context context, List<Task> taskList) {
            super(context, taskList);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) convertView = new InciteListCellLayout(mContext);
            final Task task = mTasks.get(position);
            InciteListCellLayout cell = (InciteListCellLayout) convertView.findViewById(InciteListCellLayout.inciteListCellId);
            cell.update(task);
            cell.action.setOnClickListener(v -> {
                if (task.getProgress() < 100 && mPresenter != null) download(task, position);
                else new TaskDialog(mContext, task, position, AppStoreFragment.sSource).show();
            });
            convertView.setOnClickListener(v -> new TaskDialog(mContext, task, position, AppStoreFragment.sSource).show());
            return convertView;
        }

        /** One row's download went on: its button shows tag and the progress. */
        public void updateSingle(int firstVisibleItem, String tag, Task task) {
            notifyDataSetChanged();
        }

        public void notifyDataSetChanged(ListView listView, int firstVisibleItem) {
            notifyDataSetChanged();
        }

        public void download(Task task, int pos) {
            initListener(task, pos);
            mPresenter.startDownloadApp(task);
        }

        /** Hands the download's progress of the row's task to updateSingle. */
        public void initListener(final Task task, final int pos) {
            if (mPresenter == null) return;
            mPresenter.setDownloadListener(task, new ApkItemView.DownloadStateListener() {
                @Override
                public void onFinish(String packageName) {
                    updateSingle(pos, "Install", task);
                }

                @Override
                public void onProgress(float progress) {
                    updateSingle(pos, (int) (progress * 100) + "%", task);
                }

                @Override
                public void onFail(String reason) {
                    updateSingle(pos, "Retry", task);
                }

                @Override
                public void onPause(String reason) {
                    updateSingle(pos, "Go on", task);
                }
            });
        }
    }
}
