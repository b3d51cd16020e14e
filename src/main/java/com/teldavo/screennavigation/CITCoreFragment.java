package com.teldavo.screennavigation;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.teldavo.navigation.CITActivity;
import com.teldavo.phoneutils.SmsReceiver;
import com.renmetra.lib.baseapp.BaseApplication;
import com.renmetra.lib.uicontrols.HbGridView;
import com.renmetra.lib.uicontrols.CITListView;
import com.renmetra.lib.uicontrols.SelectableListControl;
import com.renmetra.lib.uicontrols.HBImageView;
import com.renmetra.lib.uicontrols.HBVideoView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import media.MediaDetails;
import media.MediaPickerRequest;

import action.ActionCallback;
import app.action.ActionHelper;
import action.DelayedNavigation;
import app.action.DialogButtonListener;
import app.action.ScreenActionHelper;

import app.api.FileRecord;

import common.DataUtils;
import common.SharedState;
import common.StringUtils;

import app.config.CitConstants;
import app.config.ControlUtils;

import app.download.ControlCollector;
import utils.ControlFactory;
import app.download.FileDownloader;
import app.download.ResourceUtils;

import app.melrolin.BarcodeButton;
import app.melrolin.ControlDetails;
import app.melrolin.ControlRegistry;
import app.melrolin.HbCheckBox;
import app.melrolin.HbControl;
import app.melrolin.HbControlConfig;
import app.melrolin.ImagePickerView;
import media.ActivityResultCallback;

import app.inputdialog.InputDialog;

import app.ui.handlers.FragmentStringPair;
import app.ui.handlers.MediaPickResultHandler;
import app.ui.handlers.ParcelableValue;

import workflow.FlowRequest;
import app.workflow.FlowRunner;

import ui.dialog.PermissionRequester;
import ui.dialog.PermissionRequester.PermissionResultCallback;

import events.CheckedChangeHandler;
import events.ClickHandler;
import session.SessionHelper;

import app.exceptions.DataFormatException;
import logging.Logger;

import json.JsonConverter;

public class CITCoreFragment extends CITGeneratorFragment {

	/**
	 * Created on the first call to getNavigationHelper with coreActivity and this fragment, then
	 * reused by later calls.
	 */
	public ControlCollector navigationHelper;
	/**
	 * Set at the end of onActivityCreated and cleared by onCreateView when it inflates a new root,
	 * so page data is replayed once per inflated view rather than on every reattach.
	 */
	public boolean pageRendered;
	/**
	 * Rows of page data; getResultList creates it with the extras map as row zero, and
	 * addResultData merges new maps into that row or inserts lists at the front.
	 */
	public ArrayList<Object> resultData;
	/**
	 * Arguments captured in onCreate; onActivityCreated reads the notification code and splash
	 * flag from it and may hand the whole bundle to the host as saved push state.
	 */
	public Bundle arguments2;
	/**
	 * Set by openImageDetail on the detail fragment it creates, pointing at the control whose
	 * image was opened.
	 */
	public HbControlConfig pendingPage;
	/**
	 * Holds the built control maps and the extra controls to theme; onCreateView sets it to null
	 * when it inflates a new root, which makes onViewCreated build it again.
	 */
	public ControlRegistry viewState;
	/**
	 * Read from the isSplashScreen argument; navigateTo passes its negation to redirectToScreen as
	 * the back-allowed flag.
	 */
	public boolean isSplashScreen = false;
	/**
	 * Read from the app-launched-from-notification argument; it selects the push replay branch in
	 * onActivityCreated, which clears it when the arguments carry no code.
	 */
	public boolean launchedFromNotification = false;
	/**
	 * Name of the page's main view control, "MAIN_VIEW_" plus the page name.
	 */
	public String mainViewKey;


	public CITCoreFragment() {
		new ArrayList<>();
		new ArrayList<>();
	}

	/**
	 * Wraps the pressed dialog button into a result row. The button ids are
	 * the dialog ids: -1 positive, -2 negative, -3 neutral.
	 */
	public static ArrayList buildButtonResult(int which, String buttonTitle, List list) {
		// Maps dialog button ids to row indexes: -1 gives "1", -2 gives "0", -3 gives "2", and any
		// other id keeps its own decimal text, so 5 gives "5".
		String buttonIndex = "" + which;
		if (which != -3) {
			if (which != -2) {
				if (which == -1) {
					buttonIndex = "1";
				}
			} else {
				buttonIndex = "0";
			}
		} else {
			buttonIndex = "2";
		}
		ArrayList result;
		// With a non-empty list whose first element is a LinkedHashMap, the keys are written into
		// the caller's own map and a new list holding only that row is returned, so later rows are
		// dropped; a first element of another type makes the result null.
		if (list != null && !list.isEmpty()) {
			if (list.size() > 0) {
				Class<LinkedHashMap> mapClass = LinkedHashMap.class;
				Object first = list.get(0);
				if (mapClass.isInstance(first)) {
					result = new ArrayList<>();
					AbstractMap map = (LinkedHashMap) first;
					map.put("selectedButtonIndex", buttonIndex);
					map.put("selectedButtonTitle", buttonTitle);
					// The index is also stored under a second, differently spelled key with the
					// same value, so readers using either key find it.
					map.put("seletedButtonIndex", buttonIndex);
					result.add(map);
					return result;
				}
			}
			result = null;
		} else {
			// A null or empty list yields a fresh single-row result holding only the button
			// fields.
			AbstractMap map = new LinkedHashMap<>();
			map.put("selectedButtonIndex", buttonIndex);
			map.put("selectedButtonTitle", buttonTitle);
			map.put("seletedButtonIndex", buttonIndex);
			result = new ArrayList<>();
			result.add(map);
		}
		return result;
	}

	/**
	 * Creates the shared instance when none exists and leaves an existing one in place.
	 */
	public static void ensureSharedState() {
		if (SharedState.instance == null) {
			SharedState.instance = new SharedState();
		}
	}

	/**
	 * Copies each bundle entry as its raw object in keySet order; a null or empty bundle gives an
	 * empty map rather than null.
	 */
	public static LinkedHashMap<String, Object> bundleToMap(Bundle bundle) {
		LinkedHashMap<String, Object> map = new LinkedHashMap<>();
		if (bundle != null) {
			Set<String> keys = bundle.keySet();
			if (keys != null && keys.size() > 0) {
				for (String key : keys) {
					map.put(key, bundle.get(key));
				}
			}
		}
		return map;
	}

	/**
	 * A blank name or one ending in .otf or .ttf is looked up unchanged; a bare name tries the
	 * .ttf file first and then the .otf file, so "Title" checks "Title.ttf" before "Title.otf".
	 */
	public static Typeface loadTypeface(final String keyName) {
		Typeface font = null;
		if (CITActivity.isBlank(keyName)) {
			font = CITCoreActivity.getCachedTypeface(keyName);
		} else if (keyName.endsWith(".otf") || keyName.endsWith(".ttf")) {
			font = CITCoreActivity.getCachedTypeface(keyName);
		} else {
			font = CITCoreActivity.getCachedTypeface(keyName + ".ttf");
			if (font != null) {
				return font;
			}
			font = CITCoreActivity.getCachedTypeface(keyName + ".otf");
		}
		return font;
	}

	/**
	 * Text results pass through the image loader's resolveString and media details through
	 * toString; a null or other kind of result falls back to "" for CURRENTPAGE and, for the other
	 * sources, to currentValue, or "" when that is empty.
	 */
	public final String resolveText(CitConstants.ValueSource text, String currentValue) {
		Object resultObj = this.resolveValue(text, currentValue);
		if (resultObj == null) {
		} else if (String.class.isInstance(resultObj)) {
			return this.getImageLoader().resolveString((String) resultObj);
		} else if (CharSequence.class.isInstance(resultObj)) {
			return this.getImageLoader().resolveString(resultObj.toString());
		} else if (MediaDetails.class.isInstance(resultObj)) {
			return ((MediaDetails) resultObj).toString();
		}
		if (text == CitConstants.ValueSource.CURRENTPAGE) {
			return "";
		} else {
			if (TextUtils.isEmpty(currentValue)) {
				currentValue = "";
			}
			return currentValue;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Forwards the pause to each embedded WebView; a failure on one view is printed and the
		// loop goes on to the next.
		Map<String, WebView> localList = this.webViews;
		if (localList != null && localList.size() > 0) {
			for (Map.Entry<String, WebView> view : this.webViews.entrySet()) {
				try {
					view.getValue().onPause();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Resolves a value from its source; the cases follow the declaration order of ValueSource.
	 */
	public final Object resolveValue(CitConstants.ValueSource smode, String sourceData) {
		// Ordinal 1 has no case, so it falls to the default branch and returns sourceData as
		// given.
		switch (smode.ordinal()) {
			case 0:
				return getNetworkHelper().getConfig().resolve(smode, sourceData, null, getResultList());
			case 2:
				return getNetworkHelper().getConfig().resolve(smode, sourceData, null, getResultList());
			case 3: {
				// Session keys for temporary media paths become MediaDetails; the single-item keys
				// fall back to a MediaDetails built from the raw path when parsing gives null,
				// while the _multiple keys return the parse result as it is.
				String data = CITCoreActivity.getSessionValue(coreActivity, sourceData);
				if ("temp_audio_path".equalsIgnoreCase(sourceData)
						|| "temp_image_path".equalsIgnoreCase(sourceData)
						|| "temp_video_path".equalsIgnoreCase(sourceData)) {
					MediaDetails selectedDetails = new MediaDetails();
					selectedDetails.file = new File(data);
					selectedDetails.filePath = data;
					return ControlUtils.parseMediaDetails(data) != null ? ControlUtils.parseMediaDetails(data)
							: selectedDetails;
				} else if ("temp_audio_path_multiple".equalsIgnoreCase(sourceData)
						|| "temp_image_path_multiple".equalsIgnoreCase(sourceData)
						|| "temp_video_path_multiple".equalsIgnoreCase(sourceData)) {
					return ControlUtils.parseMediaDetails(data);
				} else {
					// Other session keys return the stored text, or "" when it is blank.
					if (!CITActivity.isBlank(data)) {
						return data;
					} else {
						return "";
					}
				}
			}
			case 4:
				return getNetworkHelper().getConfig().resolve(smode, sourceData, null, getResultList());
			case 5:
				return getNetworkHelper().getConfig().resolve(smode, sourceData, null, getResultList());
			case 6:
				// Ignores sourceData and returns the configured DEVICE_TOKEN value.
				return getNetworkHelper().getConfig().getValue("DEVICE_TOKEN");
			case 7:
				return getNetworkHelper().getConfig().resolve(smode, sourceData, null, getResultList());
			case 8:
				return getNetworkHelper().getConfig().getStored(sourceData);
			default: {
				// The source data is itself the value here, with null or empty turned into "".
				if (TextUtils.isEmpty(sourceData)) {
					sourceData = "";
				}
				return sourceData;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Map<String, WebView> localList = this.webViews;
		// Mirrors onPause: each WebView is resumed, and an exception on one does not stop the
		// rest.
		if (localList != null && localList.size() > 0) {
			for (Map.Entry<String, WebView> view : this.webViews.entrySet()) {
				try {
					view.getValue().onResume();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Opens the shared image detail screen: the single row built here travels in the bundle as a
	 * ParcelableValue under cit_img_detail_data, which onCreate of the new fragment reads back,
	 * and the position is stored as text, so 3 becomes "3".
	 */
	public final void openImageDetail(int position, HbControlConfig sourceControl, String imageData,
			String captionViewId, ArrayList data) {
		AbstractMap map = new LinkedHashMap<>();
		map.put("##imageview_captionview_id_position##", String.valueOf(position));
		map.put("hbDetailImageData", imageData);
		map.put("##hbCaptionViewResourceId##", CITActivity.isBlank(captionViewId) ? "" : captionViewId);
		map.put("data", data);
		map.put("##configurationname##", getPageName());
		ArrayList detailData = new ArrayList<>();
		detailData.add(map);
		Bundle bundle = new Bundle();
		bundle.putBoolean("is-cit-internal-screen", true);
		bundle.putString("cit_img_detail_view_screen_path", getPageName());
		bundle.putParcelable("cit_img_detail_data", new ParcelableValue(detailData));
		String pageName = getPageName();
		if ("cit-tab-content".equalsIgnoreCase(screenType)) {
			coreActivity.getClass();
		}
		// The detail fragment is created first so pendingPage can be set before it is shown with a
		// push transition, with the current page name passed along.
		CITCoreFragment fragment = coreActivity.createFragment("imageview_detailview");
		fragment.pendingPage = sourceControl;
		coreActivity.showContentFragment("imageview_detailview", fragment, bundle, pageName, true, true, "push");
	}

	/**
	 * Flattens the input into request parameters and runs a local data-source flow whose outcome
	 * goes to an ActionCallback built from the network helper and formatData.
	 */
	public final void callLocalApi(int controlId, String actionName, String requestName,
			LinkedHashMap<String, Object> input, ArrayList formatData) {
		HbControlConfig control = this.getControlById(controlId);
		LinkedHashMap<String, Object> data = new LinkedHashMap<String, Object>();
		if (input.keySet() != null && input.keySet().size() > 0) {
			for (String key : input.keySet()) {
				Object mediaObj = input.get(key);
				File cachePath = coreActivity.getCacheDir();
				// A multiple-selection MediaDetails is expanded into numbered keys in fileMap
				// order, so key "photo" with two files gives "photo0" and "photo1"; an empty
				// fileMap adds nothing for that key.
				if (MediaDetails.class.isInstance(mediaObj)) {
					MediaDetails temp = (MediaDetails) mediaObj;
					if (temp.isMultiple) {
						if (temp.fileMap != null && !temp.fileMap.isEmpty()) {
							int counter = 0;
							for (String keyData : temp.fileMap.keySet()) {
								data.put(key + counter, temp.fileMap.get(keyData));
								counter += 1;
							}
						}
						continue;
					}
					boolean isMediaDataAvaialble;
					// A single item with a file path, copied into the cache directory first when
					// copyToCache is set, becomes a FileRecord; an item with only a URL sends the
					// URL string; an item with neither is marked "No Image" and still sends a
					// FileRecord.
					if (!CITActivity.isBlank(temp.filePath)) {
						if (temp.copyToCache) {
							temp.filePath = ControlUtils.copyToDirectory(coreActivity, cachePath.getAbsolutePath(),
									temp.filePath);
						}
						isMediaDataAvaialble = false;
					} else if (!CITActivity.isBlank(temp.url)) {
						data.put(key, temp.url);
						isMediaDataAvaialble = true;
					} else {
						temp.filePath = "No Image";
						isMediaDataAvaialble = false;
					}
					if (!isMediaDataAvaialble) {
						FileRecord fil = new FileRecord();
						fil.file = temp.file;
						fil.retries = temp.retries;

						int index = temp.index;
						int total = temp.total;

						// Index and total are copied only when positive, leaving the FileRecord
						// defaults otherwise.
						if (index > 0) {
							fil.index = index;
						}
						if (total > 0) {
							fil.total = total;
						}
						data.put(key, fil);
					}
					continue;
				}
				data.put(key, mediaObj);
			}
		}

		String defaultLangId = "EN";
		String langId;
		// The language id is the trimmed, upper-cased current language, so " en " becomes "EN", or
		// "EN" when no language is set; it overwrites any lang_id from the input.
		if (TextUtils.isEmpty(CITCoreActivity.currentLanguage)) {
			langId = "EN";
		} else {
			langId = CITCoreActivity.currentLanguage.trim().toUpperCase(Locale.US);
		}
		data.put("lang_id", langId);
		// The target control is found by the name of the control with the given id; an unknown id
		// looks up an empty name instead.
		HbControlConfig targetSource = this.getControlByName((control != null ? control.keyName : "").trim());

		LinkedHashMap<String, Object> finalData = new LinkedHashMap<String, Object>();
		if (data.keySet() != null && data.keySet().size() > 0) {
			// A second pass applies the same conversion to the map built above, writing into
			// finalData, and lang_id is then set again by the same rule.
			for (String key : data.keySet()) {
				Object mediaObj = data.get(key);
				File cachePath = coreActivity.getCacheDir();
				if (MediaDetails.class.isInstance(mediaObj)) {
					MediaDetails temp = (MediaDetails) mediaObj;
					if (temp.isMultiple) {
						if (temp.fileMap != null && !temp.fileMap.isEmpty()) {
							int counter = 0;
							for (String keyData : temp.fileMap.keySet()) {
								finalData.put(key + counter, temp.fileMap.get(keyData));
								counter += 1;
							}
						}
						continue;
					}
					boolean isMediaDataAvaialble;
					if (!CITActivity.isBlank(temp.filePath)) {
						if (temp.copyToCache) {
							temp.filePath = ControlUtils.copyToDirectory(coreActivity, cachePath.getAbsolutePath(),
									temp.filePath);
						}
						isMediaDataAvaialble = false;
					} else if (!CITActivity.isBlank(temp.url)) {
						finalData.put(key, temp.url);
						isMediaDataAvaialble = true;
					} else {
						temp.filePath = "No Image";
						isMediaDataAvaialble = false;
					}
					if (!isMediaDataAvaialble) {
						FileRecord fil = new FileRecord();
						fil.file = temp.file;
						fil.retries = temp.retries;

						int index = temp.index;
						int total = temp.total;

						if (index > 0) {
							fil.index = index;
						}
						if (total > 0) {
							fil.total = total;
						}
						finalData.put(key, fil);
					}
					continue;
				}
				finalData.put(key, mediaObj);
			}
		}

		if (!TextUtils.isEmpty(CITCoreActivity.currentLanguage)) {
			defaultLangId = CITCoreActivity.currentLanguage.trim().toUpperCase(Locale.US);
		}
		finalData.put("lang_id", defaultLangId);

		ScreenActionHelper helper = getNetworkHelper();
		String endPoint = coreActivity.getBaseApplication().baseUrl;
		CITCoreActivity activity = helper.activity;
		try {
			// The request carries the application's base URL, the action name, the request name as
			// its id, the activity's theme settings, the resolved control and the flattened
			// parameters; errors while running it are logged.
			FlowRequest request = new FlowRequest();
			request.baseUrl = endPoint;
			request.name = actionName;
			request.id = requestName;
			request.database = activity.themeSettings;
			request.controlConfig = targetSource;
			request.params = finalData;
			new FlowRunner(activity).runDataSource(new ActionCallback(helper, formatData), request);
		} catch (Exception e) {
			Logger.log("CITCoreFragment".concat("#localApiCall"), e.getMessage());
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Replays page data into the controls: incoming params go to the main view, or to the external
	 * web view control, then loadPage runs for the main view and for the other controls that have
	 * no dataSourceKey.
	 */
	public final void notifyPageChanges() {
		if (stringMap != null && stringMap.size() > 0) {
			// Iterates a copy, so controls registered by loadPage during the loop do not disturb
			// iteration.
			Map<String, HbControlConfig> clonedCoreFragmentsByAlias = new LinkedHashMap<>(stringMap);
			if (params != null && !params.isEmpty() && !CITActivity.isBlank(mainViewKey)) {
				if (stringMap != null) {

					if (stringMap.containsKey(mainViewKey)) {
						final HbControlConfig parentControl = stringMap.get(mainViewKey);
						// Removes success from params itself before wrapping it as a single row
						// and handing it to the main view as previouspage data.
						params.remove("success");
						final ArrayList<Object> resultData = new ArrayList<>();
						resultData.add(params);
						if (parentControl != null && HbControl.class.isInstance(parentControl.value)) {
							((HbControl) parentControl.value).handleControlData(resultData, "",
									false, "previouspage");
						}
					} else if (stringMap.containsKey("cit_sys_ext_webview")) {
						// Without a registered main view, the params go to the cit_sys_ext_webview
						// control in the same way.
						HbControlConfig ctrlWebView = stringMap.get("cit_sys_ext_webview");
						if (ctrlWebView != null) {
							final ArrayList<Object> resultData = new ArrayList<>();
							resultData.add(params);
							if (HbControl.class.isInstance(ctrlWebView.value)) {
								((HbControl) ctrlWebView.value).handleControlData(
										resultData, "", false, "previouspage");
							}
						}
					}
				}
			}

			if (!CITActivity.isBlank(mainViewKey)
					&& clonedCoreFragmentsByAlias.containsKey(mainViewKey)) {
				HbControlConfig commonHBControl = clonedCoreFragmentsByAlias.get(mainViewKey);
				// The main view loads first, with its controlFlags as the id argument and an empty
				// list.
				loadPage(commonHBControl.controlFlags, mainViewKey, new ArrayList<Object>());
			}

			for (HbControlConfig coreControl : clonedCoreFragmentsByAlias.values()) {

				if (coreControl.keyName.equalsIgnoreCase(mainViewKey)) {
					continue;
				}

				// && binds tighter than ||, so this reads (not main and has a dataSourceKey) or
				// main; main was skipped above, so controls with a dataSourceKey are skipped here
				// and the rest reach loadPage.
				if (!coreControl.keyName.equalsIgnoreCase(mainViewKey)
						&& (!TextUtils.isEmpty(coreControl.dataSourceKey))
						|| coreControl.keyName.equalsIgnoreCase(
								mainViewKey)) {
					continue;
				}

				ArrayList<Object> coreControlData = new ArrayList<>();
				loadPage(coreControl.controlFlags, coreControl.keyName,
						coreControlData);
			}
		}
	}

	@Override
	public final void onStart() {
		super.onStart();
		int flag = SmsReceiver.flag;
	}

	/**
	 * Does nothing here; the method is not final, so subclasses may override it.
	 */
	public void onScreenPrepared(HbControlConfig coreFragment) {

	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ViewGroup group = (ViewGroup) view;
		// Builds the control maps only when no registry exists, so a root view reused by
		// onCreateView keeps its controls; stringMap and viewMap then share the registry's own
		// maps.
		if (this.viewState == null) {
			// The next lines read viewState at once, so this build call is relied on to assign it.
			getNavigationHelper().build(null, group, true, null);
			ControlRegistry registry = this.viewState;
			stringMap = registry.controlsByName;
			viewMap = registry.controlsById;
		}
	}

	/**
	 * Default answer is false; the method is not final, so a subclass can claim the back action.
	 */
	public boolean isCustomBackHandled(String action) {
		return false;
	}

	/**
	 * The id lookup result is discarded; the rating goes to the control registered as RATING
	 * through onValidationError, and nothing happens when none is registered.
	 */
	public final void updateRating(int controlId, String rating) {
		this.getControlById(controlId);
		String actionName = "RATING";
		if (!TextUtils.isEmpty(actionName)) {
			HbControlConfig coreControl = this.getControlByName(actionName);
			if (coreControl != null) {
				((HbControl) coreControl.value).onValidationError(rating);
			}
		}
	}

	/**
	 * Routes an API response: converted rows go to the control or into formatData, the first row
	 * reaches the helper fragment's extras, and whenever a network helper exists the finally block
	 * registers a control for requestId and calls onApiResult on the helper's fragment, which may
	 * differ from this one.
	 */
	public final void handleApiResponse(HbControlConfig control, final String requestId,
			ArrayList response, final CitConstants.EventType eventType, ArrayList formatData) {
		if (getNetworkHelper() != null) {
			ScreenActionHelper helper = getNetworkHelper();
			ArrayList result = new ArrayList<>();
			try {
				if (response != null) {
					result = ControlUtils.toResultList(response);
					// Control type -2000, the type of the push control that handlePushNotification
					// creates, merges formatData with the first response row, or an empty map when
					// there is none.
					if (control != null && control.controlType == -2000) {
						String.valueOf(ControlUtils.getValue(formatData, "code", String.class));
						String.valueOf(ControlUtils.getValue(formatData, "id", String.class));
						LinkedHashMap emptyMap = new LinkedHashMap<>();
						result = ControlUtils.mergeResponse(formatData,
								result != null && !result.isEmpty() ? (LinkedHashMap) result.get(0) : emptyMap);
						if (helper.fragment != null) {
							String launchedWithPush = (String) ControlUtils.getValue(formatData,
									"APP_LAUNCHES_WITH_PUSH_NOTIFICATION", String.class);
							"1".equalsIgnoreCase(launchedWithPush);
						}
					} else if (!result.isEmpty()) {
						if (control != null) {
							int type = control.controlType;
							// Except for types 107, 113, 126, 206 and 110, the first row is merged
							// into the helper fragment's extras, response values overwriting equal
							// keys; with no extras the row itself becomes extras, and a null row
							// keeps the old extras.
							if (!(107 == type || 113 == type || 126 == type || 206 == type || 110 == type)) {
								LinkedHashMap first = (LinkedHashMap) result.get(0);
								LinkedHashMap currentExtras = helper.fragment.extras;
								if (currentExtras != null && first != null) {
									currentExtras.putAll(first);
									first = currentExtras;
								} else if (first == null) {
									first = currentExtras;
								}
								helper.fragment.extras = first;
							}
						}
						if (control != null && HbControl.class.isInstance(control.value)) {
							HbControl target = (HbControl) control.value;
							int type = control.controlType;
							// Types 123, 200, 100, 202 and 129 get nothing here; for the rest, &&
							// binds tighter than ||, so raw rows go straight to the control on
							// LOAD of the main view or on any VIEW_WILL_APPEAR.
							if (!(123 == type || 200 == type || 100 == type || 202 == type || 129 == type)) {
								String keyName = control.keyName;
								if (helper.fragment.mainViewKey.equalsIgnoreCase(keyName)
										&& eventType == CitConstants.EventType.LOAD
										|| eventType == CitConstants.EventType.VIEW_WILL_APPEAR) {
									target.handleApiResponse(result, eventType, requestId);
								} else {
									// Otherwise detail types 121 and 114 are skipped, and
									// normalized rows reach the control only when populateListView
									// reports it did not fill a list.
									int detailType = target.getCommonHbControlDetails().controlType;
									if (!(detailType == 121 || detailType == 114)
											&& !helper.populateListView(control, result)) {
										target.handleApiResponse(DataUtils.normalize(result), eventType, requestId);
									}
								}
							}
						}
					}
				}
				// When the response was empty the replacement row is an empty map, and this
				// one-row list is what onApiResult receives; after an exception earlier in the
				// block, onApiResult gets the original formatData.
				if (helper.fragment != null) {
					LinkedHashMap map = new LinkedHashMap<>();
					if (!result.isEmpty()) {
						map = (LinkedHashMap) result.get(0);
					}
					LinkedHashMap firstInput = null;
					if (formatData != null && !formatData.isEmpty()) {
						if (formatData.get(0) instanceof ArrayList) {
							if (formatData.get(0) != null && !((ArrayList) formatData.get(0)).isEmpty()) {
								firstInput = (LinkedHashMap) ((ArrayList) formatData.get(0)).get(0);
							}
						} else {
							firstInput = (LinkedHashMap) formatData.get(0);
						}
					}
					// the first response row always replaces the input data
					ArrayList merged = new ArrayList<>();
					merged.add(map);
					formatData = merged;
				}
			} catch (Exception e) {
				Logger.log("CITCoreFragment".concat("#onApiSuccess"), e.getMessage());
			} finally {
				helper.stopRefreshing();
				// Runs even after a logged exception: stops the refresh indicator and registers a
				// control for requestId under its name and under requestId.hashCode() in the id
				// map, so getControlById can find it by that hash.
				HbControlConfig responseControl = ControlFactory.create(requestId, helper.fragment.getPageName());
				responseControl.requestKey = requestId;
				helper.fragment.stringMap.put(requestId, responseControl);
				try {
					helper.fragment.viewMap.put(requestId.hashCode(), responseControl);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				helper.fragment.onApiResult(responseControl, requestId, formatData);
			}
		}
	}

	/**
	 * A blank target goes back; the #cit_app_exit# page closes an open primary or secondary
	 * sliding menu and finishes the activity; any other name is resolved and navigated to.
	 * Exceptions are printed rather than thrown.
	 */
	public final void handleLink(String next) {
		try {
			if (CITActivity.isBlank(next)) {
				coreActivity.goBack();
			} else {
				String linkToPage = coreActivity.resolveLayoutName(next);
				if ("#cit_app_exit#".equalsIgnoreCase(linkToPage)) {
					if (this.coreActivity.slidingMenu != null) {
						if (coreActivity.slidingMenu.isMenuShowing()) {
							coreActivity.slidingMenu.showContent(true);
						} else if (coreActivity.slidingMenu.isSecondaryMenuShowing()) {
							coreActivity.slidingMenu.showContent(true);
						}
					}
					this.coreActivity.finish();
				} else {
					this.coreActivity.navigateTo(linkToPage);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void handleBarcodeResult(Intent data, int resultCode) {
		try {
			HbControlConfig currentControl = getSessionHelper().currentControl;
			// -1 is Activity.RESULT_OK; other result codes and a null intent are ignored, and an
			// empty scan text returns before anything is stored.
			if (resultCode == -1 && data != null) {
				String imagePath = "";
				String scanResult;
				if (data.hasExtra("SCAN_RESULT")) {
					scanResult = data.getStringExtra("SCAN_RESULT");
				} else {
					scanResult = "";
				}
				if (data.hasExtra("SCAN_RESULT_IMAGE_PATH")) {
					imagePath = data.getStringExtra("SCAN_RESULT_IMAGE_PATH");
				}
				if (TextUtils.isEmpty(scanResult)) {
					return;
				}
				if (currentControl != null) {
					Object value = currentControl.value;
					if (value != null && value instanceof BarcodeButton) {
						BarcodeButton barcodeButton = (BarcodeButton) value;
					}
				}
				Bundle bundle = data.getExtras();
				try {
					// When the extras name a source and key, the scan text and image path are
					// written there through the image loader; a failure, including missing extras,
					// is printed and the row below is still added.
					if (bundle.containsKey("BarCodeTextSource") && bundle.containsKey("BarCodeTextValue")) {
						String source = bundle.getString("BarCodeTextSource");
						String key = bundle.getString("BarCodeTextValue");
						getImageLoader().setValue(source, key, scanResult);
					}
					if (bundle.containsKey("BarCodeImageSource") && bundle.containsKey("BarCodeImageValue")) {
						String source = bundle.getString("BarCodeImageSource");
						String key = bundle.getString("BarCodeImageValue");
						getImageLoader().setValue(source, key, imagePath);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The scan is also merged into the page data as a row with BarCodeImage and
				// BarCodeText.
				AbstractMap map = new LinkedHashMap<>();
				map.put("BarCodeImage", imagePath);
				map.put("BarCodeText", scanResult);
				addResultData(map);
			}
		} catch (Exception e) {
			Logger.log("onBarcodeCallback ", e.getMessage());
		}
	}

	public void onControlEvent(int controlId, View ctrl, ArrayList<Object> formatData) {
	}

	/**
	 * Called from the finally block of handleApiResponse with the registered response control;
	 * empty here so subclasses can override it.
	 */
	public void onApiResult(HbControlConfig hBControl, String key, ArrayList<Object> resultList) {
	}

	/**
	 * Returns false here; not final, so subclasses can report work in progress.
	 */
	public boolean hasPendingWork() {
		return false;
	}

	/**
	 * Handles the answer to a push notification when resultCode is -1: it merges the notification
	 * extras into extras and, for a non-blank alert id, fetches the notification from the server.
	 */
	public final void handlePushNotification(int resultCode, String title,
			String code, String alertId,
			boolean multiLine, Intent data, String msgTextDisplay) {
		try {
			Bundle args;
			if (data != null) {
				args = data.getExtras();
			} else {
				args = new Bundle();
			}
			if (-1 == resultCode) {
				if (coreActivity.currentItem == null) {
					// The host's current item is created on demand as a control of type -2000
					// named GCM_MESSAGE, the type handleApiResponse checks to merge a push reply
					// into formatData.
					coreActivity.currentItem = new HbControlConfig(
							-2000,
							-2000, "GCM_MESSAGE", null,
							"", "", "");
				}
				HbControlConfig mainAppControl = coreActivity.currentItem;

				final String message = args.getString("msg_text", "");
				ArrayList<Object> newResultset = new ArrayList<>();
				AbstractMap<String, Object> parentState = this.extras;
				boolean downloadForward;
				if (coreActivity != null) {
					// The launch flag is read and then reset to "0" in the session, so the next
					// call reads "0" unless something sets it again; the value read decides the
					// launch keys below.
					String appLaunchedWithPushNotifications = CITCoreActivity
							.getSessionValue(coreActivity,
									"APP_LUNCHES_WITH_PUSH_NOTIFICATION");
					CITCoreActivity
							.saveSessionValue(
									coreActivity,
									"APP_LUNCHES_WITH_PUSH_NOTIFICATION",
									"0", true);
					downloadForward = ControlUtils
							.isTrue(appLaunchedWithPushNotifications);
				} else {
					downloadForward = args.containsKey("APP_LAUNCHES_WITH_PUSH_NOTIFICATION")
							|| args.containsKey("APP_LUNCHES_WITH_PUSH_NOTIFICATION");
				}

				// parentState is the fragment's own extras map when present, so the writes below
				// change extras in place.
				if (parentState == null) {
					parentState = new LinkedHashMap<>();
				}

				parentState.putAll(bundleToMap(args));
				parentState.put("code", code);
				parentState.put("id", alertId);
				parentState.put("msg_text_display", msgTextDisplay);

				// Both spellings of the launch key are set to "1" together or removed together.
				if (downloadForward) {
					parentState.put("APP_LUNCHES_WITH_PUSH_NOTIFICATION",
							"1");
					parentState.put("APP_LAUNCHES_WITH_PUSH_NOTIFICATION",
							"1");
				} else {
					parentState.remove("APP_LUNCHES_WITH_PUSH_NOTIFICATION");
					parentState.remove("APP_LAUNCHES_WITH_PUSH_NOTIFICATION");
				}
				newResultset.add(parentState);

				if (!CITActivity.isBlank(message)) {
					new JsonConverter(1);
					Class<LinkedHashMap> mapClass = LinkedHashMap.class;
					ArrayList mtextList = JsonConverter.parse(message);
					if (mapClass.isInstance(mtextList)) {
						newResultset = ControlUtils.mergeResponse(newResultset,
								(LinkedHashMap) (Object) mtextList);
					}
				}

				if (!CITActivity.isBlank(alertId)) {
					// The request URL is the base URL followed by WS/get_push_notification/, the
					// alert id goes as unique_id, and the request id is "-2000".
					String url = String.format("%sWS/get_push_notification/",
							coreActivity.getBaseApplication().baseUrl);
					LinkedHashMap<String, Object> newrequestSet = new LinkedHashMap<>();
					newrequestSet.put("unique_id", alertId);
					CITCoreActivity.callWebService(this, mainAppControl,
							String.valueOf(-2000), url,
							newrequestSet, newResultset);
				}

			}
		} catch (Exception e) {
			Logger.log("CITGeneratorFragment#onGCMAlertDialogClick", e.getMessage());
		}
	}

	public void onApiError(HbControlConfig currentControl, ArrayList<?> errorData)
			throws DataFormatException {
	}

	/**
	 * Non-final loader hook called per control by notifyPageChanges and updateControlState with
	 * the control's id, name and data; this base version loads nothing.
	 */
	public void loadPage(int controlIdFlag, String key, ArrayList<Object> control) {
		if ("imageview_detailview".equalsIgnoreCase(this.getPageName())) {
			CITCoreFragment internalFragment = coreActivity.getCurrentFragment();
			if (internalFragment != null) {
				coreActivity.getCurrentFragment().getClass();
			}
		}
	}

	public void logScreenLoad() {
		Logger.log("CITGeneratorFragment#onScreenLoad", "" + this.getPageName());
	}

	public void onItemSelected(HbControlConfig hbControlConfig) {
	}

	public final void fetchRemoteData(String message, String title,
			int reloadViewIds) {

		if (!TextUtils.isEmpty("")) {
			String.valueOf(reloadViewIds);
			FragmentStringPair handler = new FragmentStringPair(
					this, message, title);
			FileDownloader task = new FileDownloader(coreActivity, handler);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		} else {
			ControlUtils.showMessage(coreActivity, message, "", title);
		}
	}

	/**
	 * Resolves layoutName through the host; before onCreateView assigns coreActivity it tries the
	 * attached activity, and without a CITCoreActivity host it returns layoutName unchanged.
	 */
	@Override
	public final String getPageName() {
		if (coreActivity != null) {
			return coreActivity.resolveLayoutName(layoutName);
		} else {
			if (getActivity() instanceof CITCoreActivity) {
				CITCoreActivity activity = ((CITCoreActivity) getActivity());
				return activity.resolveLayoutName(layoutName);
			}
		}
		return layoutName;
	}

	public final void openBrowser(String url) {
		try {
			if (!CITActivity.isBlank(url)) {
				String actualUrl = url;
				if (!url.startsWith("http://") && !url.startsWith("https://")) {
					actualUrl = "http://" + url;
				}
				Uri link = Uri.parse(actualUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, link);
				coreActivity.startActivity(intent);
			}
		} catch (Exception e) {
			Logger.log("CITCoreFragment openBrowser ", e.getMessage());
		}
	}

	/**
	 * Hides the keyboard before redirecting; back navigation is flagged as not allowed when this
	 * fragment is a splash screen.
	 */
	public final void navigateTo(final Bundle args, final CITCoreFragment parentFragment,
			final String inputStoreKey, String result, boolean showCurrentScreen) {
		try {
			ControlUtils.hideKeyboard(coreActivity,
					coreActivity.getCurrentFocus() != null ? coreActivity.getCurrentFocus() : null);
			boolean isBackofAllowed = !isSplashScreen;
			getNetworkHelper().redirectToScreen(args, parentFragment, inputStoreKey, result, showCurrentScreen, isBackofAllowed);
		} catch (Exception e) {
			Logger.log("CITCoreFragment", e.getMessage());
		}
	}

	/**
	 * Convenience form with an empty bundle; its first argument is the store key, unlike the
	 * five-argument form.
	 */
	public final void navigateTo(final String inputStoreKey, final CITCoreFragment parentFragment,
			String result, boolean showCurrentScreen) {
		final Bundle args = new Bundle();
		this.navigateTo(args, parentFragment, inputStoreKey, result, showCurrentScreen);
	}

	@Override
	public final void onTransitionEnd() {
		getPageName();
		if ("left-slide-content".equalsIgnoreCase(screenType)) {
			coreActivity.getClass();
		} else if ("right-slide-content".equalsIgnoreCase(screenType)) {
			coreActivity.getClass();
		}
	}

	/**
	 * Clears the variable by writing "" under both values of the flag argument, then clears the
	 * social session of the same name; failures are logged.
	 */
	public final void removeSession(String variableName) {
		try {
			CITCoreActivity.saveSessionValue(coreActivity, variableName, "", true);
			CITCoreActivity.saveSessionValue(coreActivity, variableName, "", false);
			this.getNetworkHelper().clearSocialSession(variableName);
		} catch (Exception e) {
			Logger.log("CITCoreFragment#removeSession", e.getMessage());
		}
	}

	/**
	 * Writes with the flag set to true, the same form removeSession uses first.
	 */
	public final void setSessionValue(String variableName, String value) {
		CITCoreActivity.saveSessionValue(coreActivity, variableName, value, true);
	}

	/**
	 * Merges data into the result rows: a map, or a list holding one map, is merged into extras
	 * and into row zero when that row is a map; other lists are inserted at the front. Example:
	 * rows [{a=1}] plus {b=2} give [{a=1, b=2}].
	 */
	public final void addResultData(Object data) {
		if (resultData == null) {
			resultData = getResultList();
		}
		// Passing the result list itself returns at once, so it is never merged or inserted into
		// itself.
		if (resultData == data) {
			return;
		}
		AbstractMap currentExtras = this.extras;
		if (data != null) {
			if (data instanceof ArrayList) {
				ArrayList list = (ArrayList) data;
				boolean merged = true;
				// Row zero is usually the extras map itself (see getResultList), so both putAll
				// calls then land in the same map.
				if (list.size() == 1 && list.get(0) != null && list.get(0) instanceof LinkedHashMap) {
					LinkedHashMap map = (LinkedHashMap) list.get(0);
					if (currentExtras != null) {
						currentExtras.putAll(map);
					}
					if (resultData.size() > 0 && resultData.get(0) != null && resultData.get(0) instanceof LinkedHashMap) {
						Object first = resultData.get(0);
						if (first != null && first instanceof LinkedHashMap) {
							((LinkedHashMap) first).putAll(map);
						} else {
							merged = false;
						}
					} else {
						merged = false;
					}
				} else {
					merged = false;
				}
				if (!merged) {
					// Lists not merged are inserted whole before the existing rows, so [r1, r2]
					// added to [r0] gives [r1, r2, r0].
					resultData.addAll(0, list);
				}
			} else if (data instanceof LinkedHashMap) {
				LinkedHashMap map = (LinkedHashMap) data;
				if (currentExtras != null) {
					currentExtras.putAll(map);
				}
				if (resultData.size() > 0 && resultData.get(0) != null && resultData.get(0) instanceof LinkedHashMap) {
					Object first = resultData.get(0);
					if (first != null && first instanceof LinkedHashMap) {
						((LinkedHashMap) first).putAll(map);
					}
				} else {
					// A map with no map at row zero is appended at the end instead; data that is
					// neither an ArrayList nor a LinkedHashMap is ignored.
					resultData.add(map);
				}
			}
		}
	}

	/**
	 * Attaches the session helper's handlers: types 100, 118, 120, 200, 202, 205 to 207, 210 and
	 * 212 get none, an HbCheckBox gets a checked-change handler, and other views a click handler.
	 */
	public final void bindEventHandler(final HbControlConfig hBControl,
									final ArrayList<Object> formatData) {
		if (this.getSessionHelper() != null) {
			SessionHelper sessionHelper = this.getSessionHelper();
			try {
				Object value = hBControl.value;
				if (value != null) {
					int type = hBControl.controlType;
					if (type != 100 && type != 118 && type != 120 && type != 200 && type != 202 && type != 210
							&& type != 212) {
						switch (type) {
							case 205:
							case 206:
							case 207:
								break;
							default: {
								// Casting a non-view value fails; the exception is caught and
								// logged, and that control gets no handler.
								View view = (View) value;
								if (HbCheckBox.class.isInstance(view)) {
									((HbCheckBox) view).setOnCheckedChangeListener(
											new CheckedChangeHandler(sessionHelper, hBControl, formatData));
									break;
								}
								view.setOnClickListener(new ClickHandler(sessionHelper, hBControl, formatData));
								break;
							}
						}
					}
				}
			} catch (Exception e) {
				Logger.log("EventHandler", " #setOnClickEvent " + e.getMessage());
			}
		}
	}

	/**
	 * Button titles come from a comma list: one title is the positive button, two are negative
	 * then positive, three add a neutral one, and more than three give no buttons, so "No,Yes"
	 * shows No as negative and Yes as positive; a blank title shows the localized OK as positive.
	 */
	public final void showAlert(String message, String title, String buttonTitle, int controlId) {
		HbControlConfig control = getControlById(controlId);
		String firstButton = null;
		String secondButton;
		String thirdButton;
		if (!CITActivity.isBlank(buttonTitle)) {
			if (buttonTitle.contains(",")) {
				String[] titles = StringUtils.split(",", buttonTitle);
				int length = titles.length;
				if (length == 1) {
					buttonTitle = titles[0];
					secondButton = buttonTitle;
					thirdButton = null;
				} else if (length == 2) {
					firstButton = titles[0];
					secondButton = titles[1];
					thirdButton = null;
				} else if (length == 3) {
					firstButton = titles[0];
					secondButton = titles[1];
					thirdButton = titles[2];
				} else {
					secondButton = null;
					thirdButton = null;
				}
			} else {
				secondButton = buttonTitle;
				thirdButton = null;
			}
		} else {
			buttonTitle = ResourceUtils.resolveString(coreActivity, "OK");
			secondButton = buttonTitle;
			thirdButton = null;
		}
		String controlKey;
		// The dialog tag prefers the control's requestKey over its keyName and is empty for an
		// unknown control id.
		if (control != null) {
			if (TextUtils.isEmpty(control.requestKey)) {
				controlKey = control.keyName;
			} else {
				controlKey = control.requestKey;
			}
		} else {
			controlKey = "";
		}
		// The dialog is built only while the host has a current fragment, using that fragment's
		// helper, whose refresh indicator is stopped first; it is not cancelable and button
		// presses go to a DialogButtonListener for this control.
		if (coreActivity.getCurrentFragment() != null) {
			ScreenActionHelper helper = coreActivity.getCurrentFragment().getNetworkHelper();
			helper.stopRefreshing();
			String negative = CITActivity.isBlank(firstButton) ? "" : firstButton.trim();
			String positive = CITActivity.isBlank(secondButton) ? "" : secondButton.trim();
			String neutral = !CITActivity.isBlank(thirdButton) ? thirdButton.trim() : "";
			String targetKey = CITActivity.isBlank(controlKey) && control != null ? control.keyName : controlKey;
			DialogButtonListener listener = new DialogButtonListener(helper, control);
			InputDialog dialog = new InputDialog(helper.activity);
			dialog.inputType = 0;
			dialog.negativeText = negative;
			dialog.positiveText = positive;
			dialog.cancelable = false;
			dialog.neutralText = neutral;
			dialog.message = message;
			dialog.title = title;
			dialog.validate = false;
			dialog.requestTag = targetKey;
			dialog.callback = listener;
			dialog.show();
		}
	}

	/**
	 * Starts the audio, video or image picker for requestId; the result handling is a
	 * MediaPickResultHandler registered on the host before the picker is launched with request
	 * code 100.
	 */
	public final void showMediaPicker(String requestId,
			MediaPickerRequest pickerRequest,
			ActivityResultCallback resultCallback) {
		String prefix;
		int selectionLimit;
		int mediaKind;
		try {
			prefix = CITActivity.isBlank(pickerRequest.inputParamsPrefix) ? "" : pickerRequest.inputParamsPrefix;
			new Intent();
			selectionLimit = pickerRequest.maxSelectionNumber;
			// A limit of zero or less is raised to one.
			if (selectionLimit <= 0) {
				selectionLimit = 1;
			}
			String mediaType = pickerRequest.mediaType;
			// Switching on a null mediaType throws; the exception is logged and no picker opens.
			// Unknown types map to -1 and take the image branch below.
			switch (mediaType) {
				case "audio":
					mediaKind = 0;
					break;
				case "video":
					mediaKind = 1;
					break;
				case "image":
					mediaKind = 2;
					break;
				default:
					mediaKind = -1;
					break;
			}
		} catch (Exception e) {
			Logger.log("CITGeneratorFragment#showMediaSelectionPicker",
					e.getMessage());
			return;
		}
		String fieldName = pickerRequest.pickerSource;
		try {
			Intent imagePicker;
			if (mediaKind == 0) {
				imagePicker = new Intent();
				try {
					// Picker activities are loaded by class name; if one is missing, the plain
					// intent keeps only its action and is resolved by that action.
					Class<?> audioPicker = Class
							.forName("com.teldavo.utils.mediapicker.audiopicker.CITMediaPickerAudioActivity");
					imagePicker = new Intent(coreActivity, audioPicker);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				imagePicker.setAction("com.teldavo.mediapicker.audio");
				imagePicker.putExtra("cit_audio_picker_type", fieldName);
			} else if (mediaKind == 1) {
				imagePicker = new Intent();
				try {
					Class<?> cls = Class
							.forName("com.teldavo.utils.mediapicker.videopicker.CITMediaPickerVideoActivity");
					imagePicker = new Intent(coreActivity, cls);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				imagePicker.setAction("com.teldavo.mediapicker.video");
				long maxDuration = pickerRequest.maxVideoDuration;
				if (maxDuration > 0L) {
					imagePicker.putExtra("cit_video_picker_type", maxDuration);
				}
				imagePicker.putExtra("cit_video_picker_type", fieldName);
			} else {
				imagePicker = new Intent();
				try {
					Class<?> imgCls = Class
							.forName("com.teldavo.utils.mediapicker.imagepicker.CITMediaPickerImageActivity");
					imagePicker = new Intent(coreActivity, imgCls);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				imagePicker.setAction("com.teldavo.mediapicker.image");
				boolean allowFilter = pickerRequest.editingEnabled;
				// Image options: editing alone sets the action and filter flags, cropping alone
				// the crop and action flags, both set all three, and neither sets none.
				if (allowFilter && !pickerRequest.allowCropping) {
					imagePicker.putExtra("isActionEnable", allowFilter);
					imagePicker.putExtra("isFilterEnable", pickerRequest.editingEnabled);
				} else {
					boolean allowCrop = pickerRequest.allowCropping;
					if (allowCrop && !allowFilter) {
						imagePicker.putExtra("isCropEnable", allowCrop);
						imagePicker.putExtra("isActionEnable", pickerRequest.allowCropping);
					} else if (allowCrop && allowFilter) {
						imagePicker.putExtra("isCropEnable", allowCrop);
						imagePicker.putExtra("isActionEnable", pickerRequest.allowCropping);
						imagePicker.putExtra("isFilterEnable", pickerRequest.editingEnabled);
					}
				}
				imagePicker.putExtra("cit_image_picker_type", fieldName);
			}
			imagePicker.putExtra("cit_images_selection_size", selectionLimit);
			imagePicker.putExtra("cit_requestId_control_id", requestId);
			imagePicker.putExtra("inputParamsPrefix", requestId);
			// The handler is set before startActivityForResult so it is in place when the result
			// returns; it receives the prefix and limit computed above.
			coreActivity.resultListener = new MediaPickResultHandler(this, pickerRequest, prefix, selectionLimit, requestId, resultCallback);
			coreActivity.startActivityForResult(imagePicker, 100);
		} catch (Exception e) {
			Logger.log("CITGeneratorFragment#showMediaSelectionPicker",
					e.getMessage());
		}
	}

	/**
	 * Creates the name map as a ConcurrentHashMap when absent, which rejects null names and
	 * controls; an existing name is replaced.
	 */
	public final void registerControl(String name, HbControlConfig control) {
		if (stringMap == null) {
			stringMap = new ConcurrentHashMap<>();
		}
		stringMap.put(name, control);
	}

	public void hideSoftKeyboard(View ctrl) {
		try {
			if (ctrl != null) {
				ControlUtils.hideKeyboard(coreActivity, ctrl);
			} else {
				ControlUtils.hideKeyboard(coreActivity,
						coreActivity.getCurrentFocus() != null ? coreActivity.getCurrentFocus() : null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Views that are HbControl are attached to the host activity and this fragment; other views
	 * are left alone.
	 */
	public void initControl(View controlElement) {
		if (controlElement != null) {
			if (controlElement instanceof HbControl) {
				HbControl element = (HbControl) controlElement;
				element.attachToCore(coreActivity, this);
			}
		}
	}

	/**
	 * A null map is ignored; names already present have their controls replaced.
	 */
	public final void addControls(Map<String, HbControlConfig> controls) {
		if (controls == null) {
			return;
		}
		if (stringMap == null) {
			stringMap = new ConcurrentHashMap<>();
		}
		stringMap.putAll(controls);
	}

	/**
	 * Adds the control to viewState's extra controls, creating that map on first use;
	 * onActivityCreated themes these controls, and viewState must already exist.
	 */
	public final void addControlToMap(String actionName, HbControlConfig coreControl) {
		LinkedHashMap<String, HbControlConfig> viewMap = new LinkedHashMap<String, HbControlConfig>();
		LinkedHashMap<String, HbControlConfig> existing = this.viewState.extraControls;
		if (existing != null) {
			viewMap = existing;
		}
		viewMap.put(actionName, coreControl);
		this.viewState.extraControls = viewMap;
	}

	public void onSubmitData(String ctrlName, ArrayList<Object> resultData) {

	}

	/**
	 * Applies text colours and a background drawable to a control, caching both on the host by
	 * keys that join the inputs with |||, so text colours A, B and C give the key "A|||B|||C".
	 */
	public final void applyThemeToControl(HbControl controlElement, String normalTextColor,
			String highlightedTextColor, String selectedTextColor, String bgColor,
			String selectedBGColor, String borderColor) {
		String themeBgColor = bgColor;
		try {
			String list_text_color_key = normalTextColor + "|||" + highlightedTextColor + "|||"
					+ selectedTextColor;
			String button_drawable_key = bgColor + "|||" + selectedBGColor + "|||"
					+ selectedBGColor;
			boolean isBorderedView = controlElement.getCommonHbControlDetails().hasBorder;
			StateListDrawable backgroundDrawable = null;
			ColorStateList titleColorList = null;
			if (coreActivity.colorStateCache.containsKey(list_text_color_key)) {
				titleColorList = coreActivity.colorStateCache.get(list_text_color_key);
			}
			// On a cache miss the colour list is built from the three text colours and stored for
			// later controls.
			if (titleColorList == null) {
				titleColorList = ResourceUtils.buildColorStateList(normalTextColor,
						highlightedTextColor, selectedTextColor);
				coreActivity.colorStateCache.put(list_text_color_key, titleColorList);
			}

			String themeBorderColor;
			// Bordered controls fall back to their own border colour when none is given, and to
			// their theme background when no background is given or the control has no background
			// drawable.
			if (isBorderedView) {
				ControlDetails details = controlElement.getCommonHbControlDetails();
				if (CITActivity.isBlank(borderColor)
						&& !CITActivity.isBlank(details.siBorderColor)) {
					themeBorderColor = details.siBorderColor;
				} else {
					themeBorderColor = borderColor;
				}
				if (CITActivity.isBlank(bgColor) && !CITActivity.isBlank(details.themeBgColor)) {
					themeBgColor = details.themeBgColor;
				} else if (controlElement.getBgDrawable() == null) {
					themeBgColor = details.themeBgColor;
				}
				int borderWidth = details.siBorderWidth;
				int radius = details.siRadius;
				int dashWidth = details.borderDashWidth;
				int spaceWidth = details.borderSpaceWidth;
				// A bordered drawable is built only when both background colours are set; zero or
				// negative dash and space widths give a solid border, and the cache key adds
				// border colour, width, radius, dash and space.
				if (controlElement.getCommonHbControlDetails().hasBorder && !CITActivity.isBlank(themeBgColor)
						&& !CITActivity.isBlank(selectedBGColor)) {
					String bordered_drawable_key = themeBgColor + "|||" + selectedBGColor + "|||" + selectedBGColor
							+ "|||" + themeBorderColor + "|||" + borderWidth + "|||" + radius + "|||" + dashWidth
							+ "|||" + spaceWidth;
					if (coreActivity.colorStateCache
							.containsKey(bordered_drawable_key)) {
						backgroundDrawable = coreActivity.drawableStateCache.get(bordered_drawable_key);
					}
					if (backgroundDrawable == null) {
						if (spaceWidth <= 0 && dashWidth <= 0) {
							backgroundDrawable = ResourceUtils.buildTextDrawable(
									themeBgColor, selectedBGColor, themeBorderColor, radius,
									borderWidth, 0, 0);
						} else {
							backgroundDrawable = ResourceUtils.buildTextDrawable(
									themeBgColor, selectedBGColor, themeBorderColor, radius,
									borderWidth, dashWidth, spaceWidth);
						}
						coreActivity.drawableStateCache.put(bordered_drawable_key,
								backgroundDrawable);
					}
				}
			} else {
				// Plain controls get a two-state drawable only when both background colours are
				// set; otherwise the drawable stays null, and the border colour is used unchanged.
				if (!CITActivity.isBlank(bgColor)
						&& !CITActivity.isBlank(selectedBGColor)) {
					if (coreActivity.colorStateCache.containsKey(button_drawable_key)) {
						backgroundDrawable = coreActivity.drawableStateCache.get(button_drawable_key);
					}

					if (backgroundDrawable == null) {
						backgroundDrawable = ResourceUtils.buildDrawable(bgColor, selectedBGColor);
						coreActivity.drawableStateCache.put(button_drawable_key, backgroundDrawable);
					}
				}
				themeBorderColor = borderColor;
			}
			// The style call may receive a null drawable when the colours above were missing.
			controlElement.applyStyle(titleColorList, backgroundDrawable, themeBgColor, selectedBGColor, themeBorderColor);
		} catch (Exception e) {
			Logger.log("CITGeneratorFragment#applyThemeToControl", e.getMessage());
		}
	}

	/**
	 * Each comma-separated name is upper-cased and prefixed with android.permission., so
	 * "camera,read_contacts" requests CAMERA and READ_CONTACTS; names are not trimmed, and an
	 * empty or comma-only string requests nothing.
	 */
	public final void requestPermissions(final int controlId, String permissionSourceType,
			final PermissionResultCallback handler) {
		if (!TextUtils.isEmpty(permissionSourceType)) {
			String[] permissionList;
			if (!TextUtils.isEmpty(permissionSourceType)) {
				String[] permissionMapArray = permissionSourceType.split(",", 0);
				if (permissionMapArray != null && permissionMapArray.length > 0) {
					permissionList = new String[permissionMapArray.length];
					for (int i = 0; i < permissionMapArray.length; i++) {
						permissionList[i] = "android.permission." + permissionMapArray[i].toUpperCase(Locale.US);
					}
				} else {
					permissionList = null;
				}
			} else {
				permissionList = null;
			}

			if (permissionList != null) {
				PermissionRequester permissionRequester = new PermissionRequester(
						coreActivity);
				// The requester's title carries the control id as text, and the host keeps it as
				// permissionHandler before the request starts.
				permissionRequester.title = "" + controlId;
				if (permissionList.length < 1) {
					throw new IllegalArgumentException("You must specify atleast one permission for request");
				}
				permissionRequester.permissions = permissionList;

				permissionRequester.callback = new PermissionResultCallback() {
					@Override
					public final void onResult(String title, boolean isSuccess,
							String[] granted, String[] denied, String[] rejected) {
						// A given handler receives the outcome unchanged; without one, a row is
						// built with success 1 when granted, 0 when some were denied and -1 when
						// rejected.
						if (handler != null) {
							handler.onResult(title, isSuccess, granted, denied,
									rejected);
						} else {
							ArrayList<Object> resultData = new ArrayList<>();
							LinkedHashMap<String, Object> data = new LinkedHashMap<>();
							if (isSuccess) {
								data.put("success", 1);
							} else if (denied != null && denied.length > 0) {
								data.put("success", 0);
							} else if (rejected != null && rejected.length > 0) {
								data.put("success", -1);
							}
							resultData.add(data);
							getControlById(controlId);
						}
					}
				};
				coreActivity.permissionHandler = permissionRequester;
				permissionRequester.requestMissingPermissions();
			}
		}
	}

	/**
	 * Runs once the host is ready: hides the keyboard, renders the page once per inflated root,
	 * replays any saved push launch, initializes settings when visible, and themes the extra
	 * controls with the session colours.
	 */
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		attachToHost();
		try {
			if (rootView != null) {
				InputMethodManager imm = (InputMethodManager) coreActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!pageRendered) {
			// Saved push extras parked by an earlier splash screen are replayed after rendering;
			// the saved bundle is cleared before handlePushLaunch so the next screen does not
			// replay it again.
			if (coreActivity.savedState != null) {
				notifyPageChanges();
				logScreenLoad();
				Intent intent = new Intent();
				intent.putExtras(coreActivity.savedState);
				coreActivity.savedState = null;
				coreActivity.handlePushLaunch(intent);
			} else if (launchedFromNotification) {
				notifyPageChanges();
				logScreenLoad();
				// A splash screen only parks its arguments in savedState for the next screen;
				// otherwise a launch with no code clears the flag and renders again before the
				// push launch is handled.
				if (arguments2.getBoolean("isSplashScreen", false)) {
					coreActivity.savedState = arguments2;
				} else {
					Intent intent = new Intent();
					String code = arguments2.containsKey("code") ? arguments2.getString("code") : "";
					if (TextUtils.isEmpty(code)) {
						launchedFromNotification = false;
						notifyPageChanges();
					}
					intent.putExtras(arguments2);
					coreActivity.handlePushLaunch(intent);
				}
			} else {
				notifyPageChanges();
				logScreenLoad();
			}
		}
		if (isVisibleAllowed()) {
			initSettings();
			onInitialized();
		}
		if ("left-slide-content".equalsIgnoreCase(screenType)) {
			coreActivity.getClass();
		} else if ("right-slide-content".equalsIgnoreCase(screenType)) {
			coreActivity.getClass();
		}

		// Extra controls registered through addControlToMap are themed with the colours stored in
		// the session, through the host's current fragment.
		if (viewState != null) {
			AbstractMap<String, HbControlConfig> viewMap = this.viewState.extraControls;
			if (viewMap != null && !viewMap.isEmpty()) {
				try {
					String normalTextColor = CITCoreActivity.getSessionValue(getActivity(),
							"cit_normal_text_color");
					String highlightedTextColor = CITCoreActivity
							.getSessionValue(getActivity(),
									"cit_highlighted_text_color");
					String SelectedTextColor = CITCoreActivity.getSessionValue(getActivity(),
							"cit_selected_text_color");
					String bgColor = CITCoreActivity.getSessionValue(getActivity(),
							"cit_background_color");
					String selectedBGColor = CITCoreActivity.getSessionValue(getActivity(),
							"cit_selected_background_color");
					String borderColor = CITCoreActivity.getSessionValue(getActivity(),
							"cit_border_color");
					AbstractMap<String, HbControlConfig> themeViewsMap = this.viewState.extraControls;
					if (themeViewsMap != null && !themeViewsMap.isEmpty()) {
						for (HbControlConfig eachhbControlConfig : themeViewsMap.values()) {
							if (HbControl.class.isInstance(eachhbControlConfig.value)) {
								HbControl controlElement = (HbControl) eachhbControlConfig.value;
								String keyName = controlElement.getCommonHbControlDetails().resourceName;
								coreActivity.getCurrentFragment().applyThemeToControl(controlElement,
										normalTextColor, highlightedTextColor, SelectedTextColor, bgColor,
										selectedBGColor, borderColor);
							}
						}
					}
				} catch (Exception e) {
					Logger.log("CITGeneratorFragment#notifyTheme", e.getMessage());
				}
			}
		}
		// Set last, so a later onActivityCreated on the same root skips the render branch.
		pageRendered = true;
	}

	/**
	 * Media values are reduced to their JSON data when multiple or to their file path otherwise;
	 * RELOAD_VIEW resets the initial-load flag of list (107) and grid (113) controls, makes the
	 * view visible and reloads through loadPage, while other properties go to applyProperty. The
	 * control is looked up on the helper's fragment, and only IllegalArgumentException is caught.
	 */
	public final void updateControlState(int controlId, CitConstants.PropertyName property, Object value) {
		ActionHelper helper = getNetworkHelper();
		try {
			HbControlConfig control = helper.fragment.getControlById(controlId);
			if (control != null && control.value != null) {
				if (MediaDetails.class.isInstance(value)) {
					MediaDetails details = (MediaDetails) value;
					if (details.isMultiple) {
						value = details.jsonData;
					} else {
						value = details.filePath;
					}
				}
				Object target = control.value;
				HbControl hbControl = (HbControl) target;
				if (property == CitConstants.PropertyName.RELOAD_VIEW) {
					int type = control.controlType;
					if (type == 107) {
						((CITListView) target).setInitialLoad(true);
					} else if (type == 113) {
						((HbGridView) target).setInitialLoad(true);
					}
					CITCoreFragment fragment = helper.fragment;
					if (hbControl != null && hbControl.getControlObject() != null) {
						((View) hbControl.getControlObject()).setVisibility(View.VISIBLE);
					}
					if (hbControl.getCoreFragment() != null) {
						String keyName = hbControl.getCommonHbControlDetails().resourceName;
						fragment.loadPage(hbControl.getCommonHbControlDetails().id, keyName, null);
					}
				} else {
					hbControl.applyProperty(property, value);
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public final void performAction(int actionId, String value) {
		Bundle b = new Bundle();
		ScreenActionHelper helper = getNetworkHelper();
		ArrayList<Object> resultList = getResultList();
		// Action ids are one-based: 0 is ignored and the code works on actionId - 1, so actionId 3
		// opens the primary menu.
		if (actionId == 0) {
			return;
		}
		int action = actionId - 1;
		BaseApplication app = helper.app;
		CITCoreActivity activity = helper.activity;
		// Navigates to the screen named by value: with no sliding menu the name is stored as the
		// pending screen; otherwise dialogs are dismissed, open menus are closed and
		// DelayedNavigation runs 350 ms later on the calling thread's looper.
		if (action == 0) {
			if (!TextUtils.isEmpty(value)) {
				if (activity.slidingMenu == null) {
					app.pendingScreen = value;
				} else {
					helper.dismissCustomDialogs();
					SlidingMenu menu = activity.slidingMenu;
					if (menu != null && menu.isMenuShowing()) {
						activity.slidingMenu.showContent(true);
					}
					SlidingMenu currentMenu = activity.slidingMenu;
					if (currentMenu != null && currentMenu.isSecondaryMenuShowing()) {
						activity.slidingMenu.showContent(true);
					}
					new Handler().postDelayed(new DelayedNavigation(helper, b, value, resultList), 350L);
				}
			}
		} else if (action == 1) {
			// Re-runs setup and opens the secondary menu; a missing sliding menu throws a
			// NullPointerException.
			helper.dismissCustomDialogs();
			activity.getBaseApplication();
			activity.onSetup();
			if (activity.languageChanged) {
				HashMap cache = CITCoreActivity.responseCache;
				activity.getBaseApplication();
			}
			SlidingMenu menu = activity.slidingMenu;
			if (menu == null) {
				throw null;
			}
			menu.showSecondaryMenu(true);
		} else if (action == 2) {
			// Opens the primary menu, creating the sliding menu from the application's drawer when
			// needed; after a language change whose drawer screen is not in the response cache,
			// the drawer fragment is also added again.
			helper.dismissCustomDialogs();
			if (activity.getBaseApplication().drawer == null || CITActivity.isBlank(activity.getBaseApplication().drawer.screenName)) {
				activity.onSetup();
			}
			if (activity.languageChanged
					&& !CITCoreActivity.responseCache.containsKey(activity.getBaseApplication().drawer.screenName)) {
				CITCoreFragment drawerFragment = (CITCoreFragment) activity.getBaseApplication().drawer.fragment;
				SlidingMenu menu = activity.slidingMenu;
				if (menu != null) {
					menu.showMenu(true);
				} else if (!TextUtils.isEmpty(app.drawer.screenName)) {
					activity.setupSlideMenu(app.drawer);
					SlidingMenu createdMenu = activity.slidingMenu;
					if (createdMenu != null) {
						createdMenu.showMenu(true);
					}
				}
				activity.addFragmentForScreen(drawerFragment, drawerFragment.screenType, drawerFragment.getPageName());
			} else {
				SlidingMenu menu = activity.slidingMenu;
				if (menu != null) {
					menu.showMenu(true);
				} else if (!TextUtils.isEmpty(app.drawer.screenName)) {
					activity.setupSlideMenu(app.drawer);
					SlidingMenu createdMenu = activity.slidingMenu;
					if (createdMenu != null) {
						createdMenu.showMenu(true);
					}
				}
			}
		} else if (action == 4) {
			// actionId 5 sets the touch mode above the content to 0; actionId 4 has no branch and
			// does nothing.
			SlidingMenu menu = activity.slidingMenu;
			if (menu != null) {
				menu.setTouchModeAbove(0);
			}
		} else if (action == 5 || action == 6) {
			// actionIds 6 and 7 dismiss dialogs and close the menu; actionId 8 stores a non-empty
			// value as the pending screen.
			helper.dismissCustomDialogs();
			SlidingMenu menu = activity.slidingMenu;
			if (menu != null) {
				menu.showContent(true);
			}
		} else if (action == 7 && !TextUtils.isEmpty(value)) {
			app.pendingScreen = value;
		}
	}

	/**
	 * Returns null when no id map exists or the id is not registered.
	 */
	public final HbControlConfig getControlById(int controlId) {
		HbControlConfig localControl = null;
		if (viewMap != null && viewMap.containsKey(controlId)) {
			localControl = viewMap.get(controlId);
		}
		return localControl;
	}

	/**
	 * Returns null when the name is not registered, or null (a control with no parent id asks for
	 * its parent; the map may be a ConcurrentHashMap, which takes no null key).
	 */
	public final HbControlConfig getControlByName(String name) {
		HbControlConfig localControl = null;
		if (name != null && stringMap != null && stringMap.containsKey(name)) {
			localControl = stringMap.get(name);
		}
		return localControl;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each creation starts with a fresh extras map; mainViewKey is then derived from the
		// resolved page name, and the launch and splash flags are read from the arguments.
		extras = new LinkedHashMap<>();
		this.arguments2 = getArguments();
		coreActivity.getBaseApplication();
		mainViewKey = "MAIN_VIEW_" + getPageName();
		if ("cit-tab-content".equalsIgnoreCase(screenType)) {
			coreActivity.getClass();
		} else if ("left-slide-content".equalsIgnoreCase(screenType)) {
			coreActivity.getClass();
		} else if ("right-slide-content".equalsIgnoreCase(screenType)) {
			coreActivity.getClass();
		}

		if (this.arguments2 != null) {
			if (this.arguments2.containsKey("app-launched-from-notification")) {
				launchedFromNotification = this.arguments2
						.getBoolean("app-launched-from-notification", false);
			}
			if (this.arguments2.containsKey("isSplashScreen")) {
				isSplashScreen = this.arguments2.getBoolean("isSplashScreen",
						false);
			}
			this.params = params;
		}
		if (this.arguments2 != null
				&& this.arguments2.containsKey("cit_img_detail_data")) {
			ParcelableValue pms = (ParcelableValue) this.arguments2
					.getParcelable("cit_img_detail_data");
			if (pms != null && ArrayList.class.isInstance(pms.value)) {
				ArrayList<Object> configData = (ArrayList<Object>) pms.value;
				if (configData != null && !configData.isEmpty()) {
					LinkedHashMap<String, Object> data = (LinkedHashMap<String, Object>) configData
							.get(0);
					if (data.containsKey("data")) {
						ArrayList<Object> imageSets = (ArrayList<Object>) data.get("data");
					}
					if (data.containsKey("hbDetailImageData")) {
						String.valueOf(data.get("hbDetailImageData"));
					}
				}
			}
			this.arguments2.getBoolean("is-cit-internal-screen", false);
		}
	}

	/**
	 * A registered control with non-zero controlFlags is resolved as a view id under rootView and
	 * cached in control.value; otherwise the name is looked up as a view resource id, giving null
	 * without a root view or a matching id.
	 */
	public final View findControlView(String strName) {
		HbControlConfig control = getControlByName(strName);

		if (control != null) {
			int id = control.controlFlags;
			if (id != 0) {
				if (control.value == null) {
					control.value = rootView.findViewById(id);
				}
				return (View) control.value;
			}
		}

		int id = ResourceUtils.getViewId(coreActivity, strName);
		View view = rootView;
		if (view != null && id != 0) {
			return view.findViewById(id);
		}
		return null;
	}

	/**
	 * After a language change the cached root is dropped unless the page's response is cached; a
	 * new root resets pageRendered and viewState, so onViewCreated builds the controls again and
	 * onActivityCreated renders them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		attachToHost();
		coreActivity = (CITCoreActivity) getActivity();
		if (coreActivity.languageChanged) {
			if (!CITCoreActivity.responseCache.containsKey(getPageName())) {
				this.setRootView(null);
			}
		}
		if (rootView == null) {
			pageRendered = false;
			this.viewState = null;
			this.setRootView(super.onCreateView(inflater, container, savedInstanceState));
		}
		return rootView;
	}

	/**
	 * A control inside a selectable list is first swapped, in control.value too, for its view at
	 * the selected row, or at the row that holds it, so its data comes from that row.
	 */
	public final Serializable getControlData(String alias, boolean isSubmit) {
		try {
			HbControlConfig control = getControlByName(alias);
			if (control != null && HbControl.class.isInstance(control.value)) {
				HbControl controlElement = (HbControl) control.value;
				String parentControlId = controlElement
						.getCommonHbControlDetails().parentId;
				if (!TextUtils.isEmpty(parentControlId)) {
					HbControlConfig parentControlElement = getControlByName(parentControlId);
					if (parentControlElement != null) {
						if (parentControlElement.value != null
								&& SelectableListControl.class
										.isInstance(parentControlElement.value)) {
							SelectableListControl listControl = (SelectableListControl) parentControlElement.value;

							int position = listControl.getSelectedRowItemPosition();
							if (position == -1) {
								position = listControl.getPositionOf((View) control.value);
							}
							if (position != -1) {
								View ctrl = listControl.getViewAt(position, control.keyName);
								if (ctrl != null && (ctrl instanceof HbControl)) {
									control.value = ctrl;
									controlElement = (HbControl) ctrl;
								}
							}
						}
					}
				}

				Serializable result = controlElement.getData();

				// Types 107 and 113 submit the list's JSON data, 122 and 200 return the selected
				// media, and 103 returns API-ready details on submit and media details otherwise;
				// other types keep getData().
				switch (control.controlType) {
					case 107:
					case 113:
						if (isSubmit) {
							SelectableListControl listControl = (SelectableListControl) controlElement
									.getControlObject();
							if (listControl != null) {
								result = listControl.getJSONData();
							}
						}
						break;
					case 122:
						HBVideoView hbVideoView = (HBVideoView) controlElement.getControlObject();
						if (hbVideoView != null && hbVideoView.getSelectedMediaDetails() != null) {
							result = hbVideoView.getSelectedMediaDetails();
						}
						break;
					case 200:
						final ImagePickerView imgPickerView = (ImagePickerView) controlElement
								.getControlObject();
						if (imgPickerView != null && imgPickerView.getSelectedMediaDetails() != null) {
							result = imgPickerView.getSelectedMediaDetails();
						}
						break;
					case 103:
						final HBImageView imgView = (HBImageView) controlElement.getControlObject();
						if (imgView != null && imgView.getSelectedMediaDatails() != null) {
							result = isSubmit ? imgView.getSelectedDetailsForApiInput()
									: imgView.getSelectedMediaDatails();
						}
						break;
				}
				return result;
			}
		} catch (Exception e) {
			Logger.log("CITGeneratorFragment#getDataFromControlObject", e.getMessage());
		}
		// Unknown names, non-control values and failures give an empty string.
		return "";
	}

	@Override
	public final void onStop() {
		super.onStop();
		int flag = SmsReceiver.flag;
	}

	public final ControlCollector getNavigationHelper() {
		if (this.navigationHelper != null) {
			return this.navigationHelper;
		}
		this.navigationHelper = new ControlCollector(coreActivity, this);
		return this.navigationHelper;
	}

	/**
	 * Created on first use with one row: the extras map itself, so writes to extras show in row
	 * zero, or a new map when extras is null.
	 */
	public final ArrayList<Object> getResultList() {
		if (resultData == null) {
			LinkedHashMap<String, Object> currentExtras = this.extras;
			resultData = new ArrayList<>();
			LinkedHashMap map = currentExtras == null ? new LinkedHashMap<>() : currentExtras;
			resultData.add(map);
		}
		return resultData;
	}
}
