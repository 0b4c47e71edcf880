// Stand-in for ActionBar-PullToRefresh's library PullToRefreshAttacher (not served by Maven
// Central): holds the OnRefreshListener interface and the behaviour the ABS-extra subclass
// (extras.actionbarsherlock.PullToRefreshAttacher) exposes: an indeterminate progress bar across
// the top of the activity's content, shown while refreshing, and a pull down on a refreshable view
// that is scrolled to its top, which starts refreshing and calls onRefreshStarted(view).
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

public class PullToRefreshAttacher {

    public interface OnRefreshListener {
        void onRefreshStarted(View view);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final WeakReference<Activity> activityRef;
    private ProgressBar indicator;
    private boolean refreshing;

    protected PullToRefreshAttacher(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }

    /** Shows (true) or hides (false) the busy indicator; does not call any listener. */
    public void setRefreshing(final boolean refreshing) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    setRefreshing(refreshing);
                }
            });
            return;
        }
        this.refreshing = refreshing;
        updateIndicator();
    }

    public void setRefreshComplete() {
        setRefreshing(false);
    }

    /**
     * Makes view refreshable: a pull down starting while it is scrolled to its top starts
     * refreshing and calls listener.onRefreshStarted(view). Replaces the view's OnTouchListener.
     */
    public void addRefreshableView(View view, OnRefreshListener listener) {
        if (view == null) {
            return;
        }
        view.setOnTouchListener(new PullListener(listener));
        updateIndicator();
    }

    private void updateIndicator() {
        ProgressBar bar = indicator;
        if (bar != null && bar.getParent() == null) {
            bar = indicator = null; // removed, e.g. by a second setContentView
        }
        if (bar == null) {
            if (!refreshing) {
                return;
            }
            bar = createIndicator();
            if (bar == null) {
                return; // no window content yet; shown on the next call
            }
        }
        bar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        if (refreshing) {
            bar.bringToFront();
        }
    }

    private ProgressBar createIndicator() {
        Activity activity = activityRef.get();
        // peekDecorView: do not create the window's decor before setContentView.
        if (activity == null || activity.getWindow() == null || activity.getWindow().peekDecorView() == null) {
            return null;
        }
        View content = activity.findViewById(android.R.id.content);
        ViewGroup parent;
        if (content instanceof FrameLayout) {
            parent = (ViewGroup) content;
        } else if (activity.getWindow().getDecorView() instanceof FrameLayout) {
            parent = (ViewGroup) activity.getWindow().getDecorView();
        } else {
            return null;
        }
        // In this stub the busy indicator is a bare indeterminate horizontal bar, 6dp tall, at the
        // top of the content frame, and nothing is shown while a pull grows. The library instead
        // shows its own header view, with text and a progress bar, over the action bar, and that
        // header follows the pull's progress before refreshing starts.
        ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        bar.setIndeterminate(true);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                activity.getResources().getDisplayMetrics());
        parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height,
                Gravity.TOP));
        indicator = bar;
        return bar;
    }

    private static boolean isScrolledToTop(View view) {
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            if (list.getChildCount() == 0) {
                return true;
            }
            return list.getFirstVisiblePosition() == 0
                    && list.getChildAt(0).getTop() >= list.getPaddingTop();
        }
        return view.getScrollY() == 0;
    }

    private final class PullListener implements View.OnTouchListener {
        private final OnRefreshListener listener;
        private boolean inGesture;
        private boolean tracking;
        private float startY;

        PullListener(OnRefreshListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    start(view, event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!inGesture) {
                        // The DOWN went to a child (e.g. a button in a row) and the view took the
                        // gesture over later: start measuring from here.
                        start(view, event);
                        break;
                    }
                    if (!tracking) {
                        break;
                    }
                    if (refreshing || !isScrolledToTop(view)) {
                        tracking = false;
                        break;
                    }
                    if (event.getY() - startY > threshold(view)) {
                        tracking = false;
                        setRefreshing(true);
                        if (listener != null) {
                            listener.onRefreshStarted(view);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    inGesture = false;
                    tracking = false;
                    break;
                default:
                    break;
            }
            return false; // let the view scroll as usual
        }

        private void start(View view, MotionEvent event) {
            inGesture = true;
            tracking = !refreshing && isScrolledToTop(view);
            startY = event.getY();
        }

        /** A quarter of the view's height, kept between 48dp and 120dp. */
        private float threshold(View view) {
            float density = view.getResources().getDisplayMetrics().density;
            float quarter = view.getHeight() / 4f;
            return Math.max(48 * density, Math.min(quarter, 120 * density));
        }
    }
}
