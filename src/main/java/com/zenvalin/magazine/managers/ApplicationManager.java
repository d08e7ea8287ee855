/*
 * The app's Application object, stored in a static field in onCreate, so managers can reach the
 * context, the database session and a job queue through getInstance(). getInstance() returns null
 * until onCreate has run.
 */
package com.zenvalin.magazine.managers;

import android.app.Application;

import com.zenvalin.magazine.models.DaoMaster;
import com.zenvalin.magazine.models.DaoSession;
import com.path.android.jobqueue.JobManager;

/**
 * The app's Application; every manager reaches the running app through getInstance().
 */
public class ApplicationManager extends Application {

    private static ApplicationManager ourInstance;

    public static ApplicationManager getInstance() {
        return ourInstance;
    }

    private DaoSession mDaoSession;
    private JobManager mJobManager;

    @Override
    public void onCreate() {
        super.onCreate();
        ourInstance = this;
        mDaoSession = DaoMaster.newDevSession(this, "magazine-db");
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    public JobManager getJobManager() {
        // The job queue is built on first use, not in onCreate.
        if (mJobManager == null) {
            mJobManager = new JobManager(this);
        }
        return mJobManager;
    }
}
