/*
 * Acts as the shared host activity for generated screens. It holds a center fragment and optional
 * left and right slide panels, and routes back presses, activity results, permission results and
 * push messages to whichever of them is current. A static string session is read and written
 * through getSessionValue and saveSessionValue; it lives in two JSON objects and a few preference
 * keys, and feeds text placeholders and language switching. Web requests are built here with
 * checksum, encryption and token settings taken from the application's AppSettings before they
 * run. Push messages arrive through a launch intent or through a broadcast receiver active between
 * onStart and onStop, and can also be posted as system notifications.
 */
package com.teldavo.screennavigation;

import alerts.AlertDialogHelper;
import app.melrolin.HbControl;
import app.melrolin.HbControlConfig;
import database.DatabaseHolder;
import app.action.ScreenActionHelper;
import helpers.WebServiceCallback;
import logging.Logger;
import media.MediaHelper;
import media.MediaListener;
import ui.dialog.PermissionRequester;
import preferences.PreferenceStore;
import pushalert.PushAlertClickListener;
import media.ActivityResultCallback;
import settings.AppSettings;
import screens.SidePanelConfig;
import slidemenu.SlideCanvasTransformer;
import slidemenu.TransformerConfig;
import app.config.ControlUtils;
import utils.ImageLoader;
import app.download.ResourceUtils;
import utils.SessionTextResolver;
import app.network.HttpUrlApi;
import app.network.ProgressHelper;
import webservice.RequestConfig;
import webservice.WSResponse;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.request.RequestOptions;
import com.teldavo.navigation.CITActivity;
import com.teldavo.navigation.CITFragment;
import com.teldavo.navigation.CITLeftSlideContainer;
import com.teldavo.navigation.CITRightSlideContainer;
import com.renmetra.lib.baseapp.BaseApplication;
import com.renmetra.lib.pickerview.CITDateTimePickerDialog;
import android.app.TimePickerDialog;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Timer;

import org.json.JSONObject;

public class CITCoreActivity extends CITPreviewITActivity implements MediaListener {

	/**
	 * Process-wide language code. saveSessionValue overwrites it with the raw value passed for any
	 * language key. getSessionValue uses its upper-cased form as the default when no language
	 * preference exists.
	 */
	public static String currentLanguage;
	/**
	 * Permanent session values. Each permanent write mirrors them to preferences under
	 * PERMANENT_SESSION, and loadSessionData reloads them from there.
	 */
	public static JSONObject sessionJson;
	/**
	 * Temporary session values that live only in memory. getSessionValue checks them after the
	 * permanent set, so a permanent key with the same name hides them.
	 */
	public static JSONObject tempSessionJson;

	/**
	 * Static, so shared by all instances; changeLanguage clears it so nothing cached under the
	 * previous language is reused.
	 */
	public static final HashMap responseCache = new HashMap();
	/**
	 * Receives the results for request code 100 in onActivityResult.
	 */
	public ActivityResultCallback resultListener;

	public BaseApplication application;
	public Bundle savedState;
	public ProgressDialog progressDialog;
	/**
	 * Asked to re-request missing permissions on activity result 39, and given the classified
	 * outcome of permission request 38.
	 */
	public PermissionRequester permissionHandler;
	public DatabaseHolder themeSettings;

	/**
	 * Read by gcmReceiver when it builds the push click handler.
	 */
	public boolean launchedFromPush = false;
	public boolean languageChanged = false;
	public HbControlConfig currentItem;

	/**
	 * Gates registerReceiver in onStart and unregisterReceiver in onStop. It must keep the same
	 * value across a start/stop pair; otherwise Android throws when unregistering a receiver that
	 * was never registered.
	 */
	public boolean receiverRegistered = false;
	/**
	 * onPause only touches media when this is already set, and then rebinds it to the MediaHelper
	 * singleton.
	 */
	public MediaHelper mediaHelper;

	public final LinkedHashMap<String, ColorStateList> colorStateCache = new LinkedHashMap<>();
	public final LinkedHashMap<String, StateListDrawable> drawableStateCache = new LinkedHashMap<>();

	/**
	 * Used as the notification channel id on API 26 and above, not as the id passed to notify.
	 */
	public static final String notificationId = "4052";
	/**
	 * Used as the notification group key on API 24 and above.
	 */
	public static final String notificationChannelId = "CIT_CHANNEL";


	public CITCoreActivity() {
		Handler handler = new Handler();
	}

	@Override
	public final Context asContext() {
		return this;
	}

	@Override
	public final AssetManager getAssetManager() {
		return super.getAssetManager();
	}

	@Override
	public final LayoutInflater getInflater() {
		return super.getInflater();
	}

	@Override
	public final Resources getAppResources() {
		return super.getAppResources();
	}

	/**
	 * Sends an asynchronous request on behalf of a fragment; nothing happens when the fragment or
	 * its network helper is null. The request gets a "Please Wait..." message, an 8 second
	 * timeout, one retry and no cache. A WebServiceCallback hands the result back to the helper,
	 * control and list. The same security steps as callWebServiceSync are applied before execute.
	 */
	public static void callWebService(CITCoreFragment fragment, HbControlConfig control, String requestTag,
			String url, LinkedHashMap params, ArrayList list) {
		if (fragment != null && fragment.getNetworkHelper() != null) {
			ScreenActionHelper networkHelper = fragment.getNetworkHelper();
			CITCoreActivity activity = networkHelper.activity;
			HttpUrlApi.Builder builder = new HttpUrlApi.Builder(networkHelper.fragment.coreActivity);
			builder.setBasicAuth(url);
			HttpUrlApi request = builder.api;
			request.status = 0;
			request.title = requestTag;
			// ProgressHelper.active is a static shared by all requests and follows the logging
			// switch.
			ProgressHelper.active = Logger.enabled;
			request.timeoutSeconds = 8;
			request.headers = null;
			// The builder may already have placed params; the caller's entries are merged over
			// them rather than replacing the map.
			AbstractMap existingParams = request.params;
			if (existingParams == null) {
				request.params = params;
			} else {
				existingParams.putAll(params);
			}
			request.useCache = false;
			request.showing = true;
			request.silent = true;
			request.retryCount = 1;
			request.message = "Please Wait...";
			request.listener = new WebServiceCallback(networkHelper, control, list, url);
			// The response type is the type argument of the callback's listener interface
			try {
				// The loop stops at the first ProgressHelper.ResultListener<T> it finds. If none
				// matches, or reflection fails, request.type keeps whatever the builder set.
				Type[] genericInterfaces = WebServiceCallback.class.getGenericInterfaces();
				if (genericInterfaces != null && genericInterfaces.length > 0) {
					for (int index = 0; index < genericInterfaces.length; index++) {
						Type type = genericInterfaces[index];
						if (type instanceof ParameterizedType) {
							ParameterizedType parameterizedType = (ParameterizedType) type;
							if (parameterizedType.getRawType() == ProgressHelper.ResultListener.class
									&& parameterizedType.getActualTypeArguments() != null
									&& parameterizedType.getActualTypeArguments().length > 0) {
								request.type = (Class) parameterizedType.getActualTypeArguments()[0];
								break;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			BaseApplication baseApplication = activity.getBaseApplication();
			// AppSettings is created and loaded lazily once per application. Later requests reuse
			// the same object, including any defaults written into it below.
			if (baseApplication.appSettings == null) {
				baseApplication.appSettings = new AppSettings();
				baseApplication.appSettings.load();
			}
			AppSettings settings = baseApplication.appSettings;
			boolean encryptionEnabled = settings.encryptionEnabled;
			if (TextUtils.isEmpty(settings.encryptionKey)) {
				settings.encryptionKey = "";
			}
			builder.setEncryptionKey(settings.encryptionKey, encryptionEnabled);
			boolean checksumEnabled = settings.checksumEnabled;
			// The checksum flag is always written, even when off, so at this point the config
			// object exists whatever the settings.
			if (request.callback == null) {
				request.callback = new RequestConfig();
			}
			RequestConfig securityConfig = request.callback;
			securityConfig.shaEnabled = checksumEnabled;
			securityConfig.shaParamName = "ws_checksum";
			boolean tokenEnabled = settings.tokenEnabled;
			// The token URL is the base URL followed directly by the token path, with no separator
			// inserted. An empty path is replaced by the default and written back into settings,
			// so later calls see it. Example: base "B/" gives
			// "B/create_token/?ws_preview_type=android".
			if (tokenEnabled) {
				StringBuilder tokenUrlBuilder = new StringBuilder().append(activity.getBaseApplication().baseUrl);
				if (TextUtils.isEmpty(settings.tokenPath)) {
					settings.tokenPath = "create_token/?ws_preview_type=android";
				}
				String tokenUrl = tokenUrlBuilder.append(settings.tokenPath).toString();
				if (request.callback == null) {
					request.callback = new RequestConfig();
				}
				RequestConfig tokenConfig = request.callback;
				tokenConfig.tokenRequired = tokenEnabled;
				tokenConfig.tokenUrl = tokenUrl;
				tokenConfig.tokenParams = null;
				tokenConfig.tokenParamName = "ws_token";
				tokenConfig.tokenHeaders = null;
				tokenConfig.tokenRequestMethod = 2;
			}
			// encryptionEnabled is not assigned in this method; it is read as the builder left the
			// config.
			RequestConfig finalConfig = request.callback;
			// Drop the security config when none of its features is enabled
			if (finalConfig != null && !finalConfig.shaEnabled && !finalConfig.encryptionEnabled
					&& !finalConfig.tokenRequired) {
				request.callback = null;
			}
			request.execute();
		}
	}

	/**
	 * Lookup only: returns the typeface already cached in BaseApplication under that name, or
	 * null. It never loads a font.
	 */
	public static Typeface getCachedTypeface(String name) {
		HashMap<String, Typeface> cache = BaseApplication.typefaceCache;

		if (cache.containsKey(name)) {
			return cache.get(name);
		} else {
			return null;
		}
	}

	/**
	 * Switches the app language and rebuilds the visible screen, always clearing the response
	 * cache. If the stored language differs ignoring case, it updates the default Locale and
	 * resource configuration and saves the value. It then recreates the active fragment in its own
	 * slot, plus the center fragment when a panel is active. A blank language is only saved.
	 * Errors are logged, not thrown. Example: stored "en", argument "FR": the locale becomes "fr",
	 * while preferences and currentLanguage receive "FR".
	 */
	public final void changeLanguage(String language) {

		String pageName;
		CITCoreFragment fragment = getActiveCoreFragment();
		String slotName = "";

		pageName = fragment.getPageName();


		Locale locale = null;
		Resources resources = null;
		Configuration configuration = null;
		try {
			responseCache.clear();

			if (!isBlank(language)) {
				String pageLanguage = CITCoreActivity.getSessionValue(
						this, "cit_current_language_key");
				if (pageLanguage == null
						|| !pageLanguage.equalsIgnoreCase(language.toLowerCase())) {
					languageChanged = true;
					currentLanguage = language.toLowerCase();
					locale = new Locale(language.toLowerCase());
					Locale.setDefault(locale);
					resources = getResources();
					configuration = resources.getConfiguration();
					configuration.locale = locale;
					resources.updateConfiguration(configuration,
							resources.getDisplayMetrics());
					// set default preference
					CITCoreActivity.saveSessionValue(this,
							"cit_current_language_key", language, false);
				}

				// LANGUAGE
				String lang = CITCoreActivity.currentLanguage != null
						? CITCoreActivity.currentLanguage : language;
				SharedPreferences.Editor editor = PreferenceManager
						.getDefaultSharedPreferences(this).edit();
				editor.putString("APP_LANGUAGE_NEW",
						lang);
				editor.commit();

				CITCoreFragment coreFragment = getActiveCoreFragment();
				CITFragment citFragment;
				
				//getActiveFragment
				citFragment = getActiveCoreFragment();
				if(citFragment != null){
					slotName = citFragment.screenType;
				}
				
				// addFragmentForScreen returns at once unless the page name matches the fragment's
				// own. That holds here, because both come from the active fragment.
				this.addFragmentForScreen(coreFragment, slotName, pageName);
				
				//AddSlideFragment
				if("left-slide-content".equalsIgnoreCase(slotName) || "right-slide-content".equalsIgnoreCase(slotName)){
					CITCoreFragment containerFragment = (CITCoreFragment) centerFragment;
					if(containerFragment != null){
						this.addFragmentForScreen(containerFragment, containerFragment.screenType, containerFragment.getPageName());
					}
				}
				
			} else {
				CITCoreActivity.saveSessionValue(this,
						"cit_current_language_key", language, false);
			}
			
		} catch (Exception e) {
			Logger.log("CITCoreActivity#changeLanguage", e.getMessage());
		}

	}

	/**
	 * Factory used by addFragmentForScreen for every slot. This version ignores the page name and
	 * returns a blank CITCoreFragment; subclasses can override it since it is not final.
	 */
	public CITCoreFragment createFragment(String pageName) {
		CITCoreFragment coreFragment = new CITCoreFragment();
		return coreFragment;
	}

	/**
	 * Caches the application context cast to BaseApplication on first use; onCreate also sets the
	 * same field.
	 */
	public final BaseApplication getBaseApplication() {
		if (application == null) {
			application = (BaseApplication) getApplicationContext();
		}
		return application;
	}

	/**
	 * Example: the secondary menu is open, the right fragment is not a CITCoreFragment and the
	 * left one is, so the left fragment is returned. With no menu open, or when neither side
	 * qualifies, the center fragment is returned if it is a CITCoreFragment, otherwise null.
	 */
	public final CITCoreFragment getCurrentFragment() {
		// Prefer the open slide panel's fragment, else the center one
		CITCoreFragment coreFragment = null;
		if (slidingMenu != null) {
			if (slidingMenu.isSecondaryMenuShowing()) {
				if (CITCoreFragment.class
						.isInstance(rightFragment)) {
					coreFragment = (CITCoreFragment) rightFragment;
				} else if (CITCoreFragment.class
						.isInstance(leftFragment)) {
					coreFragment = (CITCoreFragment) leftFragment;
				}
			} else if (slidingMenu.isMenuShowing()) {
				if (CITCoreFragment.class
						.isInstance(leftFragment))
					coreFragment = (CITCoreFragment) leftFragment;
				else if (CITCoreFragment.class
						.isInstance(rightFragment)) {
					coreFragment = (CITCoreFragment) rightFragment;
				}
			}
		}

		if (coreFragment == null) {
			if (CITCoreFragment.class
					.isInstance(centerFragment)) {
				coreFragment = (CITCoreFragment) centerFragment;
			}
		}
		return coreFragment;
	}

	/**
	 * Unlike getCurrentFragment, ignores open slide panels and returns only the center fragment,
	 * or null if it is not a CITCoreFragment.
	 */
	public final CITCoreFragment getContentFragment(){
		CITCoreFragment centerCoreFragment = null;
		if(CITCoreFragment.class.isInstance(centerFragment)){
			centerCoreFragment = (CITCoreFragment) centerFragment;
		}
		return centerCoreFragment;
	}

	/**
	 * Resolves a session key to a string. A few keys are computed or read from fixed preferences,
	 * compared ignoring case. Any other key is looked up exactly, first in the permanent session,
	 * then in the temporary one. An absent key or an error yields the empty string.
	 */
	public static String getSessionValue(Context context, final String key) {
		String value = "";
		try {
			// "isgpson" yields "1" or "0". With fine location permission, the GPS provider state
			// is read directly. Without it, the system location_mode setting is read and only
			// modes 1 and 3 count as on. A missing setting leaves "0".
			if ("isgpson".equalsIgnoreCase(key)) {
				boolean status = false;
				int hasFineLocationPermission = context
						.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION");
				if (hasFineLocationPermission == PackageManager.PERMISSION_GRANTED) {
					final LocationManager manager = (LocationManager) context
							.getSystemService(Context.LOCATION_SERVICE);
					status = manager
							.isProviderEnabled(LocationManager.GPS_PROVIDER);

				} else {
					try {
						int locationMode = Settings.Secure
								.getInt(context.getContentResolver(),
										"location_mode");
						if (locationMode == 1 || locationMode == 3) {
							status = true;
						}
					} catch (Settings.SettingNotFoundException e) {
						e.printStackTrace();
					}
				}
				String gpson = "0";
				if (status) {
					gpson = "1";
				}
				return gpson;

			} else if ("current_location_latitude".equalsIgnoreCase(key)) {
				value = PreferenceStore
						.getInstance(context).preferences.getString(
								"current_location_latitude", "");
				return value;

			} else if ("current_location_longitude".equalsIgnoreCase(key)) {
				value = PreferenceStore
						.getInstance(context).preferences.getString(
								"current_location_longitude", "");
				return value;

			} else if ("DEVICE_TOKEN".equalsIgnoreCase(key)) {
				value = PreferenceStore.getInstance(context).preferences
						.getString("DEVICE_TOKEN", "");
				return value;

			} else if ("app_version".equalsIgnoreCase(key)) {
				value = PreferenceStore.getInstance(context).preferences
						.getString("app_version", "");
				return value;

			} else if ("app_version_code".equalsIgnoreCase(key)) {
				value = PreferenceStore.getInstance(context).preferences
						.getString("app_version_code", "");
				return value;
			} else if ("cit_current_language_key".equalsIgnoreCase(key)
					|| "APP_LANGUAGE".equalsIgnoreCase(key)
					|| "APP_LANGUAGE_NEW".equalsIgnoreCase(key)) {
				String language = "EN";
				if (!TextUtils.isEmpty(CITCoreActivity.currentLanguage)) {
					language = CITCoreActivity.currentLanguage
							.trim().toUpperCase(Locale.US);
				}
				return PreferenceManager.getDefaultSharedPreferences(context)
						.getString("APP_LANGUAGE_NEW", language);

			} else {
				// Both objects must exist before the lookup; loadSessionData also replaces the
				// permanent set with the copy in preferences.
				if (tempSessionJson == null || sessionJson == null) {

					CITCoreActivity.loadSessionData(context);
				}

				if (sessionJson.has(key)) {
					value = sessionJson.optString(key);
					Logger.log("GetPermanently:::" + key, key + " = " + value);
					return value;
				} else if (tempSessionJson.has(key)) {
					value = tempSessionJson.optString(key);
					Logger.log("GetTemporarily:::" + key, key + " = " + value);
					return value;
				} else {
					return value;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;

	}

	/**
	 * Fills placeholders in text by asking getSessionValue for each key that SessionTextResolver
	 * finds; the result is cast to String.
	 */
	public static String resolveSessionValues(final Context context, String text) {
		return (String) SessionTextResolver.resolve(context, text, new SessionTextResolver.ValueProvider() {
			@Override
			public final Object provide(String key) {
				return CITCoreActivity.getSessionValue(context, key);
			}
		});
	}

	/**
	 * With no view, the image is only preloaded into the loader's cache. With a view, its bitmap
	 * is cleared first so the old image does not show while the new one loads. The drawable serves
	 * as both placeholder and error image, and failures are printed, not thrown.
	 */
	public static void loadImageFromUri(Context context, ImageView view, Drawable drawable, Uri uri) {
		RequestOptions options = new RequestOptions().placeholder(drawable).error(drawable);
		try {
			if (view == null) {
				ImageLoader.preloadUri(context, options, uri);
			} else {
				view.setImageBitmap(null);
				ImageLoader.loadUriInto(view, options, uri);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as loadImageFromUri, but the image address is given as a string.
	 */
	public static void loadImageFromUrl(Context context, ImageView view, Drawable drawable, String url) {
		RequestOptions options = new RequestOptions().placeholder(drawable).error(drawable);
		try {
			if (view == null) {
				ImageLoader.preloadUrl(context, options, url);
			} else {
				view.setImageBitmap(null);
				ImageLoader.loadUrlInto(view, options, url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Location and token keys go to PreferenceStore. Any language key writes both APP_LANGUAGE_NEW
	 * and APP_LANGUAGE with commit and sets currentLanguage. Other keys go to the temporary or
	 * permanent JSON, and an empty or null value removes the key instead of storing it. Only
	 * permanent writes are persisted, as the whole JSON under PERMANENT_SESSION.
	 */
	public static void saveSessionValue(Context context, String key,
			String value, boolean temporary) {
		try {
			if ("current_location_latitude".equalsIgnoreCase(key)) {
				PreferenceStore
						.getInstance(context).putString("current_location_latitude", value);

			} else if ("current_location_longitude".equalsIgnoreCase(key)) {
				PreferenceStore
						.getInstance(context).putString("current_location_longitude", value);
			} else if ("DEVICE_TOKEN".equalsIgnoreCase(key)) {
				PreferenceStore.getInstance(context).putString("DEVICE_TOKEN", value);

			} else if ("cit_current_language_key".equalsIgnoreCase(key)
					|| "APP_LANGUAGE".equalsIgnoreCase(key)
					|| "APP_LANGUAGE_NEW".equalsIgnoreCase(key)) {
				SharedPreferences.Editor editor = PreferenceManager
						.getDefaultSharedPreferences(context).edit();
				editor.putString("APP_LANGUAGE_NEW", value);
				editor.commit();

				SharedPreferences.Editor editor2 = PreferenceManager
						.getDefaultSharedPreferences(context).edit();
				editor2.putString("APP_LANGUAGE", value);
				editor2.commit();

				currentLanguage = value;

			} else {
				// Loading first brings the permanent set in step with preferences before it is
				// changed and written back.
				if (tempSessionJson == null || sessionJson == null) {
					CITCoreActivity.loadSessionData(context);
				}
				if (temporary) {
					if (!TextUtils.isEmpty(value)) {
						tempSessionJson.put(key, value);
					} else {
						tempSessionJson.remove(key);
					}
				} else {
					if (!TextUtils.isEmpty(value)) {
						sessionJson.put(key, value);
					} else {
						sessionJson.remove(key);
					}
					PreferenceStore prefs = PreferenceStore
							.getInstance(context);
					JSONObject data = sessionJson;
					SharedPreferences.Editor editor = prefs.editor;
					try {
						// apply writes asynchronously, while the language keys above use commit,
						// which writes synchronously.
						editor.putString("PERMANENT_SESSION", data.toString());
						editor.apply();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces sessionJson with the persisted copy on every call but keeps an existing temporary
	 * session. The "TeldaVo" default marks an absent entry, and unreadable JSON leaves an
	 * empty session.
	 */
	public static void loadSessionData(Context context) {
		PreferenceStore prefs = PreferenceStore
				.getInstance(context);

		JSONObject data = new JSONObject();

		String json = prefs.preferences.getString("PERMANENT_SESSION",
				"TeldaVo");

		if (!json.equals("TeldaVo")) {
			try {
				data = new JSONObject(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		sessionJson = data;

		if (tempSessionJson == null) {
			tempSessionJson = new JSONObject();
		}
	}

	/**
	 * Synchronous counterpart of callWebService: builds the request the same way, with the same
	 * security steps, but with status 1. No listener, title, timeout or progress message is set
	 * here. The call blocks in executeSync and returns its response.
	 */
	public final WSResponse<String> callWebServiceSync(String url, LinkedHashMap<String, Object> params) {
		Logger.log("RAC", url + ">>Params>>" + params);
		HttpUrlApi.Builder builder = new HttpUrlApi.Builder(this);
		builder.setBasicAuth(url);
		HttpUrlApi request = builder.api;
		request.status = 1;
		ProgressHelper.active = Logger.enabled;
		AbstractMap existingParams = request.params;
		if (existingParams == null) {
			request.params = params;
		} else {
			existingParams.putAll(params);
		}
		request.showing = true;
		request.silent = true;
		request.retryCount = 1;
		BaseApplication baseApplication = getBaseApplication();
		if (baseApplication.appSettings == null) {
			baseApplication.appSettings = new AppSettings();
			baseApplication.appSettings.load();
		}
		AppSettings settings = baseApplication.appSettings;
		boolean encryptionEnabled = settings.encryptionEnabled;
		if (TextUtils.isEmpty(settings.encryptionKey)) {
			settings.encryptionKey = "";
		}
		builder.setEncryptionKey(settings.encryptionKey, encryptionEnabled);
		boolean checksumEnabled = settings.checksumEnabled;
		if (request.callback == null) {
			request.callback = new RequestConfig();
		}
		RequestConfig securityConfig = request.callback;
		securityConfig.shaEnabled = checksumEnabled;
		securityConfig.shaParamName = "ws_checksum";
		boolean tokenEnabled = settings.tokenEnabled;
		if (tokenEnabled) {
			StringBuilder tokenUrlBuilder = new StringBuilder().append(getBaseApplication().baseUrl);
			if (TextUtils.isEmpty(settings.tokenPath)) {
				settings.tokenPath = "create_token/?ws_preview_type=android";
			}
			String tokenUrl = tokenUrlBuilder.append(settings.tokenPath).toString();
			if (request.callback == null) {
				request.callback = new RequestConfig();
			}
			RequestConfig tokenConfig = request.callback;
			tokenConfig.tokenRequired = tokenEnabled;
			tokenConfig.tokenUrl = tokenUrl;
			tokenConfig.tokenParams = null;
			tokenConfig.tokenParamName = "ws_token";
			tokenConfig.tokenHeaders = null;
			tokenConfig.tokenRequestMethod = 2;
		}
		RequestConfig finalConfig = request.callback;
		// Drop the security config when none of its features is enabled
		if (finalConfig != null && !finalConfig.shaEnabled && !finalConfig.encryptionEnabled
				&& !finalConfig.tokenRequired) {
			request.callback = null;
		}
		return request.executeSync();
	}

	/**
	 * Handles an intent marked as a launch from a push notification, under either spelling of the
	 * marker extra. Both markers are removed from the intent so the same intent is not handled
	 * twice. The code and id extras and a display message go to the current fragment's
	 * handlePushNotification with button -1 and "OK". With no current fragment, nothing is shown.
	 */
	public final void handlePushLaunch(Intent intent) {
		try {
			if (intent.hasExtra("APP_LUNCHES_WITH_PUSH_NOTIFICATION")
					|| intent
							.hasExtra("APP_LAUNCHES_WITH_PUSH_NOTIFICATION")) {
				launchedFromPush = true;
				intent.removeExtra("APP_LAUNCHES_WITH_PUSH_NOTIFICATION");
				intent.removeExtra("APP_LUNCHES_WITH_PUSH_NOTIFICATION");
				String message = "";
				String code = "";
				String requestId = "";
				Bundle extra = intent.getExtras() != null ? intent.getExtras() : new Bundle();
				extra.putBoolean("app-launched-from-notification", false);
				extra.remove("APP_LAUNCHES_WITH_PUSH_NOTIFICATION");
				extra.remove("APP_LUNCHES_WITH_PUSH_NOTIFICATION");
				final String CIT_GCM_ACTIONS = String.format("%s.gcm.actions",
						getPackageName());

				String action = intent.getAction();
				Bundle extras = intent.getExtras();
				if (extras != null) {
					launchedFromPush = false;
					if (extras.containsKey("code")) {
						code = extras.getString("code");
					}

					if (extras.containsKey("id")) {
						requestId = extras.getString("id");
					}
					// For the push broadcast action, msg_text_display is used only when a
					// non-blank "message" extra exists. Other actions read msg_text_display
					// directly, defaulting to the empty string.
					if (action != null
							&& action.equalsIgnoreCase(CIT_GCM_ACTIONS)) {

						if (extras.containsKey("message")
								&& !isBlank(extras.getString("message"))) {
							message = extras.getString("msg_text_display");
						}

					} else {
						message = extra.getString("msg_text_display", "");
					}
				}
				if (getCurrentFragment() != null) {
					getCurrentFragment().handlePushNotification(-1, "OK", code,
							requestId, false, intent, message);
				}
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public void onSetup() {
	}

	/**
	 * Hides the keyboard and lets the permission handler re-ask on request 39, then dispatches by
	 * request code. 214 writes a scanned result into a named control, 100 goes to resultListener
	 * and 204 to the current fragment's barcode handler. 200 and 201 are accepted without action.
	 * Exceptions inside these branches, including a missing current fragment, are logged.
	 */
	@Override
	public final void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Hide soft keyboard
		ControlUtils.hideKeyboard(this, getCurrentFocus());

		if (permissionHandler != null) {
			if (requestCode == 39) {
				permissionHandler
						.requestMissingPermissions();
			} else {
				permissionHandler.getClass();
			}
		}

		switch (requestCode) {
		case 214: {
			// QR code scan result
			String fileName = null;
			if (data != null && resultCode == Activity.RESULT_OK) {
				try {
					final Bundle bundle = data.getExtras();

					// "result" holds the scanned text and "req_id" names the control in the
					// current fragment that receives it. Both must be non-empty, and the control's
					// value must be an HbControl.
					fileName = bundle.getString("result", null);
					Logger.log("#QRCODE Generator#", "File " + fileName);

					if (!TextUtils.isEmpty(fileName)) {
						String controlName = data.getExtras().getString(
								"req_id", null);

						if (!TextUtils.isEmpty(controlName)) {
							HbControlConfig controlConfig = getCurrentFragment().getControlByName(controlName);
							if (controlConfig != null) {
								final Object control = controlConfig.value;
								if (control != null
										&& control instanceof HbControl) {
									((HbControl) control).setData(fileName);
									break;
								}
							}
						}
					}
				} catch (Exception ex) {
					Logger.log("CITCoreActivity#onActivityResult", ex.getMessage());
				}
			}

		}
			break;

		case 100:
			try {
				if (resultListener != null) {
					ActivityResultCallback activityResult = resultListener;
					activityResult.handleResult(requestCode, resultCode, data,
							null);
				}
			} catch (Exception e) {
				Logger.log("CITCoreActivity#onActivityResult", e.getMessage());
			}
			break;

		case 204:

			try {

				getCurrentFragment().handleBarcodeResult(data, resultCode);
			} catch (Exception e) {
				Logger.log("CITCoreActivity#onActivityResult", e.getMessage());

			}
			break;
		case 200:
		case 201:
			break;
		}
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle bundle) {
		// Only an explicit false ad_orientation extra requests orientation 0, and it does so
		// before super.onCreate. A missing extra keeps the default.
		if (!getIntent().getBooleanExtra("ad_orientation", true)) {
			setRequestedOrientation(0);
		}
		super.onCreate(bundle);
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		// Loads the session before any fragment reads it. The installed version name and code are
		// then stored as strings for getSessionValue's app_version keys.
		loadSessionData(this);
		application = (BaseApplication) getApplicationContext();
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String versionName = packageInfo.versionName;
			int versionCode = packageInfo.versionCode;
			PreferenceStore.getInstance(this).putString("app_version", versionName);
			PreferenceStore.getInstance(this).putString("app_version_code", "" + versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the sliding menu once; later calls reuse it and only swap the panel view and its
	 * container fragment. Side 0 hosts a CITLeftSlideContainer and side 1 a
	 * CITRightSlideContainer; other values add no container. The panel's layout name and screen
	 * type go in the fragment arguments, and the config is kept as the container's
	 * pendingListener.
	 */
	public final void setupSlideMenu(final SidePanelConfig sidePanelConfig) {
		try {
			if (slidingMenu == null) {
				SlidingMenu menu = slidingMenu = new SlidingMenu(this);

				int sidy = sidePanelConfig.slideMode;
				if (sidy != 0) {
					TransformerConfig transformerConfig = new TransformerConfig();
					menu.setBehindCanvasTransformer(
							new SlideCanvasTransformer(sidy, transformerConfig));
				}

				slidingMenu
						.setTouchModeAbove(
								sidePanelConfig.fullScreenTouch ? 1 : 2);

				slidingMenu.setFadeEnabled(true);
				slidingMenu.setShadowWidth(100);
				slidingMenu.setShadowDrawable(
						sidePanelConfig.shadowDrawable);
				// showShadow replaces the config's drawable with a side-specific one.
				if (sidePanelConfig.showShadow) {
					if (sidePanelConfig.side == 0) {
						slidingMenu.setShadowDrawable(
								com.torvalin.mehndidesign.R.drawable.shadow);
					} else {
						slidingMenu.setShadowDrawable(
								com.torvalin.mehndidesign.R.drawable.shadowright);
					}
				}
				// Panel width uses a 320-unit scale, and the behind offset is the remaining share
				// of the screen width. Example: width 260 on a 1080 px screen leaves 60 units, and
				// 1080 * 60 / 320 = 202 px after integer division.
				int widthUnits = 320 - sidePanelConfig.width;
				Display defaultDisplay = getWindowManager().getDefaultDisplay();
				Point point = new Point();
				defaultDisplay.getSize(point);
				slidingMenu.setBehindOffset(
						point.x * widthUnits / 320);
				slidingMenu.setFadeDegree(0.5F);
				slidingMenu.attachToActivity(this, 1);
			}

			FrameLayout leftview = new FrameLayout(this);
			leftview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			leftview.setBackgroundColor(Color.WHITE);

			if (sidePanelConfig.side == 0) {
				// The id is given to the panel view before setMenu and the replace, so the
				// transaction finds its container by that id.
				leftview.setId(com.torvalin.mehndidesign.R.id.cit_left_slide_view);
				slidingMenu.setMode(0);
				slidingMenu.setMenu(leftview);
				Bundle b = new Bundle();
				b.putString("cit-screen-type", "left-slide-content");
				b.putString("layout_name", sidePanelConfig.screenName);
				CITLeftSlideContainer fragment = new CITLeftSlideContainer();
				fragment.innerFragment = sidePanelConfig.fragment;
				fragment.pendingListener = sidePanelConfig;
				fragment.setArguments(b);
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragtransaction = fragmentManager.beginTransaction();
				fragtransaction.replace(com.torvalin.mehndidesign.R.id.cit_left_slide_view, fragment,
						"cit_slide_left_container");
				
				fragtransaction.commit();

			}

			if (sidePanelConfig.side == 1) {
				leftview.setId(com.torvalin.mehndidesign.R.id.cit_right_slide_view);
				slidingMenu.setMode(1);
				slidingMenu.setMenu(leftview);
				Bundle b = new Bundle();
				b.putString("cit-screen-type", "right-slide-content");
				b.putString("layout_name", sidePanelConfig.screenName);
				CITRightSlideContainer fragment = new CITRightSlideContainer();
				fragment.innerFragment = sidePanelConfig.fragment;
				fragment.pendingListener = sidePanelConfig;
				fragment.setArguments(b);
				
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragtransaction = fragmentManager.beginTransaction();
				fragtransaction.replace(com.torvalin.mehndidesign.R.id.cit_right_slide_view, fragment,
						"cit_slide_right_container");
				fragtransaction.commit();
			}

		} catch (Exception e) {
			Log.e(logTag, e.getMessage());
		}
		// Registered after the try block, so each call sets it and replaces the earlier listener.
		// Each time a panel opens, the fragment shown there is initialised again.
		slidingMenu.setOnOpenedListener(
				new SlidingMenu.OnOpenedListener() {

					@Override
					public void onOpened() {
						// Each branch prefers one side's fragment and falls back to the other.
						// initSettings always runs before onInitialized.
						if (slidingMenu.isMenuShowing()) {
							if (CITCoreFragment.class
									.isInstance(leftFragment)) {
								CITGeneratorFragment loadedItemFragment = ((CITCoreFragment) leftFragment);
								if (loadedItemFragment != null) {
									loadedItemFragment.initSettings();
									loadedItemFragment.onInitialized();
								}
							} else if (CITCoreFragment.class
									.isInstance(rightFragment)) {
								CITGeneratorFragment loadedItemFragment = (CITCoreFragment) rightFragment;
								if (loadedItemFragment != null) {
									loadedItemFragment.initSettings();
									loadedItemFragment.onInitialized();
								}
							}
						} else if (slidingMenu.isSecondaryMenuShowing()) {
							if (CITCoreFragment.class
									.isInstance(rightFragment)) {
								CITGeneratorFragment loadedItemFragment = ((CITCoreFragment) rightFragment);
								if (loadedItemFragment != null) {
									loadedItemFragment.initSettings();
									loadedItemFragment.onInitialized();
								}
							} else if (CITCoreFragment.class
									.isInstance(leftFragment)) {
								CITGeneratorFragment loadedItemFragment = (CITCoreFragment) leftFragment;
								if (loadedItemFragment != null) {
									loadedItemFragment.initSettings();
									loadedItemFragment.onInitialized();
								}
							}
						}

					}
				});
	}

	/**
	 * Back is passed on only when the fragment on screen allows it. With a panel open, back goes
	 * to super if either side fragment is a CITCoreFragment, calling its hasPendingWork first;
	 * otherwise back is consumed. With no panel open, the current fragment must report no pending
	 * work. With no current fragment, back does nothing.
	 */
	@Override
	public final void onBackPressed() {
		if (slidingMenu != null && slidingMenu.isMenuShowing()) {

			if (CITCoreFragment.class
					.isInstance(leftFragment)) {
				CITCoreFragment fragment = (CITCoreFragment) leftFragment;
				fragment.hasPendingWork();
				super.onBackPressed();
			} else if (CITCoreFragment.class
					.isInstance(rightFragment)) {
				CITCoreFragment fragment = (CITCoreFragment) rightFragment;
				fragment.hasPendingWork();
				super.onBackPressed();
			}
		} else if (slidingMenu != null && slidingMenu.isSecondaryMenuShowing()) {

			if (CITCoreFragment.class
					.isInstance(rightFragment)) {
				CITCoreFragment fragment = (CITCoreFragment) rightFragment;
				fragment.hasPendingWork();
				super.onBackPressed();
			} else if (CITCoreFragment.class.isInstance(leftFragment)) {
				CITCoreFragment fragment = (CITCoreFragment) leftFragment;
				fragment.hasPendingWork();
				super.onBackPressed();
			}
		} else if (getCurrentFragment() != null) {
			if (!getCurrentFragment()
					.hasPendingWork()) {

				if ("imageview_detailview".equalsIgnoreCase(getCurrentFragment().getPageName())){					
					HbControlConfig prevPage = getCurrentFragment().pendingPage;
					if(getCurrentFragment() != null) {
						getCurrentFragment().getClass();
					}
				}
				super.onBackPressed();
			}
		}
	}

	/**
	 * Releases the media helper, and closes any progress dialog still showing, after
	 * super.onDestroy.
	 */
	@Override
	public final void onDestroy() {
		super.onDestroy();
		if (mediaHelper != null) {
			mediaHelper.release();

		}
		// A web page still loading leaves HbWebView's loading dialog open; it goes with the activity.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A push notification that reopens a running instance arrives here rather than in
		// onCreate.
		handlePushLaunch(intent);
	}

	/**
	 * Runs only when mediaHelper is set and a current fragment with a network helper exists. The
	 * MediaHelper singleton is created if missing and bound to the helper's activity. If a track
	 * is playing, it is paused, the progress timer is cancelled and cleared, and a "track_pause"
	 * event is sent. The media listener is then told through notifyFragment.
	 */
	@Override
	public final void onPause() {
		super.onPause();
			if (mediaHelper != null) {
				if (getCurrentFragment() != null) {
					CITGeneratorFragment core = getCurrentFragment();
					if (core.getNetworkHelper() != null) {
						ScreenActionHelper networkHelper = core.getNetworkHelper();
						try {
							MediaHelper current = MediaHelper.instance;
							CITCoreActivity activity = networkHelper.activity;
							if (current == null) {
								MediaHelper.instance = new MediaHelper(activity);
							}
							MediaHelper mHelper = MediaHelper.instance;
							activity.mediaHelper = mHelper;
							MediaPlayer player = mHelper.mediaPlayer;
							if (player != null && player.isPlaying()) {
								mHelper.mediaPlayer.pause();
								Timer timer = mHelper.progressTimer;
								if (timer != null) {
									timer.cancel();
									mHelper.progressTimer = null;
								}
								mHelper.sendEvent("track_pause", 0, "", -1);
								MediaListener listener = mHelper.listener;
								if (listener != null) {
									((CITCoreActivity) listener).notifyFragment();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			}
	}

	/**
	 * Only request code 38 is handled, and only when a permission handler exists. An empty or null
	 * result array, as when the request is interrupted, reports every requested permission as
	 * denied with allGranted false.
	 */
	@Override
	public final void onRequestPermissionsResult(final int requestCode,
			final String[] permissions, final int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionRequester handler = permissionHandler;
		if (handler != null) {
			if (requestCode == 38) {
				if (grantResults != null && grantResults.length >= 1) {
					if (permissions.length > 0) {
						ArrayList<String> granted = new ArrayList<>();
						ArrayList<String> denied = new ArrayList<>();
						ArrayList<String> blocked = new ArrayList<>();
						// Example: permissions camera and location with results 0 and -1, and no
						// rationale on API 23+. Granted holds camera and blocked holds location,
						// denied is empty, and the callback gets allGranted false.
						for (int i = 0; i < permissions.length; i++) {
							String permission = permissions[i];
							// Each permission is classified by its own grant result. A denial
							// counts as blocked on API 23 and above when no rationale is to be shown,
							// and as denied otherwise.
							if (grantResults[i] == -1) {
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !ActivityCompat.shouldShowRequestPermissionRationale(handler.activity, permission)) {
									blocked.add(permission);
								} else {
									denied.add(permission);
								}
							} else {
								granted.add(permission);
							}
						}
						String[] grantedArray = granted.toArray(new String[granted.size()]);
						String[] deniedArray = denied.toArray(new String[denied.size()]);
						String[] blockedArray = blocked.toArray(new String[blocked.size()]);
						if (handler.callback != null) {
							boolean allGranted = denied.size() == 0 && blocked.size() == 0;
							handler.callback.onResult(handler.title, allGranted, grantedArray,
									deniedArray, blockedArray);
						}
					}
				} else {
					PermissionRequester.PermissionResultCallback listener = handler.callback;
					if (listener != null) {
						listener.onResult(handler.title, false, null, permissions, null);
					}
				}
			}
		}

	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	@Override
	public final void onStart() {
		super.onStart();
		// Listens for the "<package>.gcm.actions" broadcast only while started, and only when
		// receiverRegistered is set.
		if (receiverRegistered) {
			final String CIT_GCM_ACTIONS = String.format("%s.gcm.actions",
					getPackageName());
			final IntentFilter intent = new IntentFilter(CIT_GCM_ACTIONS);
			registerReceiver(gcmReceiver, intent);
		}
	}

	@Override
	public final void onStop() {
		super.onStop();
		if (receiverRegistered) {
			unregisterReceiver(gcmReceiver);
		}
	}

	public final void notifyFragment() {
		if (getCurrentFragment() != null) {
			CITGeneratorFragment core = getCurrentFragment();
		}
	}

	/**
	 * Receiver for push notification broadcasts while the activity is started.
	 */
	public final BroadcastReceiver gcmReceiver = new BroadcastReceiver() {
		// Reads code, id and message from the broadcast, picks the button labels and clears the
		// app's posted notifications. If there is a message, it shows a two-button alert whose
		// clicks go to PushAlertClickListener. Otherwise it calls handlePushNotification directly
		// with the "View" label. Without a current fragment, nothing is shown.
		@Override
		public final void onReceive(final Context context, final Intent intent) {
			final String CIT_GCM_ACTIONS = String.format("%s.gcm.actions",
					getPackageName());
			String requestId = "";
            String applicationControlName = "";
			String message = "";
			String action = intent.getAction();

			Bundle extras = intent.getExtras();
			if (extras != null) {
				launchedFromPush = false;
                if (extras.containsKey("code")) {
                    applicationControlName = extras.getString("code");
                } else {
                    applicationControlName = "";
                }

                if (extras.containsKey("id")) {
                    requestId = extras.getString("id");
                } else {
                    requestId = "";
                }

				if (action.equalsIgnoreCase(CIT_GCM_ACTIONS)) {
					if (extras.containsKey("message")
							&& !isBlank(extras
									.getString("message"))) {
						message = extras.getString("msg_text_display");
					} else {
						message = "";
					}
				} else {
					message = "";
				}
			}
			String positiveText = "Cancel";
			String negativeText = "View";
			try {
				// A resolver result equal to the key itself counts as no localized text, so the
				// built-in label stays.
				String dataValue = ResourceUtils.resolveString(CITCoreActivity.this, "cit_gcm_alert_view_button");
				if (!"cit_gcm_alert_view_button".equalsIgnoreCase(dataValue)) {
					negativeText = dataValue;
				}
				dataValue = ResourceUtils.resolveString(CITCoreActivity.this,
						"cit_gcm_alert_cancel_button");
				if (!"cit_gcm_alert_cancel_button".equalsIgnoreCase(dataValue)) {
					positiveText = dataValue;
				}
			} catch (Exception e) {
				Logger.log("CITCoreActivity", e.getMessage());
			}
            // cancelAll removes every notification the app has posted, not only the one behind
            // this broadcast.
            if (getCurrentFragment() != null) {
                CITCoreFragment fragment = getCurrentFragment();
                boolean fromPush = launchedFromPush;
                ((NotificationManager) fragment.getActivity().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
                if (!isBlank(message)) {
                    AlertDialogHelper alertDialog = new AlertDialogHelper(fragment.coreActivity);
                    alertDialog.dialogType = 0;
                    alertDialog.firstButtonText = negativeText;
                    alertDialog.secondButtonText = positiveText;
                    alertDialog.message = message;
                    alertDialog.clickListener = new PushAlertClickListener(fragment, applicationControlName,
                            requestId, fromPush, intent, message);
                    alertDialog.show();
                } else {
                    fragment.handlePushNotification(-1, negativeText, applicationControlName, requestId,
                            fromPush, intent, message);
                }
            }
		}
	};

	/**
	 * Posts a push notification with id 1, so each new one replaces the previous. The large icon
	 * is the first resource found among push_ic_launcher_large_l (API 21+),
	 * push_ic_launcher_large, mipmap ic_launcher and drawable ic_launcher. The small icon is
	 * push_ic_launcher_small, or its _l form on API 21+, when that resource exists. Failures are
	 * logged, not thrown.
	 */
	public static void showPushNotification(Context context, String message,
			String title, String ticker, String contentInfo,
			PendingIntent pendingIntent) {

		int icon = 0;
		int smallIcon = 0;
		Bitmap largeIcon;
		try {
			NotificationChannel channel = null;
			NotificationCompat.Builder notification;
			final int sdkVersion = Build.VERSION.SDK_INT;

			String iconSize = "push_ic_launcher_large";
			if (sdkVersion > Build.VERSION_CODES.KITKAT_WATCH) {
				iconSize = "push_ic_launcher_large_l";
			}
			String smallIconSize = "push_ic_launcher_small";
			if (sdkVersion > Build.VERSION_CODES.KITKAT_WATCH) {
				smallIconSize = "push_ic_launcher_small_l";
			}

			if (!TextUtils.isEmpty(iconSize)) {
				icon = context.getResources().getIdentifier(iconSize,
						"drawable", context.getPackageName());
				if (icon == 0) {
					icon = context.getResources().getIdentifier(
							"push_ic_launcher_large", "drawable",
							context.getPackageName());
				}
			}
			if (!TextUtils.isEmpty(smallIconSize)) {
				smallIcon = context.getResources().getIdentifier(smallIconSize,
						"drawable", context.getPackageName());
			}

			if (icon == 0) {
				icon = context.getResources().getIdentifier("ic_launcher",
						"mipmap", context.getPackageName());
				if (icon == 0) {
					icon = context.getResources().getIdentifier("ic_launcher",
							"drawable", context.getPackageName());
				}
			}
			largeIcon = BitmapFactory
					.decodeResource(context.getResources(), icon);

			{

				if (sdkVersion >= Build.VERSION_CODES.O) {
					notification = new NotificationCompat.Builder(context,
							notificationId);
				} else {
					notification = new NotificationCompat.Builder(context, (String) null);
				}

				int colorId = 0;

				// From API 21, a push_ic_launcher_color resource tints the notification, and the
				// two branches differ only in the setColor call. Below API 21, the large-icon
				// resource also serves as the small icon.
				if (sdkVersion > Build.VERSION_CODES.KITKAT_WATCH) {
					colorId = ResourceUtils.getColorOrDefault(context, 0,
							"push_ic_launcher_color");
					if (colorId != 0) {
						notification.setSmallIcon(smallIcon == 0 ? icon : smallIcon);
						notification.setTicker(ticker);
						notification.setContentTitle(title);
						notification.setColor(colorId);
						NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
						bigTextStyle.bigText(title);
						notification.setStyle(bigTextStyle);
						notification.setContentText(message);
						notification.setContentInfo(contentInfo);
						notification.setAutoCancel(true);
						notification.setLargeIcon(largeIcon);
						notification.setContentIntent(pendingIntent);
					} else {
						notification.setSmallIcon(smallIcon == 0 ? icon : smallIcon);
						notification.setTicker(ticker);
						notification.setContentTitle(title);
						notification.setContentText(message);
						notification.setContentInfo(contentInfo);
						NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
						bigTextStyle.bigText(title);
						notification.setStyle(bigTextStyle);
						notification.setAutoCancel(true);
						notification.setLargeIcon(largeIcon);
						notification.setContentIntent(pendingIntent);
					}
				} else {
					notification.setSmallIcon(icon);
					notification.setTicker(ticker);
					notification.setContentTitle(title);
					notification.setContentText(message);
					notification.setContentInfo(contentInfo);
					NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
					bigTextStyle.bigText(title);
					notification.setStyle(bigTextStyle);
					notification.setAutoCancel(true);
					notification.setLargeIcon(largeIcon);
					notification.setContentIntent(pendingIntent);

				}

				notification.setDefaults(NotificationCompat.DEFAULT_ALL);

				NotificationManager manager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);

				if (manager != null) {

					if (sdkVersion >= Build.VERSION_CODES.N) {
						notification.setGroup(notificationChannelId);
						notification.setGroupSummary(false);
					}

					// The channel id is the fixed notificationId, so repeated calls re-register
					// the same channel rather than adding new ones.
					if (sdkVersion >= Build.VERSION_CODES.O) {
						channel = new NotificationChannel(notificationId,
								"NOTIFICATION_CHANNEL_NAME",
								NotificationManager.IMPORTANCE_HIGH);
						notification.setChannelId(notificationId);
						manager.createNotificationChannel(channel);
					}

					Notification build = notification.build();
					build.defaults = 7;
					build.number = 1;
					manager.notify(1, build);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger.log("pingNotification", "Notification Error");
		}
	}

	public static void saveSessionValueNotUsed() {
	}

	@Override
	public final Fragment getCenterFragment() {
		return centerFragment;
	}

	/**
	 * Recreates a screen in the given slot. Left and right panels go through showSlideFragment
	 * with side 0 or 1, "cit-tab-content" through prepareScreen, and anything else through
	 * showContentFragment as a push. A non-null fragment whose page name differs from pageName
	 * stops the call; e.g. fragment "home" with pageName "cart" does nothing. The old fragment's
	 * argument Bundle is reused, or an empty Bundle when no fragment is given.
	 */
	public final void addFragmentForScreen(CITCoreFragment coreFragment,
			String slotName, String pageName) {
		if (coreFragment != null && !pageName.equalsIgnoreCase(coreFragment.getPageName())) {
			return;
		}
		Bundle extra = new Bundle();
		if (coreFragment != null) {
			extra = coreFragment.getArguments();
		}

		if ("left-slide-content".equalsIgnoreCase(slotName)) {
			CITCoreFragment leftFragment = createFragment(pageName);
			leftFragment.setArguments(extra);
			showSlideFragment(0, pageName, leftFragment,
					extra);
		} else if ("right-slide-content".equalsIgnoreCase(slotName)) {
			CITCoreFragment rightFragment = createFragment(pageName);
			rightFragment.setArguments(extra);
			showSlideFragment(1, pageName, rightFragment,
					extra);
		} else if ("cit-tab-content".equalsIgnoreCase(slotName)) {
			Fragment fragment = createFragment(pageName);
			fragment.setArguments(extra);
			prepareScreen(pageName, fragment, null);

		} else {
			CITCoreFragment fragment = createFragment(pageName);
			fragment.setArguments(extra);
			showContentFragment(pageName, fragment, null, null, false,
					false, "push");
		}
	}

	/**
	 * Configures and shows a CITDateTimePickerDialog under the tag TIMEPICKER_TAG. showTime sets
	 * is24HourView. Hours and minutes become the hour and minute intervals; they also preset the
	 * time, but only when both are above zero and the dialog has a time picker. Min and max dates
	 * also set minYear and maxYear. The selected date, or now when null, goes only to a calendar
	 * the dialog already holds.
	 */
	public void showDateTimePicker(final HbControlConfig config, final Date currentDate,
			final Date minDate, final Date maxDate, final Integer hours, final Integer minutes,
			final boolean showTime, final CITDateTimePickerDialog.PickerMode listener,
			final Locale locale, final CITDateTimePickerDialog.OnDateSetListener callback) {

		final CITDateTimePickerDialog dateTimePickerDialog = new CITDateTimePickerDialog();
		dateTimePickerDialog.is24HourView = showTime;
		dateTimePickerDialog.pickerMode = listener;
		dateTimePickerDialog.locale = locale;
		if (locale != null) {
			dateTimePickerDialog.calendar = Calendar.getInstance(locale);
		}
		if (callback != null) {
			dateTimePickerDialog.pickerCallback = callback;
		}
		if (hours != null && minutes != null) {
			int hour = hours;
			int minute = minutes;
			TimePickerDialog timePickerDialog = dateTimePickerDialog.timePickerDialog;
			if (timePickerDialog != null && hour > 0 && minute > 0) {
				timePickerDialog.updateTime(hour, minute);
			}
			dateTimePickerDialog.minuteInterval = minute;
			dateTimePickerDialog.hourInterval = hour;
		}
		try {
			if (minDate != null) {
				final Locale pickerLocale = dateTimePickerDialog.locale == null ? Locale
						.getDefault() : dateTimePickerDialog.locale;
				Calendar c = Calendar.getInstance(pickerLocale);
				c.setTime(minDate);
				dateTimePickerDialog.minDate = minDate;
				dateTimePickerDialog.minYear = c.get(Calendar.YEAR);
			}
			if (maxDate != null) {
				final Locale pickerLocale = dateTimePickerDialog.locale == null ? Locale
						.getDefault() : dateTimePickerDialog.locale;
				Calendar c = Calendar.getInstance(pickerLocale);
				c.setTime(maxDate);
				dateTimePickerDialog.maxDate = maxDate;
				dateTimePickerDialog.maxYear = c.get(Calendar.YEAR);
			}

			Date selectedDate;
			if (currentDate != null) {
				selectedDate = currentDate;
			} else {
				selectedDate = new Date();
			}
			Calendar calendar = dateTimePickerDialog.calendar;
			if (calendar != null) {
				calendar.setTime(selectedDate);
			}
			dateTimePickerDialog.show(getSupportFragmentManager(),
					"TIMEPICKER_TAG");

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public class GCMHandler extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			try {
				Bundle extra = intent.getExtras();
				String action = intent.getAction();
				// No handler is attached here; the failure is logged below
				throw null;
			} catch (Exception e) {
				Logger.log("CITCoreActivityGCMHandler#onReceive", e.getMessage());
			}
		}
	}

}
