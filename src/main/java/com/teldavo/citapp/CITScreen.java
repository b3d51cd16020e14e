/*
 * Main activity: on creation it fills the application object with the service base URL, theme
 * colours and request settings, registers for push messages, opens a bundled SQLite database when
 * one is found, applies a saved language and shows the splash fragment. Fragments are resolved
 * from layout names by reflection in createFragment, which both the splash step and the side panel
 * in onSetup rely on. Session values stored through CITCoreActivity decide whether the ad SDK
 * starts and whether the entry interstitial shows, and push launches are recorded there too. Some
 * steps must keep their order, such as the tablet check before the splash fragment is created.
 */
package com.teldavo.citapp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteClosable;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import app.ads.AdSdkInitListener;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.renmetra.lib.baseapp.BaseApplication;
import com.renmetra.lib.pickerview.CITDateTimePickerDialog;

import common.DatabaseManager;
import common.ParallaxMode;

import config.AppConfigHolder;

import app.melrolin.HbControlConfig;

import app.download.PushRegistrar;
import app.download.ResourceUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import logging.Logger;

import registration.GcmRegistrar;

import settings.AppSettings;

import screens.SidePanelConfig;

import database.DatabaseHolder;
import sqlite.SqliteAssetHelper;


import theme.ThemeConfig;

import app.config.ConfigLoader;
import app.config.ControlUtils;
import app.config.TabletDetector;

import app.ui.ReceiverContextWrapper;

public class CITScreen extends CITCoreActivity {

    /**
     * Passed wherever the activity is the context for session lookups and system services.
     */
    public final CITScreen self = this;
    /**
     * showEntryAd does nothing while this is null or not yet ready.
     */
    public MaxInterstitialAd entryAd;
    /**
     * Day of the year at launch as text, 1 to 366, set during the splash step of onCreate.
     */
    public String dayOfYear;
    public static final int ZERO = 0x000;

    /**
     * Turns a layout name into a fragment by class name. On a tablet the name is resolved first;
     * snake_case is joined to CamelCase, so "category_list" becomes "CategoryList", and
     * com.torvalin.mehndidesign.CategoryListCustomCode is tried before
     * com.torvalin.mehndidesign.CategoryList. A plain CITCoreFragment is returned when neither
     * loads or instantiation fails.
     */
    @Override
    public final CITCoreFragment createFragment(String classname) {
        CITCoreFragment fragment = null;

        if (isTablet) {
            classname = resolveLayoutName(classname);
        }

        // snake_case names become CamelCase
        String[] parts = classname.split("_");
        if (parts != null && parts.length > 1) {
            String joined = "";
            for (String part : parts) {
                // Each segment must be non-empty, since its first character is taken with
                // substring; Locale.US keeps the uppercasing independent of the device language.
                joined = new StringBuilder(joined).append(part.substring(0, 1).toUpperCase(Locale.US)).append(part.substring(1)).toString();
            }
            classname = joined;
        }

        // Single-segment names only get their first letter raised: "splash1" becomes "Splash1".
        String formattedClassName = classname.substring(0, 1).toUpperCase(Locale.US) + classname.substring(1);

        String baseClassName = "com.torvalin.mehndidesign.";

        Class<?> aClass = null;
        try {
            aClass = Class.forName(baseClassName + formattedClassName + "CustomCode");
        } catch (ClassNotFoundException ignored) {
        }
        if (aClass == null) {
            try {
                aClass = Class.forName(baseClassName + formattedClassName);
            } catch (ClassNotFoundException ignored) {
            }
        }
        if (aClass != null) {
            try {
                // Needs a public no-argument constructor; a class that is not a CITCoreFragment
                // throws ClassCastException, caught like any other failure, so the default
                // fragment is used.
                fragment = (CITCoreFragment) aClass.newInstance();
            } catch (Exception ignored) {
            }
        }
        if (fragment == null) {
            fragment = new CITCoreFragment();
        }
        return fragment;
    }

    /**
     * Sets the resolved "category" layout as the first screen and builds a side panel only when
     * the "sidepanel" name resolves to something non-blank; otherwise the drawer is null.
     */
    @Override
    public final void onSetup() {
        getBaseApplication().initialScreen = resolveLayoutName("category");
        BaseApplication application = getBaseApplication();
        SidePanelConfig sidePanelConfig;

        String side_panel = resolveLayoutName("sidepanel");

        if (!CITActivity.isBlank(side_panel)) {
            int maxWidth;
            try {
                // With the literal "270" the digit check passes and maxWidth is 270; 160 is the
                // fallback for blank, non-digit or int-overflowing text.
                if (!CITActivity.isBlank("270") && TextUtils.isDigitsOnly("270")) {
                    maxWidth = Integer.parseInt("270");
                } else {
                    maxWidth = 160;
                }
            } catch (NumberFormatException e) {
                Logger.log("Side Panel MaxWidth ", "" + e.getMessage());
                maxWidth = 160;
            }
            sidePanelConfig = new SidePanelConfig(0, resolveLayoutName(side_panel), createFragment(side_panel), maxWidth);
            if (!CITActivity.isBlank("parallax")) {
                Locale locale = Locale.US;
                if (ParallaxMode.contains("parallax".toUpperCase(locale))) {
                    // Depends on ParallaxMode declaration order: ordinal 1 sets slideMode 2,
                    // ordinals 2 and 4 set slideMode 3, any other ordinal keeps the default, so
                    // reordering the enum changes the slide mode.
                    int mode = ParallaxMode.valueOf("parallax".toUpperCase(locale)).ordinal();
                    if (mode != 1) {
                        if (mode == 2 || mode == 4) {
                            sidePanelConfig.slideMode = 3;
                        }
                    } else {
                        sidePanelConfig.slideMode = 2;
                    }
                }
            }
            sidePanelConfig.enabled = true;
            // An id of 0 means no "shadow" drawable exists and shadowDrawable stays unset.
            // Context.getDrawable(int) needs API 21, hence loadDrawable on older versions.
            int shadowId = ResourceUtils.getDrawableId(application, "shadow");
            if (shadowId != 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    sidePanelConfig.shadowDrawable = getDrawable(shadowId);
                } else {
                    sidePanelConfig.shadowDrawable = CITActivity.loadDrawable(this, shadowId);
                }
            }
            sidePanelConfig.locked = false;
        } else {
            sidePanelConfig = null;
        }

        // Stored before its fragment is assigned; it is the same object, so the assignment below
        // is seen through drawer.
        getBaseApplication().drawer = sidePanelConfig;

        if (sidePanelConfig != null) {

            sidePanelConfig.fragment = createFragment("sidepanel");
        }

        setupSlideMenu(sidePanelConfig);

    }

    @Override
    public final void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so the wrapper is in place for every Context
        // call made during later setup.
        super.attachBaseContext(new ReceiverContextWrapper(base));
    }

    @Override
    public final void showDateTimePicker(HbControlConfig hbControlConfig, Date minDate, Date maxDate, Date selectedDateTime, Integer count, Integer count1, boolean isAllDatesUnselectable, CITDateTimePickerDialog.PickerMode dateTimeFormat, Locale locale, CITDateTimePickerDialog.OnDateSetListener pickerCallback) {
        super.showDateTimePicker(hbControlConfig, minDate, maxDate, selectedDateTime, count, count1, isAllDatesUnselectable, dateTimeFormat, locale, pickerCallback);
    }

    public final void showEntryAd()
    {
        // Shown only when ready and the "entry_ad" session value is not "2", compared ignoring
        // case; a missing value becomes "null" through String.valueOf and still lets the ad show.
        if(entryAd!=null && entryAd.isReady()) {
            if (!String.valueOf(CITCoreActivity.getSessionValue(self, "entry_ad")).equalsIgnoreCase("2")) {
                entryAd.showAd();
                Map<String,String> event=new HashMap<>();
                event.put("Status","Shown");
            }}else {

            Map<String,String> event=new HashMap<>();
            event.put("Status","Not Shown");

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.enabled = true;

        String url = "https://service.example/balancecheck/";
        BaseApplication application = getBaseApplication();
        application.baseUrl = url;

        String color = "3498db";
        BaseApplication application1 = getBaseApplication();
        ThemeConfig themeConfig = new ThemeConfig();
        application1.theme = themeConfig;
        themeConfig.background = null;
        themeConfig.primaryColor = color;
        themeConfig.secondaryColor = color;

        AppSettings x = new AppSettings();
        try {
            x.encryptionEnabled = ControlUtils.isTrue("NO");
            x.checksumEnabled = ControlUtils.isTrue("YES");
            x.tokenEnabled = ControlUtils.isTrue("YES");
            // The non-empty path always gets the preview suffix, giving
            // "WS/create_token/?ws_preview_type=android".
            String powered_by_url = "WS/create_token";
            if (!TextUtils.isEmpty(powered_by_url)) {
                powered_by_url += "/?ws_preview_type=android";
            }
            x.tokenPath = powered_by_url;
            x.encryptionKey = null;

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Assigned after the try, so the application gets this object even if a step above threw,
        // holding only the fields set before the failure.
        application.appSettings = x;

        AppConfigHolder.getInstance();
        TextUtils.isEmpty("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com");

        AppConfigHolder.getInstance();

        boolean enablePush = true;

        if (enablePush) {
            // register for push notifications
            if (PushRegistrar.instance == null) {
                // A lazily created singleton, so later launches reuse the first registrar.
                PushRegistrar.instance = new PushRegistrar(this);
            }
            PushRegistrar registrar = PushRegistrar.instance;
            ControlUtils.isTrue(null);
            registrar.register(ControlUtils.isTrue(null));
        }

        Bundle extras = getIntent().getExtras();

        // Set when the activity is reopened from the recent-apps list; push extras are then
        // ignored so an old notification intent does not count as a new push launch.
        boolean launchedFromHistory = (getIntent() != null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0);
        launchedFromPush = false;
        boolean fcmEnabled = ControlUtils.isTrue("#FCM_ENABLE#");
        receiverRegistered = true;
        AppConfigHolder.getInstance();

        // FCM AND GCM CHECK OPERATIONS
        GcmRegistrar gcmRegistrar = new GcmRegistrar(this, fcmEnabled);
        gcmRegistrar.register();

        String databaseName = "";

        if (!launchedFromHistory) {
            // Both spellings of the push extra are accepted.
            if (getIntent().hasExtra("APP_LUNCHES_WITH_PUSH_NOTIFICATION") || getIntent().hasExtra("APP_LAUNCHES_WITH_PUSH_NOTIFICATION")) {
                launchedFromPush = true;
                extras = getIntent().getExtras();
                extras.putBoolean("app-launched-from-notification", true);
                CITCoreActivity.saveSessionValue(this, "APP_LUNCHES_WITH_PUSH_NOTIFICATION", "1", true);
            }
        }

        // A placeholder control with id -2000 named "GCM_MESSAGE" carries the controls loaded by
        // ConfigLoader as its data.
        currentItem = new HbControlConfig(-2000, -2000, "GCM_MESSAGE", null, "", "", "");

        ConfigLoader configLoader = new ConfigLoader(this);
        currentItem.data = configLoader.controls;

        // look for a bundled sqlite database
        try {
            // The empty configured directory selects the assets branch: the first top-level asset
            // ending in .sqlite names the database, and with none found databaseName stays empty
            // and no database is opened.
            if (TextUtils.isEmpty("")) {
                for (String assetName : getAssets().list("")) {
                    if (assetName.endsWith(".sqlite")) {
                        databaseName = assetName;
                        break;
                    }
                }
            } else {
                File directory = new File("");
                if (directory.exists()) {
                    for (File file : directory.listFiles()) {
                        if (file.isFile() && file.getName().endsWith(".sqlite")) {
                            databaseName = file.getName();
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(databaseName)) {
            if (DatabaseManager.instance == null) {
                DatabaseManager.instance = new DatabaseManager(this);
            }
            DatabaseHolder databaseHolder = new DatabaseHolder(this);
            themeSettings = databaseHolder;
            try {
                SqliteAssetHelper helper = new SqliteAssetHelper(databaseName, false, this);
                databaseHolder.helper = helper;
                try {
                    helper.prepareDatabase();
                    // Any database already held is closed before the writable one replaces it, so
                    // the old connection is not left open.
                    SQLiteClosable database = databaseHolder.database;
                    if (database != null) {
                        database.close();
                    }
                    databaseHolder.database = helper.getWritableDatabase();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                Log.e("Error ", e.getMessage());
            }
        }

        String str = CITCoreActivity.currentLanguage;
        // The saved "APP_LANGUAGE_NEW" preference wins; the current language is only the fallback
        // when nothing is saved.
        String language = CITCoreActivity.currentLanguage = PreferenceManager.getDefaultSharedPreferences(this).getString("APP_LANGUAGE_NEW", str);
        try {
            // Any non-empty language other than "en" is lowercased and applied as default locale
            // and resource configuration: a saved "FR" becomes "fr". For "en" or an empty value
            // nothing changes and languageChanged keeps its prior value.
            if (!TextUtils.isEmpty(language) && !"en".equalsIgnoreCase(CITCoreActivity.currentLanguage.toLowerCase())) {
                languageChanged = true;
                CITCoreActivity.currentLanguage = CITCoreActivity.currentLanguage.toLowerCase();
                Locale locale = new Locale(CITCoreActivity.currentLanguage.toLowerCase());
                Locale.setDefault(locale);
                Resources resources = getResources();
                Configuration configuration = resources.getConfiguration();
                configuration.locale = locale;

                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Start the splash screen.
        {
            if (extras == null) {
                extras = new Bundle();
            }

            String splashName = "splash1";

            ControlUtils.tabletLayoutEnabled = true;
            // On a tablet with no layout for this splash name (id 0), tablet layouts are turned
            // off and isTablet is cleared before createFragment runs below.
            if (TabletDetector.isTablet(this) && ResourceUtils.getLayoutId(this, isTablet ? splashName + "_tablet" : splashName) == 0) {
                ControlUtils.tabletLayoutEnabled = false;
                isTablet = false;
            }

            // These keys ride on the launch extras, so the push flag set above reaches the splash
            // fragment in the same bundle.
            extras.putBoolean("isSplashScreen", true);

            extras.putLong("SPLASH_DURATION_KEY", 1000L);

            extras.putString("layout_name", splashName);

            CITCoreFragment fragment = createFragment(splashName);

            fragment.setArguments(extras);

            showContentFragment(splashName, fragment, extras, null, false, false, "push");

            Calendar now = Calendar.getInstance();
            dayOfYear=String.valueOf(now.get(Calendar.DAY_OF_YEAR));
            // The ad SDK starts with MAX mediation when the "language" session value is non-empty;
            // as in showEntryAd, a missing value becomes the non-empty text "null".
            if(!TextUtils.isEmpty(String.valueOf(CITCoreActivity.getSessionValue(self, "language")))) {
                Log.d("AdCheck", "Run");
                AppLovinSdk.getInstance(this).setMediationProvider("max");
                AppLovinSdk.initializeSdk(this, new AdSdkInitListener(this));

            }

        }


        int SDK_INT = android.os.Build.VERSION.SDK_INT;
         // NotificationChannel exists only from API 26. Creating a channel whose id already exists
         // does not duplicate it, so repeating this on each launch keeps one "Mehndi" channel.
         if (SDK_INT >= Build.VERSION_CODES.O) {
             String CHANNEL_ID = "Mehndi";
             NotificationChannel channel = new NotificationChannel(
                     CHANNEL_ID,
                     "Mehndi",
                     NotificationManager.IMPORTANCE_DEFAULT);

             channel.setDescription("Notifications for mehndi app");
             NotificationManager notificationManager = self.getSystemService(NotificationManager.class);
             notificationManager.createNotificationChannel(channel);
         }


        String fcmNotification=getIntent().getStringExtra("Notification");
        if(fcmNotification!=null){
            // A non-null "Notification" extra marks the session as opened from a notification
            // click.
            CITCoreActivity.saveSessionValue(self, "notification_click", "1",true );
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, and
            // both exist from API 21.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#502B0C"));
        }

    }

}
