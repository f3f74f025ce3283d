/*
 * Fragment base that joins a BaseModelCtrl to a BaseView: it finds or creates the model controller
 * in onCreate, inflates a root layout with a tip container, inserts the view's content under the
 * tips, and registers itself as a model observer. Model events reach the main thread through
 * ModelEventHandler, which calls updateViewState to switch between content and a tip by the
 * controller's status, then forwards the event to the view. Most lifecycle callbacks first check
 * shouldAbort and remove the fragment if the model or activity is gone. The controller travels
 * under MODEL_KEY in saved state, arguments or intent extras.
 */
package com.norvarel.cydarex.mvp.imp;

import android.app.Activity;
import android.app.Fragment;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norvarel.cydarex.common.R;
import com.norvarel.cydarex.mvp.Model;
import com.norvarel.cydarex.mvp.TipViewBuilder;

import java.lang.ref.WeakReference;

/**
 * 负责将 Model 和 View 进行协同工作的类
 */

public abstract class BasePresenter<V extends BaseView, MC extends BaseModelCtrl> extends Fragment implements Model.ModelObserver {
    /**
     * Prefixed with this class's name so it is unlikely to clash with other keys in the same
     * Bundle.
     */
    public static final String MODEL_KEY = BasePresenter.class.getName() + ".Page.Model";

    /**
     * Set in onCreate; the view field is set in onCreateView, and ModelEventHandler drops events
     * while it is null.
     */
    MC modelCtrl;
    V view;
    private View contentView;
    private ViewGroup tipContainer;
    private ModelEventHandler eventHandler;
    /**
     * True from a successful onCreateView until onDestroyView; tip and content switching is
     * skipped while false.
     */
    private boolean viewAttached;
    private TipViewBuilder tipViewBuilder;

    public V getPageView() {
        return this.view;
    }

    public MC getModelCtrl() {
        return this.modelCtrl;
    }

    /**
     * Resolves the controller before any view exists, so restoreModelState finds no view yet and
     * mainly marks the controller restored.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Looks in saved state, then fragment arguments, then the activity intent extras; the
        // first Bundle holding MODEL_KEY wins, and only if none does is a new controller built
        // from the intent's data Uri. Any exception, for example a factory rejecting the Uri,
        // removes the fragment and leaves eventHandler null, so model events are then ignored.
        try {
            Bundle arguments = savedInstanceState;
            if (arguments == null || !arguments.containsKey(MODEL_KEY)) {
                arguments = getArguments();
            }
            if (arguments == null || !arguments.containsKey(MODEL_KEY)) {
                arguments = getActivity().getIntent().getExtras();
            }
            if (arguments != null && arguments.containsKey(MODEL_KEY)) {
                restoreModelState(arguments);
            } else {
                // The data Uri can be null when the intent carries none; createModelCtrl decides
                // whether that is acceptable and may throw.
                this.modelCtrl = createModelCtrl(getActivity().getIntent().getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
            finishSelf();
            return;
        }
        // A Handler built without a Looper binds to the calling thread's Looper, here the main
        // thread that runs fragment callbacks.
        eventHandler = new ModelEventHandler(this);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // No view is built when the controller is missing, its status is 0 or the activity is
        // unusable; the fragment is removed instead.
        if (shouldAbort()) {
            finishSelf();
            return null;
        }

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_base, container, false);

        //view state
        tipContainer = rootView.findViewById(R.id.fragment_base_tip);

        //create view
        this.view = createView();

        // A null view or content removes the fragment, so the code below may rely on both
        // existing.
        if (view == null) {
            finishSelf();
            return null;
        }

        contentView = view.inflateContent(inflater, container);
        if (contentView == null) {
            finishSelf();
            return null;
        }

        // Index 0 puts the content before the tip container, so the tips draw on top; the content
        // reuses the tip container's layout params.
        rootView.addView(contentView, 0, tipContainer.getLayoutParams());
        view.onContentViewCreated(contentView);
        // The view exists only from here, so the state it saved into the outgoing bundle is
        // given back now; in onCreate it is still null.
        if (savedInstanceState != null) {
            view.restoreState(savedInstanceState);
        }
        viewAttached = true;

        // When the view is recreated the controller ignores this repeated registration, since it
        // already holds this presenter.
        modelCtrl.addObserver(this);

        viewAttached = true;
        tipViewBuilder = new TipViewBuilder(this.getSafeActivity());

        return rootView;
    }

    protected abstract V createView();

    /**
     * Marks the view detached so tip switching stops, releases the view, then calls reload on the
     * controller; the presenter stays registered as an observer.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        viewAttached = false;
        if (view != null) {
            view.onDestroy();
        }
        if (modelCtrl != null) {
            modelCtrl.reload();
        }
    }

    protected abstract MC createModelCtrl(Uri data)
            throws IllegalArgumentException, UnsupportedOperationException;

    /**
     * Applied to the controller read from saved state, letting a subclass wrap or return it
     * unchanged before use.
     */
    protected abstract MC wrapModelCtrl(MC modelCtrl);

    @Override
    public void onSaveInstanceState(Bundle outState) {
        saveModelState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Puts the controller under MODEL_KEY, then has the view save into the controller's extras and
     * into the Bundle itself. Extras are not parcelled by BaseModelCtrl, so only the Bundle copy
     * is carried through parcelling; onCreateView hands that Bundle back to the view.
     */
    void saveModelState(Bundle state) {
        if (modelCtrl == null) {
            return;
        }
        state.putParcelable(MODEL_KEY, modelCtrl);
        if (this.view == null) {
            return;
        }

        view.saveState(this.modelCtrl.getExtras());
        view.saveState(state);
    }


    /**
     * The cast trusts that MODEL_KEY holds a controller of this presenter's type; markRestored
     * tells the controller it came from saved state.
     */
    void restoreModelState(Bundle state) {
        this.modelCtrl = wrapModelCtrl((MC) state.getParcelable(MODEL_KEY));
        this.modelCtrl.markRestored();
        if (view != null) {
            view.restoreState(this.modelCtrl.getExtras());
        }
    }

    /**
     * The view is told to start only while the page is still valid; otherwise the fragment is
     * removed.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (shouldAbort()) {
            finishSelf();
            return;
        }

        if (view != null) {
            view.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (shouldAbort()) {
            finishSelf();
            return;
        }

        if (view != null) {
            view.onResume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        if (shouldAbort()) {
            finishSelf();
            return;
        }

        if (view != null) {
            view.onPause();
        }

    }

    /**
     * No abort check here, so the view is told to stop even while the page is being torn down.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (view != null) {
            view.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (view != null) {
            view.onDestroy();
        }

        // Drops pending model messages so none run against this presenter after destruction.
        if (eventHandler != null) {
            eventHandler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * Final so subclasses cannot bypass the abort check; nothing is restored here itself.
     */
    @Override
    public final void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (shouldAbort()) {
            finishSelf();
            return;
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (shouldAbort()) {
            finishSelf();
            return;
        }
    }

    /**
     * Picks what to show from the controller status: a tip from createTipView wins; otherwise 0
     * and unknown codes remove the fragment, 1 and 12 to 14 show builder tips, 2 shows the
     * content, and 11, 15, 16 and 17 keep the current display. Example: status 2 hides the tip
     * container and calls view.updateView. Does nothing without a usable activity or an attached
     * view.
     */
    protected void updateViewState() {
        if (getSafeActivity() == null) {
            return;
        }

        if (!viewAttached) {
            return;
        }

        final int status = modelCtrl.getStatus();

        // createTipView is package-private, so only subclasses in this package can override it to
        // take over the switch.
        View tipView = createTipView(status);
        if (tipView != null) {
            showTipView(tipView);
            return;
        }

        switch (status) {
            case 0:
                finishSelf();
                break;
            // The builder returns null here, which showTipView turns into showing the content.
            case 1:
                showTipView( tipViewBuilder.buildDefaultTip());
                break;
            case 2:
                showContent();
                break;
            case 11:
            case 15:
            case 16:
            case 17:
                // 这些状态保持当前显示不变
                break;
            case 12:
                showTipView( tipViewBuilder.buildTipWithData(null));
                break;
            case 13:
                showTipView( tipViewBuilder.buildTipWithPresenter(null, this));
                break;
            case 14:
                showTipView(tipViewBuilder.buildTip(null, this));
                break;
            default:
                finishSelf();
                break;
        }
    }

    View createTipView(@Model.ModelStatus.Constraint int status) {
        return null;
    }

    /**
     * Makes the content visible, hides the tips through showTipView(null), then lets the view
     * refresh itself.
     */
    private void showContent() {
        contentView.setVisibility(View.VISIBLE);
        if (!viewAttached) {
            return;
        }

        showTipView(null);

        if (this.view == null) {
            return;
        }
        this.view.updateView();
    }

    /**
     * A null view hides the tip container and shows the content; any other view becomes the only
     * tip, centred, and the content is hidden.
     */
    protected final void showTipView(View view) {
        if(tipContainer == null || contentView == null){
            return;
        }
        if (!viewAttached) {
            return;
        }

        if (view == null) {
            tipContainer.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);

            return;
        }

        // This local shadows the field and records whether the tip is already a child, so showing
        // the same tip twice does not remove and re-add it.
        boolean viewAttached = false;
        int N = tipContainer.getChildCount();
        for (int i = 0; i < N; i++) {
            View child = tipContainer.getChildAt(i);
            if (child == view) {
                viewAttached = true;
                break;
            }
        }

        if (!viewAttached) {
            tipContainer.removeAllViews();

            // Centred in the container at its own wrap-content size.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            tipContainer.addView(view, lp);
        }

        tipContainer.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);

    }

    /**
     * True when there is no controller, its status is 0, or getSafeActivity reports the activity
     * as unusable; lifecycle callbacks use it to stop and remove the fragment.
     */
    public boolean shouldAbort() {
        return modelCtrl == null || modelCtrl.getStatus() == 0 || getSafeActivity() == null;
    }

    /**
     * commitAllowingStateLoss allows removal even after state was saved, where commit would throw;
     * the removal is then not recorded in that saved state.
     */
    public void finishSelf() {
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    /**
     * Returns null when the activity is absent, finishing, restricted or, from API 17, destroyed;
     * an exception from isDestroyed is logged and the activity is still returned.
     */
    @Nullable
    public Activity getSafeActivity() {
        final Activity activity = getActivity();

        if (activity == null || activity.isFinishing() || activity.isRestricted()) {
            return null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                if (activity.isDestroyed()) {
                    return null;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return activity;
    }

    /**
     * On the main thread the event is handled at once and synchronously; from other threads it is
     * posted to the handler's thread.
     */
    @Override
    public void onModelChanged(Model.ModelChangeEvent event) {
        if (eventHandler == null) {
            return;
        }

        final Message msg = new Message();
        msg.what = ModelEventHandler.MSG_MODEL_CHANGE;
        msg.obj = event;

        if (Looper.getMainLooper() == Looper.myLooper()) {
            eventHandler.dispatchMessage(msg);
        } else {
            eventHandler.sendMessage(msg);
        }
    }

    /**
     * Unlike onModelChanged this always posts, so status changes are handled later even when fired
     * on the main thread.
     */
    @Override
    public void onModelStatusChanged(Model.ModelStatusChangeEvent event) {
        if (eventHandler == null) {
            return;
        }
        final Message msg = new Message();
        msg.what = ModelEventHandler.MSG_MODEL_STATUS;
        msg.obj = event;
        eventHandler.sendMessage(msg);
    }

    /**
     * Holds the presenter weakly so queued messages do not keep a destroyed fragment alive.
     */
    private static class ModelEventHandler extends Handler {

        private static final int MSG_MODEL_CHANGE = 1;
        private static final int MSG_MODEL_STATUS = 2;

        WeakReference<? extends BasePresenter<?, ?>> presenterRef;

        private ModelEventHandler(BasePresenter<?, ?> presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        /**
         * Handling happens in dispatchMessage itself, which onModelChanged also calls directly;
         * messages are dropped when the presenter is gone or has no view.
         */
        @Override
        public void dispatchMessage(Message msg) {
            final BasePresenter<?, ?> presenter = presenterRef.get();

            if (presenter == null || presenter.view == null) {
                return;
            }

            switch (msg.what) {
                case MSG_MODEL_CHANGE:
                    // The display is switched by status before the view sees the event, so the
                    // view works against the content or tip already chosen.
                    presenter.updateViewState();
                    Model.ModelChangeEvent e = (Model.ModelChangeEvent) msg.obj;
                    presenter.view.onModelChanged(e);
                    break;
                case MSG_MODEL_STATUS:
                    presenter.updateViewState();
                    presenter.view.updateView();
                    break;
                default:
                    return;
            }
            // Known messages then go on to Handler's default dispatch; unknown codes return above
            // and never reach it.
            super.dispatchMessage(msg);


        }
    }
}
