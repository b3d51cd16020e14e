/*
 * A language-picker screen. onCreateView inflates the root view or reuses an existing one, and
 * logScreenLoad fills three parallel lists and binds them to a grid through LanguageAdapter and a
 * click listener. loadPage requests the language list from a local API, then toggles two images
 * according to whether the response's l_code matches the session language. onControlEvent handles
 * three buttons: two open the webview screen after storing which page to show, and one moves on to
 * the side panel. Before moving on, that button defaults the language to EN when none is set. The
 * context field stored in onAttach is what scheduleNotification later passes to WorkManager.
 */
package com.torvalin.mehndidesign;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.amplitude.api.Amplitude;
import com.teldavo.citapp.BaseFragment;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;

import app.config.CitConstants;
import app.melrolin.HbControlConfig;
import app.ui.LanguageAdapter;
import app.ui.LanguageTapListener;
import app.ui.LanguageItemClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class Language extends BaseFragment  {

    public static final int DEFAULT_INDEX = 0;
    public LanguageAdapter adapter;
    public View screenView;
    public GridView gridView;
    /**
     * Set by both onAttach overloads; scheduleNotification reads it, so it must only run after the
     * fragment is attached.
     */
    public Context context;
    /**
     * The three lists are parallel: the same index in localizedNames, languageNames and
     * languageCodes describes one language, so index 3 is "Tiếng Việt", "Vietnamese" and "VI".
     * Adding a language means inserting into all three at the same position.
     */
    public ArrayList<String> localizedNames;
    public ArrayList<String> languageNames;
    public ArrayList<String> languageCodes;

    @Override
    public final void onControlEvent(int componentId, View view, ArrayList resultDataList) {
        // Result data is merged and the keyboard hidden before the switch, so every control id
        // gets this, even ids that fall to the empty default branch.
        addResultData(resultDataList);
        hideSoftKeyboard(view);
        switch (componentId) {
            default:
                break;
            // Stores "terms" under the webview key and "Language" as the previous screen, so both
            // values are in the session before the webview fragment is created and pushed.
            case R.id.BUTTON4: {
                this.getResultList();
                CITCoreFragment.ensureSharedState();
                CITCoreActivity.saveSessionValue(coreActivity, "webview", "terms", true);
                CITCoreActivity.saveSessionValue(coreActivity, "previousscreen", "Language", true);
                navigateTo("webview", coreActivity.createFragment("webview"), "push", true);
                break;
            }
            case R.id.BUTTON1: {
                String strLanguage = this.resolveText(CitConstants.ValueSource.SESSION, "language");
                // Runs only when the session has no language yet (null or empty). It schedules the
                // reminder, stores EN and logs the selection as "Default". A language already
                // chosen skips all three steps and goes straight to the side panel.
                if (TextUtils.isEmpty(strLanguage)) {
                    this.scheduleNotification();
                    CITCoreActivity.saveSessionValue(coreActivity, "language", "EN", false);
                    JSONObject json = new JSONObject();
                    try {
                        json.put("Language", "Default");
                    } catch (JSONException e) {
                        System.err.println("Invalid JSON");
                        e.printStackTrace();
                    }
                    Amplitude.getInstance().logEvent("Language - Selected", json);
                }
                this.getResultList();
                CITCoreFragment.ensureSharedState();
                navigateTo("cit_side_panel", new CITCoreFragment(), "push", true);
                break;
            }
            // Same steps as BUTTON4, but the webview key is set to "privacy".
            case R.id.BUTTON2: {
                this.getResultList();
                CITCoreFragment.ensureSharedState();
                CITCoreActivity.saveSessionValue(coreActivity, "webview", "privacy", true);
                CITCoreActivity.saveSessionValue(coreActivity, "previousscreen", "Language", true);
                navigateTo("webview", coreActivity.createFragment("webview"), "push", true);
                break;
            }
        }
    }

    @Override
    public final void loadPage(int screenId, String screenName, ArrayList resultDataList) {
        super.loadPage(screenId, screenName, resultDataList);
        // The control named after the screen must exist and hold a View. When that view is not
        // visible, nothing runs beyond super.loadPage.
        View locView = (View) this.getControlByName(screenName).value;
        if (locView.getVisibility() == View.VISIBLE) {
            addResultData(resultDataList);
            switch (screenId) {
                case R.id.MAIN_VIEW_language: {
                    this.getResultList();
                    CITCoreFragment.ensureSharedState();
                    LinkedHashMap<String, Object> requestParams = new LinkedHashMap<>();
                    // Asks for the language list with an empty parameter map and the current
                    // result list.
                    this.callLocalApi(R.id.MAIN_VIEW_language, "LANGUAGE", "language", requestParams, this.getResultList());
                    break;
                }
                case R.id.VIEW2:
                    // The two tests are exact complements, so exactly one pair of states is
                    // applied. If the response code matches the session language ignoring case
                    // ("en" against "EN"), IMAGE_VIEW1 gets HIDDEN "0" and IMAGE_VIEW83 gets "1";
                    // any mismatch reverses them. The RESPONSE value must be non-null, because
                    // equalsIgnoreCase is called on it.
                    if (this.resolveText(CitConstants.ValueSource.RESPONSE, "l_code")
                            .equalsIgnoreCase(this.resolveText(CitConstants.ValueSource.SESSION, "language"))) {
                        this.updateControlState(R.id.IMAGE_VIEW1, CitConstants.PropertyName.HIDDEN, "0");
                        this.updateControlState(R.id.IMAGE_VIEW83, CitConstants.PropertyName.HIDDEN, "1");
                    }

                    if (!this.resolveText(CitConstants.ValueSource.RESPONSE, "l_code")
                            .equalsIgnoreCase(this.resolveText(CitConstants.ValueSource.SESSION, "language"))) {
                        this.updateControlState(R.id.IMAGE_VIEW1, CitConstants.PropertyName.HIDDEN, "1");
                        this.updateControlState(R.id.IMAGE_VIEW83, CitConstants.PropertyName.HIDDEN, "0");
                    }
                    break;
            }
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both attach overloads store the context, so it is set whichever one the framework calls.
        this.context = activity;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public final void logScreenLoad() {
        super.logScreenLoad();
        // The lists and adapter are rebuilt on every call. screenView must already be set by
        // onCreateView, or findViewById below fails.
        this.localizedNames = new ArrayList<>();
        localizedNames.add("English");
        localizedNames.add("Fran\u00e7ais");
        localizedNames.add("Deutsche");
        localizedNames.add("Ti\u1ebfng Vi\u1ec7t");
        localizedNames.add("Polski\uf701");
        localizedNames.add("Portugues");
        localizedNames.add("Espa\u00f1ola");
        localizedNames.add("Italiana\uf701");
        localizedNames.add("bahasa Indonesia");
        localizedNames.add("Pilipino");
        localizedNames.add("Bahasa Melayu");
        localizedNames.add("T\u00fcrk\u00e7e");
        localizedNames.add("русский");
        localizedNames.add("Rom\u00e2n\u0103");
        localizedNames.add("Magyar");
        localizedNames.add("Српски");
        localizedNames.add("български");
        localizedNames.add("Ελληνικά");

        this.languageNames = new ArrayList<>();
        languageNames.add("English");
        languageNames.add("French");
        languageNames.add("German");
        languageNames.add("Vietnamese");
        languageNames.add("Polish");
        languageNames.add("Portuguese");
        languageNames.add("Spanish");
        languageNames.add("Italian");
        languageNames.add("Indonesian");
        languageNames.add("Filipino");
        languageNames.add("Malay");
        languageNames.add("Turkish");
        languageNames.add("Russian");
        languageNames.add("Romanian");
        languageNames.add("Hungarian");
        languageNames.add("Serbian");
        languageNames.add("Bulgarian");
        languageNames.add("Greek");

        this.languageCodes = new ArrayList<>();
        languageCodes.add("EN");
        languageCodes.add("FR");
        languageCodes.add("DE");
        languageCodes.add("VI");
        languageCodes.add("PL");
        languageCodes.add("PT");
        languageCodes.add("ES");
        languageCodes.add("IT");
        languageCodes.add("ID");
        languageCodes.add("TL");
        languageCodes.add("MS");
        languageCodes.add("TR");
        languageCodes.add("RU");
        languageCodes.add("RO");
        languageCodes.add("HU");
        languageCodes.add("SR");
        languageCodes.add("BG");
        languageCodes.add("EL");

        // The adapter gets only the display names. The codes stay on this fragment's public field,
        // which the click listener can read because it is given this fragment.
        adapter = new LanguageAdapter(getActivity(), this.localizedNames, this.languageNames);
        gridView = screenView.findViewById(R.id.gridView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new LanguageItemClickListener(this));
    }

    @Override
    public final void onInitialized() {
    }

    @Override
    public final void onConnectivityRestored() {

    }

    @Override
    public final boolean isCustomBackHandled(String controlName) {
        // Matching ignores case. Any other name, null included, returns false, because the literal
        // is the receiver of equalsIgnoreCase.
        if ("MAIN_VIEW_language".equalsIgnoreCase(controlName)) {
            return true;
        } else if ("VIEW2".equalsIgnoreCase(controlName)) {
            return true;
        }
        return false;
    }

    @Override
    public final void onScreenPrepared(HbControlConfig controlConfig) {
        String keyName = controlConfig.keyName;
        // Only the VIEW2 control gets a touch listener, built from this fragment, the core
        // activity and the config that was passed in.
        if ("VIEW2".equalsIgnoreCase(keyName)) {
            View controlView = (View) this.getControlByName("VIEW2").value;
            controlView.setOnTouchListener(new LanguageTapListener(this, this.coreActivity, controlConfig));
        }
    }

    @Override
    public final void initSettings() {
        super.initSettings();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // If the base class already holds a root view, it is reused and detached from its old
        // parent. A view can have only one parent, so returning it still attached would fail when
        // the container adds it.
        screenView = rootView;
        if (screenView == null) {
            screenView = inflater.inflate(R.layout.language, container, false);
            setRootView(screenView);
        } else {
            ViewGroup viewGroup = (ViewGroup) screenView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(screenView);
            }
        }

        return screenView;

    }

    /**
     * Queues one ShowNotification run 24 hours from now under the unique name "notification". With
     * REPLACE, a second call cancels any pending run and restarts the full 24-hour delay.
     */
    public final void scheduleNotification() {
        Calendar cal_time = Calendar.getInstance();
        int delay = 24;
        Log.d("Delay", String.valueOf(delay));
        OneTimeWorkRequest notificationRequest = new OneTimeWorkRequest.Builder(ShowNotification.class)
                .addTag("notification")
                .setInitialDelay(delay, TimeUnit.HOURS)
                .build();
        WorkManager instance = WorkManager.getInstance(context);
        instance.enqueueUniqueWork("notification", ExistingWorkPolicy.REPLACE, notificationRequest);
        Log.d("Notification", "set");
    }

    @Override
    public final void onDestroyView() {

        // rootView is read again before super runs. Afterwards every child of its parent is
        // removed, not just screenView.
        screenView = rootView;
        super.onDestroyView();
        if (screenView != null) {
            ViewGroup viewGroup = (ViewGroup) screenView.getParent();
            if (viewGroup != null) {
                viewGroup.removeAllViews();
            }
        }

    }

}
