package com.torvalin.mehndidesign;

import android.view.View;

import com.teldavo.citapp.BaseFragment;

import java.util.ArrayList;

/**
 * Welcome screen, shown to a new user after the splash. BUTTON1 goes on to the language choice.
 */
public class Welcome extends BaseFragment {

    @Override
    public final void onControlEvent(int id, View view, ArrayList messageAndVars) {
        if (id == R.id.BUTTON1) {
            navigateTo("language", coreActivity.createFragment("language"), "push", true);
        }
    }
}
