/*
 * Keeps one value, spinner, the number of pixels the content is pushed down. onLayout places the
 * header's bottom edge and the content's top at spinner, and every change goes through
 * moveSpinner, which relays out and reports progress to the header. Dragging drives spinner
 * directly and animateSpinner drives it otherwise, while setState steps through None,
 * PullDownToRefresh, ReleaseToRefresh, RefreshReleased, Refreshing and RefreshFinish (or
 * PullDownCanceled on a short pull), telling the header at each change. autoRefresh and
 * finishRefresh run the same paths from code.
 */
package com.selvirel.util.widget.smartrefreshlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.selvirel.util.widget.smartrefreshlayout.api.RefreshHeader;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshKernel;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.constant.RefreshState;
import com.selvirel.util.widget.smartrefreshlayout.listener.OnRefreshListener;

/**
 * Pull-down-to-refresh layout (a small copy of SmartRefreshLayout 1.x, refresh only): the
 * header slides down over the top while the content is pulled at half the finger's speed;
 * releasing past the header height refreshes.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout, RefreshKernel {

    /**
     * spinner moves half the finger distance, so a 200px pull pushes the content 100px.
     */
    private static final float DRAG_RATE = 0.5f;
    /**
     * The pull stops at 2.5 header heights, 250px for a 100px header, and the header is told this
     * maximum too.
     */
    private static final float MAX_DRAG_RATE = 2.5f;
    private static final int ANIM_DURATION = 300;

    private RefreshHeader refreshHeader;
    private View content;
    private OnRefreshListener refreshListener;
    private RefreshState state = RefreshState.None;
    private boolean enableRefresh = true;
    private int headerHeight;
    /**
     * 0 means the header is hidden; the value is never negative because moveSpinner clamps it.
     */
    private int spinner;
    private float downY;
    /**
     * The finger position already turned into spinner movement; it trails the finger once the pull
     * reaches its maximum.
     */
    private float lastY;
    private boolean dragging;
    /**
     * False forces onInitialized on the next measure even if the height is unchanged, as happens
     * after a new header is set.
     */
    private boolean headerInitialized;
    private ValueAnimator animator;
    private final int touchSlop;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first RefreshHeader child becomes the header, and the first child not taken as
        // header, which may itself be a second RefreshHeader, becomes the content.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && refreshHeader == null) {
                refreshHeader = (RefreshHeader) child;
            } else if (content == null) {
                content = child;
            }
        }
    }

    // ---- header and listener

    public SmartRefreshLayout setRefreshHeader(@NonNull RefreshHeader header) {
        if (refreshHeader != null) {
            removeView(refreshHeader.getView());
        }
        refreshHeader = header;
        headerInitialized = false;
        View view = header.getView();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Index 0 draws the header before the content; a positive explicit height is kept, and
        // anything else wraps the header's content.
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, lp != null && lp.height > 0 ? lp.height : LayoutParams.WRAP_CONTENT));
        return this;
    }

    public RefreshHeader getRefreshHeader() {
        return refreshHeader;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshLayout getRefreshLayout() {
        return this;
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    @Override
    public boolean isRefreshing() {
        return state == RefreshState.Refreshing;
    }

    // ---- measure and layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (refreshHeader != null && child == refreshHeader.getView()) {
                int lpHeight = child.getLayoutParams() != null ? child.getLayoutParams().height : LayoutParams.WRAP_CONTENT;
                // An explicit height is used as is; otherwise the header picks its own height with
                // no limit.
                int hSpec = lpHeight > 0 ? MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.UNSPECIFIED);
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), hSpec);
                // The header learns its height and maximum pull on the first measure and whenever
                // its height changes.
                if (headerHeight != child.getMeasuredHeight() || !headerInitialized) {
                    headerHeight = child.getMeasuredHeight();
                    headerInitialized = true;
                    refreshHeader.onInitialized(this, headerHeight, (int) (headerHeight * MAX_DRAG_RATE));
                }
            } else {
                // The content fills the layout's width and height exactly, unless the height is
                // unconstrained.
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                                ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (refreshHeader != null && child == refreshHeader.getView()) {
                // At spinner 0 the header sits just above the top edge, out of view; when spinner
                // equals its height it shows in full.
                child.layout(0, spinner - headerHeight, width, spinner);
            } else {
                // The content shifts down by spinner and keeps its measured height.
                child.layout(0, spinner, width, spinner + child.getMeasuredHeight());
            }
        }
    }

    private void moveSpinner(int value, boolean isDragging) {
        spinner = Math.max(0, value);
        // Every move triggers a relayout, because positions come only from onLayout.
        requestLayout();
        if (refreshHeader != null && headerHeight > 0) {
            // The header gets the pull as a share of its height: spinner 150 with a 100px header
            // gives 1.5.
            refreshHeader.onMoving(isDragging, spinner * 1f / headerHeight, spinner, headerHeight, (int) (headerHeight * MAX_DRAG_RATE));
        }
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        // Setting the same state again does not notify the header.
        if (old != newState) {
            state = newState;
            if (refreshHeader != null) {
                refreshHeader.onStateChanged(this, old, newState);
            }
        }
    }

    // ---- touch

    private boolean canChildScrollUp() {
        // -1 asks whether the content can still scroll towards its top; a pull starts only when it
        // cannot.
        return content != null && content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No pull starts while a refresh is running or its finish state is showing.
        if (!enableRefresh || refreshHeader == null || isRefreshing() || state == RefreshState.RefreshFinish) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A pull needs a downward move beyond the touch slop from the down point while the
                // content is at its top.
                if (ev.getY() - downY > touchSlop && !canChildScrollUp()) {
                    dragging = true;
                    // Measuring from here rather than from the down point keeps the slop out of
                    // the pull, so the header doesn't jump.
                    lastY = ev.getY();
                }
                break;
            default:
                // An up or cancel before a pull started clears the flag.
                dragging = false;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Adds half the finger movement since lastY and caps the result at the maximum:
                // spinner 240, finger +40 and max 250 give 250.
                int value = (int) Math.min(spinner + (ev.getY() - lastY) * DRAG_RATE, headerHeight * MAX_DRAG_RATE);
                // lastY advances only by the finger distance actually used: 10px of spinner is
                // 20px of finger, so in that example lastY moves 20 of the 40, and the finger must
                // come back the other 20 before the pull shrinks.
                lastY += (value - spinner) / DRAG_RATE;
                moveSpinner(value, true);
                // At or past the header height a release refreshes; between 0 and that height the
                // pull springs back.
                setState(spinner >= headerHeight ? RefreshState.ReleaseToRefresh
                        : spinner > 0 ? RefreshState.PullDownToRefresh : RefreshState.None);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (state == RefreshState.ReleaseToRefresh) {
                    startRefresh();
                } else {
                    // PullDownCanceled holds until the spring-back ends; None follows only if no
                    // other animation has replaced it.
                    setState(RefreshState.PullDownCanceled);
                    animateSpinner(0, new Runnable() {
                        @Override
                        public void run() {
                            setState(RefreshState.None);
                        }
                    });
                }
                return true;
            default:
                return true;
        }
    }

    private void animateSpinner(int to, final Runnable end) {
        if (animator != null) {
            // Cancelling before the field is reassigned lets the old animation's end callback
            // clear the field first and skip its own end runnable.
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(spinner, to);
        animator.setDuration(ANIM_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((int) animation.getAnimatedValue(), false);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Kept per animation, so a cancel skips only that animation's end runnable.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                if (!cancelled && end != null) {
                    end.run();
                }
            }
        });
        animator.start();
    }

    /**
     * Releases to the header height and then refreshes.
     */
    private void startRefresh() {
        setState(RefreshState.RefreshReleased);
        if (refreshHeader != null) {
            refreshHeader.onReleased(this, headerHeight, (int) (headerHeight * MAX_DRAG_RATE));
        }
        // Animates from wherever the pull was released, whether above or below the header height.
        animateSpinner(headerHeight, new Runnable() {
            @Override
            public void run() {
                // Refreshing and onRefresh come only if this animation was not cancelled, for
                // example by finishRefresh.
                setState(RefreshState.Refreshing);
                if (refreshHeader != null) {
                    refreshHeader.onStartAnimator(SmartRefreshLayout.this, headerHeight, (int) (headerHeight * MAX_DRAG_RATE));
                }
                if (refreshListener != null) {
                    refreshListener.onRefresh(SmartRefreshLayout.this);
                }
            }
        });
    }

    // ---- refresh from code

    @Override
    public boolean autoRefresh() {
        return autoRefresh(0);
    }

    /**
     * Starts a refresh after the delay as if pulled and released; false when refresh is off or
     * the layout is not idle.
     */
    @Override
    public boolean autoRefresh(int delayed) {
        if (!enableRefresh || refreshHeader == null || state != RefreshState.None) {
            return false;
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // Checked again because the state may have changed during the delay, after true
                // was already returned.
                if (state != RefreshState.None) {
                    return;
                }
                // Before the first layout the header height is still 0, so the header is measured
                // here with the current width, which may itself be 0.
                if (headerHeight <= 0 && refreshHeader != null) {
                    View header = refreshHeader.getView();
                    header.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 0), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    headerHeight = header.getMeasuredHeight();
                }
                // Passing through PullDownToRefresh tells the header a pull began before the
                // release.
                setState(RefreshState.PullDownToRefresh);
                startRefresh();
            }
        };
        if (delayed > 0) {
            postDelayed(run, delayed);
        } else {
            run.run();
        }
        // True means the refresh was scheduled; a delayed run may still do nothing.
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(0, true);
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        return finishRefresh(delayed, true);
    }

    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        return finishRefresh(0, success);
    }

    /**
     * After the delay the header shows its finish state for as long as it asks, then springs
     * back; nothing happens unless a refresh is running.
     */
    public SmartRefreshLayout finishRefresh(int delayed, final boolean success) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // RefreshReleased is accepted so that a finish during the release animation
                // cancels it, in which case onRefresh is never called.
                if (state != RefreshState.Refreshing && state != RefreshState.RefreshReleased) {
                    return;
                }
                if (animator != null) {
                    animator.cancel();
                }
                setState(RefreshState.RefreshFinish);
                // The header returns how many milliseconds to show its finish state; a negative
                // value counts as 0.
                int hold = refreshHeader != null ? refreshHeader.onFinish(SmartRefreshLayout.this, success) : 0;
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateSpinner(0, new Runnable() {
                            @Override
                            public void run() {
                                // Pulls are accepted again only from here, because RefreshFinish
                                // blocks interception.
                                setState(RefreshState.None);
                            }
                        });
                    }
                }, Math.max(hold, 0));
            }
        };
        if (delayed > 0) {
            postDelayed(run, delayed);
        } else {
            run.run();
        }
        return this;
    }
}
