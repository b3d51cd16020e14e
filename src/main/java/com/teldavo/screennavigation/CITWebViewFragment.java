/*
 * Shows a web page inside a WebView built in code, loading the URL passed under the "URL" argument
 * and showing a progress dialog while each page loads. onCreateView reads the argument and builds
 * a container holding the WebView. onViewCreated, which runs after it, adds a missing scheme,
 * installs the client and loads the page. onDestroyView dismisses any dialog still open.
 */
package com.teldavo.screennavigation;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.teldavo.navigation.CITFragment;

import logging.Logger;

public class CITWebViewFragment extends CITFragment {

    public WebView webView;
    public ProgressDialog loadingDialog;
    public RelativeLayout container;
    public String url = "";

    @Override
    public final void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (!TextUtils.isEmpty(url)) {

            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
        }

        // webView is null only if building the view failed before it was assigned. In that case
        // nothing is loaded.
        if (webView == null) {
            return;
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public final void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public final void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Any dialog from a previous start is dismissed first, so redirects replace the
                // dialog instead of stacking new ones.
                super.onPageStarted(view, url, favicon);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                loadingDialog = new ProgressDialog(getActivity());
                loadingDialog.setMessage("Loading...");
                loadingDialog.show();
            }

            @Override
            public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        if( webView != null ) {
            webView.loadUrl(url);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroyView() {
        // Removes the dialog with the view. Nulling it means a later page start will not dismiss a
        // stale instance.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The arguments must not be null here. Without a "URL" key, url keeps its empty default.
        Bundle data = getArguments();
        if (data.containsKey("URL")) {
            url = data.getString("URL");
        }
        try {
            this.container = new RelativeLayout(getActivity());
            ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            this.container.setLayoutParams(containerParams);
            this.container.setBackgroundColor(0xffff0000);

            webView = new WebView(getActivity());
            RelativeLayout.LayoutParams webviewLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(webviewLayoutParams);

            this.container.addView((View) webView);
        } catch (Exception ex) {
            Logger.error(CITWebViewFragment.class.getName() + " initBrowser ", ex.getMessage());
        }
        return this.container;
    }

}
