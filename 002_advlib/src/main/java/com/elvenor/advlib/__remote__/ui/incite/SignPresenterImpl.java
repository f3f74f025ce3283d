/*
 * Connects TaskModel to the sign view. The clickSign flag passes through to the model and comes
 * back with the answer to the view, so the view can tell a query from a real sign-in.
 */
package com.elvenor.advlib.__remote__.ui.incite;

/** Reads or does the day's sign-in through TaskModel and hands the answer to the view. */
public class SignPresenterImpl implements ISignPresenter {
    private final TaskModel model;
    private final ISignView view;

    public SignPresenterImpl(TaskModel model, ISignView view) {
        this.model = model;
        this.view = view;
    }

    @Override
    public void getSignData(int taskId, int type, boolean clickSign) {
        model.sign(taskId, type, clickSign, new HttpLite.HttpCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody result) {
                view.updateSign(result, clickSign);
            }

            @Override
            public void onFail(Exception e) {
                // A failure is only reported; the view is never told about it and keeps its
                // current state.
                ReportManager.reportException(view, e);
            }
        });
    }
}
