package app.webview;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.renmetra.lib.baseapp.BaseApplication;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

import app.config.CitConstants;
import app.config.ControlUtils;
import app.download.ResourceUtils;
import app.ui.handlers.SslErrorDialogRunnable;
import app.melrolin.AttributeParser;
import app.melrolin.ControlDetails;
import app.melrolin.HbControl;
import app.melrolin.HbControlConfig;
import app.melrolin.ListItemListener;
import app.melrolin.ControlHelper;
import json.JsonConverter;
import logging.Logger;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import text.TextSanitizer;

/**
 * Extended WebView with configuration support for dynamic height, pull-to-refresh, external browser opening, HTML data support, and custom asset file handling.
 */

public final class HbWebView extends WebView implements HbControl {

    public static final int defaultInt = 0;

    private static final String TAG = "HbWebView";

    public ControlDetails commonHbControlDetails;
    public LinkedHashMap<String, Object> mapData;
    public CITCoreActivity coreActivity;
    public CITCoreFragment coreFragment;
    public HbControlConfig controlData;
    public boolean dynamicHeight = false;
    public String pullRefreshColor = "";
    public boolean openLinksExternally;
    public boolean htmlDataContent;
    public boolean dataStartsWithHtmlTag;
    public boolean startGooglePdf;
    public String assetsFileName = "";
    public boolean scalesPageToFit;
    /**
     * setData appends the URL-encoded page address to this prefix when startGooglePdf is set.
     */
    public final String googleViewerUrl = "https://docs.google.com/gview?embedded=true&url=";
    /**
     * Holds what was last loaded: the final URL (viewer or asset path included) or, after
     * loadHtml, the sanitized and possibly wrapped HTML rather than the raw input.
     */
    public String data = "";
    public SwipeRefreshLayout swipeRefreshLayout;
    public ControlHelper controlStyler;
    /**
     * One client instance, installed by every setData call, so all loads share its progress-dialog
     * and link handling.
     */
    public final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView webView, String contentUrl, Bitmap favicon) {

            // Any dialog still showing is dismissed before a new "Loading..." one replaces it, so
            // overlapping loads leave only one open; failures here, such as no attached activity,
            // are only printed.
            try {
                controlData = coreFragment.getControlByName(commonHbControlDetails.resourceName);
                Dialog dialog = coreActivity.progressDialog;
                if (dialog != null && dialog.isShowing()) {
                    coreActivity.progressDialog.dismiss();
                }
                coreActivity.progressDialog = new ProgressDialog(coreActivity);
                coreActivity.progressDialog.setMessage("Loading...");
                coreActivity.progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPageStarted(webView, contentUrl, favicon);
            // This part runs outside the try, so the fragment must already be attached; it reports
            // each page start as a one-entry list whose map holds the key "URL".
            controlData = coreFragment.getControlByName(commonHbControlDetails.resourceName);
            ArrayList<LinkedHashMap<String, Object>> params = new ArrayList<>();
            LinkedHashMap<String, Object> parameterHashMap = new LinkedHashMap<>();
            parameterHashMap.put("URL", contentUrl);
            params.add(parameterHashMap);
            coreFragment.onApiError(controlData, params);

        }


        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                controlData = coreFragment.getControlByName(commonHbControlDetails.resourceName);
                Dialog dialog = coreActivity.progressDialog;
                if (dialog != null && dialog.isShowing()) {
                    coreActivity.progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPageFinished(view, url);
            // After the dialog is gone, the attached fragment is told this control was selected,
            // passing its current config.
            if (getCoreFragment() != null) {
                HbControlConfig controlDetails = getCoreFragment().getControlByName(getCommonHbControlDetails().resourceName);
                getCoreFragment().onItemSelected(controlDetails);
            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            // Only the dialog is dismissed here; no error details are passed to the fragment.
            try {
                controlData = coreFragment.getControlByName(commonHbControlDetails.resourceName);
                Dialog dialog = coreActivity.progressDialog;
                if (dialog != null && dialog.isShowing()) {
                    coreActivity.progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // cit:// links carry screen data in their transfer_data parameter
            if (url.startsWith("cit://") && Uri.parse(url).getQueryParameter("transfer_data") != null) {
                // The parameter is read again after the null check above, so it is non-null here
                // and JsonConverter.parse receives the raw JSON text.
                String transferData = Uri.parse(url).getQueryParameter("transfer_data");

                try {

                    LinkedHashMap<String, Object> parameterHashMap;
                    ArrayList<LinkedHashMap<String, Object>> params = new ArrayList<>();

                    parameterHashMap = new LinkedHashMap<>();
                    parameterHashMap.put("URL", url);
                    new JsonConverter(1);
                    ArrayList<LinkedHashMap<String, Object>> list = JsonConverter.parse(transferData);

                    // Maps are merged in list order, so later entries win on shared keys; for
                    // example [{"a":1},{"a":2,"b":3}] gives {URL, a=2, b=3}, and a JSON "URL" key
                    // would replace the link itself.
                    for (int i = 0; i < list.size(); i++) {
                        parameterHashMap.putAll(list.get(i));
                    }

                    params.add(parameterHashMap);

                    controlData = coreFragment.getControlByName(commonHbControlDetails.resourceName);
                    coreFragment.onApiError(controlData, params);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            }
            // Without an attached activity these schemes skip the intent handling and reach the
            // load or external-browser branch below.
            if (coreActivity != null) {
                if (url.startsWith("tel:")) {
                    try {
                        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        coreActivity.startActivity(dial);
                    } catch (Exception e) {
                        Logger.error(TAG, e.getMessage());
                    }
                    return true;
                }
                if (url.startsWith("callto:")) {
                    try {
                        // The scheme is rewritten, so "callto:123" opens as "tel:123", and is sent
                        // with ACTION_VIEW rather than the ACTION_DIAL used for tel: links.
                        Intent dial = new Intent(Intent.ACTION_VIEW, Uri.parse(url.replace("callto:", "tel:")));
                        coreActivity.startActivity(dial);
                    } catch (Exception e) {
                        Logger.error(TAG, e.getMessage());
                    }
                    return true;
                }

                if (url.startsWith("sms:") || url.startsWith("smsto:") || url.startsWith("mailto:") || url.startsWith("mms:") || url.startsWith("mmsto:")) {
                    try {
                        Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        coreActivity.startActivity(smsIntent);
                    } catch (Exception e) {
                        Logger.error(TAG, e.getMessage());
                    }
                    return true;
                }
            }


            // When links stay inside, the URL is loaded in this view and true is returned, so the
            // default handling never runs twice.
            if (!openLinksExternally) {
                view.loadUrl(url);
                return true;
            }

            // Any other link goes to whatever app handles ACTION_VIEW for it, and the WebView
            // itself does not navigate.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            getCoreActivity().startActivity(intent);
            return true;

        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslerror) {
            CITCoreFragment fragment = HbWebView.this.coreFragment;
            // The error handler is passed to a runnable on the UI thread and super is not called,
            // so how the load continues depends on that runnable.
            fragment.coreActivity.runOnUiThread(new SslErrorDialogRunnable(fragment, handler));
        }
    };


    /**
     * This constructor reads no attributes and does not call configureSettings, so
     * commonHbControlDetails stays null and must be set through setCommonHbControlDetails before
     * attachToCore or any getter that reads it.
     */
    public HbWebView(Context context) {
        super(context);

    }

    public HbWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // The details get the view's resource entry name, or an empty name when the view has
            // no positive id; the styler is built from those details, so the details must come
            // first.
            commonHbControlDetails = new AttributeParser(context, attrs).buildDetails(getId(), 123, getId() > 0 ? context.getResources().getResourceEntryName(getId()) : "");
            controlStyler = new ControlHelper(context, this, 123, commonHbControlDetails);
            setDynamicHeight(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isDynamicHeight", false));
            setBackgroundTransparent(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "setBackgroundTransparent", false));
            setShouldOpenLinkInExternalBrowser(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "shouldOpenLinkInExternalBrowser", false));
            setHtmlDataContent(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "setDataAsHTMLContent", false));
            setDatastartwithhtmltag(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isdatastartswithhtmltag", false));
            setStartGooglePDF(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "startGooglePDF", false));
            // Stays null when the attribute is absent; setData checks it with TextUtils.isEmpty,
            // which treats null as empty.
            assetsFileName = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "setAssetsFileName");
            // The current field value, false by default, serves as the fallback for a missing
            // attribute.
            scalesPageToFit = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "scalesPageToFit", scalesPageToFit);
            // Runs last because it reads scalesPageToFit; an exception in any earlier step skips
            // it and leaves later flags at their defaults.
            configureSettings();
        } catch (Exception e) {
            Logger.error(TAG + " HBWebView ", e.getMessage());
        }
    }

    private String getFontStyle() {
        StringBuilder fontStyle = new StringBuilder();
        fontStyle.append("<style> ");
        if (getCoreActivity() != null) {
            HashMap fonts = BaseApplication.typefaceCache;
            Set<String> keys = (Set<String>) fonts.keySet();
            for (String key : keys) {
                // Each cache key is expected to carry an extension; the text before the last dot
                // becomes the CSS font family, e.g. "Body.ttf" gives "Body".
                String fontName = key.substring(0, key.lastIndexOf('.'));
                // The .otf entry is tried before the .ttf one, and a key whose base name has
                // neither is skipped.
                Typeface typeface = (Typeface) fonts.get(fontName + ".otf");
                if (typeface == null)
                    typeface = (Typeface) fonts.get(fontName + ".ttf");
                if (typeface != null) {
                    // The rule points at the key's file in the app's internal files directory, so
                    // the font must exist there under the same name for the page to use it.
                    fontStyle.append(" @font-face { font-family: '").append(fontName).append("'; src:url('file:///data/data/").append(getCoreActivity().getPackageName()).append("/files/").append(key).append("') format('truetype');");
                    fontStyle.append(" font-weight: normal; font-style: normal;  } ");
                }
            }
        }
        fontStyle.append(" </style> ");
        return fontStyle.toString();
    }

    public final void configureSettings() {
        // settings of web view
        getSettings().setJavaScriptEnabled(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setAllowFileAccess(true);
        getSettings().setDefaultTextEncodingName("utf-8");
        getSettings().setDomStorageEnabled(true);
        // cache memory
        clearCache(true);
        // auto fit view
        if (scalesPageToFit) {
            // Applied only when configureSettings runs, so calling setScalesPageToFit later does
            // not change these settings by itself.
            getSettings().setLoadWithOverviewMode(true);
            getSettings().setUseWideViewPort(true);
        }
        getSettings().setAllowContentAccess(true);
        setWebChromeClient(new WebChromeClient());
        setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Loads the web view with HTML content, wrapping it in a page with font styles unless the data already starts with an HTML tag.
     */
    public final void loadHtml(String webData) {
        // String.valueOf turns a null argument into the text "null" before sanitizing.
        data = TextSanitizer.sanitize(String.valueOf(webData));
        String body = data;
        if (!dataStartsWithHtmlTag) {


            String fontStyle = getFontStyle();
            data = "<html>" +
                    "<head>" + "<meta id='Viewport' name='viewport' width='initial-scale=1, maximum-scale=1, minimum-scale=1, user-scalable=no'>";
            // getFontStyle always returns at least an empty style element, so this block is always
            // appended.
            if (!TextUtils.isEmpty(fontStyle))
                data = data + fontStyle;
            data = data + "</head>" + "<body style=\"padding:0px;margin:0;\">" +
                    body +
                    "</body>" + "</html>";
        }
        // The asset folder is the base URL, so relative references in the HTML resolve against
        // bundled assets.
        loadDataWithBaseURL("file:///android_asset/", data, "text/html", "UTF-8", null);
    }

    /**
     * Handles control data updates for the WebView control by resolving and setting its data.
     */
    @Override
    public void handleControlData(Object value, String propertyName, boolean isFromOnCreate, String parentControlName) {
        try {
            // Data is taken from the value only when the key names a field, not when the key
            // itself is a URL or markup (http(s), <html>, <!DOCTYPE or a <style> block), and only
            // for a non-null value.
            if (!CITActivity.isBlank(getKeyNameToData()) && !URLUtil.isHttpUrl(getKeyNameToData()) && !URLUtil.isHttpsUrl(getCommonHbControlDetails().keyNameToData) && !getKeyNameToData().startsWith("<html>") && !getKeyNameToData().startsWith("<!DOCTYPE") && !getKeyNameToData().startsWith("<!DOCTYPE html>") && !getKeyNameToData().contains("<style") && value != null) {
                setData(ControlUtils.getStringValue(value, getKeyNameToData()));
            }
        } catch (Exception e) {
            Logger.error(TAG + "#handleControlData", e.getMessage());
        }
    }

    /**
     * Updates UI properties dynamically for the WebView control, handling visibility, data and the data key here and passing the rest to the styler.
     */
    @Override
    public void applyProperty(CitConstants.PropertyName prop, Object value) {
        switch (prop) {
            case TOGGLE_VISIBILITY: {
                // isShown also checks ancestors, so a visible view with a hidden parent is set
                // VISIBLE again rather than hidden.
                if (isShown()) {
                    setVisibility(View.GONE);
                } else {
                    setVisibility(View.VISIBLE);

                }
                break;
            }
            case VALUE: {
                // The value must be a String; other types throw a ClassCastException, which this
                // method does not catch.
                setData((String) value);
                break;
            }
            case HBDATA: {
                // The new key replaces the stored one and is resolved right away, so the content
                // changes as soon as the property is set.
                getCommonHbControlDetails().keyNameToData = (String) value;
                loadDataFromKey();
                break;

            }
            default: {
                // Every other property is passed to the styler as a String, so the same cast rule
                // holds.
                controlStyler.changeObjectProperty(prop, (String) value);
                break;
            }
        }
    }

    /**
     * Returns the control's data mapped by its resource name.
     */
    @Override
    public LinkedHashMap<String, Object> getMapData() {
        // The map is created lazily and reused, so each call overwrites this control's entry.
        if (mapData == null) {
            setMapData(new LinkedHashMap<>());
        }
        // The value is stored as a string, so a null data field is stored as "null".
        mapData.put(getCommonHbControlDetails().resourceName, String.valueOf(getData()));
        return mapData;
    }

    /**
     * Keeps parent views from intercepting touch events when dynamic height is disabled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With a fixed height the view keeps its own scroll gestures instead of letting a
        // scrolling parent take them; with dynamic height the parent may intercept.
        if (!dynamicHeight)
            requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(event);
    }

    /**
     * Resolves the data key to text and loads it, setting dataStartsWithHtmlTag first so that
     * loadHtml wraps only plain fragments; the flag stays set for later setData calls.
     */
    public final void loadDataFromKey() {
        if (!TextUtils.isEmpty(getKeyNameToData())) {
            String value = ResourceUtils.resolveString(coreActivity, getKeyNameToData());
            if (!TextUtils.isEmpty(value)) {
                if (URLUtil.isHttpsUrl(value) || URLUtil.isHttpUrl(value)) {
                    setData(value);
                } else if (value.startsWith("<html>") || value.startsWith("<!DOCTYPE") || value.startsWith("<!DOCTYPE html>")) {
                    setDatastartwithhtmltag(true);
                    setData(value);
                } else {
                    // A resolved value equal to the key itself loads nothing, so an unchanged key
                    // leaves the current content in place.
                    if (!getKeyNameToData().equals(value)) {
                        setDatastartwithhtmltag(false);
                        setData(value);
                    }
                }
            }

        }
    }

    public ListItemListener getListItemControlListner() {
        return null;
    }

    public void setListItemControlListner(ListItemListener listItemControlListner) {
    }

    public void setPullToRefreshEnable(boolean pullToRefreshEnable) {

    }


    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public void onValidationError(String msg) {
    }

    @Override
    public Drawable getBgDrawable() {
        return null;
    }

    @Override
    public ControlDetails getCommonHbControlDetails() {
        return commonHbControlDetails;
    }

    public void setCommonHbControlDetails(ControlDetails hbControlDetails) {
        this.commonHbControlDetails = hbControlDetails;
    }

    @Override
    public CITCoreActivity getCoreActivity() {
        return coreActivity;
    }

    @Override
    public CITCoreFragment getCoreFragment() {
        return coreFragment;
    }

    @Override
    public String getData() {
        return data;
    }

    @Override
    public Object getControlObject() {
        return this;
    }

    public void setMapData(LinkedHashMap<String, Object> mapData) {
        this.mapData = mapData;
    }

    @Override
    public boolean appliesThemeTextColor() {
        return getCommonHbControlDetails().applyThemeTextColor;
    }

    @Override
    public boolean appliesThemeBgColor() {
        return getCommonHbControlDetails().applyThemeBgColor;
    }

    @Override
    public boolean appliesThemeBorderColor() {
        return getCommonHbControlDetails().applyThemeBorderColor;
    }

    @Override
    public void handleApiResponse(Object value, CitConstants.EventType eventType, String propertyName) {
        // API responses use the same path as control data, marked as not coming from onCreate.
        handleControlData(value, propertyName, false, null);
    }

    public String getKeyNameToDataSource() {
        return null;
    }

    @Override
    public String getKeyToDataSource() {
        return "";
    }

    /**
     * Sets the dynamic height configuration for the WebView control.
     */
    public void setDynamicHeight(boolean dynamicHeight) {
        this.dynamicHeight = dynamicHeight;
    }

    /**
     * Returns the pull-to-refresh color.
     */
    public String getPullRefreshColor() {
        return pullRefreshColor;
    }

    /**
     * Sets the pull-to-refresh color.
     */
    public void setPullRefreshColor(String pullRefreshColor) {
        this.pullRefreshColor = pullRefreshColor;
    }

    /**
     * Configures whether links should open in an external browser or within the WebView.
     */
    public void setShouldOpenLinkInExternalBrowser(boolean shouldOpenLinkInExternalBrowser) {
        openLinksExternally = shouldOpenLinkInExternalBrowser;
    }

    public void setBackgroundTransparent(boolean backgroundTransparent) {

    }

    /**
     * Sets whether data is always treated as HTML content rather than as a URL.
     */
    public void setHtmlDataContent(boolean htmlDataContent) {
        this.htmlDataContent = htmlDataContent;
    }

    /**
     * Sets whether the data starts with an HTML tag.
     */
    public void setDatastartwithhtmltag(boolean dataStartsWithHtmlTag) {
        this.dataStartsWithHtmlTag = dataStartsWithHtmlTag;
    }

    /**
     * Sets whether URLs are opened through the Google document viewer.
     */
    public void setStartGooglePDF(boolean startGooglePdf) {
        this.startGooglePdf = startGooglePdf;
    }

    /**
     * Sets the name of the assets file.
     */
    public void setAssetsFileName(String assetsFileName) {
        this.assetsFileName = assetsFileName;
    }

    /**
     * Sets whether the content should be scaled to fit the page.
     */
    public void setScalesPageToFit(boolean scalesPageToFit) {
        this.scalesPageToFit = scalesPageToFit;
    }

    /**
     * Sets data for the WebView, handles HTML and URL content.
     */
    @Override
    public void setData(String contentData) {
        // The order of checks decides the mode: with htmlDataContent set even an http(s) string is
        // treated as HTML.
        data = contentData;
        try {
            if (!htmlDataContent && (URLUtil.isHttpsUrl(contentData) || URLUtil.isHttpUrl(contentData))) {
                if (startGooglePdf) {
                    data = googleViewerUrl + URLEncoder.encode(contentData, "UTF-8");
                } else if (!TextUtils.isEmpty(assetsFileName)) {
                    // A non-empty assets name replaces the incoming URL entirely with the bundled
                    // page of that name plus ".html".
                    data = "file:///android_asset/" + assetsFileName + ".html";
                }
                loadUrl(data);
                setWebViewClient(webViewClient);
            } else {
                try {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                        setLayerType(LAYER_TYPE_SOFTWARE, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (appliesThemeTextColor()) {

                    String colorHex = CITCoreActivity.getSessionValue(getCoreActivity(), "cit_normal_text_color");
                    // Theme colors come from session values and replace placeholders in the HTML
                    // before it is wrapped.
                    data = String.valueOf(data).replace(CitConstants.textColorPlaceholder, colorHex);
                }

                if (appliesThemeBgColor()) {
                    String bg_color = CITCoreActivity.getSessionValue(getCoreActivity(), "cit_background_color");
                    data = String.valueOf(data).replace(CitConstants.backgroundColorPlaceholder, bg_color);
                }
                // loadHtml overwrites data again with the sanitized and possibly wrapped page.
                loadHtml(data);
                setWebViewClient(webViewClient);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
    }

    @Override
    public String getKeyNameToData() {
        return getCommonHbControlDetails().keyNameToData;
    }

    @Override
    public void attachToCore(CITCoreActivity coreActivity, CITCoreFragment coreFragment) {
        this.coreActivity = coreActivity;
        this.coreFragment = coreFragment;
        // Details must already exist, since the resource name keys this view in the fragment's
        // registry; a second view with the same name replaces the first entry.
        String resourceName = getCommonHbControlDetails().resourceName;
        if (coreFragment.webViews == null) {
            coreFragment.webViews = new LinkedHashMap<>();
        }
        coreFragment.webViews.put(resourceName, this);
        // Runs after the activity is stored because key resolution and later page callbacks use
        // it.
        loadDataFromKey();
    }

    @Override
    public void applyStyle(ColorStateList textColors, StateListDrawable drawable, String alignItems, String textAlign, String format) {
        // Only the text colors and background drawable are used; the alignment and format
        // arguments have no effect here.
        controlStyler.applyTheme(textColors, drawable);
    }
}
