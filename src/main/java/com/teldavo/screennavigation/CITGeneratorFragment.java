/*
 * Base screen fragment that connects a CITFragment to its CITCoreActivity host. onCreate and
 * onViewCreated register it with the ContainerNavigator as the left, right or center fragment
 * according to screenType. onCreate also builds the helper objects, and the getters rebuild them
 * when missing. onStart and onStop register and unregister a receiver for the
 * "<package>.cit.locationupdate" broadcast; each update stores the latitude and longitude as
 * session values and starts GeoCoderService to resolve an address. onCreateView applies the
 * current language to the resources once per page, then lets the parent inflate the layout.
 */
package com.teldavo.screennavigation;

import app.action.ScreenActionHelper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.teldavo.geocoderutils.GeoCoderService;
import com.teldavo.navigation.CITActivity;
import com.teldavo.navigation.CITFragment;

import app.config.TabletDetector;
import app.melrolin.HbControlConfig;

import cache.CacheHelper;
import logging.Logger;
import page.PageHelper;
import session.SessionHelper;
import battery.BatteryReceiverHost;
import address.AddressResultReceiver;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import navigator.ContainerNavigator;

public class CITGeneratorFragment extends CITFragment {
    /**
     * Host activity, set in attachToHost; the helpers, the location receiver and onStop all use
     * it.
     */
    public CITCoreActivity coreActivity;
    public PageHelper pageHelper;
    public SessionHelper sessionHelper;
    public ScreenActionHelper networkHelper;
    public BatteryReceiverHost imageLoader;
    public CacheHelper cacheHelper;

    public LinkedHashMap<String, WebView> webViews;
    public LinkedHashMap<String, Object> extras;

    public Map<Integer, HbControlConfig> viewMap;
    public Map<String, HbControlConfig> stringMap;

    public String lastRequest = "";



    public CITGeneratorFragment() {
        super();
    }

    @Override
    public void onViewCreated(View view,Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        // Registration is repeated after view creation, so the navigator points at this fragment
        // again whenever its view is rebuilt.
        attachToHost();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // attachToHost must run first because initHelpers passes coreActivity to every helper; the
        // cast requires this instance to be a CITCoreFragment.
        attachToHost();
        initHelpers((CITCoreFragment) this);
    }


    /**
     * The first broadcast networkReceiver gets only sets this flag, and later connectivity
     * broadcasts refresh the network state.
     */
    public boolean receiverInitialized = false;

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action) && receiverInitialized) {

                    TabletDetector.refreshNetworkState(coreActivity);
                    CITCoreFragment coreFragment = (CITCoreFragment) CITGeneratorFragment.this;

            }
            receiverInitialized = true;
        }
    };


    public final void attachToHost() {
        coreActivity = (CITCoreActivity)getActivity();

        // Example: "LEFT-SLIDE-CONTENT" matches regardless of case and sets the left fragment; any
        // other value, null included, makes this the center fragment.
        if("left-slide-content".equalsIgnoreCase(screenType)){
            ((ContainerNavigator)getActivity()).setLeftFragment(this);
        }else if("right-slide-content".equalsIgnoreCase(screenType)){
            ((ContainerNavigator)getActivity()).setRightFragment(this);
        }else{
            ((ContainerNavigator)getActivity()).setCenterFragment(this);
        }
    }


    public ScreenActionHelper getNetworkHelper() {
        // Each getter calls initHelpers only when its own field is null, but that call also
        // rebuilds sessionHelper and networkHelper.
        if(networkHelper == null) {
            initHelpers((CITCoreFragment) this);
        }
        return networkHelper;
    }

    public SessionHelper getSessionHelper() {
        if(sessionHelper == null) {
            initHelpers((CITCoreFragment) this);
        }
        return sessionHelper;
    }


    public BatteryReceiverHost getImageLoader() {
        if(imageLoader == null) {
            initHelpers((CITCoreFragment) this);
        }
        return imageLoader;
    }


    public final void initHelpers(CITCoreFragment f) {

        try {
            // With a null coreActivity this throws before any helper is built; the exception is
            // printed and swallowed, and the fields keep their old values.
            coreActivity.getClass();

            // Both branches build a new SessionHelper, so each call replaces it, as it does
            // networkHelper; cacheHelper, pageHelper and imageLoader are built only when null and
            // then kept.
            if(sessionHelper == null) {

                sessionHelper = new SessionHelper(coreActivity, f);

            } else {
                sessionHelper = new SessionHelper(coreActivity, f);
            }

            networkHelper = null;
            networkHelper = new ScreenActionHelper(coreActivity,f);

            if(cacheHelper == null) {
                cacheHelper = new CacheHelper();
            }
            if(pageHelper == null) {
                pageHelper = new PageHelper(coreActivity,f);
            }

            if(imageLoader == null) {
                imageLoader = new BatteryReceiverHost(coreActivity,f);

            }
        }catch(Exception exp){
            exp.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(coreActivity != null) {
            IntentFilter filter = new IntentFilter(String.format("%s.cit.locationupdate", coreActivity.getPackageName()));
            // Registered here and unregistered in onStop(); the two calls must stay paired.
            coreActivity.registerReceiver(locationReceiver, filter);
        }
    }

    @Override
    public void onStop() {

        try {
            super.onStop();
            // onConnectivityRestored is an empty hook that subclasses can override; it runs on
            // stop only when isVisibleAllowed() is true.
            if (isVisibleAllowed()) {
                onConnectivityRestored();
            }
            if (coreActivity != null) {
                // Unregistering a receiver that was never registered throws, and the catch logs it
                // under "CITGeneratorFragment#onStop".
                coreActivity.unregisterReceiver(locationReceiver);
            }
        } catch (Exception e) {
            Logger.error("CITGeneratorFragment#onStop", e.getMessage());
        }
    }

    public final BroadcastReceiver locationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            String  action = intent.getAction();
            try {

                // Matches the same action string as the filter in onStart.
                if (String.format("%s.cit.locationupdate", coreActivity.getPackageName() )
                        .equalsIgnoreCase(action)) {
                    Bundle extras = intent.getExtras();

                    if(extras != null) {
                        // Each value keeps its default when its extra is absent.
                        String lat = "0";
                        String lng = "0";
                        String locationType = "0";
                        String requestId = "";

                        if(extras.containsKey("current_location_latitude")){
                            lat = extras.getString("current_location_latitude");
                        }

                        if(extras.containsKey("current_location_longitude")){
                            lng = extras.getString("current_location_longitude");
                        }

                        if(extras.containsKey("locationType")){
                            locationType = extras.getString("locationType");
                        }
                        if(extras.containsKey("cit_requestId_control_id")) {
                            requestId = extras.getString("cit_requestId_control_id");
                        }

                        // Coordinates are stored exactly as received, before the address lookup
                        // starts.
                        CITCoreActivity.saveSessionValue(coreActivity,"current_location_latitude",lat,false);
                        CITCoreActivity.saveSessionValue(coreActivity,"current_location_longitude",lng,false);
                        // resolve the address of the new location in the geocoder service
                        Context hostContext = coreActivity;
                        AddressResultReceiver.Callback callback = new AddressResultReceiver.Callback() {};
                        // The Handler binds to the thread running onReceive, which is the main
                        // thread for a receiver registered without a handler, so results are
                        // posted there.
                        AddressResultReceiver receiver = new AddressResultReceiver(new Handler());
                        receiver.callback = callback;
                        Intent serviceIntent = new Intent(hostContext, GeoCoderService.class);
                        serviceIntent.putExtra("address_receiver", receiver);
                        serviceIntent.putExtra("latitude", lat);
                        serviceIntent.putExtra("longitude", lng);
                        serviceIntent.putExtra("conversion", 0);
                        hostContext.startService(serviceIntent);
                    }
                }
            }catch(Exception exp){
                Logger.error("CITGeneratorFragment#locationReceiver#onReceive",exp.getMessage());
            }
        }
    };


    public Map<String, Object> params = new LinkedHashMap<String, Object>();


    /**
     * Empty hooks for subclasses; onConnectivityRestored is called from onStop.
     */
    public void onInitialized(){}
    public void onConnectivityRestored(){}

    public void initSettings() {
        CITCoreFragment fragment = (CITCoreFragment) this;
        getPageName();
        // Creates the shared Logger on first use.
        if(Logger.instance == null)
            Logger.instance = new Logger();
        Logger.instance.getClass();
        if(!CITActivity.isBlank("")){
            if(Logger.instance == null)
                Logger.instance = new Logger();
            Logger.instance.getClass();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            CITCoreActivity activity = ((CITCoreActivity) getActivity());

            // The locale switch runs only after a language change and only once per page, because
            // the page name is then recorded in responseCache with a null value.
            if(activity.languageChanged) {
                if(!CITCoreActivity.responseCache.containsKey(getPageName())) {
                    // Locale.setDefault changes the default locale for the whole process, not only
                    // for this screen.
                    Locale locale = new Locale(CITCoreActivity.currentLanguage.toLowerCase());
                    Locale.setDefault(locale);
                    Resources resources = getActivity().getResources();
                    Configuration configuration = resources.getConfiguration();
                    configuration.locale = locale;
                    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                    CITCoreActivity.responseCache.put(getPageName(), null);
                    // Looked up again by page name; a blank name gives 0, and getIdentifier also
                    // returns 0 when no layout of that name exists.
                    layoutResId = CITActivity.isBlank(getPageName()) ? 0 : getResources().getIdentifier(getPageName(), "layout", getActivity().getPackageName());
                }
            }
        }catch(Exception exp){
            Logger.error("CITGeneratorFragment","" + exp.getMessage());
        }

        // Errors above are logged and swallowed; the layout is then inflated as usual.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException before super.onAttach when the host is not a
        // CITCoreActivity.
        CITCoreActivity hostActivity = (CITCoreActivity) activity;
        hostActivity.getClass();
        super.onAttach(activity);
    }
}
