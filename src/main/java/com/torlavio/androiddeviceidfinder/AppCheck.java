package com.torlavio.androiddeviceidfinder;

import android.app.Activity;

/**
 * Created by MainActivity in onCreate. The first commit does not say what it checks, so it holds
 * only the activity.
 */
public class AppCheck {
    /**
     * Holds the activity strongly, so this object must not outlive it.
     */
    private Activity activity;

    public AppCheck(Activity activity) {
        this.activity = activity;
    }
}
