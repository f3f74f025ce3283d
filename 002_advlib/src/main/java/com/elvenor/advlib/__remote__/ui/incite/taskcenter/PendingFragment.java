/*
 * Shows the pending-task list: a header with got and to-do coin totals, and below it the base list
 * from InciteListFragment restyled as a white rounded card with its own empty view. Data is loaded
 * in onViewCreated, while loadData does nothing here. An EventMsg of 101 triggers a full refresh
 * and 25 a delayed coin reload. PendingAdapter updates single visible rows in place, and tapping
 * the header title stacks a TodayDoneFragment in this fragment's container.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.framework.ImageLoader;
import com.elvenor.advlib.__remote__.ui.elements.RoundRectButton;
import com.elvenor.advlib.__remote__.ui.incite.AppStoreFragment;
import com.elvenor.advlib.__remote__.ui.incite.EventBus;
import com.elvenor.advlib.__remote__.ui.incite.EventMsg;
import com.elvenor.advlib.__remote__.ui.incite.Task;
import com.elvenor.advlib.__remote__.ui.incite.TodayDoneFragment;

import java.util.List;
import java.util.Observable;

public class PendingFragment extends InciteListFragment {

    private PendingHeaderLayout myTaskHeaderLayout;

    @Override
    public void update(Observable o, Object arg) {
        super.update(o, arg);
        // Every arg is cast to EventMsg, so an update with another type throws ClassCastException,
        // and a null arg throws at msg.what.
        EventMsg msg = (EventMsg) arg;

        if (msg.what == 101) {
            refresh(getContext(), null);
        } else if (msg.what == 25) {
            if (myTaskHeaderLayout != null) {
                // Coin labels reload 300 ms later on the main thread; the header check keeps this
                // from running before createView.
                ICliUtils.MainThreadUtils.runOnMainThreadDelay(new Runnable() {
                    @Override
                    public void run() {
                        loadCoin();
                    }
                }, 300);
            }
        }
    }

    @Override
    public View createView(Activity activity) {
        // Cleared before super.createView so the base view is built with it off.
        showEvent = false;
        int dp10 = ICliUtils.PixelUtils.dp2px(activity, 10);

        int headH = ICliUtils.PixelUtils.dp2px(activity, 82);
        int titleHeight = ICliUtils.PixelUtils.dp2px(activity, 140);

        RelativeLayout root = new RelativeLayout(activity);
        root.setBackgroundColor(Color.parseColor("#F4F4F4"));


        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                titleHeight);
        // The header is added before the base view, so the list draws above it. The list's 82dp
        // top margin makes it overlap the 140dp header by 58dp.
        myTaskHeaderLayout = new PendingHeaderLayout(getContext());
        root.addView(myTaskHeaderLayout, params2);

        RelativeLayout aView = (RelativeLayout) super.createView(activity);
        // The base empty view is swapped for an EmptyView in the list's own parent, so it takes
        // the list's place when there are no tasks.
        aView.removeView(mEmptyView);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(dp10, headH, dp10, dp10);

        listView.setBackgroundDrawable(getBg());

        EmptyView emptyView = new EmptyView(getContext());
        ViewGroup parent = (ViewGroup) listView.getParent();
        parent.addView(emptyView, layoutParams);
        listView.setEmptyView(emptyView);

        // The empty view and the list share one LayoutParams object, so both get 10dp side and
        // bottom margins and an 82dp top margin.
        listView.setLayoutParams(layoutParams);

        root.addView(aView);

        myTaskHeaderLayout.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                // The fragment goes into this fragment's own container and onto the back stack, so
                // back removes it. commitAllowingStateLoss lets the tap work after state is saved,
                // but the transaction is then not kept across a restore.
                fragmentTransaction.add(getId(), new TodayDoneFragment());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commitAllowingStateLoss();
            }
        });

        // Event 107 is posted each time the view is built.
        EventBus.get().postEvent(new EventMsg(107));
        return root;
    }


    @Override
    protected View getTitle(Activity activity) {
        RelativeLayout titleLayout = new RelativeLayout(activity);
        TextView textView = new TextView(activity);
        textView.setText("待完成任务");
        textView.getPaint().setFakeBoldText(true);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTextSize(18);

        int dp = ICliUtils.PixelUtils.dp2px(activity, 12);
        int dp14 = ICliUtils.PixelUtils.dp2px(activity, 14);
        textView.setPadding(dp, dp14, 0, 0);

        ImageView bgIv = new ImageView(activity);
        ImageLoader.get().load(ImageLoader.HOST_IMG_CDN + "img_pending_task_title_bg.png", bgIv);

        int dp210 = ICliUtils.PixelUtils.dp2px(activity, 210);
        int dp32 = ICliUtils.PixelUtils.dp2px(activity, 32);
        // A 210×32dp image sits at the bottom of the title, 12dp in. The text is added after it,
        // so it draws on top.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(dp210, dp32);
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        param.leftMargin = dp;
        titleLayout.addView(bgIv, param);

        titleLayout.addView(textView);
        return titleLayout;
    }

    @NonNull
    private ShapeDrawable getBg() {
        float dp5 = ICliUtils.PixelUtils.dp2px(getContext(), 5);
        // Eight values, one x/y radius pair per corner, give all four corners a 5dp radius; with
        // no inner shape the card is filled solid.
        float[] outerR = new float[]{dp5, dp5, dp5, dp5, dp5, dp5, dp5, dp5};
        RoundRectShape shape = new RoundRectShape(outerR, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
        shapeDrawable.getPaint().setColor(Color.WHITE);
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        return shapeDrawable;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter != null) {
            // The progress view is shown before the pending-task request is issued; the coin
            // labels are filled at once from the presenter, apart from that request.
            if (mProgress != null) {
                mProgress.setVisibility(View.VISIBLE);
            }
            presenter.loadPendingTask(getActivity());
            loadCoin();
        }
    }

    /**
     * Does nothing; this fragment loads in onViewCreated instead.
     */
    @Override
    public void loadData(Context context) {

    }

    public class PendingAdapter extends InciteListFragment.InciteListAdapter {

        PendingAdapter(Context context, List<Task> taskList) {
            super(context, taskList);
        }

        @Override
        public void updateSingle(int firstVisibleItem, String tag, Task task) {
            // the first visible row is shifted by one
            int f = listView.getFirstVisiblePosition() - 1;
            // For example, if the list shows positions 4 to 9, f is 3 and a firstVisibleItem of 5
            // maps to child 2; positions 3 to 9 pass the range check, and getChildAt returns null
            // for children that do not exist.
            int l = listView.getLastVisiblePosition();
            if (firstVisibleItem >= f && firstVisibleItem <= l) {

                View view = listView.getChildAt(firstVisibleItem - f);
                if (view != null) {
                    // Progress and label go to the action button, then the cell refreshes the rest
                    // of the row from the task.
                    RoundRectButton downloadView = (RoundRectButton) view.findViewById(InciteListCellLayout.actionId);
                    InciteListCellLayout cl = (InciteListCellLayout) view.findViewById(InciteListCellLayout.inciteListCellId);
                    downloadView.setBgProgress((float) task.getProgress());
                    downloadView.setText(tag);
                    cl.update(task);
                }
            }
        }

        @Override
        public void notifyDataSetChanged(ListView listView, int firstVisibleItem) {
            int f = listView.getFirstVisiblePosition() - 1;
            int l = listView.getLastVisiblePosition();
            if (firstVisibleItem >= f && firstVisibleItem <= l) {

                View view = listView.getChildAt(firstVisibleItem - f);
                // Rebinds one row by passing its current child to getView as convertView instead
                // of notifying the whole list. The returned view is not attached, so this relies
                // on getView updating the given view in place.
                getView(firstVisibleItem, view, listView);
            }
        }

        @Override
        public void download(final Task task, final int pos) {
            // The listener for this task and row is set up before the download request is issued.
            initListener(task, pos);
            mPresenter.startDownloadApp(task);
        }
    }

    public void loadCoin() {
        // Called from onViewCreated after a presenter check and from the delayed update after a
        // header check; both presenter and header are dereferenced here.
        myTaskHeaderLayout.gotAward.setText("" + presenter.loadGotCoin());
        myTaskHeaderLayout.toDoAward.setText("" + presenter.loadToDoCoin());
    }

    @Override
    protected AppStoreFragment.TaskListAdapter getAdapter(Context context, List<Task> list) {
        // Returning PendingAdapter gives the base list the single-row updates defined above.
        return new PendingAdapter(context, list);
    }
}
