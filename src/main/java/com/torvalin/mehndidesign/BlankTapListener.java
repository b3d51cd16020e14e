package com.torvalin.mehndidesign;

import android.view.View;

import com.teldavo.screennavigation.CITCoreActivity;

import app.gesture.SingleTapTouchListener;

        /**
         * Touch listener that ignores single taps on its {@link android.view.View}.
         */
        public final class BlankTapListener extends SingleTapTouchListener {
            public BlankTapListener(CITCoreActivity context) {
                super(context);
            }
            @Override
            public void singleFingerTap(View v) {

            }
        }
