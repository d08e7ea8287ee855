package com.zenvalin.magazine.managers;

import android.app.Application;

/**
 * The app's Application; every manager reaches the running app through getInstance().
 */
public class ApplicationManager extends Application {

    private static ApplicationManager ourInstance;

    public static ApplicationManager getInstance() {
        return ourInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ourInstance = this;
    }
}
