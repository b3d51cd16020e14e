/*
 * Side menu screen. Each time the screen load is logged, it attaches a single-tap listener to each
 * menu row. A row either navigates with performAction, sets the webview session value before
 * navigating, passes share data to fetchRemoteData, or raises an alert. The website alert is
 * answered in onSubmitData, which opens a browser on the positive button. onCreateView and
 * onDestroyView keep one root view and move it between parents.
 */
package com.torvalin.mehndidesign;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldavo.citapp.BaseFragment;
import com.teldavo.screennavigation.CITCoreActivity;

import java.util.ArrayList;

import app.config.CitConstants.PropertyName;
import app.config.CitConstants.ValueSource;

import app.gesture.SingleTapTouchListener;

public class Sidepanel extends BaseFragment
{
    public View screenView;
    public Context context;
    /**
     * Consumes back only for MAIN_VIEW_sidepanel, ignoring case; every other tag returns false.
     */
    @Override
    public final boolean isCustomBackHandled(String theBackTag)
    {
        if("MAIN_VIEW_sidepanel".equalsIgnoreCase(theBackTag))
        {
            return true;
        }
        return false;
    }

    @Override
    public final void loadPage(int controlId, String controlName, ArrayList theFormFieldControls)
    {
        super.loadPage(controlId, controlName, theFormFieldControls);
        // Submit the form data only while the control is visible
        if (((View) getControlByName(controlName).value).getVisibility() == View.VISIBLE) {
            addResultData(theFormFieldControls);
        }
    }

    @Override
    public final void logScreenLoad() {
        // setOnTouchListener replaces any earlier listener, so calling this again rebinds each row
        // instead of stacking handlers.
        super.logScreenLoad();
        ((View) getControlByName("VIEW1").value).setOnTouchListener(new SingleTapTouchListener(coreActivity) {
            @Override
            public void singleFingerTap(View v) {
                // The rows that leave through the main menu call getResultList and
                // ensureSharedState first; the terms, privacy and credit rows skip both.
                getResultList();
                ensureSharedState();
                performAction(1,"category");
            }
        });


        ((View) getControlByName("VIEW4").value).setOnTouchListener(new SingleTapTouchListener(coreActivity) {
            @Override
            public void singleFingerTap(View v) {
                String shareTitle = getResources().getString(R.string.share_app);
                // Hands the share_app text, the store link and this row's id to fetchRemoteData.
                fetchRemoteData(shareTitle,"https://play.google.com/store/apps/details?id=com.torvalin.mehndidesign", R.id.VIEW4);

            }
        });

        ((View) getControlByName("VIEW5").value).setOnTouchListener(new SingleTapTouchListener(coreActivity) {
            @Override
            public void singleFingerTap(View v) {
                getResultList();
                ensureSharedState();
                // This row sets webview to feature but navigates to the feature screen, not the
                // webview screen.
                CITCoreActivity.saveSessionValue(coreActivity, "webview", "feature", true);
                performAction(1,"feature");
            }
        });
        ((View) getControlByName("VIEW6").value).setOnTouchListener(new SingleTapTouchListener(coreActivity) {
            @Override
            public void singleFingerTap(View v) {
                getResultList();
                ensureSharedState();
                CITCoreActivity.saveSessionValue(coreActivity, "webview", "feedback", true);
                performAction(1,"webview");
            }
        });
        ((View) getControlByName("VIEW13").value).setOnTouchListener(new SingleTapTouchListener(coreActivity) {
            @Override
            public void singleFingerTap(View v) {
                getResultList();
                ensureSharedState();
                // The alert is tagged VIEW13, the name onSubmitData checks for the positive
                // answer.
                showAlert(context.getResources().getString(R.string.our_website),context.getResources().getString(R.string.website_message),  context.getResources().getString(R.string.Not_Now_Go), R.id.VIEW13);
            }
        });

        ((View) getControlByName("VIEW14").value).setOnTouchListener(new SingleTapTouchListener(coreActivity) {
            @Override
            public void singleFingerTap(View v) {

                getResultList();
                ensureSharedState();
                CITCoreActivity.saveSessionValue(coreActivity, "webview", "about", true);
                performAction(1,"webview");
            }
        });

        ((View) getControlByName("VIEW7").value).setOnTouchListener(new SingleTapTouchListener(coreActivity) {
            @Override
            public void singleFingerTap(View v) {
                // Tapping VIEW7 reveals the VIEW8, VIEW9 and VIEW12 rows, whose listeners are
                // bound further down.
                if (resolveText(ValueSource.SESSION, "loginparam").equalsIgnoreCase("1")) {
                    getResultList();
                    ensureSharedState();
                    updateControlState(R.id.VIEW8, PropertyName.HIDDEN, "0");
                    updateControlState(R.id.VIEW9, PropertyName.HIDDEN, "0");
                    updateControlState(R.id.VIEW12, PropertyName.HIDDEN, "0");}
                if (!resolveText(ValueSource.SESSION, "loginparam").equalsIgnoreCase("1")) {
                    getResultList();
                    ensureSharedState();
                    updateControlState(R.id.VIEW8, PropertyName.HIDDEN, "0");
                    updateControlState(R.id.VIEW9, PropertyName.HIDDEN, "0");
                    updateControlState(R.id.VIEW12, PropertyName.HIDDEN, "0");
                }
            }
        });
        ((View) getControlByName("VIEW8").value).setOnTouchListener(new SingleTapTouchListener(coreActivity) {
            @Override
            public void singleFingerTap(View v) {
                // Each of the VIEW8, VIEW9 and VIEW12 rows only sets the webview session value and
                // navigates to the webview screen.
                CITCoreActivity.saveSessionValue(coreActivity, "webview", "terms", true);
                performAction(1,"webview");

            }
        });
        ((View) getControlByName("VIEW9").value).setOnTouchListener(new SingleTapTouchListener(coreActivity) {
            @Override
            public void singleFingerTap(View v) {
                CITCoreActivity.saveSessionValue(coreActivity, "webview", "privacy", true);
                performAction(1,"webview");
            }
        });

        ((View) getControlByName("VIEW11").value).setOnTouchListener(new SingleTapTouchListener(coreActivity) {
            @Override
            public void singleFingerTap(View v) {
                getResultList();
                ensureSharedState();
                performAction(1,"language");

            }
        });
        ((View) getControlByName("VIEW12").value).setOnTouchListener(new SingleTapTouchListener(coreActivity) {
            @Override
            public void singleFingerTap(View v) {
                CITCoreActivity.saveSessionValue(coreActivity, "webview", "credit", true);
                performAction(1,"webview");
            }
        });


    }

    @Override
    public final void onInitialized() {}

    @Override
    public final void initSettings()
    {
        super.initSettings();
    }

    @Override
    public final void onConnectivityRestored() {}

    @Override
    public final void onSubmitData(String controlName, ArrayList theFormFieldControls)
    {
        // Form data is recorded for any submitted name; only VIEW13 triggers anything more.
        addResultData(theFormFieldControls);
        switch (controlName) {
            case "VIEW13":
                // Index "1" is the positive button ("Go" in English), whatever its title's language.
                if (resolveText(ValueSource.RESPONSE, "selectedButtonIndex").equalsIgnoreCase("1")) {
                    String url = "https://website.example/bff-test/";
                    openBrowser(url);
                }
                break;
        }
    }

    /**
     * Reuses the kept root and detaches it from its previous parent before returning it, since a
     * View can have only one parent; R.layout.sidepanel is inflated only when no root exists yet.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        screenView = rootView;
        if (screenView == null) {
            screenView = inflater.inflate(R.layout.sidepanel, container, false);
            setRootView(screenView);
        } else {
            ViewGroup parent = (ViewGroup) screenView.getParent();
            if (parent != null) {
                parent.removeView(screenView);
            }
        }

        return screenView;
    }

    /**
     * context is set by whichever onAttach overload runs, and the VIEW13 listener reads its alert
     * strings from it.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    /**
     * After the base teardown, clears the root's current parent so the kept root is free to be
     * returned again by the next onCreateView.
     */
    @Override
    public final void onDestroyView() {
        screenView = rootView;
        super.onDestroyView();
        if (screenView != null) {
            ViewGroup parentViewGroup = ((ViewGroup) screenView.getParent());
            if (parentViewGroup != null) {
                parentViewGroup.removeAllViews();
            }
        }
    }
}
