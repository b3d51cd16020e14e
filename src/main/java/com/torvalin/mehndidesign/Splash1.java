package com.torvalin.mehndidesign;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldavo.citapp.BaseFragment;

import app.ui.SplashStartRunnable;

/**
 * Splash screen. Once loaded it waits SPLASH_DURATION_KEY milliseconds, then SplashStartRunnable
 * picks the next screen.
 */
public class Splash1 extends BaseFragment
{
    /**
     * True when the device shows the app in dark mode; reported with the splash event.
     */
    public boolean darkMode;

    @Override
    public final void logScreenLoad() {
        super.logScreenLoad();
        darkMode = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        new Handler().postDelayed(new SplashStartRunnable(this), getArguments().getLong("SPLASH_DURATION_KEY", 1000L));
    }

    /**
     * Reuses a cached root view, detached from its old parent first.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            setRootView(inflater.inflate(R.layout.splash1, container, false));
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }
}
