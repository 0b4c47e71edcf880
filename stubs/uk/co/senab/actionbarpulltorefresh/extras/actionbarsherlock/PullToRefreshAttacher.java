// Stand-in for ActionBar-PullToRefresh's ActionBarSherlock extra PullToRefreshAttacher (not
// served by Maven Central): get(Activity) returns the one attacher of that activity; the
// behaviour (busy indicator, pull down to refresh) is in the library PullToRefreshAttacher.
package uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

public class PullToRefreshAttacher extends uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher {

    private static final Map<Activity, PullToRefreshAttacher> ATTACHERS =
            new WeakHashMap<Activity, PullToRefreshAttacher>();

    protected PullToRefreshAttacher(Activity activity) {
        super(activity);
    }

    public static synchronized PullToRefreshAttacher get(Activity activity) {
        PullToRefreshAttacher attacher = ATTACHERS.get(activity);
        if (attacher == null) {
            attacher = new PullToRefreshAttacher(activity);
            ATTACHERS.put(activity, attacher);
        }
        return attacher;
    }
}
