/*
 * Wraps an inner HbWebView that is created only when attachToCore runs. The constructor reads the
 * layout flags into fields and builds controlDetails and controlHelper. attachToCore adds the
 * inner view at full size, copies the flags, details and styler into it, configures and attaches
 * it, and registers it in the fragment's webViews map under this control's resource name. Data,
 * map data, property and control-data calls are forwarded to the inner view, so they need
 * attachToCore to have run first.
 */
package com.renmetra.lib.uicontrols;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;

import java.util.LinkedHashMap;

import app.config.CitConstants;
import app.melrolin.ControlDetails;
import app.melrolin.HbControl;
import app.melrolin.ListItemListener;
import app.melrolin.ControlHelper;
import app.melrolin.AttributeParser;
import app.webview.HbWebView;
import logging.Logger;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class HBWebView extends FrameLayout implements HbControl {

	public CITCoreActivity coreActivity;
	public CITCoreFragment coreFragment;
	public ControlDetails controlDetails;
	public ControlHelper controlHelper;

	/**
	 * Null until attachToCore; getData, getMapData, setMapData, setData, applyProperty and
	 * handleControlData all dereference it.
	 */
	public HbWebView citWebView;

	public boolean backgroundTransparent;
	public boolean dynamicHeight;
	public boolean openLinksInExternalBrowser;
	public boolean htmlDataContent;
	public boolean startGooglePDF;
	public boolean scalesPageToFit;
	public String assetsFileName = "";
	public boolean dataStartsWithHtmlTag;
	public SwipeRefreshLayout swipeRefreshLayout;
	public String pullRefreshColor = "";

	/**
	 * Layout flags are only stored in fields here and are copied into the inner view on attach.
	 * Setters called after attach do not reach it.
	 */
	public HBWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			AttributeParser parser = new AttributeParser(context, attrs);
			// The entry name is looked up only for a positive id; otherwise the name is empty.
			controlDetails = parser.buildDetails(getId(), 123, getId() > 0 ? context.getResources().getResourceEntryName(getId()) : "");
			controlHelper = new ControlHelper(context, this, 123, controlDetails);

			setDynamicHeight(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isDynamicHeight", false));
			setBackgroundTransparent(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "setBackgroundTransparent", false));
			setShouldOpenLinkInExternalBrowser(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "shouldOpenLinkInExternalBrowser", false));
			setHtmlDataContent(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "setDataAsHTMLContent", false));

			setDatastartwithhtmltag(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isdatastartswithhtmltag", false));

			// Unlike the boolean flags, this read has no default: a missing attribute leaves null
			// in place of the empty initial value.
			assetsFileName = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "setAssetsFileName");

			setStartGooglePDF(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "startGooglePDF", false));
			scalesPageToFit = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "scalesPageToFit", false);
		} catch (Exception exception) {
			Logger.error("com.renmetra.lib.uicontrols.HBWebView HBWebView ", exception.getMessage());
		}
	}

	@Override
	public final boolean appliesThemeBgColor() {
		return getCommonHbControlDetails().applyThemeBgColor;
	}

	public HbWebView getCitWebView() {
		return citWebView;
	}

	@Override
	public Drawable getBgDrawable() {
		return null;
	}

	@Override
	public ControlDetails getCommonHbControlDetails() {
		return controlDetails;
	}

	@Override
	public Object getControlObject() {
		return this;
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
		return citWebView.getData();
	}

	@Override
	public String getKeyNameToData() {
		return getCommonHbControlDetails().keyNameToData;
	}

	public String getKeyNameToDataSource() {
		return null;
	}

	@Override
	public String getKeyToDataSource() {
		return "";
	}

	/**
	 * The argument is neither stored nor applied.
	 */
	public void setPullToRefreshEnable(boolean pullToRefresh) {
	}


	public ListItemListener getListItemControlListner() {
		return null;
	}

	@Override
	public LinkedHashMap<String, Object> getMapData() {
		return citWebView.getMapData();
	}

	public String getPullRefreshColor() {
		return pullRefreshColor;
	}

	/**
	 * Stored only; this class never adds this layout or applies pullRefreshColor to it.
	 */
	public SwipeRefreshLayout getSwipeRefreshLayout() {
		return swipeRefreshLayout;
	}

	@Override
	public final boolean appliesThemeBorderColor() {
		return getCommonHbControlDetails().applyThemeBorderColor;
	}

	@Override
	public final boolean appliesThemeTextColor() {
		return getCommonHbControlDetails().applyThemeTextColor;
	}

	@Override
	public final void applyProperty(CitConstants.PropertyName name, Object value) {
		citWebView.applyProperty(name, value);
	}

	/**
	 * Forwards the API resource name in the control-name slot with null HTML, ignoring the event
	 * type.
	 */
	@Override
	public final void handleApiResponse(Object dataObject, CitConstants.EventType eventType, String apiResourceName) {
		handleControlData(dataObject, apiResourceName, false, null);
	}

	@Override
	public final void handleControlData(Object dataObject, String controlResourceName, boolean proceedForControlRefresh, String dataAsHtmlString) {
		citWebView.handleControlData(dataObject, controlResourceName, proceedForControlRefresh, dataAsHtmlString);
	}

	@Override
	public final void onValidationError(String message) {
	}

	@Override
	public final void applyStyle(ColorStateList textStateList, StateListDrawable bgDrawableStateList, String cornerRadius, String borderWidth, String borderColorSet) {
		// Uses only the text and background state lists; the corner radius and border arguments
		// are ignored.
		controlHelper.applyTheme(textStateList, bgDrawableStateList);
	}

	@Override
	public final void attachToCore(CITCoreActivity coreActivity, CITCoreFragment coreFragment) {
		this.coreActivity = coreActivity;
		this.coreFragment = coreFragment;

		// Built with the activity rather than the layout context. A second attach would add
		// another child and replace the map entry.
		citWebView = new HbWebView(coreActivity);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(citWebView, layoutParams);

		citWebView.setDynamicHeight(dynamicHeight);
		citWebView.setBackgroundTransparent(backgroundTransparent);
		citWebView.setShouldOpenLinkInExternalBrowser(openLinksInExternalBrowser);
		citWebView.setHtmlDataContent(htmlDataContent);
		citWebView.setDatastartwithhtmltag(dataStartsWithHtmlTag);
		citWebView.setStartGooglePDF(startGooglePDF);
		citWebView.setAssetsFileName(assetsFileName);
		citWebView.setScalesPageToFit(scalesPageToFit);

		// Passes the current references; replacing controlDetails later through
		// setCommonHbControlDetails does not update this copy.
		citWebView.commonHbControlDetails = controlDetails;
		citWebView.controlStyler = controlHelper;

		// Runs only after the flags, details and styler are copied in, and before the inner
		// attach.
		citWebView.configureSettings();
		citWebView.attachToCore(coreActivity, coreFragment);

		final String resourceName = getCommonHbControlDetails().resourceName;
		final HbWebView webView = citWebView;

		// The map is created when the first web control attaches to the fragment. Later controls
		// add to it, and a repeated resource name replaces the earlier view.
		if (coreFragment.webViews == null) {
			coreFragment.webViews = new LinkedHashMap<>();
		}

		coreFragment.webViews.put(resourceName, webView);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// With a fixed height, the parent chain is asked not to intercept touches, so gestures
		// stay with this control. With dynamic height, parents may still take them.
		if (!dynamicHeight) {
			requestDisallowInterceptTouchEvent(true);
		}

		return super.onTouchEvent(event);
	}

	public void setBackgroundTransparent(boolean transparentBackground) {
		this.backgroundTransparent = transparentBackground;
	}

	public void setCommonHbControlDetails(ControlDetails commonHbControlDetails) {
		controlDetails = commonHbControlDetails;
	}

	@Override
	public void setData(String data) {
		citWebView.setData(data);
	}

	public void setDatastartwithhtmltag(boolean datastartwithhtmltag) {
		this.dataStartsWithHtmlTag = datastartwithhtmltag;
	}

	public void setDynamicHeight(boolean dynamicHeight) {
		this.dynamicHeight = dynamicHeight;
	}

	public void setHtmlDataContent(boolean setDataAsHTMLContent) {
		this.htmlDataContent = setDataAsHTMLContent;
	}

	public void setListItemControlListner(ListItemListener ListItemControlListner) {

	}

	public void setMapData(LinkedHashMap<String, Object> mapData) {
		citWebView.setMapData(mapData);
	}

	public void setPullRefreshColor(String pullRefreshColor) {
		this.pullRefreshColor = pullRefreshColor;
	}

	public void setShouldOpenLinkInExternalBrowser(boolean shouldOpenLinkInExternalBrowser) {
		this.openLinksInExternalBrowser = shouldOpenLinkInExternalBrowser;
	}

	public void setStartGooglePDF(boolean startGooglePDF) {
		this.startGooglePDF = startGooglePDF;
	}

	public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
		this.swipeRefreshLayout = swipeRefreshLayout;
	}
}
