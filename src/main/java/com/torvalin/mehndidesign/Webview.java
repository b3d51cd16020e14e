/*
 * Drives one screen fragment that, on load, reads the session value "webview" and then does one of
 * three things: points its embedded WebView at a page, passes an address or text into the WEBVIEW1
 * control, or reveals BUTTON1 for the banknotfound mode. logScreenLoad does this dispatch. It
 * needs screenView from onCreateView and hostContext from onAttach, because the loading dialogs
 * are built on that context. Button taps arrive through onControlEvent, which records the result,
 * hides the keyboard, and then navigates, opens a browser, or flips a selected flag. onDestroyView
 * closes any showing dialog and detaches the cached root so the next onCreateView can hand the
 * same view back.
 */
package com.torvalin.mehndidesign;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.config.CitConstants;
import app.exceptions.DataFormatException;
import app.gesture.SingleTapTouchListener;
import app.melrolin.HbControlConfig;

import com.teldavo.citapp.BaseFragment;
import com.teldavo.screennavigation.CITCoreActivity;

import java.util.ArrayList;

/**
 * The public fields are shared between lifecycle callbacks. screenView is set in onCreateView and
 * onDestroyView, webView in logScreenLoad, hostContext in both onAttach overloads, and
 * loadingDialog in each branch that loads a page.
 */
public class Webview extends BaseFragment {
    /**
     * Replaced by every page-loading branch of logScreenLoad. The WebViewClient callbacks read
     * this field through the enclosing instance rather than a captured copy, so they dismiss
     * whichever dialog was created last. It stays null until such a branch runs, and onDestroyView
     * checks for that.
     */
    public ProgressDialog loadingDialog;
    /**
     * Context for the progress dialogs and the BUTTON16 toast; within this class it is assigned
     * only in the two onAttach overloads.
     */
    public Context hostContext;
    /**
     * Within this class it is assigned only at the start of logScreenLoad, and hasPendingWork
     * dereferences it, so that method must run after the screen has loaded.
     */
    public WebView webView;
    /**
     * Root of the inflated layout; every findViewById here goes through it, so it must be set
     * before logScreenLoad or any button handler runs.
     */
    public View screenView;

    /**
     * Records controlResult and hides the soft keyboard before the switch, so even ids with no
     * case get both steps. Each case returns right after its action, so no branch falls through
     * into the next.
     */
    @Override
    public final void onControlEvent(int controlId, View control, ArrayList controlResult) {
        addResultData(controlResult);
        hideSoftKeyboard(control);
        switch (controlId) {
            case R.id.BUTTON1:
                // BUTTON1 acts only when the session value "webview" is banknotfound, ignoring
                // case. It then pushes a newly created ussd2 fragment. In any other mode the tap
                // just returns; only the banknotfound setup in logScreenLoad prepares this button.
                if (resolveText(CitConstants.ValueSource.SESSION, "webview").equalsIgnoreCase("banknotfound")) {
                    CITCoreActivity cITCoreActivity = coreActivity;
                    navigateTo("ussd2", cITCoreActivity.createFragment("ussd2"), "push", true);
                    return;
                }
                return;
            case R.id.BUTTON10:
                // Toggle pattern shared by BUTTON7 to BUTTON15, BUTTON17, BUTTON18 and BUTTON20.
                // Each tap inverts the selected flag of the same button looked up from screenView.
                // The flag lives on the view, so it lasts only as long as the view does.
                if (screenView.findViewById(R.id.BUTTON10).isSelected()) {
                    screenView.findViewById(R.id.BUTTON10).setSelected(false);
                    return;
                } else {
                    screenView.findViewById(R.id.BUTTON10).setSelected(true);
                    return;
                }
            case R.id.BUTTON11:
                if (screenView.findViewById(R.id.BUTTON11).isSelected()) {
                    screenView.findViewById(R.id.BUTTON11).setSelected(false);
                    return;
                } else {
                    screenView.findViewById(R.id.BUTTON11).setSelected(true);
                    return;
                }
            case R.id.BUTTON12:
                if (screenView.findViewById(R.id.BUTTON12).isSelected()) {
                    screenView.findViewById(R.id.BUTTON12).setSelected(false);
                    return;
                } else {
                    screenView.findViewById(R.id.BUTTON12).setSelected(true);
                    return;
                }
            case R.id.BUTTON13:
                if (screenView.findViewById(R.id.BUTTON13).isSelected()) {
                    screenView.findViewById(R.id.BUTTON13).setSelected(false);
                    return;
                } else {
                    screenView.findViewById(R.id.BUTTON13).setSelected(true);
                    return;
                }
            case R.id.BUTTON14:
                if (screenView.findViewById(R.id.BUTTON14).isSelected()) {
                    screenView.findViewById(R.id.BUTTON14).setSelected(false);
                    return;
                } else {
                    screenView.findViewById(R.id.BUTTON14).setSelected(true);
                    return;
                }
            case R.id.BUTTON15:
                if (screenView.findViewById(R.id.BUTTON15).isSelected()) {
                    screenView.findViewById(R.id.BUTTON15).setSelected(false);
                    return;
                } else {
                    screenView.findViewById(R.id.BUTTON15).setSelected(true);
                    return;
                }
            case R.id.BUTTON16:
                // Hides the Feature_Request view and shows the feedback toast. hostContext must
                // already be set by onAttach, or the toast cannot be built.
                screenView.findViewById(R.id.Feature_Request).setVisibility(View.GONE);
                Toast.makeText(hostContext, hostContext.getResources().getString(R.string.feedback_submit), Toast.LENGTH_LONG).show();
                return;
            case R.id.BUTTON17:
                if (screenView.findViewById(R.id.BUTTON17).isSelected()) {
                    screenView.findViewById(R.id.BUTTON17).setSelected(false);
                    return;
                } else {
                    screenView.findViewById(R.id.BUTTON17).setSelected(true);
                    return;
                }
            case R.id.BUTTON18:
                if (screenView.findViewById(R.id.BUTTON18).isSelected()) {
                    screenView.findViewById(R.id.BUTTON18).setSelected(false);
                    return;
                } else {
                    screenView.findViewById(R.id.BUTTON18).setSelected(true);
                    return;
                }
            case R.id.BUTTON2:
                // Hands a fixed store listing address to the base openBrowser helper; no field or
                // view state of this screen changes.
                openBrowser("https://play.google.com/store/apps/details?id=com.torvalin.mehndidesign");
                return;
            case R.id.BUTTON20:
                if (screenView.findViewById(R.id.BUTTON20).isSelected()) {
                    screenView.findViewById(R.id.BUTTON20).setSelected(false);
                    return;
                } else {
                    screenView.findViewById(R.id.BUTTON20).setSelected(true);
                    return;
                }
            case R.id.BUTTON7:
                if (screenView.findViewById(R.id.BUTTON7).isSelected()) {
                    screenView.findViewById(R.id.BUTTON7).setSelected(false);
                    return;
                } else {
                    screenView.findViewById(R.id.BUTTON7).setSelected(true);
                    return;
                }
            case R.id.BUTTON8:
                if (screenView.findViewById(R.id.BUTTON8).isSelected()) {
                    screenView.findViewById(R.id.BUTTON8).setSelected(false);
                    return;
                } else {
                    screenView.findViewById(R.id.BUTTON8).setSelected(true);
                    return;
                }
            case R.id.BUTTON9:
                if (screenView.findViewById(R.id.BUTTON9).isSelected()) {
                    screenView.findViewById(R.id.BUTTON9).setSelected(false);
                    return;
                } else {
                    screenView.findViewById(R.id.BUTTON9).setSelected(true);
                    return;
                }
            // Ids without a case get only the result recording and keyboard hiding done before the
            // switch.
            default:
                return;
        }
    }

    /**
     * Hides the WebView, calls handleLink, and then returns true on every call. webView must
     * already have been assigned by logScreenLoad, since it is dereferenced without a check.
     */
    @Override // com.teldavo.citapp.BaseFragment
    public final boolean hasPendingWork() {
        webView.setVisibility(View.GONE);
        handleLink("");
        return true;
    }

    /**
     * Returns true only for the control name MAIN_VIEW_webview, compared without case. Any other
     * name, null included, yields false, because String.equalsIgnoreCase returns false for null.
     */
    @Override // com.teldavo.citapp.BaseFragment
    public final boolean isCustomBackHandled(String controlName) {
        if ("MAIN_VIEW_webview".equalsIgnoreCase(controlName)) {
            return true;
        }
        return false;
    }

    /**
     * Only records controlResult, the same way a control event does; this screen shows no message
     * for the error itself.
     */
    @Override // com.teldavo.citapp.BaseFragment
    public final void onApiError(HbControlConfig hbControlConfig, ArrayList controlResult) throws DataFormatException {
        addResultData(controlResult);
    }

    /**
     * Item selection events are ignored by this screen.
     */
    @Override // com.teldavo.citapp.BaseFragment
    public final void onItemSelected(HbControlConfig hbControlConfig) {
    }

    /**
     * Lets the base class load first, then records controlResult only if the named control's view
     * is visible at that moment, so a control that is INVISIBLE or GONE drops its result. The
     * control's value is cast to View, so the name must refer to a view-valued control.
     */
    @Override // com.teldavo.citapp.BaseFragment
    public final void loadPage(int type, String controlName, ArrayList controlResult) {
        super.loadPage(type, controlName, controlResult);
        View view = (View) getControlByName(controlName).value;
        if (view.getVisibility() == View.VISIBLE) {
            addResultData(controlResult);
        }
    }

    /**
     * Runs the base logging step, then dispatches on session values through independent if
     * statements rather than else-if, so each block compares "webview" again. Only banknotfound
     * can match two blocks: a language page branch and the BUTTON1 setup near the end. Needs
     * screenView from onCreateView and hostContext from onAttach.
     */
    @Override
    public final void logScreenLoad() {
        super.logScreenLoad();
        // Must come before the branches below, all of which that load a page use webView directly.
        this.webView = (WebView) screenView.findViewById(R.id.webview_1);
        // Every resolveText call below reads from this source, so all mode and language checks use
        // session values.
        CitConstants.ValueSource session = CitConstants.ValueSource.SESSION;

        // Switches language once: only when language is not EN and the flag language1 is still
        // "0". The flag is saved as "1" before changeLanguage runs. For example, with language TE
        // and language1 "0", the flag becomes "1" and changeLanguage("TE") is called. A later load
        // that reads "1" back skips the switch.
        if (!resolveText(session, "language").equalsIgnoreCase("EN") && resolveText(session, "language1").equalsIgnoreCase("0")) {
            CITCoreActivity.saveSessionValue(coreActivity, "language1", "1", true);
            coreActivity.changeLanguage(resolveText(session, "language"));
        }
        // Every page branch follows the same steps. It shows the WebView, enables JavaScript,
        // opens a "Loading..." dialog on hostContext, installs a client that keeps links in this
        // WebView and closes the dialog when loading ends, and then loads an address. The quiz
        // client closes the dialog only in onPageFinished.
        if (resolveText(session, "webview").equalsIgnoreCase("quiz")) {
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            // ProgressDialog.show both creates and displays the dialog, so it is already showing
            // when loadUrl starts and the isShowing checks in the callbacks find it open.
            this.loadingDialog = ProgressDialog.show(hostContext, "", "Loading...");
            webView.setWebViewClient(new WebViewClient() {
                // Loading the url in the same view and returning true keeps every tapped link
                // inside this WebView instead of handing it to another app.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Checked first because onPageFinished can fire more than once, for example
                    // after redirects or for pages opened by later link taps, and only the first
                    // call finds the dialog open.
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            });
            webView.loadUrl("https://guides.example/bank-quiz/");
        }
        if (resolveText(session, "webview").equalsIgnoreCase("translation")) {
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            this.loadingDialog = ProgressDialog.show(hostContext, "", "Loading...");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                }

                // Closes the dialog once the new page's content is about to be drawn, which can
                // happen before onPageFinished; with the isShowing guard, whichever callback comes
                // second does nothing.
                @Override
                public void onPageCommitVisible(WebView view, String url) {
                    super.onPageCommitVisible(view, url);
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            });
            // Unlike the other page branches, the address comes from the session value translation
            // rather than a constant, so what loads depends on what was stored before this screen
            // opened.
            webView.loadUrl(resolveText(session, "translation"));
        }
        // Same steps as the translation branch, but with a fixed address.
        if (resolveText(session, "webview").equalsIgnoreCase("astro")) {
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            this.loadingDialog = ProgressDialog.show(hostContext, "", "Loading...");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                }

                @Override
                public void onPageCommitVisible(WebView view, String url) {
                    super.onPageCommitVisible(view, url);
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                }
            });
            webView.loadUrl("https://guides.example/astro/");
        }
        // Does not touch webView here. It sets the VALUE property of control WEBVIEW1 to the about
        // text resource, and no loading dialog is created.
        if (resolveText(session, "webview").equalsIgnoreCase("about")) {
            updateControlState(R.id.WEBVIEW1, CitConstants.PropertyName.VALUE, getResources().getString(R.string.webview_about));
        }

        // Loads the same address as the feedback branch below; the two modes differ only in the
        // session key value that selects them.
        if (resolveText(session, "webview").equalsIgnoreCase("feature")) {
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            this.loadingDialog = ProgressDialog.show(hostContext, "", "Loading...");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                }

                @Override
                public void onPageCommitVisible(WebView view, String url) {
                    super.onPageCommitVisible(view, url);
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                }
            });
            webView.loadUrl("https://guides.example/mehndi-contact-us/");
        }

        // Loads the page straight into webView with a dialog. The tandc mode below passes the same
        // address to WEBVIEW1 through its HBDATA property instead.
        if (resolveText(session, "webview").equalsIgnoreCase("terms")) {
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            this.loadingDialog = ProgressDialog.show(hostContext, "", "Loading...");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                }

                @Override
                public void onPageCommitVisible(WebView view, String url) {
                    super.onPageCommitVisible(view, url);
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                }
            });
            webView.loadUrl("https://guides.example/mehendi-design-app-terms-use/");
        }

        if (resolveText(session, "webview").equalsIgnoreCase("privacy")) {
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            this.loadingDialog = ProgressDialog.show(hostContext, "", "Loading...");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                }

                @Override
                public void onPageCommitVisible(WebView view, String url) {
                    super.onPageCommitVisible(view, url);
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                }
            });
            webView.loadUrl("https://guides.example/mehendi-design-privacy-policy-2/");
        }

        // Sets HBDATA on WEBVIEW1 rather than calling loadUrl, so this mode creates no dialog and
        // loadingDialog keeps whatever value it had.
        if (resolveText(session, "webview").equalsIgnoreCase("tandc")) {
            updateControlState(R.id.WEBVIEW1, CitConstants.PropertyName.HBDATA, "https://guides.example/mehendi-design-app-terms-use/");
        }

        if (resolveText(session, "webview").equalsIgnoreCase("credit")) {
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            this.loadingDialog = ProgressDialog.show(hostContext, "", "Loading...");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                }

                @Override
                public void onPageCommitVisible(WebView view, String url) {
                    super.onPageCommitVisible(view, url);
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                }
            });
            webView.loadUrl("https://guides.example/mehndi-credits/");
        }

        if (resolveText(session, "webview").equalsIgnoreCase("feedback")) {
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            this.loadingDialog = ProgressDialog.show(hostContext, "", "Loading...");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                }

                @Override
                public void onPageCommitVisible(WebView view, String url) {
                    super.onPageCommitVisible(view, url);
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                }
            });
            webView.loadUrl("https://guides.example/mehndi-contact-us/");
        }

        // The banknotfound mode picks a page by the session language. The seven language branches
        // (TE, MR, TA, KN, GU, ML, PA) exclude each other, since each compares the same value. Any
        // other language, such as EN, loads no page and only gets the BUTTON1 setup further down.
        if (resolveText(session, "webview").equalsIgnoreCase("banknotfound") &&
                resolveText(session, "language").equalsIgnoreCase("TE")) {
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            this.loadingDialog = ProgressDialog.show(hostContext, "", "Loading...");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                }

                @Override
                public void onPageCommitVisible(WebView view, String url) {
                    super.onPageCommitVisible(view, url);
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                }
            });
            webView.loadUrl("https://guides.example/bank-language-telugu/");
        }

        // From this branch through PA, the clients have no onPageCommitVisible override, so the
        // dialog closes only in onPageFinished.
        if (resolveText(session, "webview").equalsIgnoreCase("banknotfound") &&
                resolveText(session, "language").equalsIgnoreCase("MR")) {
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            this.loadingDialog = ProgressDialog.show(hostContext, "", "Loading...");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                }
            });
            webView.loadUrl("https://guides.example/bank-language-marathi/");
        }

        if (resolveText(session, "webview").equalsIgnoreCase("banknotfound") &&
                resolveText(session, "language").equalsIgnoreCase("TA")) {
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            this.loadingDialog = ProgressDialog.show(hostContext, "", "Loading...");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                }
            });
            webView.loadUrl("https://guides.example/bank-language-tamil/");
        }

        if (resolveText(session, "webview").equalsIgnoreCase("banknotfound") &&
                resolveText(session, "language").equalsIgnoreCase("KN")) {
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            this.loadingDialog = ProgressDialog.show(hostContext, "", "Loading...");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                }
            });
            webView.loadUrl("https://guides.example/bank-language-kannada/");
        }

        if (resolveText(session, "webview").equalsIgnoreCase("banknotfound") &&
                resolveText(session, "language").equalsIgnoreCase("GU")) {
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            this.loadingDialog = ProgressDialog.show(hostContext, "", "Loading...");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                }
            });
            webView.loadUrl("https://guides.example/bank-language-gujrati/");
        }

        if (resolveText(session, "webview").equalsIgnoreCase("banknotfound") &&
                resolveText(session, "language").equalsIgnoreCase("ML")) {
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            this.loadingDialog = ProgressDialog.show(hostContext, "", "Loading...");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                }
            });
            webView.loadUrl("https://guides.example/bank-language-malyalam/");
        }

        if (resolveText(session, "webview").equalsIgnoreCase("banknotfound") &&
                resolveText(session, "language").equalsIgnoreCase("PA")) {
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            this.loadingDialog = ProgressDialog.show(hostContext, "", "Loading...");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                }
            });
            webView.loadUrl("https://guides.example/bank-language-punjabi/");
        }

        // Like tandc, it gives WEBVIEW1 a fixed address through HBDATA without touching webView or
        // creating a dialog.
        if (resolveText(session, "webview").equalsIgnoreCase("language")) {
            updateControlState(R.id.WEBVIEW1, CitConstants.PropertyName.HBDATA, "https://guides.example/bank-balance-language/");
        }

        // Runs for every banknotfound load, whatever the language. It sets BUTTON1's HIDDEN
        // property to "0", makes textView2 INVISIBLE so it keeps its layout space, and sets the
        // button's label from a string resource. BUTTON1's tap handler checks this same mode.
        if (resolveText(session, "webview").equalsIgnoreCase("banknotfound")) {
            updateControlState(R.id.BUTTON1, CitConstants.PropertyName.HIDDEN, "0");
            screenView.findViewById(R.id.textView2).setVisibility(View.INVISIBLE);
            updateControlState(R.id.BUTTON1, CitConstants.PropertyName.VALUE, getResources().getString(R.string.webview_main_view_change_object_properties_button1_value));
        }

        ((View) getControlByName("IMAGE_VIEW2").value).setOnTouchListener(new SingleTapTouchListener(coreActivity) {
            @Override
            public void singleFingerTap(View view) {
                // Installed after all branches, so it applies in every webview mode.
                // setOnTouchListener replaces any earlier listener, so repeated loads do not stack
                // handlers, and each single tap calls performAction(3, "language").
                performAction(3, "language");
            }
        });
    }


    /**
     * No reload is attempted here when connectivity returns.
     */
    @Override
    public final void onConnectivityRestored() {
    }

    /**
     * No extra setup; all page selection happens in logScreenLoad.
     */
    @Override
    public final void onInitialized() {
    }

    /**
     * Only defers to the base class; this screen adds no settings of its own.
     */
    @Override
    public final void initSettings() {
        super.initSettings();
    }

    /**
     * Stores the activity as hostContext; this must happen before logScreenLoad or a BUTTON16 tap,
     * both of which build UI with it.
     */
    @Override
    public final void onAttach(Activity hostActivity) {
        super.onAttach(hostActivity);
        this.hostContext = hostActivity;
    }

    /**
     * Hands back the same root across view recreations. It inflates R.layout.webview once,
     * registers it with setRootView, and later returns the cached rootView. Selected flags set by
     * the toggle buttons therefore last as long as that view object is reused.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Reuse the cached root view, detaching it from any previous parent.
        this.screenView = this.rootView;
        if (this.screenView == null) {
            // attachToRoot is false because the fragment framework adds the returned view to
            // container itself; attaching it here as well would add it twice.
            this.screenView = inflater.inflate(R.layout.webview, container, false);
            setRootView(this.screenView);
        } else {
            // A view can have only one parent, so the reused root must leave its old parent before
            // it is returned; otherwise adding it to the new container throws
            // IllegalStateException.
            ViewGroup parent = (ViewGroup) this.screenView.getParent();
            if (parent != null) {
                parent.removeView(this.screenView);
            }
        }
        return this.screenView;
    }

    /**
     * Refreshes screenView from the cached root, runs the base step, then detaches the root from
     * its parent so a later onCreateView can reattach it.
     */
    @Override
    public final void onDestroyView() {
        // Closed first so a dialog still open for an unfinished page does not outlive the screen's
        // window; the null check covers modes that never created one.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        this.screenView = this.rootView;
        super.onDestroyView();
        View view = this.screenView;
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                // Only this fragment's root is removed, other children of that parent stay.
                parent.removeView(view);
            }
        }
    }

    /**
     * Keeps the given context as hostContext. This runs in addition to onAttach(Activity), which
     * sets the same field from an activity.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Both overloads write this same field, so after both run it holds whichever context was
        // passed last.
        this.hostContext = context;

    }

}
