/*
 * Abstract header view wired to the sign flow. It creates its own presenter with a new TaskModel
 * and itself as the view, so the answer to loadData comes back to this banner's updateSign.
 */
package com.elvenor.advlib.__remote__.ui.incite;

import android.content.Context;
import android.widget.RelativeLayout;

/** The head of the task centre: today's earnings and the day's sign-in, loaded by loadData. */
public abstract class TaskCenterBanner extends RelativeLayout implements ISignView {
    /**
     * The fixed task id sent with every sign-in request from the banner.
     */
    public static final int SIGN_TASK_ID = 1000;
    protected final ISignPresenter mPresenter = new SignPresenterImpl(new TaskModel(), this);

    public TaskCenterBanner(Context context) {
        super(context);
        // initView runs from this constructor, before subclass field initializers have run.
        // mPresenter, declared here, is already set by then.
        initView(context);
    }

    public abstract void initView(Context context);

    /** Shows the coins earned from tasks today. */
    public abstract void updateTaskCoin(int taskCoinNumber);

    /** Reads the sign-in state (the answer comes to updateSign). */
    public void loadData() {
        // clickSign false makes this request a query only; no sign-in is made.
        mPresenter.getSignData(SIGN_TASK_ID, 3, false);
    }
}
