/*
 * A process-wide singleton list of activities, added in onCreate and removed in onDestroy. Entries
 * whose isFinishing() is true are pruned before most queries. clearStack finishes every entry, or
 * every entry except the first HomeActivity found, and finishAll finishes them all.
 */
package com.belrorix.zonamusikzm.activity;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

public class ActivityManager {
    private static final ActivityManager instance = new ActivityManager();

    public static ActivityManager getInstance() {
        return instance;
    }

    private final ArrayList<Activity> activities = new ArrayList<Activity>();
    private ActivityManager() {
    }

    /**
     * The iterator's remove is used because removing from the list inside a for-each loop would
     * throw ConcurrentModificationException.
     */
    private void rebuildStack() {
        for (Iterator<Activity> i = activities.iterator(); i.hasNext(); ) {
            if (i.next().isFinishing())
                i.remove();
        }
    }

    /**
     * Unlike hasHomeActivity, this does not prune first, so it can return a HomeActivity that is
     * already finishing.
     */
    public Activity getHomeActivity() {
        for (Activity activity : activities) {
            if (activity instanceof HomeActivity)
                return activity;
        }

        return null;
    }

    public void clearStack(boolean clearAll) {
        rebuildStack();

        HomeActivity savedHomeActivity = null;
        for (Activity activity : activities) {
            // Without clearAll, the first HomeActivity met is kept and every later HomeActivity is
            // finished along with all other activities; with clearAll nothing is spared.
            if (clearAll || !(activity instanceof HomeActivity) || savedHomeActivity != null)
                activity.finish();
            else {
                savedHomeActivity = (HomeActivity) activity;
            }
        }

        // finish() marks activities as finishing, so this second pass drops the ones just finished
        // from the list.
        rebuildStack();

    }

    public void finishAll() {
        rebuildStack();

        for (Activity activity : activities) {
            activity.finish();
        }

        rebuildStack();
    }

    public boolean hasHomeActivity(Context c) {
        rebuildStack();

        for (Activity activity : activities) {
            if (activity instanceof HomeActivity)
                return true;
        }

        return false;
    }

    public void onCreate(Activity activity) {
        activities.add(activity);
        rebuildStack();
    }

    public void onDestroy(Activity activity) {
        // Entries are only added by onCreate, so an activity never passed to onDestroy stays
        // listed until rebuildStack sees it finishing.
        activities.remove(activity);
    }
}
