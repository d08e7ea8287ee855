/*
 * Holds the current ShelfActivity for the whole process, so other screens such as
 * SubscribeActivity can call into it. It stays null until the shelf sets itself.
 */
package com.zenvalin.magazine.managers;

import com.zenvalin.magazine.activities.ShelfActivity;

/**
 * Holds the running shelf for the screens that call back into it.
 */
public class ActivityManager {

    private static final ActivityManager ourInstance = new ActivityManager();

    public static ActivityManager getInstance() {
        return ourInstance;
    }

    private ActivityManager() {}

    private ShelfActivity mShelfActivity;

    public void setShelfActivityInstance(ShelfActivity shelfActivity) {
        mShelfActivity = shelfActivity;
    }

    public ShelfActivity getShelfActivityInstance() {
        return mShelfActivity;
    }
}
