/*
 * Base fragment of the task centre pages, with static state that every page and the presenter
 * share. init copies the user, source, ad slot and coin type from the arguments into static
 * fields, and addCoinSecret and the presenter read them on every request. The lifecycle drives the
 * presenter: onCreate joins EventBus, onViewCreated loads tasks, onResume redraws the coin count
 * and onDestroy leaves the bus. The presenter answers through showTaskGrade, showTasks and the
 * onAddCoin callbacks, which subclasses override; the base versions only toast or report.
 */
package com.elvenor.advlib.__remote__.ui.incite;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elvenor.advlib.__remote__.core.SDKFlag;
import com.elvenor.advlib.__remote__.core.proto.cydarex.KeyAccountLibUser;
import com.elvenor.advlib.__remote__.ui.incite.taskcenter.TaskGrade;
import com.elvenor.advlib.ui.front.TaskCenterRefreshListener;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Base of the task centre screens: the state they share (user, ad slot, coin type and wording),
 * the coin helpers, and the presenter that loads tasks and calls back the methods below.
 */
public abstract class AppStoreFragment extends Fragment implements Observer {
    /**
     * Static, so the latest init of any page sets it for every page and for the presenter; it
     * stays empty until an init runs with arguments.
     */
    public static String sUserId = "";
    public static String sAdslotid = "";
    public static String sSource = "";
    public static String sAwardCount = "";
    public static String sHostName = "";
    /**
     * Stays 0 unless the arguments carry coin_type; getCoin treats only the value 1 differently.
     */
    public static int sCoinType;
    /**
     * Wording placed after the coin count in the last step that AppStorePresenterImpl.addSteps
     * writes.
     */
    public static String AWARD_DES = "coins";
    public static String GET_ACTION_DES = "Get reward";

    /**
     * Null until init is called; loadData then loads nothing.
     */
    protected IAppStorePresenter presenter;

    /** Coins as shown: coin type 1 shows six times the raw coins. */
    public static int getCoin(int coin) {
        // With coin type 1, a raw 10 coins shows as 60, and with any other type it shows as 10. It
        // scales totals and toasts, but addCoin sends the raw coin value.
        return sCoinType == 1 ? coin * 6 : coin;
    }

    /** The coin URL with the user and ad slot it pays for. */
    public static String addCoinSecret(String url) {
        // A null or empty URL comes back unchanged. A path p becomes
        // p?memberid=…&adslot_id=…&coin_type=…, with the values read at call time, so init must
        // run first.
        if (TextUtils.isEmpty(url)) return url;
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("memberid", sUserId)
                .appendQueryParameter("adslot_id", sAdslotid)
                .appendQueryParameter("coin_type", String.valueOf(sCoinType))
                .build().toString();
    }

    /** Reads user, slot and coin type from the fragment's arguments and makes the presenter. */
    public void init(Fragment fragment) {
        // The arguments come from the fragment passed in; InciteADLayout passes each page itself
        // right after setArguments, so they exist before the page is attached.
        Bundle args = fragment.getArguments();
        Context context = fragment.getContext();
        if (args != null) {
            String userId = args.getString("qk_user_id", "");
            // User id order: the qk_user_id argument; else the shared KeyAccountLibUser instance
            // when the warm start flag is set or there is no context; else a new KeyAccountLibUser
            // on the application context.
            if (!TextUtils.isEmpty(userId)) {
                sUserId = userId;
            } else if (SDKFlag.getWarmStartOpenAd() || context == null) {
                sUserId = KeyAccountLibUser.getInstance().member_id;
            } else {
                sUserId = new KeyAccountLibUser(context.getApplicationContext()).member_id;
            }
            // Missing keys fall back to an empty string or coin type 0, overwriting what an
            // earlier init stored.
            sSource = args.getString("source", "");
            sAdslotid = args.getString("adslotid", "");
            sCoinType = args.getInt("coin_type", 0);
        }
        // The presenter is made even when the arguments are null, and the static values from
        // before are kept.
        presenter = new AppStorePresenterImpl(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so that update hears posted events; onDestroy removes it because an
        // Observable keeps its observers referenced.
        EventBus.get().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view comes from the subclass's createView with the activity; the inflater and
        // container go unused.
        return createView(getActivity());
    }

    public abstract View createView(Activity activity);

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each new view starts a fresh task load; the answer arrives later on the main thread
        // through showTaskGrade.
        loadData(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back in front, only the coin count is redrawn; the tasks are not reloaded.
        resume(getContext());
    }

    @Override
    public void onDestroy() {
        EventBus.get().unRegister(this);
        super.onDestroy();
    }

    /** Loads the screen's tasks through the presenter. */
    protected void loadData(Context context) {
        if (presenter != null) presenter.loadTaskGrade(context);
    }

    public void resume(Context context) {
        updateTaskCoinNumber();
    }

    /** Reloads the tasks and tells the listener. */
    public void refresh(Context context, TaskCenterRefreshListener refreshListener) {
        loadData(context);
        // The listener is called at once, not when the load ends; true only says that a presenter
        // exists and a request was started.
        if (refreshListener != null) refreshListener.onRefreshFinished(presenter != null);
    }

    /** A task put among the user's tasks (event 100) changes today's coins. */
    @Override
    public void update(Observable o, Object arg) {
        // EventBus delivers on the main thread, so the redraw runs there; other event numbers are
        // ignored.
        if (arg instanceof EventMsg && ((EventMsg) arg).what == 100) updateTaskCoinNumber();
    }

    /** Shows today's coins from tasks; screens without a coin count leave it. */
    public void updateTaskCoinNumber() {
    }

    /**
     * The presenter calls it on the main thread with the loaded grades, or with an empty list when
     * the request or its parsing failed; it never passes null.
     */
    public void showTaskGrade(List<TaskGrade> taskGrades) {
    }

    /** The pending tasks, for screens that list single tasks. */
    public void showTasks(List<Task> tasks) {
    }

    public void onAddCoinSuccess(IAppStore task) {
        // Skipped once the fragment has no activity; the toast shows the coins through getCoin, so
        // coin type 1 shows six times the raw value.
        if (getActivity() != null) new AddCoinToast(getActivity()).show(getCoin(task.getApps().getCoin()));
    }

    public void onAddCoinFail(IAppStore task, String msg) {
        // msg is the server's message, the exception's message or "empty answer", as the presenter
        // builds it.
        if (getActivity() != null) ToastUtils.showShort(getActivity(), msg);
    }

    public void onAddCoinRepeat(IAppStore task) {
        // A repeat claim shows no toast and is only reported.
        ReportManager.reportEvent(task, "GET_AWARD_REPEAT");
    }

    /** The coins of a finished task were paid. */
    protected void getAwardSuccess(MyTask myTask) {
        // The same toast as onAddCoinSuccess, but with the coins stored on the saved task.
        if (getActivity() != null) new AddCoinToast(getActivity()).show(getCoin(myTask.getCoin()));
    }

    /** A list adapter of tasks, which the presenter is handed to. */
    public abstract static class TaskListAdapter extends BaseAdapter {
        protected final Context mContext;
        /**
         * The caller's list itself is kept, so changes to it show after notifyDataSetChanged.
         */
        protected final List<Task> mTasks;
        /**
         * Null until setPresenter; rows must not use it before then.
         */
        protected IAppStorePresenter mPresenter;

        public TaskListAdapter(Context context, List<Task> tasks) {
            mContext = context;
            mTasks = tasks;
        }

        public void setPresenter(IAppStorePresenter presenter) {
            mPresenter = presenter;
        }

        @Override
        public int getCount() {
            return mTasks.size();
        }

        @Override
        public Object getItem(int position) {
            return mTasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so an id follows the row's place and not the task.
            return position;
        }
    }
}
