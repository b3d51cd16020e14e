package com.teldavo.core;

import android.app.Application;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import java.util.concurrent.Executor;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * WorkManager for a test, as work-testing's helper sets it up (work-testing is not served): an
 * in-memory database, work run on the calling thread. Robolectric starts no manifest providers.
 */
public final class SyncWorkManager extends ExternalResource {

    @Override
    protected void before() {
        Application app = RuntimeEnvironment.getApplication();
        Executor sync = Runnable::run;
        Configuration config = new Configuration.Builder().setExecutor(sync).setTaskExecutor(sync).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(sync), true));
    }

    @Override
    protected void after() {
        WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication()).getWorkDatabase().close();
        WorkManagerImpl.setDelegate(null);
    }
}
