/*
 * Keeps one process-wide list of activities registered through putActivity, so exit can finish
 * each one still alive and then empty the list.
 */
package com.rennemex.kdbib;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开过的界面，退出登录时一并关闭。
 */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();
    /**
     * Weak references let finished activities be collected; entries leave the list only when exit
     * clears it.
     */
    private final List<WeakReference<Activity>> mActivities = new ArrayList<>();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void putActivity(Activity activity) {
        mActivities.add(new WeakReference<>(activity));
    }

    public void exit() {
        for (WeakReference<Activity> ref : mActivities) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivities.clear();
    }
}
